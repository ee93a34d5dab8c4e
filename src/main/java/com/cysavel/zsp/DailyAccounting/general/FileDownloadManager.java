/*
 * Singleton around the system DownloadManager that queues Wi-Fi-only downloads into a
 * DailyAccounting folder under a public directory and records the returned id in preferences.
 * startDownload uses the given name or one taken from the URL. When neither exists it runs
 * UrlDetectTask, which calls back onUrlDetectResult with the URL and name to download. Ids for
 * files named da_update.apk go to a separate preference from other downloads, and
 * getDownloadStatus, getDownloadPath and getDownloadUri query the system by id.
 */
package com.cysavel.zsp.DailyAccounting.general;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

public class FileDownloadManager implements UrlDetectTask.UrlDetectListener {
    /**
     * Created by the first getInstance call; later calls ignore the context they pass.
     */
    private static FileDownloadManager instance;
    private WeakReference<Context> mContextRef;
    private DownloadManager dm;

    private FileDownloadManager(Context context) {
        dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the application context is kept, and weakly, so the singleton holds no Activity;
        // downloadAction reads it back on each call.
        mContextRef = new WeakReference<Context>(context.getApplicationContext());
    }

    private long downloadAction( String url, String displayedFileName) {
        return downloadAction(url, displayedFileName,Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Returns the COLUMN_LOCAL_URI text of the matching row, or null when no row matches; finally
     * closes the cursor even if the column lookup throws.
     */
    private String getDownloadPath(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        String path = null;
        Cursor cursor = dm.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
                    path = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    public static FileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloadManager(context);
        }
        return instance;
    }


    public DownloadManager getDm() {
        return dm;
    }

    public int getDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        // Stays -1 when no download has this id; otherwise it is one of the DownloadManager
        // STATUS_ values.
        int status = -1;
        Cursor cursor = dm.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    status = cursor.getInt(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return status;
    }
    public Uri getDownloadUri(long downloadId) {
        return dm.getUriForDownloadedFile(downloadId);
    }

    @Override
    public void onUrlDetectResult(Map<String, String> fileInfo) {
        // A null map starts nothing. An empty name is replaced by a temp-file name ending in .apk,
        // or by "tmp" if creating that file fails.
        if (fileInfo != null) {
            String fileName = fileInfo.get("fileName");
            if (BaseTools.isEmpty(fileName)) {
                try {
                    fileName = File.createTempFile("dwn", ".apk").getName();
                } catch (IOException e) {
                    e.printStackTrace();
                    fileName = "tmp";
                }
            }
            long downId = downloadAction(fileInfo.get("url"), fileName);
            // Only the exact name da_update.apk stores its id as the update download; every other
            // name updates the general download id.
            if ("da_update.apk".equals(fileName)) {
                PreferenceAccessTools.setUpdateDownloadId(mContextRef.get(),downId);
            } else {
                PreferenceAccessTools.setDownloadId(mContextRef.get(),downId);
            }
        }
    }

    public void startDownload(String fileUrl, String displayedFileName) {
        startDownload(fileUrl, displayedFileName, Environment.DIRECTORY_DOWNLOADS);
    }

    private long downloadAction(String fileUrl, String displayedFileName,String folder){
        Context context = mContextRef.get();
        BaseTools.showMyToast(context,context.getString(R.string.downloading));
        // 创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
        // 设置允许使用的网络类型，这里只允许wifi
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The title, directory and destination steps share one guard: an IllegalStateException
        // shows a permission toast, and the request is still enqueued without the steps after the
        // failing call.
        try{

            request.setTitle(context.getString(R.string.app_name));
            request.setDescription(context.getString(R.string.downloading_by_app));
            // 设置下载的文件在系统的下载文件夹中
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Files land in the folder's DailyAccounting subdirectory under the public external
            // storage root, created on demand.
            File dir = Environment.getExternalStoragePublicDirectory(folder + "/DailyAccounting/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // toLocalFileName strips any path part from the name before it is joined to dir.
            File file = new File(dir, toLocalFileName(displayedFileName));
            request.setDestinationUri(Uri.fromFile(file));
            BaseTools.showMyToast(context,String.format(context.getString(R.string.file_directory),file.getAbsoluteFile()), Toast.LENGTH_LONG);
        }catch(java.lang.IllegalStateException e){
            BaseTools.showMyToast(context,context.getString(R.string.permission_denied));
        }
        return dm.enqueue(request);

    }

    /**
     * Keeps only the last path segment, e.g. "../a/b.apk" gives "b.apk"; an empty name, "." or
     * ".." becomes "tmp", so the file stays inside the target directory.
     */
    private static String toLocalFileName(String name) {
        String baseName = new File(name).getName();
        if (BaseTools.isEmpty(baseName) || ".".equals(baseName) || "..".equals(baseName)) {
            return "tmp";
        }
        return baseName;
    }

    public void startDownload(String fileUrl, String displayedFileName,String folder) {
        // Names are tried in order: the caller's name, then the URL's file name, then detection by
        // UrlDetectTask, whose result arrives later in onUrlDetectResult.
        if (BaseTools.isEmpty(displayedFileName)) {
            displayedFileName = BaseTools.getFileNameFromUrl(fileUrl);
        }
        if (BaseTools.isEmpty(displayedFileName)) {
            new UrlDetectTask(mContextRef.get(), this).execute(fileUrl);
        } else {
            long downId = downloadAction(fileUrl, displayedFileName,folder);
            if ("da_update.apk".equals(displayedFileName)) {
                PreferenceAccessTools.setUpdateDownloadId(mContextRef.get(),downId);
            } else {
                PreferenceAccessTools.setDownloadId(mContextRef.get(),downId);
            }
        }
    }
}
