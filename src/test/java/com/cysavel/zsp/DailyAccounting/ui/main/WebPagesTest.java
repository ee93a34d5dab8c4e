/*
 * Robolectric tests for the app's web screens. Each test starts an activity from an Intent, takes
 * its WebView through ShadowWebView and calls the installed WebViewClient directly with
 * onReceivedError or shouldOverrideUrlLoading. It then checks the last URL the view loaded or what
 * the screen showed. The agreement test needs TestServer so that it can compare the server URL
 * prefix. The request helper builds fake WebResourceRequests so a test can choose whether an error
 * belongs to the main frame.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** 协议页（ShowLocalHtmlAtv）和应用内网页（AdViewAtv 的 MyWebView） */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Application context shared by every test; the Intents and the asset read resolve against it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void agreementFallsBackToTheBundledPageWhenTheServerPageCantBeHad() throws Exception {
        // The loaded URL must begin with this base, so the activity and the test must see the same
        // TestServer instance.
        String server = TestServer.get().url();
        Intent intent = new Intent(ctx, ShowLocalHtmlAtv.class).putExtra("filename", "user_agreement.html");
        ShowLocalHtmlAtv atv = Robolectric.buildActivity(ShowLocalHtmlAtv.class, intent).setup().get();
        assertEquals("《用户协议》", ((TextView) atv.findViewById(R.id.title)).getText().toString());
        WebView wv = atv.findViewById(R.id.local_web_view);
        ShadowWebView web = shadowOf(wv);
        // Only the prefix is compared, because a _t query value is appended and its value is not
        // checked here.
        assertTrue(web.getLastLoadedUrl().startsWith(server + "/DailyAccountService/webpage/user_agreement.html?_t="));

        // 页面里的图片等取不到时页面不换；服务器的页面取不到时，改看应用自带的同名页面
        String page = web.getLastLoadedUrl();
        // A failed request that is not for the main frame must leave the page alone; the error
        // argument is null, so the decision has to rest on the request alone.
        web.getWebViewClient().onReceivedError(wv, request(server + "/favicon.ico", false), null);
        assertEquals(page, web.getLastLoadedUrl());
        // A failure of the main-frame page itself switches to the file of the same name under the
        // app's assets.
        web.getWebViewClient().onReceivedError(wv, request(page, true), null);
        assertEquals("file:///android_asset/user_agreement.html", web.getLastLoadedUrl());
        // Confirms the fallback asset ships with the app and holds the agreement heading, so the
        // fallback URL does not point at an empty page.
        try (InputStream in = ctx.getAssets().open("user_agreement.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>用户协议</h3>"));
        }
    }

    /**
     * Anonymous WebResourceRequest in which only the URL and the main-frame flag vary; every other
     * method returns a fixed value.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void linksInThePageAreHandledOnce() {
        Intent intent = new Intent(ctx, AdViewAtv.class).putExtra("url", "https://www.service.example/a.html");
        AdViewAtv atv = Robolectric.buildActivity(AdViewAtv.class, intent).setup().get();
        WebView wv = atv.findViewById(R.id.cysavel_adviewatv_wv);
        ShadowWebView web = shadowOf(wv);
        // 网页链接由 MyWebView 自己加载，WebView 不再重复加载
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, "https://www.service.example/b.html"));
        // Returning true means the WebView skips its own load, so this URL can only have come from
        // the activity's explicit load call.
        assertEquals("https://www.service.example/b.html", web.getLastLoadedUrl());
        // 没装微信时提示安装，WebView 不去打开它不认识的 weixin:// 地址
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://dl/business/?t=x"));
        // Still the previous URL: the custom-scheme link was consumed without being loaded.
        assertEquals("https://www.service.example/b.html", web.getLastLoadedUrl());
        // Robolectric's package manager has nothing installed for that scheme, so this case
        // exercises the not-installed branch.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void h5PageOpensItsUrlAndADeepLinkToAMissingAppSaysSo() {
        // The page URL travels in EXTRA_URL and is loaded during setup.
        Intent intent = new Intent(ctx, H5PageActivity.class).putExtra(H5PageActivity.EXTRA_URL, "https://www.service.example/live.html");
        H5PageActivity atv = Robolectric.buildActivity(H5PageActivity.class, intent).setup().get();
        WebView wv = atv.findViewById(R.id.web_view);
        assertEquals("https://www.service.example/live.html", shadowOf(wv).getLastLoadedUrl());
        // A custom-scheme link with no app to handle it is consumed (the call returns true), and
        // the error text becomes visible with an install prompt.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "taobao://item.taobao.com/item.htm?id=1"));
        TextView error = atv.findViewById(R.id.tv_error_msg);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString().contains("请先安装淘宝 APP"));
    }
}
