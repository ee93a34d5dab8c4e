/*
 * Lets the user choose which income and expense categories to show, starting from two name/flag
 * arrays passed in the launching intent, and sends the edited arrays back as the activity result.
 * onCreate reads the extras and builds a single list with income rows first and expense rows after
 * them. It then checks each row whose flag is "true". The item click and select-all listeners keep
 * the selected count, the title text and the select-all box in step. The OK button writes each
 * row's checked state back into the arrays by list position, so it relies on the income-first
 * order that getAllCategories produces.
 */
package com.cysavel.zsp.DailyAccounting.report;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.entity.Category;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import statusbar.StatusBarHelper;

/**
 * 类别筛选（分为支出类别和收入类别两类，每类都有相应的名称和对应是否被显示的两个属性）
 */
public class CategoryFilterAtv extends ListActivity {
    private TextView mSelectedTitle; // 标题“已选择X项”
    private CheckBox mSelAllCB; // 全选复选按钮
    /**
     * Counted from scratch by initListItemCheckStatus, then moved by one on each row click and set
     * in bulk by select-all; it is compared with the row count to decide the select-all box.
     */
    private int mSelectedCount;// 已经选中的item个数
    // 存储收入、支出类别名称和是否被显示的信息，按照顺序分别是：收入类别、支出类别
    private String[][] mInCatg_isshow_pairs, mOutCatg_isshow_pairs;
    private int mBookId; // 账本编号

    /**
     * 从给定的对象中获取收入类别--是否被显示的数组
     */
    private String[][] getInCatgArgument() {
        return BaseTools
                .retrieveTwoDimenStringArr(getIntent().getSerializableExtra(
                        "inCategories"));
    }

    /**
     * 从给定的对象中获取支出类别--是否被显示的数组
     */
    private String[][] getOutCatgArgument() {
        return BaseTools
                .retrieveTwoDimenStringArr(getIntent().getSerializableExtra(
                        "outCategories"));

    }

    /**
     * Income categories (type 1) come first, then expense categories (type -1). List positions
     * depend on this order. Returns an empty array when both arrays are empty or null.
     */
    private Category[] getAllCategories() {
        ArrayList<Category> categories = new ArrayList<Category>();
        if (mInCatg_isshow_pairs != null && mInCatg_isshow_pairs.length > 0) {
            for (String[] inCatg_isshow_pair : mInCatg_isshow_pairs) {
                // pair[0] is the category name, and type 1 marks income; initListItemCheckStatus
                // and the adapter both branch on this type.
                categories.add(new Category(1, inCatg_isshow_pair[0], mBookId));
            }
        }
        if (mOutCatg_isshow_pairs != null && mOutCatg_isshow_pairs.length > 0) {
            for (String[] outCatg_isshow_pair : mOutCatg_isshow_pairs) {
                categories.add(new Category(-1, outCatg_isshow_pair[0], mBookId));
            }
        }
        // With no categories the adapter gets an empty array, so the list shows no rows.
        if (categories.size() == 0) {
            return new Category[0];
        } else {
            Category[] allCategories = new Category[categories.size()];
            return categories.toArray(allCategories);
        }
    }


