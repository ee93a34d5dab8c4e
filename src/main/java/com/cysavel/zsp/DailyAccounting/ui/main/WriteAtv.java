/*
 * Lets the user enter or edit one day-book record (amount, income or expense type, category, date
 * and note) with up to four photos, and saves it through the application's repository. A new
 * record starts empty. An intent carrying "initValue" fills the form, and its "mode" makes the
 * screen read-only or an edit form. Photos live in mSelectImagePathAL as (key, location) pairs.
 * Saving uploads "local-n" files one at a time, deletes dropped objects and only then writes the
 * record. Category lists arrive from LiveData observers registered in onCreate, and a floating ad
 * window is added in onResume and removed in onPause.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.commTask.BaseObserver;
import com.cysavel.zsp.DailyAccounting.commTask.CommonTask;
import com.cysavel.zsp.DailyAccounting.commTask.NetWorkManager;
import com.cysavel.zsp.DailyAccounting.entity.Category;
import com.cysavel.zsp.DailyAccounting.entity.PhotoMemoPrivilege;
import com.cysavel.zsp.DailyAccounting.general.OnKeyboardChangeListener;
import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.pickerview.TimePickerView;
import com.cysavel.zsp.DailyAccounting.sync.DeltaDataRecorder;
import com.cysavel.zsp.DailyAccounting.ui.custom.CalculatorDialogFragment;
import com.cysavel.zsp.DailyAccounting.ui.custom.FloatView;
import com.cysavel.zsp.DailyAccounting.ui.custom.WaitingDialog;
import com.cysavel.zsp.DailyAccounting.user.points.PointsManager;
import com.cysavel.zsp.DailyAccounting.user.privilege.PrivilegePurchaseAtv;
import com.cysavel.zsp.DailyAccounting.utils.AdTools;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.OssService;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import app.core.AppConstants;
import imagepicker.ImagePicker;
import pl.droidsonroids.gif.GifDrawable;
import statusbar.StatusBarHelper;
import app.viewmodel.StatisticsViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements FloatView.FloatViewListener so the floating ad view can ask for its drawables and
 * hand back its position. It implements CalculateResultListener so the calculator dialog can
 * return a value into the amount field.
 */
