/*
 * Runs a three-page report screen (pie chart, histogram, date list) in a custom ViewPager, with a
 * date-range panel that folds open and shut above it. onCreate reads the preferred book id and
 * builds the title bar, date panel, tab strip and pager in that order. It then watches settings
 * and, after a 500 ms delay, starts watching day-book entries for the panel's current range. Each
 * result goes to every page that implements DataChangedListener. A query from the panel replaces
 * the watched LiveData with one for the new dates. The lock state for sliding lives in the pager
 * and is toggled from the histogram page, and the filter and lock buttons follow whichever page is
 * shown.
 */
package com.cysavel.zsp.DailyAccounting.report;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.viewmodel.DayBookViewModel;
import viewmodel.SettingViewModel;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.general.FragmentAdapter;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;
import com.cysavel.zsp.DailyAccounting.report.histogram.HistogramFragment;
import com.cysavel.zsp.DailyAccounting.report.list.DateListFragment;
import com.cysavel.zsp.DailyAccounting.report.pie.PieFragment;
import com.cysavel.zsp.DailyAccounting.report.pie.PieGraphExpenseFragment;
import com.cysavel.zsp.DailyAccounting.report.pie.PieGraphFragment;
import com.cysavel.zsp.DailyAccounting.report.pie.PieGraphIncomeFragment;
import com.cysavel.zsp.DailyAccounting.ui.custom.DateSelectPanel;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import statusbar.StatusBarHelper;

/**
 * 统计分析{@code Activity}
 */
