/*
 * Implements SyncOperationDao for the sync_operation table, whose rows hold a table name, a rowid,
 * an op string, content text and a create time. The constructor builds insert, delete and update
 * adapters that bind these fields with the id by position. insert runs the OR IGNORE adapter in a
 * write transaction, and delete removes a whole array of entities by id through the delete
 * adapter. getAll reads every row in ascending id order into an array, and deleteAll clears the
 * table and reports the count. Create time is stored as text through DateConverter.
 */
package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import com.cysavel.zsp.DailyAccounting.persistence.entity.SyncOperationEntity;

import converter.DateConverter;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SyncOperationDaoImpl implements SyncOperationDao {
  /**
   * Supplies the connection for every call through DBUtil.performBlocking.
   */
  public final RoomDatabase database;

  /**
   * OR IGNORE: an insert whose key already exists leaves the stored row unchanged instead of
   * failing.
   */
  public final EntityInsertAdapter<SyncOperationEntity> insertAdapter;

  /**
   * Used by delete; matches each entity by id alone.
   */
  public final EntityDeleteOrUpdateAdapter<SyncOperationEntity> deleteAdapter;

  /**
   * Rewrites all six columns of the row whose id matches the entity's id.
   */
  public final EntityDeleteOrUpdateAdapter<SyncOperationEntity> updateAdapter;

  public SyncOperationDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertAdapter<SyncOperationEntity>() {
      @Override
      public String createQuery() {
        // nullif maps id 0 to NULL so that, with an integer primary key, SQLite assigns the key,
        // while a nonzero id is inserted as given or ignored on a clash.
        return "INSERT OR IGNORE INTO `sync_operation` (`id`,`table_name`,`rowid`,`op`,`content`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement, final SyncOperationEntity entity) {
        // Positions follow the column list: 1 id, 2 table_name, 3 rowid, 4 op, 5 content, 6
        // create_time.
        statement.bindLong(1, entity.getId());
        if (entity.getTableName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTableName());
        }
        // rowid is bound as an integer with no null branch, unlike the three text fields around
        // it.
        statement.bindLong(3, entity.getRowid());
        if (entity.getOp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getOp());
        }
        if (entity.getContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getContent());
        }
        final String _tmp;
        // The create time goes through DateConverter first; a null result is stored as NULL.
        _tmp = DateConverter.dateToString(entity.getCreateTime());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp);
        }
      }
    };
    this.deleteAdapter = new EntityDeleteOrUpdateAdapter<SyncOperationEntity>() {
      @Override
      public String createQuery() {
        return "DELETE FROM `sync_operation` WHERE `id` = ?";
      }

      @Override
      public void bind(final SQLiteStatement statement, final SyncOperationEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeleteOrUpdateAdapter<SyncOperationEntity>() {
      @Override
      public String createQuery() {
        // The id is bound at 1 as the new value and at 7 as the WHERE key, from the same getId, so
        // the key never changes through this adapter.
        return "UPDATE OR ABORT `sync_operation` SET `id` = ?,`table_name` = ?,`rowid` = ?,`op` = ?,`content` = ?,`create_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SQLiteStatement statement, final SyncOperationEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getTableName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTableName());
        }
        statement.bindLong(3, entity.getRowid());
        if (entity.getOp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getOp());
        }
        if (entity.getContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getContent());
        }
        final String _tmp;
        _tmp = DateConverter.dateToString(entity.getCreateTime());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp);
        }
        // Binds the WHERE id; with no matching row the update changes nothing.
        statement.bindLong(7, entity.getId());
      }
    };
  }

  /**
   * Empty because DateConverter is called statically rather than registered with Room.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final SyncOperationEntity sotItem) {
    // Write connection inside a transaction; returns the row id from insertAndReturnId, unboxed
    // from the helper's Long.
    return DBUtil.performBlocking(database, false, true, (__connection) -> {
      return insertInternal(sotItem, __connection);
    });
  }

  @Override
  public SyncOperationEntity[] getAll() {
    // Rows come back in ascending id order, so lower ids are first in the array.
    final String _sql = "SELECT * from sync_operation ORDER BY id ASC";
    return DBUtil.performBlocking(database, true, false, __connection -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTableName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "table_name");
        final int _columnIndexOfRowid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rowid");
        final int _columnIndexOfOp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "op");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        // Indexes are resolved by name before stepping, so column order in SELECT * does not
        // matter.
        final int _columnIndexOfCreatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "create_time");
        final List<SyncOperationEntity> _result = new ArrayList<SyncOperationEntity>();
        while (_stmt.step()) {
          final SyncOperationEntity _item;
          _item = new SyncOperationEntity();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpTableName;
          if (_stmt.isNull(_columnIndexOfTableName)) {
            _tmpTableName = null;
          } else {
            _tmpTableName = _stmt.getText(_columnIndexOfTableName);
          }
          _item.setTableName(_tmpTableName);
          final int _tmpRowid;
          // rowid is read as long and narrowed to int, keeping the low 32 bits.
          _tmpRowid = (int) (_stmt.getLong(_columnIndexOfRowid));
          _item.setRowid(_tmpRowid);
          final String _tmpOp;
          if (_stmt.isNull(_columnIndexOfOp)) {
            _tmpOp = null;
          } else {
            _tmpOp = _stmt.getText(_columnIndexOfOp);
          }
          _item.setOp(_tmpOp);
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          _item.setContent(_tmpContent);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfCreatedTime)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfCreatedTime);
          }
          // NULL create_time passes null to DateConverter.
          _item.setCreateTime(DateConverter.stringToDate(_tmp));
          _result.add(_item);
        }
        // An empty table yields a zero-length array, not null.
        return _result.toArray(new SyncOperationEntity[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int deleteAll() {
    final String _sql = "DELETE FROM sync_operation";
    return DBUtil.performBlocking(database, false, true, __connection -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        // step executes the DELETE; getTotalChangedRows then reports how many rows it removed, 0
        // on an empty table.
        _stmt.step();
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(__connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int delete(final SyncOperationEntity[] ops) {
    // handleMultiple runs the id DELETE once per element in one transaction and returns the summed
    // change count; for three entities with one id already gone, the result is 2.
    return DBUtil.performBlocking(database, false, true, __connection -> deleteAdapter.handleMultiple(__connection, ops));
  }

  /**
   * Runs on the connection performBlocking opened for insert and returns the row id boxed as Long.
   */
  public final Long insertInternal(final SyncOperationEntity sotItem,
      SQLiteConnection _connection) {
    final long _result = insertAdapter.insertAndReturnId(_connection, sotItem);
    return _result;
  }
}
