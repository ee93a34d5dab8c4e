/*
 * Shows either the privacy policy or the user agreement in a WebView and picks the title by
 * whether the "filename" extra starts with "privacy". The page is first requested from the server
 * path for that file name, with a timestamp query added. If the main-frame load fails, the file of
 * the same name is loaded from the app's assets instead. Links inside the page open in the same
 * WebView.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;

public class ShowLocalHtmlAtv extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_local_html);

        Intent intent = getIntent();
        // The extra must be present, since startsWith is called on it at once.
        String filename = intent.getStringExtra("filename");

        TextView title = findViewById(R.id.title);
        // Any name not starting with "privacy" gets the user agreement title.
        if (filename.startsWith("privacy")) {
            title.setText(R.string.privacy);
        } else {
            title.setText(R.string.user_agreement);
        }
        findViewById(R.id.back_button).setOnClickListener((View v) -> {
            this.finish();
        });

        WebView webView =  findViewById(R.id.local_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setJavaScriptEnabled(true);//支持JavaScript
        webView.setWebViewClient(new WebViewClient(){
            // Skipping asset URLs means a failed asset load does not trigger itself again in a
            // loop, and main-frame only means failed images or scripts do not replace the page.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                // After a load error of the server page the same file name is loaded from the
                // app's assets.
                if (request.isForMainFrame()
                        && !request.getUrl().toString().startsWith("file:///android_asset/")) {
                    webView.loadUrl("file:///android_asset/" + filename);//加载本地文件
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Loading the URL here and returning true keeps every clicked link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        //加上时间戳用于避免使用缓存的旧页面
        String url = "https://www.service.example/DailyAccountService/webpage/" + filename +
                "?_t="+System.currentTimeMillis();
        webView.loadUrl(HttpTool.serverUrl(url)); // 加载网络上的网页
    }
}
