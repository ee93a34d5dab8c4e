/*
 * Maps DayBookEntity objects to rows of the daybook table and back, for the RoomDatabase passed to
 * the constructor. The constructor builds four statement adapters that bind an entity's eight
 * fields to insert-or-ignore, insert-or-replace, delete-by-id and update-by-id statements. insert,
 * insertAll and update reach these adapters through small helpers that run inside a write
 * transaction opened by DBUtil.performBlocking. Reads prepare SQL on the connection that
 * performBlocking supplies, step through the rows and copy each column into a fresh entity,
 * converting happen_date with DateConverter. Methods returning LiveData hand the same kind of
 * block to the invalidation tracker, which reruns it whenever the daybook table changes.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.SQLiteStatementUtil;

import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;

import converter.DateConverter;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The DayBookDao methods here each run through performBlocking or createLiveData. The public
 * helpers that take a SQLiteConnection or a SQLiteStatement expect to be called from inside such a
 * block, where the connection is already open and the statement already prepared.
 */
public final class DayBookDaoImpl extends DayBookDao {
    /**
     * Supplies the connections for every blocking query and the invalidation tracker that the
     * LiveData methods register with.
     */
    public final RoomDatabase database;

    /**
     * Used by insert. On a constraint conflict it skips the new row instead of failing, so an
     * entity whose key already exists leaves the stored row untouched.
     */
    public final EntityInsertAdapter insertIgnoreAdapter;

    /**
     * Used by insertAll. A row that conflicts on a unique key is overwritten, so writing entries
     * with ids that already exist replaces them instead of duplicating them.
     */
    public final EntityInsertAdapter insertReplaceAdapter;

    /**
     * Matches one row by the entity's id alone; every other field of the entity is ignored.
     */
    public final EntityDeleteOrUpdateAdapter deleteAdapter;

    /**
     * Rewrites all eight columns of the row whose id equals the entity's id.
     */
    public final EntityDeleteOrUpdateAdapter updateAdapter;

