// Stand-in for AChartEngine's org.achartengine.model.CategorySeries (not served by any registry):
// the slices of a pie chart, as (category, value) pairs in order.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final List<String> mCategories = new ArrayList<>();
    private final List<Double> mValues = new ArrayList<>();

    public CategorySeries(String title) {
    }

    public void add(String category, double value) {
        mCategories.add(category);
        mValues.add(value);
    }

    public void remove(int index) {
        mCategories.remove(index);
        mValues.remove(index);
    }

    public String getCategory(int index) {
        return mCategories.get(index);
    }

    public double getValue(int index) {
        return mValues.get(index);
    }

    public int getItemCount() {
        return mCategories.size();
    }
}
