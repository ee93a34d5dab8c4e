package com.cysavel.zsp.DailyAccounting.user.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.user.LoggedIn;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Test
    public void firstEntryOfTheDayAddsPointsOnce() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LoggedIn.login("points@example.com");
        assertTrue(PointsManager.metCondition(ctx, "task_account"));

        PointsManager.addPoint(ctx, "task_account");
        LoggedIn.waitFor(() -> PreferenceAccessTools.getUserPoints(ctx) > 0);
        assertEquals(10, PreferenceAccessTools.getUserPoints(ctx));
        assertEquals(1, PreferenceAccessTools.getContinuousDay(ctx));
        assertFalse(PointsManager.metCondition(ctx, "task_account"));
    }
}
