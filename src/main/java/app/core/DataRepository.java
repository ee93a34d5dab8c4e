/*
 * Wraps the database's DAOs behind one shared object, so callers read and write account books,
 * categories, day-book entries, passwords, settings and sync operations through plain methods.
 * Four MediatorLiveData fields relay the DAO streams for day books, account books, passwords and
 * settings, passing a value on only once the database's ready state holds a value. Most other
 * methods forward to a single DAO call. searchDayBooks builds a parameterised SQL query from
 * optional filters. replaceAllData swaps out the stored data inside one transaction, with foreign
 * keys switched off before it and back on after it.
 */
package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import com.cysavel.zsp.DailyAccounting.persistence.DADatabase;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.PasswordEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SyncOperationEntity;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.DBTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.CategoryStat;

/**
 * Repository that handles interactions with local database.
 */
public class DataRepository {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed repository.
     */
    public static volatile DataRepository instance;

    public final DADatabase database;

    /**
     * Each mediator starts without a value and is filled only by the publish methods below, never
     * directly by the DAO.
     */
    public MediatorLiveData<List<DayBookEntity>> dayBooks;
    public MediatorLiveData<List<AccountBookEntity>> accountBooks;
    public MediatorLiveData<List<PasswordEntity>> password;
    public MediatorLiveData<List<SettingEntity>> settings;

    public DataRepository(final DADatabase database) {
        this.database = database;

        this.dayBooks = new MediatorLiveData<>();
        this.accountBooks = new MediatorLiveData<>();
        this.password = new MediatorLiveData<>();
        this.settings = new MediatorLiveData<>();

        // forward the database sources; values are published only once the database is ready
        this.dayBooks.addSource(database.daybookDao().observeAll(),
                (List<DayBookEntity> dbl) -> DataRepository.this.publishDayBooks(dbl));
        this.accountBooks.addSource(database.accountBookDao().observeAccountBooks(),
                (List<AccountBookEntity> abl) -> DataRepository.this.publishAccountBooks(abl));
        this.password.addSource(database.passwdDao().getPassword(),
                (List<PasswordEntity> pl) -> DataRepository.this.publishPasswords(pl));
        this.settings.addSource(database.settingDao().observeSettings(),
                (settings) -> DataRepository.this.publishSettings(settings));
    }

    /**
     * The database argument is used only by the call that creates the instance; later calls return
     * the existing repository whatever database they pass.
     */
    public static DataRepository getInstance(final DADatabase database) {
        if (instance == null) {
            synchronized (DataRepository.class) {
                if (instance == null) {
                    instance = new DataRepository(database);
                }
            }
        }
        return instance;
    }

    /**
     * Clearing and rebuilding happen under the same lock as creation, so no other thread can
     * create an instance in between. LiveData already handed out by the old instance stays tied to
     * the old database.
     */
    public static void resetInstance(final DADatabase database) {
        synchronized (DataRepository.class) {
            instance = null;
            DataRepository.getInstance(database);
        }
    }

