/*
 * Performs Room's single-row writes on the user table. The constructor builds four
 * prepared-statement adapters on one RoomDatabase, and each public method runs one adapter call
 * inside db.runInTransaction. The two inserts either replace or skip a row that has the same
 * email. Update and delete match on the email and return how many rows they touched. Only
 * insertAll is lazy: it writes when its Single is subscribed.
 */
package com.norvino.smartboxbeneficiary.persistency.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvino.smartboxbeneficiary.persistency.model.UserEntity;

import io.reactivex.Single;

import java.util.List;

/**
 * Prepared writes for the `user` table. Rows are keyed by user_email.
 */
public final class UserDaoImpl implements UserDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<UserEntity> insertAdapter;

  /**
   * INSERT OR IGNORE writes nothing when the email already exists, and insertAndReturnId then
   * yields -1.
   */
  private final EntityInsertionAdapter<UserEntity> insertIgnoreAdapter;

  private final EntityDeletionOrUpdateAdapter<UserEntity> deleteAdapter;

  /**
   * The email is bound twice, as the new value and as the match key. Since the email is the only
   * column, the update rewrites the key to itself.
   */
  private final EntityDeletionOrUpdateAdapter<UserEntity> updateAdapter;

  public UserDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertAdapter = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user` (`user_email`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserEntity value) {
        bindColumns(statement, value);
      }
    };
    this.insertIgnoreAdapter = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `user` (`user_email`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserEntity value) {
        bindColumns(statement, value);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user` WHERE `user_email` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserEntity value) {
        bindText(statement, 1, value.getEmail());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `user` SET `user_email` = ? WHERE `user_email` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserEntity value) {
        bindColumns(statement, value);
        // Placeholder 2 is the WHERE key; bindColumns has already filled placeholder 1 with the
        // new value.
        bindText(statement, 2, value.getEmail());
      }
    };
  }

  @Override
  public long insert(final UserEntity entity) {
    // With OR REPLACE, an existing row with the same email is replaced, and the rowid of the
    // written row is returned.
    return db.runInTransaction(() -> insertAdapter.insertAndReturnId(entity));
  }

  /**
   * Inserts when subscribed, all rows in one transaction.
   */
  @Override
  public Single<List<Long>> insertAll(final List<? extends UserEntity> entities) {
    // Ids come back in the order of entities. If one insert throws, the transaction ends
    // unsuccessful, nothing is kept and the Single signals the error.
    return Single.fromCallable(() -> db.runInTransaction(() -> insertAdapter.insertAndReturnIdsList(entities)));
  }

  @Override
  public long insertIgnore(final UserEntity entity) {
    return db.runInTransaction(() -> insertIgnoreAdapter.insertAndReturnId(entity));
  }

  @Override
  public int update(final UserEntity entity) {
    // Returns 1 when the email exists and 0 when it does not. A null email also gives 0, because =
    // NULL matches no row.
    return db.runInTransaction(() -> updateAdapter.handle(entity));
  }

  @Override
  public int delete(final UserEntity entity) {
    // Counts rows the same way as update; deleting an email that no row holds is not an error.
    return db.runInTransaction(() -> deleteAdapter.handle(entity));
  }

  /**
   * Binds every column, in the order of the insert and update queries, from placeholder 1.
   */
  private void bindColumns(SupportSQLiteStatement statement, UserEntity value) {
    bindText(statement, 1, value.getEmail());
  }

  /**
   * bindString does not accept null, so a null value is bound with bindNull instead.
   */
  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }
}
