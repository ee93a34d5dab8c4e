/*
 * Extends WebView so that one call to initSetting sets up the page settings and installs the
 * clients that route links, show titles and progress, and handle load errors. Link clicks go
 * through handleUri, which loads http and https pages in this view and hands other schemes to an
 * external app when one can take them. Scroll offsets saved when a link is followed form a stack,
 * and goBack and onPageFinished use it together to return the reader to where they were on the
 * previous page.
 */
package com.cysavel.zsp.DailyAccounting.general;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyWebView extends WebView {
    /**
     * Held weakly so the view does not keep its host context alive; get() returns null once that
     * context has been collected.
     */
    private WeakReference<Context> mContextRef;
    /**
     * Set true by onPageStarted and false by each shouldOverrideUrlLoading call; onPageFinished
     * does its work only while it is true.
     */
    private boolean isFinalUrl;
    /**
     * Time in milliseconds of the last saved scroll offset, used to limit saving to one offset per
     * second.
     */
    private long mLastOpenTime;
    /**
     * Raised by goBack and cleared by the delayed task that restores the saved offset.
     */
    private boolean mShouldScroll = false;
    /**
     * Stack of scroll offsets with the newest last: pushed when a link is intercepted and popped
     * when a position is restored after goBack.
     */
    private ArrayList<Pair<Integer, Integer>> mLastScrollXY = new ArrayList<>();

    public MyWebView(Context context) {
        super(context);
        mContextRef = new WeakReference<>(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContextRef = new WeakReference<>(context);
    }

    @Override
    public void goBack() {
        Log.d("zsp", "goBack() in : url -- " + getUrl());
        super.goBack();
        // Tells the next onPageFinished that passes its checks to restore the most recently saved
        // scroll offset.
        mShouldScroll = true;
    }

    //拦截错误，显示界面提示点击reload，只支持百度联盟的广告页面
    private boolean onLoadUrlErrorAction(WebResourceRequest request, final ProgressBar progressBar, final TextView errorMsg) {
        // Falls back to a default ID when the meta-data entry is absent or empty, so the contains
        // check below always has a value to match.
        String appId = BaseTools.getApplicationMetaData(mContextRef.get(), "BaiduMobAd_APP_ID");
        if (BaseTools.isEmpty(appId)) {
            //使用默认的App ID
            appId = "YOUR_BAIDU_APP_ID";
        }
        Uri uri = request.getUrl();
        // Only failures whose request URL contains the app ID get the retry prompt. Any other URL
        // returns false, and the caller then passes the error to the default WebViewClient
        // handling.
        if (uri != null && uri.toString().contains(appId)) {
            if (errorMsg == null) {
                return false;
            } else {
                errorMsg.setVisibility(VISIBLE);
                // Each error replaces the listener. A tap shows the progress bar again, reloads
                // the current page and hides the prompt until the next error.
                errorMsg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (progressBar != null) progressBar.setVisibility(VISIBLE);
                        reload();
                        errorMsg.setVisibility(GONE);
                    }
                });
                return true;
            }
        }
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSetting(final ProgressBar progressBar, final TextView errorMsg, final TextView titleTextView) {
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleTextView != null) {
                    titleTextView.setText(title);
                }
            }

        };
        WebViewClient webViewClient = new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("zsp", "shouldOverrideUrlLoading2 ");
                long currentTimeMillis = System.currentTimeMillis();
                // Marks the current page as left, so the onPageFinished that follows for it does
                // nothing.
                isFinalUrl = false;
                // Saves at most one offset per second, because mLastOpenTime moves only when a
                // save happens: overrides at 0, 500 and 1200 ms save offsets at 0 and 1200 ms
                // only.
                if (currentTimeMillis - mLastOpenTime > 1000) {
                    mLastScrollXY.add(new Pair<>(getScrollX(), getScrollY()));
                    Log.d("zsp", "add scrollXY: " + getScrollX() + "," + getScrollY());
                    mLastOpenTime = currentTimeMillis;
                }
                return handleUri(view, request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("zsp", "shouldOverrideUrlLoading1 ");
                long currentTimeMillis = System.currentTimeMillis();
                isFinalUrl = false;
                if (currentTimeMillis - mLastOpenTime > 1000) {
                    mLastScrollXY.add(new Pair<>(getScrollX(), getScrollY()));
                    Log.d("zsp", "add scrollXY: " + getScrollX() + "," + getScrollY());
                    mLastOpenTime = currentTimeMillis;
                }
                return handleUri(view, Uri.parse(url));
            }

            // Always returns true for a non-null URI, so the WebView never loads the link by
            // itself: http and https are loaded here through loadUrl, and other schemes go to an
            // external activity.
            private boolean handleUri(WebView view, Uri uri) {
                if (uri == null) {
                    return false;
                }

                final Context context = mContextRef.get();
                final String url = uri.toString();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing any explicit component and selector leaves resolution to the action,
                // category and URI.
                intent.setComponent(null);
                intent.setSelector(null);

                // Each app scheme is checked with resolveActivity first, so startActivity runs
                // only when some activity can handle the intent; otherwise a dialog asks the user
                // to install the app.
                if (url.contains("weixin://")) {
                    //跳转到微信
                    if (context.getPackageManager().resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(intent);
                    } else {
                        new AlertDialog.Builder(context)
                                .setMessage("未检测到微信客户端，请安装后重试。")
                                .setPositiveButton("知道了", null)
                                .show();
                    }
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    //跳转到支付宝
                    if (context.getPackageManager().resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(intent);
                    } else {
                        // Its positive button opens the install page in an external app through a
                        // plain ACTION_VIEW intent.
                        new AlertDialog.Builder(context)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Keeps web links inside this view instead of handing them to a browser.
                    view.loadUrl(url);
                } else {
                    // Any other scheme is dropped without a message when no activity resolves it,
                    // and is still reported as handled.
                    if (context.getPackageManager().resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("zsp", "onPageStarted");
                // A newly started page turns the work in onPageFinished back on.
                isFinalUrl = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("zsp", "onPageFinished ");
                super.onPageFinished(view, url);
                // Skips the finish of a page that was left through an intercepted link after it
                // started.
                if (!isFinalUrl) return;
                if (progressBar != null && progressBar.getVisibility() == VISIBLE)
                    progressBar.setVisibility(GONE);

                // Restores only after goBack, using scrollTo 300 ms after this callback. For
                // example, with the stack [(0,120), (0,840)] it scrolls to (0,840) and removes it,
                // so a second goBack uses (0,120).
                if (mShouldScroll && mLastScrollXY.size() > 0) {
                    final Pair<Integer, Integer> xy = mLastScrollXY.get(mLastScrollXY.size() - 1);
                    MyWebView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollTo(xy.first, xy.second);
                            mLastScrollXY.remove(xy);
                            mShouldScroll = false;
                            Log.d("zsp", "scroll to : " + xy);
                        }
                    }, 300);
                }

                // Reports each page finish that passes the check above to the analytics library,
                // with the URL as the event value.
                MobclickAgent.onEvent(mContextRef.get(), "DA_MyWebView_onPageFinished", url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Log.d("zsp", "onReceivedHttpError ");
                // The retry prompt replaces default handling only for ad-page failures; all other
                // HTTP errors go to the superclass.
                if (!onLoadUrlErrorAction(request, progressBar, errorMsg))
                    super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.d("zsp", "onReceivedError ");
                // Network-level errors follow the same rule as the HTTP errors above.
                if (!onLoadUrlErrorAction(request, progressBar, errorMsg))
                    super.onReceivedError(view, request, error);
            }
        };
        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);// 设置适应Html5
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Pages in this view can load file and content URIs.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setBuiltInZoomControls(false);
        // Clears the cache, including files on disk, each time initSetting runs, so pages start
        // from an empty cache even though the cache mode is LOAD_DEFAULT.
        clearCache(true);//清除缓存
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//设置是否支持缩放（放大缩小按钮）
        webSettings.setBlockNetworkImage(false);//设置是否使用图片显示
        // Compatibility mode lets secure pages load some insecure subresources, such as images.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        setWebChromeClient(webChromeClient);
        setWebViewClient(webViewClient);
        // Downloads started from a page go to MyWebViewDownLoadListener with the current context.
        setDownloadListener(new MyWebViewDownLoadListener(mContextRef.get()));
    }
}
