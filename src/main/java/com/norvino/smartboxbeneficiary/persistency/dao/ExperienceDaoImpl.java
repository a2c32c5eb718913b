/*
 * Writes ExperienceEntity rows to the experience table through Room, keyed by a text id, with each
 * of the five write methods running one adapter inside a database transaction. Besides nullable
 * strings, it binds nullable numbers and a nullable flag: rating as a double, review count as an
 * integer, and reservable as 1, 0 or NULL, each tested for null before unboxing. Components and
 * images are lists that the converters flatten into text. The update adapter uses bindColumns with
 * its helpers bindText and bindFlag, while both insert adapters bind the same ten placeholders
 * inline. Only insertAll is deferred, until its Single is subscribed.
 */
package com.norvino.smartboxbeneficiary.persistency.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvino.smartboxbeneficiary.persistency.model.ExperienceEntity;
import com.norvino.smartboxbeneficiary.persistency.typeconverters.RoomConverters;

import io.reactivex.Single;

import java.util.List;

public final class ExperienceDaoImpl implements ExperienceDao {
  private final RoomDatabase db;

  /**
   * With OR REPLACE, a row clashing with an existing unique key replaces that row rather than
   * failing.
   */
  private final EntityInsertionAdapter<ExperienceEntity> insertAdapter;

  /**
   * With OR IGNORE, a clashing row is skipped and the stored one is kept.
   */
  private final EntityInsertionAdapter<ExperienceEntity> insertIgnoreAdapter;

  /**
   * Deletes by experience id only; the entity's other fields play no part.
   */
  private final EntityDeletionOrUpdateAdapter<ExperienceEntity> deleteAdapter;

  /**
   * Rewrites all ten columns of the row whose id equals the entity's.
   */
  private final EntityDeletionOrUpdateAdapter<ExperienceEntity> updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Flattens the components and images lists into the text stored in their columns.
   */
  private final RoomConverters converters = new RoomConverters();

