/*
 * Tells Room how to build, check and tear down the version 3 schema, and hands out the DAOs.
 * createOpenHelper wires a RoomOpenHelper delegate into the SQLite open helper. On a fresh file
 * the delegate creates every table, and after migrations it checks each table against the expected
 * columns, foreign keys and indexes. On each open it turns on foreign keys and starts the
 * invalidation tracker. clearAllTables empties every table in one transaction. The DAO getters
 * each build one implementation lazily, shared through volatile fields and a lock on the database.
 */
package com.norvino.smartboxbeneficiary.persistency;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norvino.smartboxbeneficiary.persistency.dao.BoxDao;
import com.norvino.smartboxbeneficiary.persistency.dao.BoxDaoImpl;
import com.norvino.smartboxbeneficiary.persistency.dao.ProductDao;
import com.norvino.smartboxbeneficiary.persistency.dao.ProductDaoImpl;
import com.norvino.smartboxbeneficiary.persistency.dao.UserDao;
import com.norvino.smartboxbeneficiary.persistency.dao.UserDaoImpl;
import com.norvino.smartboxbeneficiary.persistency.dao.PartnerDao;
import com.norvino.smartboxbeneficiary.persistency.dao.PartnerDaoImpl;
import com.norvino.smartboxbeneficiary.persistency.dao.ExperienceDao;
import com.norvino.smartboxbeneficiary.persistency.dao.ExperienceDaoImpl;
import com.norvino.smartboxbeneficiary.persistency.dao.CompletedBookingDao;
import com.norvino.smartboxbeneficiary.persistency.dao.CompletedBookingDaoImpl;
import com.norvino.smartboxbeneficiary.persistency.dao.LocalBookingDao;
import com.norvino.smartboxbeneficiary.persistency.dao.LocalBookingDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The implementation Room.databaseBuilder finds for PartnerDatabase (by the _Impl name): the version
 * 3 schema, its check after a migration, and one *DaoImpl per DAO.
 */
public final class PartnerDatabase_Impl extends PartnerDatabase {
  /**
   * Each DAO field is volatile, so a thread reading it outside the lock sees a fully built
   * instance once another thread has assigned it. Null means the DAO is not built yet.
   */
  private volatile BoxDao _boxDao;

  private volatile ProductDao _productDao;

  private volatile UserDao _userDao;

  private volatile PartnerDao _partnerDao;

  private volatile ExperienceDao _experienceDao;

  private volatile CompletedBookingDao _completedBookingDao;

  private volatile LocalBookingDao _localBookingDao;

