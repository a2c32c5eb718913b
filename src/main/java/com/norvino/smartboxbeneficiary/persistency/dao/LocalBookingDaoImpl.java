/*
 * Turns a LocalBookingEntity into SQL writes on the `local_booking` table through four prepared
 * statements built once in the constructor: replace-insert, ignore-insert, update and delete by
 * id. Insert and update share bindColumns, so placeholders 1 to 14 always match the column lists
 * in their queries. The RoomConverters instance flattens user info, dates, availability and price
 * to text before binding. Each write runs inside db.runInTransaction. insertAll is the only write
 * deferred until an RxJava subscription; the other writes run at once on the calling thread.
 */
package com.norvino.smartboxbeneficiary.persistency.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvino.smartboxbeneficiary.persistency.model.LocalBookingEntity;
import com.norvino.smartboxbeneficiary.persistency.typeconverters.RoomConverters;

import io.reactivex.Single;

import java.util.List;

/**
 * Prepared writes for the `local_booking` table. Rows are keyed by the numeric local_booking_id; an
 * id of 0 inserts a new row with a generated id.
 */
public final class LocalBookingDaoImpl implements LocalBookingDao {
  private final RoomDatabase db;

  /**
   * Used by insert and insertAll; OR REPLACE means a row with the same key is deleted and the new
   * one written in its place, so a reinsert overwrites it.
   */
  private final EntityInsertionAdapter<LocalBookingEntity> insertAdapter;

  /**
   * Same column list as insertAdapter, but OR IGNORE leaves an existing row with the same key
   * untouched.
   */
  private final EntityInsertionAdapter<LocalBookingEntity> insertIgnoreAdapter;

  private final EntityDeletionOrUpdateAdapter<LocalBookingEntity> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<LocalBookingEntity> updateAdapter;

  private final RoomConverters converters = new RoomConverters();

  public LocalBookingDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertAdapter = new EntityInsertionAdapter<LocalBookingEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds SQL NULL when the id is 0, so SQLite chooses the key; for example, id
        // 0 stores NULL and receives the next rowid, while id 7 is stored as 7.
        return "INSERT OR REPLACE INTO `local_booking` (`local_booking_id`,`local_booking_voucher_id`,`local_booking_activity_id`,`local_booking_experience_id`,`local_booking_user_info`,`local_booking_check_in_date`,`local_booking_checkout_date`,`local_booking_instant`,`local_booking_availability`,`local_booking_duration`,`local_booking_additional_requirements`,`local_booking_total_to_pay`,`local_booking_upsell_payment_url`,`local_booking_selected_payment_method`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LocalBookingEntity value) {
        bindColumns(statement, value);
      }
    };
    this.insertIgnoreAdapter = new EntityInsertionAdapter<LocalBookingEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `local_booking` (`local_booking_id`,`local_booking_voucher_id`,`local_booking_activity_id`,`local_booking_experience_id`,`local_booking_user_info`,`local_booking_check_in_date`,`local_booking_checkout_date`,`local_booking_instant`,`local_booking_availability`,`local_booking_duration`,`local_booking_additional_requirements`,`local_booking_total_to_pay`,`local_booking_upsell_payment_url`,`local_booking_selected_payment_method`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LocalBookingEntity value) {
        bindColumns(statement, value);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<LocalBookingEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `local_booking` WHERE `local_booking_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LocalBookingEntity value) {
        // Only the key is bound, so all other fields of the entity are ignored when deleting.
        statement.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LocalBookingEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `local_booking` SET `local_booking_id` = ?,`local_booking_voucher_id` = ?,`local_booking_activity_id` = ?,`local_booking_experience_id` = ?,`local_booking_user_info` = ?,`local_booking_check_in_date` = ?,`local_booking_checkout_date` = ?,`local_booking_instant` = ?,`local_booking_availability` = ?,`local_booking_duration` = ?,`local_booking_additional_requirements` = ?,`local_booking_total_to_pay` = ?,`local_booking_upsell_payment_url` = ?,`local_booking_selected_payment_method` = ? WHERE `local_booking_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LocalBookingEntity value) {
        bindColumns(statement, value);
        // Placeholder 15 is the WHERE key; it gets the same id as SET placeholder 1, so the row
        // keeps its key and only the other columns change.
        statement.bindLong(15, value.getId());
      }
    };
  }

  @Override
  public long insert(final LocalBookingEntity entity) {
    // Returns the rowid that SQLite assigned or reused; with id 0 this is the newly generated key.
    return db.runInTransaction(() -> insertAdapter.insertAndReturnId(entity));
  }

  /**
   * Inserts when subscribed, all rows in one transaction.
   */
  @Override
  public Single<List<Long>> insertAll(final List<? extends LocalBookingEntity> entities) {
    return Single.fromCallable(() -> db.runInTransaction(() -> insertAdapter.insertAndReturnIdsList(entities)));
  }

  @Override
  public long insertIgnore(final LocalBookingEntity entity) {
    // When the key already exists nothing is written and the Android insert call reports -1
    // instead of a rowid.
    return db.runInTransaction(() -> insertIgnoreAdapter.insertAndReturnId(entity));
  }

  @Override
  public int update(final LocalBookingEntity entity) {
    // Returns the number of rows changed, 0 when no row has the entity's id.
    return db.runInTransaction(() -> updateAdapter.handle(entity));
  }

  @Override
  public int delete(final LocalBookingEntity entity) {
    // Returns 1 when a row with this id was removed and 0 when none existed.
    return db.runInTransaction(() -> deleteAdapter.handle(entity));
  }

  /**
   * Binds every column, in the order of the insert and update queries, from placeholder 1.
   */
  private void bindColumns(SupportSQLiteStatement statement, LocalBookingEntity value) {
    statement.bindLong(1, value.getId());
    bindText(statement, 2, value.getVoucherId());
    bindText(statement, 3, value.getActivityId());
    bindText(statement, 4, value.getExperienceId());
    bindText(statement, 5, converters.userInfoToString(value.getUserInfo()));
    bindText(statement, 6, converters.dateTimeToString(value.getCheckInDate()));
    bindText(statement, 7, converters.dateTimeToString(value.getCheckoutDate()));
    // A null Boolean stays NULL in the column, true becomes 1 and false becomes 0.
    bindFlag(statement, 8, value.getInstant());
    bindText(statement, 9, converters.availabilityToString(value.getAvailability()));
    // Bound as a number, unlike the other fields, and with no null branch.
    statement.bindLong(10, value.getDuration());
    bindText(statement, 11, value.getAdditionalRequirements());
    bindText(statement, 12, converters.localPriceToString(value.getTotalToPay()));
    bindText(statement, 13, value.getUpsellPaymentUrl());
    bindText(statement, 14, value.getSelectedPaymentMethod());
  }

  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    // Binding NULL explicitly keeps the placeholder set when the field is absent.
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
