/*
 * Implements SettingDao for the setting table with Room's connection API. The constructor builds
 * three entity adapters that bind a SettingEntity's nine fields to positional parameters in the
 * column order of their SQL. insertSetting runs the replace-style insert adapter through
 * insertSettingInternal inside a write transaction. Both reads issue the same unfiltered SELECT
 * and map columns by name: getSetting keeps only the first row or returns null, while
 * observeSettings returns every row as LiveData refreshed when the table changes. Integer columns
 * are read as long and narrowed to int; the two sort fields are nullable text.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SettingDaoImpl implements SettingDao {
  /**
   * Supplies the connection for each blocking call through DBUtil.performBlocking and the
   * invalidation tracker behind observeSettings.
   */
  public final RoomDatabase database;

  /**
   * OR REPLACE: inserting a setting whose id already exists removes the old row and writes this
   * one, so saving the same id twice leaves one row.
   */
  public final EntityInsertAdapter<SettingEntity> insertionAdapter;

  /**
   * Binds only the id, so the row is matched by key alone.
   */
  public final EntityDeleteOrUpdateAdapter<SettingEntity> deletionAdapter;

  /**
   * Writes all nine columns of the row whose id matches, with the id bound both as the new value
   * and as the WHERE key.
   */
  public final EntityDeleteOrUpdateAdapter<SettingEntity> updateAdapter;

  public SettingDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertAdapter<SettingEntity>() {
      @Override
      public String createQuery() {
        // nullif maps an id of 0 to NULL so that, with an integer primary key, SQLite picks the
        // key; any nonzero id is written as given and, with OR REPLACE, overwrites that row.
        return "INSERT OR REPLACE INTO `setting` (`id`,`auto_backup`,`voice_x`,`voice_y`,`detail_sort_col`,`detail_sort_order`,`catg_addbtn_x`,`catg_addbtn_y`,`month_start_day`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement, final SettingEntity entity) {
        // Positions follow the column list: 1 id, 2 auto_backup, 3 voice_x, 4 voice_y, 5
        // detail_sort_col, 6 detail_sort_order, 7 catg_addbtn_x, 8 catg_addbtn_y, 9
        // month_start_day; adding a column means extending the SQL and this method together.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getAutoBackup());
        statement.bindLong(3, entity.getVoiceX());
        statement.bindLong(4, entity.getVoiceY());
        // Only the two sort fields have a null branch; every other field is bound as an integer.
        if (entity.getDetailSortCol() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDetailSortCol());
        }
        if (entity.getDetailSortOrder() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDetailSortOrder());
        }
        statement.bindLong(7, entity.getCatgAddbtnX());
        statement.bindLong(8, entity.getCatgAddbtnY());
        statement.bindLong(9, entity.getMonthStartDay());
      }
    };
    this.deletionAdapter = new EntityDeleteOrUpdateAdapter<SettingEntity>() {
      @Override
      public String createQuery() {
        return "DELETE FROM `setting` WHERE `id` = ?";
      }

      @Override
      public void bind(final SQLiteStatement statement, final SettingEntity entity) {
        // Only the key is bound; the other fields of the entity play no part in the delete.
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeleteOrUpdateAdapter<SettingEntity>() {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `setting` SET `id` = ?,`auto_backup` = ?,`voice_x` = ?,`voice_y` = ?,`detail_sort_col` = ?,`detail_sort_order` = ?,`catg_addbtn_x` = ?,`catg_addbtn_y` = ?,`month_start_day` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SQLiteStatement statement, final SettingEntity entity) {
        // Same nine bindings as the insert adapter, followed by the id again at position 10 for
        // the WHERE clause.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getAutoBackup());
        statement.bindLong(3, entity.getVoiceX());
        statement.bindLong(4, entity.getVoiceY());
        if (entity.getDetailSortCol() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDetailSortCol());
        }
        if (entity.getDetailSortOrder() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDetailSortOrder());
        }
        statement.bindLong(7, entity.getCatgAddbtnX());
        statement.bindLong(8, entity.getCatgAddbtnY());
        statement.bindLong(9, entity.getMonthStartDay());
        // Binding the same getId at 1 and 10 means this update cannot move a row to a new key.
        statement.bindLong(10, entity.getId());
      }
    };
  }

  /**
   * Empty because no converter instances are used: every column here is an integer or text bound
   * directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertSetting(final SettingEntity setting) {
    // Write connection inside a transaction; returns the row id reported by insertAndReturnId.
    return DBUtil.performBlocking(database, false, true, (__connection) -> {
      return insertSettingInternal(setting, __connection);
    });
  }

  @Override
  public LiveData<List<SettingEntity>> observeSettings() {
    final String _sql = "SELECT * from setting";
    // The query reruns whenever the setting table is reported changed while the LiveData is
    // observed; false means no transaction wraps it.
    return database.getInvalidationTracker().createLiveData(new String[] {"setting"}, false, __connection -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        // Indexes are looked up by name once per run, before the row loop, and a missing column
        // throws.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAutoBackup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_backup");
        final int _columnIndexOfVoiceX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "voice_x");
        final int _columnIndexOfVoiceY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "voice_y");
        final int _columnIndexOfDetailSortCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "detail_sort_col");
        final int _columnIndexOfDetailSortOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "detail_sort_order");
        final int _columnIndexOfCatgAddbtnX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "catg_addbtn_x");
        final int _columnIndexOfCatgAddbtnY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "catg_addbtn_y");
        final int _columnIndexOfMonthStartDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "month_start_day");
        final List<SettingEntity> _result = new ArrayList<SettingEntity>();
        // Every row becomes one SettingEntity; an empty table gives an empty list.
        while (_stmt.step()) {
          final SettingEntity _item;
          _item = new SettingEntity();
          final int _tmpId;
          // Each int field narrows a long with a cast, keeping the low 32 bits, so 4294967297
          // would read as 1.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final int _tmpAutoBackup;
          _tmpAutoBackup = (int) (_stmt.getLong(_columnIndexOfAutoBackup));
          _item.setAutoBackup(_tmpAutoBackup);
          final int _tmpVoiceX;
          _tmpVoiceX = (int) (_stmt.getLong(_columnIndexOfVoiceX));
          _item.setVoiceX(_tmpVoiceX);
          final int _tmpVoiceY;
          _tmpVoiceY = (int) (_stmt.getLong(_columnIndexOfVoiceY));
          _item.setVoiceY(_tmpVoiceY);
          final String _tmpDetailSortCol;
          // Text columns keep NULL as null rather than an empty string.
          if (_stmt.isNull(_columnIndexOfDetailSortCol)) {
            _tmpDetailSortCol = null;
          } else {
            _tmpDetailSortCol = _stmt.getText(_columnIndexOfDetailSortCol);
          }
          _item.setDetailSortCol(_tmpDetailSortCol);
          final String _tmpDetailSortOrder;
          if (_stmt.isNull(_columnIndexOfDetailSortOrder)) {
            _tmpDetailSortOrder = null;
          } else {
            _tmpDetailSortOrder = _stmt.getText(_columnIndexOfDetailSortOrder);
          }
          _item.setDetailSortOrder(_tmpDetailSortOrder);
          final int _tmpCatg_addbtn_x;
          _tmpCatg_addbtn_x = (int) (_stmt.getLong(_columnIndexOfCatgAddbtnX));
          _item.setCatgAddbtnX(_tmpCatg_addbtn_x);
          final int _tmpCatg_addbtn_y;
          _tmpCatg_addbtn_y = (int) (_stmt.getLong(_columnIndexOfCatgAddbtnY));
          _item.setCatgAddbtnY(_tmpCatg_addbtn_y);
          final int _tmpMonth_start_day;
          _tmpMonth_start_day = (int) (_stmt.getLong(_columnIndexOfMonthStartDay));
          _item.setMonthStartDay(_tmpMonth_start_day);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public SettingEntity getSetting() {
    // No WHERE or ORDER BY, so when several rows exist, which one comes first is up to SQLite.
    final String _sql = "SELECT * from setting";
    // Read-only, no transaction; blocks the calling thread until the row is mapped.
    return DBUtil.performBlocking(database, true, false, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAutoBackup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_backup");
        final int _columnIndexOfVoiceX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "voice_x");
        final int _columnIndexOfVoiceY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "voice_y");
        final int _columnIndexOfDetailSortCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "detail_sort_col");
        final int _columnIndexOfDetailSortOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "detail_sort_order");
        final int _columnIndexOfCatgAddbtnX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "catg_addbtn_x");
        final int _columnIndexOfCatgAddbtnY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "catg_addbtn_y");
        final int _columnIndexOfMonthStartDay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "month_start_day");
        final SettingEntity _result;
        // Only the first row is mapped; further rows are never read.
        if (_stmt.step()) {
          _result = new SettingEntity();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _result.setId(_tmpId);
          final int _tmpAutoBackup;
          _tmpAutoBackup = (int) (_stmt.getLong(_columnIndexOfAutoBackup));
          _result.setAutoBackup(_tmpAutoBackup);
          final int _tmpVoiceX;
          _tmpVoiceX = (int) (_stmt.getLong(_columnIndexOfVoiceX));
          _result.setVoiceX(_tmpVoiceX);
          final int _tmpVoiceY;
          _tmpVoiceY = (int) (_stmt.getLong(_columnIndexOfVoiceY));
          _result.setVoiceY(_tmpVoiceY);
          final String _tmpDetailSortCol;
          if (_stmt.isNull(_columnIndexOfDetailSortCol)) {
            _tmpDetailSortCol = null;
          } else {
            _tmpDetailSortCol = _stmt.getText(_columnIndexOfDetailSortCol);
          }
          _result.setDetailSortCol(_tmpDetailSortCol);
          final String _tmpDetailSortOrder;
          if (_stmt.isNull(_columnIndexOfDetailSortOrder)) {
            _tmpDetailSortOrder = null;
          } else {
            _tmpDetailSortOrder = _stmt.getText(_columnIndexOfDetailSortOrder);
          }
          _result.setDetailSortOrder(_tmpDetailSortOrder);
          final int _tmpCatg_addbtn_x;
          _tmpCatg_addbtn_x = (int) (_stmt.getLong(_columnIndexOfCatgAddbtnX));
          _result.setCatgAddbtnX(_tmpCatg_addbtn_x);
          final int _tmpCatg_addbtn_y;
          _tmpCatg_addbtn_y = (int) (_stmt.getLong(_columnIndexOfCatgAddbtnY));
          _result.setCatgAddbtnY(_tmpCatg_addbtn_y);
          final int _tmpMonth_start_day;
          _tmpMonth_start_day = (int) (_stmt.getLong(_columnIndexOfMonthStartDay));
          _result.setMonthStartDay(_tmpMonth_start_day);
        } else {
          // An empty table yields null, which callers must handle before reading any field.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Runs on the connection performBlocking opened for insertSetting and returns the boxed row id.
   */
  public final Long insertSettingInternal(final SettingEntity setting,
      SQLiteConnection _connection) {
    final long _result = insertionAdapter.insertAndReturnId(_connection, setting);
    return _result;
  }
}
