/*
 * Writes PartnerEntity rows to the `partner` table, whose only column is the partner_id text key.
 * The constructor builds four prepared statements: replace-insert, ignore-insert, update and
 * delete. All of them bind that single value, so insert, update and delete all act on the key
 * alone. Every write runs inside db.runInTransaction, and insertAll waits for an RxJava
 * subscription before it touches the database.
 */
package com.norvino.smartboxbeneficiary.persistency.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvino.smartboxbeneficiary.persistency.model.PartnerEntity;

import io.reactivex.Single;

import java.util.List;

/**
 * Prepared writes for the `partner` table. Rows are keyed by partner_id.
 */
public final class PartnerDaoImpl implements PartnerDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<PartnerEntity> insertAdapter;

  private final EntityInsertionAdapter<PartnerEntity> insertIgnoreAdapter;

  private final EntityDeletionOrUpdateAdapter<PartnerEntity> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<PartnerEntity> updateAdapter;

  public PartnerDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertAdapter = new EntityInsertionAdapter<PartnerEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, inserting an id that already exists replaces that row and adds no
        // second one.
        return "INSERT OR REPLACE INTO `partner` (`partner_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PartnerEntity value) {
        bindColumns(statement, value);
      }
    };
    this.insertIgnoreAdapter = new EntityInsertionAdapter<PartnerEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `partner` (`partner_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PartnerEntity value) {
        bindColumns(statement, value);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PartnerEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `partner` WHERE `partner_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PartnerEntity value) {
        // A null partner id binds NULL, and `= NULL` never matches, so such a delete removes 0
        // rows.
        bindText(statement, 1, value.getPartnerId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<PartnerEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 and 2 both receive the entity's partner id, so the statement rewrites the
        // key with its own value; it returns 1 when that id exists and 0 otherwise.
        return "UPDATE OR ABORT `partner` SET `partner_id` = ? WHERE `partner_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PartnerEntity value) {
        bindColumns(statement, value);
        bindText(statement, 2, value.getPartnerId());
      }
    };
  }

  @Override
  public long insert(final PartnerEntity entity) {
    return db.runInTransaction(() -> insertAdapter.insertAndReturnId(entity));
  }

  /**
   * Inserts when subscribed, all rows in one transaction.
   */
  @Override
  public Single<List<Long>> insertAll(final List<? extends PartnerEntity> entities) {
    // The rowids come back in the order of the input list.
    return Single.fromCallable(() -> db.runInTransaction(() -> insertAdapter.insertAndReturnIdsList(entities)));
  }

  @Override
  public long insertIgnore(final PartnerEntity entity) {
    // Returns -1 instead of a rowid when the id is already stored, because OR IGNORE skips the
    // row.
    return db.runInTransaction(() -> insertIgnoreAdapter.insertAndReturnId(entity));
  }

  @Override
  public int update(final PartnerEntity entity) {
    return db.runInTransaction(() -> updateAdapter.handle(entity));
  }

  @Override
  public int delete(final PartnerEntity entity) {
    return db.runInTransaction(() -> deleteAdapter.handle(entity));
  }

  /**
   * Binds every column, in the order of the insert and update queries, from placeholder 1.
   */
  private void bindColumns(SupportSQLiteStatement statement, PartnerEntity value) {
    // Placeholder 1 is the only column in the insert queries and the SET part of the update.
    bindText(statement, 1, value.getPartnerId());
  }

  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }
}
