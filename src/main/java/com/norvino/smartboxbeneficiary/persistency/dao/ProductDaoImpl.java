/*
 * Stores ProductEntity rows in the `product` table and reads them back. Writes go through prepared
 * insert, ignore-insert, update and delete statements that share bindColumns, plus a shared
 * statement that empties the table. findByIds builds an IN query sized to the id list, runs it and
 * maps each row back into an entity. Boolean fields are stored as 1, 0 or NULL, and images,
 * universe and countries are stored as text through RoomConverters in both directions. Every write
 * runs inside db.runInTransaction, while insertAll and findByIds do their work only when the
 * returned Single is subscribed.
 */
package com.norvino.smartboxbeneficiary.persistency.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity;
import com.norvino.smartboxbeneficiary.persistency.typeconverters.RoomConverters;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepared writes and the two queries of the `product` table. Rows are keyed by product_id.
 */
public final class ProductDaoImpl implements ProductDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<ProductEntity> insertAdapter;

  private final EntityInsertionAdapter<ProductEntity> insertIgnoreAdapter;

  private final EntityDeletionOrUpdateAdapter<ProductEntity> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<ProductEntity> updateAdapter;

  /**
   * Holds one compiled DELETE that clear borrows and must return after each use.
   */
  private final SharedSQLiteStatement clearStatement;

  /**
   * One converter instance serves both the bind path and the cursor-reading path, so stored text
   * and parsed values use the same format.
   */
  private final RoomConverters converters = new RoomConverters();

  public ProductDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertAdapter = new EntityInsertionAdapter<ProductEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `product` (`product_id`,`product_name`,`product_description`,`product_is_reservable`,`product_is_mixed`,`product_is_exchange_only`,`product_custom_type`,`product_images`,`product_universe`,`product_countries`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProductEntity value) {
        bindColumns(statement, value);
      }
    };
    this.insertIgnoreAdapter = new EntityInsertionAdapter<ProductEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `product` (`product_id`,`product_name`,`product_description`,`product_is_reservable`,`product_is_mixed`,`product_is_exchange_only`,`product_custom_type`,`product_images`,`product_universe`,`product_countries`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProductEntity value) {
        bindColumns(statement, value);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ProductEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `product` WHERE `product_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProductEntity value) {
        bindText(statement, 1, value.getProductId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ProductEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `product` SET `product_id` = ?,`product_name` = ?,`product_description` = ?,`product_is_reservable` = ?,`product_is_mixed` = ?,`product_is_exchange_only` = ?,`product_custom_type` = ?,`product_images` = ?,`product_universe` = ?,`product_countries` = ? WHERE `product_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProductEntity value) {
        bindColumns(statement, value);
        // Placeholder 11 is the WHERE key and repeats placeholder 1, so product_id itself never
        // changes through update.
        bindText(statement, 11, value.getProductId());
      }
    };
    this.clearStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE from product";
      }
    };
  }

  @Override
  public long insert(final ProductEntity entity) {
    return db.runInTransaction(() -> insertAdapter.insertAndReturnId(entity));
  }

  /**
   * Inserts when subscribed, all rows in one transaction.
   */
  @Override
  public Single<List<Long>> insertAll(final List<? extends ProductEntity> entities) {
    // Nothing is written until subscription; a failure inside the transaction rolls it back and
    // reaches the subscriber as an error.
    return Single.fromCallable(() -> db.runInTransaction(() -> insertAdapter.insertAndReturnIdsList(entities)));
  }

  @Override
  public long insertIgnore(final ProductEntity entity) {
    return db.runInTransaction(() -> insertIgnoreAdapter.insertAndReturnId(entity));
  }

  @Override
  public int update(final ProductEntity entity) {
    return db.runInTransaction(() -> updateAdapter.handle(entity));
  }

  @Override
  public int delete(final ProductEntity entity) {
    // Binds only the product id, so the other fields of the entity play no part in the match.
    return db.runInTransaction(() -> deleteAdapter.handle(entity));
  }

  @Override
  public Single<List<ProductEntity>> findByIds(final List<String> listOfIds) {
    return Single.fromCallable(() -> {
      final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT * FROM product WHERE product_id IN(");
      // One placeholder per id; for three ids the SQL reads `product_id IN(?,?,?)` and acquire is
      // asked for three bind slots.
      StringUtil.appendPlaceholders(_stringBuilder, listOfIds.size());
      _stringBuilder.append(")");
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), listOfIds.size());
      int _argIndex = 1;
      for (String _item : listOfIds) {
        // A null id is bound as NULL, which never equals a product_id, so it matches no row.
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
      // The returned rows follow the database's order, not the order of listOfIds, and ids that
      // are not found are simply absent.
      final Cursor _cursor = DBUtil.query(db, _statement, false, null);
      try {
        // The row count only presizes the list.
        final List<ProductEntity> _result = new ArrayList<ProductEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          // product_id is read with no null check, while every other column goes through readText
          // or readFlag so NULL becomes a Java null before conversion.
          _result.add(new ProductEntity(
              _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "product_id")),
              readText(_cursor, "product_name"),
              readText(_cursor, "product_description"),
              readFlag(_cursor, "product_is_reservable"),
              readFlag(_cursor, "product_is_mixed"),
              readFlag(_cursor, "product_is_exchange_only"),
              readText(_cursor, "product_custom_type"),
              converters.stringToListOfLocalImages(readText(_cursor, "product_images")),
              converters.stringToLocalUniverse(readText(_cursor, "product_universe")),
              converters.stringToListOfLocalCountries(readText(_cursor, "product_countries"))));
        }
        return _result;
      } finally {
        _cursor.close();
        // The query object goes back to Room's shared pool, so it must not be used after this
        // point; the cursor is closed first.
        _statement.release();
      }
    });
  }

  @Override
  public int clear() {
    // Room throws here if the call comes from inside a coroutine-based transaction, before any
    // statement is acquired.
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    try {
      // Returns how many product rows the DELETE removed; the transaction makes the removal
      // all-or-nothing.
      return db.runInTransaction(_stmt::executeUpdateDelete);
    } finally {
      // Releasing in finally returns the shared statement even when the delete throws.
      clearStatement.release(_stmt);
    }
  }

  private static String readText(Cursor cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    // Looks the column up by name, so a missing column throws rather than reading the wrong index.
    return cursor.isNull(_index) ? null : cursor.getString(_index);
  }

  private static Boolean readFlag(Cursor cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    // Any nonzero integer reads as true, 0 as false and NULL as null, mirroring bindFlag.
    return cursor.isNull(_index) ? null : cursor.getInt(_index) != 0;
  }

  /**
   * Binds every column, in the order of the insert and update queries, from placeholder 1.
   */
  private void bindColumns(SupportSQLiteStatement statement, ProductEntity value) {
    bindText(statement, 1, value.getProductId());
    bindText(statement, 2, value.getName());
    bindText(statement, 3, value.getDescription());
    bindFlag(statement, 4, value.isReservable());
    bindFlag(statement, 5, value.isMixed());
    bindFlag(statement, 6, value.isExchangeOnly());
    bindText(statement, 7, value.getCustomType());
    // The list and universe fields are flattened to text here and parsed back by the matching
    // stringTo methods in findByIds.
    bindText(statement, 8, converters.listOfLocalImagesToString(value.getImages()));
    bindText(statement, 9, converters.localUniverseToString(value.getUniverse()));
    bindText(statement, 10, converters.listOfLocalCountriesToString(value.getCountries()));
  }

  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  private static void bindFlag(SupportSQLiteStatement statement, int index, Boolean value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, value ? 1 : 0);
    }
  }
}
