/*
 * Shows the account books as a single-choice list so the user can pick a destination book. Books
 * come from the ViewModel's LiveData, are sorted by the saved order, and are written into the one
 * list the adapter also holds. A tap only marks a book; confirm returns its id as "bookId" with
 * RESULT_OK, and cancel returns RESULT_CANCELED.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.AccountBookViewModel;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import statusbar.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动目的账本选择页面
 */
public class AccountBookMoveAtv extends AppCompatActivity {

    /**
     * Holds the int default 0 until a row is tapped; confirm treats 0 as no selection.
     */
    private int mSelectedBookId;
    /**
     * The same list object is handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    private List<AccountBookEntity> mAllAccountBooks;
    private ListView mListV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_move_book);

        //沉浸状态栏处理
        StatusBarHelper.apply(AccountBookMoveAtv.this);
        View headlayout = findViewById(R.id.layout_book_head);
        BaseTools.setViewStatusBarOffset(AccountBookMoveAtv.this, headlayout);

        // Created before initListView because the adapter constructor stores this reference.
        mAllAccountBooks = new ArrayList<>();
        initListView();

        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        // A local variable is enough because the provider keeps the ViewModel, and the LiveData
        // observer is tied to this activity.
        AccountBookViewModel mAccountBookViewModel = new ViewModelProvider(this, factory).get(AccountBookViewModel.class);
        //监听数据库操作写入/删除事件，响应回调在UI线程
        mAccountBookViewModel.getBooksLiveData()
                .observe(AccountBookMoveAtv.this, this::observeActionAccountBooks);

        //取消Action
        findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        //confirm btn
        findViewById(R.id.btn_confirm).setOnClickListener(view -> {
            // With no book chosen, a toast asks for a selection and the screen stays open.
            if (mSelectedBookId == 0) {
                BaseTools.showMyToast(AccountBookMoveAtv.this, Gravity.CENTER, getString(R.string.desc_select_book_req));
                return;
            }

            Intent data = new Intent();
            // The result carries only the chosen id, under "bookId".
            data.putExtra("bookId", mSelectedBookId);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * BooksAdapter
     */
    public class BooksAdapter extends BaseAdapter {

        /**
         * 收支类别列表项布局管理类
         *     这个类的意义在于，只需要在初始化时，new一次，
         * 就可以通过setTag和getTag重复的连接layout变量和View了
         *
         */
        public class ViewHolder {
            RadioButton radioButton;

            TextView nameView;
            TextView noteView;
            TextView timeView;
        }

        /**
         * A reference to the activity's list, not a copy, so clearing and refilling it there is
         * seen by getCount and getView.
         */
        List<AccountBookEntity> bookAL;
        private LayoutInflater inflater;

        public BooksAdapter(Context context, List<AccountBookEntity> bookAL) {
            this.bookAL = bookAL;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * 获得某一位置的数据
         */
        @Override
        public Object getItem(int i) {
            return bookAL.get(i);
        }

        /**
         * 获得列表项
         */
        @Override
        public long getItemId(int i) {
            return bookAL.get(i).getId();
        }

        @Override
        public int getCount() {
            return bookAL.size();
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            AccountBookEntity abook = bookAL.get(pos);

            if (view == null) {
                view = inflater.inflate(R.layout.layout_move_book_alv_item, null);

                holder = new ViewHolder();
                holder.radioButton = view.findViewById(R.id.book_radio_btn);
                holder.nameView = view.findViewById(R.id.tv_book_name);
                holder.noteView = view.findViewById(R.id.tv_book_note);
                holder.timeView = view.findViewById(R.id.tv_book_create_time);

                view.setTag(holder);
            } else {
                //getTag 和 setTag 而来，省去了findView了，这个初始化开销比较大的
                holder = (ViewHolder) view.getTag();
            }

            if (abook != null) {
                //更新选中态
                if (mSelectedBookId == abook.getId()) {
                    // The check state is set on every bind because rows are recycled and would
                    // otherwise keep an old row's state.
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }

                //1. name
                holder.nameView.setText(abook.getName());

                //1. 更新备注
                if (!BaseTools.isEmpty(abook.getNote())) {
                    holder.noteView.setText(abook.getNote());
                    holder.noteView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so an empty note still takes up its space in the
                    // row.
                    holder.noteView.setVisibility(View.INVISIBLE);
                }

                //2. 更新创建时间
                holder.timeView.setText(String.format(getString(R.string.format_book_create_time),
                        BaseTools.dateToYMDStr(abook.getCreateTime())));
            }

            return view;
        }
    }

    /**
     * 初始化账本列表
     */
    private void initListView() {
        mListV = findViewById(R.id.lv_books);

        //直接使用成员列表的引用
        final BooksAdapter adapter = new BooksAdapter(this, mAllAccountBooks);
        // The adapter is attached before any data arrives, so the list starts empty until the
        // observer fills it.
        mListV.setAdapter(adapter);

        //单击事件进行更换
        mListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap only moves the radio selection and redraws; leaving the screen needs the
                // confirm button.
                mSelectedBookId = mAllAccountBooks.get(i).getId();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 可能是新增、删除、编辑，返回的都是全集
     * @param books
     */
    private void observeActionAccountBooks(List<AccountBookEntity> books) {
        // Cleared and refilled in place, because giving the field a new list would leave the
        // adapter showing the old one.
        mAllAccountBooks.clear();
        if (books != null) {
            mAllAccountBooks.addAll(books);
        }

        //按保存的顺序排序
        PreferenceBusinessTool.sortAccountBooks(this, mAllAccountBooks);

        ((BooksAdapter) mListV.getAdapter()).notifyDataSetChanged();
    }
}
