/*
 * Declares the account book operations: insert, update and delete one book, bulk insert and clear,
 * read all books or only ids, look up a name by id, and observe the table.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;

import java.util.List;

public interface AccountBookDao {
    int deleteAll();

    void insertAll(List<AccountBookEntity> list);

    List<AccountBookEntity> getAll();

    int deleteAccountBook(AccountBookEntity book);

    long insertAccountBook(AccountBookEntity book);

    LiveData<List<AccountBookEntity>> observeAccountBooks();

    int updateAccountBook(AccountBookEntity book);

    List<Integer> getAccountBookIds();

    String getAccountBookName(int id);
}
