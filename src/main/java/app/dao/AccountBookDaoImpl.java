/*
 * Implements AccountBookDao with Room's connection API on the account_books table. The constructor
 * builds four entity adapters, each pairing a fixed SQL string with a bind method that maps an
 * AccountBookEntity's id, name, note and create time to positional parameters. The public write
 * methods pass the matching *Internal helper to DBUtil.performBlocking, which runs it inside a
 * write transaction. Reads prepare a statement, step through the rows, map columns by name into
 * new entities and close the statement in finally. Create time crosses the boundary as text
 * through DateConverter in both directions.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;

import converter.DateConverter;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AccountBookDaoImpl implements AccountBookDao {
  /**
   * Source of every connection: the blocking calls borrow one through DBUtil.performBlocking, and
   * observeAccountBooks goes through its invalidation tracker.
   */
  public final RoomDatabase database;

  /**
   * Only insertAccountBook uses this adapter; OR IGNORE leaves an existing row with a clashing key
   * untouched instead of failing the statement.
   */
  public final EntityInsertAdapter<AccountBookEntity> insertIgnoreAdapter;

  /**
   * Used by insertAll; OR REPLACE removes any row whose key clashes and writes the new values, so
   * importing a book with an existing id overwrites that row.
   */
  public final EntityInsertAdapter<AccountBookEntity> insertReplaceAdapter;

  /**
   * Matches by primary key alone; only the entity's id is bound, so its other fields have no
   * effect on which row is deleted.
   */
  public final EntityDeleteOrUpdateAdapter<AccountBookEntity> deleteAdapter;

  /**
   * Rewrites every column of the row whose id equals the entity's id; OR ABORT makes a constraint
   * clash fail the statement.
   */
  public final EntityDeleteOrUpdateAdapter<AccountBookEntity> updateAdapter;

  public AccountBookDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertIgnoreAdapter = new EntityInsertAdapter<AccountBookEntity>() {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so with an integer primary key SQLite chooses the key
        // for a new entity, while a nonzero id such as 7 is inserted as 7.
        return "INSERT OR IGNORE INTO `account_books` (`id`,`name`,`note`,`create_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement,
          final AccountBookEntity entity) {
        // Parameter positions follow the column list in createQuery: 1 id, 2 name, 3 note, 4
        // create_time; changing one side without the other shifts every value into the wrong
        // column.
        statement.bindLong(1, entity.getId());
        // Null strings are bound explicitly as SQL NULL because bindText takes a non-null String.
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getNote() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNote());
        }
        final String _tmp;
        // The date is converted to text before binding; a null result is stored as NULL.
        _tmp = DateConverter.dateToString(entity.getCreateTime());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp);
        }
      }
    };
    this.insertReplaceAdapter = new EntityInsertAdapter<AccountBookEntity>() {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `account_books` (`id`,`name`,`note`,`create_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement,
          final AccountBookEntity entity) {
        // Binding is identical to insertIgnoreAdapter; only the conflict clause in the SQL
        // differs.
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getNote() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNote());
        }
        final String _tmp;
        _tmp = DateConverter.dateToString(entity.getCreateTime());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp);
        }
      }
    };
    this.deleteAdapter = new EntityDeleteOrUpdateAdapter<AccountBookEntity>() {
      @Override
      public String createQuery() {
        return "DELETE FROM `account_books` WHERE `id` = ?";
      }

      @Override
      public void bind(final SQLiteStatement statement,
          final AccountBookEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeleteOrUpdateAdapter<AccountBookEntity>() {
      @Override
      public String createQuery() {
        // The id appears twice, as parameter 1 for the new value and parameter 5 for the WHERE
        // match, both from the same getId, so this adapter never changes a row's key.
        return "UPDATE OR ABORT `account_books` SET `id` = ?,`name` = ?,`note` = ?,`create_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SQLiteStatement statement,
          final AccountBookEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getNote() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNote());
        }
        final String _tmp;
        _tmp = DateConverter.dateToString(entity.getCreateTime());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp);
        }
        // Binds the WHERE id; when no row has it, the update changes nothing and reports 0.
        statement.bindLong(5, entity.getId());
      }
    };
  }

  /**
   * Room reads this list; it is empty because DateConverter is called statically in the adapters
   * and the row mapping.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertAccountBook(final AccountBookEntity book) {
    // Arguments false and true request a write connection inside a transaction; the Long row id
    // from the helper is unboxed on return.
    return DBUtil.performBlocking(database, false, true, (__connection) -> {
      return insertAccountBookInternal(book, __connection);
    });
  }

  @Override
  public void insertAll(final List<AccountBookEntity> list) {
    // The helper returns null only because the block must produce a value; the whole list is
    // written in one transaction, so an exception on any element rolls back the rest.
    DBUtil.performBlocking(database, false, true, (__connection) -> {
      return insertAllInternal(list, __connection);
    });
  }

  @Override
  public LiveData<List<AccountBookEntity>> observeAccountBooks() {
    final String _sql = "SELECT * FROM account_books";
    // The LiveData reruns this query whenever account_books is reported changed while the LiveData
    // is observed; false means the query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"account_books"}, false, __connection -> {
          final SQLiteStatement _stmt = __connection.prepare(_sql);
          try {
            // Columns are found by name, so the mapping holds whatever order SELECT * returns them
            // in; a missing column throws.
            final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            final int _columnIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
            final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "create_time");
            final List<AccountBookEntity> _result = new ArrayList<AccountBookEntity>();
            while (_stmt.step()) {
              final AccountBookEntity _item;
              _item = new AccountBookEntity();
              final int _tmpId;
              // The cast keeps the low 32 bits, so a stored value beyond int range wraps, e.g.
              // 2147483648 becomes -2147483648.
              _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
              _item.setId(_tmpId);
              final String _tmpName;
              if (_stmt.isNull(_columnIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _stmt.getText(_columnIndexOfName);
              }
              _item.setName(_tmpName);
              final String _tmpNote;
              if (_stmt.isNull(_columnIndexOfNote)) {
                _tmpNote = null;
              } else {
                _tmpNote = _stmt.getText(_columnIndexOfNote);
              }
              _item.setNote(_tmpNote);
              final String _tmp;
              if (_stmt.isNull(_columnIndexOfCreateTime)) {
                _tmp = null;
              } else {
                _tmp = _stmt.getText(_columnIndexOfCreateTime);
              }
              // create_time is read as text and passed to DateConverter, with null passed when the
              // column is NULL.
              _item.setCreateTime(DateConverter.stringToDate(_tmp));
              _result.add(_item);
            }
            // An empty table yields an empty list, not null.
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public int updateAccountBook(final AccountBookEntity book) {
    // Returns the number of rows changed: 1 when a row with the book's id exists and is updated, 0
    // when none matches.
    return DBUtil.performBlocking(database, false, true, (__connection) -> {
      return updateAccountBookInternal(book, __connection);
    });
  }

  @Override
  public int deleteAccountBook(final AccountBookEntity book) {
    // Deletes by id only and returns how many rows went, 0 when the id is absent.
    return DBUtil.performBlocking(database, false, true, (__connection) -> {
      return deleteAccountBookInternal(book, __connection);
    });
  }

  @Override
  public List<AccountBookEntity> getAll() {
    final String _sql = "SELECT * FROM account_books";
    // Read-only, without a transaction; the calling thread blocks until all rows are mapped. The
    // mapping mirrors observeAccountBooks, so a column change must be made in both.
    return DBUtil.performBlocking(database, true, false, __connection -> {
          final SQLiteStatement _stmt = __connection.prepare(_sql);
          try {
            final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            final int _columnIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
            final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "create_time");
            final List<AccountBookEntity> _result = new ArrayList<AccountBookEntity>();
            while (_stmt.step()) {
              final AccountBookEntity _item;
              _item = new AccountBookEntity();
              final int _tmpId;
              _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
              _item.setId(_tmpId);
              final String _tmpName;
              if (_stmt.isNull(_columnIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _stmt.getText(_columnIndexOfName);
              }
              _item.setName(_tmpName);
              final String _tmpNote;
              if (_stmt.isNull(_columnIndexOfNote)) {
                _tmpNote = null;
              } else {
                _tmpNote = _stmt.getText(_columnIndexOfNote);
              }
              _item.setNote(_tmpNote);
              final String _tmp;
              if (_stmt.isNull(_columnIndexOfCreateTime)) {
                _tmp = null;
              } else {
                _tmp = _stmt.getText(_columnIndexOfCreateTime);
              }
              _item.setCreateTime(DateConverter.stringToDate(_tmp));
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public List<Integer> getAccountBookIds() {
    // Only id is selected, so column 0 is read directly without a name lookup.
    final String _sql = "SELECT id FROM account_books";
    return DBUtil.performBlocking(database, true, false, __connection -> {
          final SQLiteStatement _stmt = __connection.prepare(_sql);
          try {
            final List<Integer> _result = new ArrayList<Integer>();
            while (_stmt.step()) {
              final Integer _item;
              // A NULL id becomes a null element rather than being skipped, so the list length
              // equals the row count.
              if (_stmt.isNull(0)) {
                _item = null;
              } else {
                _item = (int) (_stmt.getLong(0));
              }
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public String getAccountBookName(final int id) {
    // Only the first matching row is read; any further matches are ignored.
    final String _sql = "SELECT name FROM account_books where id = ?";
    return DBUtil.performBlocking(database, true, false, __connection -> {
          final SQLiteStatement _stmt = __connection.prepare(_sql);
          try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            final String _result;
            // An absent id and a stored NULL name both produce null, so the result alone does not
            // show which case occurred.
            if (_stmt.step()) {
              if (_stmt.isNull(0)) {
                _result = null;
              } else {
                _result = _stmt.getText(0);
              }
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _stmt.close();
          }
        });
  }

  @Override
  public int deleteAll() {
    final String _sql = "DELETE FROM account_books";
    return DBUtil.performBlocking(database, false, true, __connection -> {
          final SQLiteStatement _stmt = __connection.prepare(_sql);
          try {
            // step executes the DELETE; getTotalChangedRows then reads the connection's change
            // count, giving the rows removed, 0 on an empty table.
            _stmt.step();
            return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(__connection);
          } finally {
            _stmt.close();
          }
        });
  }

  /**
   * Expects the connection that performBlocking opened inside insertAccountBook's transaction.
   */
  public final Long insertAccountBookInternal(final AccountBookEntity book,
      SQLiteConnection _connection) {
    final long _result = insertIgnoreAdapter.insertAndReturnId(_connection, book);
    return _result;
  }

  /**
   * Writes each list element through the replace adapter on the caller's connection; an empty list
   * writes nothing.
   */
  public final Object insertAllInternal(final List<AccountBookEntity> list,
      SQLiteConnection _connection) {
    insertReplaceAdapter.insert(_connection, list);
    return null;
  }

  /**
   * Returns the changed-row count from the update adapter, boxed to fit the block's result type.
   */
  public final Integer updateAccountBookInternal(final AccountBookEntity book,
      SQLiteConnection _connection) {
    final int _total = updateAdapter.handle(_connection, book);
    return _total;
  }

  /**
   * Returns the deleted-row count from the delete adapter, boxed to fit the block's result type.
   */
  public final Integer deleteAccountBookInternal(final AccountBookEntity book,
      SQLiteConnection _connection) {
    final int _total = deleteAdapter.handle(_connection, book);
    return _total;
  }
}
