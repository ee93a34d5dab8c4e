/*
 * Exercises persistence through the app's own objects: the application's repository, the view
 * models, DBTools and DeltaDataRecorder. setUp forces the lazily opened database to be created and
 * seeded, then waits for the ready state, so each test starts from the seeded default book.
 * Blocking repository calls go through disk(), and LiveData queries from view models go through
 * await() with a predicate on the value. The tests check stored values and the rules the code
 * keeps, such as cascading deletes and the cloud-sync condition.
 */
package com.cysavel.zsp.DailyAccounting;

import static com.cysavel.zsp.DailyAccounting.TestTasks.await;
import static com.cysavel.zsp.DailyAccounting.TestTasks.disk;
import static com.cysavel.zsp.DailyAccounting.TestTasks.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.DataRepository;
import app.viewmodel.AccountBookViewModel;
import app.viewmodel.DayBookViewModel;
import app.viewmodel.StatisticsViewModel;

import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SyncOperationEntity;
import com.cysavel.zsp.DailyAccounting.sync.DeltaDataRecorder;
import com.cysavel.zsp.DailyAccounting.utils.DBTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The database through the app's own code: DaApplication opens and seeds it, DataRepository and the
 * view models read and write it (Room on Robolectric's SQLite).
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private DaApplication app;
    private DataRepository repo;

    @Before
    public void setUp() throws Exception {
        app = (DaApplication) RuntimeEnvironment.getApplication();
        repo = app.getRepository();
        // the first query opens (creates and seeds) the database; ready is posted after seeding
        disk(() -> repo.getSetting());
        // Without this wait, the seeding checks below could read the tables before seeding has
        // finished.
        await(app.getRepository().database.getReadyState(), ready -> ready != null);
    }

    @Test
    public void firstOpenSeedsDefaultBookCategoriesAndSetting() throws Exception {
        List<AccountBookEntity> books = disk(() -> repo.getAllAccountBooks());
        // Seeding leaves exactly one book, with id 1. Other tests use that id as the default book.
        assertEquals(1, books.size());
        assertEquals(1, books.get(0).getId());
        assertEquals("日常账本", books.get(0).getName());
        // queryRange takes a book id and a type: -1 selects expense categories and 1 income
        // categories. Seeding gives 8 and 6 of them.
        List<CategoryEntity> expense = await(new StatisticsViewModel(app).queryRange(1, -1), l -> l != null);
        List<CategoryEntity> income = await(new StatisticsViewModel(app).queryRange(1, 1), l -> l != null);
        assertEquals(8, expense.size());
        assertEquals(6, income.size());
        SettingEntity setting = disk(() -> repo.getSetting());
        assertEquals(1, setting.getMonthStartDay());
        assertEquals(1, setting.getAutoBackup());
        // The default sort is happen_date descending, the same pair passed to DayBookViewModel in
        // the next test.
        assertEquals("happen_date", setting.getSortColumn());
        assertEquals("DESC", setting.getSortOrder());
    }

    @Test
    public void entryRoundTripsThroughRepositoryAndViewModel() throws Exception {
        Date when = date("2026-03-04 05:06:07");
        // Type -1 (expense), category, amount 12.5, the parsed date, a note and book 1, in the
        // argument order entry() is used with throughout.
        long id = disk(() -> repo.insertDayBook(entry(-1, "食物", 12.5, when, "午饭", 1)));
        // Book 1 with a keyword array whose single term occurs in the note, so the inserted row
        // must pass the filter.
        DayBookViewModel vm = new DayBookViewModel(app, 1, null, null, null, new String[]{"午"}, "happen_date", "DESC");
        List<DayBookEntity> rows = await(vm.getDayBooks(), l -> l != null && !l.isEmpty());
        assertEquals(1, rows.size());
        DayBookEntity row = rows.get(0);
        assertEquals(id, row.getId());
        assertEquals(-1, row.getType());
        assertEquals("食物", row.getCategory());
        assertEquals(12.5, row.getAmount(), 0);
        // The Date must come back equal, so storing it must keep everything down to the second.
        assertEquals(when, row.getHappenDate());
        assertEquals("午饭", row.getNote());
        assertEquals(1, row.getAccountBookId());
    }

    @Test
    public void newBookGetsTypedDefaultsAndDeletingItCascades() throws Exception {
        AccountBookEntity book = new AccountBookEntity(0, "出差", null, new Date());
        // All writes run in one disk task, so the new book's id is known before its categories and
        // its entry reference it.
        int bookId = disk(() -> {
            book.setId((int) repo.insertAccountBook(book));
            DBTools.insertDefaultCategories(app, book.getId(), app.getString(R.string.str_pay_type), false);
            repo.insertDayBook(entry(-1, "交通", 30, new Date(), "午饭", book.getId()));
            return book.getId();
        });
        List<CategoryEntity> expense = await(new StatisticsViewModel(app).queryRange(bookId, -1), l -> l != null);
        List<CategoryEntity> income = await(new StatisticsViewModel(app).queryRange(bookId, 1), l -> l != null);
        // The expense count must equal the number of comma-separated names in the default expenses
        // resource.
        assertEquals(Arrays.asList(app.getString(R.string.default_expenses_categories).split(",")).size(), expense.size());
        // contains relies on CategoryEntity equality, so type, name and book id are all compared.
        assertTrue(expense.contains(new CategoryEntity(-1, "交通", bookId)));
        assertTrue(income.contains(new CategoryEntity(1, "工资", bookId)));

        AccountBookViewModel vm = new AccountBookViewModel(app);
        // deleteBook returns 1 here. The checks that follow show the book's entries and categories
        // are removed with it, while the seeded book remains.
        assertEquals(1, (int) disk(() -> vm.deleteBook(book)));
        assertEquals(0, (int) disk(() -> repo.countDayBooksMatching(-1, "交通", bookId)));
        List<CategoryEntity> left = await(new StatisticsViewModel(app).queryRange(bookId, -1), l -> l != null);
        assertEquals(0, left.size());
        assertEquals(1, disk(() -> repo.getAllAccountBooks()).size());
    }

    @Test
    public void changesAreLoggedAndTheSyncConditionNeedsAValidCloudBackupPrivilege() throws Exception {
        DeltaDataRecorder recorder = new DeltaDataRecorder(app);
        // addOperation records the operation, table name and row id as one sync-log row.
        disk(() -> { recorder.addOperation("delete", "account_books", 7); return null; });
        SyncOperationEntity[] ops = disk(() -> repo.getSyncOperations());
        assertEquals(1, ops.length);
        assertEquals("delete", ops[0].getOp());
        assertEquals("account_books", ops[0].getTableName());
        assertEquals(7, ops[0].getRowId());

        // No user token is set yet, so the condition fails.
        assertFalse(DeltaDataRecorder.metCondition(app));
        PreferenceAccessTools.setUserToken(app, "token");
        PreferenceAccessTools.setUserPrivileges(app, "[{\"name\":\"CADB\",\"fromDate\":\"2020-01-01 00:00:00\",\"toDate\":\"2020-02-01 00:00:00\"}]");
        // A token plus a CADB privilege whose toDate has already passed still fails.
        assertFalse(DeltaDataRecorder.metCondition(app));
        PreferenceAccessTools.setUserPrivileges(app, "[{\"name\":\"CADB\",\"fromDate\":\"2020-01-01 00:00:00\",\"toDate\":\"2999-01-01 00:00:00\"}]");
        // The same privilege with a future toDate passes, so the validity window is checked, not
        // only the privilege's presence.
        assertTrue(DeltaDataRecorder.metCondition(app));
    }

    private static Date date(String s) {
        // Parses the "yyyy-MM-dd HH:mm:ss" form through the app's DateConverter.
        return converter.DateConverter.stringToDate(s);
    }
}
