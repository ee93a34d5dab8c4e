/*
 * Declares category storage operations: bulk and single insert, update and delete, reads of all
 * categories as an array or a list, a LiveData query taking a book id and a type, CategoryStat
 * results, and updates of one category's status, order or details. Three update methods take a
 * category id, and the status and order updates also take a table name.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;

import java.util.List;

import model.CategoryStat;

public interface CategoryDao {
    int deleteAll();

    long[] insertAll(List<CategoryEntity> categories);

    long insert(CategoryEntity category);

    int update(CategoryEntity category);

    CategoryEntity[] getAll();

    int updateCategoryStatus(int categoryId, String tableName, int status);

    CategoryStat[] getCategoryStats();

    int updateCategoryOrder(int categoryId, String tableName, int newOrder);

    LiveData<List<CategoryEntity>> observeCategories(int bookId, int type);

    List<CategoryEntity> getCategoryList();

    int delete(CategoryEntity category);

    int updateCategoryDetails(int categoryId, String newName, String newNote, int newOrder);
}
