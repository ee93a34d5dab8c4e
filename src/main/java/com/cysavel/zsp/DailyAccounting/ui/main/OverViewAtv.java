package com.cysavel.zsp.DailyAccounting.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavel.zsp.DailyAccounting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：标题栏、登录区、功能入口宫格、广告位
 */
public class OverViewAtv extends AppCompatActivity {

    /** 宫格入口：文字、图标与点击动作 */
    private static class GridEntry {
        final int textId;
        final int iconId;
        final Runnable action;

        GridEntry(int textId, int iconId, Runnable action) {
            this.textId = textId;
            this.iconId = iconId;
            this.action = action;
        }
    }

    private final List<GridEntry> mGridEntries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overview_atv);

        findViewById(R.id.overview_title_close_btn).setOnClickListener(v -> finish());
        refreshLoginArea();
        initGridView();
    }

    private void refreshLoginArea() {
        TextView loginTv = findViewById(R.id.overview_userlogin_textview);
        loginTv.setText(R.string.text_userlogin);
    }

    private void initGridView() {
        GridView gridView = findViewById(R.id.overview_GridView);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mGridEntries.size();
            }

            @Override
            public Object getItem(int position) {
                return mGridEntries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(OverViewAtv.this).inflate(R.layout.overview_grid_item, parent, false);
                }
                GridEntry entry = mGridEntries.get(position);
                ((ImageView) convertView.findViewById(R.id.grid_item_icon)).setImageResource(entry.iconId);
                ((TextView) convertView.findViewById(R.id.grid_item_text)).setText(entry.textId);
                return convertView;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> mGridEntries.get(position).action.run());
    }
}
