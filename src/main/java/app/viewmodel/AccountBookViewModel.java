/*
 * Exposes the list of account books to the UI and, for each book, a separate live stream of that
 * book's day books. The constructor connects booksLiveData to the repository's account-book
 * stream, and every emission runs refreshBooks. refreshBooks rebuilds the per-book map before it
 * publishes the list, so an observer of the list can look up each book's stream by id. Insert,
 * update and delete go straight to the repository and return its result; this class changes the
 * list only through that stream.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import app.core.DataRepository;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountBookViewModel extends AndroidViewModel {

    /**
     * Keyed by book id, each value a MediatorLiveData that mirrors that book's day books; the
     * whole map is rebuilt on every refresh.
     */
    public final Map bookLiveDataMap;
    public final MediatorLiveData booksLiveData;
    public final DataRepository repository;

    public AccountBookViewModel(@NonNull Application application) {
        super(application);
        repository = ((DaApplication)application).getRepository();
        bookLiveDataMap = new HashMap<>();
        booksLiveData = new MediatorLiveData();
        // Observers see null until the repository stream emits for the first time.
        booksLiveData.setValue(null);
        booksLiveData.addSource(repository.observeAccountBooks(), books -> refreshBooks((List<AccountBookEntity>) books));
    }

    public int deleteBook(AccountBookEntity book) {
        return repository.deleteAccountBook(book);
    }

    public Map getLiveDataMap() {
        return bookLiveDataMap;
    }

    public LiveData<List<AccountBookEntity>> getBooksLiveData() {
        return booksLiveData;
    }

    public long insertBook(AccountBookEntity book){
        return repository.insertAccountBook(book);
    }

    public final void refreshBooks(List<AccountBookEntity> bookList){
        // A book missing from the new list loses its entry here, and every remaining book gets a
        // fresh mediator below.
        bookLiveDataMap.clear();
        for(AccountBookEntity book : bookList){
            MediatorLiveData dayBooksLiveData = new MediatorLiveData();
            LiveData dayBooksLiveDataSource = repository.observeDayBooksByAccountBook(book.getId());
            dayBooksLiveData.addSource(dayBooksLiveDataSource, dayBooksLiveData::postValue);
            bookLiveDataMap.put(book.getId(), dayBooksLiveData);
        }
        // Set only after the map is filled, so an observer reacting to the new list finds an entry
        // for every book id in it.
        booksLiveData.setValue(bookList);
    }

    public int updateBook(AccountBookEntity book){
        return repository.updateAccountBook(book);
    }
}