    /**
     * Builds one SELECT with a "?" for every value and collects the bound values in the same
     * order: account book id, start date, end date, income categories, expense categories, then
     * the note pattern. Null or empty lists and keywords add no filter. The result is the DAO's
     * LiveData for that raw query, not one of the ready-gated mediators.
     */
    public LiveData searchDayBooks(int accountBookId, Date[] dateRange, List inList, List outList,
                                   String[] keywords, String column, String order) {
        String sNote = null;
        if (keywords != null && keywords.length != 0) {
            sNote = BaseTools.createSqlLikeStr(keywords);
        }
        // A null range spans from epoch zero to Long.MAX_VALUE, so every date matches. A non-null
        // range needs at least two elements: index 0 is the start and index 1 is the end.
        Date start = dateRange == null ? new Date(0L) : dateRange[0];
        Date end = dateRange == null ? new Date(Long.MAX_VALUE) : dateRange[1];
        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<>();
        sql.append("SELECT * FROM daybook WHERE account_book_id = ?");
        params.add(accountBookId);
        sql.append(" AND happen_date BETWEEN ? AND ?");
        params.add(BaseTools.dateToString(start));
        params.add(BaseTools.dateToString(end));
        // The parentheses keep the category alternatives together so the OR cannot escape the
        // account and date conditions. Inside them SQL's AND binds tighter than OR, so each type
        // stays paired with its own category list.
        if ((inList != null && inList.size() > 0) || (outList != null && outList.size() > 0)) {
            sql.append(" AND (");
            if (inList != null && inList.size() > 0) {
                sql.append("type").append("=").append(1).append(" AND ")
                        .append("category").append(" IN (")
                        .append(DBTools.makePlaceholders(inList.size()))
                        .append(")");
                params.addAll(inList);
            }
            if (outList != null && outList.size() > 0) {
                // " OR " is written only when the income group was written, so an expense-only
                // search yields "(type=-1 AND category IN (...))".
                if (inList != null && inList.size() > 0) {
                    sql.append(" OR ");
                }
                sql.append("type").append("=").append(-1).append(" AND ")
                        .append("category").append(" IN (")
                        .append(DBTools.makePlaceholders(outList.size()))
                        .append(")");
                params.addAll(outList);
            }
            sql.append(")");
        }

        if (!BaseTools.isEmpty(sNote)) {
            // Only a leading % is added, so the pattern returned by createSqlLikeStr decides how
            // the rest of the note must match.
            sql.append(" AND note like ?");
            params.add("%" + sNote);
        }
        // Column names and sort direction cannot be bound as parameters, so they go through
        // quoteIdentifier and sortDirection before being spliced into the SQL text.
        sql.append(" ORDER BY  ").append(quoteIdentifier(column)).append(" ").append(sortDirection(order));

        androidx.sqlite.db.SimpleSQLiteQuery query = new androidx.sqlite.db.SimpleSQLiteQuery(sql.toString(), params.toArray());
        return database.daybookDao().observeByQuery(query);
    }

    /**
     * Wraps the column name in double quotes and doubles any embedded double quote, so SQLite
     * reads it as one identifier. For example, "category COLLATE LOCALIZED" becomes "\"category\"
     * COLLATE LOCALIZED". A null name becomes "\"null\"" through String.valueOf.
     */
    private static String quoteIdentifier(String name) {
        // 按分类排序时传入 "category COLLATE LOCALIZED"：只给列名加引号，排序规则留在引号外
        String collate = name != null && name.endsWith(" COLLATE LOCALIZED") ? " COLLATE LOCALIZED" : "";
        // Removes exactly the suffix's length from the end, leaving the bare column name; when
        // there is no suffix, collate is empty and nothing is cut.
        name = name == null ? null : name.substring(0, name.length() - collate.length());
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"" + collate;
    }

    /**
     * A null or blank order yields an empty string, which leaves SQLite's default ascending order.
     * Any other value is trimmed and upper-cased, so " desc " becomes DESC. Anything other than
     * ASC or DESC throws IllegalArgumentException before the query is built.
     */
    private static String sortDirection(String order) {
        if (order == null || order.trim().isEmpty()) {
            return "";
        }
        // Locale.ROOT keeps the case conversion independent of the device language.
        String direction = order.trim().toUpperCase(java.util.Locale.ROOT);
        if (!direction.equals("ASC") && !direction.equals("DESC")) {
            throw new IllegalArgumentException("Invalid sort order: " + order);
        }
        return direction;
    }

    public LiveData observeDayBooksByAccountBook(int accountBookId) {
        return database.daybookDao().observeByAccountBook(accountBookId);
    }

    /**
     * Returns an empty string when the DAO has no entry; otherwise formats the happen date of the
     * entry returned by getFirstEntry.
     */
    public String getLatestDayBookDate() {
        DayBookEntity dayBook = database.daybookDao().getFirstEntry();
        if (dayBook != null) {
            return BaseTools.dateToYMDStr(dayBook.getHappenDate());
        }

        return "";
    }

    public LiveData<DayBookEntity> observeLatestDayBook() {
        // Maps the DAO's stream directly, so unlike observeDayBooks this is not held back until
        // the database is ready. An empty list maps to null.
        return Transformations.map(database.daybookDao().observeAll(), list -> list.isEmpty() ? null : list.get(0));
    }

    /**
     * Only the first stored password is used; a null or empty list gives null.
     */
    public PasswordEntity getPassword() {
        List<PasswordEntity> pl = database.passwdDao().getAllPasswords();
        if (pl != null && pl.size() > 0) {
            return pl.get(0);
        }
        return null;
    }

