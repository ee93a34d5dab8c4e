/*
 * Manages expense categories, stored with type code -1, for one account book. onActivityCreated
 * loads the category list from the fragment arguments and the pin list from preferences, then
 * builds displayCategories, the list the CategoryAdapter shows. categories, topCategories and
 * displayCategories are the shared state every edit keeps in step. Rename, delete and
 * reference-count requests read the category name on the calling thread and do the repository work
 * on the diskIO executor. Each successful change is recorded with DeltaDataRecorder, and list
 * changes, toasts and results are posted to the main-thread executor. Pin toggles change only the
 * in-memory lists.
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

public class ExpenseCategoryFragment extends BaseCategoryListFragment {

  /**
   * On save top categories.
   */
  public void saveTopCategories() {
    // Skipped before onAttach. Only this method writes the pin list to preferences; toggling a pin
    // does not.
    if(null != context) {
      PreferenceAccessTools.setTopCategories(context, -1, topCategories, accountBookId);
    }
  }

  /**
   * The count is prefixed to a string resource, e.g. 5 gives "5" followed by that text.
   */
  public final void showDeletedRecordsToast(int count) {
    BaseTools.showMyToast(context,
                          Gravity.CENTER,
                          count + getString(R.string.d_related_records),
                          Toast.LENGTH_LONG);
  }

  public final void removeCategoryFromAdapter(String category) {
    // ArrayAdapter.remove drops the name from displayCategories, the adapter's backing list, while
    // categories is updated separately. Both must change, or the next display rebuild brings the
    // name back.
    adapter.remove(category);
    categories.remove(category);
    adapter.notifyDataSetChanged();
  }

  public final void notifyAdapterChanged() {
    adapter.notifyDataSetChanged();
  }

  public final void showUpdatedRecordsToast(int count) {
    BaseTools.showMyToast(context,
                          Gravity.CENTER,
                          count + getString(R.string.be_updated_str),
                          Toast.LENGTH_LONG);
  }

  /**
   * Runs on the diskIO thread. Nothing changes in the UI or the sync log unless the repository
   * reports at least one updated category row.
   */
  public final void renameCategoryInDb(@NonNull DaApplication app,
                                  final String oldCategory,
                                  final String newCategory,
                                  int daybookReference) {
    int rows = app.getRepository().updateCategoryDetails(-1,
                            oldCategory,
                            newCategory,
                            accountBookId);
    if (rows > 0) {
      ContentValues contentValues = new ContentValues();
      // Renaming Food to Meals in book 3 records where "type=-1 AND category=Food AND
      // account_book_id=3" and set "category=Meals".
      contentValues.put("where", "type=-1"
                        + " AND category="
                        + oldCategory
                        + " AND account_book_id="
                        + accountBookId);
      contentValues.put("set", "category=" + newCategory);
      DeltaDataRecorder deltaDataRecorder = new DeltaDataRecorder(app);
      // The category update is logged with id -1 rather than a row id.
      deltaDataRecorder.addOperation("update",
                                     "category",
                                     -1,
                                     BaseTools
                                           .contentValuesToJson(contentValues)
                                           .toString());

      // The lists the adapter reads change on the main thread only.
      app.getExecutors().mainThread().execute(new Runnable() {
        @Override public void run() {
          // A renamed pin keeps its slot: pins [A, Food, C] become [A, Meals, C].
          if (topCategories != null && topCategories.contains(oldCategory)) {
            int oldNameIndex = topCategories.indexOf(oldCategory);
            topCategories.remove(oldNameIndex);
            topCategories.add(oldNameIndex, newCategory);
          }

          // The name is swapped in place in categories, and the display list is then rebuilt from
          // both lists.
          int index = categories.indexOf(oldCategory);
          if(index >= 0) {
            categories.remove(index);
            categories.add(index, newCategory);
          }
          BaseTools.updateAdapterArrayWithTop(displayCategories, topCategories, categories);
          notifyAdapterChanged();
        }
      });

      // Day-book rows are renamed only when the caller passes a positive reference count, and only
      // after the category rename succeeded.
      if(daybookReference > 0) {
        final int daybookRows
              = app.getRepository().updateDayBookDetails(-1,
                                oldCategory,
                                newCategory,
                                accountBookId);
        // The toast and the day-book sync record appear only if some day-book rows changed.
        if(daybookRows > 0) {
          contentValues = new ContentValues();
          contentValues.put("where",
                            "type=-1"
                            + " AND category="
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
    // The old name is read on the calling thread, before the disk task starts, so the task uses
    // the row as it was when the request was made.
    final String oldCategory = (String) adapter.getItem(position);
    // getActivity() must be non-null here, so the fragment must still be attached.
    final DaApplication app = (DaApplication) getActivity().getApplication();
    app.getExecutors().diskIO()
          .execute(
                new Runnable() {
                  public void run() {
                    renameCategoryInDb(app, oldCategory, newCategory, daybookReference);
                  }
                });
  }

  @Override public void toggleTopCategory(int position) {
    // Toggling either removes the pin or appends it. Pins [A, B] become [A, B, C] after toggling
    // C, and [B, C] after then toggling A.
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

    // The display is rebuilt so pinned rows move, and the controls are hidden because the tapped
    // row may now be at another position.
    BaseTools.updateAdapterArrayWithTop(displayCategories, topCategories, categories);
    adapter.notifyDataSetChanged();
    hideActionButtons();
  }

  public final void deleteCategoryInDb(@NonNull DaApplication app,
                                  final String category,
                                  int daybookReference) {
    // Runs on the diskIO thread. Everything below depends on at least one category row being
    // deleted.
    int rows = app.getRepository().deleteCategoriesOf(-1,
                          category,
                          accountBookId);
    if (rows > 0) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("where", "type=-1" + " AND category=" + category + " AND account_book_id=" + accountBookId);
      DeltaDataRecorder deltaDataRecorder = new DeltaDataRecorder(app);
      deltaDataRecorder.addOperation("delete",
                                     "category",
                                     -1,
                                     BaseTools.contentValuesToJson(contentValues).toString());

      // When a positive reference count is passed, the day-book rows of this category are deleted
      // too. The toast is posted whenever that branch runs, even if 0 day-book rows were removed.
      if (daybookReference > 0) {
        final int daybookRows = app.getRepository().deleteDayBooksOf(-1, category, accountBookId);
        if (daybookRows > 0) {
          contentValues = new ContentValues();
          contentValues.put("where", "type=-1" + " AND category=" + category + " AND account_book_id=" + accountBookId);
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

        // The name is dropped from the pin list so getTopCategoryCount no longer counts it.
        if(null != topCategories) {
          topCategories.remove(category);
        }

      // The list removal is posted to the main thread, after the database delete has finished.
      app.getExecutors().mainThread().execute(new Runnable() {
                            public void run() {
                              removeCategoryFromAdapter(category);
                            }
                          });
    }
  }

  @Override
  public void deleteCategory(final int position, final int daybookReference) {
    // The name is taken from the displayed position before the background delete starts.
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

  public final void queryRefCountInDb(@NonNull DaApplication app,
                                 final String category,
                                 @Nullable CategoryManageAtv.CategoryRefCountQueryListener listener) {
    // Counts day-book rows of type -1 in this book that use the category. A null listener means
    // the count is computed but not delivered.
    int rows = app.getRepository().countDayBooksMatching(-1, category, accountBookId);
    if(null != listener) {
      final int refCount = rows;
      app.getExecutors().mainThread()
            .execute(
                  new Runnable() {
                    public void run() {
                      // The listener is always called on the main thread.
                      listener.onCategoryRefCountResult(refCount);
                    }
                  });
    }
  }

  @Override
  public void queryCategoryRefCount(String category,
                                       @Nullable CategoryManageAtv.CategoryRefCountQueryListener listener) {
    final DaApplication app = (DaApplication) getActivity().getApplication();
      app.getExecutors().diskIO().execute(
            new Runnable() {
              public void run() {
                queryRefCountInDb(app, category, listener);
              }
            });
  }

  @Override public void addCategory(String newCategory) {
    // The new name is appended to the display list and to categories at once, so it shows
    // immediately as an unpinned row at the end.
    adapter.add(newCategory);
    categories.add(newCategory);
    adapter.notifyDataSetChanged();

    // Save the new category in database.
    final CategoryEntity cObj =
          new CategoryEntity(-1, newCategory, accountBookId);
    final DaApplication app = (DaApplication) getActivity().getApplication();
    app.getExecutors().diskIO()
          .execute(
                new Runnable() {
                  @Override public void run() {
                    long rowId =
                          app.getRepository()
                                .insertCategory(cObj);
                    // A row id of 0 or less leaves the entity without an id and records no sync
                    // operation. The name added above stays in the lists.
                    if (rowId > 0) {
                      cObj.setId(rowId);
                      DeltaDataRecorder deltaDataRecorder = new DeltaDataRecorder(app);
                      // Unlike updates and deletes, the insert is logged with its real row id and
                      // the entity's JSON.
                      deltaDataRecorder.addOperation("insert",
                                                     "category",
                                                     rowId,
                                                     cObj.toJson().toString());
                    }
                  }
                });
  }

  @Override public int getCategoryType() {
    return -1;
  }

  @Override public int getTopCategoryCount() {
    // A null pin list counts as 0 pinned rows.
    return (null == topCategories) ? 0 : topCategories.size();
  }

  /** The available category list */
  public ArrayList categories;

  /** The top category list */
  public List topCategories;

  /** The show category list */
  public List displayCategories;

  /** The account book Id */
  public int accountBookId;

  @Override
  public void onActivityCreated(@Nullable Bundle arg0) {
    super.onActivityCreated(arg0);
    // Setup runs only while categories is null or empty. If a list from an earlier call is still
    // held, that list and its adapter are kept.
    if (null == categories || categories.size() == 0) {
      Bundle bundle = getArguments();
      if (null != bundle) {
        // The book id comes from the Category passed as "currentCategory". If it is missing or 0,
        // the preferred book is used instead.
        Serializable serializable = bundle.getSerializable("currentCategory");
        if(null != serializable) {
          Category currentCategory = (Category) serializable;
          accountBookId = currentCategory.getBookid();
        }
        // The expense names come from the "outCategory" argument, which must be an ArrayList.
        Object tmp = bundle.get("outCategory");
        if(null != tmp) {
          categories = (ArrayList) tmp;
        }
      }
      if (accountBookId == 0) {
        // Get account book id.
        accountBookId = PreferenceAccessTools.getPreferredBookId(getActivity());
      }
      // Get top categories for expense.
      topCategories = PreferenceAccessTools.getTopCategories(getActivity(),-1,  accountBookId);
      // Missing preference or argument data becomes an empty list, so the later code never sees
      // null lists.
      if (null == topCategories) {
        topCategories = new ArrayList();
      }
      if (null == categories) {
        categories = new ArrayList();
      }
      // BaseTools.intersect is applied to the pin list against categories before the display list
      // is built from them.
      BaseTools.intersect(topCategories, categories);
      // The size only sets capacity; the list starts empty and is filled by
      // updateAdapterArrayWithTop.
      displayCategories = new ArrayList(categories.size());
      BaseTools.updateAdapterArrayWithTop(displayCategories, topCategories, categories);
      // The adapter shares topCategories with this fragment, so pin changes here affect its
      // backgrounds.
      adapter = new CategoryAdapter(context, R.layout.category_item,
                                    displayCategories, topCategories);
      setListAdapter(adapter);
    }
  }

}