  /**
   * Room calls this once while the database is built. The returned helper opens the file named in
   * config and drives the callbacks below.
   */
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(3) tells RoomOpenHelper the schema version these statements describe. Opening a
    // file at a lower version runs the configured migrations up to 3.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // box is keyed by voucher id. The three box_is_* flags are INTEGER NOT NULL and every
        // other column is nullable. Its product and user are stored as plain TEXT ids with no
        // foreign key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `box` (`box_voucher_id` TEXT NOT NULL, `box_voucher_confirmation_code` TEXT, `box_status` TEXT, `box_expiration_date` TEXT, `box_is_booked` INTEGER NOT NULL, `box_is_redeemed` INTEGER NOT NULL, `box_is_invoiced` INTEGER NOT NULL, `box_grace_period_end_date` TEXT, `box_booking_url` TEXT, `box_exchange_url` TEXT, `box_search_term` TEXT, `box_search_date` TEXT, `box_search_timestamp` TEXT, `box_review_sort_type` TEXT, `box_recent_searches` TEXT, `box_product_id` TEXT, `box_user_email` TEXT, PRIMARY KEY(`box_voucher_id`))");
        // product is keyed by product_id. Its three product_is_* flags are nullable INTEGER,
        // unlike box's flags.
        db.execSQL("CREATE TABLE IF NOT EXISTS `product` (`product_id` TEXT NOT NULL, `product_name` TEXT, `product_description` TEXT, `product_is_reservable` INTEGER, `product_is_mixed` INTEGER, `product_is_exchange_only` INTEGER, `product_custom_type` TEXT, `product_images` TEXT, `product_universe` TEXT, `product_countries` TEXT, PRIMARY KEY(`product_id`))");
        // user and partner hold only their key column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`user_email` TEXT NOT NULL, PRIMARY KEY(`user_email`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `partner` (`partner_id` TEXT NOT NULL, PRIMARY KEY(`partner_id`))");
        // experience is keyed by experience_id. experience_partner_id is plain nullable TEXT with
        // no foreign key to partner.
        db.execSQL("CREATE TABLE IF NOT EXISTS `experience` (`experience_id` TEXT NOT NULL, `experience_partner_id` TEXT, `experience_name` TEXT, `experience_description` TEXT, `experience_average_rating` REAL, `experience_reviews_number` INTEGER, `experience_is_reservable` INTEGER, `experience_components` TEXT, `experience_people_number` TEXT, `experience_images` TEXT, PRIMARY KEY(`experience_id`))");
        // SQLite assigns completed_booking ids with AUTOINCREMENT, so a deleted id is never handed
        // out again. While foreign keys are on for the connection, deleting a box or an experience
        // also deletes its completed bookings through ON DELETE CASCADE.
        db.execSQL("CREATE TABLE IF NOT EXISTS `completed_booking` (`completed_booking_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `completed_booking_voucher_id` TEXT NOT NULL, `completed_booking_experience_id` TEXT NOT NULL, `completed_booking_start_date` TEXT NOT NULL, `completed_booking_end_date` TEXT, `completed_booking_status` TEXT, `completed_booking_raw_status` TEXT, FOREIGN KEY(`completed_booking_voucher_id`) REFERENCES `box`(`box_voucher_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`completed_booking_experience_id`) REFERENCES `experience`(`experience_id`) ON UPDATE NO ACTION ON DELETE CASCADE)");
        // Unique indexes allow at most one completed booking per voucher and at most one per
        // experience. A second row with either id already present breaks the constraint.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_completed_booking_completed_booking_voucher_id` ON `completed_booking` (`completed_booking_voucher_id`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_completed_booking_completed_booking_experience_id` ON `completed_booking` (`completed_booking_experience_id`)");
        // In local_booking, the voucher and activity ids are plain NOT NULL TEXT and only
        // experience_id is a foreign key. Deleting an experience deletes its local bookings;
        // deleting a box does not touch them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_booking` (`local_booking_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `local_booking_voucher_id` TEXT NOT NULL, `local_booking_activity_id` TEXT NOT NULL, `local_booking_experience_id` TEXT NOT NULL, `local_booking_user_info` TEXT NOT NULL, `local_booking_check_in_date` TEXT, `local_booking_checkout_date` TEXT, `local_booking_instant` INTEGER, `local_booking_availability` TEXT, `local_booking_duration` INTEGER NOT NULL, `local_booking_additional_requirements` TEXT NOT NULL, `local_booking_total_to_pay` TEXT NOT NULL, `local_booking_upsell_payment_url` TEXT, `local_booking_selected_payment_method` TEXT, FOREIGN KEY(`local_booking_experience_id`) REFERENCES `experience`(`experience_id`) ON UPDATE NO ACTION ON DELETE CASCADE)");
        // At most one local booking per experience.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_local_booking_local_booking_experience_id` ON `local_booking` (`local_booking_experience_id`)");
        // Room's bookkeeping table. On each open, the stored identity hash is compared with the
        // hash passed to RoomOpenHelper below, and a mismatch stops the database from opening.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0fd67560d73444ef665e23572677afe4')");
      }

      // Used when Room falls back to destructive migration. Every table of the schema is dropped,
      // each registered callback is told, and Room then calls createAllTables.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The master table is not dropped; createAllTables rewrites its row with INSERT OR
        // REPLACE.
        db.execSQL("DROP TABLE IF EXISTS `box`");
        db.execSQL("DROP TABLE IF EXISTS `product`");
        db.execSQL("DROP TABLE IF EXISTS `user`");
        db.execSQL("DROP TABLE IF EXISTS `partner`");
        db.execSQL("DROP TABLE IF EXISTS `experience`");
        db.execSQL("DROP TABLE IF EXISTS `completed_booking`");
        db.execSQL("DROP TABLE IF EXISTS `local_booking`");
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Describes the expected shape of each table and compares it with what the file holds after
      // a migration. Tables are checked in a fixed order and the first mismatch returns at once,
      // so later tables go unchecked. Room turns a failure into an error that includes this text.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Capacity 17 matches box's 17 columns. Column arguments are name, SQL type, NOT NULL,
        // position in the primary key (1 for the only key column, 0 otherwise) and default. For
        // example, box_is_booked is INTEGER, NOT NULL and not in the key, matching its CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsBox = new HashMap<String, TableInfo.Column>(17);
        _columnsBox.put("box_voucher_id", new TableInfo.Column("box_voucher_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_voucher_confirmation_code", new TableInfo.Column("box_voucher_confirmation_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_status", new TableInfo.Column("box_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_expiration_date", new TableInfo.Column("box_expiration_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_is_booked", new TableInfo.Column("box_is_booked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_is_redeemed", new TableInfo.Column("box_is_redeemed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_is_invoiced", new TableInfo.Column("box_is_invoiced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_grace_period_end_date", new TableInfo.Column("box_grace_period_end_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_booking_url", new TableInfo.Column("box_booking_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_exchange_url", new TableInfo.Column("box_exchange_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_search_term", new TableInfo.Column("box_search_term", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_search_date", new TableInfo.Column("box_search_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_search_timestamp", new TableInfo.Column("box_search_timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_review_sort_type", new TableInfo.Column("box_review_sort_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_recent_searches", new TableInfo.Column("box_recent_searches", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_product_id", new TableInfo.Column("box_product_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBox.put("box_user_email", new TableInfo.Column("box_user_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // box has no foreign keys and no indexes, so both sets are empty and the file's table must
        // have none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBox = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBox = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBox = new TableInfo("box", _columnsBox, _foreignKeysBox, _indicesBox);
        final TableInfo _existingBox = TableInfo.read(db, "box");
        // Equality covers name, columns, foreign keys and indexes. Any column added, dropped or
        // retyped on the box entity needs this description and its CREATE statement changed
        // together.
        if (!_infoBox.equals(_existingBox)) {
          // The message names the table and its entity, then gives both shapes; this text is what
          // a failed migration reports.
          return new RoomOpenHelper.ValidationResult(false, "box(BoxEntity).\n"
                  + " Expected:\n" + _infoBox + "\n"
                  + " Found:\n" + _existingBox);
        }
        // product has 10 columns and no constraint besides its product_id key.
        final HashMap<String, TableInfo.Column> _columnsProduct = new HashMap<String, TableInfo.Column>(10);
        _columnsProduct.put("product_id", new TableInfo.Column("product_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("product_name", new TableInfo.Column("product_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("product_description", new TableInfo.Column("product_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("product_is_reservable", new TableInfo.Column("product_is_reservable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("product_is_mixed", new TableInfo.Column("product_is_mixed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("product_is_exchange_only", new TableInfo.Column("product_is_exchange_only", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("product_custom_type", new TableInfo.Column("product_custom_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("product_images", new TableInfo.Column("product_images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("product_universe", new TableInfo.Column("product_universe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("product_countries", new TableInfo.Column("product_countries", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProduct = new TableInfo("product", _columnsProduct, _foreignKeysProduct, _indicesProduct);
        final TableInfo _existingProduct = TableInfo.read(db, "product");
        if (!_infoProduct.equals(_existingProduct)) {
          return new RoomOpenHelper.ValidationResult(false, "product(ProductEntity).\n"
                  + " Expected:\n" + _infoProduct + "\n"
                  + " Found:\n" + _existingProduct);
        }
        // user has its email as the only column and primary key.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(1);
        _columnsUser.put("user_email", new TableInfo.Column("user_email", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(db, "user");
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "user(UserEntity).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // partner has partner_id as its only column.
        final HashMap<String, TableInfo.Column> _columnsPartner = new HashMap<String, TableInfo.Column>(1);
        _columnsPartner.put("partner_id", new TableInfo.Column("partner_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPartner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPartner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPartner = new TableInfo("partner", _columnsPartner, _foreignKeysPartner, _indicesPartner);
        final TableInfo _existingPartner = TableInfo.read(db, "partner");
        if (!_infoPartner.equals(_existingPartner)) {
          return new RoomOpenHelper.ValidationResult(false, "partner(PartnerEntity).\n"
                  + " Expected:\n" + _infoPartner + "\n"
                  + " Found:\n" + _existingPartner);
        }
        // experience has 10 columns; experience_average_rating is the one REAL column.
        final HashMap<String, TableInfo.Column> _columnsExperience = new HashMap<String, TableInfo.Column>(10);
        _columnsExperience.put("experience_id", new TableInfo.Column("experience_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("experience_partner_id", new TableInfo.Column("experience_partner_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("experience_name", new TableInfo.Column("experience_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("experience_description", new TableInfo.Column("experience_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("experience_average_rating", new TableInfo.Column("experience_average_rating", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("experience_reviews_number", new TableInfo.Column("experience_reviews_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("experience_is_reservable", new TableInfo.Column("experience_is_reservable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("experience_components", new TableInfo.Column("experience_components", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("experience_people_number", new TableInfo.Column("experience_people_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperience.put("experience_images", new TableInfo.Column("experience_images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExperience = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExperience = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExperience = new TableInfo("experience", _columnsExperience, _foreignKeysExperience, _indicesExperience);
        final TableInfo _existingExperience = TableInfo.read(db, "experience");
        if (!_infoExperience.equals(_existingExperience)) {
          return new RoomOpenHelper.ValidationResult(false, "experience(ExperienceEntity).\n"
                  + " Expected:\n" + _infoExperience + "\n"
                  + " Found:\n" + _existingExperience);
        }
        // completed_booking has 7 columns, four of them NOT NULL: id, voucher, experience and
        // start date.
        final HashMap<String, TableInfo.Column> _columnsCompletedBooking = new HashMap<String, TableInfo.Column>(7);
        _columnsCompletedBooking.put("completed_booking_id", new TableInfo.Column("completed_booking_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompletedBooking.put("completed_booking_voucher_id", new TableInfo.Column("completed_booking_voucher_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompletedBooking.put("completed_booking_experience_id", new TableInfo.Column("completed_booking_experience_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompletedBooking.put("completed_booking_start_date", new TableInfo.Column("completed_booking_start_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompletedBooking.put("completed_booking_end_date", new TableInfo.Column("completed_booking_end_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompletedBooking.put("completed_booking_status", new TableInfo.Column("completed_booking_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompletedBooking.put("completed_booking_raw_status", new TableInfo.Column("completed_booking_raw_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ForeignKey arguments are the parent table, ON DELETE, ON UPDATE, the child columns and
        // the parent columns. Both keys cascade on delete and do nothing on update, as in the
        // CREATE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompletedBooking = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCompletedBooking.add(new TableInfo.ForeignKey("box", "CASCADE", "NO ACTION", Arrays.asList("completed_booking_voucher_id"), Arrays.asList("box_voucher_id")));
        _foreignKeysCompletedBooking.add(new TableInfo.ForeignKey("experience", "CASCADE", "NO ACTION", Arrays.asList("completed_booking_experience_id"), Arrays.asList("experience_id")));
        final HashSet<TableInfo.Index> _indicesCompletedBooking = new HashSet<TableInfo.Index>(2);
        // Index arguments are the name, whether it is unique, the columns and their sort orders.
        // The names must equal those in createAllTables for the comparison to pass.
        _indicesCompletedBooking.add(new TableInfo.Index("index_completed_booking_completed_booking_voucher_id", true, Arrays.asList("completed_booking_voucher_id"), Arrays.asList("ASC")));
        _indicesCompletedBooking.add(new TableInfo.Index("index_completed_booking_completed_booking_experience_id", true, Arrays.asList("completed_booking_experience_id"), Arrays.asList("ASC")));
        final TableInfo _infoCompletedBooking = new TableInfo("completed_booking", _columnsCompletedBooking, _foreignKeysCompletedBooking, _indicesCompletedBooking);
        final TableInfo _existingCompletedBooking = TableInfo.read(db, "completed_booking");
        if (!_infoCompletedBooking.equals(_existingCompletedBooking)) {
          return new RoomOpenHelper.ValidationResult(false, "completed_booking(CompletedBookingEntity).\n"
                  + " Expected:\n" + _infoCompletedBooking + "\n"
                  + " Found:\n" + _existingCompletedBooking);
        }
        // local_booking has 14 columns; besides the id, local_booking_duration is the only NOT
        // NULL INTEGER.
        final HashMap<String, TableInfo.Column> _columnsLocalBooking = new HashMap<String, TableInfo.Column>(14);
        _columnsLocalBooking.put("local_booking_id", new TableInfo.Column("local_booking_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_voucher_id", new TableInfo.Column("local_booking_voucher_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_activity_id", new TableInfo.Column("local_booking_activity_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_experience_id", new TableInfo.Column("local_booking_experience_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_user_info", new TableInfo.Column("local_booking_user_info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_check_in_date", new TableInfo.Column("local_booking_check_in_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_checkout_date", new TableInfo.Column("local_booking_checkout_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_instant", new TableInfo.Column("local_booking_instant", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_availability", new TableInfo.Column("local_booking_availability", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_duration", new TableInfo.Column("local_booking_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_additional_requirements", new TableInfo.Column("local_booking_additional_requirements", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_total_to_pay", new TableInfo.Column("local_booking_total_to_pay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_upsell_payment_url", new TableInfo.Column("local_booking_upsell_payment_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalBooking.put("local_booking_selected_payment_method", new TableInfo.Column("local_booking_selected_payment_method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // One foreign key and one unique index, both on local_booking_experience_id.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalBooking = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysLocalBooking.add(new TableInfo.ForeignKey("experience", "CASCADE", "NO ACTION", Arrays.asList("local_booking_experience_id"), Arrays.asList("experience_id")));
        final HashSet<TableInfo.Index> _indicesLocalBooking = new HashSet<TableInfo.Index>(1);
        _indicesLocalBooking.add(new TableInfo.Index("index_local_booking_local_booking_experience_id", true, Arrays.asList("local_booking_experience_id"), Arrays.asList("ASC")));
        final TableInfo _infoLocalBooking = new TableInfo("local_booking", _columnsLocalBooking, _foreignKeysLocalBooking, _indicesLocalBooking);
        final TableInfo _existingLocalBooking = TableInfo.read(db, "local_booking");
        if (!_infoLocalBooking.equals(_existingLocalBooking)) {
          return new RoomOpenHelper.ValidationResult(false, "local_booking(LocalBookingEntity).\n"
                  + " Expected:\n" + _infoLocalBooking + "\n"
                  + " Found:\n" + _existingLocalBooking);
        }
        // Reached only when all seven tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Runs after createAllTables on a brand-new file, only to notify the builder's callbacks.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // The bookings' foreign keys (ON DELETE CASCADE) hold only with this on.
        db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Drops any full-text-search sync triggers before migrations run; none of the tables here is
      // a full-text table.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }
    }, "0fd67560d73444ef665e23572677afe4", "0fd67560d73444ef665e23572677afe4");
    // The SQLite helper gets the file name from config along with this callback; a null name gives
    // an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory set on the builder creates the helper, which opens the file only on first
    // access.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * These seven tables are watched for changes, and a write to any of them marks that table's
   * observers stale. A table left out of this list would never notify its observers.
   */
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "box", "product", "user", "partner", "experience", "completed_booking", "local_booking");
  }

  /**
   * Empties every table but keeps the schema and the version.
   */
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Opens the writable database if it is not open yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction: either all seven tables are emptied or none is.
      super.beginTransaction();
      // Foreign keys are checked at commit instead of at each DELETE, so the deletions may run in
      // any order. By commit every table is empty and no reference is left.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // The two booking tables go first, before box and experience, whose ON DELETE CASCADE would
      // otherwise remove those rows one by one.
      _db.execSQL("DELETE FROM `completed_booking`");
      _db.execSQL("DELETE FROM `local_booking`");
      _db.execSQL("DELETE FROM `box`");
      _db.execSQL("DELETE FROM `product`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `experience`");
      _db.execSQL("DELETE FROM `partner`");
      // Without this mark, endTransaction rolls every DELETE back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a DELETE throws, so the transaction is never left open.
      super.endTransaction();
      // The write-ahead log is copied into the main file before VACUUM compacts it. The cursor is
      // closed at once, since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call sits within an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the unlocked read serves every call after the first, and the second
   * check inside the lock keeps two threads from each building a BoxDaoImpl.
   */
  @Override
  public BoxDao boxDao() {
    if (_boxDao != null) {
      return _boxDao;
    } else {
      synchronized(this) {
        if(_boxDao == null) {
          // The implementation receives this database, which runs its queries and transactions.
          _boxDao = new BoxDaoImpl(this);
        }
        return _boxDao;
      }
    }
  }

  /**
   * ProductDaoImpl is built at most once per database in the same way.
   */
  @Override
  public ProductDao productDao() {
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDaoImpl(this);
        }
        return _productDao;
      }
    }
  }

  /**
   * The same lazy, locked creation, for UserDaoImpl.
   */
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * The same lazy, locked creation, for PartnerDaoImpl.
   */
  @Override
  public PartnerDao partnerDao() {
    if (_partnerDao != null) {
      return _partnerDao;
    } else {
      synchronized(this) {
        if(_partnerDao == null) {
          _partnerDao = new PartnerDaoImpl(this);
        }
        return _partnerDao;
      }
    }
  }

  /**
   * ExperienceDaoImpl is built once. Deleting through it cascades to both booking tables while
   * foreign keys are on.
   */
  @Override
  public ExperienceDao experienceDao() {
    if (_experienceDao != null) {
      return _experienceDao;
    } else {
      synchronized(this) {
        if(_experienceDao == null) {
          _experienceDao = new ExperienceDaoImpl(this);
        }
        return _experienceDao;
      }
    }
  }

  /**
   * CompletedBookingDaoImpl is built once. Its rows depend on box and experience through the two
   * foreign keys.
   */
  @Override
  public CompletedBookingDao completedBookingDao() {
    if (_completedBookingDao != null) {
      return _completedBookingDao;
    } else {
      synchronized(this) {
        if(_completedBookingDao == null) {
          _completedBookingDao = new CompletedBookingDaoImpl(this);
        }
        return _completedBookingDao;
      }
    }
  }

  /**
   * LocalBookingDaoImpl is built once. Its rows depend on experience alone, through the single
   * foreign key.
   */
  @Override
  public LocalBookingDao localBookingDao() {
    if (_localBookingDao != null) {
      return _localBookingDao;
    } else {
      synchronized(this) {
        if(_localBookingDao == null) {
          _localBookingDao = new LocalBookingDaoImpl(this);
        }
        return _localBookingDao;
      }
    }
  }
}
