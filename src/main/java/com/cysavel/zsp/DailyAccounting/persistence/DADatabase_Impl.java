/*
 * Defines and checks the SQLite schema for six tables: account books, their categories and daybook
 * entries, a password table, settings, and a sync operation log. It also hands out one data access
 * object per table. createOpenDelegate returns callbacks that create the tables on a fresh file,
 * turn on foreign keys for each opened connection, and compare every stored table against the
 * expected layout. createInvalidationTracker and clearAllTables name the same six tables. Each DAO
 * getter builds its implementation lazily under the instance lock and caches it.
 */
package com.cysavel.zsp.DailyAccounting.persistence;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.TableInfo;

import app.dao.AccountBookDao;
import app.dao.AccountBookDaoImpl;
import app.dao.CategoryDao;
import app.dao.CategoryDaoImpl;
import app.dao.DayBookDao;
import app.dao.DayBookDaoImpl;
import app.dao.PasswordDao;
import app.dao.PasswordDaoImpl;
import app.dao.SettingDao;
import app.dao.SettingDaoImpl;
import app.dao.SyncOperationDao;
import app.dao.SyncOperationDaoImpl;

import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The raw Map, List and Set return types of the overrides below would otherwise raise unchecked
 * warnings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DADatabase_Impl extends DADatabase {
  // The cached DAO fields stay null until their getter first runs. They are volatile so that a
  // thread taking the unlocked fast path in a getter sees the fully constructed object.
  public volatile AccountBookDao _accountBookDao;

  public volatile CategoryDao _categoryDao;

  public volatile DayBookDao _daybookDao;

  public volatile PasswordDao _passwdDao;

  public volatile SettingDao _settingDao;

  public volatile SyncOperationDao _syncOperationDao;

  @Override
  public RoomOpenDelegate createOpenDelegate() {
    // The arguments are schema version 8 followed by two identity hashes. Room stores the first
    // hash in room_master_table and compares it on open to judge whether the file matches this
    // schema, so it must stay identical to the value inserted at the end of createAllTables.
    final RoomOpenDelegate _openCallback = new RoomOpenDelegate(8, "f6a0639d48f9143f617d8c3973d537d7", "8759bb4fad109da817ba620fa0cabe48") {
      @Override
      public void createAllTables(final SQLiteConnection connection) {
        // IF NOT EXISTS lets every statement here succeed even when the table or index is already
        // present.
        androidx.sqlite.SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `account_books` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `note` TEXT, `create_time` TEXT)");
        // With ON DELETE CASCADE, deleting account book 3 also removes every category row whose
        // account_book_id is 3. This only happens on connections where onOpen has turned foreign
        // keys on.
        androidx.sqlite.SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `category` TEXT, `account_book_id` INTEGER NOT NULL, FOREIGN KEY(`account_book_id`) REFERENCES `account_books`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The unique index allows book 3 to hold "Food" once under type 0 and once more under type
        // 1, but a second type-0 "Food" insert fails. SQLite treats NULL values as distinct here,
        // so rows with a NULL category do not collide.
        androidx.sqlite.SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_category_account_book_id_type_category` ON `category` (`account_book_id`, `type`, `category`)");
        // Daybook rows cascade from account_books in the same way as categories, and type, amount
        // and account_book_id may not be NULL.
        androidx.sqlite.SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `daybook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `category` TEXT, `amount` REAL NOT NULL, `happen_date` TEXT, `note` TEXT, `account_book_id` INTEGER NOT NULL, `images` TEXT, FOREIGN KEY(`account_book_id`) REFERENCES `account_books`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // These three indexes are non-unique, so any number of entries may share a date, a
        // category or a book.
        androidx.sqlite.SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_daybook_happen_date` ON `daybook` (`happen_date`)");
        androidx.sqlite.SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_daybook_category` ON `daybook` (`category`)");
        androidx.sqlite.SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_daybook_account_book_id` ON `daybook` (`account_book_id`)");
        // A password row inserted without enable_fingerprint reads back as 0.
        androidx.sqlite.SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `passwd` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pwd` TEXT, `enable_fingerprint` INTEGER NOT NULL DEFAULT 0)");
        // Unset columns take their DEFAULT values, for example auto_backup 1 and month_start_day
        // 1. The two sort columns have no default and stay NULL.
        androidx.sqlite.SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `auto_backup` INTEGER NOT NULL DEFAULT 1, `voice_x` INTEGER NOT NULL DEFAULT 0, `voice_y` INTEGER NOT NULL DEFAULT 0, `detail_sort_col` TEXT, `detail_sort_order` TEXT, `catg_addbtn_x` INTEGER NOT NULL DEFAULT 0, `catg_addbtn_y` INTEGER NOT NULL DEFAULT 0, `month_start_day` INTEGER NOT NULL DEFAULT 1)");
        // No foreign key links rowid to another table, so deleting the row it names leaves this
        // log entry in place.
        androidx.sqlite.SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `sync_operation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `table_name` TEXT, `rowid` INTEGER NOT NULL, `op` TEXT, `content` TEXT, `create_time` TEXT)");
        // The fixed id 42 keeps this table to a single row, and INSERT OR REPLACE overwrites that
        // row each time the tables are created again.
        androidx.sqlite.SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        androidx.sqlite.SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f6a0639d48f9143f617d8c3973d537d7')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection connection) {
        androidx.sqlite.SQLite.execSQL(connection, "DROP TABLE IF EXISTS `account_books`");
        androidx.sqlite.SQLite.execSQL(connection, "DROP TABLE IF EXISTS `category`");
        androidx.sqlite.SQLite.execSQL(connection, "DROP TABLE IF EXISTS `daybook`");
        androidx.sqlite.SQLite.execSQL(connection, "DROP TABLE IF EXISTS `passwd`");
        androidx.sqlite.SQLite.execSQL(connection, "DROP TABLE IF EXISTS `setting`");
        androidx.sqlite.SQLite.execSQL(connection, "DROP TABLE IF EXISTS `sync_operation`");
      }

      // Nothing is seeded here, so a new database starts with every table empty, and no setting or
      // password row exists until one is inserted.
      @Override
      public void onCreate(final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(final SQLiteConnection connection) {
        androidx.sqlite.SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        DADatabase_Impl.this.internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection connection) {
      }

      @Override
      public void onPreMigrate(final SQLiteConnection connection) {
        // This removes any FTS sync triggers before a migration runs; createInvalidationTracker
        // declares no shadow tables for this schema.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(connection);
      }

      // Tables are compared in creation order, and the method returns at the first mismatch. If
      // several tables are wrong, the message names only the first one.
      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection connection) {
        // Each table below is described column by column to mirror its CREATE statement in createAllTables().
        // Nullability, primary-key position and DEFAULT text must agree; for example,
        // enable_fingerprint carries "0" because its column says DEFAULT 0. Editing a CREATE
        // statement without the matching entry here makes the comparison for that table fail.
        final Map<String, TableInfo.Column> _columnsAccountBooks = new HashMap<String, TableInfo.Column>(4);
        // The arguments are column name, declared type, the not-null flag, the primary-key
        // position (1 for id, 0 for all other columns) and the DEFAULT text, or null when there is
        // none.
        _columnsAccountBooks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAccountBooks.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsAccountBooks.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        _columnsAccountBooks.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysAccountBooks = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesAccountBooks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountBooks = new TableInfo("account_books", _columnsAccountBooks, _foreignKeysAccountBooks, _indicesAccountBooks);
        // TableInfo.read takes the live table's columns, foreign keys and indexes from the
        // connection, and equals compares all three against the expected description.
        final TableInfo _existingAccountBooks = TableInfo.read(connection, "account_books");
        if (!_infoAccountBooks.equals(_existingAccountBooks)) {
          // The failure message names the table and its entity class and prints both the expected
          // and the found descriptions, so the differing column can be read directly from it.
          return new RoomOpenDelegate.ValidationResult(false, "account_books(com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity).\n"
                  + " Expected:\n" + _infoAccountBooks + "\n"
                  + " Found:\n" + _existingAccountBooks);
        }
        final Map<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCategory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsCategory.put("account_book_id", new TableInfo.Column("account_book_id", "INTEGER", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(1);
        // The argument order is parent table, on-delete action, on-update action, child columns,
        // parent columns. This order is the reverse of the SQL text, where ON UPDATE comes before
        // ON DELETE.
        _foreignKeysCategory.add(new TableInfo.ForeignKey("account_books", "CASCADE", "NO ACTION", Arrays.asList("account_book_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(1);
        // The arguments are the index name, the unique flag (true here), the columns in index
        // order, and one sort order per column. All three columns are ascending because the CREATE
        // INDEX gives no direction.
        _indicesCategory.add(new TableInfo.Index("index_category_account_book_id_type_category", true, Arrays.asList("account_book_id", "type", "category"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(connection, "category");
        if (!_infoCategory.equals(_existingCategory)) {
          return new RoomOpenDelegate.ValidationResult(false, "category(com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        final Map<String, TableInfo.Column> _columnsDaybook = new HashMap<String, TableInfo.Column>(8);
        _columnsDaybook.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDaybook.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsDaybook.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        // amount is a REAL that may not be NULL, so every daybook row stores a floating-point
        // value.
        _columnsDaybook.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, 1));
        _columnsDaybook.put("happen_date", new TableInfo.Column("happen_date", "TEXT", false, 0, null, 1));
        _columnsDaybook.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        _columnsDaybook.put("account_book_id", new TableInfo.Column("account_book_id", "INTEGER", true, 0, null, 1));
        _columnsDaybook.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysDaybook = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDaybook.add(new TableInfo.ForeignKey("account_books", "CASCADE", "NO ACTION", Arrays.asList("account_book_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesDaybook = new HashSet<TableInfo.Index>(3);
        // The false flag marks each of these three indexes as non-unique, matching the plain
        // CREATE INDEX statements.
        _indicesDaybook.add(new TableInfo.Index("index_daybook_happen_date", false, Arrays.asList("happen_date"), Arrays.asList("ASC")));
        _indicesDaybook.add(new TableInfo.Index("index_daybook_category", false, Arrays.asList("category"), Arrays.asList("ASC")));
        _indicesDaybook.add(new TableInfo.Index("index_daybook_account_book_id", false, Arrays.asList("account_book_id"), Arrays.asList("ASC")));
        final TableInfo _infoDaybook = new TableInfo("daybook", _columnsDaybook, _foreignKeysDaybook, _indicesDaybook);
        final TableInfo _existingDaybook = TableInfo.read(connection, "daybook");
        if (!_infoDaybook.equals(_existingDaybook)) {
          return new RoomOpenDelegate.ValidationResult(false, "daybook(com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity).\n"
                  + " Expected:\n" + _infoDaybook + "\n"
                  + " Found:\n" + _existingDaybook);
        }
        final Map<String, TableInfo.Column> _columnsPasswd = new HashMap<String, TableInfo.Column>(3);
        _columnsPasswd.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPasswd.put("pwd", new TableInfo.Column("pwd", "TEXT", false, 0, null, 1));
        _columnsPasswd.put("enable_fingerprint", new TableInfo.Column("enable_fingerprint", "INTEGER", true, 0, "0", 1));
        final Set<TableInfo.ForeignKey> _foreignKeysPasswd = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPasswd = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPasswd = new TableInfo("passwd", _columnsPasswd, _foreignKeysPasswd, _indicesPasswd);
        final TableInfo _existingPasswd = TableInfo.read(connection, "passwd");
        if (!_infoPasswd.equals(_existingPasswd)) {
          return new RoomOpenDelegate.ValidationResult(false, "passwd(com.cysavel.zsp.DailyAccounting.persistence.entity.PasswordEntity).\n"
                  + " Expected:\n" + _infoPasswd + "\n"
                  + " Found:\n" + _existingPasswd);
        }
        final Map<String, TableInfo.Column> _columnsSetting = new HashMap<String, TableInfo.Column>(9);
        _columnsSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // Defaults are compared as the literal text after DEFAULT. If the CREATE statement changed
        // auto_backup to DEFAULT 0, this entry would have to read "0" as well.
        _columnsSetting.put("auto_backup", new TableInfo.Column("auto_backup", "INTEGER", true, 0, "1", 1));
        _columnsSetting.put("voice_x", new TableInfo.Column("voice_x", "INTEGER", true, 0, "0", 1));
        _columnsSetting.put("voice_y", new TableInfo.Column("voice_y", "INTEGER", true, 0, "0", 1));
        _columnsSetting.put("detail_sort_col", new TableInfo.Column("detail_sort_col", "TEXT", false, 0, null, 1));
        _columnsSetting.put("detail_sort_order", new TableInfo.Column("detail_sort_order", "TEXT", false, 0, null, 1));
        _columnsSetting.put("catg_addbtn_x", new TableInfo.Column("catg_addbtn_x", "INTEGER", true, 0, "0", 1));
        _columnsSetting.put("catg_addbtn_y", new TableInfo.Column("catg_addbtn_y", "INTEGER", true, 0, "0", 1));
        // month_start_day defaults to "1" here, just as DEFAULT 1 appears in the CREATE statement.
        _columnsSetting.put("month_start_day", new TableInfo.Column("month_start_day", "INTEGER", true, 0, "1", 1));
        final Set<TableInfo.ForeignKey> _foreignKeysSetting = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSetting = new TableInfo("setting", _columnsSetting, _foreignKeysSetting, _indicesSetting);
        final TableInfo _existingSetting = TableInfo.read(connection, "setting");
        if (!_infoSetting.equals(_existingSetting)) {
          return new RoomOpenDelegate.ValidationResult(false, "setting(com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity).\n"
                  + " Expected:\n" + _infoSetting + "\n"
                  + " Found:\n" + _existingSetting);
        }
        final Map<String, TableInfo.Column> _columnsSyncOperation = new HashMap<String, TableInfo.Column>(6);
        _columnsSyncOperation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSyncOperation.put("table_name", new TableInfo.Column("table_name", "TEXT", false, 0, null, 1));
        // rowid is declared NOT NULL without a default, so every log insert must supply it.
        _columnsSyncOperation.put("rowid", new TableInfo.Column("rowid", "INTEGER", true, 0, null, 1));
        _columnsSyncOperation.put("op", new TableInfo.Column("op", "TEXT", false, 0, null, 1));
        _columnsSyncOperation.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsSyncOperation.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysSyncOperation = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSyncOperation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncOperation = new TableInfo("sync_operation", _columnsSyncOperation, _foreignKeysSyncOperation, _indicesSyncOperation);
        final TableInfo _existingSyncOperation = TableInfo.read(connection, "sync_operation");
        if (!_infoSyncOperation.equals(_existingSyncOperation)) {
          return new RoomOpenDelegate.ValidationResult(false, "sync_operation(com.cysavel.zsp.DailyAccounting.persistence.entity.SyncOperationEntity).\n"
                  + " Expected:\n" + _infoSyncOperation + "\n"
                  + " Found:\n" + _existingSyncOperation);
        }
        // The schema is valid only when all six tables have matched, and no message is needed in
        // that case.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema declares no FTS shadow tables and no views.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Changes to any of these six tables are reported to observers registered with the tracker.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "account_books","category","daybook","passwd","setting","sync_operation");
  }

  @Override
  public Map getRequiredTypeConverters() {
    // Each DAO interface is mapped to the converter classes that its implementation's static
    // getRequiredConverters reports.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AccountBookDao.class, AccountBookDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DayBookDao.class, DayBookDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PasswordDao.class, PasswordDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SettingDao.class, SettingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SyncOperationDao.class, SyncOperationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    // The true flag marks these tables as having foreign keys, since category and daybook
    // reference account_books. Rows are removed from all six tables while the tables themselves
    // remain.
    super.performClear(true, "account_books", "category", "daybook", "passwd", "setting", "sync_operation");
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecsMap) {
    // No automatic migrations are supplied; each call returns a new empty list.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No specs are required for automatic migrations, so an empty set is returned.
    return new HashSet<>();
  }

  @Override
  public AccountBookDao accountBookDao() {
    // This is double-checked locking. The unlocked read serves every call after the first, and the
    // second null check inside the lock stops two threads that both saw null from each building an
    // instance.
    if (_accountBookDao != null) {
      return _accountBookDao;
    } else {
      synchronized(this) {
        if(_accountBookDao == null) {
          // The implementation is built once for this database object and then reused for its
          // lifetime.
          _accountBookDao = new AccountBookDaoImpl(this);
        }
        return _accountBookDao;
      }
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // Same once-only construction as accountBookDao, using _categoryDao as the cache.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          // CategoryDaoImpl receives this database as its constructor argument.
          _categoryDao = new CategoryDaoImpl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public DayBookDao daybookDao() {
    // Same once-only construction, using _daybookDao as the cache.
    if (_daybookDao != null) {
      return _daybookDao;
    } else {
      synchronized(this) {
        if(_daybookDao == null) {
          // DayBookDaoImpl receives this database as its constructor argument.
          _daybookDao = new DayBookDaoImpl(this);
        }
        return _daybookDao;
      }
    }
  }

  @Override
  public PasswordDao passwdDao() {
    // Same once-only construction, using _passwdDao as the cache.
    if (_passwdDao != null) {
      return _passwdDao;
    } else {
      synchronized(this) {
        if(_passwdDao == null) {
          // PasswordDaoImpl receives this database as its constructor argument.
          _passwdDao = new PasswordDaoImpl(this);
        }
        return _passwdDao;
      }
    }
  }

  @Override
  public SettingDao settingDao() {
    // Same once-only construction, using _settingDao as the cache.
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          // SettingDaoImpl receives this database as its constructor argument.
          _settingDao = new SettingDaoImpl(this);
        }
        return _settingDao;
      }
    }
  }

  @Override
  public SyncOperationDao syncOperationDao() {
    // Same once-only construction, using _syncOperationDao as the cache.
    if (_syncOperationDao != null) {
      return _syncOperationDao;
    } else {
      synchronized(this) {
        if(_syncOperationDao == null) {
          // SyncOperationDaoImpl receives this database as its constructor argument.
          _syncOperationDao = new SyncOperationDaoImpl(this);
        }
        return _syncOperationDao;
      }
    }
  }
}
