/*
 * Stores and reads rows of the passwd table through Room. insertPassword runs the
 * insert-or-replace adapter inside a blocking write transaction, and getAllPasswords reads every
 * row once on a read-only connection. getPassword runs the same SELECT through the invalidation
 * tracker, so its LiveData is re-queried whenever passwd changes. Both read paths rebuild
 * PasswordEntity objects the same way, with columns looked up by name.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.SQLiteStatementUtil;

import com.cysavel.zsp.DailyAccounting.persistence.entity.PasswordEntity;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PasswordDaoImpl implements PasswordDao {
  /**
   * Used by insertPassword and getAllPasswords for blocking access and by getPassword for its
   * invalidation tracker.
   */
  public final RoomDatabase __db;

  public final EntityInsertAdapter __insertAdapter;

  public final EntityDeleteOrUpdateAdapter __deleteAdapter;

  public final EntityDeleteOrUpdateAdapter __updateAdapter;

  public PasswordDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertAdapter() {
      @Override
      public void bind(SQLiteStatement statement, Object item) {
        bind(statement, (PasswordEntity) item);
      }

      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL so SQLite can assign the key for a new row; OR REPLACE
        // overwrites an existing row with the same id, so inserting with a known id replaces that
        // row instead of failing.
        return "INSERT OR REPLACE INTO `passwd` (`id`,`pwd`,`enable_fingerprint`) VALUES (nullif(?, 0),?,?)";
      }

      // Binds the entity's columns to the insert statement.
      public void bind(final SQLiteStatement statement, final PasswordEntity entity) {
        statement.bindLong(1, entity.getId());
        // A null pwd is written as SQL NULL because bindText takes a non-null string.
        if (entity.getPwd() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPwd());
        }
        statement.bindLong(3, entity.getEnableFingerprint());
      }
    };
    this.__deleteAdapter = new EntityDeleteOrUpdateAdapter() {
      @Override
      public void bind(SQLiteStatement statement, Object item) {
        bind(statement, (PasswordEntity) item);
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `passwd` WHERE `id` = ?";
      }

      public void bind(final SQLiteStatement statement, final PasswordEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapter = new EntityDeleteOrUpdateAdapter() {
      @Override
      public void bind(SQLiteStatement statement, Object item) {
        bind(statement, (PasswordEntity) item);
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `passwd` SET `id` = ?,`pwd` = ?,`enable_fingerprint` = ? WHERE `id` = ?";
      }

      public void bind(final SQLiteStatement statement, final PasswordEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getPwd() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPwd());
        }
        statement.bindLong(3, entity.getEnableFingerprint());
        statement.bindLong(4, entity.getId());
      }
    };
  }

  @Override
  public long insertPassword(final PasswordEntity password) {
    // Not read-only and inside a transaction; the returned id comes from the insert adapter.
    return androidx.room.util.DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertOnConnection(password, _connection);
    });
  }

  @Override
  public List<PasswordEntity> getAllPasswords() {
    final String _sql = "SELECT * from passwd";
    // Reads every row at once on a read-only connection with no transaction; the statement is
    // closed in finally even if a column is missing.
    return androidx.room.util.DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // getColumnIndexOrThrow throws if the table lacks one of these columns, before any row is
        // read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPwd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pwd");
        final int _columnIndexOfEnableFingerprint = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "enable_fingerprint");
        final List<PasswordEntity> _result = new ArrayList<PasswordEntity>();
        while (_stmt.step()) {
          final String _tmpPwd;
          if (_stmt.isNull(_columnIndexOfPwd)) {
            _tmpPwd = null;
          } else {
            _tmpPwd = _stmt.getText(_columnIndexOfPwd);
          }
          // Only pwd goes through the constructor; id and the fingerprint flag are set afterwards,
          // each narrowed from long to int.
          final PasswordEntity _item = new PasswordEntity(_tmpPwd);
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final int _tmpEnable_fingerprint;
          _tmpEnable_fingerprint = (int) (_stmt.getLong(_columnIndexOfEnableFingerprint));
          _item.setEnableFingerprint(_tmpEnable_fingerprint);
          _result.add(_item);
        }
        // An empty table gives an empty list, not null.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<List<PasswordEntity>> getPassword() {
    final String _sql = "SELECT * from passwd";
    // Same SELECT as getAllPasswords, but the tracker re-runs it whenever the passwd table is
    // invalidated, and the false flag runs it outside a transaction.
    return this.__db.getInvalidationTracker().createLiveData(new String[] {"passwd"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPwd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pwd");
        final int _columnIndexOfEnableFingerprint = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "enable_fingerprint");
        final List<PasswordEntity> _result = new ArrayList<PasswordEntity>();
        while (_stmt.step()) {
          final String _tmpPwd;
          if (_stmt.isNull(_columnIndexOfPwd)) {
            _tmpPwd = null;
          } else {
            _tmpPwd = _stmt.getText(_columnIndexOfPwd);
          }
          final PasswordEntity _item = new PasswordEntity(_tmpPwd);
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final int _tmpEnable_fingerprint;
          _tmpEnable_fingerprint = (int) (_stmt.getLong(_columnIndexOfEnableFingerprint));
          _item.setEnableFingerprint(_tmpEnable_fingerprint);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  public static List getRequiredConverters() {
    // Empty because every column maps directly to an int or String.
    return Collections.EMPTY_LIST;
  }

  public final Long __insertOnConnection(final PasswordEntity password,
      final SQLiteConnection _connection) {
    // Runs on the connection supplied by insertPassword's performBlocking, so the insert stays
    // within that transaction; the id is returned boxed as Long.
    return __insertAdapter.insertAndReturnId(_connection, password);
  }
}
