/*
 * List adapter that pairs a text array with a drawable array row by row and reuses row views
 * through a ViewHolder stored in each view's tag. A null array is replaced by an empty one. The
 * row count is the longer array's length, so the shorter array leaves its trailing rows with null
 * text or no icon.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;

public class TextIconListAdapter extends BaseAdapter {
    public class ViewHolder{
        TextView text;
        ImageView icon;
    }

    private LayoutInflater mInflater;
    private String[] texts;
    private Drawable[] icons;

    public TextIconListAdapter(Context context, String[] texts, Drawable[] icons){
        this.mInflater = LayoutInflater.from(context);
        // Empty arrays in place of null let every length check below run without null tests.
        this.texts = texts==null? new String[]{}:texts;
        this.icons = icons==null? new Drawable[]{}:icons;
    }

    @Override
    public int getCount() {
        // For example, 3 texts and 2 icons give 3 rows, and row 2 shows its text with no icon.
        return Math.max(texts.length, icons.length);
    }

    @Override
    public Object getItem(int position) {
        // The item is the row's text, or null past the end of the texts.
        return position < texts.length ? texts[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row layout is inflated only when no recycled view is passed in; a recycled view
        // already carries its holder in the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.text_icon_item, null);
            holder = new ViewHolder();

            holder.text = convertView.findViewById(R.id.text);
            holder.icon = convertView.findViewById(R.id.icon);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // texts and icons may differ in length
        holder.text.setText(position < texts.length ? texts[position] : null);
        holder.icon.setImageDrawable(position < icons.length ? icons[position] : null);
        return convertView;
    }
}
