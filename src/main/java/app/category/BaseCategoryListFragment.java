/*
 * Shows a category list in which tapping a row slides in three controls on that row: a pin marker,
 * an edit button and a delete button. The fields selectedPosition and selectedView record which
 * row has its controls showing. The click listener sets them, hideActionButtons clears
 * selectedView, and any change in scroll state hides the controls. The pin marker calls the
 * subclass's toggleTopCategory, while edit and delete go to the hosting CategoryManageAtv.
 * Subclasses supply the adapter and the data operations behind the abstract methods.
 */
package app.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.ui.main.CategoryManageAtv;

/**
 * 收/支 分类编辑界面的抽象基类
 */
public abstract class BaseCategoryListFragment extends ListFragment {
  /**
   * Set in onAttach and null before it. It is used to load animations, to reach the hosting
   * activity in the edit and delete clicks, and by subclasses for toasts and preferences.
   */
  public Context context;

  /**
   * Row whose controls were last shown. It starts at INVALID_POSITION (-1), and hideActionButtons
   * does not reset it.
   */
  public int selectedPosition = AdapterView.INVALID_POSITION;

  /**
   * Non-null only while a row's controls are visible, so it tells the click listener whether to
   * show or hide.
   */
  public View selectedView;

  /**
   * Assigned by the subclass in its onActivityCreated; containsCategory and subclass edits
   * dereference it, so they need that setup first.
   */
  public ArrayAdapter adapter;

  public static void showActionsFor(BaseCategoryListFragment fragment, View itemView) {
    fragment.showActionButtons(itemView);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This text appears only while the adapter has no rows.
    setEmptyText(getResources().getText(R.string.select_category));
    setHasOptionsMenu(true);
    ListView listView = getListView();
    listView.setDivider(new ColorDrawable(Color.GRAY));
    // A transparent selector means a tap draws no row highlight.
    listView.setSelector(android.R.color.transparent);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every change of scroll state, including the return to idle, hides the controls. This
        // keeps the strip from staying on a row view that ListView may reuse for another position.
        hideActionButtons();

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView l, View v, int position, long id) {
        // Clicking the selected item again toggles its action buttons.
        if(selectedPosition == position) {
          // Second tap on the same row: if its controls are showing, they are hidden.
          // hideActionButtons keeps selectedPosition, so a third tap lands in the else branch and
          // shows them again.
          if(null != selectedView) {
            hideActionButtons();
          } else {
            showActionsFor(BaseCategoryListFragment.this, v);
            selectedView = v;
          }
        } else {
          // Tapping a different row first hides the old row's controls. selectedPosition is then
          // set before showActionsFor, because showActionButtons reads it to pick the marker
          // image. Example: after row 1, a tap on row 3 hides row 1's strip and shows row 3's.
          hideActionButtons();
          selectedPosition = position;
          showActionsFor(BaseCategoryListFragment.this, v);
          selectedView = v;
        }
      }
    });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  /**
   * Invoked by the pin marker with selectedPosition, the position in the displayed list.
   */
  public abstract void toggleTopCategory(int position);

  /**
   * In the subclasses, a daybookReference above 0 also renames the matching day-book rows.
   */
  public abstract void renameCategory(int position, String newName, int daybookReference);

  /**
   * Passing 0 renames only the category record and leaves day-book rows untouched.
   */
  public void renameCategoryAt(int position, String newName) {
    renameCategory(position, newName, 0);
  }

  public abstract void deleteCategory(int position, int daybookReference);

  /**
   * Passing 0 deletes only the category record, not the day-book rows that use it.
   */
  public void deleteCategoryAt(int position) {
    deleteCategory(position, 0);
  }

  /**
   * ArrayAdapter.getPosition returns -1 when no item equals the string. The check therefore
   * matches only exact, case-sensitive names in the displayed list.
   */
  public boolean containsCategory(String category) {
    int category_index = adapter.getPosition(category);
    return category_index >= 0;
  }

  /**
   * The shown subclasses return -1 for expense and 1 for income.
   */
  public abstract int getCategoryType();

  /**
   * showActionButtons treats every row below this count as pinned.
   */
  public abstract int getTopCategoryCount();

  public abstract void addCategory(String newCategory);

  public void hideActionButtons() {
    if (null != selectedView) {
      Animation animation =
          AnimationUtils.loadAnimation(context, R.anim.anim_slide_out_right);
      // The row layout must contain all three views, or the calls below throw
      // NullPointerException.
      View marker = selectedView.findViewById(R.id.atop);
      View imgLongEditButton = selectedView.findViewById(R.id.img_long_edit_button);
      View imgLongClearButton = selectedView.findViewById(R.id.img_long_clear_button);
      marker.startAnimation(animation);
      imgLongEditButton.startAnimation(animation);
      imgLongClearButton.startAnimation(animation);

      marker.setVisibility(View.GONE);
      imgLongEditButton.setVisibility(View.GONE);
      imgLongClearButton.setVisibility(View.GONE);

      // Clearing this records that no row shows its controls, which the click listener relies on.
      selectedView = null;
    }
  }

  public final void showActionButtons(@NonNull View itemView) {
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_in_right);

    // The marker shows whether the item is pinned to the top.
    ImageButton marker = itemView.findViewById(R.id.atop);
    // The same position rule as CategoryAdapter: with 2 pinned categories, rows 0 and 1 get the
    // filled marker and row 2 gets the outline.
    if (selectedPosition < getTopCategoryCount()) {
      marker.setImageResource(R.drawable.target_fill);
    } else {
      marker.setImageResource(R.drawable.target_outline);
    }
    View imgLongEditButton = itemView.findViewById(R.id.img_long_edit_button);
    View imgLongClearButton = itemView.findViewById(R.id.img_long_clear_button);

    marker.startAnimation(animation);
    imgLongEditButton.startAnimation(animation);
    imgLongClearButton.startAnimation(animation);
    marker.setVisibility(View.VISIBLE);
    imgLongEditButton.setVisibility(View.VISIBLE);
    imgLongClearButton.setVisibility(View.VISIBLE);

    // All three listeners read selectedPosition when clicked, not when attached.
    marker.setOnClickListener(new
                            View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                toggleTopCategory(selectedPosition);
                              }
                            });

    // The edit and delete clicks cast context to CategoryManageAtv, so any other host activity
    // causes a ClassCastException.
    imgLongEditButton.setOnClickListener(new
                              View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                  ((CategoryManageAtv) context).editCategory(selectedPosition);
                                }
                              });

    imgLongClearButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ((CategoryManageAtv) context).delCategory(selectedPosition);
         // The controls are hidden right after the delete request is handed to the activity.
         hideActionButtons();
      }
    });

  }

  /**
   * The listener may be null. Subclasses still run the query and discard the result.
   */
  public abstract void queryCategoryRefCount(String category,
                       @Nullable CategoryManageAtv.CategoryRefCountQueryListener listener);
}
