/*
 * Builds the income pie's slices from the per-category amounts that DBTools returns for the parent
 * PieFragment's day books, adding one coloured renderer per slice to the inherited mRenderer.
 */
package com.cysavel.zsp.DailyAccounting.report.pie;

import com.cysavel.zsp.DailyAccounting.report.CategoryAmountPair;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.DBTools;

import java.sql.Date;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieGraphIncomeFragment extends PieGraphFragment {
    @Override
    public CategorySeries getSlices(Date[] dateFromTo) {
        CategorySeries slices = null;
        // Without an attached activity, no query runs and getSlices returns null.
        CategoryAmountPair[] inCateAmountArr = getActivity() != null ? DBTools.queryCategoryAmount(((PieFragment) getParentFragment()).getDayBooks(), 1) : null;
        if (inCateAmountArr != null) {
            slices = new CategorySeries("");
            // Walks the array from its end, so the slices come out in reverse of the query's
            // order.
            for (int i = inCateAmountArr.length - 1; i >= 0; i--) {
                CategoryAmountPair cateAmountPair = inCateAmountArr[i];
                // A zero or negative amount gets neither a slice nor a renderer.
                if (cateAmountPair.mAmount > 0.0d) {
                    // Rounds to two decimals: 12.346 gives rint(1234.6) = 1235, so 12.35.
                    slices.add(cateAmountPair.mCategory, Math.rint(cateAmountPair.mAmount * 100.0d) / 100.0d);
                    SimpleSeriesRenderer sliceRenderer = new SimpleSeriesRenderer();
                    // The colour index follows the slice's own position, not i, so skipped entries
                    // leave no gap and colours cycle through COLORS.
                    sliceRenderer.setColor(BaseTools.getColorInt(COLORS[(slices.getItemCount() - 1) % COLORS.length]));
                    this.mRenderer.addSeriesRenderer(sliceRenderer);
                }
            }
        }
        return slices;
    }
}
