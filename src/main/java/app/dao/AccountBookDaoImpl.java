package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.f_2;
import androidx.room.g_2;
import androidx.room.util.a_2;
import androidx.room.util.h_2;

import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;

import converter.DateConverter;

import h1.b_2;
import h1.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AccountBookDaoImpl implements AccountBookDao {
  public final RoomDatabase database;

  public final g_2<AccountBookEntity> insertIgnoreAdapter;

  public final g_2<AccountBookEntity> insertReplaceAdapter;

  public final f_2<AccountBookEntity> deleteAdapter;

  public final f_2<AccountBookEntity> updateAdapter;

  public AccountBookDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertIgnoreAdapter = new g_2<AccountBookEntity>() {
      @Override
      public String b() {
        // OR IGNORE: insertAccountBook leaves an existing book with the same id untouched. An id
        // of 0 is sent as NULL via nullif, not as 0.
        return "INSERT OR IGNORE INTO `account_books` (`id`,`name`,`note`,`create_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void a(final d_2 statement,
          final AccountBookEntity entity) {
        statement.b(1, entity.getId());
        if (entity.getName() == null) {
          statement.d(2);
        } else {
          statement.F(2, entity.getName());
        }
        if (entity.getNote() == null) {
          statement.d(3);
        } else {
          statement.F(3, entity.getNote());
        }
        final String _tmp;
        _tmp = DateConverter.dateToString(entity.getCreateTime());
        if (_tmp == null) {
          statement.d(4);
        } else {
          statement.F(4, _tmp);
        }
      }
    };
    this.insertReplaceAdapter = new g_2<AccountBookEntity>() {
      @Override
      public String b() {
        // OR REPLACE: insertAll overwrites any book whose id is already stored.
        return "INSERT OR REPLACE INTO `account_books` (`id`,`name`,`note`,`create_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void a(final d_2 statement,
          final AccountBookEntity entity) {
        statement.b(1, entity.getId());
        if (entity.getName() == null) {
          statement.d(2);
        } else {
          statement.F(2, entity.getName());
        }
        if (entity.getNote() == null) {
          statement.d(3);
        } else {
          statement.F(3, entity.getNote());
        }
        final String _tmp;
        _tmp = DateConverter.dateToString(entity.getCreateTime());
        if (_tmp == null) {
          statement.d(4);
        } else {
          statement.F(4, _tmp);
        }
      }
    };
    this.deleteAdapter = new f_2<AccountBookEntity>() {
      @Override
      public String b() {
        // Only the id identifies the row to delete.
        return "DELETE FROM `account_books` WHERE `id` = ?";
      }

      @Override
      public void a(final d_2 statement,
          final AccountBookEntity entity) {
        statement.b(1, entity.getId());
      }
    };
    this.updateAdapter = new f_2<AccountBookEntity>() {
      @Override
      public String b() {
        // OR ABORT: a constraint failure stops this update instead of replacing rows.
        return "UPDATE OR ABORT `account_books` SET `id` = ?,`name` = ?,`note` = ?,`create_time` = ? WHERE `id` = ?";
      }

      @Override
      public void a(final d_2 statement,
          final AccountBookEntity entity) {
        statement.b(1, entity.getId());
        if (entity.getName() == null) {
          statement.d(2);
        } else {
          statement.F(2, entity.getName());
        }
        if (entity.getNote() == null) {
          statement.d(3);
        } else {
          statement.F(3, entity.getNote());
        }
        final String _tmp;
        _tmp = DateConverter.dateToString(entity.getCreateTime());
        if (_tmp == null) {
          statement.d(4);
        } else {
          statement.F(4, _tmp);
        }
        // Position 5 repeats getId, so an update never moves a book to another id.
        statement.b(5, entity.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty: DateConverter is called statically.
    return Collections.emptyList();
  }

  @Override
  public long insertAccountBook(final AccountBookEntity book) {
    return a_2.c(database, false, true, (__connection) -> {
      return insertAccountBookInternal(book, __connection);
    });
  }

  @Override
  public void insertAll(final List<AccountBookEntity> list) {
    a_2.c(database, false, true, (__connection) -> {
      // The internal method returns null only to give the lambda a value; insertAll itself returns
      // nothing.
      return insertAllInternal(list, __connection);
    });
  }

  @Override
  public LiveData<List<AccountBookEntity>> observeAccountBooks() {
    final String _sql = "SELECT * FROM account_books";
    // Observes only account_books, the one table this query reads.
    return database.s().l(new String[] {"account_books"}, false, __connection -> {
          final d_2 _stmt = __connection.w0(_sql);
          try {
            final int _columnIndexOfId = h_2.d(_stmt, "id");
            final int _columnIndexOfName = h_2.d(_stmt, "name");
            final int _columnIndexOfNote = h_2.d(_stmt, "note");
            final int _columnIndexOfCreateTime = h_2.d(_stmt, "create_time");
            final List<AccountBookEntity> _result = new ArrayList<AccountBookEntity>();
            while (_stmt.p0()) {
              final AccountBookEntity _item;
              _item = new AccountBookEntity();
              final int _tmpId;
              // The (int) cast keeps the low 32 bits, so an id above 2147483647 would read back
              // negative.
              _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
              _item.setId(_tmpId);
              final String _tmpName;
              if (_stmt.isNull(_columnIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _stmt.U(_columnIndexOfName);
              }
              _item.setName(_tmpName);
              final String _tmpNote;
              if (_stmt.isNull(_columnIndexOfNote)) {
                _tmpNote = null;
              } else {
                _tmpNote = _stmt.U(_columnIndexOfNote);
              }
              _item.setNote(_tmpNote);
              final String _tmp;
              if (_stmt.isNull(_columnIndexOfCreateTime)) {
                _tmp = null;
              } else {
                _tmp = _stmt.U(_columnIndexOfCreateTime);
              }
              // A NULL create_time column reaches stringToDate as null.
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
  public int updateAccountBook(final AccountBookEntity book) {
    return a_2.c(database, false, true, (__connection) -> {
      return updateAccountBookInternal(book, __connection);
    });
  }

  @Override
  public int deleteAccountBook(final AccountBookEntity book) {
    return a_2.c(database, false, true, (__connection) -> {
      return deleteAccountBookInternal(book, __connection);
    });
  }

  @Override
  public List<AccountBookEntity> getAll() {
    // Same mapping as observeAccountBooks, fetched once. The query has no ORDER BY, so row order
    // is not guaranteed.
    final String _sql = "SELECT * FROM account_books";
    return a_2.c(database, true, false, __connection -> {
          final d_2 _stmt = __connection.w0(_sql);
          try {
            final int _columnIndexOfId = h_2.d(_stmt, "id");
            final int _columnIndexOfName = h_2.d(_stmt, "name");
            final int _columnIndexOfNote = h_2.d(_stmt, "note");
            final int _columnIndexOfCreateTime = h_2.d(_stmt, "create_time");
            final List<AccountBookEntity> _result = new ArrayList<AccountBookEntity>();
            while (_stmt.p0()) {
              final AccountBookEntity _item;
              _item = new AccountBookEntity();
              final int _tmpId;
              _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
              _item.setId(_tmpId);
              final String _tmpName;
              if (_stmt.isNull(_columnIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _stmt.U(_columnIndexOfName);
              }
              _item.setName(_tmpName);
              final String _tmpNote;
              if (_stmt.isNull(_columnIndexOfNote)) {
                _tmpNote = null;
              } else {
                _tmpNote = _stmt.U(_columnIndexOfNote);
              }
              _item.setNote(_tmpNote);
              final String _tmp;
              if (_stmt.isNull(_columnIndexOfCreateTime)) {
                _tmp = null;
              } else {
                _tmp = _stmt.U(_columnIndexOfCreateTime);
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
    final String _sql = "SELECT id FROM account_books";
    return a_2.c(database, true, false, __connection -> {
          final d_2 _stmt = __connection.w0(_sql);
          try {
            final List<Integer> _result = new ArrayList<Integer>();
            while (_stmt.p0()) {
              final Integer _item;
              // Entries are nullable Integer, so the list may hold null if an id column is NULL.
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
    // Returns null both when no book has this id and when its name is NULL, and callers cannot
    // tell the two apart.
    final String _sql = "SELECT name FROM account_books where id = ?";
    return a_2.c(database, true, false, __connection -> {
          final d_2 _stmt = __connection.w0(_sql);
          try {
            int _argIndex = 1;
            _stmt.b(_argIndex, id);
            final String _result;
            if (_stmt.p0()) {
              if (_stmt.isNull(0)) {
                _result = null;
              } else {
                _result = _stmt.U(0);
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
    return a_2.c(database, false, true, __connection -> {
          final d_2 _stmt = __connection.w0(_sql);
          try {
            // The count is read on the same connection right after the delete, before the
            // statement is closed.
            _stmt.p0();
            return androidx.room.util.g_2.b(__connection);
          } finally {
            _stmt.close();
          }
        });
  }

  public final Long insertAccountBookInternal(final AccountBookEntity book,
      b_2 _connection) {
    final long _result = insertIgnoreAdapter.d(_connection, book);
    return _result;
  }

  public final Object insertAllInternal(final List<AccountBookEntity> list,
      b_2 _connection) {
    // Every book in the list goes through the replace adapter.
    insertReplaceAdapter.c(_connection, list);
    return null;
  }

  public final Integer updateAccountBookInternal(final AccountBookEntity book,
      b_2 _connection) {
    final int _total = updateAdapter.c(_connection, book);
    return _total;
  }

  public final Integer deleteAccountBookInternal(final AccountBookEntity book,
      b_2 _connection) {
    final int _total = deleteAdapter.c(_connection, book);
    return _total;
  }
}
