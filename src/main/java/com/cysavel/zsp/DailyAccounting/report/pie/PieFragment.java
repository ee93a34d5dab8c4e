/*
 * Hosts two child pie charts, one for expense and one for income, and swaps one at a time into a
 * single container as the radio group changes. onDataChanged stores the day-book list and date
 * range; children read the list back through getDayBooks and get the range on their mDateFromTo
 * field. onCreate must run first, since it creates both children that onViewCreated and the radio
 * listener show. Each data change discards both children and builds fresh ones.
 */
package com.cysavel.zsp.DailyAccounting.report.pie;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.report.DataChangedListener;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class PieFragment extends Fragment implements DataChangedListener {
    private static final String TAG_EXPENSE = "expense";
    private static final String TAG_INCOME = "income";
    /**
     * Latest list from onDataChanged; null until the first call, and the expense child reads it in
     * getSlices.
     */
    private List<DayBookEntity> mDayBookEntityList;
    private Date[] mDateFromTo;
    private PieGraphExpenseFragment mExpFrag;
    private RadioButton mExpenseRBtn;
    private FragmentManager mFragMgr;
    private PieGraphIncomeFragment mInFrag;
    private RadioGroup mTypeRadioGroup;
    private TypeSwitchListener mTypeSwitchListener;

    private Fragment getFragmentByTag(String tag) {
        if (TAG_EXPENSE.equals(tag)) {
            return this.mExpFrag;
        }
        if (TAG_INCOME.equals(tag)) {
            return this.mInFrag;
        }
        return null;
    }

    /**
     * Both children get the same Bundle: the fragment's own arguments from onCreate, or null when
     * rebuilt in onDataChanged.
     */
    private void initFragments(Bundle args) {
        this.mExpFrag = new PieGraphExpenseFragment();
        this.mExpFrag.setArguments(args);
        this.mInFrag = new PieGraphIncomeFragment();
        this.mInFrag.setArguments(args);
    }

    private void showFragment(String tag) {
        // Replacing keeps at most one chart in the container; commitAllowingStateLoss lets this
        // run even after state is saved, at the cost of the transaction not being restored.
        this.mFragMgr.beginTransaction().replace(R.id.pieFragDynamicWrapper, getFragmentByTag(tag), tag).commitAllowingStateLoss();
    }

    public PieGraphFragment getCurrentChildFragment() {
        // Income counts as current only while visible; in every other case, including before any
        // child is shown, the expense child is returned.
        if (this.mInFrag != null && this.mInFrag.isVisible()) {
            return this.mInFrag;
        }
        return this.mExpFrag;
    }

    public List<DayBookEntity> getDayBooks() {
        return this.mDayBookEntityList;
    }

    public boolean isAllCategoryShown() {
        return getCurrentChildFragment().isAllCategoryShown();
    }

    public void onCategoryFilterChanged(Intent data) {
        PieGraphFragment fragment = getCurrentChildFragment();
        String[][] categories = null;
        // The extra key follows the visible chart: inCategories for income, outCategories for
        // expense; any other child type leaves categories null.
        if (fragment instanceof PieGraphIncomeFragment) {
            categories = BaseTools.retrieveTwoDimenStringArr(data.getExtras().get("inCategories"));
        } else if (fragment instanceof PieGraphExpenseFragment) {
            categories = BaseTools.retrieveTwoDimenStringArr(data.getExtras().get("outCategories"));
        }
        fragment.updateCategories(categories);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mFragMgr = getChildFragmentManager();
        initFragments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pie, container, false);
        this.mTypeRadioGroup = (RadioGroup) root.findViewById(R.id.pieFragTypeRadioGroup);
        this.mExpenseRBtn = (RadioButton) root.findViewById(R.id.pieFragExpenseRBtn);
        // The switch listener is posted to the main thread, after the child transaction, since it
        // touches views.
        this.mTypeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == this.mExpenseRBtn.getId()) {
                showFragment(TAG_EXPENSE);
            } else {
                showFragment(TAG_INCOME);
            }
            if (this.mTypeSwitchListener != null) {
                ((DaApplication) getActivity().getApplication()).getAppExecutors().getMainThread().execute(() -> {
                    this.mTypeSwitchListener.typeSwitchAction();
                });
            }
        });
        return root;
    }

    @Override
    public void onDataChanged(List<DayBookEntity> dayBooks, Date[] dateFromTo) {
        this.mDayBookEntityList = dayBooks;
        this.mDateFromTo = dateFromTo;
        // Without a view there is no container yet, so only the data is kept; onViewCreated later
        // copies the stored range into the children.
        if (getView() == null) {
            return;
        }
        try {
            // The child manager is fetched here if it is still missing.
            if (this.mFragMgr == null) {
                this.mFragMgr = getChildFragmentManager();
            }
            // Old children are removed before new ones are made, so the next show adds fresh
            // instances instead of reusing the old ones.
            this.mFragMgr.beginTransaction().remove(this.mExpFrag).remove(this.mInFrag).commitAllowingStateLoss();
            initFragments(null);
            this.mExpFrag.mDateFromTo = dateFromTo;
            this.mInFrag.mDateFromTo = dateFromTo;
            // The checked button, not the current child, picks the new chart, so the selected type
            // survives the rebuild.
            if (this.mExpenseRBtn.isChecked()) {
                showFragment(TAG_EXPENSE);
            } else {
                showFragment(TAG_INCOME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.mDateFromTo != null) {
            this.mExpFrag.mDateFromTo = this.mDateFromTo;
            this.mInFrag.mDateFromTo = this.mDateFromTo;
        }
        // If expense was not yet checked, this fires the listener, which shows expense too; the
        // explicit show covers the case where it already was.
        this.mTypeRadioGroup.check(R.id.pieFragExpenseRBtn);
        showFragment(TAG_EXPENSE);
    }

    public void setOnTypeSwitchListener(TypeSwitchListener mTypeSwitchListener) {
        this.mTypeSwitchListener = mTypeSwitchListener;
    }

    public interface TypeSwitchListener {
        void typeSwitchAction();
    }
}
