/*
 * Robolectric tests of points for an account created by LoggedIn: earning points for the day's
 * first entry, and exchanging points in PointsAtv with the balance and history kept in step with
 * TestServer. Server answers arrive asynchronously, so each check polls with waitFor before
 * asserting.
 */
package com.cysavel.zsp.DailyAccounting.user.points;

import static com.cysavel.zsp.DailyAccounting.TestTasks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.TestServer;
import com.cysavel.zsp.DailyAccounting.user.LoggedIn;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Test
    public void firstEntryOfTheDayAddsPointsOnce() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LoggedIn.login("points@example.com");
        // Before any award, the task_account condition holds for the new user.
        assertTrue(PointsManager.metCondition(ctx, "task_account"));

        // One task_account award is worth 10 points and starts a streak of one day. After it,
        // metCondition turns false, so a second entry on the same day earns nothing.
        PointsManager.addPoint(ctx, "task_account");
        waitFor(() -> PreferenceAccessTools.getUserPoints(ctx) > 0);
        assertEquals(10, PreferenceAccessTools.getUserPoints(ctx));
        assertEquals(1, PreferenceAccessTools.getContinuousDay(ctx));
        assertFalse(PointsManager.metCondition(ctx, "task_account"));
    }

    @Test
    public void exchangeLowersThePointsAndAddsAHistoryRow() throws Exception {
        LoggedIn.login("shop@example.com");
        // The server balance is set to match the points extra passed to the screen, so both start
        // at 150.
        TestServer.get().users.get("shop@example.com").points = 150;
        PointsAtv atv = Robolectric.buildActivity(PointsAtv.class,
                new Intent().putExtra("points", 150)).setup().get();
        ListView list = atv.findViewById(R.id.list_commodity);
        waitFor(() -> list.getAdapter() != null);

        list.performItemClick(null, 0, 0); // 5元红包, 100积分
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the 100-point item leaves 150 - 100 = 50, which both the label and the server
        // must show.
        confirm.findViewById(R.id.tView_dlgCommonConfirmOk).performClick();
        TextView points = atv.findViewById(R.id.textView_myPoints);
        waitFor(() -> points.getText().toString().equals("我的积分: 50"));
        assertEquals(50, TestServer.get().users.get("shop@example.com").points);

        list.performItemClick(null, 1, 1); // 10元红包, 180积分: 不够
        // The toast is checked without waiting, so the refusal happens on the click itself, based
        // on the current balance of 50.
        assertEquals(atv.getString(R.string.points_pointsInsufficient), ShadowToast.getTextOfLatestToast());

        atv.findViewById(R.id.tView_pointsRedeemed).performClick();
        Intent next = shadowOf(atv).getNextStartedActivity();
        PointExchangeHistory history = Robolectric.buildActivity(PointExchangeHistory.class, next).setup().get();
        ListView rows = history.findViewById(R.id.point_rewards_his_list);
        waitFor(() -> rows.getAdapter() != null);
        // Only the first exchange went through, so the history has one row.
        assertEquals(1, rows.getAdapter().getCount());
    }
}
