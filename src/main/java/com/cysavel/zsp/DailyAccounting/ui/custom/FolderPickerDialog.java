package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.io.FileFilter;

/**
 * 一个选择目录的弹出来对话框， 这是 {@link FolderPicker}的封装
 */
@SuppressLint("ValidFragment")
public class FolderPickerDialog extends DialogFragment {

	private DialogInterface.OnClickListener mListener;
	private String mFolderPath;
	private boolean mAcceptFiles;
	private FileFilter mFilter;
	private Context mCtx;

	/**
	 * @param listener
	 *            OK 按钮的回调
	 */
	public FolderPickerDialog(Context context, DialogInterface.OnClickListener listener) {
		// Delegates with files not selectable, no filter and a null start folder.
		this(context, listener, false, null, null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Each call builds a new FolderPicker from the values captured in the constructor. mCtx
		// should be an Activity, as the constructor doc notes.
		Dialog dialog = new FolderPicker(mCtx, mListener, mAcceptFiles,
				mFilter, mFolderPath);
		return dialog;

	}

	/**
	 * @param ctx
	 *            Context, 注意使用 Activity, 如果使用 Application context
	 *            会抛出错误，因为"You need to use a Theme.AppCompat theme (or descendant)"
	 * @param listener
	 *            OnClickListener, OK 按钮的回调
	 * @param acceptFiles
	 *            boolean, 是否可以选择文件
	 */
	public FolderPickerDialog(Context ctx, DialogInterface.OnClickListener listener,
			boolean acceptFiles, FileFilter filter, String folder) {
		mCtx = ctx;
		mListener = listener;
		mAcceptFiles = acceptFiles;
		mFilter = filter;
		mFolderPath = folder;
	}
}