    public LiveData<List<SettingEntity>> observeSettings() {
        return settings;
    }

    public SettingEntity getSetting() {
        return database.settingDao().getSetting();
    }

    public SyncOperationEntity[] getSyncOperations() {
        return database.syncOperationDao().getAll();
    }

    public long insertAccountBook(AccountBookEntity newBook) {
        return database.accountBookDao().insertAccountBook(newBook);
    }

    public long insertCategory(CategoryEntity newCategory) {
        return database.categoryDao().insert(newCategory);
    }

    public long insertDayBook(DayBookEntity dayBookEntity) {
        return database.daybookDao().insert(dayBookEntity);
    }

    public long insertSyncOperation(SyncOperationEntity syncOperationEntity) {
        return database.syncOperationDao().insert(syncOperationEntity);
    }

    public void insertAccountBooks(List<AccountBookEntity> accountBooks) {
        database.accountBookDao().insertAll(accountBooks);
    }

    /**
     * Copies the ids returned by the batch insert back onto the caller's objects by position. This
     * relies on the returned array being in list order and no longer than the list. A null or
     * empty result leaves the ids unchanged.
     */
    public void insertCategories(List<CategoryEntity> categories) {
        long[] catIds = database.categoryDao().insertAll(categories);
        if (catIds != null && catIds.length != 0) {
            int size = catIds.length;
            for (int idx = 0; idx < size; idx++) {
                categories.get(idx).setId(catIds[idx]);
            }
        }
    }

    public void insertDayBooks(List<DayBookEntity> dayBooks) {
        database.daybookDao().insertAll(dayBooks);
    }

    public void disableForeignKeys() {
        androidx.sqlite.db.SimpleSQLiteQuery query = new androidx.sqlite.db.SimpleSQLiteQuery("PRAGMA foreign_keys=OFF;");
        database.daybookDao().getIntByQuery(query);
    }

    public List<AccountBookEntity> getAllAccountBooks() {
        return database.accountBookDao().getAll();
    }

    public String getAccountBookName(int accountBookId) {
        return database.accountBookDao().getAccountBookName(accountBookId);
    }

    public LiveData<List<AccountBookEntity>> observeAccountBooks() {
        return accountBooks;
    }

    public List<AccountBookEntity> getAccountBooks() {
        List<AccountBookEntity> alist = database.accountBookDao().getAll();
        return alist;
    }

    public CategoryStat[] getCategoryStats() {
        return database.categoryDao().getCategoryStats();
    }

    public LiveData<List<CategoryEntity>> observeCategories(int accountBookId, int type) {
        return database.categoryDao().observeCategories(accountBookId, type);
    }

    public List<CategoryEntity> getCategories() {
        // Arrays.asList returns a fixed-size view of the array, so add or remove on the result
        // throws UnsupportedOperationException.
        return java.util.Arrays.asList(database.categoryDao().getAll());
    }

    public CategoryEntity[] getCategoriesArray() {
        return database.categoryDao().getAll();
    }

    public int countDayBooksMatching(int type, String category, int accountBookId) {
        return database.daybookDao().countCategory(type, category, accountBookId);
    }

    public int countDayBooks() {
        return database.daybookDao().count();
    }

    public List<DayBookEntity> getDayBooksByAccountBook(int accountBookId) {
        return database.daybookDao().getByAccountBook(accountBookId);
    }

    public List<DayBookEntity> getAllDayBooks() {
        return database.daybookDao().getAllNow();
    }

    public List getDayBookList() {
        return database.daybookDao().getAllNow();
    }

    public LiveData<List<DayBookEntity>> observeDayBooks() {
        return dayBooks;
    }

    public LiveData<List<String>> loadAllNotes() {
        return database.daybookDao().observeNotes();
    }

    /**
     * A list that arrives before the ready state's getValue() is non-null is dropped, not queued.
     * Observers receive only a later emission.
     */
    public final void publishDayBooks(final List<DayBookEntity> dayBookEntities) {

        Log.d("room", DataRepository.class.getName() + " db created: " + (database.getReadyState().getValue() != null));

        // The list is dropped rather than posted while the ready state is still null. postValue
        // delivers on the main thread, and several posts made before it runs deliver only the last
        // value.
        if (database.getReadyState().getValue() != null) {
            dayBooks.postValue(dayBookEntities);
        }
    }

