/*
 * Home screen activity that builds a title menu, login area, four-entry grid and optional ad
 * banner, then runs the startup sequence: the privacy agreement on first launch, otherwise an
 * update check, a background password read plus optional auto backup, an unlock prompt by
 * fingerprint or password, and a privilege-expiry notice. Repository LiveData keeps mPassword,
 * mSetting and mAccountBooks current, and the grid's account book label follows the preferred
 * book. Backup, restore, CSV export and import and Excel export start from a dialog or a system
 * document picker, run on the disk I/O executor and report back on the main thread by toast.
 * Results from other screens come back through onActivityResult, keyed by the request codes below.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppConstants;
import app.core.DataRepository;
import app.update.UpdateChecker;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.entity.Privilege;
import com.cysavel.zsp.DailyAccounting.persistence.DADatabase;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.PasswordEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;
import com.cysavel.zsp.DailyAccounting.report.ReportAtv;
import com.cysavel.zsp.DailyAccounting.titlemenu.TitlePopup;
import com.cysavel.zsp.DailyAccounting.ui.custom.AboutDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.FingerprintAuthenticationDialogFragment;
import com.cysavel.zsp.DailyAccounting.ui.custom.FolderPicker;
import com.cysavel.zsp.DailyAccounting.ui.custom.FolderPickerDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.MyAlertOneBtnDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.NewPasswdInputDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.OldPasswdInputDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.PasswdInputDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.PrivacyAgreementDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.PrivilegeExpiryDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.SetMonthDialog;
import com.cysavel.zsp.DailyAccounting.user.UserCenterAtv;
import com.cysavel.zsp.DailyAccounting.user.UserLoginAtv;
import com.cysavel.zsp.DailyAccounting.utils.AdTools;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页：标题栏(菜单)、登录区、功能入口宫格、广告位；启动时隐私协议、密码/指纹验证、特权到期提示
 */
public class OverViewAtv extends AppCompatActivity {

    /**
     * Matched in onActivityResult: REQUEST_BACKUP_DIR returns a directory tree URI for auto
     * backup, REQUEST_EXCEL_EXPORT a document to write, REQUEST_ACCOUNT_BOOK the edited book list.
     */
    private static final int REQUEST_ACCOUNT_BOOK = 21;
    private static final int REQUEST_EXCEL_EXPORT = 22;
    private static final int REQUEST_BACKUP_DIR = 24;

    /**
     * Label array handed to the grid adapter; entry 3 is rewritten by showAccountBooks to show the
     * current book name.
     */
    private String[] mGridTexts;
    private TextIconListAdapter mGridAdapter;

    private DaApplication mApplication;
    private PasswordEntity mPassword;
    private SettingEntity mSetting;
    private List<AccountBookEntity> mAccountBooks = new ArrayList<>();
    private TitlePopup mTitlePopup;
    private AdTools mAdTools;
    private BiometricPrompt mBiometricPrompt;
    private FingerprintAuthenticationDialogFragment mFingerprintDlg;
    /**
     * Arguments of launchExcelExportSAF kept across the document picker round trip and read back
     * by exportExcelToUri.
     */
    private String mExcelBookSelect;
    private int mExcelTryNum;

