/*
 * Shows one web page inside a WebView, along with a title bar, a progress bar and a tappable error
 * message; the page's URL arrives as an intent extra. onCreate reads the URL and closes at once if
 * it is empty. Otherwise initViews binds the views, initWebView sets up the settings and two
 * clients, and loadUrl starts the load; the clients and loadUrl rely on fields that initViews
 * fills, so this order matters. Web links stay in the WebView, while tel:, mailto: and a fixed
 * list of app schemes go to other apps through intents, and most of those app schemes get an
 * install check first. Failures from link routing and from page loading both end in handleError,
 * and the lifecycle callbacks forward pause, resume and destroy to the WebView and MobclickAgent.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.umeng.analytics.MobclickAgent;

import statusbar.StatusBarHelper;

public class H5PageActivity extends AppCompatActivity {
    /**
     * Intent extra key that callers must set to the page URL; if the value is reported empty, the
     * screen finishes before any view is set up.
     */
    public static final String EXTRA_URL = "h5_url";
    
    /**
     * Assigned in initViews and reached from the anonymous clients through the static accessors
     * below; releaseWebView sets it back to null, which is why the later lifecycle methods
     * null-check it.
     */
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mErrorMsgTextView;
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_page);
        StatusBarHelper.applyTo(this);
        
        BaseTools.setViewStatusBarOffset(this, findViewById(R.id.rl_content));

        mUrl = getIntent().getStringExtra(EXTRA_URL);
        // Returning here skips initViews, so every view field stays null; onDestroy still runs,
        // and releaseWebView then does nothing because mWebView is null.
        if (BaseTools.isEmpty(mUrl)) {
            finish();
            return;
        }

        // initWebView dereferences mWebView, which only initViews assigns, and loadUrl comes last
        // so that the very first load already passes through the clients.
        initViews();
        initWebView();
        loadUrl();
    }

    /**
     * 处理错误信息并展示友好的错误页面
     * @param errorMessage 原始错误信息
     */
    private void handleError(String errorMessage) {
        Log.e("H5PageActivity", "WebView错误: " + errorMessage);
        
        // Hiding the progress bar keeps the spinner from staying next to the error text; the null
        // checks let this run even when the views were never bound.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        
        if (mErrorMsgTextView != null) {
            mErrorMsgTextView.setVisibility(View.VISIBLE);
            
            // The text is the localized h5_open_failed string, then the raw error on a new line,
            // then a hint for the first code that matches. For example,
            // "net::ERR_NAME_NOT_RESOLVED" adds the domain hint after a blank line. An empty error
            // leaves only the base text, and an unmatched code adds no hint.
            String displayMessage = getString(R.string.h5_open_failed);
            if (!BaseTools.isEmpty(errorMessage)) {
                displayMessage += "\n" + errorMessage;
                
                if (errorMessage.contains("ERR_UNKNOWN_SCHEME")) {
                    displayMessage += "\n\n可能原因:\n1. 链接使用了不支持的协议\n2. 链接格式不正确\n3. 需要安装对应的应用程序";
                } else if (errorMessage.contains("ERR_CONNECTION_FAILED")) {
                    displayMessage += "\n\n请检查网络连接是否正常";
                } else if (errorMessage.contains("ERR_NAME_NOT_RESOLVED")) {
                    displayMessage += "\n\n域名解析失败，请检查网址是否正确";
                }
            }
            
            mErrorMsgTextView.setText(displayMessage);
        }
    }

    private void initViews() {
        // 设置标题
        TextView titleView = findViewById(R.id.tv_title);
        // The title comes from a fixed string resource and does not depend on the loaded URL or
        // page title.
        titleView.setText(getString(R.string.channel_live_platform_all));
        
        // 返回按钮
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // The title-bar arrow closes the screen at once, skipping the WebView history that the
            // system back key walks first in onBackPressed.
            finish();
            overridePendingTransition(R.anim.common_slide_left_in, R.anim.common_slide_right_out);
        });
        
        ((ViewGroup) titleView.getParent()).setBackgroundColor(getResources().getColor(R.color.white));
        
        mWebView = findViewById(R.id.web_view);
        mProgressBar = findViewById(R.id.progress_bar);
        mErrorMsgTextView = findViewById(R.id.tv_error_msg);
        
        // 点击错误消息重试
        mErrorMsgTextView.setOnClickListener(v -> {
            // reload() requests the WebView's current page again; showing the bar here gives
            // feedback before onPageStarted and onProgressChanged take over.
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorMsgTextView.setVisibility(View.GONE);
            mWebView.reload();
        });
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        
        // 基础设置
        webSettings.setJavaScriptEnabled(true);
        // JavaScript, DOM storage and database storage are enabled so that scripted pages that
        // keep local data can run.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        
        // 视图设置
        webSettings.setUseWideViewPort(true);
        // With a wide viewport, the page's viewport meta tag sets the layout width, and since
        // overview mode is off the page is not zoomed out to fit the screen. Pinch zoom is
        // allowed, but no zoom buttons are drawn.
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // Text that would be drawn below size 12 is raised to 12, for both actual and logical font
        // sizes.
        webSettings.setMinimumFontSize(12);
        webSettings.setMinimumLogicalFontSize(12);
        
        // 内容设置
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setBlockNetworkImage(false);
        
        // 设置 UserAgent
        String userAgent = webSettings.getUserAgentString();
        // Appends the app marker and version to the stock agent string; for a version name of
        // 2.1.0 the string ends with " DailyAccountingApp/2.1.0", so servers can tell these
        // requests apart.
        userAgent += " DailyAccountingApp/" + BaseTools.getCurrentVersionName(this);
        webSettings.setUserAgentString(userAgent);
        
        // 设置 WebChromeClient 处理加载进度
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (getProgressBar(H5PageActivity.this) != null) {
                    // Progress runs from 0 to 100: a value of 40 shows the bar filled to 40, while
                    // 100 or more hides it. The bar belongs to the outer activity, so it is
                    // reached through the static accessor.
                    if (newProgress >= 100) {
                        getProgressBar(H5PageActivity.this).setVisibility(View.GONE);
                    } else {
                        getProgressBar(H5PageActivity.this).setVisibility(View.VISIBLE);
                        getProgressBar(H5PageActivity.this).setProgress(newProgress);
                    }
                }
            }
        });

        // 设置 WebViewClient 处理页面加载事件
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The framework calls this overload on API 24 and later and the String overload
                // below on older releases; both go to handleUrlLoading, so the routing is the
                // same.
                return handleUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrlLoading(view, url);
            }

            // Only http and https URLs return false, so the WebView loads them itself; every other
            // branch returns true, and every other scheme is passed to another app or shown as an
            // error. An empty URL is logged and dropped.
            private boolean handleUrlLoading(WebView view, String url) {
                Log.d("H5PageActivity", "尝试加载URL: " + url);
                
                if (BaseTools.isEmpty(url)) {
                    Log.w("H5PageActivity", "URL为空");
                    return true;
                }
                
                // 处理普通HTTP/HTTPS URL
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the URL in its own frame and history.
                    return false;
                }
                // 处理电话链接
                else if (url.startsWith("tel:")) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call; any failure is only logged, and the page stays as it
                        // is.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("H5PageActivity", "拨打电话失败: " + url, e);
                    }
                    return true;
                }
                // 处理邮件链接
                else if (url.startsWith("mailto:")) {
                    try {
                        // ACTION_SENDTO with a mailto URI is handled by mail apps; a failure is
                        // only logged.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("H5PageActivity", "发送邮件失败: " + url, e);
                    }
                    return true;
                }
                // 处理微信协议
                else if (url.startsWith("weixin://")) {
                    try {
                        // This scheme is launched without an install check, so the install prompt
                        // appears only from the catch, when starting the intent throws.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("H5PageActivity", "打开微信失败: " + url, e);
                        showError(H5PageActivity.this, "未检测到微信客户端，请安装后重试");
                    }
                    return true;
                }
                // 处理百度网盘协议
                else if (url.startsWith("bdwpin://")) {
                    Log.d("H5PageActivity", "处理百度网盘链接: " + url);
                    
                    // 记录详细的协议内容
                    Log.d("H5PageActivity", "协议详情: " + url.substring(0, Math.min(url.length(), 100)));
                    
                    // 首先检查百度网盘是否已安装
                    boolean isInstalled = isAppInstalled(H5PageActivity.this, "com.baidu.netdisk");
                    Log.d("H5PageActivity", "百度网盘安装状态: " + isInstalled);
                    
                    if (!isInstalled) {
                        showError(H5PageActivity.this, "请先安装百度网盘APP");
                        return true;
                    }
                    
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        Log.d("H5PageActivity", "百度网盘Intent启动成功");
                    } catch (ActivityNotFoundException e) {
                        // Here the package is installed but no activity accepted the URI; the
                        // details are only logged and no message reaches the screen.
                        Log.w("H5PageActivity", "=== ActivityNotFoundException详情 ===");
                        Log.w("H5PageActivity", "错误信息: " + e.getMessage());
                        Log.w("H5PageActivity", "Intent数据: " + url);
                    } catch (Exception e) {
                        Log.e("H5PageActivity", "百度网盘启动异常", e);
                        showError(H5PageActivity.this, "打开百度网盘失败：" + e.getMessage());
                    }
                    return true;
                }
                // 处理淘宝协议
                else if (url.startsWith("tbopen://") || url.startsWith("taobao://")) {
                    Log.d("H5PageActivity", "处理淘宝链接：" + url);
                    
                    // 检查淘宝是否安装
                    boolean isInstalled = isAppInstalled(H5PageActivity.this, "com.taobao.taobao");
                    Log.d("H5PageActivity", "淘宝安装状态：" + isInstalled);
                    
                    if (!isInstalled) {
                        showError(H5PageActivity.this, "请先安装淘宝 APP");
                        return true;
                    }
                    
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        Log.d("H5PageActivity", "淘宝 Intent 启动成功");
                    } catch (ActivityNotFoundException e) {
                        Log.w("H5PageActivity", "打开淘宝失败：" + e.getMessage());
                        // Reached when the package exists but none of its activities accepts this
                        // URI.
                        showError(H5PageActivity.this, "未检测到淘宝客户端，请安装后重试");
                    } catch (Exception e) {
                        Log.e("H5PageActivity", "打开淘宝异常", e);
                        showError(H5PageActivity.this, "打开淘宝失败：" + e.getMessage());
                    }
                    return true;
                }
                // 处理支付宝协议
                else if (url.startsWith("alipays://") || url.startsWith("alipay://")) {
                    Log.d("H5PageActivity", "处理支付宝链接：" + url);
                    
                    // 检查支付宝是否安装
                    boolean isInstalled = isAppInstalled(H5PageActivity.this, "com.eg.android.AlipayGphone");
                    Log.d("H5PageActivity", "支付宝安装状态：" + isInstalled);
                    
                    if (!isInstalled) {
                        showError(H5PageActivity.this, "请先安装支付宝 APP");
                        return true;
                    }
                    
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        Log.d("H5PageActivity", "支付宝 Intent 启动成功");
                    } catch (ActivityNotFoundException e) {
                        Log.w("H5PageActivity", "打开支付宝失败：" + e.getMessage());
                        showError(H5PageActivity.this, "未检测到支付宝客户端，请安装后重试");
                    } catch (Exception e) {
                        Log.e("H5PageActivity", "打开支付宝异常", e);
                        showError(H5PageActivity.this, "打开支付宝失败：" + e.getMessage());
                    }
                    return true;
                }
                // 处理京东协议
                else if (url.startsWith("jd://") || url.startsWith("jdmobile://")) {
                    Log.d("H5PageActivity", "处理京东链接：" + url);
                    
                    // 检查京东是否安装
                    boolean isInstalled = isAppInstalled(H5PageActivity.this, "com.jingdong.app.mall");
                    Log.d("H5PageActivity", "京东安装状态：" + isInstalled);
                    
                    if (!isInstalled) {
                        showError(H5PageActivity.this, "请先安装京东 APP");
                        return true;
                    }
                    
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        Log.d("H5PageActivity", "京东 Intent 启动成功");
                    } catch (ActivityNotFoundException e) {
                        Log.w("H5PageActivity", "打开京东失败：" + e.getMessage());
                        showError(H5PageActivity.this, "未检测到京东客户端，请安装后重试");
                    } catch (Exception e) {
                        Log.e("H5PageActivity", "打开京东异常", e);
                        showError(H5PageActivity.this, "打开京东失败：" + e.getMessage());
                    }
                    return true;
                }
                // 处理拼多多协议
                else if (url.startsWith("pinduoduo://") || url.startsWith("yangkeduo://")) {
                    Log.d("H5PageActivity", "处理拼多多链接：" + url);
                    
                    // 检查拼多多是否安装
                    boolean isInstalled = isAppInstalled(H5PageActivity.this, "com.xunmeng.pinduoduo");
                    Log.d("H5PageActivity", "拼多多安装状态：" + isInstalled);
                    
                    if (!isInstalled) {
                        showError(H5PageActivity.this, "请先安装拼多多 APP");
                        return true;
                    }
                    
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        Log.d("H5PageActivity", "拼多多 Intent 启动成功");
                    } catch (ActivityNotFoundException e) {
                        Log.w("H5PageActivity", "打开拼多多失败：" + e.getMessage());
                        showError(H5PageActivity.this, "未检测到拼多多客户端，请安装后重试");
                    } catch (Exception e) {
                        Log.e("H5PageActivity", "打开拼多多异常", e);
                        showError(H5PageActivity.this, "打开拼多多失败：" + e.getMessage());
                    }
                    return true;
                }
                // 处理其他未知协议
                else {
                    // Every scheme not listed above, such as file: or intent:, ends here; the
                    // whole URL is put into the visible error message.
                    Log.w("H5PageActivity", "未知的URL scheme: " + url);
                    showError(H5PageActivity.this, "无法识别的链接格式: " + url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("H5PageActivity", "onPageStarted called, url: " + url);
            
                // 只在加载HTTP/HTTPS页面时显示加载状态
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    if (getProgressBar(H5PageActivity.this) != null) {
                        getProgressBar(H5PageActivity.this).setVisibility(View.VISIBLE);
                    }
                    if (getErrorMsgTextView(H5PageActivity.this) != null) {
                        getErrorMsgTextView(H5PageActivity.this).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden on every finish, including failed loads, and the analytics
                // event carries the finished URL as its value.
                if (getProgressBar(H5PageActivity.this) != null) {
                    getProgressBar(H5PageActivity.this).setVisibility(View.GONE);
                }
                MobclickAgent.onEvent(H5PageActivity.this, "H5_Page_Loaded", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d("H5PageActivity", "onReceivedError: " + description + ", failingUrl: " + failingUrl);
            
                // 只处理HTTP/HTTPS错误，忽略自定义scheme的错误
                if (failingUrl != null && (failingUrl.startsWith("http://") || failingUrl.startsWith("https://"))) {
                    showError(H5PageActivity.this, description);
                } else {
                    Log.d("H5PageActivity", "忽略自定义scheme的错误: " + failingUrl);
                }
            }
        });
    }

    private void loadUrl() {
        // This guard repeats onCreate's empty check; the only caller is onCreate, after the
        // WebView is bound.
        if (mWebView != null && !BaseTools.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history; only when there is none does the
        // activity close, with the same slide animation as the title-bar arrow.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.common_slide_left_in, R.anim.common_slide_right_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Resumes the WebView that onPause paused, and tells MobclickAgent that this page is
            // back in the foreground.
            mWebView.onResume();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // The WebView and the analytics agent are paused before super.onPause, the reverse of the
        // order in onResume.
        if (mWebView != null) {
            mWebView.onPause();
        }
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is released before super.onDestroy, while the activity is still intact.
        releaseWebView();
        super.onDestroy();
    }

    private void releaseWebView() {
        if (mWebView != null) {
            try {
                // Order of teardown: stop the load, clear history and the cache (true also removes
                // disk files), blank the page, detach the view, then destroy it, since destroy
                // needs the view already out of the hierarchy. An exception is printed, and the
                // field is still cleared so that later null checks skip the released view.
                mWebView.stopLoading();
                mWebView.clearHistory();
                mWebView.clearCache(true);
                mWebView.loadUrl("about:blank");
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView = null;
        }
    }

    /**
     * The anonymous WebView clients reach the activity's views through these accessors; they
     * return null until initViews has run.
     */
    public static ProgressBar getProgressBar(H5PageActivity activity) {
        return activity.mProgressBar;
    }

    public static TextView getErrorMsgTextView(H5PageActivity activity) {
        return activity.mErrorMsgTextView;
    }
    
    /**
     * 显示错误信息
     */
    public static void showError(H5PageActivity activity, String error) {
        // Sends messages from the WebView clients, which run on the UI thread, into handleError,
        // which changes views directly.
        activity.handleError(error);
    }
    
    /**
     * 检查应用是否已安装
     *
     * @param activity 当前页面
     * @param packageName 应用包名
     * @return 是否已安装
     */
    public static boolean isAppInstalled(H5PageActivity activity, String packageName) {
        return activity.isPackageInstalled(packageName);
    }
    
    /**
     * 检查指定包名的应用是否已安装
     *
     * @param packageName 应用包名
     * @return 是否已安装
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            // getPackageInfo with flags 0 throws for an unknown package, so any exception counts
            // as not installed, and a missing package gives false.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
