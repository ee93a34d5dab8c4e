/*
 * Shows a web page in a custom web view. The address comes from the launching intent's "url"
 * extra, and the web view is also given the progress bar, progress text and title views. The
 * system back key steps back through the page history and only leaves the screen when no history
 * is left. The top back button leaves at once. Resume and pause are passed on to the web view and
 * the analytics agent, and destruction tears the web view down.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.general.MyWebView;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.umeng.analytics.MobclickAgent;

import statusbar.StatusBarHelper;

/**
 * 加载并展示传入url的网页
 */
public class AdViewAtv extends FragmentActivity  {

	/**
	 * Set in onCreate and cleared by releaseWebViews, so the null checks in backAction, onResume
	 * and onPause skip it once it has been destroyed.
	 */
	private MyWebView mWebview;
	private String mUrl;

	/**
	 * Goes back one page while history exists. With none left, it finishes through the default
	 * back handling and plays the same slide-out animation as the top button.
	 */
	private void backAction(){
		if (mWebview != null && mWebview.canGoBack()) {
			mWebview.goBack();
		}else{
			super.onBackPressed();
			overridePendingTransition(R.anim.not_move, R.anim.slide_left);
		}
	}

	@Override
	public void onBackPressed() {
		backAction();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cysavel_adviewatv);
		StatusBarHelper.setTranslucentStatusBar(this);
		StatusBarHelper.setStatusBarLightMode(this);
		BaseTools.setViewStatusBarOffset(this, findViewById(R.id.cysavel_adviewatv_ll));

		mUrl = getIntent().getStringExtra("url");
		TextView title = (TextView) findViewById(R.id.cysavel_adviewatv_tx);
		View mIbtBack = findViewById(R.id.cysavel_adviewatv_ib_backbutton);
		// Closes the screen directly, without walking back through the web history the way the
		// system back key does.
		mIbtBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.not_move, R.anim.slide_left);
			}
		});
		
		ProgressBar progressbar = (ProgressBar) findViewById(R.id.cysavel_adviewatv_pb);
		TextView progressText = (TextView) findViewById(R.id.cysavel_adviewatv_tx_progress);
		mWebview=(MyWebView) findViewById(R.id.cysavel_adviewatv_wv);

		mWebview.initSetting(progressbar, progressText, title);
		mWebview.loadUrl(mUrl);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mWebview!=null)mWebview.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		releaseWebViews();
		super.onDestroy();
	}

	/**
	 * 安全地销毁WebView
	 */
	public synchronized void releaseWebViews() {
		// The view is detached from its parent before destroy(). The field is nulled even when
		// removal throws, so later lifecycle calls no longer touch it.
		if (mWebview != null) {
			try {
				// 注意，销毁时，首先要把它从父类中移除，然后在destroy
				if (mWebview.getParent() != null) {
					((ViewGroup) mWebview.getParent())
							.removeView(mWebview);
				}
				mWebview.destroy();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			mWebview = null;
		}
	}
	@Override
	public void onPause() {
		if(mWebview!=null)mWebview.onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
