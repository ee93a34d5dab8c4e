/*
 * Dialog that browses the file system one directory at a time. refresh() rebuilds two parallel
 * lists, mEntries holding the File objects and the adapter holding their display names, so a
 * tapped list position maps straight back to a File. Tapping a directory makes it mFolder and
 * rebuilds both lists; tapping a file records it in mSelectedFile. The positive button calls the
 * caller's listener, which reads the choice through getPath(): the tapped file in file mode,
 * otherwise the folder being shown.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cysavel.zsp.DailyAccounting.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 目录(或文件)选择对话框：列出当前目录的子目录(acceptFiles时还有符合过滤条件的文件)，点击进入目录或选中文件，
 * OK 按钮回调 listener，选中的路径由 {@link #getPath()} 取得
 */
public class FolderPicker extends AlertDialog {

    private final boolean mAcceptFiles;
    private final FileFilter mFilter;
    private File mFolder;
    private File mSelectedFile;
    private TextView mCurrentFolderTv;
    private ArrayAdapter<String> mAdapter;
    /**
     * Kept in the same order as the adapter's names, so index i here is the File for list position
     * i, with the parent directory at 0 whenever one exists.
     */
    private final List<File> mEntries = new ArrayList<>();

    public FolderPicker(Context context, DialogInterface.OnClickListener listener, boolean acceptFiles,
                        FileFilter filter, String startFolder) {
        super(context);
        mAcceptFiles = acceptFiles;
        mFilter = filter;
        // A null start folder means the root; a path that is not a directory is created, and if
        // creating it fails the app's private files directory is used instead.
        mFolder = new File(startFolder == null ? "/" : startFolder);
        if (!mFolder.isDirectory() && !mFolder.mkdirs()) {
            mFolder = context.getFilesDir();
        }
        setTitle(acceptFiles ? R.string.pick_file : R.string.pick_folder);
        View view = getLayoutInflater().inflate(R.layout.folder_picker, null);
        mCurrentFolderTv = view.findViewById(R.id.current_folder);
        ListView listView = view.findViewById(R.id.folders);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            File f = mEntries.get(position);
            if (f.isDirectory()) {
                mFolder = f;
                mSelectedFile = null;
                refresh();
            } else {
                mSelectedFile = f;
                mCurrentFolderTv.setText(f.getPath());
            }
        });
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), listener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is filled here rather than in the constructor, so it stays empty until the
        // dialog is first created.
        refresh();
    }

    /**
     * 选择文件时返回选中的文件(未选中为null)，否则返回当前目录
     */
    public String getPath() {
        if (mAcceptFiles) {
            return mSelectedFile == null ? null : mSelectedFile.getPath();
        }
        return mFolder.getPath();
    }

    private void refresh() {
        mEntries.clear();
        File parent = mFolder.getParentFile();
        List<String> names = new ArrayList<>();
        if (parent != null) {
            mEntries.add(parent);
            names.add("..");
        }
        // Directories are always listed; files only in file mode, and then only those the optional
        // filter accepts (a null filter accepts every file).
        File[] files = mFolder.listFiles(f -> f.isDirectory() || (mAcceptFiles && (mFilter == null || mFilter.accept(f))));
        // listFiles returns null for a directory it cannot read; the list then shows only "..".
        if (files != null) {
            // Directories sort before files, and within each group names compare case-sensitively,
            // so "B/" comes before "a/".
            Arrays.sort(files, (a, b) -> a.isDirectory() == b.isDirectory() ? a.getName().compareTo(b.getName()) : (a.isDirectory() ? -1 : 1));
            for (File f : files) {
                mEntries.add(f);
                names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
        mCurrentFolderTv.setText(mFolder.getPath());
        mAdapter.clear();
        mAdapter.addAll(names);
    }
}
