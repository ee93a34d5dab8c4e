/*
 * Pairs a category name with an amount; compareTo orders pairs by amount ascending, so sorting
 * puts the smallest amounts first.
 */
package com.cysavel.zsp.DailyAccounting.report;

public final class CategoryAmountPair implements Comparable<CategoryAmountPair> {
    public String mCategory; // 类别
    public double mAmount;// 金额

    public CategoryAmountPair(String category, double amount) {
        this.mCategory = category;
        this.mAmount = amount;
    }

    @Override
    public int compareTo(CategoryAmountPair pair) {
        // For example, 5.0 against 3.0 gives 1 and 3.0 against 5.0 gives -1.
        if (mAmount > pair.mAmount) return 1;
        else if (mAmount == pair.mAmount) return 0;
        else return -1;
    }
}