public class ReportAtv extends FragmentActivity implements
        DateSelectPanel.QueryDateSelectActionListener, PieFragment.TypeSwitchListener {
    /**
     * onActivityResult handles only this code; the two public detail codes are for child fragments
     * to pass to rquestDetail, and their results are ignored here.
     */
    protected static final int REQUEST_CATG_FILTER = 0;
    public static final int REQUEST_SHOW_DETAIL_PIE = 1;
    public static final int REQUEST_SHOW_DETAIL_LIST = 2;

    /**
     * Routes the back key through backAction, so an open date panel is closed before the screen is
     * finished.
     */
    @Override
    public void onBackPressed() {
        backAction();
    }

    // UI组件
    private TextView mDurTitleTextview;
    private View mDateSelLayout, mSwitchGraphTitle;
    private DateSelectPanel mDateSelectPanel;
    /**
     * Custom pager that holds the slide-lock flag and the view that gets touches while locked.
     */
    private MyViewPager mPageVp;
    private ImageButton mLockBtn, mFilterBtn;
    private TextView mTabPieTv, mTabHistogramTv, mTabDatelistTv;
    private ImageView mTabLineIv;
    /**
     * Set only in onPageSelected while sliding is allowed; onPageScrolled compares it with the
     * scrolled position to tell the drag direction.
     */
    private int currentIndex;//Viewpager当前页索引，默认为0
    /**
     * Read from the layout params of the tab container, so this is the width declared in the
     * layout, not a measured width.
     */
    private int mSwitchTabWidth;// 切换滑块宽度

    private FragmentAdapter mFragmentAdapter;
    /**
     * The order is pie, histogram, date list; tab clicks (0, 1, 2) and the switch in
     * onPageSelected depend on this order.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    private SettingEntity mSettingEntity;// 应用信息
    private int mBookId;

    private DayBookViewModel mDayBookViewModel;
    /**
     * Kept so its observers can be removed before a new query is observed; otherwise an old query
     * would keep pushing data for the old range into the pages.
     */
    private LiveData mDayBooks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        StatusBarHelper.applyTo(this);
        // Pushes the title bar down by the status bar height.
        BaseTools.setViewStatusBarOffset(this, findViewById(R.id.pre_titlebar));

        mBookId = PreferenceAccessTools.getPreferredBookId(this);
        initTitleBar();
        // Must run before initViewPager, which reads the panel's starting dates and name into the
        // fragment arguments.
        initDateSelectPanel();
        initSwitchTab();
        initViewPager();
        // Reports app start to the push agent.
        PushAgent.getInstance(this).onAppStart();// 友盟

        // 获取应用设置数据
        SettingViewModel settingViewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(SettingViewModel.class);
        // Only the first settings entity is used, and empty or null lists are ignored, so
        // getSetting stays null until a non-empty list arrives.
        settingViewModel.getSettings().observe(this, (Observer<List<SettingEntity>>) settingEntityList -> {
            if (settingEntityList != null && settingEntityList.size() > 0) {
                mSettingEntity = settingEntityList.get(0);
                // 初始化日期选择面板
                if (mDateSelLayout == null) { // 这个条件保证只会在此之前尚未执行过initDateSelectPanel()时再执行，即只执行一次
                    initDateSelectPanel();
                }
            }
        });

        // 延迟开始监听Daybook
        mDateSelLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDaybookObserve();
            }
        }, 500L);
    };

    /**
     * 各Fragment动态锁定/解锁界面滑动
     * 
     * @param canSlide
     *            是否可以滑动
     * @param touchHandleView
     *            滑动处理View
     */
    public void setCanSlide(boolean canSlide, View touchHandleView) {
        // Pass false with the view that should take touches to lock, or true with null to unlock,
        // as toggleLockMode does.
        mPageVp.setCanSlide(canSlide);
        mPageVp.setTouchHandleView(touchHandleView);
    }

    /**
     * 判断各Fragment界面是否可以滑动
     * 
     * @return 是否可以滑动
     */
    public boolean canSlide() {
        return mPageVp.canSlide();
    }

    /**
     * 获取当前时间段
     * 
     * @return Date[]{beginDate,endDate}
     */
    public Date[] getDuringDate() {
        // Two-element array of begin and end dates, as the panel currently holds them.
        return mDateSelectPanel.getDurDate();
    }

    /**
     * 获取SettingEntity
     * 
     * @return SettingEntity
     */
    public SettingEntity getSetting() {
        // Null until the settings observer receives a non-empty list.
        return mSettingEntity;
    }

    /**
     * 初始化标题栏
     */
    @SuppressWarnings("deprecation")
    private void initTitleBar() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.pre_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.report);

        mFilterBtn = (ImageButton) findViewById(R.id.pre_btn_nout);
        mFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前显示的Fragment
                Fragment fragment = getCurrentFragment();
                // Filtering applies only on the pie page, and only when the shown child chart has
                // categories, so the filter screen never opens with an empty list.
                if (fragment instanceof PieFragment) {
                    PieFragment pieFragment = (PieFragment) fragment;
                    PieGraphFragment pieGraphFragment = pieFragment
                            .getCurrentChildFragment();
                    String[][] showCategories = pieGraphFragment.getCategoryShowPairs();
                    if (showCategories == null || showCategories.length < 1) {
                        return;
                    }
                    Intent intent = new Intent(ReportAtv.this,
                            CategoryFilterAtv.class);
                    // The extra key depends on the child type: income uses "inCategories" and
                    // expense uses "outCategories". Any other child type launches with only the
                    // book id.
                    if (pieGraphFragment instanceof PieGraphIncomeFragment) {
                        intent.putExtra("inCategories", showCategories);
                    } else if (pieGraphFragment instanceof PieGraphExpenseFragment) {
                        intent.putExtra("outCategories", showCategories);
                    }

                    intent.putExtra("bookid", mBookId);
                    startActivityForResult(intent, REQUEST_CATG_FILTER);
                    overridePendingTransition(R.anim.slide_in_open,
                            R.anim.slide_out_open);
                }
            }
        });
        mLockBtn = (ImageButton) findViewById(R.id.pre_btn_lock);
        mLockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前显示的Fragment
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof HistogramFragment) {
                    HistogramFragment histogramFragment = (HistogramFragment) fragment;
                    // The lock toggles only once the histogram has data to draw.
                    if (histogramFragment.hasData()) { // 已绘制柱状图
                        toggleLockMode();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 获取当前显示的Fragment
        Fragment fragment = getCurrentFragment();
        // The fragment current when the result arrives applies the filter; setFilterMode then
        // switches the button icon between filtered and unfiltered.
        if (requestCode == REQUEST_CATG_FILTER) {
            if (resultCode == Activity.RESULT_OK) {
                if (fragment instanceof PieFragment) {
                    ((PieFragment) fragment).onCategoryFilterChanged(data);
                    setFilterMode();
                }
            }
        }
    }

    @Override
    public void typeSwitchAction() {
        setFilterMode();
    }

    /**
     * 初始化切换选项卡布局
     */
    private void initSwitchTab() {
        mSwitchGraphTitle = findViewById(R.id.pre_title);

        mTabLineIv = (ImageView) findViewById(R.id.id_tabline_iv);
        mTabPieTv = (TextView) findViewById(R.id.pre_title_pie);
        mTabPieTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab taps are ignored while the pager is locked, so the page cannot change under
                // a locked histogram.
                if (mPageVp.canSlide()) {
                    mPageVp.setCurrentItem(0);
                }
            }
        });
        mTabHistogramTv = (TextView) findViewById(R.id.pre_title_histogram);
        mTabHistogramTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPageVp.canSlide()) {
                    mPageVp.setCurrentItem(1);
                }
            }
        });
        mTabDatelistTv = (TextView) findViewById(R.id.pre_title_list);
        mTabDatelistTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPageVp.canSlide()) {
                    mPageVp.setCurrentItem(2);
                }
            }
        });

        mSwitchTabWidth = findViewById(R.id.layout_tab).getLayoutParams().width;
    }

    /**
     * 初始化日期选择面板
     */
    private void initDateSelectPanel() {
        mDateSelLayout = findViewById(R.id.pre_datepicker);
        mDurTitleTextview = (TextView) findViewById(R.id.pre_title_duration);

        // The activity is the panel's listener and receives onDateSelectLayoutClick and
        // onQueryBtnPressed.
        mDateSelectPanel = new DateSelectPanel(this, null,
                mDurTitleTextview, mDateSelLayout, this);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        mPageVp = (MyViewPager) findViewById(R.id.pre_viewpager);
        // One bundle holds the starting duration, its name and the book id. It is shared by every
        // fragment created fresh here.
        Bundle bundle = new Bundle();
        // 将初始日期传递给各子Fragment
        bundle.putSerializable("duration",
                mDateSelectPanel.getDurDate());
        // 将初始日期名称传递给各子Fragment
        bundle.putString("durName",
                mDateSelectPanel.getDurName());
        bundle.putInt("bookid", mBookId);
        // After the system recreates the activity, the fragment manager already holds restored
        // fragments; reusing them prevents duplicates, and they keep their first arguments. The
        // type-switch listener is set either way because it must point at this activity instance.
        PieFragment pieFragment = findRestoredFragment(PieFragment.class);
        if (pieFragment == null) {
            pieFragment = new PieFragment();
            pieFragment.setArguments(bundle);
        }
        pieFragment.setOnTypeSwitchListener(this);
        HistogramFragment histogramFragment = findRestoredFragment(HistogramFragment.class);
        if (histogramFragment == null) {
            histogramFragment = new HistogramFragment();
            histogramFragment.setArguments(bundle);
        }
        DateListFragment dateListFragment = findRestoredFragment(DateListFragment.class);
        if (dateListFragment == null) {
            dateListFragment = new DateListFragment();
            dateListFragment.setArguments(bundle);
        }
        mFragmentList.add(pieFragment);
        mFragmentList.add(histogramFragment);
        mFragmentList.add(dateListFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                mFragmentList);
        // A limit of 3 is at least the page count minus one, so none of the three pages is torn
        // down while off screen and each stays able to receive data changes.
        mPageVp.setOffscreenPageLimit(3);// 预加载三个页面
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);//默认选中第1页
        mPageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // While locked, the tabs, buttons and currentIndex are left as they were.
                if (!mPageVp.canSlide()) {
                    return;
                }
                resetTextView();
                switch (position) {
                    case 0:
                        mTabPieTv.setTextColor(ContextCompat.getColor(
                                ReportAtv.this,
                                R.color.activity_accent_color));
                        mFilterBtn.setVisibility(View.VISIBLE);
                        mLockBtn.setVisibility(View.INVISIBLE);
                        break;

                    case 1:
                        mTabHistogramTv.setTextColor(ContextCompat.getColor(
                                ReportAtv.this,
                                R.color.activity_accent_color));
                        mFilterBtn.setVisibility(View.INVISIBLE);
                        mLockBtn.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        mTabDatelistTv.setTextColor(ContextCompat.getColor(
                                ReportAtv.this,
                                R.color.activity_accent_color));
                        mFilterBtn.setVisibility(View.INVISIBLE);
                        mLockBtn.setVisibility(View.INVISIBLE);

                        // The hint toast appears only when the date list has entries.
                        Fragment fragment = getCurrentFragment();
                        if (fragment instanceof DateListFragment) {
                            DateListFragment dateListFragment = (DateListFragment) fragment;
                            if (!dateListFragment.isDataEmpty()) {
                                BaseTools.showMyToast(ReportAtv.this,
                                        Gravity.BOTTOM,
                                        getString(R.string.report_daylist_toast));
                            }
                        }
                        break;
                }

                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float positionOffset,
                                       int positionOffsetPixels) {
                if (!mPageVp.canSlide()) {
                    return;
                }
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mTabLineIv
                        .getLayoutParams();
                // Number of pages (3), used to split the tab width into equal slots.
                int tabIndex = mFragmentList.size();
                // Example with a width of 300 (slot 100) and an offset of 0.4: dragging forward
                // from page 0 (currentIndex 0, arg0 0) gives 0.4*100 + 0 = 40. Dragging back from
                // page 1 (currentIndex 1, arg0 0) gives -(0.6)*100 + 100 = 40. Any other pairing
                // leaves the margin unchanged.
                if (currentIndex == arg0) {
                    linearParams.leftMargin = (int) (positionOffset
                            * (mSwitchTabWidth * 1.0 / tabIndex) + currentIndex
                            * (mSwitchTabWidth / tabIndex));
                } else if (currentIndex == arg0 + 1) {
                    linearParams.leftMargin = (int) (-(1 - positionOffset)
                            * (mSwitchTabWidth * 1.0 / tabIndex) + currentIndex
                            * (mSwitchTabWidth / tabIndex));
                }
                mTabLineIv.setLayoutParams(linearParams);
                //移动indicator自动调整ScrollView位置(滚动条效果)
                ((HorizontalScrollView) (mTabLineIv.getParent().getParent()))
                        .scrollTo(linearParams.leftMargin, 0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 查找系统重建后已恢复的Fragment
     */
    private <T extends Fragment> T findRestoredFragment(Class<T> cls) {
        // Returns the first fragment of the exact or sub type, or null on a fresh start when the
        // manager holds none.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /**
     * 重置Fragment切换按钮字体颜色
     */
    private void resetTextView() {
        mTabPieTv.setTextColor(Color.WHITE);
        mTabHistogramTv.setTextColor(Color.WHITE);
        mTabDatelistTv.setTextColor(Color.WHITE);
    }

    /**
     * 获取当前显示的Fragment
     * 
     * @return 当前显示的Fragment
     */
    private Fragment getCurrentFragment() {
        // Looks up the adapter entry at the pager's current position.
        return mFragmentAdapter.getItem(mPageVp.getCurrentItem());
    }

    /**
     * 隐藏标题栏按钮
     */
    private void hideTitleButton() {
        // Only buttons that are visible are hidden, and the null checks allow calls before the
        // title bar is set up.
        if (mFilterBtn != null
                && mFilterBtn.getVisibility() == View.VISIBLE) {
            mFilterBtn.setVisibility(View.INVISIBLE);
        }
        if (mLockBtn != null && mLockBtn.getVisibility() == View.VISIBLE) {
            mLockBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示标题栏按钮
     */
    private void showTitleButton() {
        // 获取当前显示的Fragment
        Fragment currentFragment = getCurrentFragment();
        // The pie page gets the filter button, the histogram gets the lock button, and the date
        // list gets neither.
        if (currentFragment instanceof PieFragment) {
            if (mFilterBtn != null) {
                mFilterBtn.setVisibility(View.VISIBLE);
            }
        } else if (currentFragment instanceof HistogramFragment) {
            if (mLockBtn != null) {
                mLockBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 筛选模式切换
     */
    @SuppressWarnings("deprecation")
    private void setFilterMode() {
        // 获取当前显示的Fragment
        Fragment fragment = getCurrentFragment();
        // Does nothing off the pie page, so the filter icon changes only while the pie page is
        // shown.
        if (!(fragment instanceof PieFragment)) {
            return;
        }
        PieFragment pieFragment = (PieFragment) fragment;
        if (pieFragment.isAllCategoryShown()) {
            mFilterBtn.setImageResource(R.drawable.btn_filter);
        } else { // 筛选状态
            mFilterBtn.setImageResource(R.drawable.btn_filter_set);
        }
    }

    /**
     * 锁定/解锁滑动模式切换
     */
    private void toggleLockMode() {
        // 获取当前显示的Fragment
        Fragment fragment = getCurrentFragment();
        if (!(fragment instanceof HistogramFragment)) {
            return;
        }
        HistogramFragment histogramFragment = (HistogramFragment) fragment;
        // Locking hands touches to the histogram's touch view, sets the locked icon and shows a
        // hint; unlocking clears the touch view and restores the icon.
        if (mPageVp.canSlide()) {
            // 当前可以滚动，需要锁定
            setCanSlide(false, histogramFragment.getTouchHandleView());
            mLockBtn.setImageResource(R.drawable.btn_lock_set);
            BaseTools.showMyToast(ReportAtv.this, Gravity.CENTER,
                    getString(R.string.report_lock_toast));
        } else { // 当前被锁定，需要解锁
            setCanSlide(true, null);
            mLockBtn.setImageResource(R.drawable.btn_lock);
        }
    }

    /**
     * 返回按钮和返回键的逻辑
     */
    private void backAction() {
        // The first back press closes an open date panel; only a later press finishes the activity
        // with a slide-out transition.
        if (mDateSelLayout.getVisibility() == View.VISIBLE) {
            closeDateSelectLayoutAction();
            return;
        }
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_right);
    }

    @Override
    public void onDateSelectLayoutClick(View view) {
        // The panel becomes GONE only when the close animation ends or after a query, so a tap
        // during a close animation starts another close.
        if (mDateSelLayout.getVisibility() == View.GONE) {
            showDateSelectLayoutAction();
        } else {
            closeDateSelectLayoutAction();
        }
    }

    /**
     * 显示日期选择面板
     */
    private void showDateSelectLayoutAction() {
        // The pager is hidden at once and comes back only when the close animation ends or after a
        // query.
        animateOpenView(mDateSelLayout);
        mPageVp.setVisibility(View.GONE);

        mSwitchGraphTitle.setVisibility(View.INVISIBLE);
        hideTitleButton();
        mDurTitleTextview
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_date,
                        0, R.drawable.btn_up, 0);
    }

    /**
     * 关闭日期选择面板
     */
    private void closeDateSelectLayoutAction() {
        // The title strip and buttons reappear at once, while the pager waits for the animation's
        // end listener.
        animateCloseView(mDateSelLayout);
        mSwitchGraphTitle.setVisibility(View.VISIBLE);
        showTitleButton();
        mDurTitleTextview
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_date,
                        0, R.drawable.btn_down, 0);
    }

    /**
     * 子Fragment请求显示数据详情页面
     * 
     * @param intent
     *            Intent
     * @param requestCode
     *            请求码
     */
    public void rquestDetail(Intent intent, int requestCode) {
        // 打开详情Activity
        startActivityForResult(intent, requestCode);
        // Used by child fragments with REQUEST_SHOW_DETAIL_PIE or REQUEST_SHOW_DETAIL_LIST.
        overridePendingTransition(R.anim.slide_in_open, R.anim.slide_out_open);
    }

    /**
     * 执行打开动画
     * 
     * @param view
     *            打开的View
     */
    private void animateOpenView(final View view) {
        // 显示View，高度从0开始展开
        view.setVisibility(View.VISIBLE);
        // Height grows from 0 to the measured height of pre_content over 500 ms.
        ValueAnimator va = createDropAnimator(view, 0,
                findViewById(R.id.pre_content).getMeasuredHeight());
        va.setDuration(500);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
    }

    /**
     * 执行关闭动画
     * 
     * @param view
     *            关闭的View
     */
    private void animateCloseView(final View view) {
        ValueAnimator va = createDropAnimator(view, findViewById(
                R.id.pre_content).getMeasuredHeight(), 0);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPageVp.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        });
        va.setDuration(500);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
    }

    /**
     * On each frame, writes the animated int into the view's layout height, so the view expands or
     * collapses between start and end.
     */
    private ValueAnimator createDropAnimator(final View view, int start,
                                             int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                int value = (Integer) arg0.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * 获取当前Daybook
     */
    private void startDaybookObserve() {
        // Filters past the book id and current dates are null. ViewModelProvider keeps one
        // DayBookViewModel per activity store, so these factory arguments matter only when it is
        // first created.
        DayBookViewModel.Factory factory = new DayBookViewModel.Factory(
                getApplication(),
                mBookId, mDateSelectPanel.getDurDate(), null, null, null, null,
                null);

        mDayBookViewModel = new ViewModelProvider(this, factory)
                .get(DayBookViewModel.class);
        // 清除之前的监听数据
        if (mDayBooks != null) {
            mDayBooks.removeObservers(this);
        }
        // 监听结果
        mDayBooks = mDayBookViewModel.getDayBooks();
        mDayBooks.observe(this,
                (Observer<List<DayBookEntity>>) dayBookEntityList -> {

                    // Null lists are skipped here, while the query path in onQueryBtnPressed
                    // forwards them as they come.
                    if (dayBookEntityList != null) {
                        notifyFragmentsDataChanged(dayBookEntityList,
                                mDateSelectPanel.getDurDate());
                    }

                }
        );
    }

    @Override
    public void onQueryBtnPressed(int type, Date[] newDates, String name) {
        // 获取当前显示的Fragment
        Fragment currentFragment = getCurrentFragment();
        // The waiting state is shown only on the pie page's current child; other pages just
        // receive the new data.
        if (currentFragment instanceof PieFragment) {
            PieFragment pieFragment = (PieFragment) currentFragment;

            // 显示等待效果
            pieFragment.getCurrentChildFragment().switchToPageWaiting();

        }

        // 清除之前的监听数据
        if (mDayBooks != null) {
            mDayBooks.removeObservers(this);
        }
        // Reuses the view model from startDaybookObserve with the new dates and the same book id.
        mDayBooks = mDayBookViewModel.queryDayBooks(mBookId, newDates, null, null,
                null, null, null);
        mDayBooks.observe(this, (Observer<List<DayBookEntity>>) dayBookEntityList -> {
            Log.d("switch", "dayBookEntityList: " + (dayBookEntityList == null ? null : dayBookEntityList.size()));
            notifyFragmentsDataChanged(dayBookEntityList, newDates);
        });
        // 隐藏日期选择面板
        mDateSelLayout.setVisibility(View.GONE);
        mDurTitleTextview
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_date,
                        0, R.drawable.btn_down, 0);
        mPageVp.setVisibility(View.VISIBLE);// 显示ViewPager
        mSwitchGraphTitle.setVisibility(View.VISIBLE);// 显示切换标题
        showTitleButton();
        setFilterMode();
        // 正常显示拖动
        if (!canSlide()) {
            toggleLockMode();
        }
    }

    /**
     * Passes the same list and dates to each listening fragment, in page order.
     */
    private void notifyFragmentsDataChanged(List<DayBookEntity> dayBookEntityList, Date[] newDates) {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof DataChangedListener) {
                ((DataChangedListener) fragment).onDataChanged(dayBookEntityList, newDates);
            }
        }
    }

    @Override
    public void onPause() {
        // Analytics pause is paired with the resume in onResume.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
