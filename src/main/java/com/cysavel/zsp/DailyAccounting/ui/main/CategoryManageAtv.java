/*
 * Manages the income and expense category lists for one source category. The source category and
 * its lock flag arrive in the intent extras, and the same bundle becomes the arguments of both
 * list fragments. A radio group swaps which fragment fills the container, and the first tab
 * follows the source category's type. A floating add button lives in its own window: it is added
 * after each resume and removed on pause, and its position is read from and written to a settings
 * entity loaded on the disk IO thread. Add, edit and delete go through dialog fragments. These
 * check the name and, when records reference the category, ask for confirmation before the list
 * fragment changes it. Leaving saves each fragment's top categories and returns the new and source
 * categories as the result.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.category.BaseCategoryListFragment;
import app.category.ExpenseCategoryFragment;
import app.category.IncomeCategoryFragment;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.entity.Category;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;
import com.cysavel.zsp.DailyAccounting.ui.custom.FloatView;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.umeng.analytics.MobclickAgent;

import statusbar.StatusBarHelper;

/**
 * 收入/支出类别管理
 */
public class CategoryManageAtv extends FragmentActivity implements FloatView.FloatViewListener {

    /**
     * TAG_FLOAT_ADD_BTN identifies the floating button in the FloatView callbacks. The other two
     * tags serve both as fragment transaction tags and as keys for getFragmentByTag.
     */
    private static final String TAG_FLOAT_ADD_BTN = "add_btn", TAG_EXPENSE = "expense", TAG_INCOME = "income";

    private FragmentManager mFragMgr;
    private ExpenseCategoryFragment mExpFrag;
    private IncomeCategoryFragment mInFrag;
    /**
     * Holds whichever add or edit dialog was shown last. The button listeners built in addCategory
     * and editCategory dismiss it through this field, so it is reassigned before every show.
     */
    private CatgEditDialogFragment mEditCatgFrag;
    private RadioGroup mTypeRadioGroup;
    private RadioButton mExpenseRBtn;
    private FloatView mAddCatgBtn;//添加分类的按钮
    /**
     * Set only once the button has been added to a window. onPause skips removal while it is still
     * null.
     */
    private WindowManager mWindowManager;
    private Category mSrcCategory;//源分类
    private boolean mSrcLockFlag;//源分类是否可删除标志
    /**
     * Only the most recently added category is kept. setResult returns it under "new category".
     */
    private Category mNewCatg;//存放新添加的分类记录
    /**
     * Filled in asynchronously from onCreate. While it is null, getPosition uses the computed
     * default and savePosition stores nothing.
     */
    private SettingEntity mSettingEntity;

    /**
     * Static accessors that take the activity as an argument. The radio group listener calls them
     * with CategoryManageAtv.this.
     */
    public static RadioButton getExpenseRadioButton(CategoryManageAtv categoryManageAtv) {
        return categoryManageAtv.mExpenseRBtn;
    }