    public DayBookDaoImpl(RoomDatabase database) {
        this.database=database;
        // Both insert adapters bind in the same order, from 1 for id through 8 for images. That
        // order must match the column list in createQuery, or values land in the wrong columns.
        this.insertIgnoreAdapter=new EntityInsertAdapter() {
            @Override
            public void bind(SQLiteStatement statement, Object entity) {
                // The adapter API hands entities over as Object, so passing anything other than a
                // DayBookEntity fails here with a ClassCastException.
                final DayBookEntity typedEntity = (DayBookEntity) entity;
                bindEntity(statement, typedEntity);
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity that has no id yet does
                // not store the literal key 0. For example, id 0 binds NULL while id 17 binds 17.
                return "INSERT OR IGNORE INTO `daybook` (`id`,`type`,`category`,`amount`,`happen_date`,`note`,`account_book_id`,`images`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            public void bindEntity(SQLiteStatement _stmt, DayBookEntity value) {
                // The id is bound even when it is 0, because the nullif in the SQL takes care of
                // that case.
                _stmt.bindLong(1, value.getId());
                _stmt.bindLong(2, value.getType());
                // Nullable text fields bind SQL NULL explicitly instead of passing null to
                // bindText.
                if (value.getCategory() == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindText(3, value.getCategory());
                }
                _stmt.bindDouble(4, value.getAmount());
                // The date is stored as the text DateConverter produces. When the converter
                // returns null, the column gets NULL.
                final String tmp = DateConverter.dateToString(value.getHappenDate());
                if (tmp == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindText(5, tmp);
                }
                if (value.getNote() == null) {
                    _stmt.bindNull(6);
                } else {
                    _stmt.bindText(6, value.getNote());
                }
                // account_book_id links the row to an account book. getAllDayBooks compares it
                // with account_books.id.
                _stmt.bindLong(7, value.getAccountBookId());
                if (value.getImages() == null) {
                    _stmt.bindNull(8);
                } else {
                    _stmt.bindText(8, value.getImages());
                }
            }
        };
        // Binds exactly as the ignore adapter does; only the conflict clause in the SQL differs.
        this.insertReplaceAdapter=new EntityInsertAdapter() {
            @Override
            public void bind(SQLiteStatement statement, Object entity) {
                final DayBookEntity typedEntity = (DayBookEntity) entity;
                bindEntity(statement, typedEntity);
            }

            @Override
            public String createQuery() {
                // OR REPLACE deletes whichever existing row violates a uniqueness constraint and
                // then inserts this one, so that row's old values are lost.
                return "INSERT OR REPLACE INTO `daybook` (`id`,`type`,`category`,`amount`,`happen_date`,`note`,`account_book_id`,`images`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            public void bindEntity(SQLiteStatement _stmt, DayBookEntity value) {
                _stmt.bindLong(1, value.getId());
                _stmt.bindLong(2, value.getType());
                if (value.getCategory() == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindText(3, value.getCategory());
                }
                _stmt.bindDouble(4, value.getAmount());
                // The same date conversion as the ignore adapter, so rows written through either
                // adapter read back identically.
                final String tmp = DateConverter.dateToString(value.getHappenDate());
                if (tmp == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindText(5, tmp);
                }
                if (value.getNote() == null) {
                    _stmt.bindNull(6);
                } else {
                    _stmt.bindText(6, value.getNote());
                }
                _stmt.bindLong(7, value.getAccountBookId());
                if (value.getImages() == null) {
                    _stmt.bindNull(8);
                } else {
                    _stmt.bindText(8, value.getImages());
                }
            }
        };
        // Binds only parameter 1, so the entity just needs a valid id.
        this.deleteAdapter=new EntityDeleteOrUpdateAdapter() {
            @Override
            public void bind(SQLiteStatement statement, Object entity) {
                final DayBookEntity typedEntity = (DayBookEntity) entity;
                bindEntity(statement, typedEntity);
            }

            @Override
            public String createQuery() {
                // An id that matches no row deletes nothing and raises no error.
                return "DELETE FROM `daybook` WHERE `id` = ?";
            }

            public void bindEntity(SQLiteStatement _stmt, DayBookEntity value) {
                _stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter=new EntityDeleteOrUpdateAdapter() {
            @Override
            public void bind(SQLiteStatement statement, Object entity) {
                final DayBookEntity typedEntity = (DayBookEntity) entity;
                bindEntity(statement, typedEntity);
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure undo this statement's changes and raise an
                // error, instead of skipping or replacing rows.
                return "UPDATE OR ABORT `daybook` SET `id` = ?,`type` = ?,`category` = ?,`amount` = ?,`happen_date` = ?,`note` = ?,`account_book_id` = ?,`images` = ? WHERE `id` = ?";
            }

            public void bindEntity(SQLiteStatement _stmt, DayBookEntity value) {
                // Parameter 1 sets id to its current value and parameter 9 selects the row by that
                // same id, so the primary key never changes through this adapter.
                _stmt.bindLong(1, value.getId());
                _stmt.bindLong(2, value.getType());
                if (value.getCategory() == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindText(3, value.getCategory());
                }
                _stmt.bindDouble(4, value.getAmount());
                final String tmp = DateConverter.dateToString(value.getHappenDate());
                if (tmp == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindText(5, tmp);
                }
                if (value.getNote() == null) {
                    _stmt.bindNull(6);
                } else {
                    _stmt.bindText(6, value.getNote());
                }
                _stmt.bindLong(7, value.getAccountBookId());
                if (value.getImages() == null) {
                    _stmt.bindNull(8);
                } else {
                    _stmt.bindText(8, value.getImages());
                }
                // Parameter 9 feeds the WHERE clause. If no row has this id, nothing is updated
                // and no error is raised.
                _stmt.bindLong(9, value.getId());
            }
        };
    }

    /**
     * Returns an empty list because DateConverter's methods are called statically here, so no
     * converter instance has to be supplied.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Maps the statement's current row for raw queries whose column set is unknown in advance.
     * getColumnIndex returns -1 for an absent column, and that field keeps the fresh entity's
     * default, so a query selecting only id and amount still maps. The fixed queries below use
     * getColumnIndexOrThrow instead. The statement must already be positioned on a row by step.
     */
    public final DayBookEntity mapCursorToEntity(SQLiteStatement _stmt) {
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt, "id");
        final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndex(_stmt, "type");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndex(_stmt, "category");
        final int _cursorIndexOfAmount = SQLiteStatementUtil.getColumnIndex(_stmt, "amount");
        final int _cursorIndexOfHappenDate = SQLiteStatementUtil.getColumnIndex(_stmt, "happen_date");
        final int _cursorIndexOfNote = SQLiteStatementUtil.getColumnIndex(_stmt, "note");
        final int _cursorIndexOfAccountBookId = SQLiteStatementUtil.getColumnIndex(_stmt, "account_book_id");
        final int _cursorIndexOfImages = SQLiteStatementUtil.getColumnIndex(_stmt, "images");
        final DayBookEntity _item = new DayBookEntity();
        if (_cursorIndexOfId != (-1)) {
            final long _tmpId = _stmt.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
        }
        if (_cursorIndexOfType != (-1)) {
            // type is read as a long and narrowed to int, so a stored value outside int range
            // wraps. For example, 4294967297 becomes 1.
            final int _tmpType = (int) (_stmt.getLong(_cursorIndexOfType));
            _item.setType(_tmpType);
        }
        if (_cursorIndexOfCategory != (-1)) {
            final String _tmpCategory;
            // isNull is checked first so that a NULL column maps to null rather than to whatever
            // getText yields for NULL.
            if (_stmt.isNull(_cursorIndexOfCategory)) {
                _tmpCategory = null;
            } else {
                _tmpCategory = _stmt.getText(_cursorIndexOfCategory);
            }
            _item.setCategory(_tmpCategory);
        }
        if (_cursorIndexOfAmount != (-1)) {
            final double _tmpAmount = _stmt.getDouble(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
        }
        // The happen_date text goes back through DateConverter, reversing the conversion in the
        // adapters. A NULL column passes null to stringToDate.
        if (_cursorIndexOfHappenDate != (-1)) {
            final Date _tmpHappenDate;
            final String _tmp;
            if (_stmt.isNull(_cursorIndexOfHappenDate)) {
                _tmp = null;
            } else {
                _tmp = _stmt.getText(_cursorIndexOfHappenDate);
            }
            _tmpHappenDate = DateConverter.stringToDate(_tmp);
            _item.setHappenDate(_tmpHappenDate);
        }
        if (_cursorIndexOfNote != (-1)) {
            final String _tmpNote;
            if (_stmt.isNull(_cursorIndexOfNote)) {
                _tmpNote = null;
            } else {
                _tmpNote = _stmt.getText(_cursorIndexOfNote);
            }
            _item.setNote(_tmpNote);
        }
        if (_cursorIndexOfAccountBookId != (-1)) {
            // Narrowed to int in the same way as type.
            final int _tmpAccountBookId = (int) (_stmt.getLong(_cursorIndexOfAccountBookId));
            _item.setAccountBookId(_tmpAccountBookId);
        }
        if (_cursorIndexOfImages != (-1)) {
            final String _tmpImages;
            if (_stmt.isNull(_cursorIndexOfImages)) {
                _tmpImages = null;
            } else {
                _tmpImages = _stmt.getText(_cursorIndexOfImages);
            }
            _item.setImages(_tmpImages);
        }
        return _item;
    }

    /**
     * Binds and runs a raw query on the given connection and maps every row through
     * mapCursorToEntity. An empty result gives an empty list, not null. sql must be the same text
     * the binding function was built for, or the argument positions will not line up.
     */
    public final List<DayBookEntity> queryEntities(final String sql, final RoomRawQuery _statement,
                                                   final SQLiteConnection _connection) {
        final SQLiteStatement _stmt = _connection.prepare(sql);
        try {
            // Arguments are bound before the first step. Stepping first would run the query with
            // its parameters unbound, which SQLite treats as NULL.
            _statement.getBindingFunction().invoke(_stmt);
            final List<DayBookEntity> _result = new ArrayList<DayBookEntity>();
            while (_stmt.step()) {
                final DayBookEntity _item = mapCursorToEntity(_stmt);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing in finally releases the statement even when binding or mapping throws.
            _stmt.close();
        }
    }

    /**
     * Must run inside a writable block, as insert arranges. Returns the row id that the ignore
     * adapter reports for this insert.
     */
    public final Long insertAndReturnId(DayBookEntity entity, SQLiteConnection _connection) {
        return insertIgnoreAdapter.insertAndReturnId(_connection, entity);
    }

    /**
     * Writes every list element with insert-or-replace on the same connection. It returns null
     * only because the performBlocking lambda has to yield a value.
     */
    public final Object replaceAll(List<DayBookEntity> list, SQLiteConnection _connection) {
        insertReplaceAdapter.insert(_connection, list);
        return null;
    }

    /**
     * Returns the number of rows the update adapter changed; 0 means no row had this id.
     */
    public final Integer updateInTransaction(DayBookEntity entity, SQLiteConnection _connection) {
        return updateAdapter.handle(_connection, entity);
    }

    @Override
    public int countByQuery(androidx.sqlite.db.SupportSQLiteQuery _query) {
        // The caller's SupportSQLiteQuery is copied into a RoomRawQuery so that its SQL and
        // arguments can be bound on a SQLiteConnection statement.
        final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(_query).toRoomRawQuery();
        final String sql = _internalQuery.getSql();
        // The flags are isReadOnly and then inTransaction: a read-only connection with no
        // transaction.
        return androidx.room.util.DBUtil.performBlocking(database, true, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                _internalQuery.getBindingFunction().invoke(_stmt);
                final int _result;
                if (_stmt.step()) {
                    // Only the first column of the first row is read. For example, SELECT
                    // count(*), sum(amount) yields just the count. A query that returns no row
                    // gives 0.
                    _result = (int)(_stmt.getLong(0));
                } else {
                    _result = 0;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * Removes every daybook row, across all account books, in a write transaction and returns how
     * many rows were removed.
     */
    @Override
    public int deleteAll() {
        final String sql = "DELETE FROM daybook";
        // With false, true the block runs on a writable connection inside a transaction, so a
        // failure leaves the table unchanged.
        return androidx.room.util.DBUtil.performBlocking(database, false, true, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                // Stepping executes the DELETE; it produces no result row to read.
                _stmt.step();
                // Reads the count of rows changed by the statement that just ran. It must follow
                // step and come before any other write on this connection.
                return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public int deleteCategory(int type, String category, int accountBookId) {
        // A null category binds NULL. Because category = NULL is never true in SQL, such a call
        // deletes nothing and returns 0.
        final String sql = "DELETE FROM daybook WHERE type = ? AND category = ? AND account_book_id = ?";
        return androidx.room.util.DBUtil.performBlocking(database, false, true, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                _stmt.bindLong(1, type);
                if (category == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindText(2, category);
                }
                _stmt.bindLong(3, accountBookId);
                _stmt.step();
                return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public int deleteByIds(List<Long> ids) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM daybook WHERE id IN (");
        // Appends one ? per id, so the placeholder count matches the binding loop below. A null
        // list still gets one placeholder so the SQL stays valid. For ids [4, 9, 12] the SQL ends
        // in IN (?,?,?).
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, ids == null ? 1 : ids.size());
        final String sql = _stringBuilder.append(")").toString();
        return androidx.room.util.DBUtil.performBlocking(database, false, true, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            int _argIndex = 1;
            try {
                // A null list binds NULL to the single placeholder. id IN (NULL) matches no row,
                // so 0 is returned.
                if (ids == null) {
                    _stmt.bindNull(1);
                } else {
                    for (Long _item : ids) {
                        // A null element binds NULL and matches nothing, but the index still
                        // advances so that later ids keep their positions.
                        if (_item == null) {
                            _stmt.bindNull(_argIndex);
                        } else {
                            _stmt.bindLong(_argIndex, _item);
                        }
                        _argIndex++;
                    }
                }
                // One execution deletes every listed id together within the transaction.
                _stmt.step();
                return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public int getIntByQuery(androidx.sqlite.db.SupportSQLiteQuery _query) {
        // Follows the same reading rule as countByQuery: the first column of the first row, or 0
        // when there is no row.
        final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(_query).toRoomRawQuery();
        final String sql = _internalQuery.getSql();
        return androidx.room.util.DBUtil.performBlocking(database, true, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                _internalQuery.getBindingFunction().invoke(_stmt);
                final int _result;
                if (_stmt.step()) {
                    _result = (int)(_stmt.getLong(0));
                } else {
                    _result = 0;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Entries whose account book no longer exists.
    @Override
    public List<DayBookEntity> getAllDayBooks() {
        // NOT EXISTS keeps a daybook row only when account_books has no row with its
        // account_book_id. With book ids {1, 2}, a row whose account_book_id is 3 is returned and
        // a row whose account_book_id is 1 is not.
        final String sql = "SELECT * FROM daybook WHERE NOT EXISTS (SELECT * FROM account_books WHERE account_books.id = daybook.account_book_id)";
        return androidx.room.util.DBUtil.performBlocking(database, true, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                // getColumnIndexOrThrow fails at once if SELECT * lacks any entity column, instead
                // of silently leaving fields unset as mapCursorToEntity would.
                final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                final int _cursorIndexOfAmount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount");
                final int _cursorIndexOfHappenDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "happen_date");
                final int _cursorIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
                final int _cursorIndexOfAccountBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account_book_id");
                final int _cursorIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
                final List<DayBookEntity> _result = new ArrayList<DayBookEntity>();
                // Each row becomes a new entity. The column indexes were resolved once, before the
                // loop.
                while (_stmt.step()) {
                    final DayBookEntity _item;
                    _item = new DayBookEntity();
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final int _tmpType;
                    _tmpType = (int) (_stmt.getLong(_cursorIndexOfType));
                    _item.setType(_tmpType);
                    final String _tmpCategory;
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _tmpCategory = null;
                    } else {
                        _tmpCategory = _stmt.getText(_cursorIndexOfCategory);
                    }
                    _item.setCategory(_tmpCategory);
                    final double _tmpAmount;
                    _tmpAmount = _stmt.getDouble(_cursorIndexOfAmount);
                    _item.setAmount(_tmpAmount);
                    final Date _tmpHappenDate;
                    final String _tmp;
                    if (_stmt.isNull(_cursorIndexOfHappenDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _stmt.getText(_cursorIndexOfHappenDate);
                    }
                    _tmpHappenDate = DateConverter.stringToDate(_tmp);
                    _item.setHappenDate(_tmpHappenDate);
                    final String _tmpNote;
                    if (_stmt.isNull(_cursorIndexOfNote)) {
                        _tmpNote = null;
                    } else {
                        _tmpNote = _stmt.getText(_cursorIndexOfNote);
                    }
                    _item.setNote(_tmpNote);
                    final int _tmpAccountBookId;
                    _tmpAccountBookId = (int) (_stmt.getLong(_cursorIndexOfAccountBookId));
                    _item.setAccountBookId(_tmpAccountBookId);
                    final String _tmpImages;
                    if (_stmt.isNull(_cursorIndexOfImages)) {
                        _tmpImages = null;
                    } else {
                        _tmpImages = _stmt.getText(_cursorIndexOfImages);
                    }
                    _item.setImages(_tmpImages);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * Returns one account book's rows, ordered by happen_date descending. The sort compares the
     * stored text form, so it follows the calendar only as far as DateConverter's format does.
     */
    @Override
    public List<DayBookEntity> getByAccountBook(int accountBookId) {
        final String sql = "SELECT * from daybook WHERE account_book_id = ? ORDER BY happen_date DESC";
        return androidx.room.util.DBUtil.performBlocking(database, true, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                // An account book id with no rows gives an empty list.
                _stmt.bindLong(1, accountBookId);
                final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                final int _cursorIndexOfAmount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount");
                final int _cursorIndexOfHappenDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "happen_date");
                final int _cursorIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
                final int _cursorIndexOfAccountBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account_book_id");
                final int _cursorIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
                final List<DayBookEntity> _result = new ArrayList<DayBookEntity>();
                while (_stmt.step()) {
                    final DayBookEntity _item;
                    _item = new DayBookEntity();
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final int _tmpType;
                    _tmpType = (int) (_stmt.getLong(_cursorIndexOfType));
                    _item.setType(_tmpType);
                    final String _tmpCategory;
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _tmpCategory = null;
                    } else {
                        _tmpCategory = _stmt.getText(_cursorIndexOfCategory);
                    }
                    _item.setCategory(_tmpCategory);
                    final double _tmpAmount;
                    _tmpAmount = _stmt.getDouble(_cursorIndexOfAmount);
                    _item.setAmount(_tmpAmount);
                    final Date _tmpHappenDate;
                    final String _tmp;
                    if (_stmt.isNull(_cursorIndexOfHappenDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _stmt.getText(_cursorIndexOfHappenDate);
                    }
                    _tmpHappenDate = DateConverter.stringToDate(_tmp);
                    _item.setHappenDate(_tmpHappenDate);
                    final String _tmpNote;
                    if (_stmt.isNull(_cursorIndexOfNote)) {
                        _tmpNote = null;
                    } else {
                        _tmpNote = _stmt.getText(_cursorIndexOfNote);
                    }
                    _item.setNote(_tmpNote);
                    final int _tmpAccountBookId;
                    _tmpAccountBookId = (int) (_stmt.getLong(_cursorIndexOfAccountBookId));
                    _item.setAccountBookId(_tmpAccountBookId);
                    final String _tmpImages;
                    if (_stmt.isNull(_cursorIndexOfImages)) {
                        _tmpImages = null;
                    } else {
                        _tmpImages = _stmt.getText(_cursorIndexOfImages);
                    }
                    _item.setImages(_tmpImages);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * Counts every row in the table, across all account books.
     */
    @Override
    public int count() {
        final String sql = "SELECT count(*) from daybook";
        return androidx.room.util.DBUtil.performBlocking(database, true, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                final int _result;
                if (_stmt.step()) {
                    _result = (int) (_stmt.getLong(0));
                } else {
                    _result = 0;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * The tracker reruns this count whenever daybook is invalidated and posts the new value. Only
     * daybook is registered, so changes to other tables alone do not refresh it.
     */
    @Override
    public LiveData<Integer> observeByAccountBook(int accountBookId) {
        final String sql = "SELECT count(*) from daybook WHERE account_book_id = ?";
        final String[] _tables = {"daybook"};
        // The false argument means the query does not run inside a transaction.
        return database.getInvalidationTracker().createLiveData(_tables, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                _stmt.bindLong(1, accountBookId);
                final Integer _result;
                // Unlike the blocking counts, no row or a NULL value yields null here rather than
                // 0.
                if (_stmt.step()) {
                    final Integer _tmp;
                    if (_stmt.isNull(0)) {
                        _tmp = null;
                    } else {
                        _tmp = (int) (_stmt.getLong(0));
                    }
                    _result = _tmp;
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * Counts rows that match book, type and category; the parameters are bound in that order. A
     * null category gives 0 because category = NULL never matches.
     */
    @Override
    public int countCategory(int type, String category, int accountBookId) {
        final String sql = "SELECT count(*) from daybook WHERE account_book_id = ? and type = ? and category = ?";
        return androidx.room.util.DBUtil.performBlocking(database, true, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                _stmt.bindLong(1, accountBookId);
                _stmt.bindLong(2, type);
                if (category == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindText(3, category);
                }
                final int _result;
                if (_stmt.step()) {
                    _result = (int) (_stmt.getLong(0));
                } else {
                    _result = 0;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * Returns the whole table ordered by happen_date descending, re-queried whenever daybook
     * changes. Each row is mapped the same way as in getAllNow.
     */
    @Override
    public LiveData<List<DayBookEntity>> observeAll() {
        final String sql = "SELECT * from daybook ORDER BY happen_date DESC";
        final String[] _tables = {"daybook"};
        return database.getInvalidationTracker().createLiveData(_tables, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                final int _cursorIndexOfAmount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount");
                final int _cursorIndexOfHappenDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "happen_date");
                final int _cursorIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
                final int _cursorIndexOfAccountBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account_book_id");
                final int _cursorIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
                final List<DayBookEntity> _result = new ArrayList<DayBookEntity>();
                // An empty table gives an empty list rather than null.
                while (_stmt.step()) {
                    final DayBookEntity _item;
                    _item = new DayBookEntity();
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final int _tmpType;
                    _tmpType = (int) (_stmt.getLong(_cursorIndexOfType));
                    _item.setType(_tmpType);
                    final String _tmpCategory;
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _tmpCategory = null;
                    } else {
                        _tmpCategory = _stmt.getText(_cursorIndexOfCategory);
                    }
                    _item.setCategory(_tmpCategory);
                    final double _tmpAmount;
                    _tmpAmount = _stmt.getDouble(_cursorIndexOfAmount);
                    _item.setAmount(_tmpAmount);
                    final Date _tmpHappenDate;
                    final String _tmp;
                    if (_stmt.isNull(_cursorIndexOfHappenDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _stmt.getText(_cursorIndexOfHappenDate);
                    }
                    _tmpHappenDate = DateConverter.stringToDate(_tmp);
                    _item.setHappenDate(_tmpHappenDate);
                    final String _tmpNote;
                    if (_stmt.isNull(_cursorIndexOfNote)) {
                        _tmpNote = null;
                    } else {
                        _tmpNote = _stmt.getText(_cursorIndexOfNote);
                    }
                    _item.setNote(_tmpNote);
                    final int _tmpAccountBookId;
                    _tmpAccountBookId = (int) (_stmt.getLong(_cursorIndexOfAccountBookId));
                    _item.setAccountBookId(_tmpAccountBookId);
                    final String _tmpImages;
                    if (_stmt.isNull(_cursorIndexOfImages)) {
                        _tmpImages = null;
                    } else {
                        _tmpImages = _stmt.getText(_cursorIndexOfImages);
                    }
                    _item.setImages(_tmpImages);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * The query is copied once here, and that snapshot of its SQL and arguments is rerun on every
     * invalidation. Only daybook is registered, so a query that joins other tables is not
     * refreshed when those tables alone change.
     */
    @Override
    public LiveData<List<DayBookEntity>> observeByQuery(androidx.sqlite.db.SupportSQLiteQuery _query) {
        final RoomRawQuery _internalQuery = RoomSQLiteQuery.copyFrom(_query).toRoomRawQuery();
        final String sql = _internalQuery.getSql();
        final String[] _tables = {"daybook"};
        // Rows go through mapCursorToEntity, so a query that selects fewer columns still maps
        // without throwing.
        return database.getInvalidationTracker().createLiveData(_tables, false, _connection -> queryEntities(sql, _internalQuery, _connection));
    }

    /**
     * A blocking counterpart of observeAll that returns the rows as they are at the moment of the
     * call.
     */
    @Override
    public List<DayBookEntity> getAllNow() {
        final String sql = "SELECT * from daybook ORDER BY happen_date DESC";
        return androidx.room.util.DBUtil.performBlocking(database, true, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                final int _cursorIndexOfAmount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount");
                final int _cursorIndexOfHappenDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "happen_date");
                final int _cursorIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
                final int _cursorIndexOfAccountBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account_book_id");
                final int _cursorIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
                final List<DayBookEntity> _result = new ArrayList<DayBookEntity>();
                while (_stmt.step()) {
                    final DayBookEntity _item;
                    _item = new DayBookEntity();
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final int _tmpType;
                    _tmpType = (int) (_stmt.getLong(_cursorIndexOfType));
                    _item.setType(_tmpType);
                    final String _tmpCategory;
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _tmpCategory = null;
                    } else {
                        _tmpCategory = _stmt.getText(_cursorIndexOfCategory);
                    }
                    _item.setCategory(_tmpCategory);
                    final double _tmpAmount;
                    _tmpAmount = _stmt.getDouble(_cursorIndexOfAmount);
                    _item.setAmount(_tmpAmount);
                    final Date _tmpHappenDate;
                    final String _tmp;
                    if (_stmt.isNull(_cursorIndexOfHappenDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _stmt.getText(_cursorIndexOfHappenDate);
                    }
                    _tmpHappenDate = DateConverter.stringToDate(_tmp);
                    _item.setHappenDate(_tmpHappenDate);
                    final String _tmpNote;
                    if (_stmt.isNull(_cursorIndexOfNote)) {
                        _tmpNote = null;
                    } else {
                        _tmpNote = _stmt.getText(_cursorIndexOfNote);
                    }
                    _item.setNote(_tmpNote);
                    final int _tmpAccountBookId;
                    _tmpAccountBookId = (int) (_stmt.getLong(_cursorIndexOfAccountBookId));
                    _item.setAccountBookId(_tmpAccountBookId);
                    final String _tmpImages;
                    if (_stmt.isNull(_cursorIndexOfImages)) {
                        _tmpImages = null;
                    } else {
                        _tmpImages = _stmt.getText(_cursorIndexOfImages);
                    }
                    _item.setImages(_tmpImages);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public DayBookEntity getFirstEntry() {
        // LIMIT 1 with descending happen_date returns the entry whose stored date text sorts last.
        // An empty table gives null.
        final String sql = "SELECT * from daybook ORDER BY happen_date DESC LIMIT 1";
        return androidx.room.util.DBUtil.performBlocking(database, true, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                final int _cursorIndexOfAmount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount");
                final int _cursorIndexOfHappenDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "happen_date");
                final int _cursorIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note");
                final int _cursorIndexOfAccountBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account_book_id");
                final int _cursorIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
                final DayBookEntity _result;
                // A single step is enough because LIMIT 1 allows at most one row.
                if (_stmt.step()) {
                    _result = new DayBookEntity();
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_cursorIndexOfId);
                    _result.setId(_tmpId);
                    final int _tmpType;
                    _tmpType = (int) (_stmt.getLong(_cursorIndexOfType));
                    _result.setType(_tmpType);
                    final String _tmpCategory;
                    if (_stmt.isNull(_cursorIndexOfCategory)) {
                        _tmpCategory = null;
                    } else {
                        _tmpCategory = _stmt.getText(_cursorIndexOfCategory);
                    }
                    _result.setCategory(_tmpCategory);
                    final double _tmpAmount;
                    _tmpAmount = _stmt.getDouble(_cursorIndexOfAmount);
                    _result.setAmount(_tmpAmount);
                    final Date _tmpHappenDate;
                    final String _tmp;
                    if (_stmt.isNull(_cursorIndexOfHappenDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _stmt.getText(_cursorIndexOfHappenDate);
                    }
                    _tmpHappenDate = DateConverter.stringToDate(_tmp);
                    _result.setHappenDate(_tmpHappenDate);
                    final String _tmpNote;
                    if (_stmt.isNull(_cursorIndexOfNote)) {
                        _tmpNote = null;
                    } else {
                        _tmpNote = _stmt.getText(_cursorIndexOfNote);
                    }
                    _result.setNote(_tmpNote);
                    final int _tmpAccountBookId;
                    _tmpAccountBookId = (int) (_stmt.getLong(_cursorIndexOfAccountBookId));
                    _result.setAccountBookId(_tmpAccountBookId);
                    final String _tmpImages;
                    if (_stmt.isNull(_cursorIndexOfImages)) {
                        _tmpImages = null;
                    } else {
                        _tmpImages = _stmt.getText(_cursorIndexOfImages);
                    }
                    _result.setImages(_tmpImages);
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
    public LiveData<List<String>> observeNotes() {
        // DISTINCT collapses repeated notes into one entry each. Rows with no note add a single
        // null entry, because DISTINCT treats NULLs as equal.
        final String sql = "select distinct note from (SELECT note,happen_date FROM daybook order by happen_date desc)";
        final String[] _tables = {"daybook"};
        return database.getInvalidationTracker().createLiveData(_tables, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                final List<String> _result = new ArrayList<String>();
                while (_stmt.step()) {
                    final String _item;
                    // NULL notes are kept as null list elements, so callers must handle null
                    // entries.
                    if (_stmt.isNull(0)) {
                        _item = null;
                    } else {
                        _item = _stmt.getText(0);
                    }
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * Runs insertAndReturnId in a write transaction and returns the long row id it reports.
     */
    @Override
    public long insert(DayBookEntity daybook) {
        return androidx.room.util.DBUtil.performBlocking(database, false, true, _connection -> insertAndReturnId(daybook, _connection));
    }

    /**
     * Writes every element in one transaction, so a failure partway through rolls back the rows
     * written before it.
     */
    @Override
    public void insertAll(List<DayBookEntity> list) {
        androidx.room.util.DBUtil.performBlocking(database, false, true, _connection -> replaceAll(list, _connection));
    }

    /**
     * Returns the changed-row count from updateInTransaction; 0 means no row had this id.
     */
    @Override
    public int update(DayBookEntity daybook) {
        return androidx.room.util.DBUtil.performBlocking(database, false, true, _connection -> updateInTransaction(daybook, _connection));
    }

    /**
     * Changes the category name on every row of one type and account book that has the old name,
     * and returns how many rows changed.
     */
    @Override
    public int renameCategory(int oldType, String oldCategoryName, String newCategoryName,
                              int accountBookId) {
        final String sql = "UPDATE daybook SET category = ? WHERE type = ? AND category = ? AND account_book_id = ?";
        return androidx.room.util.DBUtil.performBlocking(database, false, true, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                // Parameter 1 is the new name and parameter 3 is the old one; swapping them would
                // rename in the wrong direction. A null old name matches no row.
                if (newCategoryName == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, newCategoryName);
                }
                _stmt.bindLong(2, oldType);
                if (oldCategoryName == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindText(3, oldCategoryName);
                }
                _stmt.bindLong(4, accountBookId);
                // The UPDATE runs on step, and the change count is read immediately afterwards on
                // the same connection.
                _stmt.step();
                return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
            } finally {
                _stmt.close();
            }
        });
    }
}