public class WriteAtv extends FragmentActivity implements FloatView.FloatViewListener,
        CalculatorDialogFragment.CalculateResultListener {
    /**
     * Compared with mFromDetailMode. "read" disables editing and replaces the bottom buttons with
     * a single Close button. "write" relabels the save button and makes saveData return the chosen
     * category and type.
     */
    public static final String FROM_DETAIL_MODE_READ = "read";
    public static final String FROM_DETAIL_MODE_WRITE = "write";

    /**
     * Request codes for startActivityForResult and requestPermissions; onActivityResult and
     * onRequestPermissionsResult branch on them.
     */
    private static final int REQUEST_CODE_MAG_CATEGORY = 0;
    private static final int REQUEST_CODE_STORAGE_PERMISSIONS_ALBUM = 1;
    private static final int REQUEST_CODE_PHOTO_BROWSER = 2;
    private static final int REQUEST_CODE_SELECT_IMAGE = 3;
    private static final int REQUEST_CODE_STORAGE_PERMISSIONS_SAVE = 4;
    private static final int REQUEST_CODE_PHOTO_PICKER = 5;
    // 图片key与其访问URL的缓存（在一次APP启动期间复用）
    private static HashMap<String, String> mImageKeyUrlCache = new HashMap<>();

    /**
     * Limits kept by the amount TextWatcher: 8 characters before the point (a leading minus counts
     * among them) and 2 after. For example, "123456789.456" is cut to "12345678.45".
     */
    private static final int MAX_LEN_INTEGER_PART = 8;
    private static final int MAX_LEN_FRACTION_PART = 2;

    EditText amountET;
    EditText dateET;
    AutoCompleteTextView noteET;
    Spinner categorySpinner;
    RadioGroup typeRadioGroup;
    RadioButton expenseRBtn;
    RadioButton incomeBtn;
    ViewGroup mlayout0;
    ViewGroup mlayout_input;

    TableLayout mTableLayout;
    TimePickerView mTimePicker;
    /**
     * Pinned categories of the current type, reread from preferences by updateCategoryAndAdapter.
     * The spinner drop-down shades its first mTopCategories.size() rows as pinned.
     */
    List<String> mTopCategories;
    private DeltaDataRecorder mDeltaRec;
    private StatisticsViewModel mCategoryViewModel;
    /**
     * Names of income (type 1) and expense (type -1) categories for mBookId, refilled by the
     * observers in onCreate; both stay empty until the first query result arrives.
     */
    private ArrayList<String> mInCategory = new ArrayList<>();
    private ArrayList<String> mOutCategory = new ArrayList<>();
    /**
     * Read once in onCreate before setWriteView; it keys the category queries and every per-book
     * preference read or written here.
     */
    private int mBookId;
    /**
     * Last category chosen for each type. It is recorded when the type radio switches or the
     * category manager returns, and it is used as a fallback selection in
     * updateCategoryAndAdapter.
     */
    private String mPrevSelCatgIn = null;
    private String mPrevSelCatgOut = null;
    /**
     * Empty for a new record, otherwise FROM_DETAIL_MODE_READ or FROM_DETAIL_MODE_WRITE from the
     * intent; several branches use BaseTools.isEmpty on it to tell a new entry from an opened one.
     */
    private String mFromDetailMode = "";
    /**
     * Values of the record being shown. Null means a new record, which saveToDB inserts instead of
     * updating. The category observers also read the entry's category from it.
     */
    private ContentValues mInitValues;
    private FloatView mFloatAdView;
    private Drawable mFloatAdDrawable;
    private WindowManager windowManager = null;
    private static final String TAG_FLOAT_AD1 ="float_place1";
    private LinearLayout mPhotoLayout;
    private ViewGroup mAddPicView;
    /**
     * When false, files above 1 MiB are compressed before upload. When true, files above
     * MAX_SIZE_UPLOAD_FILE are rejected by checkInputAndReturnValue.
     */
    private boolean mIsOrgImage = false;
    private static final long MAX_SIZE_UPLOAD_FILE = 10485760;      // 上传文件的最大值: 10M
    private AlertDialog mPhotoSpaceUsedUpDlg;
    /**
     * Keys from the opened entry's "images" value, split on commas. saveData either deletes the
     * ones no longer shown or, for a user without the PHOTO_MEMO privilege, writes them back
     * unchanged.
     */
    private String[] mImageKeysFromDetail;
    private static final int THRESHOLD_COMPRESS_PIC_SIZE = 1024 * 1024;     // 压缩图片的阈值1M
    private OssService mOssService;
    /**
     * Upper bound on photos per record. It also caps the name suffix in startUploadRecursion.
     */
    private static final int MAX_PHOTO_NUM = 4;
    private View mPhotoTableRow;
    private WaitingDialog mWaitingDlg;
    /**
     * Pairs of (key, location). The key is "local-n" for a picked file not yet uploaded, otherwise
     * an OSS object key; the location is a file path or a network URL. After a successful upload a
     * pair holds the object key with its local path. The list stays null until something is picked
     * or an entry with photos is opened by a privileged user.
     */
    private ArrayList<Pair<String, String>> mSelectImagePathAL;
    private ProgressBar mUploadProgressBar;
    /**
     * Values stored under the R.id.img_load_result tag by the Glide listeners. isLoadFailImage
     * looks for FAIL so that a tap on a failed thumbnail retries the load instead of opening the
     * browser.
     */
    private static final String IMAGE_LOAD_RESULT_SUCCESS = "SUCCESS";
    private static final String IMAGE_LOAD_RESULT_FAIL = "FAIL";
    private static final String ACTION_SAVE = "save";
    private static final String ACTION_OPENALBUM = "openAlbum";
    /**
     * Every past note from the repository, duplicates kept, so getHistoryInputNote can rank them
     * by how often they occur.
     */
    private List<String> mAllNotes = new ArrayList<>();
    private AdTools mAdTools;

    private void activityResultMagCategory(Intent data) {
        // Type follows the checked radio button: -1 for expense, 1 for income, the same convention
        // used throughout the class.
        int catgType = (typeRadioGroup.getCheckedRadioButtonId() == R.id.expense_btn) ? -1 : 1;
        Bundle bundle = data.getExtras();
        String newAddCatgStr = null;
        String currentCatgStr = null;
        if (bundle != null) {
            Category newAddCatg = (Category)bundle.getSerializable("new category");
            Category currentCatg = (Category)bundle.getSerializable("currentCategory");
            // The manager's current category becomes the remembered choice for this type, so it
            // remains a fallback when a newly added name cannot be found.
            if (null != currentCatg) {
                if (catgType == -1) {
                    mPrevSelCatgOut = currentCatg.getName();
                    currentCatgStr = mPrevSelCatgOut;
                } else {
                    mPrevSelCatgIn = currentCatg.getName();
                    currentCatgStr = mPrevSelCatgIn;
                }
            }
            if (null != newAddCatg) {
                newAddCatgStr = newAddCatg.getName();
            }

            // A newly added name wins over the current one; adding "Gifts" while "Food" was
            // current selects "Gifts". If that name is missing after the refresh, the remembered
            // choice and then position 0 are tried.
            updateCategoryAndAdapter(catgType, (newAddCatgStr != null) ? newAddCatgStr : currentCatgStr);
        }
    }

    /**
     * Replaces every local (non-network) entry with the given paths and keeps uploaded ones. Keys
     * are numbered by position, so paths [p, q] become ("local-0", p) and ("local-1", q). A null
     * path list only removes the local entries.
     */
    private static void addLocalFiles(ArrayList<Pair<String, String>> toALS, ArrayList<String> imgPaths) {
        if (toALS != null) {
            removeLocalFiles(toALS);
            if (imgPaths != null) {
                for (int tempPI = 0; tempPI < imgPaths.size(); tempPI++) {
                    toALS.add(new Pair<>("local-" + tempPI, imgPaths.get(tempPI)));
                }
            }
        }
    }

    /**
     * Refills the spinner for one type and picks its selection. A non-empty newAddCatgStr selects
     * that name, else this type's remembered choice, else index 0. Without it, the saved preferred
     * category is selected, and the selection is left alone when that category is missing.
     */
    private synchronized void updateCategoryAndAdapter(int catgType, String newAddCatgStr) {
        mTopCategories = PreferenceAccessTools.getTopCategories(this, catgType, mBookId);
        List<String> allCatgs = (catgType == -1) ? mOutCategory : mInCategory;
        // With no categories for this type the spinner is just emptied, and the stored pinned list
        // is left untouched.
        if (allCatgs == null || allCatgs.size() == 0) {
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) categorySpinner.getAdapter();
            adapter.clear();
        } else {
            // 去掉已经被删除的之前被置顶的类别
            BaseTools.intersect(mTopCategories, allCatgs);
            ArrayList<String> adapterList = new ArrayList<>(allCatgs.size());
            // Fills adapterList from the pruned pinned list and all categories; the drop-down
            // shading treats the first mTopCategories.size() rows as the pinned ones.
            BaseTools.updateAdapterArrayWithTop(adapterList, mTopCategories, allCatgs);

            ArrayAdapter<String> adapter = (ArrayAdapter<String>) categorySpinner.getAdapter();
            adapter.clear();
            adapter.addAll(adapterList);
            categorySpinner.setAdapter(adapter);

            int position = 0;
            if (!TextUtils.isEmpty(newAddCatgStr)) {
                position = findIndexOfCategory(categorySpinner, newAddCatgStr);
                if (position < 0) {
                    String prevSelCatg = (catgType == -1) ? mPrevSelCatgOut : mPrevSelCatgIn;
                    position = findIndexOfCategory(categorySpinner, prevSelCatg);
                    if (position < 0) {
                        position = 0;
                    }
                }
            } else {
                String preferredCatg = PreferenceAccessTools.getPreferredCategory(this, catgType, mBookId);
                if (preferredCatg != null) {
                    position = findIndexOfCategory(categorySpinner, preferredCatg);
                }
            }

            // Skips the -1 that findIndexOfCategory returns for a missing name, and any index
            // outside the refreshed list.
            if (position >= 0 && position < categorySpinner.getCount()) {
                categorySpinner.setSelection(position);
            }

            // Writes back the list as pruned above, so pinned names no longer in the book also
            // leave the stored preference.
            PreferenceAccessTools.setTopCategories(this, catgType, mTopCategories, mBookId);
        }
    }

    /**
     * ACTION_SAVE goes straight to saveInputData. From API 33 (TIRAMISU) ACTION_OPENALBUM opens
     * the system photo picker with no permission step. Below that, READ_EXTERNAL_STORAGE is
     * requested first, and onRequestPermissionsResult opens the album once it is granted.
     */
    private void autoObtainStoragePermission(String action) {
        if (ACTION_SAVE.equals(action)) {
            saveInputData();
        } else if (ACTION_OPENALBUM.equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                openPhotoPicker();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_CODE_STORAGE_PERMISSIONS_ALBUM);
                } else {
                    openAlbum();
                }
            }
        }
    }

    /**
     * Calls super.onBackPressed rather than onBackPressed, because this class's onBackPressed
     * calls backAction and would loop. The keyboard is hidden first and the slide animation runs
     * in reverse.
     */
    private void backAction() {
        BaseTools.hideSoftInputKeyBoard(this, mlayout0.getWindowToken());
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // 使用浏览器器显示大图
    private void browserPhoto(String imgPath) {
        // Passes every location in list order plus the index of the tapped one; tapping the second
        // of three thumbnails sends curr_position 1. The edited list comes back in
        // onActivityResult under REQUEST_CODE_PHOTO_BROWSER.
        Intent browserIntent = new Intent(WriteAtv.this, PhotoBrowserAtv.class);
        browserIntent.putExtra("image_paths", allPathArrayList(mSelectImagePathAL));
        browserIntent.putExtra("curr_position", findIdxByPath(mSelectImagePathAL, imgPath));
        browserIntent.putExtra("is_org_img", mIsOrgImage);
        browserIntent.putExtra("is_read_only", FROM_DETAIL_MODE_READ.equals(mFromDetailMode));
        startActivityForResult(browserIntent, REQUEST_CODE_PHOTO_BROWSER);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Fills the static cache one key at a time, skipping keys already cached. It presigns the
     * first key with no cached URL and stops; the callback stores that URL and restarts on the
     * keys after it. saveData calls it with the saved keys so that reopening the record in this
     * app run finds the URLs ready.
     */
    private void cacheImageUrlRecursion(String[] imgKeys) {
        if (imgKeys == null || imgKeys.length == 0) return;

        OssService.OssPresignUrlListener listener = new OssService.OssPresignUrlListener() {
            @Override
            public void onPresignURLResult(String objectKey, String url) {
                Log.d("acct", "cacheImageUrlRecursion --> objectKey: " + objectKey);
                mImageKeyUrlCache.put(objectKey, url);
                Log.d("acct", "cacheImageUrlRecursion --> mImageKeyUrlCache.size: " + mImageKeyUrlCache.size());
                // Example: keys [a, b, c] with only b uncached. The loop presigns b; the callback
                // finds idx 1 and recurses on [c], which is cached, so the chain ends. A key not
                // found in imgKeys gives idx -1 and also ends it.
                int idx = Arrays.asList(imgKeys).indexOf(objectKey);
                if (idx >= 0 && idx < imgKeys.length - 1) {
                    cacheImageUrlRecursion(Arrays.copyOfRange(imgKeys, idx + 1, imgKeys.length));
                }
            }
        };

        for (String imgKey : imgKeys) {
            String imgURL = mImageKeyUrlCache.get(imgKey);
            if (BaseTools.isEmpty(imgURL)) {
                Log.d("acct", "cacheImageUrlRecursion --> presignURLWithBucketAndKey: " + imgKey);
                mOssService.presignURLWithBucketAndKey(imgKey, listener);
                break;
            }
        }
    }

    /**
     * deletedImageCount is a one-element array so the asynchronous callbacks can share and
     * increase one counter. Keys are handled one at a time, each delete callback continuing with
     * the keys after it. imagesDelFinishAction runs when no remaining key is left to delete.
     */
    private void checkDeletedImageRecursion(String[] keysWillBeHandled, Integer[] deletedImageCount) {
        // No keys left means the chain is done; the count so far decides whether storage usage is
        // recalculated.
        if (keysWillBeHandled == null || keysWillBeHandled.length == 0) {
            imagesDelFinishAction(deletedImageCount[0]);
            return;
        }

        // Keys whose cached URL fails the test below are passed over without any request. If none
        // passes, the loop falls through and imagesDelFinishAction runs directly with the count so
        // far.
        for (int objIdx = 0; objIdx < keysWillBeHandled.length; objIdx++) {
            String key = keysWillBeHandled[objIdx];
            String imgURL = mImageKeyUrlCache.get(key);
            // 1. 如果URL不是网络协议的URL就认为旧数据的格式有问题，放弃删除oss上的图片.
            // 2. 如果URL在当前显示的图片中存在，说明图片可能没有更新，所以也放弃删除该图片.
            if (!BaseTools.isEmpty(imgURL) && URLUtil.isNetworkUrl(imgURL)
                    && (mSelectImagePathAL == null || findIdxByPath(mSelectImagePathAL, imgURL) < 0)) {
                // objIdx is advanced before the copy so keysLeft excludes the key being deleted;
                // for [a, b, c] with a deleted, keysLeft is [b, c].
                objIdx++;
                final String[] keysLeft = Arrays.copyOfRange(keysWillBeHandled, objIdx, keysWillBeHandled.length);
                mOssService.asyncDeleteImage(key, new OssService.OssDeleteListener() {
                    @Override
                    public void onOssDeleteSuccess(String objectKey) {
                        Log.d("acct", objectKey + " deleted success");
                        deletedImageCount[0]++;
                        checkDeletedImageRecursion(keysLeft, deletedImageCount);
                    }

                    @Override
                    public void onOssDeleteFailure(String objectKey, Exception exception) {
                        Log.d("acct", objectKey + " deleted fail: ");
                        // 请求异常
                        if (exception instanceof ClientException) {
                            // 本地异常如网络异常等
                            Log.d("acct", "ClientException : " + exception);
                        } else if (exception instanceof ServiceException) {
                            // 服务异常
                            ServiceException serviceException = (ServiceException) exception;
                            Log.d("acct", "ServiceException : " + exception);
                            Log.d("acct", "ErrorCode: " + serviceException.getErrorCode());
                            Log.d("acct", "RequestId: " + serviceException.getRequestId());
                            Log.d("acct", "HostId: " + serviceException.getHostId());
                            Log.d("acct", "RawMessage" + serviceException.getRawMessage());
                        }
                        // 将异常输出到控制台
                        exception.printStackTrace();
                        // A 404 status returns here without going on to the remaining keys. Other
                        // failures continue with keysLeft without increasing the count.
                        if (exception instanceof ServiceException) {
                            ServiceException serviceException = (ServiceException) exception;
                            // 服务异常中的HTTP状态码
                            if (serviceException.getStatusCode() == 404) {
                                return;
                            }
                        }
                        checkDeletedImageRecursion(keysLeft, deletedImageCount);
                    }
                });
                // Returns after starting one delete, so only one request is in flight; the
                // callbacks carry the chain on.
                return;
            }
        }
        imagesDelFinishAction(deletedImageCount[0]);
    }

    /**
     * Only warns, through a toast, about a malformed text, a future time, or a date more than 180
     * days before today. The text is kept either way, and checkInputAndReturnValue rejects a
     * malformed date when saving. It runs when the field loses focus and after every pick.
     */
    private void checkInputDate() {
        String dataStr = dateET.getText().toString();
        if (BaseTools.isEmpty(dataStr) || !BaseTools.isCorrectYMDHHMMFormat(dataStr)) {
            BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.wrong_date_time_format));
            return;
        }

        Date datePoint = BaseTools.stringYMDToDate(dataStr);
        Date currDate = new Date();
        if (datePoint != null) {
            if (datePoint.after(currDate)) {
                BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.future_date_time_warning));
            } else {
                // Difference in whole days ignoring the time of day; 181 triggers the warning, 180
                // does not.
                long diffDay = BaseTools.subtractionIgnoreTime(currDate, datePoint);
                if (diffDay > 180) {
                    BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.too_old_date_time_warning));
                }
            }
        }
    }

    // 图片加载失败时检查OSS上的对象：存在则重新获取签名URL，不存在则移除该图片
    private void checkObjectAndURL(String imgURL) {
        // Only the first pair with this URL is checked; a URL not in the list does nothing. The
        // existence check runs on the network executor, off the main thread.
        int firstIdx = findIdxByPath(mSelectImagePathAL, imgURL);
        if (firstIdx >= 0) {
            Pair<String, String> firstPair = mSelectImagePathAL.get(firstIdx);
            String imgKey = firstPair.first;
            ((DaApplication) getApplication()).getAppExecutors().networkIO().execute(() -> {
                try {
                    // If the object exists, its pair is removed and re-added with a freshly
                    // presigned URL, so it moves to the end of the list. Otherwise the pair and
                    // its cached URL are dropped, so saveData no longer writes that key.
                    if (mOssService.doesObjectExist(imgKey)) {
                        mOssService.presignURLWithBucketAndKey(imgKey, new OssService.OssPresignUrlListener() {
                            @Override
                            public void onPresignURLResult(String key, String url) {
                                int mIdx = findIdxByKey(mSelectImagePathAL, key);
                                if (mIdx >= 0) {
                                    mSelectImagePathAL.remove(mIdx);
                                    mSelectImagePathAL.add(new Pair<>(key, url));
                                    mImageKeyUrlCache.put(key, url);
                                }
                            }
                        });
                    } else {
                        mSelectImagePathAL.remove(firstIdx);
                        mImageKeyUrlCache.remove(imgKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Copies a picked content URI into "picker_images" under the cache dir in 4096-byte chunks and
     * returns the file path, so the rest of the code can treat it like an album file. The name
     * joins the current millis with the item index, for example picker_<millis>_2.jpg, so items of
     * one pick don't collide. Any exception, including one from takePersistableUriPermission, is
     * logged and gives null, and the caller skips that item.
     */
    private String copyUriToCache(Uri uri, int idx) {
        try {
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            File cacheDir = new File(getCacheDir(), "picker_images");
            if (!cacheDir.exists()) cacheDir.mkdirs();

            String fileName = "picker_" + System.currentTimeMillis() + "_" + idx + ".jpg";
            File outputFile = new File(cacheDir, fileName);

            InputStream inputStream = getContentResolver().openInputStream(uri);
            if (inputStream == null) return null;

            FileOutputStream outputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            // read returns -1 at end of stream, so the > 0 test ends the copy there.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            outputStream.close();

            return outputFile.getAbsolutePath();
        } catch (Exception e) {
            Log.e("WriteAtv", "copyUriToCache failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Shows the floating ad only when its place switch is "on" and the user is not logged in or
     * lacks the "PURE" privilege. The view and its drawable are built when mFloatAdView is null. A
     * GIF file becomes a GifDrawable and any other file a decoded bitmap. If the file is absent,
     * the view has no image.
     */
    private void createFloatAdView() {
        // 如果当前APP为非去广告情况才显示
        if (PreferenceAccessTools.getAdCustomPlaceOnOff(this, TAG_FLOAT_AD1).equals("on") &&
                (!PreferenceBusinessTool.isUserLogin(this) || !PreferenceBusinessTool.userHasValidPrivilege(this, "PURE"))) {
            if (mFloatAdView == null) {
                mFloatAdView = new FloatView(this, TAG_FLOAT_AD1, this);
                mFloatAdView.setClickable(true);
                mFloatAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseTools.hideSoftInputKeyBoard(WriteAtv.this, mlayout0.getWindowToken());
                        BaseTools.skipToUrlByAdView(WriteAtv.this, PreferenceAccessTools.getAdFloatClickUrl(WriteAtv.this, TAG_FLOAT_AD1));
                    }
                });
                // The ad image is the file named TAG_FLOAT_AD1 in AppConstants.dataWarehouseDir.
                File imageFile = new File(AppConstants.dataWarehouseDir, TAG_FLOAT_AD1);
                if (imageFile.exists() && imageFile.isFile()) {
                    if ("image/gif".equals(BaseTools.getImageFormat(imageFile))) {
                        try {
                            mFloatAdDrawable = new GifDrawable(imageFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        mFloatAdDrawable = new BitmapDrawable(getResources(), bitmap);
                    }
                    mFloatAdView.setImageDrawable(mFloatAdDrawable);
                }
            }

            mFloatAdView.setVisibility(View.VISIBLE);

            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams wManagerParams = new WindowManager.LayoutParams();
            // An attached-dialog window over this activity. FLAG_NOT_FOCUSABLE leaves key input,
            // and with it the soft keyboard, with the activity's fields. The window is a 55 dp
            // square placed from the top-left corner at getPosition's coordinates.
            wManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            wManagerParams.format = 1;
            wManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wManagerParams.gravity = Gravity.START | Gravity.TOP;
            int[] position = getPosition(TAG_FLOAT_AD1);
            wManagerParams.x = position[0];
            wManagerParams.y = position[1];
            wManagerParams.height = wManagerParams.width = BaseTools.dip2px(this, 55);
            mFloatAdView.setWindowLayoutParams(wManagerParams);
            // Errors from addView are caught and printed, so a failing ad window does not break
            // the posted call from onResume.
            try {
                windowManager.addView(mFloatAdView, wManagerParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one thumbnail cell: a FrameLayout with a 5 px left margin holding a 42 dp square
     * ImageView as child 0. The click handler and isLoadFailImage both rely on child 0 being the
     * ImageView.
     */
    private ViewGroup createPhotoImageView() {
        LinearLayout.LayoutParams tableRowParam =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tableRowParam.leftMargin = 5;

        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(tableRowParam);
        ImageView photoImage = new ImageView(this);
        FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(BaseTools.dip2px(this, 42), BaseTools.dip2px(this, 42));
        photoImage.setLayoutParams(flParam);
        layout.addView(photoImage);
        // Only a String photo_uri tag responds, so placeholder cells tagged with a drawable id
        // ignore taps until saveAndShowImageUrl tags them with a URL. A failed image is reloaded;
        // a loaded one opens browserPhoto. initPhotoLayout replaces this handler on the add cell.
        layout.setOnClickListener(v -> {
            ImageView tempImage = (ImageView) ((ViewGroup) v).getChildAt(0);
            Object tag = tempImage.getTag(R.id.photo_uri);
            if (tag instanceof String) {
                if (isLoadFailImage(tempImage)) {
                    glideShowImage(tempImage, tag, null);
                } else {
                    browserPhoto((String) tag);
                }
            }
        });
        return layout;
    }

    /**
     * Runs when the keyboard shows. If the ad's bottom lies below the shrunken visible frame, the
     * overlap is passed on: visible height 1200, ad y 1150 and height 150 give -100, so
     * updateViewPosition gets (0, -100).
     */
    private void detectFloatAdHiddenAndMove() {
        if (mFloatAdView != null && mFloatAdView.getVisibility() == View.VISIBLE) {
            Rect r = new Rect();
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = r.height();
            int[] xy = mFloatAdView.getPostion();
            int viewIntvel = screenHeight - (xy[1] + mFloatAdView.getHeight());
            if (viewIntvel < 0) {
                mFloatAdView.updateViewPosition(0, viewIntvel);
            }
        }
    }

    /**
     * Index of the first pair whose key equals key, or -1 for a null, empty or non-matching list.
     */
    private static int findIdxByKey(ArrayList<Pair<String, String>> list, String key) {
        int position = -1;
        if (list == null || list.size() == 0) return position;
        for (int i = 0; i < list.size(); i++) {
            Pair<String, String> elem = list.get(i);
            if (elem.first.equals(key)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Same search on the location (second) of each pair; thumbnails and the browser identify
     * images by location.
     */
    private static int findIdxByPath(ArrayList<Pair<String, String>> list, String path) {
        int position = -1;
        if (list == null || list.size() == 0) return position;
        for (int i = 0; i < list.size(); i++) {
            Pair<String, String> elem = list.get(i);
            if (elem.second.equals(path)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Linear search of the spinner's adapter items. It returns -1 when aim is null or empty, when
     * the adapter is not an ArrayAdapter, or when no item matches.
     */
    private int findIndexOfCategory(Spinner spinner, String aim) {
        int index = -1;

        if (TextUtils.isEmpty(aim)) {
            return index;
        }

        SpinnerAdapter adapter = spinner.getAdapter();
        if (!(adapter instanceof ArrayAdapter)) {
            return index;
        }
        ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>)adapter;

        for (int i = 0; i < arrayAdapter.getCount(); i++) {
            String elem = arrayAdapter.getItem(i);
            if (aim.equals(elem)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Removes the separators the amount watcher inserts, then parses. Text that doesn't parse,
     * such as "-", gives 0.
     */
    private double getAmountFromInput() {
        String amountNoThousandsSep = amountET.getText().toString().replace(",", "");
        double amount = 0;
        try {
            amount = Double.parseDouble(amountNoThousandsSep);
        } catch (NumberFormatException ignore) {
        }
        return amount;
    }

    //跳转到该应用程序对应的SettingActivity
    private void getAppDetailSettingIntent(){
        Handler handler = new Handler();
        Runnable runnable = () -> {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(localIntent);
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Returns null when there are no notes, so the observer keeps the current adapter. Otherwise
     * the notes, ordered by BaseTools.sortStringByFrequency, feed a FuzzyMatchArrayAdapter.
     */
    private ArrayAdapter<String> getHistoryInputNote() {
        if (mAllNotes == null || mAllNotes.size() == 0) return null;

        String[] sortedNotes = BaseTools.sortStringByFrequency(mAllNotes);
        ArrayList<String> alS = new ArrayList<>(Arrays.asList(sortedNotes));
        return new FuzzyMatchArrayAdapter(this, R.layout.autocomplete_list_item_layout, alS );
    }

    /**
     * Loads any Glide model (URL, file path or drawable id) with a 15-second timeout, a loading
     * placeholder and a failure image. Without a listener, a default one records SUCCESS or FAIL
     * in the img_load_result tag. Both listeners return false, so Glide still shows the loaded
     * drawable or the error image. Exceptions thrown while setting up the request are caught and
     * printed.
     */
    private <T> void glideShowImage(ImageView tempImage, T model, RequestListener<Drawable> listener) {
        try {
            if (listener != null) {
                Glide.with(WriteAtv.this).load(model).listener(listener).apply(
                        new RequestOptions().timeout(15 * 1000).placeholder(R.drawable.loading_img_small).error(R.drawable.loading_fail)
                ).into(tempImage);
            } else {
                Glide.with(WriteAtv.this).load(model).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        tempImage.setTag(R.id.img_load_result, IMAGE_LOAD_RESULT_FAIL);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target
                            , DataSource dataSource, boolean isFirstResource) {
                        tempImage.setTag(R.id.img_load_result, IMAGE_LOAD_RESULT_SUCCESS);
                        return false;
                    }
                }).apply(
                        new RequestOptions().timeout(15 * 1000).placeholder(R.drawable.loading_img_small).error(R.drawable.loading_fail)
                ).into(tempImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills mSelectImagePathAL in key order, starting at its current size, so it expects the list
     * to hold only this entry's earlier keys. Cached URLs are shown at once. The first uncached
     * key is presigned and the loop stops; the callback resumes while fewer than images.length
     * pairs exist. With [a, b, c] and only b uncached: a is shown, b is presigned, and the
     * callback adds b and restarts at index 2 to show c.
     */
    private void handleImageRecursion(String[] images) {
        OssService.OssPresignUrlListener listener = (key, url) -> {
            saveAndShowImageUrl(key, url);
            if (mSelectImagePathAL.size() < images.length) {
                handleImageRecursion(images);
            }
        };

        for (int tempPI = mSelectImagePathAL.size(); tempPI < images.length; tempPI++) {
            String key = images[tempPI];
            String url = mImageKeyUrlCache.get(key);
            Log.d("acct", "mImageKeyUrlCache.size: " + mImageKeyUrlCache.size());
            Log.d("acct", " key: " + key);
            if (BaseTools.isEmpty(url)) {
                mOssService.presignURLWithBucketAndKey(key, listener);
                break;
            } else {
                saveAndShowImageUrl(key, url);
            }
        }

    }

    /**
     * Fills the form from the "initValue" ContentValues: photos, type, category, amount, date,
     * note and mode. It runs inside setWriteView before the category observers exist, so the
     * spinner is empty here. The observers in onCreate apply the entry's category again once the
     * categories load.
     */
    private void handleIntentValueFromDetail() {
        Log.d("acct", "handleIntentValueFromDetail() in");
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mInitValues = (ContentValues)bundle.get("initValue");
            if (mInitValues != null) {
                String images = mInitValues.getAsString("images");
                if (!BaseTools.isEmpty(images)) {
                    mImageKeysFromDetail = images.split(",");
                    if (PreferenceBusinessTool.isUserLogin(this) && PreferenceBusinessTool.userHasValidPrivilege(this, "PHOTO_MEMO")) {
                        if (mSelectImagePathAL == null) mSelectImagePathAL = new ArrayList<>();
                        // Builds one placeholder per key so refreshPhoto creates all cells in
                        // advance. saveAndShowImageUrl later loads the n-th key into cell n,
                        // because cell 0 is the add cell.
                        ArrayList<Integer> dummyAL = new ArrayList<>();
                        for (String ignoreKey : mImageKeysFromDetail) {
                            dummyAL.add(R.drawable.loading_img_small);
                        }
                        refreshPhoto(dummyAL);
                        handleImageRecursion(mImageKeysFromDetail);
                    }
                }
                // A negative type means expense. Checking a different button fires the group
                // listener, which refreshes the spinner for that type.
                int catg = mInitValues.getAsInteger("type");
                if (catg < 0) {
                    typeRadioGroup.check(R.id.expense_btn);
                } else {
                    typeRadioGroup.check(R.id.income_btn);
                }

                String catgItem = mInitValues.getAsString("category");
                if (catgItem != null) {
                    ArrayAdapter<String> adapter = (ArrayAdapter<String>)categorySpinner.getAdapter();
                    int idx = adapter.getPosition(catgItem);
                    categorySpinner.setSelection(idx);
                }

                double amount = mInitValues.getAsDouble("amount");
                amountET.setText(BaseTools.formatAmount(amount, PreferenceAccessTools.isThousandsSep(this)));

                String dateStr = mInitValues.getAsString("happen_date");
                // The stored string is parsed and reformatted into the display form that the date
                // field and checkInputAndReturnValue expect.
                setDateEditText(BaseTools.dateToyyyyMMddHHmm(BaseTools.stringToDate(dateStr)));

                String note = mInitValues.getAsString("note");
                noteET.setText(note);

                mFromDetailMode = mInitValues.getAsString("mode");

                if (!BaseTools.isEmpty(mFromDetailMode)) {
                    // Read mode: every touchable in the table becomes inert except the photo
                    // cells, which stay tappable for viewing. The add cell is hidden and buttons
                    // are disabled. The photo row is hidden when there are no images, and the
                    // bottom buttons are replaced by a single Close button.
                    if (mFromDetailMode.equals(FROM_DETAIL_MODE_READ)) {
                        expenseRBtn.setEnabled(false);
                        incomeBtn.setEnabled(false);

                        ArrayList<View> allViews = mTableLayout.getTouchables();
                        for (View viewi : allViews) {
                            if (viewi == mAddPicView) {
                                viewi.setVisibility(View.GONE);
                            } else if (viewi.getParent() != mPhotoLayout) {
                                viewi.clearFocus();
                                viewi.setFocusable(false);
                                viewi.setClickable(false);
                                if (viewi instanceof Button) {
                                    viewi.setEnabled(false);
                                }
                            }
                        }

                        if (BaseTools.isEmpty(images)) {
                            mPhotoTableRow.setVisibility(View.GONE);
                        }

                        LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.bottom_button_layout);
                        buttonLayout.removeAllViews();
                        Button closeButton = new Button(this);
                        closeButton.setText(R.string.comm_button_close);
                        // Margins and padding are multiples of the screen density, that is dp
                        // converted by hand: 1 dp margins, 3 dp horizontal and 10 dp vertical
                        // padding.
                        float density = BaseTools.getScreenDensity(this);
                        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        p1.setMargins((int)density, (int)density, (int)density, (int)density);
                        closeButton.setLayoutParams(p1);
                        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        closeButton.setPadding((int)(3 * density), (int)(10 * density), (int)(3 * density), (int)(10 * density));
                        closeButton.setBackgroundResource(R.drawable.button_shape);
                        closeButton.setOnClickListener(v -> {
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        });

                        buttonLayout.setGravity(Gravity.CENTER);
                        buttonLayout.addView(closeButton);
                    } else if (mFromDetailMode.equals(FROM_DETAIL_MODE_WRITE)) {
                        // Write mode keeps the form editable, relabels the save button and puts
                        // the caret after the amount.
                        Button saveBtn = (Button)findViewById(R.id.save_btn);
                        saveBtn.setText(R.string.modify);
                        amountET.setSelection(amountET.length());
                    }
                }
            }
        }
    }

    /**
     * Several picked images arrive in ClipData and a single one in getData. Either way old local
     * entries are dropped first and network ones stay. Each copied file is appended as "local-"
     * plus its item index, so a failed copy leaves a gap such as local-0, local-2. It expects
     * mSelectImagePathAL to exist, which onActivityResult ensures.
     */
    private void handlePhotoPickerResult(Intent data) {
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // 清除旧的本地照片
                removeLocalFiles(mSelectImagePathAL);
                
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    // 复制到APP私有目录
                    String path = copyUriToCache(uri, i);
                    if (path != null) {
                        mSelectImagePathAL.add(new Pair<>("local-" + i, path));
                    }
                }
            } else if (data.getData() != null) {
                // 清除旧的本地照片
                removeLocalFiles(mSelectImagePathAL);
                
                Uri uri = data.getData();
                String path = copyUriToCache(uri, 0);
                if (path != null) {
                    mSelectImagePathAL.add(new Pair<>("local-0", path));
                }
            }
        }
    }

    /**
     * Recalculates used OSS space only when at least one object was deleted.
     */
    private void imagesDelFinishAction(int deletedImageCount) {
        Log.d("acct", "imagesDelFinishAction() --> totalDelCount: " + deletedImageCount);
        if (deletedImageCount > 0) {
            CommonTask.calculateOssUsedSize(this.getApplicationContext());
        }
    }

    /**
     * Save goes through autoObtainStoragePermission with ACTION_SAVE. The return button finishes
     * with RESULT_CANCELED, which the caller can tell apart from the RESULT_OK that saveData sends
     * in write mode.
     */
    private void initBottomButtons() {
        final Button saveBtn = (Button)findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(v -> {
            autoObtainStoragePermission(ACTION_SAVE);
        });

        final Button closeButton = (Button)findViewById(R.id.return_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    /**
     * Opens CategoryManageAtv with both category lists and the current category of the checked
     * type; lockFlag is true in write mode. Its result reaches activityResultMagCategory after a
     * 500 ms delay.
     */
    private void initCategoryMagBtn() {
        View magCategoryBtn = findViewById(R.id.catg_mag_btn);
        magCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTools.hideSoftInputKeyBoard(WriteAtv.this, v.getWindowToken());
                Intent intent = new Intent(WriteAtv.this, CategoryManageAtv.class);
                intent.putExtra("inCategory", (ArrayList)mInCategory);
                intent.putExtra("outCategory", (ArrayList)mOutCategory);

                boolean isExpense = expenseRBtn.isChecked();
                int type = isExpense ? -1 : 1;
                String current = (String)categorySpinner.getSelectedItem();
                Category currentCatg = new Category(type, current, mBookId);
                intent.putExtra("currentCategory", currentCatg);

                intent.putExtra("lockFlag", FROM_DETAIL_MODE_WRITE.equals(mFromDetailMode));
                startActivityForResult(intent, REQUEST_CODE_MAG_CATEGORY);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Drop-down rows inflate write_atv_spinner_item_layout without reusing convertView. Rows at
     * positions below mTopCategories.size() get gray 242, the others 230. The row at the selected
     * position gets the selected mark.
     */
    private void initCategorySpinner() {
        categorySpinner = (Spinner)findViewById(R.id.category_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View row = getLayoutInflater().inflate(R.layout.write_atv_spinner_item_layout, null);
                int bgColor = (mTopCategories != null && position < mTopCategories.size()) ? 242 : 230;
                row.setBackgroundColor(Color.rgb(bgColor, bgColor, bgColor));
                TextView textView = (TextView)row.findViewById(R.id.spin_item_textview);
                ImageView markView = (ImageView)row.findViewById(R.id.mark_imageview);
                String item = getItem(position);
                textView.setText(item);
                if (categorySpinner.getSelectedItemPosition() == position) {
                    markView.setImageResource(R.drawable.mark_selected);
                } else {
                    markView.setImageResource(R.drawable.mark_unselected);
                }
                return row;
            }
        };
        adapter.setDropDownViewResource(R.layout.write_atv_spinner_item_layout);
        categorySpinner.setAdapter(adapter);

        // Touching the spinner hides the keyboard; returning false lets the spinner still handle
        // the touch and open.
        categorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseTools.hideSoftInputKeyBoard(WriteAtv.this, v.getWindowToken());
                return false;
            }
        });
    }

    /**
     * Starts the picker at the date in the field when that text parses, else at now, and shows the
     * variant with time wheels first.
     */
    private void initDateSelectBtn() {
        View selectDateBtn = findViewById(R.id.select_date_btn);
        selectDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTools.hideSoftInputKeyBoard(WriteAtv.this, mlayout0.getWindowToken());
                Calendar calendar = Calendar.getInstance();
                if (calendar != null) {
                    calendar.setTime(new Date());
                    String oldDateStr = dateET.getText().toString();
                    if (!BaseTools.isEmpty(oldDateStr) && BaseTools.isCorrectYMDHHMMFormat(oldDateStr)) {
                        java.util.Date date = BaseTools.stringyyyyMMddHHmmToDate(oldDateStr);
                        calendar.setTime(date);
                    }
                    showTimePicker(true, calendar);
                }
            }
        });
    }

    /**
     * Clears the photo row and puts back the add cell. The cell is built once, with a listener
     * that opens the picker through ACTION_OPENALBUM. The row shows only for logged-in users with
     * a valid PHOTO_MEMO privilege. clearField calls this again after a save.
     */
    private void initPhotoLayout() {
        if (mPhotoLayout == null) {
            mPhotoLayout = (LinearLayout)findViewById(R.id.photo_layout);
        } else {
            mPhotoLayout.removeAllViews();
        }

        if (mAddPicView == null) {
            mAddPicView = createPhotoImageView();
            ImageView tempImage = (ImageView)mAddPicView.getChildAt(0);
            tempImage.setImageResource(R.drawable.add_pic);
            mAddPicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoObtainStoragePermission(ACTION_OPENALBUM);
                }
            });
        }
        mAddPicView.setVisibility(View.VISIBLE);
        if (mPhotoLayout.indexOfChild(mAddPicView) < 0 && mPhotoLayout.getChildCount() < MAX_PHOTO_NUM) {
            mPhotoLayout.addView(mAddPicView);
        }

        mPhotoTableRow = findViewById(R.id.photo_table_row);
        // 如果当前用户有权限使用图片上传功能才显示图片上传布局
        if (PreferenceBusinessTool.isUserLogin(this) && PreferenceBusinessTool.userHasValidPrivilege(this, "PHOTO_MEMO")) {
            mPhotoTableRow.setVisibility(View.VISIBLE);
        } else {
            mPhotoTableRow.setVisibility(View.GONE);
        }
    }

    /**
     * On a switch the spinner still holds the old type's categories, so its selected item is
     * stored as the old type's choice before refilling. In write mode that same name is tried in
     * the new type first: switching "Salary" to expense keeps "Salary" if expense has it, else the
     * remembered expense choice. Otherwise the new type's own remembered choice is tried. The
     * table then shakes.
     */
    private void initTypeRadioGroup() {
        typeRadioGroup = (RadioGroup)findViewById(R.id.type_radio_group);
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int aImg) {
                int catgType = (aImg == R.id.expense_btn) ? -1 : 1;

                String catgStr = null;
                if (catgType == -1) {
                    mPrevSelCatgIn = (String)categorySpinner.getSelectedItem();
                    catgStr = FROM_DETAIL_MODE_WRITE.equals(mFromDetailMode) ? mPrevSelCatgIn : mPrevSelCatgOut;
                    updateCategoryAndAdapter(catgType, catgStr);
                } else {
                    mPrevSelCatgOut = (String)categorySpinner.getSelectedItem();
                    catgStr = FROM_DETAIL_MODE_WRITE.equals(mFromDetailMode) ? mPrevSelCatgOut : mPrevSelCatgIn;
                    updateCategoryAndAdapter(catgType, catgStr);
                }

                Animation anim = AnimationUtils.loadAnimation(WriteAtv.this, R.anim.left_right_shake_little);
                mTableLayout.startAnimation(anim);
            }
        });

        // The book's preferred type is checked at startup. The category lists are still empty
        // until the observers in onCreate deliver, so this call leaves the spinner empty.
        expenseRBtn = (RadioButton)findViewById(R.id.expense_btn);
        incomeBtn = (RadioButton)findViewById(R.id.income_btn);
        int preferredCatgType = PreferenceAccessTools.getPreferredCatgType(this, mBookId);
        if (preferredCatgType == -1) {
            expenseRBtn.setChecked(true);
            updateCategoryAndAdapter(-1, null);
        } else {
            incomeBtn.setChecked(true);
            updateCategoryAndAdapter(1, null);
        }
    }

    /**
     * Accepts either a thumbnail cell or its ImageView. It is true only when the last recorded
     * load result is FAIL, so cells still loading do not count as failed.
     */
    private boolean isLoadFailImage(View imgView) {
        ImageView tempImage = null;
        if (imgView instanceof ViewGroup) {
            tempImage = (ImageView) ((ViewGroup) imgView).getChildAt(0);
        } else {
            tempImage = (ImageView) imgView;
        }

        Object imgRes = tempImage.getTag(R.id.img_load_result);
        return IMAGE_LOAD_RESULT_FAIL.equals(imgRes);
    }

    /**
     * Keeps digits and dots and restores a leading minus: "-1a2.5" gives "-12.5" and a lone "-"
     * stays "-". Extra dots survive here and are cut later by the watcher's split.
     */
    private String keepOnlySignNumberAndDot(String input) {
        if (BaseTools.isEmpty(input)) return "";
        if (input.equals("-")) return input;
        String resultStr = input.replaceAll("[^0-9.]", "");
        if (input.startsWith("-")) {
            resultStr = "-" + resultStr;
        }
        return resultStr;
    }

    /**
     * Allows as many picks as remain beside the network images; with one already on OSS, at most
     * 3. Current local picks are preselected, and the returned "select_result" replaces them
     * through addLocalFiles.
     */
    private void openAlbum() {
        final ImagePicker picker = ImagePicker.getInstance();
        picker.setShowCamera(true);
        int leftNum = MAX_PHOTO_NUM - networkFileCount(mSelectImagePathAL);
        picker.setMaxCount(leftNum);
        picker.setMultiMode();
        picker.setSelected(localFileArrayList(mSelectImagePathAL));
        picker.setOriginal(mIsOrgImage);
        picker.start(this, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * The maximum extra is set only when more than one image may be picked; without it the picker
     * stays single-select. If no activity handles ACTION_PICK_IMAGES, the album library opens
     * instead.
     */
    private void openPhotoPicker() {
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        intent.setType("image/*");
        int leftNum = MAX_PHOTO_NUM - networkFileCount(mSelectImagePathAL);
        if (leftNum > 1) {
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, leftNum);
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKER);
        } else {
            openAlbum();
        }
    }

    /**
     * Classifies by location, so an uploaded pair that still holds its local path counts as local
     * here, while needUploadImage classifies by key.
     */
    private static ArrayList<String> localFileArrayList(ArrayList<Pair<String, String>> list) {
        ArrayList<String> theALS = new ArrayList<>();
        if (list == null || list.size() == 0) return theALS;
        for (Pair<String, String> elem : list) {
            String url = elem.second;
            if (!URLUtil.isNetworkUrl(url)) {
                theALS.add(url);
            }
        }
        return theALS;
    }

    /**
     * True while any key still starts with "local", meaning a picked file that has not been
     * uploaded.
     */
    private static boolean needUploadImage(ArrayList<Pair<String, String>> list) {
        boolean needVal = false;
        if (list == null || list.size() == 0) return needVal;
        for (Pair<String, String> elem : list) {
            if (elem.first.startsWith("local")) {
                needVal = true;
                break;
            }
        }
        return needVal;
    }

    /**
     * Counts pairs whose location is a network URL, the images shown from OSS by URL.
     */
    private static int networkFileCount(ArrayList<Pair<String, String>> list) {
        int total = 0;
        if (list == null || list.size() == 0) return total;
        for (Pair<String, String> elem : list) {
            String url = elem.second;
            if (URLUtil.isNetworkUrl(url)) {
                total++;
            }
        }
        return total;
    }

    /**
     * Locations in list order, the form used by refreshPhoto and the photo browser.
     */
    private static ArrayList<String> allPathArrayList(ArrayList<Pair<String, String>> list) {
        ArrayList<String> theALS = new ArrayList<>();
        if (list == null || list.size() == 0) return theALS;
        for (Pair<String, String> elem : list) {
            theALS.add(elem.second);
        }
        return theALS;
    }

    /**
     * Rebuilds the row with the add cell at index 0 and one Glide-loaded cell per item, each
     * tagged with its item. For a non-empty list the add cell is hidden in read mode or once
     * MAX_PHOTO_NUM items are shown; it stays with 3 items and goes with 4.
     */
    private <T> void refreshPhoto(ArrayList<T> imgPaths) {
        mPhotoLayout.removeAllViews();
        mPhotoLayout.addView(mAddPicView);

        for (T imgPath : imgPaths) {
            ViewGroup photoItem = createPhotoImageView();
            ImageView photoImage = (ImageView)photoItem.getChildAt(0);
            photoImage.setTag(R.id.photo_uri, imgPath);
            glideShowImage(photoImage, imgPath, null);
            mPhotoLayout.addView(photoItem);
            if (!FROM_DETAIL_MODE_READ.equals(mFromDetailMode) && imgPaths.size() < MAX_PHOTO_NUM) {
                mAddPicView.setVisibility(View.VISIBLE);
            } else {
                mAddPicView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the window and clears the field so the next onResume builds a fresh view. onPause
     * wraps the call because removeView throws for a view that was never added.
     */
    private void removeFloatAdView() {
        if (mFloatAdView != null) {
            mFloatAdView.setVisibility(View.INVISIBLE);
            windowManager.removeView(mFloatAdView);
            mFloatAdView = null;
        }
    }

    /**
     * Removes in place, through the iterator, every pair whose location is not a network URL,
     * including uploaded pairs that still hold a local path.
     */
    private static void removeLocalFiles(ArrayList<Pair<String, String>> fromALS) {
        if (fromALS == null || fromALS.size() == 0) return;
        for (Iterator<Pair<String, String>> iter = fromALS.iterator(); iter.hasNext(); ) {
            Pair<String, String> elem = iter.next();
            if (!URLUtil.isNetworkUrl(elem.second)) {
                iter.remove();
            }
        }
    }

    /**
     * Asks the server for a base object key using the user token and client info; the request runs
     * on an IO thread and the result is handled on the main thread. With result "OK" the uploads
     * start at suffix 0. Otherwise, or on error, the waiting dialog closes with a toast and
     * nothing is saved.
     */
    private void requestKeyAndUpload() {
        final long begin = System.currentTimeMillis();
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("uT", PreferenceAccessTools.getUserToken(this));
        reqParam.put("uClient", BaseTools.getClientInfo(this));

        NetWorkManager.getRequest().getOssObjectKey(reqParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap<String, String>>(this){
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onHandleResult(final HashMap<String, String> obj) {
                        if (obj != null && "OK".equals(obj.get("result"))) {
                            String uploadKey = obj.get("key");
                            Log.d("acct", "fetch key cost: " + (System.currentTimeMillis() - begin) / 1000.0f);
                            startUploadRecursion(uploadKey, 0);
                        } else {
                            if (mWaitingDlg != null) mWaitingDlg.dismissAllowingStateLoss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseTools.showMyToast(WriteAtv.this, getString(R.string.msg_request_upload_key_fail));
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mWaitingDlg != null) mWaitingDlg.dismissAllowingStateLoss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseTools.showMyToast(WriteAtv.this, getString(R.string.network_error));
                            }
                        });
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Appends the pair, caches the URL, then loads it into cell idx, the list size after the
     * append. The first key goes to cell 1, since cell 0 is the add cell. A failed load marks the
     * cell FAIL and asks checkObjectAndURL to re-check the object. The URL tag makes the cell
     * respond to taps.
     */
    private void saveAndShowImageUrl(String key, String url) {
        mSelectImagePathAL.add(new Pair<>(key, url));
        mImageKeyUrlCache.put(key, url);
        int idx = mSelectImagePathAL.size();
        Log.d("acct", "saveAndShowImageUrl --> count: " + idx);
        if (!BaseTools.isEmpty(url)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup group = (ViewGroup)mPhotoLayout.getChildAt(idx);
                    ImageView imgView = (ImageView) group.getChildAt(0);
                    glideShowImage(imgView, url, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (model instanceof String) {
                                String imageURL = (String)model;
                                if (URLUtil.isNetworkUrl(imageURL)) {
                                    checkObjectAndURL(imageURL);
                                }
                            }
                            imgView.setTag(R.id.img_load_result, IMAGE_LOAD_RESULT_FAIL);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target
                                , DataSource dataSource, boolean isFirstResource) {
                            imgView.setTag(R.id.img_load_result, IMAGE_LOAD_RESULT_SUCCESS);
                            return false;
                        }
                    });
                    imgView.setTag(R.id.photo_uri, url);
                }
            });
        }
    }

    /**
     * Without the PHOTO_MEMO privilege the photos are untouched and the opened entry's keys are
     * written back as they were. With it, dropped objects are deleted and the images field is
     * rebuilt from the non-local keys. A new record leaves the screen open for another entry. An
     * opened one finishes, and write mode returns the category and type with RESULT_OK.
     */
    private void saveData(DayBookEntity dayBookEntity) {
        if (dayBookEntity == null) return;

        if (!(PreferenceBusinessTool.isUserLogin(this) && PreferenceBusinessTool.userHasValidPrivilege(this, "PHOTO_MEMO"))) {
            dayBookEntity.setImages(BaseTools.arrToStringWithSep(mImageKeysFromDetail, ","));
        } else {
            // The one-element array lets the asynchronous delete callbacks increase one shared
            // count.
            Integer[] deletedImageCount = new Integer[1];
            deletedImageCount[0] = 0;
            checkDeletedImageRecursion(mImageKeysFromDetail, deletedImageCount);
        }

        int type = expenseRBtn.isChecked() ? -1 : 1;
        String catg = (String)categorySpinner.getSelectedItem();

        // Remembers type and category for this book; initTypeRadioGroup and
        // updateCategoryAndAdapter read them next time.
        PreferenceAccessTools.setPreferredCatgType(this, type, mBookId);
        PreferenceAccessTools.setPreferredCategory(this, catg, type, mBookId);

        // 图片key尚未设置时，用已上传图片的key拼接成逗号分隔的字符串
        if (dayBookEntity.getImages() == null) {
            // Example: pairs ("k-0", path), ("local-1", path2), ("old", url) give "k-0,old". The
            // local entry, whose upload failed or never ran, is left out. No keys give "".
            StringBuilder imagesKeyStr = new StringBuilder();
            if (mSelectImagePathAL != null) {
                for (Pair<String, String> pair : mSelectImagePathAL) {
                    if (!pair.first.startsWith("local")) {
                        imagesKeyStr.append(pair.first).append(",");
                    }
                }
                if (imagesKeyStr.length() > 0 && ',' == imagesKeyStr.charAt(imagesKeyStr.length() - 1)) {
                    imagesKeyStr.deleteCharAt(imagesKeyStr.length() - 1);
                }
            }

            String keysStr = imagesKeyStr.toString();
            dayBookEntity.setImages(keysStr);
            if (imagesKeyStr.length() > 0) {
                // The saved keys are presigned and cached so the record's photos show at once when
                // opened later.
                cacheImageUrlRecursion(keysStr.split(","));
            }
        }
        saveToDB(dayBookEntity);

        if (!BaseTools.isEmpty(mFromDetailMode)) {
            if (FROM_DETAIL_MODE_WRITE.equals(mFromDetailMode)) {
                Intent intent = new Intent();
                intent.putExtra("category", catg);
                intent.putExtra("type", type);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Returns when validation fails. When a local file needs uploading, a used-up PHOTO_MEMO quota
     * shows the purchase dialog and stops. Otherwise a waiting dialog covers the upload, and
     * saveData runs from the upload callbacks. With nothing to upload it saves at once.
     */
    private void saveInputData() {
        DayBookEntity dayBookEntity = checkInputAndReturnValue();
        if (dayBookEntity == null) {
            return;
        } else {
            if (mSelectImagePathAL != null && mSelectImagePathAL.size() != 0 && needUploadImage(mSelectImagePathAL)) {
                PhotoMemoPrivilege photoMemoPrivilege = (PhotoMemoPrivilege) PreferenceBusinessTool.getUserPrivilege(this, "PHOTO_MEMO");
                if (photoMemoPrivilege.isUsedUp()) {
                    showPhotoSpaceUsedUpDlg(photoMemoPrivilege);
                    return;
                }
                // An earlier waiting dialog still showing is closed before the new one is stored,
                // so mWaitingDlg refers to the visible one.
                if (mWaitingDlg != null && mWaitingDlg.isVisible()) {
                    mWaitingDlg.dismissAllowingStateLoss();
                }
                mWaitingDlg = BaseTools.showWaitingDialog(this, getString(R.string.seg_upload_waiting), false);

                requestKeyAndUpload();
            } else {
                saveData(dayBookEntity);
            }
        }
    }

    /**
     * Shows the first 11 characters at 17 dip and the rest at 14 dip. The text must have at least
     * 11 characters, because setSpan rejects a range past its end.
     */
    private void setDateEditText(String dateStr) {
        SpannableString styledString = new SpannableString(dateStr);
        styledString.setSpan(new AbsoluteSizeSpan(17, true), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(new AbsoluteSizeSpan(14, true), 11, dateStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateET.setText(styledString);
    }

    /**
     * Builds the screen in a set order. The spinner comes before the radio group, whose setup
     * fills the spinner's adapter. The photo row comes before handleIntentValueFromDetail, which
     * fills it. A banner shows for users without the PURE privilege, and for a new entry the
     * keyboard opens after 600 ms.
     */
    private void setWriteView() {
        setContentView(R.layout.write_atv);

        StatusBarHelper.setup(this);
        BaseTools.setViewStatusBarOffset(this, findViewById(R.id.top_bar_layout));

        mlayout0 = (ViewGroup)findViewById(R.id.layout0);
        mlayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTools.hideSoftInputKeyBoard(WriteAtv.this, v.getWindowToken());
            }
        });

        // Each time the keyboard appears, detectFloatAdHiddenAndMove lifts the floating ad above
        // it.
        mlayout0.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnKeyboardChangeListener(mlayout0,
                        new OnKeyboardChangeListener.OnChangeListener() {
                            @Override
                            public void onKeyboardHidden() {

                            }
                            @Override
                            public void onKeyboardShow() {
                                detectFloatAdHiddenAndMove();
                            }
                        })
                );

        View refView = findViewById(R.id.return_layout);
        refView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        TextView titleTV = (TextView)findViewById(R.id.title_text);
        titleTV.setText(R.string.title_for_write_atv);

        mlayout_input = (ViewGroup)findViewById(R.id.layout_input);
        mTableLayout = (TableLayout) findViewById(R.id.table_layout);
        amountET = (EditText)findViewById(R.id.amount_EditText);
        amountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener detaches during the edit because s.replace would otherwise call
                // afterTextChanged again; every exit path re-attaches it.
                amountET.removeTextChangedListener(this);

                String input = s.toString();
                if (input.contains(",")) {
                    input = input.replace(",", "");
                }

                // These rules normalise leading characters. A leading "." gets a "0" before it
                // (".5" becomes "0.5", "-.5" becomes "-0.5"), "05" becomes "5" and "-05" becomes
                // "-5". "0." and "-0." are left alone so a decimal can still be typed after zero.
                if (input.startsWith(".")) {
                    input = "0" + input;
                } else if (input.startsWith("-.")) {
                    input = "-0" + input.substring(1);
                } else if (input.startsWith("0") && input.length() > 1 && !input.startsWith("0.")) {
                    input = input.substring(1);
                } else if (input.startsWith("-0") && input.length() > 2 && !input.startsWith("-0.")) {
                    input = "-" + input.substring(2);
                }

                // Text emptied by removing separators clears the field.
                if (TextUtils.isEmpty(input)) {
                    s.clear();
                    amountET.addTextChangedListener(this);
                    return;
                }

                // Text that doesn't parse is stripped to digits, dots and a leading minus; "1a2"
                // becomes "12", and "1.2.3" stays and is cut to "1.2" below.
                double inputValue = 0;
                try {
                    inputValue = Double.parseDouble(input);
                } catch (NumberFormatException e) {
                    input = keepOnlySignNumberAndDot(input);
                }
                if (TextUtils.isEmpty(input)) {
                    s.clear();
                    amountET.addTextChangedListener(this);
                    return;
                }

                // The point is appended whenever the input has one, so "12." stays typable.
                // "123456789.456" gives "12345678" and "45", so "12345678.45".
                String[] segs = input.split("\\.");
                if (segs.length > 0) {
                    StringBuilder resultBuffer = new StringBuilder();
                    if (segs[0].length() <= MAX_LEN_INTEGER_PART) {
                        resultBuffer.append(segs[0]);
                    } else {
                        resultBuffer.append(segs[0], 0, MAX_LEN_INTEGER_PART);
                    }

                    if (input.contains(".")) {
                        resultBuffer.append(".");
                    }

                    if (segs.length > 1) {
                        if (segs[1].length() <= MAX_LEN_FRACTION_PART) {
                            resultBuffer.append(segs[1]);
                        } else {
                            resultBuffer.append(segs[1], 0, MAX_LEN_FRACTION_PART);
                        }
                    }

                    input = resultBuffer.toString();

                    // A lone "-" is kept so a negative amount can be typed. Other text is
                    // reformatted, with separators when that preference is on. A trailing "." or
                    // ".0" is put back after formatting so the user can keep typing the fraction.
                    if (!input.equals("-")) {
                        inputValue = Double.parseDouble(input);
                        String formattedInput = BaseTools.formatAmount(inputValue, PreferenceAccessTools.isThousandsSep(WriteAtv.this));
                        if (input.endsWith(".")) {
                            input = formattedInput + ".";
                        } else if (input.endsWith(".0")) {
                            input = formattedInput + ".0";
                        } else {
                            input = formattedInput;
                        }
                    }
                }

                s.replace(0, s.length(), input);
                amountET.addTextChangedListener(this);
            }
        });
        amountET.requestFocus();

        View calculatorBtn = findViewById(R.id.calculator_btn);
        calculatorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalculatorDialog();
            }
        });

        dateET = (EditText)findViewById(R.id.date_EditText);
        noteET = (AutoCompleteTextView)findViewById(R.id.note_EditText);

        // The date field starts at the current time.
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
        setDateEditText(BaseTools.dateToyyyyMMddHHmm(date));

        dateET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkInputDate();
                }
            }
        });

        // Hidden until startUploadRecursion begins a transfer.
        mUploadProgressBar = (ProgressBar)findViewById(R.id.upload_progressbar);
        mUploadProgressBar.setVisibility(View.INVISIBLE);

        initCategorySpinner();
        initTypeRadioGroup();
        initCategoryMagBtn();
        initDateSelectBtn();
        initBottomButtons();
        initPhotoLayout();

        // Banner height is the window width divided by 6.4 and rounded; 1080 px gives 169 px.
        if (!PreferenceBusinessTool.isUserLogin(this) || !PreferenceBusinessTool.userHasValidPrivilege(this, "PURE")) {
            int width = BaseTools.getWindowWidth(this);
            int height = Math.round(width / 6.4F);
            RelativeLayout.LayoutParams bannerParam = new RelativeLayout.LayoutParams(width, height);
            mAdTools = new AdTools(this, (ViewGroup)findViewById(R.id.content_container), bannerParam, "place2");
        }

        handleIntentValueFromDetail();
        if (BaseTools.isEmpty(mFromDetailMode)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    BaseTools.showSoftInputKeyBoard(WriteAtv.this);
                }
            };
            mlayout0.postDelayed(runnable, 600);
        }
    }

    /**
     * Reuses a calculator fragment found by tag and re-attaches this activity as its listener. A
     * nonzero amount is passed without separators as the start value. executePendingTransactions
     * adds the dialog at once instead of on a later main-thread pass.
     */
    private void showCalculatorDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment calcuFragment = fragmentManager.findFragmentByTag("calculatorDlg");
        if (calcuFragment == null) {
            calcuFragment = CalculatorDialogFragment.newInstance(this);
        } else {
            ((CalculatorDialogFragment)calcuFragment).setListener(this);
        }

        double amount = getAmountFromInput();
        if (amount != 0) {
            ((CalculatorDialogFragment)calcuFragment).setInitValue(BaseTools.formatAmount(amount, false));
        }

        if (!calcuFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(calcuFragment, "calculatorDlg");
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * The message fills in getLastItem of the privilege. The positive button opens
     * PrivilegePurchaseAtv with the privilege and type 0, and the negative one just closes. The
     * dialog is not cancelable, so only the buttons close it; both use mPhotoSpaceUsedUpDlg, which
     * is assigned before show.
     */
    private void showPhotoSpaceUsedUpDlg(final PhotoMemoPrivilege photoMemoPrivilege) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.photo_memo_predl_layout, null);
        TextView msgTV = (TextView)view.findViewById(R.id.predl_msg_tv);
        String msgStr = String.format(getString(R.string.zero_space_left_promt_msg), photoMemoPrivilege.getLastItem());
        msgTV.setText(msgStr);
        Button viewCloudPhotoBtn = (Button)view.findViewById(R.id.positive_button);
        viewCloudPhotoBtn.setText(R.string.buy_space);
        viewCloudPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoSpaceUsedUpDlg.dismiss();
                Intent intent = new Intent();
                intent.setClass(WriteAtv.this, PrivilegePurchaseAtv.class);
                intent.putExtra("privilege", photoMemoPrivilege);
                intent.putExtra("type", 0);
                WriteAtv.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        Button negativeBtn = (Button)view.findViewById(R.id.negative_button);
        negativeBtn.setText(R.string.predl_button_no);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoSpaceUsedUpDlg.dismiss();
            }
        });
        builder.setView(view);
        builder.setCancelable(false);
        mPhotoSpaceUsedUpDlg = builder.create();
        mPhotoSpaceUsedUpDlg.show();
    }

    /**
     * With hasTimePart the wheel picker asks for date and time, and its Cancel opens the plain
     * DatePickerDialog at the same default. Both report through updateDate.
     */
    private void showTimePicker(final boolean hasTimePart, final Calendar defaultCalendar) {
        if (hasTimePart) {
            mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    updateDate(date);
                }
            }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN_WEEK)
                    .setCancelText(getString(R.string.predl_button_no))
                    .setSubmitText(getString(R.string.predl_button_yes))
                    .setTitleText(getString(R.string.select_time))
                    .setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTimePicker(false, defaultCalendar);
                            mTimePicker.dismiss();
                        }
                    })
                    .setOutSideCancelable(true)
                    .isCenterLabel(false)
                    .setTitleColor(0xff333333)
                    .setSubmitColor(0xff1298b4)
                    .setCancelColor(0xff3ec7e4)
                    .setTitleBgColor(0xff3ec7e4)
                    .setBgColor(0xfff1f1f1)
                    .setDividerColor(0xffffffff)
                    .setDate(defaultCalendar)
                    .setLabel(false)
                    .build();
            mTimePicker.show();
        } else {
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Building from day 1 and clamping keeps the day inside the month; 31 in a
                    // 30-day month becomes 30. The time of day is midnight, so a date-only pick
                    // stores 00:00.
                    GregorianCalendar calendar = new GregorianCalendar(year, month, 1);
                    int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    dayOfMonth = (dayOfMonth > maxDay) ? maxDay : dayOfMonth;
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    java.util.Date date = calendar.getTime();
                    updateDate(date);
                }
            };
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, listener ,
                    defaultCalendar.get(Calendar.YEAR),
                    defaultCalendar.get(Calendar.MONTH),
                    defaultCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        }
    }

    /**
     * Uploads only the first pair whose key starts with "local", named key + "-" + suffix, so base
     * "abc" gives "abc-0", then "abc-1". On success that pair keeps its index and path but takes
     * the object key, and the next suffix is read back from that key. Uploads continue until none
     * is local or the suffix reaches MAX_PHOTO_NUM, then the record is saved. A failed upload also
     * saves, leaving that image out.
     */
    private void startUploadRecursion(String key, int suffix) {
        if (mSelectImagePathAL == null || mSelectImagePathAL.size() == 0) return;

        for (Pair<String, String> elem : mSelectImagePathAL) {
            if (!elem.first.startsWith("local")) continue;

            String filePathToBeUpload = elem.second;
            String compressedFilePath = null;
            // Unless originals were chosen, a file over 1 MiB is compressed to JPEG at quality 70.
            // The copy is uploaded and deleted after success, and the source file stays as it was.
            if (!mIsOrgImage) {
                File fileToUpload = new File(filePathToBeUpload);
                if (fileToUpload.exists() && fileToUpload.length() > THRESHOLD_COMPRESS_PIC_SIZE) {
                    compressedFilePath = BaseTools.compress(filePathToBeUpload, Bitmap.CompressFormat.JPEG, 70);
                }
            }
            final String finalCompressedFilePath = compressedFilePath;

            mUploadProgressBar.setVisibility(View.VISIBLE);

            String uploadName = key + "-" + suffix;
            String resultPath = !BaseTools.isEmpty(compressedFilePath) ? compressedFilePath : elem.second;
            mOssService.asyncPutImage(uploadName, resultPath, new OssService.OssUploadListener() {
                @Override
                public void onOssUploadSuccess(String objectKey, String url) {
                    Log.d("acct", "onOssUploadSuccess: " + objectKey);
                    // Found by its local path, which remains the location so the cell can keep
                    // showing the file.
                    int idx = findIdxByPath(mSelectImagePathAL, filePathToBeUpload);
                    if (idx >= 0) {
                        mSelectImagePathAL.remove(idx);
                        mSelectImagePathAL.add(idx, new Pair<>(objectKey, filePathToBeUpload));
                    }

                    if (!BaseTools.isEmpty(finalCompressedFilePath)) {
                        new File(finalCompressedFilePath).delete();
                    }

                    // 递归下一个
                    if (needUploadImage(mSelectImagePathAL) && suffix < MAX_PHOTO_NUM) {
                        int next = objectKey.lastIndexOf("-");
                        if (next > 0) {
                            String finalKey = objectKey.substring(0, next);
                            startUploadRecursion(finalKey, Integer.valueOf(objectKey.substring(next + 1)) + 1);
                        }
                    } else {
                        // 全部上传完成之后进行相关处理
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUploadProgressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                        if (mWaitingDlg != null) mWaitingDlg.dismissAllowingStateLoss();

                        DayBookEntity dayBookEntity = checkInputAndReturnValue();
                        saveData(dayBookEntity);
                    }
                }

                @Override
                public void onOssUploadFailure(String objectKey, Exception exception) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUploadProgressBar.setVisibility(View.INVISIBLE);
                            BaseTools.showMyToast(WriteAtv.this, getString(R.string.image_upload_fail_msg));
                        }
                    });

                    if (mWaitingDlg != null) mWaitingDlg.dismissAllowingStateLoss();

                    exception.printStackTrace();

                    DayBookEntity dayBookEntity = checkInputAndReturnValue();
                    saveData(dayBookEntity);
                }

                @Override
                public void onOssUploadProgress(long currentSize, long totalSize) {
                    // Percent clamped to 0..100; 512 of 2048 bytes gives 25.
                    int progressInt = (int)(100 * currentSize / totalSize);
                    progressInt = (progressInt > 100) ? 100 : progressInt;
                    progressInt = (progressInt < 0) ? 0 : progressInt;
                    mUploadProgressBar.setProgress(progressInt);
                }
            });
            break;
        }
    }

    /**
     * Shows the picked date and warns right away, since this field does not lose focus during a
     * pick.
     */
    private void updateDate(java.util.Date date) {
        setDateEditText(BaseTools.dateToyyyyMMddHHmm(date));
        checkInputDate();
    }

    /**
     * Returns null after a toast when the amount text is empty, no category is selected, or the
     * date is malformed. It also rejects a missing local photo file and, when uploading originals,
     * a file above MAX_SIZE_UPLOAD_FILE. A zero amount only warns. Images stay unset for saveData.
     * The upload callbacks call it again, so the saved entity reflects the form at that moment.
     */
    public DayBookEntity checkInputAndReturnValue() {
        DayBookEntity dayBookEntity = new DayBookEntity();

        int type = expenseRBtn.isChecked() ? -1 : 1;
        dayBookEntity.setType(type);

        if (BaseTools.isEmpty(amountET.getText().toString().replace(",", ""))) {
            BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.amount_empty_warning));
            return null;
        }
        double amount = getAmountFromInput();
        if (amount == 0) {
            BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.amount_zero_warning));
        }
        dayBookEntity.setAmount(amount);

        String category = (String)categorySpinner.getSelectedItem();
        if (BaseTools.isEmpty(category)) {
            BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.note_empty_warning));
            return null;
        }
        dayBookEntity.setCategory(category);

        String dateStr = dateET.getText().toString();
        if (dateStr.length() == 0 || !BaseTools.isCorrectYMDHHMMFormat(dateStr)) {
            BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.wrong_date_time_format));
            return null;
        }
        dayBookEntity.setHappenDate(BaseTools.stringyyyyMMddHHmmToDate(dateET.getText().toString()));

        dayBookEntity.setNote(noteET.getText().toString());

        dayBookEntity.setBookId(mBookId);

        if (mSelectImagePathAL != null) {
            for (Pair<String, String> pair : mSelectImagePathAL) {
                if (URLUtil.isNetworkUrl(pair.second)) continue;
                File file = new File(pair.second);
                if (!file.exists()) {
                    BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.file_not_exit));
                    return null;
                }
                if (file.length() > MAX_SIZE_UPLOAD_FILE && mIsOrgImage) {
                    BaseTools.showMyToast(this, Gravity.CENTER
                            , String.format(getString(R.string.very_large_image_msg), BaseTools.formatFileSize(MAX_SIZE_UPLOAD_FILE)));
                    return null;
                }
            }
        }

        return dayBookEntity;
    }

    /**
     * Readies the form for another entry after a new record is saved: amount, note and photos are
     * cleared. Type, category and date are kept.
     */
    public void clearField() {
        amountET.setText("");
        amountET.selectAll();

        noteET.setText("");

        initPhotoLayout();
        if (mSelectImagePathAL != null) {
            mSelectImagePathAL.clear();
        }
    }

    /**
     * The same drawable serves both states; any other position gets null.
     */
    @Override
    public Drawable getDrawableNormal(String position) {
        return TAG_FLOAT_AD1.equals(position) ? mFloatAdDrawable : null;
    }

    @Override
    public Drawable getDrawablePressed(String position) {
        return TAG_FLOAT_AD1.equals(position) ? mFloatAdDrawable : null;
    }

    /**
     * Returns the saved position for the ad tag, else x as the window width and y as 0. Unknown
     * tags give (0, 0).
     */
    public int[] getPosition(String position) {
        int[] xy = new int[2];
        int x = 0, y = 0;
        if (TAG_FLOAT_AD1.equals(position)) {
            int[] originPosition = PreferenceAccessTools.getFloatAdPosition(this, TAG_FLOAT_AD1);
            if (originPosition == null) {
                x = BaseTools.getWindowWidth(this);
                y = 0;
            } else {
                x = originPosition[0];
                y = originPosition[1];
            }
        }
        xy[0] = x;
        xy[1] = y;

        return xy;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_MAG_CATEGORY) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        activityResultMagCategory(data);
                    }
                };
                // The category refresh is posted to mlayout0 with a 500 ms delay.
                mlayout0.postDelayed(runnable, 500);
            } else if (requestCode == REQUEST_CODE_PHOTO_PICKER) {
                if (mSelectImagePathAL == null) {
                    mSelectImagePathAL = new ArrayList<>();
                }
                handlePhotoPickerResult(data);
                refreshPhoto(allPathArrayList(mSelectImagePathAL));
            } else if (requestCode == REQUEST_CODE_PHOTO_BROWSER) {
                // The browser returns the edited list, and the pairs are rebuilt from it. Network
                // locations recover their key by reverse lookup in the URL cache, and local ones
                // are renumbered. So [url1, p1, p2] gives (key of url1, url1), ("local-0", p1),
                // ("local-1", p2). The original flag keeps its value if the extra is absent.
                ArrayList<String> tempImgPathAL = data.getStringArrayListExtra("image_paths");
                mIsOrgImage = (boolean)data.getBooleanExtra("is_org_img", mIsOrgImage);
                mSelectImagePathAL.clear();
                int localImageCount = 0;
                for (String imgPath : tempImgPathAL) {
                    if (URLUtil.isNetworkUrl(imgPath)) {
                        mSelectImagePathAL.add(new Pair<>(BaseTools.getKeyByValue(mImageKeyUrlCache, imgPath), imgPath));
                    } else {
                        mSelectImagePathAL.add(new Pair<>("local-" + localImageCount++, imgPath));
                    }
                }

                refreshPhoto(allPathArrayList(mSelectImagePathAL));
            } else if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
                if (mSelectImagePathAL == null) {
                    mSelectImagePathAL = new ArrayList<>();
                }
                // "select_result" replaces the local entries. The original flag becomes false when
                // the extra is missing.
                ArrayList<String> tempImgPathAL = data.getStringArrayListExtra("select_result");
                addLocalFiles(mSelectImagePathAL, tempImgPathAL);
                mIsOrgImage = (boolean)data.getBooleanExtra("is_original_image", false);
                refreshPhoto(allPathArrayList(mSelectImagePathAL));
            }
        }
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    /**
     * A zero result leaves the field unchanged; otherwise the formatted value goes in with the
     * caret at the end.
     */
    @Override
    public void onCalculateResult(double result) {
        if (result != 0) {
            amountET.setText(BaseTools.formatAmount(result, PreferenceAccessTools.isThousandsSep(this)));
            amountET.setSelection(amountET.length());
        }
    }

    /**
     * The book id is read first because setWriteView reads per-book preferences. The observers
     * come after setWriteView since they use typeRadioGroup and the spinner. Each category
     * observer refreshes the spinner only when its type is checked; the other list just waits for
     * a switch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBookId = PreferenceAccessTools.getPreferredBookId(this);
        final DaApplication applicationHelper = (DaApplication)getApplication();
        // The OSS client is made here, before setWriteView, because opening an entry with photos
        // presigns its keys at once; making it does no network work.
        mOssService = OssService.initOSS(WriteAtv.this);

        setWriteView();

        mCategoryViewModel = new ViewModelProvider(this,
                new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(StatisticsViewModel.class);
        mCategoryViewModel.queryRange(mBookId, 1).observe(this, new Observer<List<CategoryEntity>>(){
            @Override
            public void onChanged(final List<CategoryEntity> categoryEntities) {
                mInCategory.clear();
                if (categoryEntities != null) {
                    for (CategoryEntity entry : categoryEntities) {
                        mInCategory.add(entry.getName());
                    }
                    if (typeRadioGroup.getCheckedRadioButtonId() == R.id.income_btn) {
                        String happenedCategory = (mInitValues == null) ? null : mInitValues.getAsString("category");
                        updateCategoryAndAdapter(1, happenedCategory);
                    }
                }
            }
        });
        mCategoryViewModel.queryRange(mBookId, -1).observe(this, new Observer<List<CategoryEntity>>(){
            @Override
            public void onChanged(final List<CategoryEntity> categoryEntities) {
                mOutCategory.clear();
                if (categoryEntities != null) {
                    for (CategoryEntity entry : categoryEntities) {
                        mOutCategory.add(entry.getName());
                    }
                    if (typeRadioGroup.getCheckedRadioButtonId() == R.id.expense_btn) {
                        String happenedCategory = (mInitValues == null) ? null : mInitValues.getAsString("category");
                        updateCategoryAndAdapter(-1, happenedCategory);
                    }
                }
            }
        });
        // Each change replaces the notes and installs a new suggestion adapter; an empty result
        // keeps the previous adapter.
        applicationHelper.getRepository().loadAllNotes().observe(this, new Observer<List<String>>(){
            @Override
            public void onChanged(List<String> noteInHistory) {
                mAllNotes.clear();
                if (noteInHistory != null) {
                    mAllNotes.addAll(noteInHistory);
                    ArrayAdapter<String> adapter = getHistoryInputNote();
                    if (adapter != null) {
                        noteET.setAdapter(adapter);
                    }
                }
            }
        });

        PushAgent.getInstance(this).onAppStart();
        mDeltaRec = new DeltaDataRecorder(applicationHelper);
    }

    @Override
    public void onDestroy() {
        // Releases the banner built in setWriteView, which exists only for users without the PURE
        // privilege.
        if (mAdTools != null) {
            mAdTools.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            removeFloatAdView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Only the album code is handled. A denial shows a toast and then opens the app's settings
     * screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_STORAGE_PERMISSIONS_ALBUM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    BaseTools.showMyToast(WriteAtv.this, getString(R.string.image_save_storage_denied));
                    getAppDetailSettingIntent();
                }
                break;
        }
    }

    /**
     * The ad is posted to mlayout0 so it is created on the main thread after onResume returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mlayout0 != null) {
            if (!PreferenceBusinessTool.isUserLogin(this) || !PreferenceBusinessTool.userHasValidPrivilege(this, "PURE")) {
                mlayout0.post(new Runnable() {
                    @Override
                    public void run() {
                        createFloatAdView();
                    }
                });
            }
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Persists the dragged position only for the known ad tag; getPosition reads it back.
     */
    @Override
    public void savePosition(String position, int x, int y) {
        if (TAG_FLOAT_AD1.equals(position)) {
            PreferenceAccessTools.setFloatAdPosition(this, position, x, y);
        }
    }

    /**
     * Writes on the disk executor and records the change for sync through DeltaDataRecorder. A new
     * record is inserted with its generated key; an opened one is updated by its "id". A new
     * record also earns task_account points when the condition is met and clears the form. The
     * entity is already built, so clearing the form does not alter what is written.
     */
    public void saveToDB(DayBookEntity dayBookEntity) {
        if (dayBookEntity == null) return;

        final DaApplication daApplication = (DaApplication)getApplication();
        if (mInitValues == null) {
            daApplication.getAppExecutors().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    long key = daApplication.getRepository().insertDayBook(dayBookEntity);
                    mDeltaRec.addOperation("insert", "daybook"
                            , key, dayBookEntity.toJson().toString());
                }
            });

            if (PointsManager.metCondition(this, "task_account")) {
                PointsManager.addPoint(this, "task_account");
            }

            daApplication.getAppExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    BaseTools.showMyToast(WriteAtv.this, Gravity.BOTTOM, getString(R.string.write_success_msg));
                    clearField();
                }
            });
        } else {
            int id = mInitValues.getAsInteger("id");
            dayBookEntity.setId(id);
            daApplication.getAppExecutors().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    daApplication.getRepository().updateDayBook(dayBookEntity);
                    mDeltaRec.addOperation("update", "daybook"
                            , id, dayBookEntity.toJson().toString());
                }
            });
            daApplication.getAppExecutors().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    BaseTools.showMyToast(WriteAtv.this, Gravity.BOTTOM, getString(R.string.modify_successs_msg));
                }
            });
        }
    }

    /**
     * Suggests notes that contain the typed text anywhere, ignoring case, instead of
     * ArrayAdapter's prefix matching. mOriginalData is a separate copy because publishResults
     * clears and refills the adapter's own item list.
     */
    public class FuzzyMatchArrayAdapter extends ArrayAdapter<String> {
        private List<String> mOriginalData;
        private List<String> mFilteredData;

        public FuzzyMatchArrayAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            mOriginalData = new ArrayList<>(objects);
            mFilteredData = new ArrayList<>(objects);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<String> filteredList = new ArrayList<>();

                    if (constraint == null || constraint.length() == 0) {
                        // 如果输入为空，显示所有数据
                        filteredList.addAll(mOriginalData);
                    } else {
                        // 模糊匹配逻辑
                        String filterPattern = constraint.toString().toLowerCase();
                        for (String item : mOriginalData) {
                            // "bus" matches both "Airport Bus" and "bus fare".
                            if (item != null && item.toLowerCase().contains(filterPattern)) {
                                filteredList.add(item);
                            }
                        }
                    }

                    results.values = filteredList;
                    results.count = filteredList.size();
                    return results;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // The filtered list replaces the shown items; empty input restores every note.
                    mFilteredData = (List<String>) results.values;
                    clear();
                    if (mFilteredData != null) {
                        addAll(mFilteredData);
                    }
                    notifyDataSetChanged();
                }
            };
        }
    }
}
