package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.f_2;
import androidx.room.g_2;
import androidx.room.util.a_2;
import androidx.room.util.h_2;

import com.cysavel.zsp.DailyAccounting.persistence.entity.SyncOperationEntity;

import converter.DateConverter;

import h1.b_2;
import h1.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SyncOperationDaoImpl implements SyncOperationDao {
  public final RoomDatabase database;

  public final g_2<SyncOperationEntity> insertAdapter;

  public final f_2<SyncOperationEntity> deleteAdapter;

  public final f_2<SyncOperationEntity> updateAdapter;

  public SyncOperationDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new g_2<SyncOperationEntity>() {
      @Override
      public String b() {
        // OR IGNORE: an insert whose id already exists is skipped and the stored operation is
        // kept. An id of 0 is written as NULL via nullif.
        return "INSERT OR IGNORE INTO `sync_operation` (`id`,`table_name`,`rowid`,`op`,`content`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void a(final d_2 statement, final SyncOperationEntity entity) {
        statement.b(1, entity.getId());
        if (entity.getTableName() == null) {
          statement.d(2);
        } else {
          statement.F(2, entity.getTableName());
        }
        // rowid is a plain int and is always bound, never NULL.
        statement.b(3, entity.getRowid());
        if (entity.getOp() == null) {
          statement.d(4);
        } else {
          statement.F(4, entity.getOp());
        }
        if (entity.getContent() == null) {
          statement.d(5);
        } else {
          statement.F(5, entity.getContent());
        }
        final String _tmp;
        // When the converter gives a null string, create_time is bound as SQL NULL.
        _tmp = DateConverter.dateToString(entity.getCreateTime());
        if (_tmp == null) {
          statement.d(6);
        } else {
          statement.F(6, _tmp);
        }
      }
    };
    this.deleteAdapter = new f_2<SyncOperationEntity>() {
      @Override
      public String b() {
        return "DELETE FROM `sync_operation` WHERE `id` = ?";
      }

      @Override
      public void a(final d_2 statement, final SyncOperationEntity entity) {
        statement.b(1, entity.getId());
      }
    };
    this.updateAdapter = new f_2<SyncOperationEntity>() {
      @Override
      public String b() {
        return "UPDATE OR ABORT `sync_operation` SET `id` = ?,`table_name` = ?,`rowid` = ?,`op` = ?,`content` = ?,`create_time` = ? WHERE `id` = ?";
      }

      @Override
      public void a(final d_2 statement, final SyncOperationEntity entity) {
        statement.b(1, entity.getId());
        if (entity.getTableName() == null) {
          statement.d(2);
        } else {
          statement.F(2, entity.getTableName());
        }
        statement.b(3, entity.getRowid());
        if (entity.getOp() == null) {
          statement.d(4);
        } else {
          statement.F(4, entity.getOp());
        }
        if (entity.getContent() == null) {
          statement.d(5);
        } else {
          statement.F(5, entity.getContent());
        }
        final String _tmp;
        _tmp = DateConverter.dateToString(entity.getCreateTime());
        if (_tmp == null) {
          statement.d(6);
        } else {
          statement.F(6, _tmp);
        }
        // The WHERE key repeats the id bound at position 1, so updates keep the row's id.
        statement.b(7, entity.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty: DateConverter is called statically, not supplied as a converter instance.
    return Collections.emptyList();
  }

  @Override
  public long insert(final SyncOperationEntity sotItem) {
    return a_2.c(database, false, true, (__connection) -> {
      return insertInternal(sotItem, __connection);
    });
  }

  @Override
  public SyncOperationEntity[] getAll() {
    // Ascending id fixes the order in which operations are returned.
    final String _sql = "SELECT * from sync_operation ORDER BY id ASC";
    return a_2.c(database, true, false, __connection -> {
      final d_2 _stmt = __connection.w0(_sql);
      try {
        final int _columnIndexOfId = h_2.d(_stmt, "id");
        final int _columnIndexOfTableName = h_2.d(_stmt, "table_name");
        final int _columnIndexOfRowid = h_2.d(_stmt, "rowid");
        final int _columnIndexOfOp = h_2.d(_stmt, "op");
        final int _columnIndexOfContent = h_2.d(_stmt, "content");
        final int _columnIndexOfCreatedTime = h_2.d(_stmt, "create_time");
        final List<SyncOperationEntity> _result = new ArrayList<SyncOperationEntity>();
        while (_stmt.p0()) {
          final SyncOperationEntity _item;
          _item = new SyncOperationEntity();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpTableName;
          if (_stmt.isNull(_columnIndexOfTableName)) {
            _tmpTableName = null;
          } else {
            _tmpTableName = _stmt.U(_columnIndexOfTableName);
          }
          _item.setTableName(_tmpTableName);
          final int _tmpRowid;
          // rowid is narrowed to int like id, so values past 2147483647 wrap to negative numbers.
          _tmpRowid = (int) (_stmt.getLong(_columnIndexOfRowid));
          _item.setRowid(_tmpRowid);
          final String _tmpOp;
          if (_stmt.isNull(_columnIndexOfOp)) {
            _tmpOp = null;
          } else {
            _tmpOp = _stmt.U(_columnIndexOfOp);
          }
          _item.setOp(_tmpOp);
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.U(_columnIndexOfContent);
          }
          _item.setContent(_tmpContent);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfCreatedTime)) {
            _tmp = null;
          } else {
            _tmp = _stmt.U(_columnIndexOfCreatedTime);
          }
          _item.setCreateTime(DateConverter.stringToDate(_tmp));
          _result.add(_item);
        }
        // No rows gives a zero-length array, never null.
        return _result.toArray(new SyncOperationEntity[0]);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int deleteAll() {
    final String _sql = "DELETE FROM sync_operation";
    return a_2.c(database, false, true, __connection -> {
      final d_2 _stmt = __connection.w0(_sql);
      try {
        // The count is read on the same connection right after the delete runs, before the
        // statement is closed.
        _stmt.p0();
        return androidx.room.util.g_2.b(__connection);
      } finally {
        _stmt.close();
      }
    });
  }

  public final Long insertInternal(final SyncOperationEntity sotItem,
      b_2 _connection) {
    final long _result = insertAdapter.d(_connection, sotItem);
    return _result;
  }
}
