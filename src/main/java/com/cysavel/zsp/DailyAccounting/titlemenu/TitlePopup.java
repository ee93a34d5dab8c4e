/*
 * Builds and shows a two-level drop-down menu placed under an anchor view of OverViewAtv, which
 * supplies the context and receives the dialogs, activity launches and exports the menu triggers.
 * The constructor inflates the layout and fills the first-level list; show() measures the anchor
 * and, when mIsDirty is set, rebuilds the first-level adapter before placing the window. Clicking
 * a first-level item that reports hasChild() makes showChildMenu refill mSecondLevelMenuItems,
 * install a fresh adapter and click listener on the second list, and reveal it; other entries hide
 * that list and act directly. Second-level actions either hand off to the activity or toggle a
 * setting in place, keeping the popup open for toggles. Auto-backup state is written to a
 * SettingEntity on a disk executor, while the chosen backup folder URI is read from a private
 * SharedPreferences file.
 */
package com.cysavel.zsp.DailyAccounting.titlemenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.entity.ExcelPrivilege;
import com.cysavel.zsp.DailyAccounting.entity.Privilege;
import com.cysavel.zsp.DailyAccounting.persistence.entity.PasswordEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;
import com.cysavel.zsp.DailyAccounting.user.privilege.PrivilegePurchaseAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.DBTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {

    /**
     * Owning activity; used as the context for views, resources and preferences and as the target
     * of the menu's actions.
     */
    private OverViewAtv mOverViewAtv;

    /**
     * Window width captured once at construction and used only for the horizontal offset in
     * show(); it is never recomputed afterwards.
     */
    private int mScreenWidth;

    /**
     * Pixel margin subtracted from the right side when the x position is computed in show().
     */
    private static final int LIST_PADDING = 10;

    private ListView mFirstLevelListView;
    private ListView mSecondLevelListView;

    /**
     * Anchor bounds on screen, reused by each show() call; only its bottom edge feeds the popup's
     * y position.
     */
    private Rect mRect = new Rect();

    private final int[] mLocation = new int[2];

    /**
     * Set whenever first-level items change or the activity asks for a refresh; show() checks it
     * and rebuilds the first-level adapter, which also clears the highlighted row.
     */
    private boolean mIsDirty;

    /**
     * Gravity passed to showAtLocation; 0 is the same value as Gravity.NO_GRAVITY.
     */
    private int popupGravity = 0;

    /**
     * Stays null until the first show() runs populateActions; the first-level click listener uses
     * it, and clicks can only arrive once the list is shown with this adapter.
     */
    private ListAdapter mFirstAdapter = null;

    private ArrayList<ActionItem> mFirstLevelMenuItems = new ArrayList<>();
    /**
     * Rebuilt from scratch by showChildMenu on every submenu open, and edited in place when the
     * backup folder row is added or removed.
     */
    private ArrayList<ActionItem> mSecondLevelMenuItems = new ArrayList<>();

    public TitlePopup(OverViewAtv overViewAtv) {
        this(overViewAtv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The popup is focusable and outside-touchable so Back or a tap outside closes it; the
     * transparent ColorDrawable gives the window a background without painting over the inflated
     * layout.
     */
    public TitlePopup(OverViewAtv overViewAtv, int width, int height) {

        this.mOverViewAtv = overViewAtv;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        mScreenWidth = BaseTools.getWindowWidth(mOverViewAtv);

        setWidth(width);
        setHeight(height);

        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Inflating with a null root means the layout root's own layout params are not applied;
        // the size comes from setWidth and setHeight above.
        setContentView(LayoutInflater.from(mOverViewAtv).inflate(R.layout.popup_list_title, null));

        initUI();

    }

    /**
     * Adds the five fixed first-level entries and wires their click handling; since each add sets
     * mIsDirty, the first show() will build the adapter.
     */
    private void initUI() {

        mFirstLevelListView = (ListView) getContentView().findViewById(R.id.first_level_menu);

        addFirstLevelAction(new ActionItem(mOverViewAtv, R.string.first_level_menu_data, true));
        addFirstLevelAction(new ActionItem(mOverViewAtv, R.string.first_level_menu_backup, true));
        addFirstLevelAction(new ActionItem(mOverViewAtv, R.string.first_level_menu_setting, true));
        addFirstLevelAction(new ActionItem(mOverViewAtv, R.string.first_level_menu_help));
        addFirstLevelAction(new ActionItem(mOverViewAtv, R.string.first_level_menu_about));

        mFirstLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlight the tapped row; notifyDataSetInvalidated forces the visible rows to
                // rebind so the previous highlight is cleared too.
                getFirstAdapter().setSelectedPosition(position);
                getFirstAdapter().notifyDataSetInvalidated();

                ActionItem item = getFirstLevelMenuItems().get(position);
                // Entries with children open the second list and stop here, so the title checks
                // below run only for leaf entries.
                if (item.hasChild()) {
                    invokeShowChildMenu(item);
                    return;
                }
                // A leaf entry hides any submenu left open by an earlier tap.
                if (getSecondLevelListView() != null) {
                    getSecondLevelListView().setVisibility(View.GONE);
                }
                // Leaf entries are recognised by comparing the title with the current resource
                // text; on a match the popup closes and the stored selection is cleared before the
                // activity acts.
                if (item.mTitle.equals(getOverViewAtv().getResources().getText(R.string.first_level_menu_about))) {
                    TitlePopup.this.dismiss();
                    getFirstAdapter().setSelectedPosition(-1);
                    getOverViewAtv().showDlgFragment(11);
                }
                if (item.mTitle.equals(getOverViewAtv().getResources().getText(R.string.first_level_menu_help))) {
                    TitlePopup.this.dismiss();
                    getFirstAdapter().setSelectedPosition(-1);
                    Intent intent = new Intent(getOverViewAtv(), FAQActivity.class);
                    getOverViewAtv().startActivity(intent);
                    getOverViewAtv().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });
        // The second list starts hidden and is only filled and shown by showChildMenu.
        mSecondLevelListView = (ListView) getContentView().findViewById(R.id.second_level_menu);
        mSecondLevelListView.setVisibility(View.GONE);
    }

    private ListAdapter getFirstAdapter() {
        return mFirstAdapter;
    }

    private OverViewAtv getOverViewAtv() {
        return this.mOverViewAtv;
    }

    private ArrayList<ActionItem> getFirstLevelMenuItems() {
        return mFirstLevelMenuItems;
    }

    private ListView getSecondLevelListView() {
        return this.mSecondLevelListView;
    }

    private ArrayList<ActionItem> getSecondLevelMenuItems() {
        return mSecondLevelMenuItems;
    }

    private void invokeShowChildMenu(ActionItem item) {
        showChildMenu(item);
    }

    /**
     * Compares against mActionTag when it is set and falls back to the title otherwise. This
     * matters for rows whose visible title carries extra text, such as the backup folder row
     * (label followed by a path): a title of the label plus "Documents/DailyAccounting" never
     * equals the label alone, so recognising it relies on the tag.
     */
    private boolean matchesAction(ActionItem item, Resources res, int actionResId) {
        CharSequence tag = item.mActionTag;
        if (tag == null) tag = item.mTitle;
        return tag.equals(res.getText(actionResId));
    }

    /**
     * Fills the second-level list for the given first-level entry, then replaces the list's
     * adapter and click listener and makes it visible. A new adapter and listener are installed on
     * every call, and the listener captures res from this call. An entry matching none of the
     * three branches leaves the list empty but still shown.
     */
    private void showChildMenu(ActionItem actionItem) {

        mSecondLevelMenuItems.clear();

        Resources res = mOverViewAtv.getResources();

        if (actionItem.mTitle.equals(res.getText(R.string.first_level_menu_data))) {
            addSecondLevelAction(new ActionItem(mOverViewAtv, R.string.second_level_menu_data_export));
            addSecondLevelAction(new ActionItem(mOverViewAtv, R.string.second_level_menu_data_import));
            addSecondLevelAction(new ActionItem(mOverViewAtv, R.string.second_level_menu_data_send_excel));
        } else if (actionItem.mTitle.equals(res.getText(R.string.first_level_menu_backup))) {

            addSecondLevelAction(new ActionItem(mOverViewAtv, R.string.second_level_menu_backup_db));
            addSecondLevelAction(new ActionItem(mOverViewAtv, R.string.second_level_menu_restore_db));

            // The check icon reflects the activity's auto-backup flag at the moment the submenu
            // opens.
            int checkBoxDrawableResId = mOverViewAtv.isAutoBackup() ? R.drawable.menu_checked_24dp : R.drawable.menu_unchecked_24dp;
            addSecondLevelAction(new ActionItem(mOverViewAtv, R.string.second_level_menu_auto_backup, checkBoxDrawableResId));

            // The folder row appears only when auto-backup is on and a stored folder URI can be
            // turned into a display path.
            addBackupDirItem();

        } else if (actionItem.mTitle.equals(res.getText(R.string.first_level_menu_setting))) {

            addSecondLevelAction(new ActionItem(mOverViewAtv, R.string.second_level_menu_set_password));

            addSecondLevelAction(new ActionItem(mOverViewAtv, R.string.second_level_menu_set_reminder));

            addSecondLevelAction(new ActionItem(mOverViewAtv, R.string.second_level_menu_set_bill_month));

            // Checkbox state comes from the stored thousands-separator preference, read fresh each
            // time the submenu opens.
            if (PreferenceAccessTools.isThousandsSep(mOverViewAtv)) {
                addSecondLevelAction(new ActionItem(mOverViewAtv, R.string.second_level_menu_thousand_sep, R.drawable.menu_checked_24dp));
            } else {
                addSecondLevelAction(new ActionItem(mOverViewAtv, R.string.second_level_menu_thousand_sep, R.drawable.menu_unchecked_24dp));
            }

        }

        mSecondLevelListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return getSecondLevelMenuItems().size();
            }

            @Override
            public Object getItem(int position) {
                return getSecondLevelMenuItems().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled; gravity is set once on creation, while every property that
                // differs between indented and normal rows is set in both branches so a recycled
                // row never keeps the other style.
                TextView text = convertView == null ? new TextView(getOverViewAtv()) : (TextView) convertView;
                if (convertView == null) {
                    text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }

                ActionItem item = getSecondLevelMenuItems().get(position);
                text.setText(item.mTitle);

                // Indented rows (the backup folder path) are smaller, grey, inset by 60px and
                // drawn without an icon; long paths are cut with an ellipsis at the end.
                if (item.mIndented) {
                    text.setSingleLine(true);
                    text.setMaxLines(1);
                    text.setTextSize(12);
                    text.setTextColor(getOverViewAtv().getResources().getColor(android.R.color.darker_gray));
                    text.setPadding(60, 20, 0, 20);
                    text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    text.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    text.setSingleLine(true);
                    text.setMaxLines(1);
                    text.setTextSize(16);
                    text.setTextColor(getOverViewAtv().getResources().getColor(android.R.color.black));
                    text.setPadding(0, 30, 0, 30);
                    text.setCompoundDrawablePadding(10);
                    text.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
                    text.setEllipsize(TextUtils.TruncateAt.END);
                }
                return text;
            }
        });

        // Dispatches by comparing the tapped row with resource texts; most rows delegate to a
        // click helper that calls into the activity, while the auto-backup and thousands-separator
        // rows toggle state in place.
        mSecondLevelListView.setOnItemClickListener((parent, view, position, id) -> {
            ActionItem item = getSecondLevelMenuItems().get(position);

            if (item.mTitle.equals(res.getText(R.string.second_level_menu_data_export))) {
                clickExportCSV();
            } else if (item.mTitle.equals(res.getText(R.string.second_level_menu_data_import))) {
                clickImportCSV();
            } else if (item.mTitle.equals(res.getText(R.string.second_level_menu_data_send_excel))) {
                clickSendExcel();
            } else if (item.mTitle.equals(res.getText(R.string.second_level_menu_backup_db))) {
                clickDbBackup();
            } else if (item.mTitle.equals(res.getText(R.string.second_level_menu_restore_db))) {
                clickDbRestore();
            } else if (matchesAction(item, res, R.string.second_level_menu_auto_backup)) {
                // x is the current state and v the new one: enabled (x true) gives v 0, disabled
                // gives v 1, so each tap flips the stored flag.
                boolean x = mOverViewAtv.isAutoBackup() ;
                Drawable checkDrawable;
                int v;
                if (x) {
                    v = 0;
                } else {
                    v = 1;
                }
                SettingEntity setting;
                // With no setting loaded yet, a default entity is created so the toggle is still
                // saved.
                if (mOverViewAtv.getSetting() == null) {
                    setting = DBTools.createDefaultSetting();
                } else {
                    setting = mOverViewAtv.getSetting();
                }
                setting.setAutoBackup(v);
                DaApplication application = (DaApplication) mOverViewAtv.getApplication();
                // The save runs on the disk I/O executor to keep database work off the UI thread;
                // the row's icon is updated right away without waiting for it.
                application.getAppExecutors().getDiskIO().execute(() -> {
                    application.getRepository().saveSetting(setting);
                });

                TextView tv = (TextView) view;
                // Both the visible row and item.mDrawable are updated; without the latter, a
                // rebind of this row (for example after the folder row is added below) would show
                // the old icon.
                checkDrawable = x ? res.getDrawable(R.drawable.menu_unchecked_24dp) : res.getDrawable(R.drawable.menu_checked_24dp);

                tv.setCompoundDrawablesWithIntrinsicBounds(checkDrawable, null, null, null);
                item.mDrawable = x ? mOverViewAtv.getResources().getDrawable(R.drawable.menu_unchecked_24dp) : mOverViewAtv.getResources().getDrawable(R.drawable.menu_checked_24dp);

                // Adds the folder row when switching on, if a folder URI is already stored, or
                // removes it when switching off.
                updateBackupDirItem(v == 1);

                // Only switching on asks for a folder; setCancelable(false) blocks Back and
                // outside taps, so the user must confirm or cancel, and cancelling undoes the
                // switch through revertAutoBackup.
                if (!x) {
                    new AlertDialog.Builder(mOverViewAtv)
                            .setTitle(R.string.second_level_menu_auto_backup)
                            .setMessage(R.string.auto_backup_select_dir_prompt)
                            .setPositiveButton(R.string.business_yes, (dialog, which) -> {
                                // mIsDirty makes the next show() rebuild the first-level adapter;
                                // the folder picker's result arrives in the activity's
                                // onActivityResult with request code 24, not in this class.
                                mIsDirty = true;
                                dismiss();

                                Intent pickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                mOverViewAtv.startActivityForResult(pickerIntent, 24);
                            })
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                                revertAutoBackup(item, view);
                            })
                            .setCancelable(false)
                            .show();
                }
            } else if (matchesAction(item, res, R.string.second_level_menu_auto_backup_dir)) {
                // The folder row only repeats its full text as a long toast, which shows the whole
                // path even when the row itself is ellipsized.
                BaseTools.showMyToast(mOverViewAtv, item.mTitle.toString(), Toast.LENGTH_LONG);
            } else if (item.mTitle.equals(res.getText(R.string.second_level_menu_set_password))) {
                clickSetPasswd();
            } else if (item.mTitle.equals(res.getText(R.string.second_level_menu_set_bill_month))) {
                clickSetMonth();
            } else if (item.mTitle.equals(res.getText(R.string.second_level_menu_set_reminder))) {
                clickSetReminder();
            } else if (item.mTitle.equals(res.getText(R.string.second_level_menu_thousand_sep))) {
                toggleThousandSep(view);
            }

            // Toggle rows and the folder row keep the popup open so the changed check icon stays
            // visible; every other row closes it, clears the first-level highlight and hides the
            // second list so the next open starts at the first level.
            if (!matchesAction(item, res, R.string.second_level_menu_auto_backup)
                    && !matchesAction(item, res, R.string.second_level_menu_auto_backup_dir)
                    && !item.mTitle.equals(res.getText(R.string.second_level_menu_thousand_sep))) {
                TitlePopup.this.dismiss();
                mFirstAdapter.setSelectedPosition(-1);
                mSecondLevelListView.setVisibility(View.GONE);
            }
        });

        mSecondLevelListView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the indented folder row for the initial submenu fill; updateBackupDirItem repeats the
     * same construction when the row must appear later. The icon is set to null so the indented
     * style in getView draws no drawable.
     */
    private void addBackupDirItem() {
        if (mOverViewAtv.isAutoBackup()) {
            String dirPath = getBackupDirDisplayPath();
            if (dirPath != null) {
                String text = mOverViewAtv.getResources().getString(R.string.second_level_menu_auto_backup_dir) + dirPath;
                ActionItem dirItem = new ActionItem(mOverViewAtv, text, R.string.second_level_menu_auto_backup_dir, R.drawable.bg_main_title);
                dirItem.mDrawable = null;
                dirItem.mIndented = true;
                addSecondLevelAction(dirItem);
            }
        }
    }

    /**
     * Toggling is allowed only when the preference key already exists or the application's
     * UMENG_CHANNEL meta-data equals one specific value; otherwise an activity dialog is shown and
     * nothing changes. The icon follows the value read before toggling: x false means the
     * separator is now on, so the checked icon is shown.
     */
    private void toggleThousandSep(View view) {
        if (PreferenceAccessTools.hasKey(mOverViewAtv, "amount_thousands_separator") || "huawei".equals(BaseTools.getApplicationMetaData(mOverViewAtv, "UMENG_CHANNEL"))) {
            boolean x = PreferenceAccessTools.isThousandsSep(mOverViewAtv);
            PreferenceAccessTools.setThousandsSep(mOverViewAtv, !x);
            Drawable checkDrawable = !x ? mOverViewAtv.getResources().getDrawable(R.drawable.menu_checked_24dp) : mOverViewAtv.getResources().getDrawable(R.drawable.menu_unchecked_24dp);
            TextView tv = (TextView) view;
            tv.setCompoundDrawablesWithIntrinsicBounds(checkDrawable, null, null, null);
        } else {
            mOverViewAtv.showDlgFragment(17);
        }
    }

    /**
     * Undoes an auto-backup switch when the folder prompt is cancelled: saves autoBackup 0, shows
     * the unchecked icon on the row and in its item, drops the folder row and marks the popup
     * dirty. The instanceof check guards the cast of the list callback's view.
     */
    private void revertAutoBackup(ActionItem item, View view) {
        SettingEntity setting;
        if (mOverViewAtv.getSetting() == null) {
            setting = DBTools.createDefaultSetting();
        } else {
            setting = mOverViewAtv.getSetting();
        }
        setting.setAutoBackup(0);
        DaApplication application = (DaApplication) mOverViewAtv.getApplication();
        application.getAppExecutors().getDiskIO().execute(() -> {
            application.getRepository().saveSetting(setting);
        });

        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setCompoundDrawablesWithIntrinsicBounds(mOverViewAtv.getResources().getDrawable(R.drawable.menu_unchecked_24dp), null, null, null);
        }
        item.mDrawable = mOverViewAtv.getResources().getDrawable(R.drawable.menu_unchecked_24dp);

        updateBackupDirItem(false);
        mIsDirty = true;

        BaseTools.showMyToast(mOverViewAtv, mOverViewAtv.getString(R.string.auto_backup_cancelled), Toast.LENGTH_SHORT);
    }

    /**
     * Preference file and key holding the backup folder's tree URI as a string; both are public
     * constants.
     */
    public static final String AUTO_BACKUP_PREFS_NAME = "backup_prefs";
    public static final String KEY_AUTO_BACKUP_DIR_URI = "backup_dir_uri";

    /**
     * Turns the stored tree URI into a short path for display, or null when none is stored. The
     * tree document id's prefix up to the first colon is dropped, and "/DailyAccounting" is
     * appended unless the chosen folder already has that name. Example: id "primary:Documents"
     * becomes "Documents", then "Documents/DailyAccounting". Any exception, such as
     * getTreeDocumentId rejecting a non-tree URI, yields null, so no folder row is shown.
     */
    private String getBackupDirDisplayPath() {
        android.content.SharedPreferences prefs = mOverViewAtv.getSharedPreferences(AUTO_BACKUP_PREFS_NAME, Context.MODE_PRIVATE);
        String uriStr = prefs.getString(KEY_AUTO_BACKUP_DIR_URI, null);
        if (uriStr == null) {
            return null;
        }
        try {
            Uri treeUri = Uri.parse(uriStr);
            String docId = DocumentsContract.getTreeDocumentId(treeUri);
            int colonIndex = docId.indexOf(':');
            if (colonIndex >= 0) {
                docId = docId.substring(colonIndex + 1);
            }
            // Check if the selected folder is already a "DailyAccounting" subfolder
            DocumentFile treeDir = DocumentFile.fromTreeUri(mOverViewAtv, treeUri);
            // If DocumentFile cannot resolve the tree, the suffix is skipped and the trimmed id is
            // shown as it is.
            if (treeDir != null && !"DailyAccounting".equals(treeDir.getName())) {
                docId = docId + "/DailyAccounting";
            }
            return docId;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the folder row in step with the toggle: finds it by its action tag, removes it when it
     * should not be shown, or appends it when it should be shown and is missing; otherwise the
     * list is left alone. Appending puts it right after the auto-backup row, the last item of the
     * backup submenu.
     */
    private void updateBackupDirItem(boolean shouldExist) {
        int dirIndex = -1;
        for (int i = 0; i < mSecondLevelMenuItems.size(); i++) {
            if (matchesAction(mSecondLevelMenuItems.get(i), mOverViewAtv.getResources(), R.string.second_level_menu_auto_backup_dir)) {
                dirIndex = i;
                break;
            }
        }
        // shouldExist alone is not enough; the row also needs a stored folder path. Example:
        // switching on with no stored URI gives dirExists false, so nothing is added until a
        // folder is stored.
        boolean dirExists = shouldExist && getBackupDirDisplayPath() != null;
        if (dirIndex >= 0 && !dirExists) {
            mSecondLevelMenuItems.remove(dirIndex);
            // The adapter is notified so the list rebinds its rows for the new item count.
            BaseAdapter adapter = (BaseAdapter) mSecondLevelListView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (dirIndex < 0 && dirExists) {
            String dirPath = getBackupDirDisplayPath();
            String text = mOverViewAtv.getResources().getString(R.string.second_level_menu_auto_backup_dir) + dirPath;
            ActionItem dirItem = new ActionItem(mOverViewAtv, text, R.string.second_level_menu_auto_backup_dir, R.drawable.bg_main_title);
            dirItem.mDrawable = null;
            dirItem.mIndented = true;
            addSecondLevelAction(dirItem);
            // Refresh the list
            BaseAdapter adapter = (BaseAdapter) mSecondLevelListView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Null items are ignored, so the second-level list never holds null.
     */
    private void addSecondLevelAction(ActionItem action) {
        if (action != null) {
            mSecondLevelMenuItems.add(action);
        }
    }

    /**
     * Export, import and database backup each check for mounted external storage first and show
     * the same activity alert when it is missing.
     */
    private void clickExportCSV() {
        if (BaseTools.isSdCardMounted()) {
            mOverViewAtv.showDlgFragment(7);
        }else{
            mOverViewAtv.showAlertDialog(10);
        }
    }

    private void clickImportCSV() {
        if (BaseTools.isSdCardMounted()) {
            mOverViewAtv.showDlgFragment(8);
        }else{
            mOverViewAtv.showAlertDialog(10);
        }
    }

    /**
     * Sending an Excel file requires login. Export is allowed when the SEND_EXCEL privilege is
     * absent or has status 0 while trial uses remain, or when its status is 1; status 0 with 3
     * trials exports, status 0 with 0 trials shows the trial toast. Otherwise the purchase screen
     * opens with the privilege, a new ExcelPrivilege(0) when none was stored; status 2 adds an
     * expiry toast first, other statuses show no toast. The analytics event is recorded on every
     * path, including when not logged in.
     */
    private void clickSendExcel() {
        if (!PreferenceBusinessTool.isUserLogin(mOverViewAtv)) {
            BaseTools.showMyToast(mOverViewAtv, mOverViewAtv.getString(R.string.user_login_tip), Toast.LENGTH_LONG);
        } else {
            int trialTime;
            Privilege sendExcelPrivilege = PreferenceBusinessTool.getUserPrivilege(mOverViewAtv, "SEND_EXCEL");
            trialTime = PreferenceAccessTools.getExcelPrivilegeTrialNumber(mOverViewAtv);
            if (((sendExcelPrivilege == null || sendExcelPrivilege.getStatus() == 0) && trialTime > 0) || (sendExcelPrivilege != null && sendExcelPrivilege.getStatus() == 1)) {
                // With more than one account book the user chooses between the current book and
                // all books; with one or none the export covers all.
                if (mOverViewAtv.getAccountBookCount() > 1) {
                    showBookSelectContextMenu(trialTime);
                } else {
                    exportExcel("all", trialTime);
                }
            } else {
                if (sendExcelPrivilege == null) {
                    sendExcelPrivilege = new ExcelPrivilege(0);
                }
                if (sendExcelPrivilege.getStatus() == 0 && trialTime <= 0) {
                    String promption  = mOverViewAtv.getString(R.string.excel_try_time_late_tip);
                    // The format argument fills the placeholder in the excel_try_time_late_tip
                    // string.
                    BaseTools.showMyToast(mOverViewAtv, String.format(promption, 5), Toast.LENGTH_LONG);
                } else if (sendExcelPrivilege.getStatus() == 2) {
                    BaseTools.showMyToast(mOverViewAtv, mOverViewAtv.getString(R.string.excel_purchase_expired_tip), Toast.LENGTH_LONG);
                }
                Intent intent = new Intent();
                intent.setClass(mOverViewAtv, PrivilegePurchaseAtv.class);
                intent.putExtra("privilege", sendExcelPrivilege);
                mOverViewAtv.startActivity(intent);
                mOverViewAtv.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
        MobclickAgent.onEvent(mOverViewAtv, "DA_menu_sendexcel");
    }

    /**
     * Shows a small dialog with two choices, current book or all books; each passes the trial
     * count on to the export and closes the dialog.
     */
    private void showBookSelectContextMenu(final int tryNum) {

        final AlertDialog.Builder ctxMenuDialogBuilder = new AlertDialog.Builder(mOverViewAtv);

        View contextMenu = mOverViewAtv.getLayoutInflater().inflate(R.layout.book_select_context_menu, null);
        ctxMenuDialogBuilder.setView(contextMenu);

        final Dialog ctxMenuDialog = ctxMenuDialogBuilder.create();

        View currentBookTv = contextMenu.findViewById(R.id.book_select_current);
        currentBookTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeExportExcel(TitlePopup.this, "current", tryNum);
                if (ctxMenuDialog != null) {
                    ctxMenuDialog.dismiss();
                }
            }
        });

        View allBooksTv = contextMenu.findViewById(R.id.book_select_all);
        allBooksTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeExportExcel(TitlePopup.this, "all", tryNum);
                if (ctxMenuDialog != null) {
                    ctxMenuDialog.dismiss();
                }
            }
        });

        // The width is applied after show(), once the dialog's window exists: 280dp converted to
        // pixels, with the height wrapping its content.
        ctxMenuDialog.show();
        Window window = ctxMenuDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lps = window.getAttributes();
            lps.width = BaseTools.dip2px(mOverViewAtv, 280);
            lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
            ctxMenuDialog.getWindow().setAttributes(lps);
        }
    }

    private void invokeExportExcel(TitlePopup titlePopup, String bookSelect, int tryNum) {
        titlePopup.exportExcel(bookSelect, tryNum);
    }

    /**
     * The export itself, including its storage access framework step, is handled by the activity.
     */
    private void exportExcel(String bookSelect, int tryNum) {
        mOverViewAtv.launchExcelExportSAF(bookSelect, tryNum);
    }

    /**
     * With no stored password (null entity or empty value) the setup dialog opens; otherwise type
     * 1 passwords go through fingerprint authentication with request code 1002 and all others
     * through a password dialog.
     */
    private void clickSetPasswd() {
        PasswordEntity password = mOverViewAtv.getPassword();
        String pwd = password == null ? null : password.getPasswordValue();
        if (BaseTools.isEmpty(pwd)) {
            mOverViewAtv.showDlgFragment(2);
        } else {
            if (password.getPasswordType() == 1) {
                mOverViewAtv.authFingerprint(1002);
            } else {
                mOverViewAtv.showDlgFragment(1);
            }
        }
    }

    private void clickSetMonth() {
        mOverViewAtv.showDlgFragment(3);
    }

    private void clickSetReminder() {
        Intent reminderIntent = new Intent(mOverViewAtv, ReminderActivity.class);
        mOverViewAtv.startActivity(reminderIntent);
        mOverViewAtv.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void clickDbBackup() {
        if (BaseTools.isSdCardMounted()) {
            mOverViewAtv.showDlgFragment(4);
        }else{
            mOverViewAtv.showAlertDialog(10);
        }
    }

    private void clickDbRestore() {
        mOverViewAtv.showDlgFragment(5);
    }

    /**
     * Recreating the adapter resets the highlighted row to -1 and clears mIsDirty until the items
     * change again.
     */
    private void populateActions() {

        mIsDirty = false;
        mFirstAdapter = new ListAdapter();
        mFirstLevelListView.setAdapter(mFirstAdapter);
    }

    /**
     * Only marks the popup dirty; the effect appears on the next show() call.
     */
    public void refreshBackupDirDisplay() {
        mIsDirty = true;
    }

    /**
     * Saves autoBackup 0 like revertAutoBackup but touches no row or item, for callers outside the
     * popup; the backup submenu reads the activity's state again the next time it opens.
     */
    public void revertAutoBackupFromActivity() {
        SettingEntity setting;
        if (mOverViewAtv.getSetting() == null) {
            setting = DBTools.createDefaultSetting();
        } else {
            setting = mOverViewAtv.getSetting();
        }
        setting.setAutoBackup(0);
        DaApplication application = (DaApplication) mOverViewAtv.getApplication();
        application.getAppExecutors().getDiskIO().execute(() -> {
            application.getRepository().saveSetting(setting);
        });
        mIsDirty = true;
    }

    /**
     * Appending marks the popup dirty so the next show() rebinds the first-level list.
     */
    private void addFirstLevelAction(ActionItem action) {
        if (action != null) {
            mFirstLevelMenuItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * Clears only the first-level items; an already empty list leaves mIsDirty untouched.
     */
    public void cleanAction() {
        if (!mFirstLevelMenuItems.isEmpty()) {
            mFirstLevelMenuItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * Out-of-range positions, negative or past the end, return null instead of throwing.
     */
    public ActionItem getAction(int position) {
        if (position < 0 || position >= mFirstLevelMenuItems.size()) return null;
        return mFirstLevelMenuItems.get(position);
    }

    /**
     * Records the anchor's screen bounds, rebuilds the first-level adapter if needed, then places
     * the popup at the anchor's bottom edge with an x offset scaled by screen width. Example: at
     * 1080px the offset is 1080 - 10 - 1080*390/1080 = 680; at 720px it is 720 - 10 - 260 = 450.
     * Multiplying before dividing keeps the integer result exact for such widths.
     */
    public void show(View anchor) {

        anchor.getLocationOnScreen(mLocation);

        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());

        if (mIsDirty) {
            populateActions();
        }

        showAtLocation(anchor, popupGravity, mScreenWidth - LIST_PADDING - mScreenWidth * 390 / 1080, mRect.bottom);

    }

    /**
     * Adapter for the first-level list; it reads the popup's item list live, so changes appear
     * after a notify call or a rebuild in populateActions.
     */
    public class ListAdapter extends BaseAdapter {

        /**
         * -1 means no row is highlighted; the click listener sets it, and leaf actions reset it.
         */
        private int selectedPosition = -1;

        @Override
        public int getCount() {
            return getFirstLevelMenuItems().size();
        }

        @Override
        public Object getItem(int position) {
            return getFirstLevelMenuItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Fixed styling is set only on newly created rows; title, icon and background are set
            // on every bind so recycled rows match their position.
            TextView mTitle = convertView == null ? new TextView(getOverViewAtv()) : (TextView) convertView;

            if (null == convertView) {
                mTitle.setTextColor(getOverViewAtv().getResources().getColor(android.R.color.black));
                mTitle.setTextSize(16);
                mTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mTitle.setPadding(0, 30, 0, 30);
                mTitle.setSingleLine(true);
            }

            ActionItem item = getFirstLevelMenuItems().get(position);
            mTitle.setText(item.mTitle);
            mTitle.setCompoundDrawablePadding(10);
            mTitle.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);

            // Only the selected row gets the highlight colour; other rows are reset to
            // transparent, which matters when a recycled row was highlighted before.
            if (selectedPosition == position) {
                mTitle.setBackgroundResource(R.color.bg_pop_item_selected);
            } else {
                mTitle.setBackgroundColor(Color.TRANSPARENT);
            }
            return mTitle;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }

}