    /**
     * Same ready-state gate as publishDayBooks, applied to the account book stream.
     */
    public final void publishAccountBooks(final List<AccountBookEntity> abl) {
        if (database.getReadyState().getValue() != null) {
            accountBooks.postValue(abl);
        }
    }

    /**
     * Same ready-state gate, applied to the password stream.
     */
    public final void publishPasswords(final List<PasswordEntity> pl) {
        if (database.getReadyState().getValue() != null) {
            password.postValue(pl);
        }
    }

    /**
     * Same ready-state gate, applied to the settings stream.
     */
    public final void publishSettings(final List<SettingEntity> slst) {
        if (database.getReadyState().getValue() != null) {
            settings.postValue(slst);
        }
    }

    public void enableForeignKeys() {
        androidx.sqlite.db.SimpleSQLiteQuery query = new androidx.sqlite.db.SimpleSQLiteQuery("PRAGMA foreign_keys=ON;");
        database.daybookDao().getIntByQuery(query);
    }

    public void savePassword(PasswordEntity pe) {
        database.passwdDao().insertPassword(pe);
    }

    public void saveSetting(SettingEntity setting) {
        database.settingDao().insertSetting(setting);
    }

    /**
     * Update accountBook in database.
     *
     * @param accountBook AccountBookEntity to be updated.
     */
    public int updateAccountBook(AccountBookEntity accountBook) {
        return database.accountBookDao().updateAccountBook(accountBook);
    }

    /**
     * Update a category.
     */
    public int updateCategory(CategoryEntity category) {
        return database.categoryDao().update(category);
    }

    public int updateDayBook(DayBookEntity daybookEntity) {
        return database.daybookDao().update(daybookEntity);
    }

    public int walCheckpoint() {
        return database.daybookDao().getIntByQuery(new androidx.sqlite.db.SimpleSQLiteQuery("pragma wal_checkpoint(full)"));
    }

    public void deleteAllAccountBooks() {
        database.accountBookDao().deleteAll();
    }

    public void deleteAllCategories() {
        database.categoryDao().deleteAll();
    }

    public void deleteAllDayBooks() {
        database.daybookDao().deleteAll();
    }

    public void deleteAllSyncOperations() {
        database.syncOperationDao().deleteAll();
    }

    public void replaceAllData(List<AccountBookEntity> books, List<CategoryEntity> categories, List<DayBookEntity> dayBooks) {
        disableForeignKeys();
        database.runInTransaction(() -> {
            deleteAllDayBooks();
            deleteAllCategories();
            deleteAllAccountBooks();
            deleteAllSyncOperations();
            insertAccountBooks(books);
            insertCategories(categories);
            insertDayBooks(dayBooks);
        });
        enableForeignKeys();
    }

    public void deleteSyncOperations(SyncOperationEntity[] ops) {
        database.syncOperationDao().delete(ops);
    }

    /**
     * Renames matching category records; updateDayBookDetails does the same for day-book entries,
     * and each returns its own DAO's int result.
     */
    public int updateCategoryDetails(int type, String oldCategory, String category, int accountBookId) {
        return database.categoryDao().updateCategoryDetails(type, oldCategory, category, accountBookId);
    }

    public int updateDayBookDetails(int type, String oldCategory, String category, int accountBookId) {
        return database.daybookDao().renameCategory(type, oldCategory, category, accountBookId);
    }

    /**
     * Delete accountBook in database.
     *
     * @param accountBook AccountBookEntity to be deleted.
     * @return int deleted book's row count.
     */
    public int deleteAccountBook(AccountBookEntity accountBook) {
        return database.accountBookDao().deleteAccountBook(accountBook);
    }

    public int deleteCategory(CategoryEntity category) {
        return database.categoryDao().delete(category);
    }

    // batch deletion
    public int deleteCategoriesOf(int type, String category, int accountBookId) {
        return database.categoryDao().updateCategoryOrder(type, category, accountBookId);
    }

    public int deleteDayBooksOf(int type, String category, int accountBookId) {
        return database.daybookDao().deleteCategory(type, category, accountBookId);
    }

    /**
     * Deletes day-book rows by id in one DAO call and returns that call's int result.
     */
    public int deleteDayBooks(List<Long> ids) {
        return database.daybookDao().deleteByIds(ids);
    }
}
