/*
 * Writes BoxEntity rows to the box table through Room: each of the five write methods runs one
 * adapter inside a database transaction and returns a row id, a list of ids, or a count of changed
 * rows. The replace and ignore insert adapters bind the same 17 placeholders inline and differ
 * only in how they handle a conflict, while the update adapter reuses bindColumns and adds the
 * voucher id for its WHERE clause. Null text is bound as SQL NULL, including null converter output
 * for status, dates, search term, sort type and recent searches, and the three booleans are stored
 * as 1 or 0. Only insertAll is deferred, until its Single is subscribed.
 */
package com.norvino.smartboxbeneficiary.persistency.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvino.smartboxbeneficiary.persistency.model.BoxEntity;
import com.norvino.smartboxbeneficiary.persistency.typeconverters.RoomConverters;

import io.reactivex.Single;

import java.util.List;

public final class BoxDaoImpl implements BoxDao {
  /**
   * Every write method runs inside a transaction on this database, and each adapter is created
   * against it.
   */
  private final RoomDatabase db;

  /**
   * With OR REPLACE, a row that clashes with an existing unique key replaces that row instead of
   * failing the insert.
   */
  private final EntityInsertionAdapter<BoxEntity> insertAdapter;

  /**
   * With OR IGNORE, a clashing row is skipped and the stored row stays as it was.
   */
  private final EntityInsertionAdapter<BoxEntity> insertIgnoreAdapter;

  /**
   * Matches by voucher id alone; the entity's other fields play no part in a delete.
   */
  private final EntityDeletionOrUpdateAdapter<BoxEntity> deleteAdapter;

  /**
   * Overwrites all 17 columns of the row whose voucher id equals the entity's.
   */
  private final EntityDeletionOrUpdateAdapter<BoxEntity> updateAdapter;

  private final SharedSQLiteStatement deleteByIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Turns status, date-time, search-term, sort-type and string-list fields into the text stored in
   * their columns.
   */
  private final RoomConverters converters = new RoomConverters();