    public static void switchFragment(CategoryManageAtv categoryManageAtv, String s) {
        categoryManageAtv.showFragment(s);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cysavel_categorymanageatv);
        StatusBarHelper.setTranslucentStatusBar(this);
        BaseTools.setViewStatusBarOffset(this, findViewById(R.id.cysavel_categorymanageatv_ll));
        Bundle intentExtras = getIntent().getExtras();
        // Both fragments and the fragment manager must exist before initTypeRadioGroup runs,
        // because it commits a transaction through showFragment.
        initFragments(intentExtras);
        mFragMgr = getSupportFragmentManager();
        if (intentExtras != null) {
            mSrcCategory = (Category) intentExtras.getSerializable("currentCategory");
            mSrcLockFlag = intentExtras.getBoolean("lockFlag");
        }
        // A type of 1 opens the income tab, and any other value opens the expense tab.
        initTypeRadioGroup(mSrcCategory.getType());
        ImageButton backBtn = (ImageButton) findViewById(R.id.cysavel_categorymanageatv_ib_backbutton);
        backBtn.setOnClickListener(toView -> backAction());
        ((TextView) findViewById(R.id.cysavel_categorymanageatv_tx)).setText(R.string.cysavel_categorymanageatv_title_label);
        DaApplication daApplication = ((DaApplication) this.getApplication());
        // The settings are read on the disk IO thread, so the floating button may be placed before
        // mSettingEntity has been assigned.
        daApplication.getAppExecutors().diskIO().execute(() -> {
            mSettingEntity = daApplication.getRepository().getSetting();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting to the radio group's queue defers adding the floating window until the queued
        // task runs after resume. The existing FloatView is reused and added again each time,
        // matching its removal in onPause.
        mTypeRadioGroup.post(() -> {
            createAddCatgFloatButton();
        });
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Removal happens only when the button is currently attached. An IllegalArgumentException
        // from removeView is ignored, so a pause never fails over the floating window.
        if (mWindowManager != null && mAddCatgBtn.isAttachedToWindow()) {
            try {
                mWindowManager.removeView(mAddCatgBtn);
            } catch (IllegalArgumentException e) {
            }
        }
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    /**
     * 初始化收入支出切换的RadioGroup
     *
     * @param catgType 类别类型，1为收入
     */
    private void initTypeRadioGroup(int catgType) {
        mTypeRadioGroup = (RadioGroup) findViewById(R.id.cysavel_categorymanageatv_rg_typegroup);
        mExpenseRBtn = (RadioButton) findViewById(R.id.cysavel_rbg_expense);
        mTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The expense button selects the expense fragment. Any other checked id selects
                // income.
                if (checkedId == getExpenseRadioButton(CategoryManageAtv.this).getId()) {
                    switchFragment(CategoryManageAtv.this, TAG_EXPENSE);
                } else {
                    switchFragment(CategoryManageAtv.this, TAG_INCOME);
                }
            }
        });// end of set listener

