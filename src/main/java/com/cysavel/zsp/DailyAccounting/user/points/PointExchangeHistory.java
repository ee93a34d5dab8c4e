/*
 * Screen that lists the user's point-exchange history. onCreate sets up the layout and title bar,
 * then requests the history with the stored user token and client info. The request runs on an IO
 * thread and its result is handled on the main thread. A non-empty array is shown through
 * PointExchangeHistoryListAdapter; an empty one shows a "no data" text. Both the title back button
 * and the system back key close the screen through backAction with the same closing animation.
 */
package com.cysavel.zsp.DailyAccounting.user.points;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.commTask.BaseObserver;
import com.cysavel.zsp.DailyAccounting.commTask.NetWorkManager;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import statusbar.StatusBarHelper;

public class PointExchangeHistory extends Activity{
	
	private ListView mListView;
	private TextView mNoDataTextView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_point_reward_history);
		StatusBarHelper.apply(this);
		BaseTools.setViewStatusBarOffset(this, findViewById(R.id.view));
		initTitle();
		mListView = (ListView) findViewById(R.id.point_rewards_his_list);
		mNoDataTextView = (TextView) findViewById(R.id.point_rewards_his_nodata);
		fetchPointExchangeHistory ();
		
	}
	private void fetchPointExchangeHistory ()
	{
		// Request parameters: the saved user token under "uT" and client info under "uClient".
		Map<String, String> md = new HashMap<String, String>();	    
		md.put("uT", PreferenceAccessTools.getUserToken(this));
		md.put("uClient", BaseTools.getClientInfo(this));
		
		// The network call runs on an IO thread and results are delivered on the main thread, so
		// the views can be touched in onHandleResult.
		NetWorkManager.getRequest()
		.getPointExchangeHistory(md)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<HashMap<String, String>>(this) {

			@Override
			public void onComplete() {
				
			}
			@Override
			public void onError(Throwable e) {
				Log.d("zsp","getPointExchangeHistory onError");
				e.printStackTrace();
				
			}
			@Override
			public void onHandleResult(HashMap<String, String> result) {
								
				// A null result leaves the screen unchanged, with neither the list nor the no-data
				// text shown.
				if (null == result)
				{					
					return;
				}
				else
				{
					// Only a "result" of "OK" is treated as success; the "data" entry must hold a
					// JSON array string. A parse failure is only logged and the list stays empty.
					if ("OK".equals(result.get("result"))) {
						try {
													
							JSONArray rspArr = new JSONArray (result.get("data"));
								
							
							if (rspArr.length() > 0) {
								mListView.setAdapter(new PointExchangeHistoryListAdapter(PointExchangeHistory.this,rspArr));
							} else {
								mNoDataTextView.setVisibility(View.VISIBLE);
							}
												
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						BaseTools.showMyToast(PointExchangeHistory.this, getString(R.string.server_error));
					}
				}

			}
		});
	}
	private void initTitle () {
		ImageButton backBtn = (ImageButton) findViewById(R.id.common_tl_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backAction ();
				
			}
		});
		TextView title = (TextView) findViewById(R.id.common_tl_title);
		title.setText(R.string.point_history_notice);
	}
	private void backAction ()
	{
		PointExchangeHistory.this.finish();
		PointExchangeHistory.this.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
	}
	
	@Override
	public void onBackPressed() {
		// Routing the system back key through backAction gives it the same closing animation as
		// the title button.
		backAction ();		
	}

}