  public BoxDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertAdapter = new EntityInsertionAdapter<BoxEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes: 1 is voucher id, 3 is status, 5 to 7 are
        // booked, redeemed and invoiced, and 17 is user email. Adding a column means changing this
        // list, the ignore and update queries, both bind methods and bindColumns together.
        return "INSERT OR REPLACE INTO `box` (`box_voucher_id`,`box_voucher_confirmation_code`,`box_status`,`box_expiration_date`,`box_is_booked`,`box_is_redeemed`,`box_is_invoiced`,`box_grace_period_end_date`,`box_booking_url`,`box_exchange_url`,`box_search_term`,`box_search_date`,`box_search_timestamp`,`box_review_sort_type`,`box_recent_searches`,`box_product_id`,`box_user_email`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BoxEntity value) {
        // Nullable strings are tested first so that a null goes to bindNull as SQL NULL instead of
        // to bindString.
        if (value.getVoucherId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getVoucherId());
        }
        if (value.getVoucherConfirmationCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getVoucherConfirmationCode());
        }
        final String _tmp;
        // The converter's result is bound, not the status itself; a null result leaves the column
        // NULL.
        _tmp = converters.statusToString(value.getStatus());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = converters.dateTimeToString(value.getExpirationDate());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final int _tmp_2;
        // SQLite has no boolean storage class, so flags become integers: true binds 1 and false
        // binds 0, and these three columns are never bound NULL.
        _tmp_2 = value.isBooked() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isRedeemed() ? 1 : 0;
        statement.bindLong(6, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isInvoiced() ? 1 : 0;
        statement.bindLong(7, _tmp_4);
        final String _tmp_5;
        // The grace period end date, like the other three date-times, goes through
        // dateTimeToString before binding.
        _tmp_5 = converters.dateTimeToString(value.getGracePeriodEndDate());
        if (_tmp_5 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_5);
        }
        if (value.getBookingUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getBookingUrl());
        }
        if (value.getExchangeUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getExchangeUrl());
        }
        final String _tmp_6;
        // The search term is stored as the string that filterInformationToString returns.
        _tmp_6 = converters.filterInformationToString(value.getSearchTerm());
        if (_tmp_6 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = converters.dateTimeToString(value.getSearchDate());
        if (_tmp_7 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_7);
        }
        final String _tmp_8;
        _tmp_8 = converters.dateTimeToString(value.getSearchTimestamp());
        if (_tmp_8 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_8);
        }
        final String _tmp_9;
        _tmp_9 = converters.reviewSortTypeToString(value.getReviewsSortType());
        if (_tmp_9 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_9);
        }
        final String _tmp_10;
        // The recent-searches list is stored as the single string that stringListToString returns.
        _tmp_10 = converters.stringListToString(value.getRecentSearches());
        if (_tmp_10 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_10);
        }
        if (value.getProductId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getProductId());
        }
        if (value.getUserEmail() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getUserEmail());
        }
      }
    };
    this.insertIgnoreAdapter = new EntityInsertionAdapter<BoxEntity>(__db) {
      @Override
      public String createQuery() {
        // Same columns and order as the replace query, so the two bind methods must change in
        // step.
        return "INSERT OR IGNORE INTO `box` (`box_voucher_id`,`box_voucher_confirmation_code`,`box_status`,`box_expiration_date`,`box_is_booked`,`box_is_redeemed`,`box_is_invoiced`,`box_grace_period_end_date`,`box_booking_url`,`box_exchange_url`,`box_search_term`,`box_search_date`,`box_search_timestamp`,`box_review_sort_type`,`box_recent_searches`,`box_product_id`,`box_user_email`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BoxEntity value) {
        // Binds index for index exactly as the replace adapter does, including 1 or 0 for the
        // three flags.
        if (value.getVoucherId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getVoucherId());
        }
        if (value.getVoucherConfirmationCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getVoucherConfirmationCode());
        }
        final String _tmp;
        _tmp = converters.statusToString(value.getStatus());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = converters.dateTimeToString(value.getExpirationDate());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.isBooked() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isRedeemed() ? 1 : 0;
        statement.bindLong(6, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isInvoiced() ? 1 : 0;
        statement.bindLong(7, _tmp_4);
        final String _tmp_5;
        _tmp_5 = converters.dateTimeToString(value.getGracePeriodEndDate());
        if (_tmp_5 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_5);
        }
        if (value.getBookingUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getBookingUrl());
        }
        if (value.getExchangeUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getExchangeUrl());
        }
        final String _tmp_6;
        _tmp_6 = converters.filterInformationToString(value.getSearchTerm());
        if (_tmp_6 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = converters.dateTimeToString(value.getSearchDate());
        if (_tmp_7 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_7);
        }
        final String _tmp_8;
        _tmp_8 = converters.dateTimeToString(value.getSearchTimestamp());
        if (_tmp_8 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_8);
        }
        final String _tmp_9;
        _tmp_9 = converters.reviewSortTypeToString(value.getReviewsSortType());
        if (_tmp_9 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_9);
        }
        final String _tmp_10;
        _tmp_10 = converters.stringListToString(value.getRecentSearches());
        if (_tmp_10 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_10);
        }
        if (value.getProductId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getProductId());
        }
        if (value.getUserEmail() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getUserEmail());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<BoxEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `box` WHERE `box_voucher_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BoxEntity value) {
        // A null voucher id binds NULL, and `= NULL` is never true in SQL, so such an entity
        // deletes nothing and handle returns 0.
        bindText(statement, 1, value.getVoucherId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<BoxEntity>(__db) {
      @Override
      public String createQuery() {
        // SET rewrites box_voucher_id with the same value the WHERE clause matches, so an update
        // never moves a row to another id. OR ABORT turns a constraint violation into an exception
        // that undoes this statement.
        return "UPDATE OR ABORT `box` SET `box_voucher_id` = ?,`box_voucher_confirmation_code` = ?,`box_status` = ?,`box_expiration_date` = ?,`box_is_booked` = ?,`box_is_redeemed` = ?,`box_is_invoiced` = ?,`box_grace_period_end_date` = ?,`box_booking_url` = ?,`box_exchange_url` = ?,`box_search_term` = ?,`box_search_date` = ?,`box_search_timestamp` = ?,`box_review_sort_type` = ?,`box_recent_searches` = ?,`box_product_id` = ?,`box_user_email` = ? WHERE `box_voucher_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BoxEntity value) {
        // Placeholders 1 to 17 are the SET values, in insert column order.
        bindColumns(statement, value);
        // Placeholder 18 is the WHERE key; if no row has this voucher id, nothing changes and
        // handle returns 0.
        bindText(statement, 18, value.getVoucherId());
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM box WHERE box_voucher_id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM box";
        return _query;
      }
    };
  }

  @Override
  public long insert(final BoxEntity entity) {
    // Runs at once on the calling thread and returns the row id of the row just written.
    return db.runInTransaction(() -> insertAdapter.insertAndReturnId(entity));
  }

  /**
   * Inserts when subscribed, all rows in one transaction.
   */
  @Override
  public Single<List<Long>> insertAll(final List<? extends BoxEntity> entities) {
    // Each subscription runs the callable again. Because there is a single transaction, a failure
    // on any entity rolls back the whole batch and the Single emits the error. Ids come back in
    // list order, so three entities give three ids.
    return Single.fromCallable(() -> db.runInTransaction(() -> insertAdapter.insertAndReturnIdsList(entities)));
  }

  @Override
  public long insertIgnore(final BoxEntity entity) {
    // When the conflict rule skips the row, insertAndReturnId reports -1 instead of a row id.
    return db.runInTransaction(() -> insertIgnoreAdapter.insertAndReturnId(entity));
  }

  @Override
  public int update(final BoxEntity entity) {
    // Returns the number of rows changed, which is 0 when no row has the voucher id.
    return db.runInTransaction(() -> updateAdapter.handle(entity));
  }

  @Override
  public int delete(final BoxEntity entity) {
    // Returns the number of rows deleted, which is 0 when nothing matched.
    return db.runInTransaction(() -> deleteAdapter.handle(entity));
  }

  /**
   * Binds every column, in the order of the insert and update queries, from placeholder 1.
   */
  private void bindColumns(SupportSQLiteStatement statement, BoxEntity value) {
    bindText(statement, 1, value.getVoucherId());
    bindText(statement, 2, value.getVoucherConfirmationCode());
    // Converter output may be null; bindText stores that as NULL.
    bindText(statement, 3, converters.statusToString(value.getStatus()));
    bindText(statement, 4, converters.dateTimeToString(value.getExpirationDate()));
    // Flags bind 1 or 0, as in the insert adapters.
    statement.bindLong(5, value.isBooked() ? 1 : 0);
    statement.bindLong(6, value.isRedeemed() ? 1 : 0);
    statement.bindLong(7, value.isInvoiced() ? 1 : 0);
    bindText(statement, 8, converters.dateTimeToString(value.getGracePeriodEndDate()));
    bindText(statement, 9, value.getBookingUrl());
    bindText(statement, 10, value.getExchangeUrl());
    bindText(statement, 11, converters.filterInformationToString(value.getSearchTerm()));
    bindText(statement, 12, converters.dateTimeToString(value.getSearchDate()));
    bindText(statement, 13, converters.dateTimeToString(value.getSearchTimestamp()));
    bindText(statement, 14, converters.reviewSortTypeToString(value.getReviewsSortType()));
    bindText(statement, 15, converters.stringListToString(value.getRecentSearches()));
    bindText(statement, 16, value.getProductId());
    bindText(statement, 17, value.getUserEmail());
  }

  /**
   * Shared by the delete and update adapters and bindColumns: null binds SQL NULL, and any other
   * string binds as text.
   */
  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }
}
