/*
 * Exercises cloud sync end to end against the in-process test server. logIn registers an account
 * and stores its privileges, disk runs repository calls on the app's disk executor, and sync
 * starts SyncUtils.cloudSync in a named mode and blocks until the observer reports the sync
 * finished. The tests check four things: a full upload followed by a full download into emptied
 * tables reproduces the same dump; recorded insert, update and delete operations reach the
 * server's copy; a delta sent with a replaced token keeps its queue and sets the full-upload flag;
 * and an edit queued before logout still arrives.
 */
package com.cysavel.zsp.DailyAccounting.sync;

import static com.cysavel.zsp.DailyAccounting.TestTasks.disk;
import static com.cysavel.zsp.DailyAccounting.TestTasks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppConstants;
import app.core.DataRepository;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.TestServer;
import com.cysavel.zsp.DailyAccounting.TestTasks;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.user.LoggedIn;
import com.cysavel.zsp.DailyAccounting.user.MySyncStatusObserver;
import com.cysavel.zsp.DailyAccounting.user.UserCenterAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.DBTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;

/**
 * Cloud sync against the server stand-in: full upload, full download into an emptied database,
 * delta upload of the recorded changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Privilege list handed to logIn: one named entry with a from/to window, stored as the JSON
     * string the app keeps in preferences.
     */
    private static final String CADB = "[{\"name\":\"CADB\",\"fromDate\":\"2020-01-01 00:00:00\",\"toDate\":\"2999-01-01 00:00:00\"}]";

    /**
     * Shared test server; its users map holds each account's cloud copy, which the delta tests
     * read back.
     */
    private Server server;
    private DaApplication app;
    private DataRepository repo;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = (DaApplication) RuntimeEnvironment.getApplication();
        repo = app.getRepository();
        // Runs through disk because the repository is not called from the main thread here; later
        // inserts and dumps start from this seeded state.
        disk(() -> repo.getSetting()); // opens and seeds the database
    }

    @Test
    public void uploadAllThenDownloadAllIntoEmptyDatabaseGivesTheSameData() throws Exception {
        logIn("up.down@mail.example", CADB);
        disk(() -> {
            // The insert returns the new row id as a long; the new category and the first entry
            // reference it, so the upload carries a link between tables.
            int book = (int) repo.insertAccountBook(new AccountBookEntity(0, "出差", "差旅", new Date()));
            repo.insertCategories(new java.util.ArrayList<>(Collections.singletonList(new CategoryEntity(-1, "住宿", book))));
            repo.insertDayBook(entry(-1, "住宿", 320.5, book, "酒店"));
            // The second entry goes into book 1 from the seeded data, so the dump covers both a
            // new book and an existing one.
            repo.insertDayBook(entry(1, "工资", 8000, 1, null));
            return null;
        });
        // Snapshot taken before the upload, for comparison once the tables have been emptied and
        // downloaded again.
        String before = dump();
        sync("all_upload");

        disk(() -> {
            // Entries and categories are cleared before the account books they reference.
            repo.deleteAllDayBooks();
            repo.deleteAllCategories();
            repo.deleteAllAccountBooks();
            return null;
        });
        // Guards against an empty test: if the deletes had changed nothing, the final equality
        // would pass without any download.
        assertNotEquals(before, dump());
        CountDownLatch finished = new CountDownLatch(1);
        // Registered before the download starts, because the finish broadcast is delivered through
        // the main looper and is only seen once that looper is idled.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.countDown();
            }
        }, new IntentFilter(AppConstants.syncDownloadAllFinishAction));
        // downloadAllSync is called directly on the disk executor rather than through sync, and it
        // reports its outcome in the map's "result" key.
        Map<String, String> result = disk(() -> SyncAdapter.downloadAllSync(app));
        assertEquals("OK", result.get("result"));
        // Draining the main looper delivers the local broadcast, so a count of 0 shows the finish
        // action was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, finished.getCount());
        assertEquals(before, dump());
    }

    @Test
    public void deltaOfInsertUpdateAndDeleteReachesTheServerCopy() throws Exception {
        String email = logIn("delta@mail.example", CADB);
        DayBookEntity kept = entry(-1, "食物", 12, 1, "午饭");
        DayBookEntity gone = entry(-1, "交通", 3, 1, null);
        disk(() -> {
            // The ids are written back into the entities so the later update and delete name real
            // rows, and the server rows can be matched by id.
            kept.setId(repo.insertDayBook(kept));
            gone.setId(repo.insertDayBook(gone));
            return null;
        });
        sync("all_upload");

        // Each addOperation call adds one row to the sync-operation queue that the delta upload
        // sends and that the last assertion expects to be empty.
        DeltaDataRecorder recorder = new DeltaDataRecorder(app);
        DayBookEntity added = entry(1, "奖金", 500, 1, null);
        long addedId = disk(() -> {
            // as the entry form and the detail list record them
            long key = repo.insertDayBook(added);
            recorder.addOperation("insert", "daybook", key, added.toJson().toString());
            kept.setAmount(99);
            repo.updateDayBook(kept);
            recorder.addOperation("update", "daybook", kept.getId(), kept.toJson().toString());
            repo.deleteDayBooks(Collections.singletonList(gone.getId()));
            // A bulk delete is recorded with row id -1 and a payload whose "ids" value is the
            // list's string form, for example "[5]" for a single id 5.
            recorder.addOperation("delete_ids", "daybook", -1,
                    new JSONObject().put("ids", Collections.singletonList(gone.getId()).toString()).toString());
            return key;
        });
        sync("delta_upload");

        Map<Long, JsonObject> rows = new HashMap<>();
        // The server keeps each user's data as a JSON object with one array per table; rows are
        // keyed by id so each entity can be looked up.
        for (JsonElement e : server.users.get(email).cloud.getAsJsonArray("daybook")) {
            rows.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        // Two rows remain: the updated entry and the inserted one. The deleted entry is gone.
        assertEquals(2, rows.size());
        assertEquals(99, rows.get(kept.getId()).get("amount").getAsDouble(), 0);
        assertEquals("奖金", rows.get(addedId).get("category").getAsString());
        // A successful delta upload empties the local operation queue.
        assertEquals(0, disk(() -> repo.getSyncOperations()).length);
    }

    @Test
    public void refusedDeltaStaysQueuedAndAsksForFullUpload() throws Exception {
        logIn("refused@mail.example", CADB);
        // Replaces the token that logIn stored, so the server refuses the upload.
        PreferenceAccessTools.setUserToken(app, "expired");
        disk(() -> {
            // Queues exactly one operation, so a length of 1 afterwards means nothing was taken
            // off the queue.
            new DeltaDataRecorder(app).addOperation("delete", "account_books", 1);
            return null;
        });
        sync("delta_upload");
        assertEquals(1, disk(() -> repo.getSyncOperations()).length);
        assertTrue(PreferenceAccessTools.getSyncUploadAllFlag(app));
    }

    @Test
    public void editAfterLoginReachesTheServerWhenTheUserLogsOut() throws Exception {
        String email = logIn("logout@mail.example", CADB);
        DayBookEntity e = entry(-1, "交通", 12.5, 1, null);
        disk(() -> {
            e.setId(repo.insertDayBook(e));
            return null;
        });
        sync("all_upload");
        disk(() -> {
            e.setAmount(15); // as the detail list records an edit
            repo.updateDayBook(e);
            new DeltaDataRecorder(app).addOperation("update", "daybook", e.getId(), e.toJson().toString());
            return null;
        });
        CompletableFuture<Void> loggedOut = new CompletableFuture<>();
        for (int i = 0; i < 3; i++) { // the three network threads are busy: the upload reaches the server after the logout
            // Each task blocks on loggedOut.join until the future is completed after logout, so
            // work submitted by the logout cannot run on these threads before then.
            app.getAppExecutors().networkIO().execute(loggedOut::join);
        }
        UserCenterAtv center = Robolectric.buildActivity(UserCenterAtv.class).setup().get();
        center.findViewById(R.id.logout_imgbtn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.logout_confirm).performClick();
        waitFor(center::isFinishing);
        // Frees the network threads, so the upload started by the logout can now run.
        loggedOut.complete(null);
        // Polls the server copy until the single entry shows the edited amount 15 instead of the
        // uploaded 12.5.
        waitFor(() -> server.users.get(email).cloud.getAsJsonArray("daybook").get(0).getAsJsonObject().get("amount").getAsDouble() == 15);
    }

    /** Registers the account at the server and stores its token and privileges as a login does. */
    private String logIn(String email, String privileges) {
        // Registration at the server and storing the token are done by LoggedIn.login; privileges
        // are set separately afterwards.
        LoggedIn.login(email);
        PreferenceAccessTools.setUserPrivileges(app, privileges);
        return email;
    }

    /**
     * Blocks the test thread until onSyncsFinished counts the latch down. Any failure to finish
     * within 20 seconds fails the test through assertTrue.
     */
    private void sync(String mode) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        SyncUtils.cloudSync(app, mode, new MySyncStatusObserver.Callback() {
            @Override
            public void onSyncsStarted() {
            }

            @Override
            public void onSyncsFinished() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private String dump() throws Exception {
        // Joins the JSON of account books, categories and day books with newlines, so one string
        // comparison covers all three tables.
        return disk(() -> DBTools.toJSONArray(repo.getAllAccountBooks().toArray(new AccountBookEntity[0])) + "\n"
                + DBTools.toJSONArray(repo.getCategoriesArray()) + "\n"
                + DBTools.toJSONArray(repo.getAllDayBooks().toArray(new DayBookEntity[0])));
    }

    /**
     * Every entry gets the same fixed timestamp, so dumps taken before and after the round trip
     * can match.
     */
    private static DayBookEntity entry(int type, String category, double amount, int bookId, String note) {
        DayBookEntity e = TestTasks.entry(type, category, amount, BaseTools.stringToDate("2026-05-06 07:08:09"), note, bookId);
        e.setImages("");
        return e;
    }
}
