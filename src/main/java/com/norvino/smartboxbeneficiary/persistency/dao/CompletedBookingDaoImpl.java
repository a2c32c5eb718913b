/*
 * Writes CompletedBookingEntity rows to the completed_booking table through Room, with each of the
 * five write methods running one adapter inside a database transaction. The key is a numeric id:
 * both insert queries wrap it in nullif(?, 0), so an id of 0 goes in as NULL, while update and
 * delete match the id as given. Start and end dates and the status go through the converters, and
 * null text becomes SQL NULL. Only insertAll is deferred, until its Single is subscribed.
 */
package com.norvino.smartboxbeneficiary.persistency.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvino.smartboxbeneficiary.persistency.model.CompletedBookingEntity;
import com.norvino.smartboxbeneficiary.persistency.typeconverters.RoomConverters;

import io.reactivex.Single;

import java.util.List;

public final class CompletedBookingDaoImpl implements CompletedBookingDao {
  private final RoomDatabase db;

  /**
   * With OR REPLACE, a row clashing with an existing unique key replaces that row rather than
   * failing.
   */
  private final EntityInsertionAdapter<CompletedBookingEntity> insertAdapter;

  /**
   * With OR IGNORE, a clashing row is skipped and the stored row is left as it was.
   */
  private final EntityInsertionAdapter<CompletedBookingEntity> insertIgnoreAdapter;

  /**
   * Deletes by numeric id only.
   */
  private final EntityDeletionOrUpdateAdapter<CompletedBookingEntity> deleteAdapter;

  /**
   * Rewrites all seven columns of the row whose id equals the entity's.
   */
  private final EntityDeletionOrUpdateAdapter<CompletedBookingEntity> updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  private final RoomConverters converters = new RoomConverters();

  public CompletedBookingDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertAdapter = new EntityInsertionAdapter<CompletedBookingEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif passes placeholder 1 through unless it is 0: id 0 is inserted as NULL, and id 42
        // is inserted as 42.
        return "INSERT OR REPLACE INTO `completed_booking` (`completed_booking_id`,`completed_booking_voucher_id`,`completed_booking_experience_id`,`completed_booking_start_date`,`completed_booking_end_date`,`completed_booking_status`,`completed_booking_raw_status`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CompletedBookingEntity value) {
        // The id is bound with bindLong and no null check, so 0, not NULL, is the value nullif
        // looks for.
        statement.bindLong(1, value.getId());
        if (value.getVoucherId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getVoucherId());
        }
        if (value.getExperienceId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getExperienceId());
        }
        final String _tmp;
        // Both dates are stored as the text dateTimeToString returns; a null result leaves the
        // column NULL.
        _tmp = converters.dateTimeToString(value.getStartDate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = converters.dateTimeToString(value.getEndDate());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2;
        // Column 6 holds the converted status and column 7 holds the raw status string; they are
        // bound separately.
        _tmp_2 = converters.bookingStatusToString(value.getStatus());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        if (value.getBookingRawStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getBookingRawStatus());
        }
      }
    };
    this.insertIgnoreAdapter = new EntityInsertionAdapter<CompletedBookingEntity>(__db) {
      @Override
      public String createQuery() {
        // Same columns, order and nullif as the replace query; only the conflict rule differs.
        return "INSERT OR IGNORE INTO `completed_booking` (`completed_booking_id`,`completed_booking_voucher_id`,`completed_booking_experience_id`,`completed_booking_start_date`,`completed_booking_end_date`,`completed_booking_status`,`completed_booking_raw_status`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CompletedBookingEntity value) {
        // Binds index for index as the replace adapter does.
        statement.bindLong(1, value.getId());
        if (value.getVoucherId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getVoucherId());
        }
        if (value.getExperienceId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getExperienceId());
        }
        final String _tmp;
        _tmp = converters.dateTimeToString(value.getStartDate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = converters.dateTimeToString(value.getEndDate());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = converters.bookingStatusToString(value.getStatus());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        if (value.getBookingRawStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getBookingRawStatus());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CompletedBookingEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `completed_booking` WHERE `completed_booking_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CompletedBookingEntity value) {
        // There is no nullif here, so an entity with id 0 deletes only a row stored with id 0.
        statement.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CompletedBookingEntity>(__db) {
      @Override
      public String createQuery() {
        // SET writes the id with the same value the WHERE clause matches, so the key never
        // changes. OR ABORT makes a constraint violation throw.
        return "UPDATE OR ABORT `completed_booking` SET `completed_booking_id` = ?,`completed_booking_voucher_id` = ?,`completed_booking_experience_id` = ?,`completed_booking_start_date` = ?,`completed_booking_end_date` = ?,`completed_booking_status` = ?,`completed_booking_raw_status` = ? WHERE `completed_booking_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CompletedBookingEntity value) {
        // Placeholders 1 to 7 are the SET values, in insert column order.
        bindColumns(statement, value);
        // Placeholder 8 is the WHERE key; an id with no row changes nothing and handle returns 0.
        statement.bindLong(8, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM completed_booking";
        return _query;
      }
    };
  }

  @Override
  public long insert(final CompletedBookingEntity entity) {
    // Returns the row id of the row just written.
    return db.runInTransaction(() -> insertAdapter.insertAndReturnId(entity));
  }

  /**
   * Inserts when subscribed, all rows in one transaction.
   */
  @Override
  public Single<List<Long>> insertAll(final List<? extends CompletedBookingEntity> entities) {
    // Each subscription inserts again. If one entity fails, the whole batch rolls back and the
    // Single emits the error; otherwise ids come back in list order.
    return Single.fromCallable(() -> db.runInTransaction(() -> insertAdapter.insertAndReturnIdsList(entities)));
  }

  @Override
  public long insertIgnore(final CompletedBookingEntity entity) {
    // A result of -1 means the conflict rule skipped the row.
    return db.runInTransaction(() -> insertIgnoreAdapter.insertAndReturnId(entity));
  }

  @Override
  public int update(final CompletedBookingEntity entity) {
    // Returns the number of rows changed.
    return db.runInTransaction(() -> updateAdapter.handle(entity));
  }

  @Override
  public int delete(final CompletedBookingEntity entity) {
    // Returns the number of rows deleted, which is 0 when no row has that id.
    return db.runInTransaction(() -> deleteAdapter.handle(entity));
  }

  /**
   * Binds every column, in the order of the insert and update queries, from placeholder 1.
   */
  private void bindColumns(SupportSQLiteStatement statement, CompletedBookingEntity value) {
    // Placeholder 1 here is written as is, so updating an entity with id 0 matches the row with id
    // 0 and keeps that id, rather than going through nullif.
    statement.bindLong(1, value.getId());
    bindText(statement, 2, value.getVoucherId());
    bindText(statement, 3, value.getExperienceId());
    bindText(statement, 4, converters.dateTimeToString(value.getStartDate()));
    bindText(statement, 5, converters.dateTimeToString(value.getEndDate()));
    bindText(statement, 6, converters.bookingStatusToString(value.getStatus()));
    bindText(statement, 7, value.getBookingRawStatus());
  }

  /**
   * Null binds SQL NULL, and any other string binds as text.
   */
  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }
}
