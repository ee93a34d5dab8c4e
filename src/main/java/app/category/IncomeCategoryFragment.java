/*
 * Backs the income side of category editing: every repository call, sync record and preference
 * call here uses type code 1 and is scoped to accountBookId. Setup in onActivityCreated takes the
 * names from the "inCategory" argument and the pins from preferences. It then builds
 * displayCategories for a CategoryAdapter that also holds topCategories. Database work for rename,
 * delete, add and reference counts runs on the diskIO executor. UI list changes, toasts and
 * listener callbacks are posted to the main-thread executor, and each change the database accepts
 * is logged through DeltaDataRecorder.
 */
package app.category;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.entity.Category;
import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;
import com.cysavel.zsp.DailyAccounting.sync.DeltaDataRecorder;
import com.cysavel.zsp.DailyAccounting.ui.main.CategoryManageAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IncomeCategoryFragment extends BaseCategoryListFragment {
  /** The available category list */
  public ArrayList categories;

  /** The top category list */
  public List topCategories;

  /** The show category list */
  public List displayCategories;

  /** The account book Id */
  public int accountBookId;


  /**
   * On save top categories.
   */
  public void saveTopCategories() {
    // Does nothing before the fragment is attached. Toggling a pin changes only memory until this
    // runs.
    if(null != context) {
      PreferenceAccessTools.setTopCategories(context, 1, topCategories, accountBookId);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle arg0) {
    super.onActivityCreated(arg0);
    // An empty or null categories list triggers setup. Otherwise the lists and adapter from an
    // earlier call remain.
    if (null == categories || categories.size() == 0) {
      Bundle bundle = getArguments();
      if (null != bundle) {
        Serializable serializable = bundle.getSerializable("currentCategory");
        if(null != serializable) {
          Category currentCategory = (Category) serializable;
          // A "currentCategory" argument supplies the book id. When it is absent or its id is 0,
          // the preferred book id is read instead.
          accountBookId = currentCategory.getBookid();
        }
        Object tmp = bundle.get("inCategory");
        if(null != tmp) {
          categories = (ArrayList) tmp;
        }
      }
      if (accountBookId == 0) {
        // Get account book id.
        accountBookId = PreferenceAccessTools.getPreferredBookId(getActivity());
      }
      // Get top categories for income.
      topCategories = PreferenceAccessTools.getTopCategories(getActivity(), 1, accountBookId);
      // Missing preference or argument data becomes empty lists, so later steps can use them
      // without null checks.
      if (null == topCategories) {
        topCategories = new ArrayList();
      }
      if (null == categories) {
        categories = new ArrayList();
      }
      // BaseTools.intersect runs on the pin list and categories before the display list is built.
      BaseTools.intersect(topCategories, categories);
      // The argument is only a capacity hint; the list is empty until updateAdapterArrayWithTop
      // fills it.
      displayCategories = new ArrayList(categories.size());
      BaseTools.updateAdapterArrayWithTop(displayCategories, topCategories, categories);
      adapter = new CategoryAdapter(context, R.layout.category_item,
            displayCategories, topCategories);
      setListAdapter(adapter);
    }
  }

  @Override public void toggleTopCategory(int position) {
    // Removes the name from the pin list if it is there, or appends it. Pins [Salary] become
    // [Salary, Bonus] after toggling Bonus.
    final String category = (String) adapter.getItem(position);
    boolean bCheckedRemove = false;
    if (null != topCategories) {
      if (topCategories.contains(category)) {
        topCategories.remove(category);

        bCheckedRemove = true;
      }
    }
    if (bCheckedRemove == false) {
      if (null == topCategories) {
        topCategories = new ArrayList();
      }
      topCategories.add(category);
    }

    // The rebuild moves the row in or out of the pinned block. The controls are hidden since
    // selectedPosition may now name a different row.
    BaseTools.updateAdapterArrayWithTop(displayCategories, topCategories, categories);
    adapter.notifyDataSetChanged();
    hideActionButtons();
  }

  private void showDeletedRecordsToast(int count) {
    BaseTools.showMyToast(context,
                          Gravity.CENTER,
                          count + getString(R.string.d_related_records),
                          Toast.LENGTH_LONG);
  }

  private void removeCategoryFromAdapter(String category) {
    // The adapter's backing list is displayCategories, so both it and categories lose the name.
    adapter.remove(category);
    categories.remove(category);
    adapter.notifyDataSetChanged();
  }

  private void showUpdatedRecordsToast(int count) {
    BaseTools.showMyToast(context,
                          Gravity.CENTER,
                          count + getString(R.string.be_updated_str),
                          Toast.LENGTH_LONG);
  }

  /**
   * Executed on the diskIO thread. If no category row matched, the lists, sync log and day-book
   * rows are left alone.
   */
  private void renameCategoryInDb(@NonNull DaApplication app,
                                  final String oldCategory,
                                  final String newCategory,
                                  int daybookReference) {
    int rows = app.getRepository().updateCategoryDetails(1,
                          oldCategory,
                          newCategory,
                          accountBookId);
    if(rows > 0) {
      ContentValues contentValues = new ContentValues();
      // Renaming Wages to Salary in book 2 stores where "type=1 AND category=Wages AND
      // account_book_id=2" and set "category=Salary".
      contentValues.put("where", "type=1"
            + " AND category="
            + oldCategory
            + " AND account_book_id="
            + accountBookId);
      contentValues.put("set", "category=" + newCategory);
      DeltaDataRecorder deltaDataRecorder = new DeltaDataRecorder(app);
      deltaDataRecorder.addOperation("update",
            "category",
            -1,
            BaseTools
                  .contentValuesToJson(contentValues)
                  .toString());

      // The lists the adapter reads change on the main thread only.
      app.getExecutors().mainThread().execute(new Runnable() {
        @Override public void run() {
          // The renamed pin keeps its index, so pin order is unchanged.
          if (topCategories != null && topCategories.contains(oldCategory)) {
            int oldNameIndex = topCategories.indexOf(oldCategory);
            topCategories.remove(oldNameIndex);
            topCategories.add(oldNameIndex, newCategory);
          }

          // A name absent from categories, index -1, is skipped, but the display list is still
          // rebuilt.
          int index = categories.indexOf(oldCategory);
          if(index >= 0) {
            categories.remove(index);
            categories.add(index, newCategory);
          }
          BaseTools.updateAdapterArrayWithTop(displayCategories, topCategories, categories);
          notifyAdapterChanged();
        }
      });

      // Day-book rows follow the rename only when the caller reported references, i.e. a value
      // above 0.
      if(daybookReference > 0) {
        final int daybookRows = app.getRepository().updateDayBookDetails(1,
              oldCategory,
              newCategory,
              accountBookId);
        // Only changed day-book rows produce a sync record and a toast with their count.
        if(daybookRows > 0) {
          contentValues = new ContentValues();
          contentValues.put("where",
                            "type=1 AND category="
                            + oldCategory
                            + " AND account_book_id="
                            + accountBookId);
          contentValues.put("set", "category=" + newCategory);
          deltaDataRecorder = new DeltaDataRecorder(app);
          deltaDataRecorder.addOperation("update",
                                         "daybook",
                                         -1,
                                         BaseTools
                                               .contentValuesToJson(contentValues)
                                               .toString());
          app.getExecutors().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                  showUpdatedRecordsToast(daybookRows);
                                }
                              });
        }
      }
    }
  }

  @Override
  public void renameCategory(final int position,
                                final String newCategory,
                                final int daybookReference) {
    // The old name is captured from the displayed position on the calling thread, before the disk
    // task starts.
    final String oldCategory = (String) adapter.getItem(position);
    final DaApplication app = (DaApplication) getActivity().getApplication();
    app.getExecutors().diskIO()
          .execute(
                new Runnable() {
                  public void run() {
                    renameCategoryInDb(app, oldCategory, newCategory, daybookReference);
                  }
                });
  }

  @Override
  public void addCategory(String newCategory) {
    // The new name is shown right away at the end of the list, unpinned, before the database
    // insert.
    adapter.add(newCategory);
    categories.add(newCategory);
    adapter.notifyDataSetChanged();

    // Save the new category in database.
    final CategoryEntity cObj =
          new CategoryEntity(1, newCategory, accountBookId);
    final DaApplication app = (DaApplication) getActivity().getApplication();
    app.getExecutors().diskIO()
          .execute(
                new Runnable() {
                  @Override public void run() {
                    long rowId =
                          app.getRepository()
                                .insertCategory(cObj);
                    // When the insert returns a row id of 0 or less, no id is set and nothing is
                    // logged for sync. The name added to the lists stays.
                    if (rowId > 0) {
                      cObj.setId(rowId);
                        DeltaDataRecorder deltaDataRecorder = new DeltaDataRecorder(app);
                        deltaDataRecorder.addOperation("insert",
                                                       "category",
                                                       rowId,
                                                       cObj.toJson().toString());
                    }
                  }
                });
  }

  /**
   * With a null listener the count is still run but the result is dropped.
   */
  @Override public void queryCategoryRefCount(String category,
                                              @Nullable
                                              CategoryManageAtv.CategoryRefCountQueryListener listener) {
    final DaApplication app = (DaApplication) getActivity().getApplication();
    app.getExecutors().diskIO().execute(
          new Runnable() {
            public void run() {
              queryRefCountInDb(app, category, listener);

            }
          });
  }

  private void deleteCategoryInDb(@NonNull DaApplication app,
                                  final String category,
                                  int daybookReference) {
    // Executed on the diskIO thread. All later steps require at least one deleted category row.
    int rows = app.getRepository().deleteCategoriesOf(1,
                         category,
                         accountBookId);
    if (rows > 0) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("where", "type=1" + " AND category=" + category + " AND account_book_id=" + accountBookId);
      DeltaDataRecorder deltaDataRecorder = new DeltaDataRecorder(app);
      deltaDataRecorder.addOperation("delete",
                                     "category",
                                     -1,
                                     BaseTools.contentValuesToJson(contentValues).toString());

      // A positive reference count also deletes this category's day-book rows. The toast then
      // shows their count, which may be 0.
      if (daybookReference > 0) {
        final int daybookRows = app.getRepository().deleteDayBooksOf(1, category, accountBookId);
        if (daybookRows > 0) {
          contentValues = new ContentValues();
          contentValues.put("where", "type=1" + " AND category=" + category + " AND account_book_id=" + accountBookId);
          deltaDataRecorder = new DeltaDataRecorder(app);
          deltaDataRecorder.addOperation("delete",
                                         "daybook",
                                         -1,
                                         BaseTools.contentValuesToJson(contentValues).toString());
        }
        app.getExecutors().mainThread().execute(new Runnable() {
          @Override
          public void run() {
            showDeletedRecordsToast(daybookRows);
          }
        });
      }

      // Removing the pin keeps getTopCategoryCount from counting a deleted row.
      if(null != topCategories) {
        topCategories.remove(category);
      }

      // The list removal is posted to the main thread once the database work has finished.
      app.getExecutors().mainThread().execute(new Runnable() {
        public void run() {
          removeCategoryFromAdapter(category);
        }
      });
    }
  }

  @Override
  public void deleteCategory(final int position, final int daybookReference) {
    // The position is resolved to a name before the background delete starts.
    final String category = (String) adapter.getItem(position);
    final DaApplication app = (DaApplication) getActivity().getApplication();
    app.getExecutors().diskIO()
          .execute(
                new Runnable() {
                  public void run() {
                    deleteCategoryInDb(app,
                                       category,
                                       daybookReference);
                  }
                });
  }

  private void queryRefCountInDb(@NonNull DaApplication app,
                                 final String category,
                                 @Nullable CategoryManageAtv.CategoryRefCountQueryListener listener) {
    // Counts income day-book rows in this book that use the category. The result reaches the
    // listener on the main thread.
    int rows = app.getRepository().countDayBooksMatching(1, category, accountBookId);
    if(null != listener) {
      final int refCount = rows;
      app.getExecutors().mainThread()
            .execute(
                  new Runnable() {
                    public void run() {
                      listener.onCategoryRefCountResult(refCount);
                    }
                  });
    }
  }

  @Override
  public int getTopCategoryCount() {
    // A null pin list means no rows are treated as pinned.
    return (null == topCategories) ? 0 : topCategories.size();
  }

  private void notifyAdapterChanged() {
    adapter.notifyDataSetChanged();
  }

  @Override
  public int getCategoryType() {
    // Income categories use type code 1, the value passed to every repository call in this class.
    return 1;
  }
}
