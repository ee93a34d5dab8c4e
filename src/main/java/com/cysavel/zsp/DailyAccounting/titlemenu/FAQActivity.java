/*
 * Lists the help questions and answers, turning each pair of string resources into a row of a
 * simple two-text list.
 */
package com.cysavel.zsp.DailyAccounting.titlemenu;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavel.zsp.DailyAccounting.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮助：常见问题列表
 */
public class FAQActivity extends AppCompatActivity {
    /**
     * Each entry holds a question string id followed by its answer id, and the list order follows
     * this array.
     */
    private static final int[][] FAQS = {
            {R.string.faq_1q, R.string.faq_1a}, {R.string.faq_2q, R.string.faq_2a}, {R.string.faq_3q, R.string.faq_3a},
            {R.string.faq_4q, R.string.faq_4a}, {R.string.faq_5q, R.string.faq_5a}, {R.string.faq_6q, R.string.faq_6a}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        List<Map<String, String>> data = new ArrayList<>();
        for (int[] faq : FAQS) {
            // The keys "q" and "a" must match the from-keys passed to the adapter, which binds
            // them to the question and answer views in that order.
            Map<String, String> item = new HashMap<>();
            item.put("q", getString(faq[0]));
            item.put("a", getString(faq[1]));
            data.add(item);
        }
        ((ListView) findViewById(R.id.faq_ListView)).setAdapter(new SimpleAdapter(this, data, R.layout.faq_item,
                new String[]{"q", "a"}, new int[]{R.id.faq_item_question, R.id.faq_item_answer}));
    }
}
