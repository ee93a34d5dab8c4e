/*
 * Shows a help screen of coupon questions and answers. onCreate sets the layout, makes the status
 * bar transparent and offsets the container below it, and wires the title bar. It then fills a
 * ListView with two fixed question/answer pairs from string resources through QAListAdapter. The
 * title back button and the system back key both end in backAction, which finishes with a
 * slide-out animation. onResume and onPause report the screen to the analytics agent.
 */
package com.cysavel.zsp.DailyAccounting.user.coupon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import statusbar.StatusBarHelper;

public class CouponIntroAtv extends Activity {
	private ListView mQAListView;
	
	/**
	 * Finishes the activity and plays the left-in/right-out pair, the reverse of the
	 * right-in/left-out slide the coupon screens in this package use when they open this one.
	 */
	private void backAction(){
		this.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	public class QAItem{
		String question;
		String answer;
		
		public QAItem(String question, String answer){
			this.question = question;
			this.answer = answer;
		}
		
		public String getAnswer() {
			return answer;
		}
		public String getQuestion() {
			return question;
		}
	}
	
	/**
	 * Adapter over a list of QAItem. A null list gives a count of zero, so the ListView shows no
	 * rows instead of failing.
	 */
	public class QAListAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		ArrayList<QAItem> qaList;

		public QAListAdapter(Context context, ArrayList<QAItem> qaList) {
			this.qaList = qaList;
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
	    public int getCount() { 
			if( qaList == null){
				return 0;
			}else{
				return qaList.size();
			}
	    }
	    
	    @Override
	    public Object getItem(int position) {
	    	return qaList.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	    	return position;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	ViewHolder viewHolder;
	    	// Inflates a row only when no recycled view is offered, and caches its two text views
	    	// in a ViewHolder tag so recycled rows skip findViewById. The text is then reset on
	    	// every call, because a recycled row still shows the previous item.
	    	if (convertView == null) {
	    		convertView = inflater.inflate(R.layout.item_coupon_qa, null);
	    		
	    		viewHolder = new ViewHolder();
	    		viewHolder.qestionView = (TextView) convertView.findViewById(R.id.couponIntroQuestionTxt);
	    		viewHolder.answerView = (TextView) convertView.findViewById(R.id.couponIntroAnswerTxt);
	    		
	    		convertView.setTag(viewHolder);
	    	}else {
	    		viewHolder = (ViewHolder) convertView.getTag();
			}
	    	
	    	QAItem qaItem = qaList.get(position);
	    	viewHolder.qestionView.setText(qaItem.getQuestion());
	    	viewHolder.answerView.setText(qaItem.getAnswer());
	    	
			return convertView;
	    }
	    
	    public class ViewHolder{
	    	TextView answerView;
	    	TextView qestionView;
	    	
	    	private ViewHolder() {}
	    }
	}
	
	/**
	 * Builds the list in display order, question 1 then question 2, each paired with its own
	 * answer string.
	 */
	private void initQAList(){
		ArrayList<QAItem> qaList = new ArrayList<QAItem>();
		
		QAItem qa1 = new QAItem(getString(R.string.get_coupon_Q1), getString(R.string.get_coupon_A1));
		QAItem qa2 = new QAItem(getString(R.string.get_coupon_Q2), getString(R.string.get_coupon_A2));
		
		qaList.add(qa1);
		qaList.add(qa2);
		
		mQAListView = (ListView) this.findViewById(R.id.coupon_intro_qa_list);
		mQAListView.setAdapter(new QAListAdapter(this, qaList));
	}
	
	private void initTitle(){
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performBack(CouponIntroAtv.this);
			}
		});
		TextView tTitle = (TextView) this.findViewById(R.id.title);
		tTitle.setText(R.string.coupon_intro_title);
	}
	
	public static void performBack(CouponIntroAtv atv){
		atv.backAction();
	}
	
	@Override
	public void onBackPressed() {
		backAction();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_coupon_intro);
		
		StatusBarHelper.setStatusBarTransparent(this);
		BaseTools.setViewStatusBarOffset(this, findViewById(R.id.coupon_intro_container));
		
		initTitle();
		initQAList();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
