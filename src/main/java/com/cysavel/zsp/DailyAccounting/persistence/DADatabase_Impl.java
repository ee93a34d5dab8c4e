package com.cysavel.zsp.DailyAccounting.persistence;

import androidx.room.InvalidationTracker;
import androidx.room.b0_2;
import androidx.room.util.m_2;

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

import h1.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DADatabase_Impl extends DADatabase {
  // The DAO fields are volatile so that the unlocked null check in each getter sees a fully
  // constructed instance published by another thread.
  public volatile AccountBookDao _accountBookDao;

  public volatile CategoryDao _categoryDao;

  public volatile DayBookDao _daybookDao;

  public volatile PasswordDao _passwdDao;

  public volatile SettingDao _settingDao;

  public volatile SyncOperationDao _syncOperationDao;

  @Override
  public b0_2 m() {
    final b0_2 _openCallback = new b0_2(8, "f6a0639d48f9143f617d8c3973d537d7", "874ac8a0845bbad0c8f55379b5fd645d") {
      // Every statement uses IF NOT EXISTS, so a repeated run keeps existing tables and their
      // data.
      @Override
      public void a(final b_2 connection) {
        h1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `account_books` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `note` TEXT, `create_time` TEXT)");
        // category and daybook rows each belong to one account book through account_book_id. While
        // foreign keys are on, deleting the book deletes them too.
        h1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `category` TEXT, `account_book_id` INTEGER NOT NULL, FOREIGN KEY(`account_book_id`) REFERENCES `account_books`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A category name may appear only once per type within one account book, so inserting a
        // repeated (account_book_id, type, category) fails. SQLite treats NULLs as distinct in a
        // unique index, so rows with a null category never collide.
        h1.a_2.a(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_category_account_book_id_type_category` ON `category` (`account_book_id`, `type`, `category`)");
        h1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `daybook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `category` TEXT, `amount` REAL NOT NULL, `happen_date` TEXT, `note` TEXT, `account_book_id` INTEGER NOT NULL, `images` TEXT, FOREIGN KEY(`account_book_id`) REFERENCES `account_books`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        h1.a_2.a(connection, "CREATE INDEX IF NOT EXISTS `index_daybook_happen_date` ON `daybook` (`happen_date`)");
        h1.a_2.a(connection, "CREATE INDEX IF NOT EXISTS `index_daybook_category` ON `daybook` (`category`)");
        h1.a_2.a(connection, "CREATE INDEX IF NOT EXISTS `index_daybook_account_book_id` ON `daybook` (`account_book_id`)");
        h1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `passwd` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pwd` TEXT, `enable_fingerprint` INTEGER NOT NULL DEFAULT 0)");
        // Every setting column except the two sort columns has a NOT NULL default, so a row
        // inserted with only an id gets auto_backup 1, month_start_day 1 and zero positions.
        h1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `auto_backup` INTEGER NOT NULL DEFAULT 1, `voice_x` INTEGER NOT NULL DEFAULT 0, `voice_y` INTEGER NOT NULL DEFAULT 0, `detail_sort_col` TEXT, `detail_sort_order` TEXT, `catg_addbtn_x` INTEGER NOT NULL DEFAULT 0, `catg_addbtn_y` INTEGER NOT NULL DEFAULT 0, `month_start_day` INTEGER NOT NULL DEFAULT 1)");
        h1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `sync_operation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `table_name` TEXT, `rowid` INTEGER NOT NULL, `op` TEXT, `content` TEXT, `create_time` TEXT)");
        h1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same literal given as the first string to the constructor
        // above. The two are kept identical.
        h1.a_2.a(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f6a0639d48f9143f617d8c3973d537d7')");
      }

      @Override
      public void b(final b_2 connection) {
        // Only the six entity tables are dropped; room_master_table stays.
        h1.a_2.a(connection, "DROP TABLE IF EXISTS `account_books`");
        h1.a_2.a(connection, "DROP TABLE IF EXISTS `category`");
        h1.a_2.a(connection, "DROP TABLE IF EXISTS `daybook`");
        h1.a_2.a(connection, "DROP TABLE IF EXISTS `passwd`");
        h1.a_2.a(connection, "DROP TABLE IF EXISTS `setting`");
        h1.a_2.a(connection, "DROP TABLE IF EXISTS `sync_operation`");
      }

      @Override
      public void f(final b_2 connection) {
      }

      @Override
      public void g(final b_2 connection) {
        h1.a_2.a(connection, "PRAGMA foreign_keys = ON");
        DADatabase_Impl.this.J(connection);
      }

      @Override
      public void h(final b_2 connection) {
      }

      @Override
      public void i(final b_2 connection) {
        androidx.room.util.a_2.a(connection);
      }

      @Override
      public b0_2.a_2 j(final b_2 connection) {
        // Each table below is described column by column to mirror its CREATE statement in a().
        // Nullability, primary-key position and DEFAULT text must agree; for example,
        // enable_fingerprint carries "0" because its column says DEFAULT 0. Editing a CREATE
        // statement without the matching entry here makes the comparison for that table fail.
        final Map<String, m_2.a_2> _columnsAccountBooks = new HashMap<String, m_2.a_2>(4);
        _columnsAccountBooks.put("id", new m_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsAccountBooks.put("name", new m_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsAccountBooks.put("note", new m_2.a_2("note", "TEXT", false, 0, null, 1));
        _columnsAccountBooks.put("create_time", new m_2.a_2("create_time", "TEXT", false, 0, null, 1));
        final Set<m_2.c_2> _foreignKeysAccountBooks = new HashSet<m_2.c_2>(0);
        final Set<m_2.d_2> _indicesAccountBooks = new HashSet<m_2.d_2>(0);
        final m_2 _infoAccountBooks = new m_2("account_books", _columnsAccountBooks, _foreignKeysAccountBooks, _indicesAccountBooks);
        final m_2 _existingAccountBooks = m_2.a(connection, "account_books");
        // Tables are compared in order, and the first mismatch returns at once, so later tables
        // are not checked. The message carries both the expected and the found description.
        if (!_infoAccountBooks.equals(_existingAccountBooks)) {
          return new b0_2.a_2(false, "account_books(com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity).\n"
                  + " Expected:\n" + _infoAccountBooks + "\n"
                  + " Found:\n" + _existingAccountBooks);
        }
        final Map<String, m_2.a_2> _columnsCategory = new HashMap<String, m_2.a_2>(4);
        _columnsCategory.put("id", new m_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsCategory.put("type", new m_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("category", new m_2.a_2("category", "TEXT", false, 0, null, 1));
        _columnsCategory.put("account_book_id", new m_2.a_2("account_book_id", "INTEGER", true, 0, null, 1));
        final Set<m_2.c_2> _foreignKeysCategory = new HashSet<m_2.c_2>(1);
        // The arguments follow the SQL clause: the referenced table, the ON DELETE action, the ON
        // UPDATE action, then the child and parent columns.
        _foreignKeysCategory.add(new m_2.c_2("account_books", "CASCADE", "NO ACTION", Arrays.asList("account_book_id"), Arrays.asList("id")));
        final Set<m_2.d_2> _indicesCategory = new HashSet<m_2.d_2>(1);
        // true marks the index as unique, matching CREATE UNIQUE INDEX. The daybook indices below
        // pass false because theirs are plain indices.
        _indicesCategory.add(new m_2.d_2("index_category_account_book_id_type_category", true, Arrays.asList("account_book_id", "type", "category"), Arrays.asList("ASC", "ASC", "ASC")));
        final m_2 _infoCategory = new m_2("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final m_2 _existingCategory = m_2.a(connection, "category");
        if (!_infoCategory.equals(_existingCategory)) {
          return new b0_2.a_2(false, "category(com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        final Map<String, m_2.a_2> _columnsDaybook = new HashMap<String, m_2.a_2>(8);
        _columnsDaybook.put("id", new m_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsDaybook.put("type", new m_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsDaybook.put("category", new m_2.a_2("category", "TEXT", false, 0, null, 1));
        _columnsDaybook.put("amount", new m_2.a_2("amount", "REAL", true, 0, null, 1));
        _columnsDaybook.put("happen_date", new m_2.a_2("happen_date", "TEXT", false, 0, null, 1));
        _columnsDaybook.put("note", new m_2.a_2("note", "TEXT", false, 0, null, 1));
        _columnsDaybook.put("account_book_id", new m_2.a_2("account_book_id", "INTEGER", true, 0, null, 1));
        _columnsDaybook.put("images", new m_2.a_2("images", "TEXT", false, 0, null, 1));
        final Set<m_2.c_2> _foreignKeysDaybook = new HashSet<m_2.c_2>(1);
        _foreignKeysDaybook.add(new m_2.c_2("account_books", "CASCADE", "NO ACTION", Arrays.asList("account_book_id"), Arrays.asList("id")));
        final Set<m_2.d_2> _indicesDaybook = new HashSet<m_2.d_2>(3);
        _indicesDaybook.add(new m_2.d_2("index_daybook_happen_date", false, Arrays.asList("happen_date"), Arrays.asList("ASC")));
        _indicesDaybook.add(new m_2.d_2("index_daybook_category", false, Arrays.asList("category"), Arrays.asList("ASC")));
        _indicesDaybook.add(new m_2.d_2("index_daybook_account_book_id", false, Arrays.asList("account_book_id"), Arrays.asList("ASC")));
        final m_2 _infoDaybook = new m_2("daybook", _columnsDaybook, _foreignKeysDaybook, _indicesDaybook);
        final m_2 _existingDaybook = m_2.a(connection, "daybook");
        if (!_infoDaybook.equals(_existingDaybook)) {
          return new b0_2.a_2(false, "daybook(com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity).\n"
                  + " Expected:\n" + _infoDaybook + "\n"
                  + " Found:\n" + _existingDaybook);
        }
        final Map<String, m_2.a_2> _columnsPasswd = new HashMap<String, m_2.a_2>(3);
        _columnsPasswd.put("id", new m_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsPasswd.put("pwd", new m_2.a_2("pwd", "TEXT", false, 0, null, 1));
        _columnsPasswd.put("enable_fingerprint", new m_2.a_2("enable_fingerprint", "INTEGER", true, 0, "0", 1));
        final Set<m_2.c_2> _foreignKeysPasswd = new HashSet<m_2.c_2>(0);
        final Set<m_2.d_2> _indicesPasswd = new HashSet<m_2.d_2>(0);
        final m_2 _infoPasswd = new m_2("passwd", _columnsPasswd, _foreignKeysPasswd, _indicesPasswd);
        final m_2 _existingPasswd = m_2.a(connection, "passwd");
        if (!_infoPasswd.equals(_existingPasswd)) {
          return new b0_2.a_2(false, "passwd(com.cysavel.zsp.DailyAccounting.persistence.entity.PasswordEntity).\n"
                  + " Expected:\n" + _infoPasswd + "\n"
                  + " Found:\n" + _existingPasswd);
        }
        final Map<String, m_2.a_2> _columnsSetting = new HashMap<String, m_2.a_2>(9);
        _columnsSetting.put("id", new m_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSetting.put("auto_backup", new m_2.a_2("auto_backup", "INTEGER", true, 0, "1", 1));
        _columnsSetting.put("voice_x", new m_2.a_2("voice_x", "INTEGER", true, 0, "0", 1));
        _columnsSetting.put("voice_y", new m_2.a_2("voice_y", "INTEGER", true, 0, "0", 1));
        _columnsSetting.put("detail_sort_col", new m_2.a_2("detail_sort_col", "TEXT", false, 0, null, 1));
        _columnsSetting.put("detail_sort_order", new m_2.a_2("detail_sort_order", "TEXT", false, 0, null, 1));
        _columnsSetting.put("catg_addbtn_x", new m_2.a_2("catg_addbtn_x", "INTEGER", true, 0, "0", 1));
        _columnsSetting.put("catg_addbtn_y", new m_2.a_2("catg_addbtn_y", "INTEGER", true, 0, "0", 1));
        _columnsSetting.put("month_start_day", new m_2.a_2("month_start_day", "INTEGER", true, 0, "1", 1));
        final Set<m_2.c_2> _foreignKeysSetting = new HashSet<m_2.c_2>(0);
        final Set<m_2.d_2> _indicesSetting = new HashSet<m_2.d_2>(0);
        final m_2 _infoSetting = new m_2("setting", _columnsSetting, _foreignKeysSetting, _indicesSetting);
        final m_2 _existingSetting = m_2.a(connection, "setting");
        if (!_infoSetting.equals(_existingSetting)) {
          return new b0_2.a_2(false, "setting(com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity).\n"
                  + " Expected:\n" + _infoSetting + "\n"
                  + " Found:\n" + _existingSetting);
        }
        final Map<String, m_2.a_2> _columnsSyncOperation = new HashMap<String, m_2.a_2>(6);
        _columnsSyncOperation.put("id", new m_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSyncOperation.put("table_name", new m_2.a_2("table_name", "TEXT", false, 0, null, 1));
        _columnsSyncOperation.put("rowid", new m_2.a_2("rowid", "INTEGER", true, 0, null, 1));
        _columnsSyncOperation.put("op", new m_2.a_2("op", "TEXT", false, 0, null, 1));
        _columnsSyncOperation.put("content", new m_2.a_2("content", "TEXT", false, 0, null, 1));
        _columnsSyncOperation.put("create_time", new m_2.a_2("create_time", "TEXT", false, 0, null, 1));
        final Set<m_2.c_2> _foreignKeysSyncOperation = new HashSet<m_2.c_2>(0);
        final Set<m_2.d_2> _indicesSyncOperation = new HashSet<m_2.d_2>(0);
        final m_2 _infoSyncOperation = new m_2("sync_operation", _columnsSyncOperation, _foreignKeysSyncOperation, _indicesSyncOperation);
        final m_2 _existingSyncOperation = m_2.a(connection, "sync_operation");
        if (!_infoSyncOperation.equals(_existingSyncOperation)) {
          return new b0_2.a_2(false, "sync_operation(com.cysavel.zsp.DailyAccounting.persistence.entity.SyncOperationEntity).\n"
                  + " Expected:\n" + _infoSyncOperation + "\n"
                  + " Found:\n" + _existingSyncOperation);
        }
        return new b0_2.a_2(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  public InvalidationTracker l() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here are watched for changes. A new table must be added to this list
    // as well as to the create, drop and check steps.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "account_books","category","daybook","passwd","setting","sync_operation");
  }

  @Override
  public Map z() {
    // Maps each DAO interface to the converter list reported by its implementation. Every DAO
    // getter below has a matching entry.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AccountBookDao.class, AccountBookDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDaoImpl.emptyList());
    _typeConvertersMap.put(DayBookDao.class, DayBookDaoImpl.emptyList());
    _typeConvertersMap.put(PasswordDao.class, PasswordDaoImpl.emptyList());
    _typeConvertersMap.put(SettingDao.class, SettingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SyncOperationDao.class, SyncOperationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public List p(final Map autoMigrationSpecsMap) {
    // Returns a fresh empty list on every call, whatever map is passed in.
    return new ArrayList<>();
  }

  @Override
  public Set w() {
    // Returns a fresh empty set on every call.
    return new HashSet<>();
  }

  // Double-checked lazy creation keeps at most one AccountBookDaoImpl per database instance. All
  // six getters lock on this same object, so first-time creation of different DAOs happens one at
  // a time.
  @Override
  public AccountBookDao accountBookDao() {
    if (_accountBookDao != null) {
      return _accountBookDao;
    } else {
      synchronized(this) {
        if(_accountBookDao == null) {
          _accountBookDao = new AccountBookDaoImpl(this);
        }
        return _accountBookDao;
      }
    }
  }

  // Uses the same lazy single-instance pattern as accountBookDao().
  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDaoImpl(this);
        }
        return _categoryDao;
      }
    }
  }

  // Uses the same lazy single-instance pattern as accountBookDao().
  @Override
  public DayBookDao daybookDao() {
    if (_daybookDao != null) {
      return _daybookDao;
    } else {
      synchronized(this) {
        if(_daybookDao == null) {
          _daybookDao = new DayBookDaoImpl(this);
        }
        return _daybookDao;
      }
    }
  }

  // Uses the same lazy single-instance pattern as accountBookDao().
  @Override
  public PasswordDao passwdDao() {
    if (_passwdDao != null) {
      return _passwdDao;
    } else {
      synchronized(this) {
        if(_passwdDao == null) {
          _passwdDao = new PasswordDaoImpl(this);
        }
        return _passwdDao;
      }
    }
  }

  // Uses the same lazy single-instance pattern as accountBookDao().
  @Override
  public SettingDao settingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new SettingDaoImpl(this);
        }
        return _settingDao;
      }
    }
  }

  // Uses the same lazy single-instance pattern as accountBookDao().
  @Override
  public SyncOperationDao syncOperationDao() {
    if (_syncOperationDao != null) {
      return _syncOperationDao;
    } else {
      synchronized(this) {
        if(_syncOperationDao == null) {
          _syncOperationDao = new SyncOperationDaoImpl(this);
        }
        return _syncOperationDao;
      }
    }
  }
}
