/*
 * Reads and writes rows of the category table through Room. Each blocking method wraps its SQL in
 * DBUtil.performBlocking: writes run inside a transaction and reads run read-only.
 * observeCategories instead hands its query to the invalidation tracker, so its LiveData
 * re-queries whenever the category table changes. The four statement adapters built in the
 * constructor hold the SQL and column bindings for entity-level insert, insert-or-replace, delete
 * and update, and the __...OnConnection helpers apply them to the connection that performBlocking
 * opens. Query results become CategoryEntity objects with columns looked up by name, while
 * getCategoryStats reads the daybook table into CategoryStat by position.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.SQLiteStatementUtil;

import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import model.CategoryStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CategoryDaoImpl implements CategoryDao {
  /**
   * Database passed to every performBlocking call; its invalidation tracker also drives
   * observeCategories.
   */
  public final RoomDatabase __db;

  public final EntityInsertAdapter __insertAdapter;

  /**
   * Used only by insertAll; unlike __insertAdapter, it overwrites a row whose key already exists
   * instead of skipping it.
   */
  public final EntityInsertAdapter __insertOrReplaceAdapter;

  public final EntityDeleteOrUpdateAdapter __deleteAdapter;

  public final EntityDeleteOrUpdateAdapter __updateAdapter;

  public CategoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertAdapter() {
      @Override
      public void bind(SQLiteStatement statement, Object item) {
        bind(statement, (CategoryEntity) item);
      }

      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL, so a new entity with id 0 does not store 0 as its key
        // and SQLite can assign one; OR IGNORE skips a row that breaks a constraint, such as an
        // existing id, without raising an error.
        return "INSERT OR IGNORE INTO `category` (`id`,`type`,`category`,`account_book_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      // Binds the entity's columns to the insert statement.
      public void bind(final SQLiteStatement statement, final CategoryEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getType());
        // bindText takes a non-null string, so a missing category is written as SQL NULL instead.
        if (entity.getCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getCategory());
        }
        statement.bindLong(4, entity.getAccountBookId());
      }
    };
    this.__insertOrReplaceAdapter = new EntityInsertAdapter() {
      @Override
      public void bind(SQLiteStatement statement, Object item) {
        bind(statement, (CategoryEntity) item);
      }

      @Override
      public String createQuery() {
        // Same bindings as the insert adapter; OR REPLACE removes any existing row that conflicts,
        // for example on the same id, and stores this one in its place.
        return "INSERT OR REPLACE INTO `category` (`id`,`type`,`category`,`account_book_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      public void bind(final SQLiteStatement statement, final CategoryEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getType());
        if (entity.getCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getCategory());
        }
        statement.bindLong(4, entity.getAccountBookId());
      }
    };
    this.__deleteAdapter = new EntityDeleteOrUpdateAdapter() {
      @Override
      public void bind(SQLiteStatement statement, Object item) {
        bind(statement, (CategoryEntity) item);
      }

      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed entity do not affect which row
        // is deleted.
        return "DELETE FROM `category` WHERE `id` = ?";
      }

      public void bind(final SQLiteStatement statement, final CategoryEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapter = new EntityDeleteOrUpdateAdapter() {
      @Override
      public void bind(SQLiteStatement statement, Object item) {
        bind(statement, (CategoryEntity) item);
      }

      @Override
      public String createQuery() {
        // The id is bound twice: position 1 rewrites it to the same value and position 5 selects
        // the row, so an entity whose id is not in the table changes nothing; OR ABORT stops the
        // statement on a constraint violation.
        return "UPDATE OR ABORT `category` SET `id` = ?,`type` = ?,`category` = ?,`account_book_id` = ? WHERE `id` = ?";
      }

      public void bind(final SQLiteStatement statement, final CategoryEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getType());
        if (entity.getCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getCategory());
        }
        statement.bindLong(4, entity.getAccountBookId());
        statement.bindLong(5, entity.getId());
      }
    };
  }

  @Override
  public long insert(final CategoryEntity category) {
    // The flags mean not read-only and inside a transaction, as in update, delete, insertAll and
    // the other writes below; the id comes from the insert adapter.
    return androidx.room.util.DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertOnConnection(category, _connection);
    });
  }

  @Override
  public int update(final CategoryEntity category) {
    // Returns the changed-row count the update adapter reports for the row matched by the entity's
    // id.
    return androidx.room.util.DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __updateOnConnection(category, _connection);
    });
  }

  @Override
  public int delete(final CategoryEntity category) {
    return androidx.room.util.DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __deleteOnConnection(category, _connection);
    });
  }

  @Override
  public long[] insertAll(final List<CategoryEntity> categories) {
    // Returns one id per entity in the list, taken from the insert-or-replace adapter.
    return androidx.room.util.DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAllOnConnection(categories, _connection);
    });
  }

  @Override
  public CategoryEntity[] getAll() {
    // Read-only with no transaction; the statement is closed in finally even when a column lookup
    // throws.
    return androidx.room.util.DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM category";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Positions are found by name because SELECT * leaves the column order to the table;
        // getColumnIndexOrThrow fails before any row is read if a column is absent.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfAccountBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account_book_id");
        final List<CategoryEntity> _result = new ArrayList<CategoryEntity>();
        while (_stmt.step()) {
          final int _tmpType;
          // Stored integers are narrowed from long to int; a value outside the int range would
          // wrap.
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          final int _tmpAccountBookId;
          _tmpAccountBookId = (int) (_stmt.getLong(_columnIndexOfAccountBookId));
          // The constructor takes only type, category and account book id, so the id is assigned
          // afterwards through setId.
          final CategoryEntity _item = new CategoryEntity(_tmpType,_tmpCategory,_tmpAccountBookId);
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          _item.setId(_tmpId);
          _result.add(_item);
        }
        // An empty table yields an empty array, not null.
        return _result.toArray(new CategoryEntity[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int deleteAll() {
    return androidx.room.util.DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM category";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        // The changed-row count read from the connection after the step is returned as the number
        // of rows removed, for example 0 on an empty table.
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int updateCategoryStatus(final int type, final String category, final int accountBookId) {
    // Counts the category rows that match all three values; a null category is bound as NULL, and
    // since = NULL is never true in SQL the count is then 0.
    final String _sql = "SELECT count(*) FROM category WHERE type=? AND category = ? AND account_book_id = ?";
    return androidx.room.util.DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 2;
        if (category == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, category);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, accountBookId);
        final int _result;
        // count(*) always produces one row, so the else branch only guards against an empty result
        // and reports 0.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else  {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public CategoryStat[] getCategoryStats() {
    return androidx.room.util.DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Reads the daybook table, not category: GROUP BY keeps one row per distinct type, category
      // and account book, so three entries sharing all three values give a single CategoryStat.
      final String _sql = "SELECT type, category, account_book_id FROM daybook GROUP BY type, category, account_book_id";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<CategoryStat> _result = new ArrayList<CategoryStat>();
        while (_stmt.step()) {
          final CategoryStat _item;
          _item = new CategoryStat();
          // Columns are read by position 0 to 2, matching the order of the SELECT list.
          _item.type = (int) (_stmt.getLong(0));
          if (_stmt.isNull(1)) {
            _item.category = null;
          } else {
            _item.category = _stmt.getText(1);
          }
          _item.accountBookId = (int) (_stmt.getLong(2));
          _result.add(_item);
        }
        return _result.toArray(new CategoryStat[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<List<CategoryEntity>> observeCategories(final int accountBookId, final int type) {
    final String _sql = "SELECT * FROM category WHERE account_book_id = ? AND type=?";
    // The query runs when the LiveData is observed and again each time the tracker reports a
    // change to the category table; the false flag runs it outside a transaction.
    return this.__db.getInvalidationTracker().createLiveData(new String[] {"category"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountBookId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, type);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfAccountBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account_book_id");
        final List<CategoryEntity> _result = new ArrayList<CategoryEntity>();
        while (_stmt.step()) {
          final int _tmpType;
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          final int _tmpAccountBookId;
          _tmpAccountBookId = (int) (_stmt.getLong(_columnIndexOfAccountBookId));
          final CategoryEntity _item = new CategoryEntity(_tmpType,_tmpCategory,_tmpAccountBookId);
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          _item.setId(_tmpId);
          _result.add(_item);
        }
        // Returns the list itself rather than an array, matching the LiveData element type.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int updateCategoryDetails(final int type, final String previousDetail,
      final String newDetail, final int accountBookId) {
    return androidx.room.util.DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Rewrites the category text on every matching row; a null previousDetail matches no row,
      // because category = NULL is never true, and 0 is returned.
      final String _sql = "UPDATE category SET category = ? WHERE type = ? AND category = ? AND account_book_id = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Positions follow the SQL text: the new value comes first, then the three filter values.
        if (newDetail == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, newDetail);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 3;
        if (previousDetail == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, previousDetail);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, accountBookId);
        _stmt.step();
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int updateCategoryOrder(final int type, final String detail, final int accountBookId) {
    return androidx.room.util.DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Removes every category row matching type, detail and account book and returns how many
      // went; two rows sharing the same three values are both deleted and 2 is returned.
      final String _sql = "DELETE FROM category WHERE type = ? AND category = ? AND account_book_id = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 2;
        if (detail == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, detail);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, accountBookId);
        _stmt.step();
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<CategoryEntity> getCategoryList() {
    // Keeps only category rows whose account_book_id has no row with that id in account_books.
    final String _sql = "SELECT * FROM category WHERE NOT EXISTS (SELECT * FROM account_books WHERE account_books.id = category.account_book_id)";
    return androidx.room.util.DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfAccountBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account_book_id");
        final List<CategoryEntity> _result = new ArrayList<CategoryEntity>();
        while (_stmt.step()) {
          final int _tmpType;
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          final int _tmpAccountBookId;
          _tmpAccountBookId = (int) (_stmt.getLong(_columnIndexOfAccountBookId));
          final CategoryEntity _item = new CategoryEntity(_tmpType,_tmpCategory,_tmpAccountBookId);
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          _item.setId(_tmpId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  public static List getRequiredConverters() {
    // No type converters are needed, since every column maps to a long, int or String.
    return Collections.EMPTY_LIST;
  }

  /**
   * Runs on the connection opened by the caller's performBlocking, so the insert joins that
   * transaction; the id is boxed to Long for the lambda's return.
   */
  public final Long __insertOnConnection(final CategoryEntity category,
      final SQLiteConnection _connection) {
    return __insertAdapter.insertAndReturnId(_connection, category);
  }

  public final long[] __insertAllOnConnection(final List<CategoryEntity> categories,
      final SQLiteConnection _connection) {
    return __insertOrReplaceAdapter.insertAndReturnIdsArray(_connection, categories);
  }

  public final Integer __updateOnConnection(final CategoryEntity category,
      final SQLiteConnection _connection) {
    // Returns the changed-row count reported by the adapter, 0 when no row has the entity's id.
    return __updateAdapter.handle(_connection, category);
  }

  public final Integer __deleteOnConnection(final CategoryEntity category,
      final SQLiteConnection _connection) {
    return __deleteAdapter.handle(_connection, category);
  }
}