  public ExperienceDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertAdapter = new EntityInsertionAdapter<ExperienceEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the bind indexes: 1 is id, 5 is average rating, 6 is reviews
        // number, 7 is reservable, 8 is components and 10 is images. Both insert queries, the
        // update query and every bind method must change together.
        return "INSERT OR REPLACE INTO `experience` (`experience_id`,`experience_partner_id`,`experience_name`,`experience_description`,`experience_average_rating`,`experience_reviews_number`,`experience_is_reservable`,`experience_components`,`experience_people_number`,`experience_images`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ExperienceEntity value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getPartnerId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getPartnerId());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDescription());
        }
        // Tested before unboxing, because passing a null Double to bindDouble would throw
        // NullPointerException; null is stored as NULL instead.
        if (value.getAverageRating() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, value.getAverageRating());
        }
        // The review count follows the same rule and is stored as an integer.
        if (value.getReviewsNumber() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getReviewsNumber());
        }
        // Reservable keeps three states: null stays NULL, true binds 1 and false binds 0, so
        // unknown stays distinct from false.
        final Integer _tmp;
        if (value.isReservable() == null) {
          _tmp = null;
        } else {
          _tmp = value.isReservable() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        final String _tmp_1;
        // Components are stored as the single string that listOfLocalExperienceToString returns.
        _tmp_1 = converters.listOfLocalExperienceToString(value.getComponents());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        if (value.getPeopleNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getPeopleNumber());
        }
        final String _tmp_2;
        // Images likewise become one string through listOfLocalImagesToString.
        _tmp_2 = converters.listOfLocalImagesToString(value.getImages());
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_2);
        }
      }
    };
    this.insertIgnoreAdapter = new EntityInsertionAdapter<ExperienceEntity>(__db) {
      @Override
      public String createQuery() {
        // Same columns and order as the replace query; only the conflict rule differs.
        return "INSERT OR IGNORE INTO `experience` (`experience_id`,`experience_partner_id`,`experience_name`,`experience_description`,`experience_average_rating`,`experience_reviews_number`,`experience_is_reservable`,`experience_components`,`experience_people_number`,`experience_images`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ExperienceEntity value) {
        // Binds index for index as the replace adapter does, with the same null checks before
        // unboxing.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getPartnerId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getPartnerId());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDescription());
        }
        if (value.getAverageRating() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, value.getAverageRating());
        }
        if (value.getReviewsNumber() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getReviewsNumber());
        }
        final Integer _tmp;
        if (value.isReservable() == null) {
          _tmp = null;
        } else {
          _tmp = value.isReservable() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = converters.listOfLocalExperienceToString(value.getComponents());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        if (value.getPeopleNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getPeopleNumber());
        }
        final String _tmp_2;
        _tmp_2 = converters.listOfLocalImagesToString(value.getImages());
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_2);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ExperienceEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `experience` WHERE `experience_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ExperienceEntity value) {
        // A null id binds NULL, and `= NULL` is never true in SQL, so nothing is deleted and
        // handle returns 0.
        bindText(statement, 1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ExperienceEntity>(__db) {
      @Override
      public String createQuery() {
        // SET writes experience_id with the same value the WHERE clause matches, so the key never
        // changes. OR ABORT makes a constraint violation throw.
        return "UPDATE OR ABORT `experience` SET `experience_id` = ?,`experience_partner_id` = ?,`experience_name` = ?,`experience_description` = ?,`experience_average_rating` = ?,`experience_reviews_number` = ?,`experience_is_reservable` = ?,`experience_components` = ?,`experience_people_number` = ?,`experience_images` = ? WHERE `experience_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ExperienceEntity value) {
        // Placeholders 1 to 10 are the SET values, in insert column order.
        bindColumns(statement, value);
        // Placeholder 11 is the WHERE key; an id with no row changes nothing and handle returns 0.
        bindText(statement, 11, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM experience";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ExperienceEntity entity) {
    // Returns the row id of the row just written.
    return db.runInTransaction(() -> insertAdapter.insertAndReturnId(entity));
  }

  /**
   * Inserts when subscribed, all rows in one transaction.
   */
  @Override
  public Single<List<Long>> insertAll(final List<? extends ExperienceEntity> entities) {
    // Each subscription inserts again. If one entity fails, the whole batch rolls back and the
    // Single emits the error; otherwise ids come back in list order.
    return Single.fromCallable(() -> db.runInTransaction(() -> insertAdapter.insertAndReturnIdsList(entities)));
  }

  @Override
  public long insertIgnore(final ExperienceEntity entity) {
    // A result of -1 means the conflict rule skipped the row.
    return db.runInTransaction(() -> insertIgnoreAdapter.insertAndReturnId(entity));
  }

  @Override
  public int update(final ExperienceEntity entity) {
    // Returns the number of rows changed, which is 0 when no row has the id.
    return db.runInTransaction(() -> updateAdapter.handle(entity));
  }

  @Override
  public int delete(final ExperienceEntity entity) {
    // Returns the number of rows deleted.
    return db.runInTransaction(() -> deleteAdapter.handle(entity));
  }

  /**
   * Binds every column, in the order of the insert and update queries, from placeholder 1.
   */
  private void bindColumns(SupportSQLiteStatement statement, ExperienceEntity value) {
    bindText(statement, 1, value.getId());
    bindText(statement, 2, value.getPartnerId());
    bindText(statement, 3, value.getName());
    bindText(statement, 4, value.getDescription());
    if (value.getAverageRating() == null) {
      statement.bindNull(5);
    } else {
      statement.bindDouble(5, value.getAverageRating());
    }
    if (value.getReviewsNumber() == null) {
      statement.bindNull(6);
    } else {
      statement.bindLong(6, value.getReviewsNumber());
    }
    // bindFlag gives the same 1, 0 or NULL as the insert adapters.
    bindFlag(statement, 7, value.isReservable());
    bindText(statement, 8, converters.listOfLocalExperienceToString(value.getComponents()));
    bindText(statement, 9, value.getPeopleNumber());
    bindText(statement, 10, converters.listOfLocalImagesToString(value.getImages()));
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

  /**
   * For example, Boolean.TRUE binds 1, Boolean.FALSE binds 0 and null binds NULL; the null test
   * comes first so that a null is never unboxed.
   */
  private static void bindFlag(SupportSQLiteStatement statement, int index, Boolean value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, value ? 1 : 0);
    }
  }
}
