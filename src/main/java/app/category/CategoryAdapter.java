/*
 * Draws each category row from one layout, reusing a recycled row when the list offers one. The
 * first topCategories.size() rows get the pinned card background, and every other row gets the
 * plain card. The adapter keeps the very list object it was given, so pins the owner adds or
 * removes show on the next redraw after notifyDataSetChanged.
 */
package app.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter {
  /**
   * Inflated for each new row. It is also given to the superclass, but getView here does all
   * inflation itself.
   */
  public int layoutResId;
  public List topCategories;

  public CategoryAdapter(Context context, int textViewResourceId, List objects,
                         List topCategories) {
    super(context, textViewResourceId, objects);
    layoutResId = textViewResourceId;
    this.topCategories = topCategories;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row;
    if (null == convertView) {
      LayoutInflater inflater =
           (LayoutInflater) this.getContext().getSystemService(
                                       Context.LAYOUT_INFLATER_SERVICE);
      // Inflating with a null parent ignores the layout params of the layout's root view.
      row = inflater.inflate(layoutResId, null);
    } else {
      row = convertView;
    }

    // Set the top category background
    if (null != topCategories && (position < topCategories.size())) {
      // Both branches set a background because a recycled row keeps its old one. With
      // topCategories [A, B], rows 0 and 1 get the top card; with a null list every row gets the
      // plain card.
      row.setBackgroundResource(R.drawable.categories_card_top);
    } else {
      row.setBackgroundResource(R.drawable.categories_card);
    }

    // Items must be Strings, or this cast throws ClassCastException.
    String category = (String) getItem(position);
    TextView textView = row.findViewById(R.id.category_text);
    textView.setText(category);

    return row;
  }
}