    /**
     * 初始化底部操作按钮
     */
    private void initBottomButtons() {
        Button okBtn = (Button) findViewById(R.id.categFilter_btn_ok); // ok按钮
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray checkedPos = getListView()
                        .getCheckedItemPositions();
                // The array can hold false entries for unchecked positions, so its values are
                // checked, not its size; with nothing checked the screen stays open and no result
                // is set.
                if (checkedPos.indexOfValue(true) < 0) { // 如果没有选中任何一个item
                    BaseTools.showMyToast(CategoryFilterAtv.this, Gravity.CENTER,
                            getString(R.string.categ_warning));
                    return;
                }

                int inCatgNum = 0; // 收入类别数目
                if (mInCatg_isshow_pairs != null
                        && mInCatg_isshow_pairs.length > 0) {
                    for (int i = 0; i < mInCatg_isshow_pairs.length; i++) {
                        // get() gives false for positions the list never recorded, so an untouched
                        // row is saved as "false"; income rows occupy positions 0 to inCatgNum-1.
                        mInCatg_isshow_pairs[i][1] = String.valueOf(checkedPos
                                .get(i));
                    }
                    // When there is no income array this stays 0, so expense rows are read from
                    // position 0, matching the order in getAllCategories.
                    inCatgNum = mInCatg_isshow_pairs.length;
                }
                if (mOutCatg_isshow_pairs != null
                        && mOutCatg_isshow_pairs.length > 0) {
                    for (int i = 0; i < mOutCatg_isshow_pairs.length; i++) {
                        // Example: with 3 income and 4 expense rows, expense entry j is read from
                        // list position j+3, that is positions 3 to 6.
                        mOutCatg_isshow_pairs[i][1] = String
                                .valueOf(checkedPos.get(i + inCatgNum));
                    }
                }

                Intent intent = new Intent();
                // The result uses the same extra keys the caller passed in, so the caller can read
                // it back the same way.
                intent.putExtra("inCategories",
                        mInCatg_isshow_pairs);
                intent.putExtra("outCategories",
                        mOutCatg_isshow_pairs);
                setResult(RESULT_OK, intent);

                // overridePendingTransition after finish() sets the exit animation of this closing
                // screen.
                finish(); // 结束当前Activity
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out_fade);
            }
        });

        Button cancelBtn = (Button) findViewById(R.id.categFilter_btn_cancel); // cancel按钮
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data is returned, so the caller keeps its previous flags.
                setResult(RESULT_CANCELED);
                finish();

                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out_fade);
            }
        });

    }

    /**
     * 显示数据记录时调用，以反映相应记录是否被选中（根据已有的类别--IsShow信息）
     */
    private void initListItemCheckStatus(ListView lv) {
        mSelectedCount = 0; // 注意：在应用之前一定要先重置
        String[][] mcatg_isshow_pairs;
        for (int i = 0; i < lv.getCount(); i++) {
            Category category = (Category) lv.getItemAtPosition(i);
            String categName = category.getName();
            // Type 1 rows are looked up in the income array and all other types in the expense
            // array.
            if (category.getType() == 1) {
                mcatg_isshow_pairs = mInCatg_isshow_pairs;
            } else {
                mcatg_isshow_pairs = mOutCatg_isshow_pairs;
            }

            // Rows are matched to pairs by name, and the first pair with that name decides; a row
            // with no matching pair stays unchecked and is not counted.
            for (String[] pair : mcatg_isshow_pairs) {
                String catgName = pair[0];
                if (catgName.equals(categName)) {
                    boolean isShow = Boolean.parseBoolean(pair[1]);
                    // setItemChecked does not fire the item click listener, so the count has to be
                    // kept here instead.
                    lv.setItemChecked(i, isShow);
                    if (isShow)
                        ++mSelectedCount;
                    break;
                }
            }
        }
        updateSelectedTitle();
    }

    /**
     * 设置listview中所有item的是否被选中属性
     *
     * @param flag --true:所有item都被选中；false:所有item都不被选中
     */
    private void setAllListItemChecked(ListView lv, boolean flag) {
        // Only the check marks change here; callers must update mSelectedCount and the title
        // themselves.
        for (int i = 0, n = lv.getCount(); i < n; i++) {
            lv.setItemChecked(i, flag);
        }
    }

    private void updateSelectedTitle() {
        String title = getResources().getString(
                R.string.selected_categories_title);
        // The count is filled into the format placeholder of the title resource, so 5 checked rows
        // show the text for 5.
        title = String.format(title, mSelectedCount);
        mSelectedTitle.setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_category_filter);
        StatusBarHelper.applyStatusBarTheme(this);
        View titleLayoutWrapper = findViewById(R.id.filter_category_title_layout);
        BaseTools.setViewStatusBarOffset(this, titleLayoutWrapper);
        ImageButton cancelBtn = (ImageButton) findViewById(R.id.act_category_btn_cancel); // 返回按钮
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller the default RESULT_CANCELED.
                finish();

                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out_fade);
            }
        });

        TextView tv = (TextView) findViewById(R.id.act_category_tv_title); // title
        tv.setText(R.string.title_categs_to_show);

        // Both arrays must be read before getAllCategories and initListItemCheckStatus run,
        // because both of them read these fields.
        mInCatg_isshow_pairs = getInCatgArgument();
        mOutCatg_isshow_pairs = getOutCatgArgument();
        mBookId = getIntent().getIntExtra("bookid", PreferenceAccessTools.getPreferredBookId(CategoryFilterAtv.this));
        Category[] allCategories = getAllCategories();

        /**
         * 注意：改变item的背景必须重写其ArrayAdapter的getView()方法（在其中操作即可）
         */
        ListAdapter adapter = new CategoryAdapter(this, R.layout.checkable_item_style,
                allCategories);
        setListAdapter(adapter);
        ListView ls = getListView();
        ls.setItemsCanFocus(false);
        // In multiple choice mode a row click toggles its check mark, and getCheckedItemPositions
        // later reports the checked rows.
        ls.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // This has to be assigned before initListItemCheckStatus, which ends by writing the title.
        mSelectedTitle = (TextView) findViewById(R.id.categFilter_selected_title);
        initListItemCheckStatus(ls);

        mSelAllCB = (CheckBox) findViewById(R.id.categFilter_sel_all);
        // 如果所有item都已经是选中的情况
        if (BaseTools.isAllItemChecked(ls))
            mSelAllCB.setChecked(true);
        mSelAllCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) { // 如果被选中状态
                    setAllListItemChecked(getListView(), true);
                    // The total of both array lengths equals the number of list rows, since each
                    // pair produces one row.
                    mSelectedCount = (mInCatg_isshow_pairs != null && mInCatg_isshow_pairs.length > 0) ? mInCatg_isshow_pairs.length : 0;
                    if (mOutCatg_isshow_pairs != null
                            && mOutCatg_isshow_pairs.length > 0) {
                        mSelectedCount += mOutCatg_isshow_pairs.length;
                    }
                    updateSelectedTitle();
                } else {
                    setAllListItemChecked(getListView(), false);
                    mSelectedCount = 0;
                    updateSelectedTitle();
                }
            }
        });

        int incomeItemCount = 0, expenseItemCount = 0;
        if (mInCatg_isshow_pairs != null) {
            incomeItemCount = mInCatg_isshow_pairs.length;
        }
        if (mOutCatg_isshow_pairs != null) {
            expenseItemCount = mOutCatg_isshow_pairs.length;
        }
        // This equals the number of rows and is compared with mSelectedCount after each click.
        final int allCount = incomeItemCount
                + expenseItemCount;
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {

                CheckedTextView ctv = (CheckedTextView) view;
                // The list has already toggled the row before onItemClick runs, so isChecked
                // reports the new state.
                if (ctv.isChecked()) { // 如果选中
                    mSelectedCount++;
                } else {
                    mSelectedCount--;
                }
                updateSelectedTitle();
                // Example: with 7 rows and 6 checked, checking the last one makes the count 7 and
                // ticks the select-all box; unchecking any row clears it again.
                if (mSelectedCount == allCount) {
                    mSelAllCB.setChecked(true);
                } else {
                    mSelAllCB.setChecked(false);
                }
            }
        });

        // Wires the OK and cancel buttons, which read the arrays and the list's checked positions.
        initBottomButtons();

    }

    @Override
    public void onPause() {
        // Reports the page pause and resume to the Umeng analytics agent.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Rows are built from the layout resource by ArrayAdapter, which shows each Category's
     * toString() text.
     */
    public class CategoryAdapter extends ArrayAdapter<Category> {
        private int mResourceId;

        public CategoryAdapter(Context context, int resource, Category[] objects) {
            super(context, resource, objects);
            mResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView reuses convertView when one is given and sets the row text, so the
            // background and icon must be set again here on every call.
            View view = super.getView(position, convertView, parent);

            // Even and odd rows alternate between two backgrounds, for example position 0 gets the
            // even drawable and position 1 the odd one.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.list_item_even);
            } else {
                view.setBackgroundResource(R.drawable.list_item_odd);
            }

            // 不同收支项目图标用以显示
            Category category = getItem(position);
            // Type 1 rows get the income icon and all other rows the expense icon; the instanceof
            // check skips the icon if the layout does not produce a CheckedTextView.
            if (category.getType() == 1) {
                if (view instanceof CheckedTextView) {
                    ((CheckedTextView) view).setCompoundDrawablesWithIntrinsicBounds(CategoryFilterAtv.this.getResources().getDrawable(R.drawable.ic_in_redup), null, null, null);
                }
            } else {
                if (view instanceof CheckedTextView) {
                    ((CheckedTextView) view).setCompoundDrawablesWithIntrinsicBounds(CategoryFilterAtv.this.getResources().getDrawable(R.drawable.ic_ex_greendown), null, null, null);
                }
            }

            return view;
        }
    }
}
