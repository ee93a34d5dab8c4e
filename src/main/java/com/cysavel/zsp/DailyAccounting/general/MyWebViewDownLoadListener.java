/*
 * WebView download hook that passes each download URL, with a guessed file name, to
 * FileDownloadManager.
 */
package com.cysavel.zsp.DailyAccounting.general;

import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

/**
 * 网页中的下载交给系统下载管理器
 */
public class MyWebViewDownLoadListener implements DownloadListener {

    private final Context mContext;

    public MyWebViewDownLoadListener(Context context) {
        mContext = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // Without a context the download event is dropped.
        if (mContext == null) return;
        // URLUtil guesses the name from the URL, the Content-Disposition header and the MIME type.
        FileDownloadManager.getInstance(mContext).startDownload(url,
                URLUtil.guessFileName(url, contentDisposition, mimetype));
    }
}