        // check() fires the listener only when the checked button changes. The explicit
        // showFragment call ensures the matching fragment is shown even if the layout already had
        // that button checked.
        if (catgType == 1) {
            mTypeRadioGroup.check(R.id.cysavel_rbg_income);
            showFragment(TAG_INCOME);
        } else {
            mTypeRadioGroup.check(R.id.cysavel_rbg_expense);
            showFragment(TAG_EXPENSE);
        }
    }

    /**
     * 初始化Fragments
     *
     * @param bundle 来自activity的参数
     */
    private void initFragments(Bundle bundle) {
        // Both fragments get the activity's extras, which carry the source category and lock flag,
        // as their arguments.
        mExpFrag = new ExpenseCategoryFragment();
        mExpFrag.setArguments(bundle);
        mInFrag = new IncomeCategoryFragment();
        mInFrag.setArguments(bundle);
    }

    private void showFragment(String tag) {
        FragmentTransaction trans = mFragMgr.beginTransaction();
        trans.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
        // Replaces whatever fills the container, using the tag as the fragment tag. An unknown tag
        // would yield a null fragment from getFragmentByTag.
        trans.replace(R.id.cysavel_categorymanageatv_fl_container, getFragmentByTag(tag), tag);
        trans.commit();
    }

    /**
     * 通过标记得到相应的fragment
     */
    private Fragment getFragmentByTag(String tag) {
        if (TAG_EXPENSE.equals(tag)) {
            return mExpFrag;
        } else if (TAG_INCOME.equals(tag)) {
            return mInFrag;
        } else {
            return null;
        }
    }

    /**
     * 判断是否是  支出 tab
     */
    private boolean isExpenseTab() {
        // A fragment counts as visible only once it is added, not hidden and attached to a window.
        // getCurrentFragment checks expense first, then income, and returns null when neither is
        // visible.
        if (mExpFrag != null && mExpFrag.isVisible()) {
            return true;
        } else return false;
    }

    /**
     * 判断是否是  收入 tab
     */
    private boolean isIncomeTab() {
        if (mInFrag != null && mInFrag.isVisible()) {
            return true;
        } else return false;
    }

    /**
     * 创建添加项目的浮动按钮
     */
    private void createAddCatgFloatButton() {
        // The FloatView is built once and reused across resumes. Its click hides the current
        // list's action buttons and then opens the add dialog. The activity serves as its listener
        // for drawables and saved positions.
        if (mAddCatgBtn == null) {
            mAddCatgBtn = new FloatView(this, TAG_FLOAT_ADD_BTN, this);
            mAddCatgBtn.setClickable(true);
            mAddCatgBtn.setOnClickListener(v -> {
                getCurrentFragment().hideActionButtons();
                addCategory();
            });
            mAddCatgBtn.setImageResource(R.drawable.appwidget_write);
        }
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window is attached as a dialog that is not touch-modal, so touches outside the
        // button still reach the activity. It is not focusable, so it takes no key input. Gravity
        // START|TOP makes x and y offsets from the top-left corner.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        lp.format = 1;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.gravity = Gravity.START | Gravity.TOP;
        int[] loc = getPosition();
        lp.x = loc[0];
        lp.y = loc[1];
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mAddCatgBtn.setWindowLayoutParams(lp);
        // An IllegalStateException from addView is swallowed, so a failed add leaves the screen
        // working without the button.
        try {
            mWindowManager.addView(mAddCatgBtn, lp);
        } catch (IllegalStateException e) {

        }

    }

    /**
     * 获取当前的fragment
     */
    private BaseCategoryListFragment getCurrentFragment() {
        if (isExpenseTab()) {
            return mExpFrag;
        } else if (isIncomeTab()) {
            return mInFrag;
        } else {
            return null;
        }
    }

    @Override
    public Drawable getDrawableNormal(String tag) {
        // Supplies the button images to FloatView by tag. Any tag other than the add button gets
        // null.
        if (TAG_FLOAT_ADD_BTN.equals(tag)) {
            return getResources().getDrawable(R.drawable.appwidget_write);
        }
        return null;
    }

    @Override
    public Drawable getDrawablePressed(String tag) {
        if (TAG_FLOAT_ADD_BTN.equals(tag)) {
            return getResources().getDrawable(R.drawable.appwidget_write_focus);
        }
        return null;
    }

    /**
     * A stored position of (0, 0) counts as unset. In that case the default sits near the
     * bottom-right corner. For example, with a 1080×1920 window, a 120×120 icon and a 60-pixel
     * status bar, x = 1080−120−30 = 930 and y = 1920−120−60−10 = 1730. The default is saved
     * straight away, which only takes effect if settings have loaded.
     */
    public int[] getPosition() {
        int lastX = 0, lastY = 0;
        if (mSettingEntity != null) {
            lastX = mSettingEntity.getAddBtnX();
            lastY = mSettingEntity.getAddBtnY();
        }
        if (lastX == 0 && lastY == 0) {
            int height = BaseTools.getWindowHeigh(CategoryManageAtv.this);
            int width = BaseTools.getWindowWidth(CategoryManageAtv.this);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.appwidget_write);
            lastX = width - bm.getWidth() - 30;
            lastY = height - bm.getHeight() - BaseTools.getStatusBarHeight(CategoryManageAtv.this) - 10;
            savePosition(TAG_FLOAT_ADD_BTN, lastX, lastY);
        }
        return new int[]{lastX, lastY};
    }

    @Override
    public void savePosition(String tag, int lastX, int lastY) {
        // Updates the entity in memory on the calling thread, then writes the whole entity on the
        // disk IO thread. Other tags are ignored.
        if (TAG_FLOAT_ADD_BTN.equals(tag)) {
            if (mSettingEntity != null) {
                mSettingEntity.setAddBtnX(lastX);
                mSettingEntity.setAddBtnY(lastY);
                DaApplication daApplication = ((DaApplication) this.getApplication());
                daApplication.getAppExecutors().diskIO().execute(() -> {
                    daApplication.getRepository().saveSetting(mSettingEntity);
                });
            }
        }
    }

    private void backAction() {
        // The result must be set before finish() so that the caller receives it.
        setResult();
        this.finish();
        overridePendingTransition(R.anim.not_move, R.anim.slide_left);
    }

    /**
     * 设置返回的数据
     */
    public void setResult() {
        // Each extra is added only when non-null. Both fragments save their top categories
        // whichever tab is showing, and the result code is always RESULT_OK.
        Intent result = new Intent(this, WriteAtv.class);
        if (mNewCatg != null)
            result.putExtra("new category", mNewCatg);
        if (mSrcCategory != null)
            result.putExtra("currentCategory", mSrcCategory);

        mExpFrag.saveTopCategories();
        mInFrag.saveTopCategories();
        setResult(RESULT_OK, result);
    }

    /**
     * 统计类别被引用的次数
     */
    public interface CategoryRefCountQueryListener {
        /**
         * Receives the number of records that use a category. delCategory and editCategory pass
         * lambdas to the fragment's queryCategoryRefCount and branch on this count.
         */
        void onCategoryRefCountResult(int count);
    }

    /**
     * 添加类别
     */
    private void addCategory() {
        // The name field is found through the clicked button's root view. On an empty or duplicate
        // name the listener returns before dismiss, so the dialog stays open for correction.
        View.OnClickListener posbtn = v -> {
            EditText nameEt = (EditText) ((View) v.getRootView()).findViewById(R.id.cysavel_catgeditdlg_et_catgname);
            String catgName = nameEt.getText().toString();
            if (BaseTools.isEmpty(catgName)) {
                Toast.makeText(CategoryManageAtv.this, R.string.cysavel_catgeditdlg_verify1, Toast.LENGTH_SHORT).show();
                return;
            }
            BaseCategoryListFragment currentFragment = getCurrentFragment();
            if (currentFragment.containsCategory(catgName)) {
                Toast.makeText(CategoryManageAtv.this, R.string.cysavel_catgeditdlg_verify2, Toast.LENGTH_SHORT).show();
                return;
            }
            currentFragment.addCategory(catgName);
            // The new category takes the visible fragment's type and the source category's book
            // id.
            mNewCatg = new Category(currentFragment.getCategoryType(), catgName, mSrcCategory.getBookid());
            mEditCatgFrag.dismiss();
        };
        View.OnClickListener negbtn = v -> mEditCatgFrag.dismiss();
        // A null old name leaves the name field empty for a new entry.
        mEditCatgFrag = CatgEditDialogFragment.newInstance(getString(R.string.cysavel_writefrag_catgmanage), null, posbtn, negbtn);
        mEditCatgFrag.show(getSupportFragmentManager(), "catgAddDlg");
    }

    /**
     * 删除类别，源分类被锁定时不可删除
     */
    public void delCategory(int catgPos) {
        // The type comes from the radio button, with expense as −1 and income as 1, matching the
        // convention where 1 means income.
        int catgType = mExpenseRBtn.isChecked() ? -1 : 1;
        BaseCategoryListFragment curFrag = getCurrentFragment();
        String catgName = (String) curFrag.getListAdapter().getItem(catgPos);
        if (mSrcLockFlag && catgType == mSrcCategory.getType() && catgName.equals(mSrcCategory.getName())) {
            BaseTools.showMyToast(this, Gravity.CENTER, getString(2131689764));
            return;
        }
        // With no referencing records, the category is deleted at once. Otherwise a dialog shows
        // the count and leaves the deletion to its confirm button.
        curFrag.queryCategoryRefCount(catgName, refCount -> {
            if (refCount > 0) {
                DeleteConfirmDialogFragment deleteConfirmDialogFragment = DeleteConfirmDialogFragment.newInstance(refCount, curFrag, catgPos);
                deleteConfirmDialogFragment.show(getSupportFragmentManager(), "deleteConfirmDlg");
            } else {
                curFrag.deleteCategoryAt(catgPos);
            }
        });
    }

    /**
     * 编辑类别
     */
    public void editCategory(int catgPos) {
        BaseCategoryListFragment curFrag = getCurrentFragment();
        if (curFrag != null)
            curFrag.hideActionButtons();
        View.OnClickListener posbtn = v -> {
            Dialog d = mEditCatgFrag.getDialog();
            if (d == null) return;
            EditText nameEt = d.findViewById(R.id.cysavel_catgeditdlg_et_catgname);
            Editable editable = nameEt.getText();
            // An empty edit shows the same toast as in addCategory and keeps the dialog open.
            if (editable == null || editable.toString().length() == 0) {
                Toast.makeText(CategoryManageAtv.this, R.string.cysavel_catgeditdlg_verify1, Toast.LENGTH_SHORT).show();
                return;
            }
            final BaseCategoryListFragment _curFrag = getCurrentFragment();
            if (_curFrag.containsCategory(editable.toString())) {
                Toast.makeText(CategoryManageAtv.this, R.string.cysavel_catgeditdlg_verify2, Toast.LENGTH_SHORT).show();
                return;
            }
            String oldCategoryName = (String) _curFrag.getListAdapter().getItem(catgPos);
            // References are counted under the old name, since records still carry it. A positive
            // count leads to a confirmation dialog, and zero renames directly.
            _curFrag.queryCategoryRefCount(oldCategoryName, refCount -> {
                if (refCount > 0) {
                    UpdateConfirmDialogFragment updateConfirmDialogFragment = UpdateConfirmDialogFragment.newInstance(refCount, _curFrag, catgPos, editable.toString());
                    updateConfirmDialogFragment.show(getSupportFragmentManager(), "updateConfirmDlg");
                } else {
                    _curFrag.renameCategoryAt(catgPos, editable.toString());
                }
            });
            // The edit dialog is dismissed right after the count query starts, without waiting for
            // its callback.
            mEditCatgFrag.dismiss();
        };
        View.OnClickListener negbtn = v -> mEditCatgFrag.dismiss();
        // The dialog is prefilled with the name at that position in the current list view.
        mEditCatgFrag = CatgEditDialogFragment.newInstance(getString(R.string.cysavel_writefrag_catgmanage), (String) getCurrentFragment().getListView().getItemAtPosition(catgPos), posbtn, negbtn);
        mEditCatgFrag.show(getSupportFragmentManager(), "catgEditDlg");
    }

    /**
     * 分类编辑对话框
     */
    public static class CatgEditDialogFragment extends DialogFragment {
        /*对话框的标签*/
        private String mLabel;
        private String mOldCategoryName;//要编辑的分类名称
        private View.OnClickListener mPosBtnLsten;
        private View.OnClickListener mNegBtnLsten;

        /**
         * @param oldCategoryName 新建传null， 编辑传名称
         */
        public static CatgEditDialogFragment newInstance(String label, String oldCategoryName, View.OnClickListener posbtn, View.OnClickListener negbtn) {
            // Passing a null old name means "add", and passing a name means "edit". The label and
            // both button listeners are stored on the instance.
            CatgEditDialogFragment catgEditDlgFragment = new CatgEditDialogFragment();
            catgEditDlgFragment.mLabel = label;
            catgEditDlgFragment.mOldCategoryName = oldCategoryName;
            catgEditDlgFragment.mPosBtnLsten = posbtn;
            catgEditDlgFragment.mNegBtnLsten = negbtn;
            return catgEditDlgFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.cysavel_category_edit_dialog, null);

            // Selecting all prefilled text lets typing replace the old name in one step.
            if (!TextUtils.isEmpty(mOldCategoryName)) {
                EditText catgName = (EditText) view.findViewById(R.id.cysavel_catgeditdlg_et_catgname);
                catgName.setText(mOldCategoryName);
                catgName.selectAll();
            }

            if (!TextUtils.isEmpty(mLabel)) {
                TextView label = (TextView) view.findViewById(R.id.cysavel_catgeditdlg_tv_title);
                label.setText(mLabel);
            }
            // The buttons only run the supplied listeners. The dialog never dismisses itself, so
            // each listener must call dismiss.
            view.findViewById(R.id.cysavel_catgeditdlg_btn_sure).setOnClickListener(mPosBtnLsten);
            view.findViewById(R.id.cysavel_catgeditdlg_btn_cancle).setOnClickListener(mNegBtnLsten);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view);
            final AlertDialog adf = builder.create();
            return adf;
        }
    }

    /**
     * 删除分类时，确认的对话框
     */
    public static class DeleteConfirmDialogFragment extends DialogFragment {
        private int mRefCount;//分类的引用数量
        private BaseCategoryListFragment mCategListFrag;//支出或收入fragment
        private int mCategPos;//类别索引

        public static DeleteConfirmDialogFragment newInstance(int refCount, BaseCategoryListFragment categListFrag, int catgPos) {
            DeleteConfirmDialogFragment df = new DeleteConfirmDialogFragment();
            df.mRefCount = refCount;
            df.mCategListFrag = categListFrag;
            df.mCategPos = catgPos;
            return df;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.cysavel_catgdelconfirmdlg, null);
            Resources res = getActivity().getResources();
            TextView info = view.findViewById(R.id.cysavel_catgdeleteconfirm_info);
            // The message is built as first text, then count, then second text. For example, a
            // count of 3 places "3" between the two strings.
            info.setText(res.getString(R.string.cysavel_catgeditform_deletemsg1) + mRefCount + res.getString(R.string.cysavel_catgeditform_deletemsg2));
            View.OnClickListener posbtn = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment receives both the position and the reference count when the
                    // user confirms.
                    mCategListFrag.deleteCategory(mCategPos, mRefCount);
                    dismiss();
                }
            };
            View.OnClickListener negbtn = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
            view.findViewById(R.id.cysavel_catgdelconfirmdlg_btn_sure).setOnClickListener(posbtn);
            view.findViewById(R.id.cysavel_catgdelconfirmdlg_btn_cancle).setOnClickListener(negbtn);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view);
            final AlertDialog adf = builder.create();
            return adf;
        }
    }

    /**
     * 编辑分类名称时，确认的对话框
     */
    public static class UpdateConfirmDialogFragment extends DialogFragment {
        private int mRefCount;//分类的引用数量
        private BaseCategoryListFragment mCategListFrag;//支出或收入fragment
        private int mCategPos;//类别索引
        private String mNewCategName;//新的类别名称

        public static UpdateConfirmDialogFragment newInstance(int refCount, BaseCategoryListFragment categListFrag, int catgPos, String newCategName) {
            UpdateConfirmDialogFragment df = new UpdateConfirmDialogFragment();
            df.mRefCount = refCount;
            df.mCategListFrag = categListFrag;
            df.mCategPos = catgPos;
            df.mNewCategName = newCategName;
            return df;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses the delete-confirmation layout and its view ids. Only the message text and
            // the confirm action differ.
            View view = inflater.inflate(R.layout.cysavel_catgdelconfirmdlg, null);
            Resources res = getActivity().getResources();
            TextView info = view.findViewById(R.id.cysavel_catgdeleteconfirm_info);
            info.setText(res.getString(R.string.cysavel_catgeditform_updatemsg1) + mRefCount + res.getString(R.string.cysavel_catgeditform_updatemsg2));
            View.OnClickListener posbtn = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment receives the new name and the reference count when the user
                    // confirms.
                    mCategListFrag.renameCategory(mCategPos, mNewCategName, mRefCount);
                    dismiss();
                }
            };
            View.OnClickListener negbtn = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
            view.findViewById(R.id.cysavel_catgdelconfirmdlg_btn_sure).setOnClickListener(posbtn);
            view.findViewById(R.id.cysavel_catgdelconfirmdlg_btn_cancle).setOnClickListener(negbtn);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view);
            final AlertDialog adf = builder.create();
            return adf;
        }
    }

}
