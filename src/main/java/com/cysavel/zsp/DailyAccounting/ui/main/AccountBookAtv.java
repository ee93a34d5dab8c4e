/*
 * Manages the user's account books in a drag-sortable list. The books come from the ViewModel's
 * LiveData and are sorted by a saved order. Outside edit mode, tapping a book selects it, stores
 * it as the preferred book and closes the screen. Edit mode turns on dragging and shows per-row
 * edit and delete buttons. Adding a book is gated by a preference key and the channel metadata.
 * Every exit goes through backAction, which saves the current order as comma-separated ids and
 * returns the books and the selected id as the result. Deletion runs on the disk IO executor,
 * writes delta log entries, then updates mAllAccountBooks on the main thread.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.AccountBookViewModel;
import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.sync.DeltaDataRecorder;
import com.cysavel.zsp.DailyAccounting.ui.custom.EditAccountBookDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.MyAlertOneBtnDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.draglstv.DragSortListView;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.cysavel.zsp.DailyAccounting.R;
import statusbar.StatusBarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBookAtv extends FragmentActivity {

    /**
     * Rebuilt on every call to showDelBookConfirmDlg; both dialog buttons dismiss through this
     * field, so it always points at the dialog most recently shown.
     */
    AlertDialog mDelConfirmDlg; //删除确认对话框

    /**
     * ARGB int whose leading ff byte makes the color fully opaque; used for the selected book's
     * name, while other names use white.
     */
    private final static int TEXT_COLOR_SELECTED = 0xfff4e897; //日记本选中态字颜色
    /**
     * Starts as the "curr_book_id" extra, or -1 when absent. It changes on a row tap, when a book
     * is added, or when the selected book is deleted.
     */
    private int mSelectedBookId; //当前选择的日记本id

    /**
     * The one list behind the adapter; its order is the display order, which drags change and
     * saveBookOrder persists.
     */
    private ArrayList<AccountBookEntity> mAllAccountBooks;
    /**
     * Its getAdapter() returns a DragSortListView.AdapterWrapper around BooksAdapter, which is why
     * every refresh casts to the wrapper.
     */
    private DragSortListView mListV;

    private ImageButton mTitleEditBtn; //顶部面板编辑按钮
    /**
     * Changed only through setEditMode. It decides drag enabling, row icons and buttons, and
     * whether a row tap selects a book.
     */
    private boolean mIsEditMode = false;

    DeltaDataRecorder mDeltaRec; //增量记录工具
    AccountBookViewModel mAccountBookViewModel;

    /**
     * Filled asynchronously by per-book LiveData observers; a book with no entry yet counts as
     * zero references in the delete dialog.
     */
    private Map<Integer, Integer> mAccountBooksRefCountMap; //账本被引用数统计

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_book_edit);

        //沉浸状态栏处理
        StatusBarHelper.apply(AccountBookAtv.this);
        View headlayout = findViewById(R.id.head_layout);
        BaseTools.setViewStatusBarOffset(AccountBookAtv.this, headlayout);

        // The list is created before initListView because the adapter reads mAllAccountBooks as
        // soon as it is attached.
        mAllAccountBooks = new ArrayList<>();
        mAccountBooksRefCountMap = new HashMap<>();
        initListView();

        Intent intent = getIntent();
        // -1 is the fallback when the caller passes no current book, so no row is highlighted.
        mSelectedBookId = intent.getIntExtra("curr_book_id", -1);

        //返回键Action
        findViewById(R.id.btn_back).setOnClickListener(view -> backAction());

        //离线事件日志
        mDeltaRec = new DeltaDataRecorder((DaApplication) getApplication());

        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        // The Application-backed factory builds the ViewModel, and the provider scopes it to this
        // activity.
        mAccountBookViewModel = new ViewModelProvider(this, factory).get(AccountBookViewModel.class);
        //监听数据库操作写入/删除事件，响应回调在UI线程
        mAccountBookViewModel.getBooksLiveData()
                .observe(this, this::observeActionAccountBooks);

        //账本新增Action
        findViewById(R.id.btn_add).setOnClickListener(view -> {
            //未有首次新增标识且非华为渠道时，需先评分解锁
            if (!PreferenceAccessTools.hasKey(AccountBookAtv.this, "first_add_book") &&
                    !"huawei".equals(BaseTools.getApplicationMetaData(AccountBookAtv.this, "UMENG_CHANNEL"))) {
                // The unlock dialog appears only when the "first_add_book" key is missing and the
                // UMENG_CHANNEL metadata is not "huawei".
                showScoreUnlockDlg();
            } else {
                setEditMode(false);
                // Passing null opens the dialog without a "book" argument, which is the add case;
                // edit mode is left first.
                showEditAccountBookDialog(null);
            }
        });

        //账本编辑Action
        mTitleEditBtn = findViewById(R.id.btn_edit);
        // Each press flips the mode; setEditMode then swaps the icon, refreshes the rows and
        // toggles dragging.
        mTitleEditBtn.setOnClickListener(view -> setEditMode(!mIsEditMode));
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the back button, so the order is saved and a result
        // is set.
        backAction();
    }

    /**
     * BackActon
     */
    private void backAction() {
        //1.保存拖动顺序来。
        saveBookOrder();

        //2.
        Intent data = new Intent();
        // The books are copied into an array (arrays are Serializable) in current display order,
        // including any drags made on this screen.
        data.putExtra("books", (Serializable) mAllAccountBooks.toArray(new AccountBookEntity[0]));
        data.putExtra("curr_book_id", this.mSelectedBookId);
        // The result is set before finish() so the caller receives RESULT_OK with the books and
        // the selected id.
        setResult(RESULT_OK, data);
        finish();

        //退出动画
        overridePendingTransition(0, R.anim.da_zoom_down_out_100_50);
    }

    /**
     * 编辑列表项自定义Adapter
     */
    public class BooksAdapter extends BaseAdapter {

        /**
         * 获得某一位置的数据
         */
        @Override
        public Object getItem(int i) {
            return mAllAccountBooks.get(i);
        }

        /**
         * 获得列表项
         */
        @Override
        public long getItemId(int i) {
            // The book id doubles as the row id.
            return mAllAccountBooks.get(i).getId();
        }

        @Override
        public int getCount() {
            return mAllAccountBooks.size();
        }

        /**
         * 收支类别列表项布局管理类
         *     这个类的意义在于，只需要在初始化时，new一次，
         * 就可以通过setTag和getTag重复的连接layout变量和View了
         *
         */
        public class ViewHolder {
            ImageView iconView;
            TextView nameView;
            TextView noteView;
            TextView timeView;

            ViewGroup operLayout;
            ImageButton editBtn;
            ImageButton delBtn;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            AccountBookEntity abook = mAllAccountBooks.get(pos);

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent; the holder lookup below runs once per new row, and
                // recycled rows reuse it through the tag.
                view = inflater.inflate(R.layout.layout_book_alv_item, null);

                holder = new ViewHolder();
                holder.iconView = view.findViewById(R.id.iv_media_icon);
                holder.nameView = view.findViewById(R.id.tv_book_name);
                holder.noteView = view.findViewById(R.id.tv_book_note);
                holder.timeView = view.findViewById(R.id.tv_book_create_time);
                holder.operLayout = view.findViewById(R.id.oper_layout);
                holder.editBtn = view.findViewById(R.id.oper_edit_btn);
                holder.delBtn = view.findViewById(R.id.oper_del_btn);

                view.setTag(holder);
            } else {
                //getTag 和 setTag 而来，省去了findView了，这个初始化开销比较大的
                holder = (ViewHolder) view.getTag();
            }

            // Name, note, time, color and button listeners are bound only for a non-null book; the
            // edit-mode block below applies to every row.
            if (abook != null) {
                holder.nameView.setText(abook.getName());

                //1. 更新备注
                if (!BaseTools.isEmpty(abook.getNote())) {
                    holder.noteView.setText(abook.getNote());
                    holder.noteView.setVisibility(View.VISIBLE);
                } else {
                    holder.noteView.setVisibility(View.GONE);
                }

                //2. 更新创建时间
                holder.timeView.setText(String.format(getString(R.string.format_book_create_time),
                        BaseTools.dateToYMDStr(abook.getCreateTime())));

                //3. 更新名字颜色、选中更新(跑马灯)
                if (mSelectedBookId == abook.getId()) {
                    holder.nameView.setTextColor(TEXT_COLOR_SELECTED);
                    // Selection is set together with the highlight color, so only the current
                    // book's note is in the selected state.
                    holder.noteView.setSelected(true);
                } else {
                    holder.nameView.setTextColor(Color.WHITE);
                    holder.noteView.setSelected(false);
                }

                //4. 编辑
                holder.editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditAccountBookDialog(abook);
                    }
                });

                //5. 删除
                holder.delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //不允许删除所有账本
                        if (mAllAccountBooks.size() == 1) {
                            BaseTools.showMyToast(AccountBookAtv.this,
                                    Gravity.CENTER, getString(R.string.desc_del_book_warn));
                            return;
                        }

                        showDelBookConfirmDlg(abook);
                    }
                });
            }

            // Edit mode shows the drag handle icon and the edit/delete buttons and hides the date.
            // Normal mode does the opposite.
            if (mIsEditMode) {
                //编辑模式，不显示创建时间
                holder.iconView.setImageResource(R.drawable.ic_draggable);
                holder.timeView.setVisibility(View.GONE);
                holder.operLayout.setVisibility(View.VISIBLE);
            } else {
                //非编辑模式，显示创建时间
                holder.iconView.setImageResource(R.drawable.tab_book_on);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.operLayout.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * editBookAction处理函数
     * @param book 编辑的账本
     */
    public void onEditAccountBookAction(AccountBookEntity book) {
        // The book list itself is refreshed by the LiveData observer; here the screen only leaves
        // edit mode and redraws.
        setEditMode(false);

        ((DragSortListView.AdapterWrapper) mListV.getAdapter()).notifyDataSetChanged();
    }

    /**
     * A newly added book becomes the selection and the preferred book at once, but the screen
     * stays open.
     */
    public void onNewAccountBookAction(AccountBookEntity book) {
        //新增的自动选中
        mSelectedBookId = book.getId();

        //更新公共偏好
        PreferenceAccessTools.setPreferredBookId(AccountBookAtv.this, mSelectedBookId);

        ((DragSortListView.AdapterWrapper) mListV.getAdapter()).notifyDataSetChanged();
    }

    /**
     * 初始化账本列表
     */
    private void initListView() {
        mListV = findViewById(R.id.lv_books);

        BooksAdapter adapter = new BooksAdapter();
        mListV.setAdapter(adapter);
        // Starts false, so dragging is off until edit mode is turned on.
        mListV.setDragEnabled(mIsEditMode);
        // A drop is a remove followed by an insert. For example, from=0 and to=2 on [A,B,C] gives
        // [B,C] and then [B,C,A]. The new order is persisted only when backAction runs.
        mListV.setDropListener((from, to) -> {
            if (from != to) {
                DragSortListView.AdapterWrapper wrapper = (DragSortListView.AdapterWrapper) mListV.getAdapter();
                AccountBookEntity item = (AccountBookEntity) wrapper.getItem(from);
                mAllAccountBooks.remove(from);
                mAllAccountBooks.add(to, item);
                wrapper.notifyDataSetChanged();
            }
        });

        //点击事件的处理
        mListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps are ignored in edit mode. Otherwise the tapped book is selected, saved as
                // the preferred book, and the screen exits.
                if (!mIsEditMode) {
                    mSelectedBookId = mAllAccountBooks.get(i).getId();

                    //更新公共偏好
                    PreferenceAccessTools.setPreferredBookId(AccountBookAtv.this, mSelectedBookId);

                    ((DragSortListView.AdapterWrapper) mListV.getAdapter()).notifyDataSetChanged();

                    //退出
                    backAction();
                }
            }
        });
    }

    /**
     * 可能是新增、删除、编辑，返回的都是全集
     * @param books
     */
    private void observeActionAccountBooks(List<AccountBookEntity> books) {
        //回调都是新全集，所以直接更新
        mAllAccountBooks.clear();
        // A null emission leaves the list empty rather than failing.
        if (books != null) {
            mAllAccountBooks.addAll(books);
        }
        //按保存的拖动顺序排列
        PreferenceBusinessTool.sortAccountBooks(this, mAllAccountBooks);

        ((DragSortListView.AdapterWrapper) mListV.getAdapter()).notifyDataSetChanged();

        //初始化所有账本被引用情况
        mAccountBooksRefCountMap.clear();
        // The count map is cleared and refilled as each book's LiveData emits; observers are bound
        // to this activity's lifecycle.
        Map<Integer, ? extends LiveData<Integer>> map = mAccountBookViewModel.getLiveDataMap();
        for (Integer accountBookId : map.keySet()) {
            map.get(accountBookId).observe(AccountBookAtv.this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    mAccountBooksRefCountMap.put(accountBookId, integer);
                }
            });
        }
    }

    /**
     * 按列表展示的顺序存储，方便中间拖动的。
     */
    private void saveBookOrder() {
       // With no books nothing is written, so any earlier saved order stays in place.
       if (mAllAccountBooks == null || mAllAccountBooks.size() == 0) {
           return;
       }

       StringBuilder ordersb = new StringBuilder();
       for (AccountBookEntity book: mAllAccountBooks) {
           ordersb.append(book.getId()).append(",");
       }
       // Removes the trailing comma, so ids 3, 1, 2 are stored as "3,1,2".
       ordersb.deleteCharAt(ordersb.length() - 1);

       PreferenceAccessTools.setAccountBookOrder(this, ordersb.toString());
    }

    /**
     * 设置编辑状态
     * @param edit
     */
    private void setEditMode(boolean edit) {
        //状态未变化，无需刷新
        if (mIsEditMode == edit) {
            return;
        }

        mIsEditMode = edit;

        if (mIsEditMode) {
            //编辑状态标题切换
            mTitleEditBtn.setImageResource(R.drawable.ic_confirm_del);
        } else {
            //非编辑状态标题切换
            mTitleEditBtn.setImageResource(R.drawable.ic_edit);
        }

        //列表更新
        ((DragSortListView.AdapterWrapper) mListV.getAdapter()).notifyDataSetChanged();

        //拖动设置
        mListV.setDragEnabled(mIsEditMode);
    }

    /**
     * Returns 0 for an empty list, otherwise the largest id. Ids 2, 7 and 5 give 7; if every id is
     * 0 or negative the result is still 0.
     */
    public int getAccountBookMaxId() {
        if (mAllAccountBooks == null || mAllAccountBooks.size() == 0) {
            return 0;
        }

        int maxId = 0;
        for (AccountBookEntity book: mAllAccountBooks) {
            if (book.getId() > maxId) {
                maxId = book.getId();
            }
        }

        return maxId;
    }

    public AccountBookViewModel getAccountBookViewModel() {
        return mAccountBookViewModel;
    }

    /**
     * 删除某账本
     * @param abook
     */
    private void delAccountBook(AccountBookEntity abook) {
        //需要在非主线程中调用
        ((DaApplication) getApplication()).getAppExecutors().diskIO().execute(() -> {
            // deleteBook runs on the disk IO thread. Logging and the list update happen only when
            // it returns a positive count; otherwise nothing changes on screen.
            int refCount = mAccountBookViewModel.deleteBook(abook);
            //返回值大于0时记录增量日志并更新界面
            if (refCount > 0) {
                //1. 记录删除该账本流水的增量日志
                JSONObject json1 = new JSONObject();
                try {
                    // Rows are deleted by a where condition such as "account_book_id=5" carried as
                    // JSON, with -1L passed as the record id.
                    json1.put("where", "account_book_id=" + abook.getId());
                    mDeltaRec.addOperation("delete", "daybook", -1L, json1.toString());
                } catch (JSONException e) {
                    // A JSON failure is only printed, and the remaining log entries are still
                    // recorded.
                    e.printStackTrace();
                }

                //2. 记录删除该账本分类的增量日志
                JSONObject json2 = new JSONObject();
                try {
                    json2.put("where", "account_book_id="+abook.getId());
                    mDeltaRec.addOperation("delete", "category", -1L, json2.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //3.1 记录删除账本的增量日志
                mDeltaRec.addOperation("delete", "account_books", abook.getId());

                //回到主线程，更新。
                ((DaApplication) getApplication()).getAppExecutors().mainThread().execute(() -> {
                    //3.2 更新列表数据
                    mAllAccountBooks.remove(abook);

                    //3.3 若删除的是当前选中账本，改选第一个
                    if (mSelectedBookId == abook.getId()) {
                        // When the deleted book was selected, whichever book is now first in
                        // display order becomes the selection and preferred book.
                        mSelectedBookId = mAllAccountBooks.get(0).getId();
                        //更新公共偏好
                        PreferenceAccessTools.setPreferredBookId(AccountBookAtv.this, mSelectedBookId);
                    }
                    ((DragSortListView.AdapterWrapper) mListV.getAdapter()).notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * 删除账本确认对话框
     * @param abook
     */
    private void showDelBookConfirmDlg(AccountBookEntity abook) {
        // A null book opens no dialog.
        if (abook == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.layout_dlg_confirm_del, null);

        //更新显示信息
        int refCount = 0;
        TextView warnTv = layout.findViewById(R.id.confirm_text);
        String warnMsg = getString(R.string.desc_del_book_confirm);
        warnMsg += "\n\n[ " + abook.getName() + " ]";
        // The reference count defaults to 0 when this book's LiveData has not emitted yet.
        if (mAccountBooksRefCountMap.containsKey(abook.getId())) {
            refCount = mAccountBooksRefCountMap.get(abook.getId());
        }
        if (refCount > 0) {
            // A positive count is inserted into the warning text. Zero selects the no-reference
            // message instead.
            warnMsg += String.format(getString(R.string.desc_book_bediaryref_warn), refCount);
        } else {
            warnMsg += getString(R.string.desc_book_nodiaryref_warn);
        }
        warnTv.setText(warnMsg);

        //Ok Btn
        layout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View d) {
                //执行删除
                delAccountBook(abook);

                // The row disappears later, when the background delete posts back to the main
                // thread.
                setEditMode(false);

                mDelConfirmDlg.dismiss();
            }
        });

        //Cancel Btn
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View d) {
                mDelConfirmDlg.dismiss();
            }
        });

        builder.setView(layout);
        // The field is assigned before show() so both button listeners can dismiss this dialog.
        mDelConfirmDlg = builder.create();
        mDelConfirmDlg.show();
    }

    /**
     * 编辑日记本对话框
     */
    private void showEditAccountBookDialog(AccountBookEntity abook) {
        // Three localized labels go to the dialog under "category_type". A "book" entry is added
        // only when editing an existing book.
        String[] types = {getString(R.string.str_income_type),
                getString(R.string.str_pay_type),
                getString(R.string.str_accounting)};

        EditAccountBookDialog dlgfrag = new EditAccountBookDialog();
        Bundle args = new Bundle();
        args.putStringArray("category_type", types);
        if (abook != null) {
            args.putSerializable("book", abook);
        }
        dlgfrag.setArguments(args);
        // Shown under the fixed tag "EditAccountBookDialog" and then made non-cancelable.
        dlgfrag.show(getSupportFragmentManager(), "EditAccountBookDialog");

        //对话框不可取消
        dlgfrag.setCancelable(false);
    }

    /**
     * 解锁新增账本功能框
     */
    private void showScoreUnlockDlg() {
        // The button opens the store page for this package and sets the first-add-book flag to
        // false.
        MyAlertOneBtnDialog.MyAlertDialogBtnListener btnListener = new MyAlertOneBtnDialog.MyAlertDialogBtnListener() {
            @Override
            public void buttonClick() {
                //跳转到应用市场评分
                BaseTools.goToMarket(AccountBookAtv.this, AccountBookAtv.this.getPackageName());

                //取消标识，使之下次可以再次添加
                PreferenceAccessTools.setFirstAddBookFlag(AccountBookAtv.this, false);
            }
        };

        // The button label goes through newInstance, while the title and message travel in the
        // arguments bundle.
        MyAlertOneBtnDialog dialog = MyAlertOneBtnDialog.newInstance(getString(R.string.str_add_book_unlock_rule), btnListener);
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.app_name));
        args.putString("msg", getString(R.string.desc_add_book_unlock_rule));
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "MyAlertDialog");
    }
}
