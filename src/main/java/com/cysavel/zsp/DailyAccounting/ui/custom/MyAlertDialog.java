/*
 * Shows a two-button confirmation dialog built from the dialog_my_2btn layout. A caller builds it
 * through newInstance, which stores the button texts and weakly held callbacks on the fragment,
 * and may add a "msg" string to the arguments bundle. When the dialog is created, onCreateDialog
 * fills in the title and sets up each button to run its callback if it is still reachable and then
 * dismiss. It then wraps the layout in an AlertDialog.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.R;

import java.lang.ref.WeakReference;

/**
 * 一个自定义的弹出来对话框， 可以自定义两个按钮的文字和回调函数。
 * 若只有一个按钮， 请参见 {@link MyAlertOneBtnDialog}
 */
public class MyAlertDialog extends DialogFragment {

	/**
	 * Callback run when one of the two buttons is tapped, before the dialog dismisses itself.
	 */
	public interface MyAlertDialogBtnListener {
		void buttonClick();
	}

	private String mNegBtnText;
	/**
	 * Callbacks are held weakly, so the dialog does not keep the listener objects alive; a cleared
	 * reference means a tap only dismisses.
	 */
	private WeakReference<MyAlertDialogBtnListener> mNegClickLstn, mPosClickLstn;
	private String mPosBtnText;

	public static MyAlertDialog newInstance(String posBtnText,
			@Nullable MyAlertDialogBtnListener posBtnListener) {
		// Shortcut with no negative text or callback, so the negative button keeps its layout
		// label and only dismisses.
		return newInstance(posBtnText, posBtnListener, null, null);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

		// The message stays empty when there are no arguments or no "msg" entry.
		String msg = "";
		Bundle args = getArguments();
		if (args != null) {
			String tmp = args.getString("msg");
			msg = tmp == null ? msg : tmp;
		}
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.dialog_my_2btn, null,
				false);
		// 从布局文件到视图 的一类写法
		((TextView) layout.findViewById(R.id.tv_title)).setText(msg);
		Button posBtn = (Button) layout.findViewById(R.id.btn_pos);
		Button negBtn = (Button) layout.findViewById(R.id.btn_neg);

		// A null text leaves whatever label the layout defines.
		if (mPosBtnText != null) {
			posBtn.setText(mPosBtnText);
		}

		if (mNegBtnText != null) {
			negBtn.setText(mNegBtnText);
		}

		View.OnClickListener positiveBtnLstn = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPosClickLstn != null) {
					MyAlertDialogBtnListener onBtnClickLstn = mPosClickLstn
							.get();
					if (onBtnClickLstn != null)
						onBtnClickLstn.buttonClick();
				}
				// Dismissal happens after the callback step, whether or not a callback ran.
				dismiss();
			}
		};

		View.OnClickListener negativeBtnLstn = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNegClickLstn != null) {
					MyAlertDialogBtnListener onBtnClickLstn = mNegClickLstn
							.get();
					if (onBtnClickLstn != null)
						onBtnClickLstn.buttonClick();
				}
				dismiss();
			}
		};
		posBtn.setOnClickListener(positiveBtnLstn);
		negBtn.setOnClickListener(negativeBtnLstn);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * 2个按钮的自定义弹出框
	 * 
	 * @param posBtnText
	 *            确定按钮的文字
	 * @param posBtnListener
	 *            确定按钮的点击事件响应, 这里使用弱引用
	 * @param negBtnText
	 *            取消按钮的文字
	 * @param negBtnListener
	 *            取消按钮的点击事件响应, 这里使用弱引用
	 */
	public static MyAlertDialog newInstance(String posBtnText,
			MyAlertDialogBtnListener posBtnListener, String negBtnText,
			MyAlertDialogBtnListener negBtnListener) {
		MyAlertDialog frag = new MyAlertDialog();

		// Texts and callbacks are set as plain fields; only the message is read from getArguments.
		frag.mPosBtnText = posBtnText;
		frag.mPosClickLstn = new WeakReference<MyAlertDialogBtnListener>(
				posBtnListener);

		frag.mNegBtnText = negBtnText;
		frag.mNegClickLstn = new WeakReference<MyAlertDialogBtnListener>(
				negBtnListener);
		return frag;
	}

	/**
	 * Static accessors return the raw weak references, so callers must call get() and handle a
	 * null result.
	 */
	public static WeakReference getNegClickListener(MyAlertDialog target) {
		return target.mNegClickLstn;
	}

	public static WeakReference getPosClickListener(MyAlertDialog target) {
		return target.mPosClickLstn;
	}
}
