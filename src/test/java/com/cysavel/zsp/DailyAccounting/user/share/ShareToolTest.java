/*
 * Robolectric test that the coupon screen's earn button opens a share board whose first item
 * starts a chooser wrapping an ACTION_SEND intent. The shared text must carry the user's invite
 * code from TestServer and end with a download link on its last line.
 */
package com.cysavel.zsp.DailyAccounting.user.share;

import static com.cysavel.zsp.DailyAccounting.TestTasks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.TestServer;
import com.cysavel.zsp.DailyAccounting.user.LoggedIn;
import com.cysavel.zsp.DailyAccounting.user.coupon.UserCouponDetailAtv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class ShareToolTest {

    @Test
    public void shareHandsTheInviteAndLinkToTheShareSheet() throws Exception {
        LoggedIn.login("share@example.com");
        UserCouponDetailAtv atv = Robolectric.buildActivity(UserCouponDetailAtv.class).setup().get();
        atv.findViewById(R.id.btn_earn_coupon).performClick();
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(board).clickOnItem(0); // 微信
        // The chooser is started asynchronously, so the test peeks until it appears and only then
        // takes it.
        waitFor(() -> shadowOf(atv).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(atv).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's EXTRA_INTENT holds the actual send intent, with its title and text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("日常记账", send.getStringExtra(Intent.EXTRA_TITLE));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The whole text is passed as the failure message so it is printed if the check fails.
        assertTrue(text, text.contains(TestServer.get().users.get("share@example.com").inviteCode));
        // The server's download link once a version is published (by another test), else the store's.
        String link = text.substring(text.lastIndexOf('\n') + 1);
        // The link is the text after the last newline, so it must be the final line.
        assertTrue(text, link.equals(AppConstants.appStoreUrl) || link.startsWith(System.getProperty("server.url")));
    }
}
