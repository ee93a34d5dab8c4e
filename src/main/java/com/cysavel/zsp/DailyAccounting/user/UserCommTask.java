/*
 * Runs caller-supplied work behind an optional waiting dialog: the callback gives the message,
 * does the work on a worker thread and handles the result on the UI thread.
 */
package com.cysavel.zsp.DailyAccounting.user;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.ui.custom.WaitingDialog;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

import java.util.Map;

public class UserCommTask extends AsyncTask<Void, Void, Map<String, String>>{
	
	public interface UserCommTaskCallback{		
		public String getWaitMessage(); // 返回耗时的任务的提示内容
		public Map<String, String> backgroundTask(); //返回耗时任务的执行结果
		public void responseHandle(Map<String, String> result); //处理耗时任务的执行结果
	}
	
	FragmentActivity mFragmentActivity;
	UserCommTaskCallback mCallback;
	WaitingDialog waitingDialog;
	
	public UserCommTask(FragmentActivity activity, UserCommTaskCallback callback){
		mFragmentActivity = activity;
		mCallback = callback;
	}
	
	@Override
	public void onPreExecute() {
		// An empty message shows no dialog; getWaitMessage is called twice.
		if(!BaseTools.isEmpty(mCallback.getWaitMessage())){
			waitingDialog = BaseTools.showWaitingDialog(mFragmentActivity,
					mCallback.getWaitMessage(), false);
		}
	}
	@Override
	public Map<String, String> doInBackground(Void... params) {
		return mCallback.backgroundTask();
	}
	@Override
	public void onPostExecute(Map<String, String> result) {
		// A failing dismiss is printed and ignored so responseHandle still runs.
		try{
			if(waitingDialog != null){
				waitingDialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		mCallback.responseHandle(result);
	}
}
