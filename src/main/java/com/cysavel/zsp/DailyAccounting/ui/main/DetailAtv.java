/*
 * Shows the ledger entries of the preferred account book as a sortable list with income, expense
 * and balance totals, and lets the user narrow them by date range, category filter or keyword
 * search. Every query goes through DayBookViewModel.queryDayBooks and ends in renderData, which
 * refreshes the adapter rows, the totals and mDetailValues, an id-keyed ContentValues copy that
 * the delete, sum, export and context-menu actions read. Settings load first: the day-book view
 * model is created only inside the SettingViewModel observer, so the first query already uses the
 * saved sort column and order. An edit mode adds row checkboxes and a bottom bar for batch delete,
 * sum, move, Excel export and photo download.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.DataRepository;
import app.viewmodel.DayBookViewModel;
import viewmodel.SettingViewModel;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.commTask.CommonTask;
import com.cysavel.zsp.DailyAccounting.entity.Category;
import com.cysavel.zsp.DailyAccounting.entity.ExcelPrivilege;
import com.cysavel.zsp.DailyAccounting.entity.Privilege;
import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;
import com.cysavel.zsp.DailyAccounting.report.CategoryFilterAtv;
import com.cysavel.zsp.DailyAccounting.sync.DeltaDataRecorder;
import com.cysavel.zsp.DailyAccounting.ui.custom.DateSelectPanel;
import com.cysavel.zsp.DailyAccounting.ui.custom.SearchDialogFragment;
import com.cysavel.zsp.DailyAccounting.ui.custom.WaitingDialog;
import com.cysavel.zsp.DailyAccounting.user.privilege.OnePurchaseAtv;
import com.cysavel.zsp.DailyAccounting.user.privilege.PrivilegePurchaseAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.DBTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.OssService;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.cysavel.zsp.DailyAccounting.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import statusbar.StatusBarHelper;

// 查看详细账务页面
public class DetailAtv extends FragmentActivity implements DateSelectPanel.QueryDateSelectActionListener, SearchDialogFragment.SearchActionListener{
    /**
     * Request codes handed to startActivityForResult and matched in onActivityResult, so every
     * value has to stay distinct; the branches there compare both the code and RESULT_OK before
     * acting.
     */
    private static final int REQUEST_EDIT_A_DETAIL = 1;
    private static final int REQUEST_VIEW_A_DETAIL = 2;
    private static final int REQUEST_CATG_FILTER = 3;
    private static final int REQUEST_MOVE_TO_ACCOUNT_BOOK = 4;
    private static final int REQUEST_PAY_PHOTO_DWN = 5;
    private static final int REQUEST_CODE_SAF_EXCEL_EXPORT = 7;

    private static final int REQUEST_CODE_STORAGE_PERMISSIONS = 6;

    private ImageButton mFilterBtn;
    private ImageButton mSearchBtn;
    private View mDetailRowLayout;
    private RecyclerView mListV;
    private DayBookViewModel mDayBookViewModel;
    private ViewGroup mBottomBarLayout;
    private Button mSendBtn;
    private Button mDelBtn;
    private Button mSumBtn;
    private Button mMoveBtn;

    /**
     * Holds whichever delete or delete-all confirmation dialog was built last; each new dialog
     * overwrites it, and the OK and Cancel handlers dismiss the dialog stored here.
     */
    AlertDialog mConfirmDialog;
    AlertDialog mCtxMenuDialog;

    /**
     * The query result currently observed. Every new query first removes this activity's observers
     * from the old LiveData and then replaces it, so only the newest query can reach renderData.
     */
    private LiveData mDayBooks;

    /**
     * Rebuilt from scratch by saveAsContentValues on every non-empty render and keyed by entry id.
     * The delete, sum, export and context-menu code looks up the adapter row's id here to get
     * column-named values.
     */
    private HashMap<Long, ContentValues> mDetailValues = new HashMap<Long, ContentValues> ();
    private SearchDialogFragment mSearchDlg;
    private SettingEntity mSettingEntity;
    private WaitingDialog mWaitingDlg;
    /**
     * Kept after a search starts so that changing the sort column while search results are shown
     * repeats the same keyword query instead of dropping it.
     */
    private String[] mSearchKeywords;
    private Toast mToast;
    private TextView mPromptTextView;
    private Button mMultiSelBtn;
    /**
     * Switches the search button between opening the search dialog and clearing the search;
     * setInSearchResultMode keeps it in step with the button icon and the filter and date-panel
     * state.
     */
    private boolean mInSearchResultMode = false;
    /**
     * Set by renderData from the size of the latest result; it blocks the search dialog and keeps
     * the multi-select button hidden while the list is empty.
     */
    private boolean mIsNoData = false;

    //以下布局组件是用来体现查询账务条件布局
    private View mDateSelLayout;
    private TextView mDurTitleTextview;

    private DateSelectPanel mDateSelectComponent;
    /**
     * Stays null until either the starting intent names a category or the first render builds it
     * from the loaded rows; every query call checks it for null and passes null category lists in
     * that case.
     */
    private CategoryFilterData mCatgFlter;
    private int mBookid;

    private ImageView mTitle1_sorticon;
    private ImageView mTitle2_sorticon;
    private ImageView mTitle3_sorticon;
    private ImageView mTitle4_sorticon;
    private CheckBox mTitle_checkbox;

    private TextView mIncomTotal;
    private TextView mExpTotal;
    private TextView mBalance;
    private Button mDownloadBtn;
    private AlertDialog mDownloadPhotoConfirmDlg;
    /**
     * A queue of storage object keys for the photo download; downloadSelectedPhotos fills it and
     * startDownloadPhotoRecursion consumes it from the front, one key per download.
     */
    private ArrayList<String> mSelectedOssObjectkeys;
    private OssService mOssService;
    /**
     * Carry the selected rows and the trial count from clickSendExcel across the document-picker
     * round trip; exportExcelToUri reads them and clears the values.
     */
    private ArrayList<ContentValues> mPendingExcelValues;
    private int mPendingExcelTryNum;

    @Override
    public void onBackPressed() {
        backAction();
    }

    /**
     * Each back press undoes one layer, in this order: an open date panel closes first, then edit
     * mode is left, and only when neither applies does the activity finish with the reverse slide
     * animation.
     */
    private void backAction(){
        if(mDateSelLayout.getVisibility() == View.VISIBLE){
            closeDateSelLayout(true);
            mDurTitleTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0 , R.drawable.ic_dropdown, 0);
        }else if(isEditMode()){
            exitEditMode();
        }else{
            finish();
            overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
        }
    }

    /**
     * Tracks which category names are shown, in two maps from name to a shown flag. addCategory
     * files any positive type under income and every other type under expense, while hasCategory
     * and getShownCategories only match type 1 and type -1.
     */
    public class CategoryFilterData{
        private HashMap<String, Boolean> inCategories = new HashMap<>();
        private HashMap<String, Boolean> outCategories = new HashMap<>();

        public void addCategory(Category category, boolean shown){
            addCategory(category.getName(), category.getType(), shown);
        }

        public void addCategory(String name, int type, boolean shown){
            if(type > 0)
                inCategories.put(name, shown);
            else
                outCategories.put(name, shown);
        }

        public boolean hasCategory(Category category){
            if(category == null) return false;

            return hasCategory(category.getName(), category.getType());
        }

        public boolean hasCategory(String name, int type){
            if(type == 1 && inCategories.containsKey(name) ||
               type == -1 && outCategories.containsKey(name))
                return true;

            return false;
        }

        /**
         * Collects the names whose flag is true for one type. For income {Salary: true, Bonus:
         * false} and type 1 the result is [Salary]; the order follows HashMap iteration, and any
         * type other than 1 or -1 yields an empty list.
         */
        public ArrayList<String> getShownCategories(int type){
            ArrayList<String> catgs = new ArrayList<>();
            if(type == 1 && inCategories != null && inCategories.size() > 0) {
                for (String name : inCategories.keySet()) {
                    if (inCategories.get(name)) catgs.add(name);
                }
            }

            if(type == -1 && outCategories != null && outCategories.size() > 0) {
                for (String name : outCategories.keySet()) {
                    if (outCategories.get(name)) catgs.add(name);
                }
            }

            return catgs;
        }

        public String[][] getInCateoryShownPair(){ return getCateoryShownPair(inCategories); }
        public String[][] getOutCateoryShownPair(){ return getCateoryShownPair(outCategories); }

        /**
         * Turns one map into rows of {name, "true" or "false"} sorted with BaseTools.pinyinSort,
         * the form sent as an intent extra to CategoryFilterAtv; an empty map gives null rather
         * than an empty array.
         */
        private String[][] getCateoryShownPair(HashMap<String, Boolean> src){
            int n = src.size();
            if(n > 0) {
                String[][] values = new String[n][2];
                String safeKeys[] = new String[src.size()];
                src.keySet().toArray(safeKeys);
                BaseTools.pinyinSort(safeKeys);
                for(int i = 0; i < safeKeys.length; i++){
                    values[i][0] = safeKeys[i];
                    values[i][1] = src.get(safeKeys[i]).toString();
                }

                return values;
            }

            return null;
        }

        /**
         * Merges the pairs returned by CategoryFilterAtv: a listed name gets its flag from
         * Boolean.parseBoolean, so any text other than "true" (ignoring case) counts as hidden,
         * and names absent from the arrays keep their previous state. Nothing is ever removed.
         */
        public void update(String[][] inCategories, String[][] outCategories){
            if(inCategories != null && inCategories.length > 0){
                for(String[] pairs : inCategories){
                    this.inCategories.put(pairs[0], Boolean.parseBoolean(pairs[1]));
                }
            }

            if(outCategories != null && outCategories.length > 0){
                for(String[] pairs : outCategories){
                    this.outCategories.put(pairs[0], Boolean.parseBoolean(pairs[1]));
                }
            }
        }

        /**
         * True when no flag in either map is false, which includes two empty maps; setFilterMode
         * uses it to pick the black or red filter icon.
         */
        public boolean isAllShown(){
            return !inCategories.containsValue(false) && !outCategories.containsValue(false);
        }

        /**
         * Counts names across both maps; the filter button opens the filter page only when this is
         * above one, since a single category gives nothing to filter.
         */
        public int getAllCategoryCount(){
            return inCategories.keySet().size() + outCategories.keySet().size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // 分类过滤页面返回
        if(requestCode == REQUEST_CATG_FILTER && resultCode == Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String[][] inCategories = BaseTools.retrieveTwoDimenStringArr(bundle.get("inCategories"));
                String[][] outCategories = BaseTools.retrieveTwoDimenStringArr(bundle.get("outCategories"));
                mCatgFlter.update(inCategories, outCategories);
            }

            if (mDayBooks != null) mDayBooks.removeObservers(this);
            mDayBooks = mDayBookViewModel.queryDayBooks(mBookid, mDateSelectComponent.getDurDate(),
                    mCatgFlter == null? null: mCatgFlter.getShownCategories(1),
                    mCatgFlter == null? null: mCatgFlter.getShownCategories(-1), null,
                    constructSortColumn(), constructSortOrder());
            // needInitFilter is false here so the filter keeps its full category list; rebuilding
            // it from the filtered rows would lose the hidden categories and leave no way to show
            // them again.
            mDayBooks.observe(this, dayBookEntityList -> renderData((List<DayBookEntity>) dayBookEntityList, false, false));

            setFilterMode();
        }else if(requestCode == REQUEST_MOVE_TO_ACCOUNT_BOOK && resultCode == Activity.RESULT_OK){
            if(data == null) return;

            Bundle extras = data.getExtras();
            if(extras == null) return;

            final int targetBookId = extras.getInt("bookId");
            // Choosing the book that is already open changes nothing, so the move is skipped and
            // only edit mode is left.
            if(targetBookId == mBookid){ //目标账本与当前账本相同
                exitEditMode();
                return;
            }

            // Any earlier waiting dialog is dismissed before a new one is shown, so at most one is
            // on screen and mWaitingDlg always refers to the visible one.
            if(mWaitingDlg != null){
                mWaitingDlg.dismissAllowingStateLoss();
            }
            mWaitingDlg = BaseTools.showWaitingDialog(DetailAtv.this, getString(R.string.waiting_txt), false);
            // Positions and their rows are read on the main thread before exitEditMode below
            // clears the selection and before a refreshed list can replace the adapter's rows;
            // the background loop uses these captured rows.
            Integer[] positions = ((SpecialAdapter) mListV.getAdapter()).getSelectedPos();
            final List<DayBookEntity> movedEntities = new ArrayList<>();
            for(Integer pos : positions) movedEntities.add(((SpecialAdapter)mListV.getAdapter()).getItemAtPosition(pos));
            final DaApplication app = (DaApplication)getApplication();
            if(positions != null && positions.length > 0) {
                DataRepository repository = app.getRepository();
                // On the disk executor each captured entry gets the new book id and is written
                // back; when the update touches a row, an "update" operation carrying only
                // account_book_id is recorded through DeltaDataRecorder.
                app.getExecutors().getDiskIO().execute(()->{
                    DeltaDataRecorder recorder = new DeltaDataRecorder(app);
                    for(DayBookEntity entity : movedEntities) {
                        entity.setAccountBookId(targetBookId);
                        int count = repository.updateDayBook(entity);
                        if (count > 0) {
                            ContentValues values = new ContentValues();
                            values.put("account_book_id", targetBookId);
                            JSONObject jsonContentVal = BaseTools.contentValuesToJson(values);
                            recorder.addOperation("update", "daybook", entity.getId(), jsonContentVal.toString());
                        }

                        // A category row for the entry's type and name is then inserted under the
                        // target book, in a separate task on the same disk executor; a positive
                        // returned id is stored on the entity and recorded as an "insert"
                        // operation with the entity's JSON.
                        CategoryEntity catEnt = new CategoryEntity(entity.getType(), entity.getCategory(), targetBookId);
                        app.getExecutors().getDiskIO().execute(()->{
                            long catId = repository.insertCategory(catEnt);
                            if(catId > 0){
                                catEnt.setId(catId);
                                JSONObject catJson = catEnt.toJson();
                                recorder.addOperation("insert", "category", catId, catJson.toString());
                            }
                        });
                    }
                });

                // Edit mode is left right after the background task is queued, without waiting for
                // it; the list refreshes later when the observed LiveData emits the changed data.
                exitEditMode();

                // The toast reports how many rows were selected, taken from the captured positions
                // array, not from how many updates succeeded.
                BaseTools.showMyToast(DetailAtv.this, String.format(getString(R.string.account_book_move_txt), positions.length));
            }

            // The dismissal is posted to the main executor instead of waiting on the disk task, so
            // the waiting dialog closes independently of when the database writes finish.
            app.getExecutors().getMainThread().execute(() -> {
                if (mWaitingDlg != null) {
                    mWaitingDlg.dismissAllowingStateLoss();
                }
            });
        }else if(requestCode==REQUEST_PAY_PHOTO_DWN && resultCode == Activity.RESULT_OK){
            if (mWaitingDlg != null) {
                mWaitingDlg.dismissAllowingStateLoss();
            }
            mWaitingDlg = BaseTools.showWaitingDialog(DetailAtv.this, getString(R.string.download_photo_dwn_waiting), false);
            startDownloadPhotoRecursion();
        }else if (requestCode == REQUEST_CODE_SAF_EXCEL_EXPORT && resultCode == Activity.RESULT_OK) {
            if (null == data) return;
            Uri uri = data.getData();
            exportExcelToUri(uri);
        }
    }

    /**
     * Downloads queued photos one at a time: fetch the head key into a cache file, copy it to the
     * gallery, delete the cache file, drop the key and call itself again. An empty queue ends the
     * run with a toast and leaves edit mode; a failure only closes the waiting dialog, and the
     * remaining keys stay queued until the next downloadSelectedPhotos clears them.
     */
    private void startDownloadPhotoRecursion(){
        if(mSelectedOssObjectkeys == null || mSelectedOssObjectkeys.isEmpty()){
            //全部处理完毕，提示并退出编辑模式
            if(mWaitingDlg != null){
                mWaitingDlg.dismissAllowingStateLoss();
            }
            // The finishing toast and exitEditMode touch views, so they are posted to the UI
            // thread because this method also runs from the download success callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseTools.showMyToast(DetailAtv.this.getApplicationContext(), getString(R.string.download_done),1);
                    exitEditMode();
                }
            });
            return;
        }

        // Downloads go to a subfolder of the app cache directory, created on first use, and each
        // file is deleted once it has been copied to the gallery.
        File imageCacheDir = new File(getCacheDir(),"photo_download");
        if(!imageCacheDir.exists()){
            imageCacheDir.mkdirs();
        }

        // The name joins a timestamp with the number of keys still queued, so within one run the
        // names differ even inside the same millisecond: three remaining keys produce a name
        // ending "_3.jpg", then "_2.jpg", then "_1.jpg".
        String savedImageFileName = BaseTools.dateToYMDHMSs_noSeperator(new Date()) + "_" +mSelectedOssObjectkeys.size() + ".jpg";
        File ossDownLoadSaveFile = new File(imageCacheDir,savedImageFileName);
        String savedImageAbsoluteFilePath = ossDownLoadSaveFile.getAbsolutePath();
        // Uses mOssService, which onCreate assigns on the network executor.
        mOssService.asyncGetImage(mSelectedOssObjectkeys.get(0), savedImageAbsoluteFilePath, new OssService.OssGetListener() {
            @Override
            public void onOssGetFailure(String objectKey, Exception e) {
                Log.d("zsp","objectKey download fail: "+e.toString());
                if(mWaitingDlg!=null){
                    mWaitingDlg.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onOssGetSuccess(String objectKey) {
                Log.d("zsp",objectKey+" download successful!");
                //保存下载图片到系统相册
                if(ossDownLoadSaveFile.exists()){
                    savePhotoToGallery(ossDownLoadSaveFile,savedImageFileName);
                    ossDownLoadSaveFile.delete();  //删除缓存图片
                }
                mSelectedOssObjectkeys.remove(0);  //移除已处理的ossObjectkey
                startDownloadPhotoRecursion();
            }
        });
    }

    /**
     * Copies a downloaded image into a "DailyAccounting" folder under Pictures. On Android 10 and
     * later it inserts a MediaStore row and streams the bytes into it; on older versions it writes
     * into the app-specific external Pictures folder, which needs no storage permission.
     */
    private void savePhotoToGallery(File srcFile, String displayName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用 MediaStore API
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cv.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/DailyAccounting");
            // insert returns null when the row cannot be created, in which case nothing is
            // written.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            if (uri != null) {
                try (InputStream fis = new FileInputStream(srcFile);
                     OutputStream fos = getContentResolver().openOutputStream(uri)) {
                    if (fos != null) {
                        byte[] buf = new byte[4096];
                        int len;
                        // read returns -1 at end of stream, and for a non-empty buffer it blocks
                        // until at least one byte is available, so the loop ends only at the end
                        // of the file; bytes go out in 4096-byte chunks.
                        while ((len = fis.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                    }
                } catch (Exception e) {
                    Log.e("DetailAtv", "savePhotoToGallery failed: " + e.getMessage());
                    // On a copy failure the MediaStore row inserted above is deleted so the
                    // gallery keeps no empty or partial image entry.
                    getContentResolver().delete(uri, null, null);
                }
            }
        } else {
            // Android 9 及以下使用应用私有 Pictures 目录
            File picDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (picDir != null) {
                File galleryDir = new File(picDir, "DailyAccounting");
                if (!galleryDir.exists()) galleryDir.mkdirs();
                File destFile = new File(galleryDir, displayName);
                try (InputStream fis = new FileInputStream(srcFile);
                     OutputStream fos = new FileOutputStream(destFile)) {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = fis.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                } catch (Exception e) {
                    Log.e("DetailAtv", "savePhotoToGallery failed: " + e.getMessage());
                }
            }
        }
    }

    private void initTitle(){
        // 初始化返回按钮功能
        ImageButton goback_btn = (ImageButton)findViewById(R.id.goback_btn);
        goback_btn.setOnClickListener(v -> backAction());

        // 初始化标题文字
        TextView title_textview = (TextView)findViewById(R.id.title_textview);
        title_textview.setText(R.string.detail_title_txt);

        // 初始化过滤按钮功能
        mFilterBtn = (ImageButton) findViewById(R.id.detail_filter_btn);
        mFilterBtn.setOnClickListener(v -> {
            // The filter page opens only with more than one known category and either a visible
            // list or an active filter; the second case lets the user undo a filter even when it
            // has hidden every row.
            if(mCatgFlter!= null && mCatgFlter.getAllCategoryCount() > 1 && (mDetailRowLayout.getVisibility() == View.VISIBLE || !mCatgFlter.isAllShown())){
                Intent intent = new Intent(DetailAtv.this, CategoryFilterAtv.class);
                intent.putExtra("inCategories", mCatgFlter.getInCateoryShownPair());
                intent.putExtra("outCategories", mCatgFlter.getOutCateoryShownPair());
                intent.putExtra("bookid", mBookid);
                startActivityForResult(intent, REQUEST_CATG_FILTER);
                overridePendingTransition(R.anim.up_enter, R.anim.down_exit);
            }
        });

        // 初始化搜索按钮功能
        mSearchBtn = (ImageButton)findViewById(R.id.detail_search_btn);
        mSearchBtn.setOnClickListener(v -> {
            // Search is ignored while the date panel is open, since that panel covers the list.
            if(mDateSelLayout.getVisibility() == View.VISIBLE) return;
            // In search-result mode the same button clears the search: it re-queries the current
            // range and filter without keywords and restores the normal title buttons.
            if(mInSearchResultMode){
                switchToPageWaiting();
                if (mDayBooks != null) mDayBooks.removeObservers(this);
                mDayBooks = mDayBookViewModel.queryDayBooks(mBookid, mDateSelectComponent.getDurDate(),
                        mCatgFlter == null? null: mCatgFlter.getShownCategories(1),
                        mCatgFlter == null? null: mCatgFlter.getShownCategories(-1), null,
                        constructSortColumn(), constructSortOrder());
                mDayBooks.observe(DetailAtv.this, dayBookEntityList -> {
                    renderData((List<DayBookEntity>) dayBookEntityList, false, false);
                });

                setInSearchResultMode(false);
            }else {
                if (mIsNoData) return;//若数据为空，就没必要弹出查询框了
                showSearchDialog();
            }
        });
    }

    /**
     * Reuses one dialog fragment. executePendingTransactions makes the add take effect at once, so
     * isAdded is already true if the button is tapped again quickly and the fragment is not added
     * twice.
     */
    private void showSearchDialog(){
        if(mSearchDlg == null){
            mSearchDlg = SearchDialogFragment.newInstance(this);
        }
        if(!mSearchDlg.isAdded()){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(mSearchDlg, "searchDlg");
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Set up when the list is first rendered; the button toggles edit mode, and it enters edit
     * mode only while the list layout is visible, not over the waiting or empty prompt.
     */
    private void initTitleMultiSelBtn(){
        mMultiSelBtn = (Button)findViewById(R.id.centernfloat_btn);
        View.OnClickListener listener = v -> {
            if(isEditMode())
                exitEditMode();
            else if(mDetailRowLayout.getVisibility() == View.VISIBLE)
                enterEditMode();
        };
        mMultiSelBtn.setOnClickListener(listener);
        mMultiSelBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the adapter show checkboxes and reveals the bottom bar; the header checkbox is reset
     * to unchecked so select-all starts from a clear state.
     */
    private void enterEditMode(){
        mBottomBarLayout.setVisibility(View.VISIBLE);
        SpecialAdapter adapter = (SpecialAdapter)mListV.getAdapter();
        adapter.setEditing(true);
        adapter.notifyDataSetChanged();

        mTitle_checkbox.setChecked(false);
        mTitle_checkbox.setVisibility(View.VISIBLE);

        mMultiSelBtn.setText(getString(R.string.multi_sel_cancel));
    }

    /**
     * Every step checks for null because this runs from places that can come before the list and
     * header exist, such as opening the date panel; setEditing(false) also clears the adapter's
     * selection.
     */
    private void exitEditMode(){
        mBottomBarLayout.setVisibility(View.GONE);
        RecyclerView.Adapter adapter = mListV.getAdapter();
        if(adapter != null) {
            SpecialAdapter specialAdatper = (SpecialAdapter) adapter;
            specialAdatper.setEditing(false);
            specialAdatper.notifyDataSetChanged();
        }

        if(mTitle_checkbox!=null){
            mTitle_checkbox.setVisibility(View.GONE);
        }

        if(mMultiSelBtn!=null){
            mMultiSelBtn.setText(getString(R.string.multi_sel));
        }
    }

    /**
     * False when no adapter is set yet, which is the state before the first non-empty render.
     */
    private boolean isEditMode(){
        RecyclerView.Adapter adapter = mListV.getAdapter();
        return adapter != null && ((SpecialAdapter)adapter).isEditing();
    }

    /**
     * All bottom-bar buttons start disabled; the adapter's checkbox listener enables them by how
     * many rows are selected, and the download button follows setDownLoadBtnStatus.
     */
    private void initBottomBar(){
        mBottomBarLayout = (ViewGroup)findViewById(R.id.detail_bottombar_relativelayout);
        mSendBtn = (Button)findViewById(R.id.detail_send_btn);
        mSendBtn.setOnClickListener(v->{
            clickSendExcel();
        });
        mSendBtn.setEnabled(false);
        mDelBtn = (Button)findViewById(R.id.detail_del_btn);
        mDelBtn.setOnClickListener(b -> {
            // Collects the cached values of the selected rows by id; a row whose id is missing
            // from mDetailValues is left out, and nothing happens with an empty selection.
            Integer[] positions = ((SpecialAdapter)mListV.getAdapter()).getSelectedPos();
            if(positions == null || positions.length <= 0) return;

            ArrayList<ContentValues> delValues = new ArrayList<>();
            ContentValues detail;
            for(Integer pos : positions) {
                DayBookEntity entity = ((SpecialAdapter)mListV.getAdapter()).getItemAtPosition(pos);
                detail = mDetailValues.get(entity.getId());
                if(detail != null)
                    delValues.add(detail);
            }

            showDeleteConfirmDialog(delValues);
            // 退出编辑模式在确认是否删除对话框中实现
        });
        mDelBtn.setEnabled(false);
        mSumBtn = (Button)findViewById(R.id.detail_sum_btn);
        // Adds the selected amounts from mDetailValues and shows the total as a toast using the
        // thousands-separator preference; the listener only enables this button with two or more
        // rows selected.
        mSumBtn.setOnClickListener(b -> {
            // 计算已勾选项的总和
            Integer[] positions = ((SpecialAdapter)mListV.getAdapter()).getSelectedPos();
            if(positions == null || positions.length <= 0) return;

            double sum = 0.0;
            for(Integer pos : positions){
                DayBookEntity entity = ((SpecialAdapter)mListV.getAdapter()).getItemAtPosition(pos);
                sum += mDetailValues.get(entity.getId()).getAsDouble("amount");
            }

            boolean thousandethTransToK = PreferenceAccessTools.isThousandsSep(DetailAtv.this);
            Toast.makeText(DetailAtv.this, String.valueOf(BaseTools.formatAmount(sum, thousandethTransToK)), Toast.LENGTH_LONG).show();
        });
        mSumBtn.setEnabled(false);
        mMoveBtn = (Button)findViewById(R.id.detail_moveto_btn);
        // Opens the book picker; the chosen book comes back through onActivityResult under
        // REQUEST_MOVE_TO_ACCOUNT_BOOK.
        mMoveBtn.setOnClickListener(v -> {
            Intent intent = new Intent(DetailAtv.this, AccountBookMoveAtv.class);
            startActivityForResult(intent,REQUEST_MOVE_TO_ACCOUNT_BOOK);
        });
        mMoveBtn.setEnabled(false);
        mDownloadBtn = (Button)findViewById(R.id.detail_download_btn);
        mDownloadBtn.setOnClickListener(v -> downloadSelectedPhotos());
        setDownLoadBtnStatus();
    }

    /**
     * Requires a logged-in user, then decides between export and the purchase page from the
     * SEND_EXCEL privilege status and the remaining trial count.
     */
    private void clickSendExcel(){
        if(!PreferenceBusinessTool.isUserLogin(this)){
            BaseTools.showMyToast(this, getString(R.string.use_this_function_after_login), Toast.LENGTH_LONG);
            return;
        }

        Privilege userPrivilege = PreferenceBusinessTool.getUserPrivilege(this, "SEND_EXCEL");
        int excelPrivilegeTrialNumber = PreferenceAccessTools.getExcelPrivilegeTrialNumber(this);
        // Export goes ahead when the status is 1, or when there is no privilege or status 0 with
        // trials left. Traced: no privilege and 2 trials makes the first part false, so export;
        // status 0 and 0 trials makes both parts true, so purchase; status 1 makes the second part
        // false, so export; status 2 makes both true, so purchase.
        if((!(userPrivilege == null || userPrivilege.getStatus() == 0) || excelPrivilegeTrialNumber <= 0) &&
                (userPrivilege == null || userPrivilege.getStatus() != 1)){

            // A missing privilege is replaced by an ExcelPrivilege with status 0 so the status
            // checks below work and the purchase page still receives a privilege object.
            if(userPrivilege == null) userPrivilege = new ExcelPrivilege(0);
            if(userPrivilege.getStatus() == 0 && excelPrivilegeTrialNumber <= 0){
                int ExcelPrivilegeOnetimeTriTimes = 5;
                BaseTools.showMyToast(this, String.format(getString(R.string.excel_privilege_detect),ExcelPrivilegeOnetimeTriTimes), Toast.LENGTH_LONG);
            }else if(userPrivilege.getStatus() == 2){
                BaseTools.showMyToast(this, getString(R.string.privilege_expire), Toast.LENGTH_LONG);
            }
            Intent intent = new Intent();
            intent.setClass(this, PrivilegePurchaseAtv.class);
            intent.putExtra("privilege", userPrivilege);
            startActivity(intent);
            overridePendingTransition(R.anim.up_enter, R.anim.down_exit);
        }else {
            // 导出Excel到指定位置
            Integer[] positions = ((SpecialAdapter)mListV.getAdapter()).getSelectedPos();
            if(positions != null && positions.length > 0) {
                Arrays.sort(positions);

                ArrayList<ContentValues> sendValues = new ArrayList<>();
                for (Integer pos : positions) {
                    DayBookEntity entity = ((SpecialAdapter)mListV.getAdapter()).getItemAtPosition(pos);
                    sendValues.add(mDetailValues.get(entity.getId()));
                }

                // The rows and the current trial count are parked in fields because the actual
                // write happens only after the document picker returns.
                mPendingExcelValues = sendValues;
                mPendingExcelTryNum = excelPrivilegeTrialNumber;
                // The suggested file name is the app name plus a timestamp with an .xls extension;
                // the user can change it in the picker.
                String nowDate = BaseTools.dateToYMDHMS_noSeperator(new Date());
                String fileName = getString(R.string.app_name) + nowDate + ".xls";
                Intent createIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                createIntent.addCategory(Intent.CATEGORY_OPENABLE);
                createIntent.setType("application/vnd.ms-excel");
                createIntent.putExtra(Intent.EXTRA_TITLE, fileName);
                startActivityForResult(createIntent, REQUEST_CODE_SAF_EXCEL_EXPORT);
            }
        }

        // The analytics event fires for every tap that passes the login check, whichever branch
        // was taken.
        MobclickAgent.onEvent(this, "DA_detail_send");
    }

    /**
     * Takes the parked rows and clears the field, so a repeated picker result cannot export them
     * twice. The stream is opened and written on the disk executor, and every toast or share is
     * posted back to the main executor.
     */
    private void exportExcelToUri(Uri uri) {
        ArrayList<ContentValues> sendValues = mPendingExcelValues;
        int excelTryNum = mPendingExcelTryNum;
        mPendingExcelValues = null;
        if (sendValues == null || sendValues.size() == 0) {
            BaseTools.showMyToast(this, getString(R.string.no_data_txt));
            return;
        }

        final DaApplication application = (DaApplication) getApplication();
        application.getExecutors().getDiskIO().execute(() -> {
            OutputStream os = null;
            try {
                // Mode "wt" opens for writing and truncates, so writing over an existing, longer
                // document leaves none of its old bytes behind.
                os = getContentResolver().openOutputStream(uri, "wt");
                if (os != null) {
                    boolean result = BaseTools.exportExcelToStream(application, sendValues, os);
                    if (result) {
                        // After a successful write the document's display name is shown, and a
                        // copy placed in the cache is handed to BaseTools.sendFile so the user can
                        // also share it.
                        String displayName = BaseTools.getDisplayNameFromUri(DetailAtv.this, uri);
                        java.io.File cachedFile = BaseTools.copyUriToCache(DetailAtv.this, uri, displayName);
                        application.getExecutors().getMainThread().execute(() -> {
                            String msg = getString(R.string.excel_file_saved);
                            if (displayName != null) msg += "\n" + displayName;
                            BaseTools.showMyToast(DetailAtv.this, msg, Toast.LENGTH_LONG);
                            if (cachedFile != null) {
                                BaseTools.sendFile(DetailAtv.this, cachedFile);
                            }
                        });
                    } else {
                        application.getExecutors().getMainThread().execute(() ->
                                BaseTools.showMyToast(DetailAtv.this, getString(R.string.excel_file_save_fail)));
                    }
                } else {
                    application.getExecutors().getMainThread().execute(() ->
                            BaseTools.showMyToast(DetailAtv.this, getString(R.string.cannot_genarate_excel_txt)));
                    // 未能打开输出流时不扣减试用次数
                    return;
                }
            } catch (Exception e) {
                application.getExecutors().getMainThread().execute(() ->
                        BaseTools.showMyToast(DetailAtv.this, getString(R.string.excel_file_save_fail)));
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so it is released after success, a false result
                // or an exception alike.
                if (os != null) {
                    try { os.close(); } catch (IOException e) { e.printStackTrace(); }
                }
            }

            // Reached after success, a false result and an exception; only the null-stream branch
            // returns before it. A captured count of 3 becomes 2, a count of 0 becomes -1, and a
            // negative count is left as it is.
            if (excelTryNum >= 0) {
                PreferenceAccessTools.setExcelPrivilegeTrialNumber(DetailAtv.this, excelTryNum - 1);
            }
        });
    }

    /**
     * Runs every time the list is rebuilt. It wires the header select-all checkbox, shows the sort
     * icon of the saved sort column, defaulting to happen_date DESC, and installs one click
     * listener on all four column headers.
     */
    private void initRowTitle(){
        mTitle_checkbox = findViewById(R.id.detail_title_checkbox);
        mTitle_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SpecialAdapter adapter;
            if(isChecked){
                adapter = (SpecialAdapter)mListV.getAdapter();
                adapter.selectAll();
                adapter.notifyDataSetChanged();
            }else {
                adapter = (SpecialAdapter)mListV.getAdapter();
                adapter.unselectAll();
                adapter.notifyDataSetChanged();
            }
        });

        mTitle1_sorticon = findViewById(R.id.detail_title1_sorticon);
        mTitle2_sorticon = findViewById(R.id.detail_title2_sorticon);
        mTitle3_sorticon = findViewById(R.id.detail_title3_sorticon);
        mTitle4_sorticon = findViewById(R.id.detail_title4_sorticon);
        // 根据已保存的上次排序结果显示对应项
        String sortColumn;
        if(mSettingEntity == null || BaseTools.isEmpty(mSettingEntity.getSortColumn()))
            sortColumn = "happen_date";
        else
            sortColumn = mSettingEntity.getSortColumn();

        String sortOrder;
        if(mSettingEntity == null || BaseTools.isEmpty(mSettingEntity.getSortOrder()))
            sortOrder = "DESC";
        else
            sortOrder = mSettingEntity.getSortOrder();

        if("happen_date".equals(sortColumn)){
            // DESC is drawn with ic_upsort and ASC with ic_downsort; the click handler below keeps
            // the same pairing.
            mTitle4_sorticon.setImageResource("DESC".equals(sortOrder) ? R.drawable.ic_upsort : R.drawable.ic_downsort);
            mTitle4_sorticon.setVisibility(View.VISIBLE);
        } else if("amount".equals(sortColumn)){
            mTitle3_sorticon.setImageResource("DESC".equals(sortOrder) ? R.drawable.ic_upsort : R.drawable.ic_downsort);
            mTitle3_sorticon.setVisibility(View.VISIBLE);
        }else if("category".equals(sortColumn)){
            mTitle2_sorticon.setImageResource("DESC".equals(sortOrder) ? R.drawable.ic_upsort : R.drawable.ic_downsort);
            mTitle2_sorticon.setVisibility(View.VISIBLE);
        }else if("type".equals(sortColumn)){
            mTitle1_sorticon.setImageResource("DESC".equals(sortOrder) ? R.drawable.ic_upsort : R.drawable.ic_downsort);
            mTitle1_sorticon.setVisibility(View.VISIBLE);
        }

        // 初始化排序监听，进行排序显示
        View.OnClickListener onSortListener = v -> {
            String oldSortOrder;
            if(mSettingEntity == null || BaseTools.isEmpty(mSettingEntity.getSortOrder()))
                oldSortOrder = "DESC";
            else oldSortOrder = mSettingEntity.getSortOrder();

            ViewGroup sortBtn = (ViewGroup)v;
            TextView sortBtnTitle = (TextView)sortBtn.getChildAt(0);
            String btnText = sortBtnTitle.getText().toString();
            ImageView sortIcon = (ImageView) sortBtn.getChildAt(1);
            // 当前列已是排序列，切换升降序
            if(sortIcon.getVisibility() == View.VISIBLE){
                String newSortOrder;
                if("DESC".equals(oldSortOrder)){
                    newSortOrder = "ASC";
                    sortIcon.setImageResource(R.drawable.ic_downsort);
                }else {
                    newSortOrder = "DESC";
                    sortIcon.setImageResource(R.drawable.ic_upsort);
                }

                String targetSortColumn;
                if(getString(R.string.happen_date_txt).equals(btnText)) targetSortColumn = "happen_date";
                else if(getString(R.string.amount_txt).equals(btnText)) targetSortColumn = "amount";
                else if(getString(R.string.category_txt).equals(btnText)) targetSortColumn = "category";
                else if(getString(R.string.type_txt).equals(btnText)) targetSortColumn = "type";
                else targetSortColumn = "happen_date";

                // The setting is changed before the query so constructSortColumn and
                // constructSortOrder return the new values; onDestroy saves it so the choice
                // survives a restart. mSettingEntity is set by this point because the list, and so
                // this header, only exists after the settings observer has run.
                mSettingEntity.setSortColumn(targetSortColumn);
                mSettingEntity.setSortOrder(newSortOrder);

                // 向数据库发起查询
                // 摒弃已经存在的回调函数
                if (mDayBooks != null) mDayBooks.removeObservers(DetailAtv.this);
                mDayBooks = mDayBookViewModel.queryDayBooks(mBookid, mDateSelectComponent.getDurDate(),
                        mCatgFlter == null? null: mCatgFlter.getShownCategories(1),
                        mCatgFlter == null? null: mCatgFlter.getShownCategories(-1),
                        mInSearchResultMode ? mSearchKeywords : null,
                        constructSortColumn(), constructSortOrder());
                mDayBooks.observe(DetailAtv.this, dayBookEntityList -> renderData((List<DayBookEntity>) dayBookEntityList, false, false));
                return;
            }

            // 将所有列的排序恢复到默认的无排序图标
            mTitle4_sorticon.setVisibility(View.INVISIBLE);
            mTitle3_sorticon.setVisibility(View.INVISIBLE);
            mTitle2_sorticon.setVisibility(View.INVISIBLE);
            mTitle1_sorticon.setVisibility(View.INVISIBLE);

            // 初始化新的排序项
            String targetSortColumn = null;
            if(getString(R.string.happen_date_txt).equals(btnText))targetSortColumn = "happen_date";
            else if(getString(R.string.amount_txt).equals(btnText)) targetSortColumn = "amount";
            else if(getString(R.string.category_txt).equals(btnText)) targetSortColumn = "category";
            else if(getString(R.string.type_txt).equals(btnText)) targetSortColumn = "type";

            if(targetSortColumn != null) {
                sortIcon.setImageResource("DESC".equals(oldSortOrder) ? R.drawable.ic_upsort : R.drawable.ic_downsort);
                sortIcon.setVisibility(View.VISIBLE);

                // 向数据库发起查询
                if(mDayBooks != null) mDayBooks.removeObservers(DetailAtv.this);
                mDayBooks = mDayBookViewModel.queryDayBooks(mBookid, mDateSelectComponent.getDurDate(),
                        mCatgFlter == null? null : mCatgFlter.getShownCategories(1),
                        mCatgFlter == null? null : mCatgFlter.getShownCategories(-1),
                        mInSearchResultMode ? mSearchKeywords : null,
                        targetSortColumn, oldSortOrder);
                mDayBooks.observe(DetailAtv.this, dayBookEntityList -> renderData((List<DayBookEntity>) dayBookEntityList, false, false));

                mSettingEntity.setSortColumn(targetSortColumn);
                mSettingEntity.setSortOrder(oldSortOrder);
            }
        };

        // 初始化四个分类布局的排序监听功能
        findViewById(R.id.detail_title1_layout).setOnClickListener(onSortListener);
        findViewById(R.id.detail_title2_layout).setOnClickListener(onSortListener);
        findViewById(R.id.detail_title3_layout).setOnClickListener(onSortListener);
        findViewById(R.id.detail_title4_layout).setOnClickListener(onSortListener);

        // 显示排序title布局
        findViewById(R.id.detail_title_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new adapter each time, so selection and editing state from an earlier adapter are
     * discarded.
     */
    private void initListView(List<DayBookEntity> dayBookEntityList){
        SpecialAdapter adapter = new SpecialAdapter(this);
        adapter.setDayBooks(dayBookEntityList);
        mListV.setAdapter(adapter);
        mListV.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The factory carries the initial query built from the date panel, the category filter and the
     * saved sort. This observer rebuilds the list, header and multi-select button on every
     * emission, and it builds the filter from the rows only when none came from the intent; it
     * stays active until another query replaces mDayBooks.
     */
    private void initDayBookViewModel() {
        DayBookViewModel.Factory factory = new DayBookViewModel.Factory(getApplication(), mBookid,
                mDateSelectComponent.getDurDate(), mCatgFlter == null? null : mCatgFlter.getShownCategories(1), mCatgFlter == null? null : mCatgFlter.getShownCategories(-1),
                null, constructSortColumn(), constructSortOrder());
        mDayBookViewModel = new ViewModelProvider(this, factory).get(DayBookViewModel.class);

        if (mDayBooks != null) mDayBooks.removeObservers(DetailAtv.this);
        mDayBooks = mDayBookViewModel.getDayBooks();
        mDayBooks.observe(DetailAtv.this, dayBookEntityList -> {
            Log.d("room","DetailAtv --> dayBookEntityList: " + (dayBookEntityList == null? null:"size " + ((List<DayBookEntity>)dayBookEntityList).size()));
            renderData((List<DayBookEntity>) dayBookEntityList, true, mCatgFlter == null);
        });
    }

    /**
     * Gathers the comma-separated image keys of the selected rows (rows "a,b" and "c" give [a, b,
     * c]), asks CommonTask for their total size and price, then either sends the user to pay when
     * the amount is 1.0 or more or downloads straight away.
     */
    private void downloadSelectedPhotos(){
        Integer[] pos = ((SpecialAdapter) mListV.getAdapter()).getSelectedPos();
        String objectkeys;
        // Unlike the other selection readers, this one has no null check on the positions array
        // and returns at once when nothing is selected.
        if(pos.length==0) return;
        if(mSelectedOssObjectkeys == null){
            mSelectedOssObjectkeys = new ArrayList<>();
        }else {
            mSelectedOssObjectkeys.clear();
        }
        for(Integer p : pos){
            objectkeys = ((SpecialAdapter) mListV.getAdapter()).getItemAtPosition(p).getImages();
            if(BaseTools.isEmpty(objectkeys)) continue;
            String[] keys = objectkeys.split(",");
            mSelectedOssObjectkeys.addAll(Arrays.asList(keys));
        }

        if(mSelectedOssObjectkeys.isEmpty()) return;
        if(mWaitingDlg != null){
            mWaitingDlg.dismissAllowingStateLoss();
        }
        mWaitingDlg = BaseTools.showWaitingDialog(DetailAtv.this, getString(R.string.waiting_txt),false);
        final WaitingDialog sizeWaitingDlg = mWaitingDlg;
        CommonTask.calculateOssObjectsSize(this, mSelectedOssObjectkeys, new CommonTask.CommResultListener() {
            @Override
            public void onComplete() {
                // 只关闭查询大小时的等待框；免费下载时 mWaitingDlg 已换成“下载中”的等待框
                if(sizeWaitingDlg != null){
                    sizeWaitingDlg.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors close whatever waiting dialog is current and show a generic error toast
                // on the UI thread.
                if(mWaitingDlg != null){
                    mWaitingDlg.dismissAllowingStateLoss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseTools.showMyToast(getApplicationContext(),getString(R.string.unknown_error),Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onHandleResult(HashMap<String, String> result) {
                // A result that is not "OK" or has no size ends the flow without a message or
                // download.
                if(null == result || !"OK".equals(result.get("result"))){
                    return;
                }

                if(!result.containsKey("size")){
                    return;
                }

                long size = Long.parseLong(result.get("size"));
                float amount = Float.parseFloat(result.get("amount"));

                Log.d("zsp","size: "+size+"   amount: "+amount);
                // 下载需付费时，引导用户进行付款
                if(amount >= 1.0) {
                    mDownloadPhotoConfirmDlg = BaseTools.showConfirmDialog(DetailAtv.this,
                            String.format(getString(R.string.download_photo_dwn_txt),mSelectedOssObjectkeys.size(),
                                    BaseTools.formatFileSize(size), BaseTools.formatAmount(amount, false)),
                            null,
                            getString(R.string.go_to_pay_txt),
                            v -> {
                                Intent intent = new Intent();
                                intent.setClass(DetailAtv.this, OnePurchaseAtv.class);
                                intent.putExtra("title", getString(R.string.photo_dwn_purchase_title));
                                intent.putExtra("content", getString(R.string.photo_dwn_purchase_content));
                                // The purchase page receives the price, a privilege code for a
                                // one-time photo download and the total size as its item; the
                                // download itself starts only when it returns RESULT_OK.
                                intent.putExtra("price", amount);
                                intent.putExtra("privilege", "ONCE_PHOTO_DWN");
                                intent.putExtra("item", String.valueOf(size)); //待下载文件的总大小
                                startActivityForResult(intent, REQUEST_PAY_PHOTO_DWN);
                                overridePendingTransition(R.anim.up_enter, R.anim.down_exit);
                                mDownloadPhotoConfirmDlg.dismiss();
                            },
                            getString(R.string.cancel),
                            null);
                }else {

                    if (mWaitingDlg != null) mWaitingDlg.dismissAllowingStateLoss();
                    mWaitingDlg = BaseTools.showWaitingDialog(DetailAtv.this, getString(R.string.download_photo_dwn_waiting), false);
                    startDownloadPhotoRecursion();
                }
            }
        });
    }

    /**
     * Hidden entirely without a login and a valid PHOTO_MEMO privilege; otherwise enabled only
     * while at least one selected row has image keys. The checkbox listener calls this after every
     * selection change.
     */
    private void setDownLoadBtnStatus(){
        if(!(PreferenceBusinessTool.isUserLogin(this)
                && PreferenceBusinessTool.userHasValidPrivilege(this,"PHOTO_MEMO"))) {
            mDownloadBtn.setVisibility(View.GONE);
            return;
        }

        mDownloadBtn.setEnabled(isSelectedRowContainImage());
    }

    private boolean isSelectedRowContainImage(){
        String objectkeys;
        if(mListV == null || mListV.getAdapter() == null) return false;
        Integer[] pos = ((SpecialAdapter) mListV.getAdapter()).getSelectedPos();
        if(pos == null || pos.length == 0) return false;
        for(Integer p : pos){
            objectkeys = ((SpecialAdapter) mListV.getAdapter()).getItemAtPosition(p).getImages();
            if(!BaseTools.isEmpty(objectkeys))return true;
        }
        return false;
    }

    /**
     * Cancels a row-detail toast so it does not linger over the next screen.
     */
    @Override
    public void onPause(){
        if(mToast != null) mToast.cancel();

        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Sets up views, then reads the book id and the starting period and category from the intent.
     * The date panel is built once here so its views work at once and rebuilt after settings
     * arrive; the list query waits for those settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);

        StatusBarHelper.init(this);

        BaseTools.setViewStatusBarOffset(DetailAtv.this, findViewById(R.id.standard_toolbar2));

        //初始化阿里云OSS服务
        DaApplication myApp = (DaApplication)getApplication();
        // The storage client is created on the network executor, so mOssService stays null until
        // that task finishes; deletedImages handles that case itself.
        myApp.getExecutors().getNetworkIO().execute(()->{
            mOssService = OssService.initOSS(DetailAtv.this);
        });

        mDetailRowLayout = findViewById(R.id.detail_row_layout);
        mPromptTextView = (TextView)findViewById(R.id.detail_dayb_prompt_textview);
        mListV = (RecyclerView)findViewById(R.id.detail_dayb_listv);
        mIncomTotal = (TextView)findViewById(R.id.detail_bottombar_inc_total);
        mExpTotal = (TextView)findViewById(R.id.detail_bottombar_exp_total);
        mBalance = (TextView)findViewById(R.id.detail_bottombar_balance);

        initTitle();
        initBottomBar();
        mDateSelLayout = findViewById(R.id.detail_dateselect_layout);
        mDurTitleTextview = (TextView) findViewById(R.id.detail_dateselect_tv);

        mBookid = PreferenceAccessTools.getPreferredBookId(this);

        // 获取上个页面传来的参数，初始化条件查询时间段
        Bundle bundle = getIntent().getExtras();
        Object duration = null;
        if(bundle != null){
            duration = bundle.get("duration");
        }
        mDateSelectComponent = new DateSelectPanel(this, duration,
                mDurTitleTextview, mDateSelLayout, this);

        // 获取初始的查询过滤条件---类型+分类
        String category = null;
        if(bundle != null)
            category = bundle.getString("category");
        // A category passed from the previous page becomes the only, shown entry of the filter,
        // and because mCatgFlter is then non-null the first render does not replace it with the
        // loaded categories.
        if(!BaseTools.isEmpty(category)){
            mCatgFlter = new CategoryFilterData();
            mCatgFlter.addCategory(category, bundle.getInt("type"), true);
        }

        // 是从分布图或列表图点击进入，需要禁用查询时间段选择按钮、过滤、搜索功能
        String srcAction = null;
        if(bundle != null)
            srcAction = bundle.getString("src");
        // When opened from the pie graph or date list the date panel, filter and search are turned
        // off, so the view stays fixed to the period and category it was opened for.
        if("pieGraph".equals(srcAction) || "dateList".equals(srcAction)){
            mDateSelectComponent.setEnabled(false);
            mFilterBtn.setVisibility(View.INVISIBLE);
            mSearchBtn.setVisibility(View.INVISIBLE);
        }

        final Object finalDuration = duration;
        SettingViewModel settingViewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(SettingViewModel.class);
        settingViewModel.getSettings().observe(this, settingEntities -> {
            List<SettingEntity> settings = (List<SettingEntity>) settingEntities;
            Log.d("room","DetailAtv --> settingEntities: " + settings);
            // The first saved setting row is used; with none saved, a default from DBTools is
            // used, so mSettingEntity is never null after this callback.
            if(settings!=null && settings.size() > 0){
                mSettingEntity = (SettingEntity)settings.get(0);
            } else {
                // 无已保存的设置时使用默认设置
                mSettingEntity = DBTools.createDefaultSetting();
            }

            // 设置加载完成后重建时间段组件，并初始化账务查询
            mDateSelectComponent = new DateSelectPanel(this, finalDuration,
                    mDurTitleTextview, mDateSelLayout, this);
            // The view model is created once; later settings emissions only replace mSettingEntity
            // and rebuild the panel. Posting to the main executor runs the creation after this
            // callback returns.
            if(mDayBookViewModel == null){
                myApp.getExecutors().getMainThread().execute(()->{
                    initDayBookViewModel();
                });
            }
        });
    }

    @Override
    public void onDateSelectLayoutClick(View view){
        if(mDateSelLayout.getVisibility() ==  View.GONE){
            openDateSelLayout();
            mDurTitleTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0 , R.drawable.ic_dropup, 0);
        }else {
            closeDateSelLayout(true);
            mDurTitleTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0 , R.drawable.ic_dropdown, 0);
        }
    }

    /**
     * Opening the panel hides filter, search and multi-select and leaves edit mode, so no
     * selection survives a change of date range.
     */
    private void openDateSelLayout(){
        // 从隐藏变为显示，需要做动画
        animateOpenDateSelLayout(mDateSelLayout);
        mFilterBtn.setVisibility(View.INVISIBLE);
        mSearchBtn.setVisibility(View.INVISIBLE);
        if(isEditMode())
            exitEditMode();
        if(mMultiSelBtn != null)
            mMultiSelBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * true animates the panel closed, and the animation end restores the list or empty prompt;
     * false hides it at once, which onQueryBtnPressed uses because a waiting prompt follows
     * immediately. Multi-select reappears only when there is data.
     */
    private void closeDateSelLayout(boolean isOpenDate){
        if(isOpenDate)
            animateCloseDateSelLayout(mDateSelLayout);
        else
            mDateSelLayout.setVisibility(View.GONE);
        mFilterBtn.setVisibility(View.VISIBLE);
        mSearchBtn.setVisibility(View.VISIBLE);
        if(mMultiSelBtn != null && !mIsNoData)
            mMultiSelBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQueryBtnPressed(int condition, java.sql.Date[] dates, String extra) {
        // 将时间段组件收起，再执行查询
        closeDateSelLayout(false);
        switchToPageWaiting();
        mDurTitleTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0 , R.drawable.ic_dropdown, 0);

        // 重新向数据库提交查询，更新界面
        if (mDayBooks != null) mDayBooks.removeObservers(DetailAtv.this);
        mDayBooks = mDayBookViewModel.queryDayBooks(mBookid, dates, null, null, null,
                constructSortColumn(), constructSortOrder());
        mDayBooks.observe(DetailAtv.this, dayBookEntityList -> renderData((List<DayBookEntity>) dayBookEntityList, false, true));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mSearchDlg != null) mSearchDlg.dismissAllowingStateLoss();

        // 保存设置（设置尚未加载时无需保存）
        if(mSettingEntity == null) return;
        DaApplication myApp = (DaApplication)getApplication();
        myApp.getExecutors().getDiskIO().execute(()->{
            myApp.getRepository().saveSetting(mSettingEntity);
        });
    }

    /**
     * Clears first, so rows gone from the latest result vanish from the map; an empty or null list
     * leaves it empty. Keys follow column names such as "account_book_id", and the date is stored
     * as a formatted string, not a Date.
     */
    private void saveAsContentValues(HashMap<Long, ContentValues> container, List<DayBookEntity> entities){
        container.clear();
        if(entities == null || entities.size() <= 0) return;
        for(DayBookEntity entity : entities){
            ContentValues values = new ContentValues();
            values.put("id", entity.getId());
            values.put("type", entity.getType());
            values.put("category", entity.getCategory());
            values.put("amount", entity.getAmount());
            values.put("happen_date", BaseTools.dateToString(entity.getHappenDate()));
            values.put("note", entity.getNote());
            values.put("account_book_id", entity.getAccountBookId());
            values.put("images", entity.getImages());
            container.put(entity.getId(), values);
        }
    }

    /**
     * Defaults to DESC when no setting is loaded or its order is empty.
     */
    private String constructSortOrder(){
        if(mSettingEntity == null || BaseTools.isEmpty(mSettingEntity.getSortOrder()))return "DESC";
        else return mSettingEntity.getSortOrder();
    }

    /**
     * Defaults to happen_date. For category it appends " COLLATE LOCALIZED", giving "category
     * COLLATE LOCALIZED", so Android's SQLite sorts names with the locale collator instead of raw
     * code points.
     */
    private String constructSortColumn(){
        String sortColumn = null;
        if(mSettingEntity != null && !BaseTools.isEmpty(mSettingEntity.getSortColumn())){
            sortColumn = mSettingEntity.getSortColumn();
        }else sortColumn = "happen_date";
        if("category".equals(sortColumn))sortColumn = sortColumn+ " "+ "COLLATE LOCALIZED";

        Log.d("room","Detail --> sortColumn: " + sortColumn + " mSettingEntity: " + mSettingEntity);
        return sortColumn;
    }

    /**
     * A null emission is ignored. An empty result shows the no-data page and, when not editing,
     * with no filter and the panel reporting isBeginningMonth, counts all entries in the
     * background and flashes the period title if any exist elsewhere. Otherwise it updates totals,
     * the list and mDetailValues, and builds the filter when asked.
     */
    private void renderData(List<DayBookEntity> dayBookEntityList, boolean needInitListView, boolean needInitFilter){
        if(dayBookEntityList==null) return;
        if(dayBookEntityList.size() == 0){
            mIsNoData = true;
            switchToPageNoData();

            if(isEditMode() || mCatgFlter != null || !mDateSelectComponent.isBeginningMonth()) return;

            DaApplication myApp = (DaApplication)getApplication();
            myApp.getExecutors().getDiskIO().execute(()->{
                if(myApp.getRepository().countDayBooks() > 0)
                    myApp.getExecutors().getMainThread().execute(()->{
                        emphasizePeroid();  //闪烁时间选择按钮提示用户当前账务为空
                    });
            });
            return;
        }

        switchToPageDetail();
        mIsNoData = false;

        // 统计总收入和支出
        double[] inandout = computeTotalInAndOut(dayBookEntityList);
        setBottomTotalText(inandout);

        // 初始化Listview
        RecyclerView.Adapter adapter = mListV.getAdapter();
        // A full rebuild happens when asked or when no adapter exists yet; otherwise the new rows
        // are swapped into the existing adapter so edit mode and selection stay in place.
        if(needInitListView || adapter == null){
            initListView(dayBookEntityList);
            initRowTitle();
            initTitleMultiSelBtn();
        }else {
            ((SpecialAdapter)adapter).setDayBooks(dayBookEntityList);
        }

        saveAsContentValues(mDetailValues, dayBookEntityList);

        if(needInitFilter){
            mCatgFlter = initCategoryShowPairs(mDetailValues);
            setFilterMode();
        }
    }

    /**
     * Marks every category present in the rows as shown, adding each name-and-type pair once
     * however many rows use it.
     */
    private CategoryFilterData initCategoryShowPairs(HashMap<Long, ContentValues> values){
        CategoryFilterData shownCategories = new CategoryFilterData();
        for(ContentValues value : values.values()){
            String catg = (String)value.get("category");
            final int type = (Integer)value.get("type");
            if(!shownCategories.hasCategory(catg, type)){
                shownCategories.addCategory(catg, type, true);
            }
        }

        return shownCategories;
    }

    /**
     * Needs a non-null mCatgFlter; the red icon signals that some category is hidden.
     */
    private void setFilterMode(){
        if(mCatgFlter.isAllShown()) {
            mFilterBtn.setImageResource(R.drawable.ic_settings_black);
        }else {
            mFilterBtn.setImageResource(R.drawable.ic_settings_red);
        }
    }

    /**
     * Returns {income sum, expense sum, income count, expense count}, treating any positive type
     * as income. Rows of +100, -30 and -20 give {100, 50, 1, 2}, and the bottom bar then shows a
     * balance of 50.
     */
    private double[] computeTotalInAndOut(List<DayBookEntity> entities){
        double[] inandout = new double[]{0, 0, 0, 0};
        if(entities != null && entities.size() > 0){
            for(DayBookEntity entity : entities){
                if(entity.getType() > 0){ //收入
                    inandout[0] += entity.getAmount();
                    inandout[2]++;
                }else {
                    inandout[1] += entity.getAmount();
                    inandout[3]++;
                }
            }
        }
        return inandout;
    }

    /**
     * Counts are stored as doubles in the shared array and cast back to int for display; the
     * balance is income minus expense.
     */
    private void setBottomTotalText(double[] values){
        mIncomTotal.setText(String.format(getString(R.string.detail_bottombar_total_format),
                BaseTools.formatAmount(values[0], PreferenceAccessTools.isThousandsSep(this)), (int)values[2]));
        mExpTotal.setText(String.format(getString(R.string.detail_bottombar_total_format),
                BaseTools.formatAmount(values[1], PreferenceAccessTools.isThousandsSep(this)), (int)values[3]));
        mBalance.setText(String.valueOf(BaseTools.formatAmount(values[0] - values[1], PreferenceAccessTools.isThousandsSep(this))));
    }

    public SettingEntity getSetting(){ return mSettingEntity; }

    /**
     * Rows come from the latest query; selected maps each checked position to itself, so a
     * selection names positions, not ids, and means something only against the current list.
     */
    public class SpecialAdapter extends RecyclerView.Adapter{
        private List<DayBookEntity> mDayBookEntities;
        private final LayoutInflater mInflater;
        private Map<Integer, Integer> selected;
        private boolean isEditing;

        public SpecialAdapter(Context context){
            mInflater = LayoutInflater.from(context);
            selected = new HashMap<Integer, Integer>();
        }

        public class DayBookViewHolder extends RecyclerView.ViewHolder {
            private final CheckBox cb;
            private final TextView typeTextView;
            private final TextView categoryView;
            private final TextView amountView;
            private final TextView dateView;
            private final ImageView colorIcon;
            private final TextView subItem;
            private final View itemView;

            private DayBookViewHolder(View itemV){
                super(itemV);
                itemView = itemV;
                cb = (CheckBox) itemV.findViewById(R.id.detail_row_checkbox);
                typeTextView = (TextView) itemV.findViewById(R.id.detail_row_type_textview);
                categoryView = (TextView) itemV.findViewById(R.id.detail_row_category_textview);
                amountView = (TextView) itemV.findViewById(R.id.detail_row_amount_textview);
                dateView = (TextView) itemV.findViewById(R.id.detail_row_date_textview);
                colorIcon = (ImageView) itemV.findViewById(R.id.detail_row_color_icon);
                subItem = (TextView)itemV.findViewById(R.id.item_memo);
            }

        }

        /**
         * Replaces the rows and redraws everything; the selection map is left untouched.
         */
        public void setDayBooks(List<DayBookEntity> values){
            mDayBookEntities = values;
            notifyDataSetChanged();
        }

        /**
         * Checkbox tags hold the row position. 0 selected disables all four buttons, 1 enables all
         * but sum, and 2 or more enable all four; the download button is updated separately.
         */
        private void addListener(CheckBox cb, int pos){
            cb.setOnCheckedChangeListener((ccb, checked) -> {
                if (checked) {
                    if (!selected.containsKey(ccb.getTag())) {
                        selected.put((Integer) ccb.getTag(), pos);
                    }
                } else {
                    selected.remove(ccb.getTag());
                }

                //通过CheckBox状态来间接影响下方按钮的激活与否
                if (selected.size() == 0) {
                    mSendBtn.setEnabled(false);
                    mDelBtn.setEnabled(false);
                    mSumBtn.setEnabled(false);
                    mMoveBtn.setEnabled(false);
                } else if (selected.size() == 1) {
                    mSendBtn.setEnabled(true);
                    mDelBtn.setEnabled(true);
                    mSumBtn.setEnabled(false);
                    mMoveBtn.setEnabled(true);
                } else {
                    mSendBtn.setEnabled(true);
                    mDelBtn.setEnabled(true);
                    mSumBtn.setEnabled(true);
                    mMoveBtn.setEnabled(true);
                }
                setDownLoadBtnStatus();//通过CheckBox状态来间接影响下载按钮的激活与否
            });
        }

        /**
         * In edit mode a tap toggles the checkbox, which runs its listener. Otherwise a toast with
         * category, amount, note and time is placed near the row at y = content-layout top +
         * header height + row top - row height. A long press opens the context menu.
         */
        private void addRowListener(View row, int pos, DayBookViewHolder holder){
            row.setOnClickListener(v -> {
                if(mToast!=null)mToast.cancel();
                if(DetailAtv.this.isEditMode()){
                    holder.cb.setChecked(!holder.cb.isChecked());
                }else {
                    DayBookEntity theDetail = mDayBookEntities.get(pos);
                    String simpleCategory = theDetail.getCategory();
                    double simpleAmount = theDetail.getAmount();
                    String simpleSubItem = theDetail.getNote();
                    String happenDate = BaseTools.dateToyyyyMMddHHmm(theDetail.getHappenDate());
                    mToast = Toast.makeText(DetailAtv.this, simpleCategory + "  " + BaseTools.formatAmount(simpleAmount, PreferenceAccessTools.isThousandsSep(DetailAtv.this))
                            + "  " + simpleSubItem + " " + happenDate, Toast.LENGTH_LONG);
                    int top = findViewById(R.id.detail_content_layout).getTop() + findViewById(R.id.detail_title_layout).getHeight();
                    mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, top + v.getTop() - v.getHeight());
                    mToast.show();
                }
            });

            row.setOnLongClickListener(v -> {
                showContextMenu(pos);
                return true;
            });
        }

        /**
         * Fills positions 0 to n-1 with n taken from mDetailValues, whose size matches the row
         * count when every id is distinct; outside edit mode it does nothing.
         */
        public void selectAll(){
            if(isEditing){
                selected.clear();
                int size = mDetailValues.size();
                for(int i = 0; i < size; i++)
                    selected.put(i, i);
            }
        }

        public void unselectAll(){ selected.clear(); }

        // Create new view
        @Override
        public DayBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = mInflater.inflate(R.layout.detail_row, parent, false);
            DayBookViewHolder holder = new DayBookViewHolder(row);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((DayBookViewHolder) holder, position);
        }

        // Replace the contents of a view
        public void onBindViewHolder(DayBookViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            if (mDayBookEntities != null && mDayBookEntities.size()!=0) {
                DayBookEntity theDetail = mDayBookEntities.get(position);
                TextView tv = holder.typeTextView;
                tv.setText(theDetail.getType() > 0 ? getString(R.string.inc_txt) : getString(R.string.exp_txt));
                holder.categoryView.setText(theDetail.getCategory());
                holder.amountView.setText(BaseTools.formatAmount(theDetail.getAmount(), PreferenceAccessTools.isThousandsSep(DetailAtv.this)));
                String dateStr = BaseTools.dateToyyyyMMddHHmm(theDetail.getHappenDate());
                String hms = dateStr.substring(0, 11) + "<font><small>" + dateStr.substring(11) + "</small></font>";
                holder.dateView.setText(Html.fromHtml(hms));
                holder.subItem.setText(theDetail.getNote());

                if(isEditing) {
                    holder.cb.setVisibility(View.VISIBLE);
                }else {
                    holder.cb.setVisibility(View.GONE);
                }
                // The tag is updated on every bind because recycled holders move between
                // positions, and the checkbox listener reads it as the selection key.
                holder.cb.setTag(Integer.valueOf(position));
                if(selected.containsKey(position)){
                    holder.cb.setChecked(true);
                }else {
                    holder.cb.setChecked(false);
                }

                addListener(holder.cb, position);
                addRowListener(holder.itemView, position, holder);

                //设置偶序列行背景色
                if(position%2==0){
                    holder.itemView.setBackgroundResource(R.drawable.normalrow_even_back);
                }else {
                    holder.itemView.setBackgroundResource(R.drawable.normalrow_odd_back);
                }

                // 设置颜色图标
                if(theDetail.getType() > 0) {
                    holder.colorIcon.setImageResource(R.drawable.legend_green_icon);
                    holder.typeTextView.setTextColor(getResources().getColor(R.color.green_dark));
                }else {
                    holder.colorIcon.setImageResource(R.drawable.legend_red_icon);
                    holder.typeTextView.setTextColor(getResources().getColor(R.color.red));
                }

                holder.subItem.setTextSize(BaseTools.dip2px(DetailAtv.this, 4.2f));
                String thisRowObjectkeys = theDetail.getImages();
                // The note line is hidden only when there is neither a note nor an image; the
                // picture marker is shown only when the user is logged in with a valid PHOTO_MEMO
                // privilege.
                if(BaseTools.isEmpty(holder.subItem.getText())&&BaseTools.isEmpty(thisRowObjectkeys)){
                    holder.subItem.setVisibility(View.GONE);
                }else {
                    holder.subItem.setVisibility(View.VISIBLE);
                    if(!BaseTools.isEmpty(thisRowObjectkeys)) {
                        // 有照片且用户已登录并拥有照片备忘录权限时显示图片标记
                        if(PreferenceBusinessTool.isUserLogin(DetailAtv.this)
                                && PreferenceBusinessTool.userHasValidPrivilege(DetailAtv.this,"PHOTO_MEMO")) {
                            holder.subItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_pic,0,0,0);
                        }else {
                            holder.subItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                        }
                    }else {
                        holder.subItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                    }
                }
            }
        }

        @Override
        public int getItemCount() { return mDayBookEntities != null? mDayBookEntities.size() : 0; }

        /**
         * Values come out in HashMap order, not sorted; callers that need list order sort them, as
         * the export does.
         */
        public Integer[] getSelectedPos(){ return selected.values().toArray(new Integer[0]); }
        public boolean isEditing() { return isEditing; }
        /**
         * Leaving edit mode also clears the selection, so entering it again starts empty.
         */
        public void setEditing(boolean b) {
            isEditing = b;
            if(!isEditing) selected.clear();
        }
        public DayBookEntity getItemAtPosition(int position) { return mDayBookEntities.get(position); }

    }

    /**
     * While search results are shown the filter button is hidden and the date panel disabled,
     * leaving sorting and clearing the search as the only ways to change the list.
     */
    public void setInSearchResultMode(boolean b){
        mInSearchResultMode = b;

        if(b){ // 进入搜索结果
            mSearchBtn.setImageResource(R.drawable.ic_nosearch);
            mFilterBtn.setVisibility(View.INVISIBLE);
            mDateSelectComponent.setEnabled(false);
        }else { // 进入搜索提示
            mSearchBtn.setImageResource(R.drawable.ic_search_black);
            mFilterBtn.setVisibility(View.VISIBLE);
            mDateSelectComponent.setEnabled(true);
        }
    }

    @Override
    public void onSearchStarted(String[] keywords) {
        // 重新向数据库提交查询，更新界面
        if (mDayBooks != null) mDayBooks.removeObservers(DetailAtv.this);
        mDayBooks = mDayBookViewModel.queryDayBooks(mBookid, mDateSelectComponent.getDurDate(),
                mCatgFlter == null? null : mCatgFlter.getShownCategories(1),
                mCatgFlter == null? null : mCatgFlter.getShownCategories(-1), keywords,
                constructSortColumn(), constructSortOrder());
        mDayBooks.observe(DetailAtv.this, dayBookEntityList -> {
            renderData((List<DayBookEntity>) dayBookEntityList, false, false);
        });

        mSearchKeywords = keywords;
        setInSearchResultMode(true);
    }

    /**
     * Flashes the period title's background with ofArgb between the two colours, 500 ms per run; a
     * repeat count of 3 plays it four times, about two seconds, and the title ends on the final
     * colour.
     */
    private void emphasizePeroid(){
        int colorFrom = 0x55FFFFFF;
        int colorTo = 0x00FFFFFF;  //0xAARRGGBB
        ValueAnimator colorAnimation = ValueAnimator.ofArgb(colorFrom, colorTo);
        colorAnimation.setDuration(500);
        colorAnimation.setRepeatCount(3);
        colorAnimation.start();

        colorAnimation.addUpdateListener(animator -> {
            // 更新Button的背景色，以实现动画
            mDurTitleTextview.setBackgroundColor((int) animator.getAnimatedValue());
        });
    }

    /**
     * Shows the loading prompt in place of the list while a new query runs.
     */
    private void switchToPageWaiting(){
        mPromptTextView.setText(R.string.waiting_txt);
        mPromptTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_loading, 0, 0);
        mPromptTextView.setVisibility(View.VISIBLE);
        mDetailRowLayout.setVisibility(View.GONE);
    }

    /**
     * Empty state: the prompt replaces the list and the multi-select button is hidden, since there
     * is nothing to select.
     */
    private void switchToPageNoData(){
        mPromptTextView.setText(R.string.no_data_txt);
        mPromptTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_nodata, 0, 0);
        mPromptTextView.setVisibility(View.VISIBLE);
        mDetailRowLayout.setVisibility(View.GONE);
        if(mMultiSelBtn != null)  mMultiSelBtn.setVisibility(View.INVISIBLE);
    }

    private void switchToPageDetail(){
        mPromptTextView.setVisibility(View.GONE);
        mDetailRowLayout.setVisibility(View.VISIBLE);
        if(mMultiSelBtn != null) mMultiSelBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The entry's values are fetched once and shared by the menu actions. View and edit both put a
     * "mode" key into that cached ContentValues and pass it to WriteAtv; the key stays in
     * mDetailValues until the next render rebuilds the map.
     */
    private void showContextMenu(int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.detail_contextmenu, null);
        View.OnClickListener onClkListener = null;

        DayBookEntity theDetail = ((SpecialAdapter)mListV.getAdapter()).getItemAtPosition(pos);
        ContentValues cv = mDetailValues.get(theDetail.getId());

        onClkListener = v -> {
            // 查看该详细账务项目
            cv.put("mode", "read");
            Intent intent = new Intent(DetailAtv.this, WriteAtv.class);
            intent.putExtra("initValue", cv);
            startActivityForResult(intent, REQUEST_VIEW_A_DETAIL);
            overridePendingTransition(R.anim.up_enter, R.anim.down_exit);
            if(mCtxMenuDialog != null) mCtxMenuDialog.dismiss();
        };
        view.findViewById(R.id.detail_contextmenu_view_textview).setOnClickListener(onClkListener);

        onClkListener = v -> {
            // 编辑该详细账务项目
            cv.put("mode", "write");
            Intent intent = new Intent(DetailAtv.this, WriteAtv.class);
            intent.putExtra("initValue", cv);
            startActivityForResult(intent, REQUEST_EDIT_A_DETAIL);
            overridePendingTransition(R.anim.up_enter, R.anim.down_exit);
            if(mCtxMenuDialog != null) mCtxMenuDialog.dismiss();
        };
        view.findViewById(R.id.detail_contextmenu_rewrite_textview).setOnClickListener(onClkListener);

        onClkListener = v -> {
            // 删除该详细账务项目
            ArrayList<ContentValues> candidate = new ArrayList<>();
            candidate.add(cv);
            showDeleteConfirmDialog(candidate);
            if(mCtxMenuDialog != null) mCtxMenuDialog.dismiss();
        };
        view.findViewById(R.id.detail_contextmenu_delete_textview).setOnClickListener(onClkListener);

        onClkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAllConfirmDialog();
                if(mCtxMenuDialog != null) mCtxMenuDialog.dismiss();
            }

        };
        view.findViewById(R.id.detail_contextmenu_deleteall_textview).setOnClickListener(onClkListener);

        // The window width is fixed at 260 dp converted to pixels, and the height wraps the
        // content.
        builder.setView(view);
        mCtxMenuDialog = builder.show();
        Window window = mCtxMenuDialog.getWindow();
        if(window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = BaseTools.dip2px(DetailAtv.this, 260);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mCtxMenuDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * A single candidate also shows its category, amount, date and note. On OK the entries' images
     * are deleted from storage, the ids are deleted on the disk executor and, if any row was
     * removed, recorded as one "delete_ids" operation with id -1 and the list text of the ids,
     * such as "[3, 7]".
     */
    private void showDeleteConfirmDialog(final ArrayList<ContentValues> candidate){
        if(candidate == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.simple_dialog, null);

        TextView tv = view.findViewById(R.id.simple_dialog_content_textview);
        String content = getString(R.string.confirm_delete_txt);
        if(candidate.size() == 1){ //仅仅删除一条数据时，显示该数据的详情
            ContentValues cv = candidate.get(0);
            content += "\n\n[" + cv.get("category") + "  " + BaseTools.formatAmount(cv.getAsDouble("amount"), PreferenceAccessTools.isThousandsSep(this)) +
                    "  " + cv.get("happen_date") + "  " + cv.get("note") + "]";
        }
        tv.setText(content);

        view.findViewById(R.id.simple_dialog_ok_button).setOnClickListener((b) -> {
                final DeltaDataRecorder recorder = new DeltaDataRecorder((DaApplication)getApplication());
                final List<Long> delIds = new ArrayList<>(candidate.size());
                for(ContentValues cv : candidate){
                    String imageKeys = cv.getAsString("images");
                    if(!BaseTools.isEmpty(imageKeys)) {//有images则收集后删除
                        String[] keys = imageKeys.split(",");
                        deletedImages(keys);
                    }
                    delIds.add(cv.getAsLong("id"));
                }
                DaApplication myApp = (DaApplication)getApplication();
                myApp.getExecutors().getDiskIO().execute(()->{
                    int count = myApp.getRepository().deleteDayBooks(delIds);
                    if(count > 0){
                        try {
                            JSONObject jsonContentVal = new JSONObject();
                            jsonContentVal.put("ids", delIds.toString());
                            recorder.addOperation("delete_ids", "daybook", -1, jsonContentVal.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Edit mode is left right away; the list itself refreshes when the observed query
                // emits the changed data.
                if(isEditMode()) exitEditMode();
                mConfirmDialog.dismiss();
        });
        view.findViewById(R.id.simple_dialog_cancel_button).setOnClickListener((b) -> {
            mConfirmDialog.dismiss();
        });

        builder.setView(view);
        mConfirmDialog = builder.create();
        mConfirmDialog.show();
    }

    /**
     * When the storage client is not ready yet, it is created on the network executor and the
     * method calls itself again from there. Each key is deleted asynchronously, failures are only
     * logged, and each call schedules its own size recalculation three seconds later.
     */
    private void deletedImages(String[] objectkeys){
        if(objectkeys==null||objectkeys.length==0)return;
        if(mOssService == null){
            // OSS 尚未初始化完成时，在网络线程初始化后再删除
            ((DaApplication)getApplication()).getExecutors().getNetworkIO().execute(()->{
                if(mOssService == null) mOssService = OssService.initOSS(DetailAtv.this);
                if(mOssService != null) deletedImages(objectkeys);
            });
            return;
        }
        for (String objectKey : objectkeys) {
            mOssService.asyncDeleteImage(objectKey, new OssService.OssDeleteListener() {
                @Override
                public void onOssDeleteFailure(String objectKey, Exception e) {
                    Log.d("zsp",objectKey+" deleted fail: ");
                    if (e instanceof ClientException) {
                        // 本地异常如网络异常等
                        ClientException clientExcepion = (ClientException) e;
                        Log.d("zsp","ClientException : "+clientExcepion);
                    } else if (e instanceof ServiceException) {
                        // 服务异常
                        ServiceException serviceException = (ServiceException) e;
                        Log.d("zsp","ServiceException : "+serviceException);
                        Log.d("zsp","ErrorCode: "+serviceException.getErrorCode());
                        Log.d("zsp","RequestId: "+serviceException.getRequestId());
                        Log.d("zsp","HostId: "+serviceException.getHostId());
                        Log.d("zsp","RawMessage"+serviceException.getRawMessage());
                    }
                    e.printStackTrace();
                }

                @Override
                public void onOssDeleteSuccess(String objectKey) {
                    Log.d("zsp",objectKey+" deleted success");
                }
            });
        }
        //延时3秒后更新OSS已使用存储空间
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                CommonTask.calculateOssUsedSize(DetailAtv.this.getApplicationContext());
            }
        },3000);
    }

    /**
     * Deletes every entry in mDetailValues, which is exactly the current result after date range,
     * filter and search, not the whole account book, and records them as one "delete_ids"
     * operation.
     */
    private void deleteAllRecords(){
        final DeltaDataRecorder recorder = new DeltaDataRecorder((DaApplication)getApplication());
        List<Long> delIds = new ArrayList<>(mDetailValues.size());
        for(Long key : mDetailValues.keySet()){
            ContentValues cv = mDetailValues.get(key);
            String imageKeys = cv.getAsString("images");
            if(!BaseTools.isEmpty(imageKeys)) {
                String[] keys = imageKeys.split(",");
                deletedImages(keys);
            }
            delIds.add(key);
        }
        DaApplication myApp = (DaApplication)getApplication();
        myApp.getExecutors().getDiskIO().execute(()->{
            int count = myApp.getRepository().deleteDayBooks(delIds);
            if(count > 0){
                try {
                    JSONObject jsonContentVal = new JSONObject();
                    jsonContentVal.put("ids", delIds.toString());
                    recorder.addOperation("delete_ids", "daybook", -1, jsonContentVal.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDeleteAllConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.simple_dialog, null);

        TextView tv = view.findViewById(R.id.simple_dialog_content_textview);
        String content = getString(R.string.confirm_deleteall_txt);
        tv.setText(content);

        view.findViewById(R.id.simple_dialog_ok_button).setOnClickListener((b) -> {
                    deleteAllRecords();

                    mConfirmDialog.dismiss();
                });
        view.findViewById(R.id.simple_dialog_cancel_button).setOnClickListener((b) -> {
                    mConfirmDialog.dismiss();
                });

        builder.setView(view);
        mConfirmDialog = builder.create();
        mConfirmDialog.show();
    }

    /**
     * The panel grows from height 0 to the content area's measured height over 500 ms while the
     * list and prompt are hidden behind it.
     */
    private void animateOpenDateSelLayout(View view){
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(view, 0, findViewById(R.id.detail_content_layout).getMeasuredHeight());
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        mDetailRowLayout.setVisibility(View.GONE);
        mPromptTextView.setVisibility(View.GONE);
    }

    /**
     * Shrinks the panel back to 0 and, only when the animation ends, shows the list or the empty
     * page and hides the panel, so the list never shows under a half-closed panel.
     */
    private void animateCloseDateSelLayout(final View view){
        ValueAnimator animator = createDropAnimator(view, findViewById(R.id.detail_content_layout).getMeasuredHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(mIsNoData) switchToPageNoData();
                else switchToPageDetail();
                view.setVisibility(View.GONE);
            }
        });
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Each animation frame writes the value into the view's layout height and reapplies the
     * params, which triggers a new layout pass for that frame.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(valueAnimator -> {
            int value = (Integer) valueAnimator .getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = value;
            view.setLayoutParams(layoutParams);
        });
        return animator;
    }
}