    //登录、退出广播，刷新登录区
    private final BroadcastReceiver mUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshLoginArea();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overview_atv);
        mApplication = (DaApplication) getApplication();

        mTitlePopup = new TitlePopup(this);
        findViewById(R.id.overview_title_menu_btn).setOnClickListener(v -> mTitlePopup.show(v));
        findViewById(R.id.overview_title_close_btn).setOnClickListener(v -> finish());
        refreshLoginArea();
        findViewById(R.id.overview_login_layout).setOnClickListener(v -> startActivity(new Intent(this,
                PreferenceBusinessTool.isUserLogin(this) ? UserCenterAtv.class : UserLoginAtv.class)));
        initGridView();
        // 未开通去广告特权时显示首页广告位
        if (!PreferenceBusinessTool.isUserLogin(this) || !PreferenceBusinessTool.userHasValidPrivilege(this, "PURE")) {
            int width = BaseTools.getWindowWidth(this);
            // Banner height is width / 6.4, rounded: a 1080-pixel-wide window gives 168.75, so
            // 169.
            mAdTools = new AdTools(this, (ViewGroup) findViewById(R.id.overview_adview),
                    new FrameLayout.LayoutParams(width, Math.round(width / 6.4F)), "place1");
        }

        IntentFilter filter = new IntentFilter(AppConstants.userLoginAction);
        filter.addAction(AppConstants.userLogoutAction);
        LocalBroadcastManager.getInstance(this).registerReceiver(mUserReceiver, filter);

        DataRepository repository = mApplication.getRepository();
        // Only the first row is used, or null when the list is null or empty.
        repository.password.observe(this, list -> mPassword = list == null || list.isEmpty() ? null : list.get(0));
        repository.observeSettings().observe(this, list -> mSetting = list == null || list.isEmpty() ? null : list.get(0));
        // Each change to the books refreshes the grid label against the stored preferred book id.
        repository.observeAccountBooks().observe(this, books -> showAccountBooks(books, PreferenceAccessTools.getPreferredBookId(this)));

        mBiometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The dialog is only told about errors while its view exists, that is while it is
                // still showing.
                if (mFingerprintDlg != null && mFingerprintDlg.getView() != null) {
                    mFingerprintDlg.notifyAuthFail(errorCode);
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The action code saved by authFingerprint decides what follows: 1001 (startup
                // unlock) only closes the dialog, 1002 opens the new-password dialog.
                int action = mFingerprintDlg.getArguments().getInt("action_after_auth");
                mFingerprintDlg.dismiss();
                if (action == 1002) {
                    showDlgFragment(2);
                }
            }
        });

        // 首次启动先同意隐私协议
        if (PreferenceAccessTools.isFirstOpenAppFlag(this)) {
            // startUp is deferred until the agreement is accepted; actionAfterPrivacyAgree runs it
            // afterwards.
            new PrivacyAgreementDialog().show(getSupportFragmentManager(), "PrivacyAgreementDialog");
        } else {
            startUp();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads login state when the activity is brought back with a new intent.
        refreshLoginArea();
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserReceiver);
        if (mAdTools != null) {
            mAdTools.destroy();
        }
        super.onDestroy();
    }

    /**
     * 启动流程：已设密码时先验证(指纹或密码)，再提示即将到期的特权
     */
    private void startUp() {
        // 检查新版本（跳过用户忽略的版本），只在有新版本时弹出更新对话框
        UpdateChecker.setListener((code, updateInfo) -> {
            if (code == 1) UpdateChecker.showUpdateDialog(this, updateInfo);
        });
        UpdateChecker.checkForUpdateRespectingIgnore(this);
        // The password row is read and the auto backup runs on the disk thread; only the UI
        // follow-up is posted back to the main thread.
        mApplication.getAppExecutors().diskIO().execute(() -> {
            PasswordEntity password = mApplication.getRepository().getPassword();
            autoBackup(mApplication.getRepository().getSetting());
            mApplication.getAppExecutors().mainThread().execute(() -> {
                mPassword = password;
                if (password != null && !BaseTools.isEmpty(password.getPasswordText())) {
                    // Password type 1 unlocks by fingerprint, any other type by the typed-password
                    // dialog (19); an empty password text means no lock at all.
                    if (password.getPasswordType() == 1) {
                        authFingerprint(1001);
                    } else {
                        showDlgFragment(19);
                    }
                }
                // Runs whether or not an unlock dialog was just shown, so both may be on screen
                // together.
                showPrivilegeExpiry();
            });
        });
    }

    private void showPrivilegeExpiry() {
        // A set flag means the user turned off expiry warnings.
        if (PreferenceAccessTools.getPrivilegeExpiryNotWarningFlag(this)) {
            return;
        }
        for (Privilege privilege : PreferenceBusinessTool.getUserAllPrivileges(this)) {
            // Only the first privilege that wants a warning gets a dialog.
            if (privilege.isShowExpiryWarning()) {
                PrivilegeExpiryDialog dlg = new PrivilegeExpiryDialog();
                Bundle args = new Bundle();
                args.putSerializable("privilege", privilege);
                dlg.setArguments(args);
                dlg.show(getSupportFragmentManager(), "PrivilegeExpiryDialog");
                return;
            }
        }
    }

    private void refreshLoginArea() {
        TextView loginTv = findViewById(R.id.overview_userlogin_textview);
        if (PreferenceBusinessTool.isUserLogin(this)) {
            String name = PreferenceAccessTools.getNickName(this);
            // Shows the nickname, falling back to the email when the nickname is empty.
            loginTv.setText(BaseTools.isEmpty(name) ? PreferenceAccessTools.getEmail(this) : name);
        } else {
            loginTv.setText(R.string.text_userlogin);
        }
    }

    /**
     * 宫格入口：记一笔、明细、报表、账本(显示当前账本名)
     */
    private void initGridView() {
        mGridTexts = new String[]{getString(R.string.btn_text_write), getString(R.string.btn_text_detail),
                getString(R.string.btn_text_report), getString(R.string.text_current_accountbook)};
        Drawable[] icons = {getDrawable(R.drawable.grid_write), getDrawable(R.drawable.grid_detail),
                getDrawable(R.drawable.grid_report), getDrawable(R.drawable.grid_accountbook)};
        mGridAdapter = new TextIconListAdapter(this, mGridTexts, icons);
        GridView gridView = findViewById(R.id.overview_GridView);
        gridView.setAdapter(mGridAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions 0 to 2 index the class array below (write, detail, report); position 3
            // opens the account book screen for a result.
            if (position < 3) {
                startActivity(new Intent(this, new Class<?>[]{WriteAtv.class, DetailAtv.class, ReportAtv.class}[position]));
            } else {
                Intent intent = new Intent(this, AccountBookAtv.class);
                intent.putExtra("curr_book_id", PreferenceAccessTools.getPreferredBookId(this));
                startActivityForResult(intent, REQUEST_ACCOUNT_BOOK);
            }
        });
    }

    /**
     * 账本变化：宫格上的账本入口显示当前账本名
     */
    private void showAccountBooks(List<AccountBookEntity> books, int currId) {
        // Copies the list so later changes to the caller's list do not affect the book count.
        mAccountBooks = books == null ? new ArrayList<>() : new ArrayList<>(books);
        mGridTexts[3] = getString(R.string.text_current_accountbook);
        for (AccountBookEntity book : mAccountBooks) {
            // With no match, e.g. currId -1, the label stays the plain text; with book 3 named
            // "Travel" and currId 3 it becomes the label, a newline, then "Travel".
            if (book.getId() == currId) {
                mGridTexts[3] = getString(R.string.text_current_accountbook) + "\n" + book.getName();
            }
        }
        mGridAdapter.notifyDataSetChanged();
    }

    public PasswordEntity getPassword() {
        return mPassword;
    }

    public SettingEntity getSetting() {
        return mSetting;
    }

    public boolean isAutoBackup() {
        // False until the settings observer has delivered a row.
        return mSetting != null && mSetting.getAutoBackup() == 1;
    }

    public int getAccountBookCount() {
        return mAccountBooks.size();
    }

    /**
     * 同意隐私协议后：记录标识，初始化统计SDK，继续启动流程
     */
    public void actionAfterPrivacyAgree() {
        // Cleared first so the agreement is not shown on the next launch.
        PreferenceAccessTools.setFirstOpenAppFlag(this, false);
        mApplication.initUmeng();
        startUp();
    }

    /**
     * 指纹验证：1001 启动时解锁，1002 重设密码前验证
     */
    public void authFingerprint(int action) {
        mFingerprintDlg = new FingerprintAuthenticationDialogFragment();
        Bundle args = new Bundle();
        args.putInt("action_after_auth", action);
        mFingerprintDlg.setArguments(args);
        mFingerprintDlg.show(getSupportFragmentManager(), "FingerprintAuthenticationDialogFragment");
        mBiometricPrompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.text_fingerprint_dialog_title))
                .setNegativeButtonText(getString(android.R.string.cancel))
                .setAllowedAuthenticators(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build());
    }

    public void cancelFingerprintValidate() {
        mBiometricPrompt.cancelAuthentication();
    }

    /**
     * Maps a code to a dialog; unknown codes show nothing. Each dialog is tagged "dlg" plus its
     * code.
     */
    public void showDlgFragment(int which) {
        DialogFragment dlg;
        switch (which) {
            case 1:
                dlg = new OldPasswdInputDialog();
                break;
            case 2:
                dlg = new NewPasswdInputDialog();
                break;
            case 3:
                dlg = new SetMonthDialog();
                break;
            case 4: //备份数据库到所选目录
                // Folder mode, so getPath() returns the folder being shown; the callback casts the
                // dialog to FolderPicker to read it.
                dlg = new FolderPickerDialog(this, (d, w) -> backupDatabase(((FolderPicker) d).getPath()),
                        false, null, AppConstants.rootDir);
                break;
            case 5: //从所选备份文件恢复数据库
                // File mode with a ".db" suffix filter, so getPath() is null unless a backup file
                // was tapped; restoreDatabase handles the null.
                dlg = new FolderPickerDialog(this, (d, w) -> restoreDatabase(((FolderPicker) d).getPath()),
                        true, f -> f.getName().endsWith(".db"), AppConstants.rootDir);
                break;
            case 7: //导出CSV到所选目录
                dlg = new FolderPickerDialog(this, (d, w) -> exportCSV(((FolderPicker) d).getPath()),
                        false, null, AppConstants.rootDir);
                break;
            case 8: //从所选CSV文件导入
                // Same file mode for ".csv" files; confirmImportCSV handles a null path.
                dlg = new FolderPickerDialog(this, (d, w) -> confirmImportCSV(((FolderPicker) d).getPath()),
                        true, f -> f.getName().endsWith(".csv"), AppConstants.rootDir);
                break;
            case 11:
                dlg = new AboutDialog();
                break;
            case 17: //评分解锁千分位
                // Confirming opens the store page and clears the thousands-separator preference
                // flag.
                dlg = MyAlertOneBtnDialog.newInstance(getString(R.string.text_score_app), () -> {
                    BaseTools.goToMarket(OverViewAtv.this, getPackageName());
                    PreferenceAccessTools.setThousandsSep(OverViewAtv.this, false);
                });
                Bundle args = new Bundle();
                args.putString("msg", getString(R.string.text_score_unlock));
                dlg.setArguments(args);
                break;
            case 19:
                dlg = new PasswdInputDialog();
                break;
            default:
                return;
        }
        dlg.show(getSupportFragmentManager(), "dlg" + which);
    }

    public void showAlertDialog(int which) {
        // Code 10 is the only one handled.
        if (which == 10) {
            new AlertDialog.Builder(this).setTitle(R.string.no_sd_error)
                    .setMessage(R.string.msg_cannot_get_external_storage)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * 备份：先把WAL写回数据库文件，再复制数据库文件到所选目录
     */
    private void backupDatabase(String dir) {
        mApplication.getAppExecutors().diskIO().execute(() -> {
            boolean ok;
            try {
                // Checkpointing first writes pending WAL pages into the main database file, so the
                // copied file holds the latest data.
                mApplication.getRepository().walCheckpoint();
                // The name is DailyAccounting_ plus a separator-free timestamp, so repeated
                // backups do not overwrite each other.
                File target = new File(dir, "DailyAccounting_" + BaseTools.dateToYMDHMS_noSeperator(new Date()) + ".db");
                try (InputStream in = new FileInputStream(getDatabasePath("DailyAccounting.db"))) {
                    // copy() returns true or throws, so ok is false only when an exception was
                    // caught.
                    ok = copy(in, new FileOutputStream(target));
                }
            } catch (Exception e) {
                ok = false;
            }
            toastOnMain(ok ? R.string.msg_data_backup_success : R.string.fail_retry);
        });
    }

    /**
     * 自动备份：开启且已选目录时，每次启动把数据库复制到所选目录下的DailyAccounting子目录
     */
    private void autoBackup(SettingEntity setting) {
        // The URI is saved in onActivityResult after the user picks a directory; without it, with
        // auto backup off or with no settings row, nothing is written.
        String uriStr = getSharedPreferences(TitlePopup.AUTO_BACKUP_PREFS_NAME, MODE_PRIVATE).getString(TitlePopup.KEY_AUTO_BACKUP_DIR_URI, null);
        if (setting == null || setting.getAutoBackup() != 1 || uriStr == null) {
            return;
        }
        try {
            DocumentFile dir = DocumentFile.fromTreeUri(this, Uri.parse(uriStr));
            // If the picked directory is itself named DailyAccounting it is used directly,
            // otherwise a DailyAccounting subfolder is found or created.
            if (!"DailyAccounting".equals(dir.getName())) {
                DocumentFile sub = dir.findFile("DailyAccounting");
                dir = sub != null ? sub : dir.createDirectory("DailyAccounting");
            }
            // One fixed file name, so each run overwrites the previous automatic backup; mode "wt"
            // truncates it before writing.
            DocumentFile file = dir.findFile("DailyAccounting_auto.db");
            file = file != null ? file : dir.createFile("application/octet-stream", "DailyAccounting_auto.db");
            mApplication.getRepository().walCheckpoint();
            try (InputStream in = new FileInputStream(getDatabasePath("DailyAccounting.db"))) {
                copy(in, getContentResolver().openOutputStream(file.getUri(), "wt"));
            }
        } catch (Exception e) {
            // This runs at startup on the disk thread, so failures are only logged, not shown.
            Log.e("OverViewAtv", "auto backup failed: " + e.getMessage());
        }
    }

    /**
     * 恢复：读出备份库中的账本、类别、流水，替换当前数据
     */
    private void restoreDatabase(String path) {
        if (path == null) {
            BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.msg_not_select_databackup_file));
            return;
        }
        mApplication.getAppExecutors().diskIO().execute(() -> {
            boolean ok;
            DADatabase backupDb = null;
            try {
                // The backup file is opened as a Room database at its own path, separate from the
                // live database.
                backupDb = androidx.room.Room.databaseBuilder(this, DADatabase.class, path).build();
                DataRepository backup = new DataRepository(backupDb);
                List<AccountBookEntity> books = backup.getAllAccountBooks();
                List categories = backup.getCategories();
                List<DayBookEntity> dayBooks = backup.getAllDayBooks();
                // Books, categories and day books from the backup replace the live data in a
                // single repository call.
                mApplication.getRepository().replaceAllData(books, categories, dayBooks);
                ok = true;
            } catch (Exception e) {
                ok = false;
            } finally {
                // The backup database is closed whether reading succeeded or not.
                if (backupDb != null) {
                    backupDb.close();
                }
            }
            toastOnMain(ok ? R.string.msg_data_restore_success : R.string.fail_retry);
        });
    }

    /**
     * 导出全部流水为CSV：日期,类型,类别,金额,备注
     */
    private void exportCSV(String dir) {
        mApplication.getAppExecutors().diskIO().execute(() -> {
            boolean ok;
            // Rows carry no header; the column order matches what importCSV reads, so an exported
            // file can be imported again.
            File target = new File(dir, "DailyAccounting_" + BaseTools.dateToYMDHMS_noSeperator(new Date()) + ".csv");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(target), StandardCharsets.UTF_8)) {
                for (DayBookEntity d : mApplication.getRepository().getAllDayBooks()) {
                    // Type and amount are written unquoted as numbers; text fields go through
                    // csvField.
                    writer.write(csvField(BaseTools.dateToString(d.getHappenDate())) + "," + d.getType() + ","
                            + csvField(d.getCategory()) + "," + d.getAmount() + "," + csvField(d.getNote()) + "\n");
                }
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            toastOnMain(ok ? R.string.msg_export_csv_success : R.string.msg_export_csv_fail);
        });
    }

    private static String csvField(String s) {
        // Wraps each value in quotes and doubles inner quotes: He said "hi" becomes "He said
        // ""hi""", and null becomes "".
        return "\"" + (s == null ? "" : s.replace("\"", "\"\"")) + "\"";
    }

    private void confirmImportCSV(String path) {
        if (path == null) {
            BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.msg_not_select_CSV_file));
            return;
        }
        // Import only starts after the user confirms.
        new AlertDialog.Builder(this).setMessage(R.string.msg_import_csv_start_alert)
                .setPositiveButton(android.R.string.ok, (d, w) -> importCSV(path))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * 导入CSV到当前账本；任一行格式不对则整个文件不导入
     */
    private void importCSV(String path) {
        // The waiting dialog and the target book id are taken on the main thread before the
        // background work starts.
        DialogFragment waiting = BaseTools.showWaitingDialog(this, getString(R.string.text_csv_import_waiting), false);
        int bookId = PreferenceAccessTools.getPreferredBookId(this);
        mApplication.getAppExecutors().diskIO().execute(() -> {
            boolean ok;
            try (InputStream in = new FileInputStream(path)) {
                List<DayBookEntity> dayBooks = new ArrayList<>();
                // The whole file is decoded as UTF-8 in memory and parsed before anything is
                // inserted.
                for (List<String> row : parseCSV(new String(readAll(in), StandardCharsets.UTF_8))) {
                    DayBookEntity d = new DayBookEntity();
                    // A row with fewer than five fields, or a non-numeric type or amount, throws
                    // inside this loop; since insertion happens only after it, nothing from the
                    // file is stored.
                    d.setHappenDate(BaseTools.stringToDate(row.get(0)));
                    d.setType(Integer.parseInt(row.get(1)));
                    d.setCategory(row.get(2));
                    d.setAmount(Double.parseDouble(row.get(3)));
                    d.setNote(row.get(4));
                    d.setAccountBookId(bookId);
                    // Imported entries carry no images.
                    d.setImages("");
                    dayBooks.add(d);
                }
                mApplication.getRepository().insertDayBooks(dayBooks);
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            final boolean result = ok;
            mApplication.getAppExecutors().mainThread().execute(() -> {
                // dismissAllowingStateLoss avoids an exception if the activity state was already
                // saved while the import ran.
                waiting.dismissAllowingStateLoss();
                BaseTools.showMyToast(this, Gravity.CENTER, getString(result ? R.string.msg_import_csv_success : R.string.msg_import_csv_data_error));
            });
        });
    }

    /** 解析CSV文本：双引号包围的字段可含逗号、换行，"" 表示一个双引号 */
    private static List<List<String>> parseCSV(String text) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        // Single pass in which quoted tracks whether the cursor is inside a quoted field; e.g.
        // "a,b",1 followed by a newline yields one row ["a,b", "1"].
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                // Inside quotes a doubled quote emits one quote and skips the second; any other
                // quote toggles quoted mode.
                if (quoted && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append(c);
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (!quoted && (c == ',' || c == '\n')) {
                row.add(field.toString());
                field.setLength(0);
                if (c == '\n') {
                    rows.add(row);
                    row = new ArrayList<>();
                }
            } else if (quoted || c != '\r') {
                // Carriage returns outside quotes are dropped, so CRLF line endings parse like LF.
                field.append(c);
            }
        }
        // A last line without a trailing newline is still kept; after a trailing newline both are
        // empty, so no empty row is added.
        if (field.length() > 0 || !row.isEmpty()) {
            row.add(field.toString());
            rows.add(row);
        }
        return rows;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static boolean copy(InputStream in, OutputStream out) throws java.io.IOException {
        // Both streams are closed here, also on failure; the method returns true or throws.
        try (InputStream i = in; OutputStream o = out) {
            byte[] buf = new byte[8192];
            int n;
            // Ends at end of stream, when read returns -1.
            while ((n = i.read(buf)) > 0) {
                o.write(buf, 0, n);
            }
        }
        return true;
    }

    private void toastOnMain(int msgId) {
        // Posts to the main thread because callers run on the disk executor.
        mApplication.getAppExecutors().mainThread().execute(() ->
                BaseTools.showMyToast(this, Gravity.CENTER, getString(msgId)));
    }

    /**
     * 发送Excel：先让用户选保存位置，结果在onActivityResult里导出
     */
    public void launchExcelExportSAF(String bookSelect, int tryNum) {
        mExcelBookSelect = bookSelect;
        mExcelTryNum = tryNum;
        // Opens the system create-document picker; the chosen URI comes back to onActivityResult
        // as REQUEST_EXCEL_EXPORT.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/vnd.ms-excel");
        // Suggested name is the app name plus a timestamp and ".xls"; the user may change it.
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name) + BaseTools.dateToYMDHMS_noSeperator(new Date()) + ".xls");
        startActivityForResult(intent, REQUEST_EXCEL_EXPORT);
    }

    private void exportExcelToUri(Uri uri) {
        // Fields are copied to finals before switching threads. "current" exports only the
        // preferred book; any other value exports all day books.
        final boolean current = "current".equals(mExcelBookSelect);
        final int tryNum = mExcelTryNum;
        final int bookId = PreferenceAccessTools.getPreferredBookId(this);
        mApplication.getAppExecutors().diskIO().execute(() -> {
            DataRepository repository = mApplication.getRepository();
            ArrayList<ContentValues> values = new ArrayList<>();
            for (DayBookEntity entity : current ? repository.getDayBooksByAccountBook(bookId) : repository.getAllDayBooks()) {
                ContentValues cv = new ContentValues();
                cv.put("type", entity.getType());
                cv.put("category", entity.getCategory());
                cv.put("amount", entity.getAmount());
                cv.put("happen_date", BaseTools.dateToString(entity.getHappenDate()));
                cv.put("note", entity.getNote());
                values.add(cv);
            }
            boolean ok;
            try (OutputStream os = getContentResolver().openOutputStream(uri, "wt")) {
                ok = os != null && BaseTools.exportExcelToStream(mApplication, values, os);
            } catch (Exception e) {
                ok = false;
            }
            // On success the written document is copied into the cache under its display name, and
            // that copy is what gets shared.
            File cached = ok ? BaseTools.copyUriToCache(this, uri, BaseTools.getDisplayNameFromUri(this, uri)) : null;
            // A trial count of 0 or more is decremented whether or not the export succeeded, e.g.
            // 2 becomes 1; a negative count is left alone.
            if (tryNum >= 0) {
                PreferenceAccessTools.setExcelPrivilegeTrialNumber(this, tryNum - 1);
            }
            final boolean result = ok;
            mApplication.getAppExecutors().mainThread().execute(() -> {
                BaseTools.showMyToast(this, Gravity.CENTER, getString(result ? R.string.msg_export_excel_success : R.string.msg_export_excel_fail));
                if (cached != null) {
                    BaseTools.sendFile(this, cached);
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BACKUP_DIR) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                // Persisting the grant lets autoBackup write to the tree on later launches.
                getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getSharedPreferences(TitlePopup.AUTO_BACKUP_PREFS_NAME, MODE_PRIVATE).edit().putString(TitlePopup.KEY_AUTO_BACKUP_DIR_URI, uri.toString()).apply();
                mTitlePopup.refreshBackupDirDisplay();
                BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.msg_backup_dir_set));
            } else {
                // Cancelled or empty result: the title menu's auto-backup switch is turned back.
                mTitlePopup.revertAutoBackupFromActivity();
            }
        } else if (requestCode == REQUEST_EXCEL_EXPORT) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                exportExcelToUri(data.getData());
            }
        } else if (requestCode == REQUEST_ACCOUNT_BOOK && data != null) {
            AccountBookEntity[] books = (AccountBookEntity[]) data.getSerializableExtra("books");
            // If the account book screen returned no books the current list is kept; a missing id
            // defaults to -1, which leaves the plain label.
            showAccountBooks(books == null ? mAccountBooks : java.util.Arrays.asList(books), data.getIntExtra("curr_book_id", -1));
        }
    }
}
