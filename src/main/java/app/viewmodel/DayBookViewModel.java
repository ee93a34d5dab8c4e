/*
 * Holds one observable list of day books for the UI, filled by a single repository query at a
 * time. The mediator dayBooks forwards the current query's results, and currentSource remembers
 * that query. queryDayBooks uses it to detach the old query before attaching a new search, so
 * observers keep the same LiveData across filter changes. The one-argument constructor watches
 * every day book. The filtered constructor, reached through Factory, starts with a search whose
 * sort defaults to "happen_date" descending.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.core.DataRepository;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;

import java.util.Date;
import java.util.List;

public class DayBookViewModel extends androidx.lifecycle.AndroidViewModel {
    /**
     * Observers hold this one instance for the life of the ViewModel; only the source feeding it
     * is swapped.
     */
    public final MediatorLiveData dayBooks;
    /**
     * Must always be the source currently added to dayBooks, or removeSource in queryDayBooks
     * would leave the old query attached and both queries would write to dayBooks.
     */
    public LiveData currentSource;
    public final DataRepository repository;

    /**
     * Carries the filter arguments so a ViewModelProvider can build the filtered instance; a null
     * sort column or order is replaced by its default here, before the constructor sees it.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        public final Application application;
        public final int bookType;
        public final Date[] dates;
        public final List bookIds;
        public final List categoryIds;
        public final String[] keywords;
        public final String sortColumn;
        public final String sortOrder;


        public Factory(Application application, int bookType, Date[] dates, List bookIds,
                       List categoryIds, String[] keywords, String sortColumn, String sortOrder) {
            this.application = application;
            this.bookType = bookType;
            this.dates = dates;
            this.bookIds = bookIds;
            this.categoryIds = categoryIds;
            this.keywords = keywords;
            this.sortColumn = (sortColumn != null ? sortColumn : "happen_date");
            this.sortOrder = (sortOrder != null ? sortOrder : "DESC");
        }

        @NonNull
        @Override
        public ViewModel create(@NonNull Class modelClass) {
            return new DayBookViewModel(application,bookType,dates,bookIds,categoryIds,keywords,sortColumn,sortOrder);
        }
    }

    public DayBookViewModel(@NonNull Application application, int bookType, Date[] dates,
                            List bookIds, List categoryIds, String[] keywords,
                            String sortColumn, String sortOrder) {
        super(application);
        // dates is read as a range, start at index 0 and end at index 1, so a non-null array needs
        // at least two elements.
        Log.d("room", "duration: " + (dates == null ? null : BaseTools.dateToString(dates[0])) + " ~ "
                + (dates == null ? null : BaseTools.dateToString(dates[1])));
        dayBooks = new MediatorLiveData();
        dayBooks.setValue(null);
        repository = ((DaApplication) application).getRepository();
        currentSource = repository.searchDayBooks(bookType, dates, bookIds, categoryIds, keywords, sortColumn, sortOrder);
        // Each result of the search is written into dayBooks through dayBooksOf.
        dayBooks.addSource(currentSource, new Observer() {
            @Override
            public void onChanged(Object dayBooks) {
                update((List) dayBooks);
            }

            public void update(List dayBooks) {
                dayBooksOf(DayBookViewModel.this).setValue(dayBooks);
            }
        });
    }

    /**
     * Unfiltered variant: dayBooks follows the repository's stream of all day books.
     */
    public DayBookViewModel(@NonNull Application application){
        super(application);
        dayBooks = new MediatorLiveData();
        dayBooks.setValue(null);
        repository = ((DaApplication)application).getRepository();
        currentSource = repository.observeDayBooks();
        dayBooks.addSource(currentSource, new Observer() {
            @Override
            public void onChanged(Object dayBooks) {
                update((List) dayBooks);
            }

            public void update(List dayBooks) {
                dayBooksOf(DayBookViewModel.this).setValue(dayBooks);
            }
        });
    }

    public LiveData getDayBooks(){
        Log.d("room", getClass().getName() + " getDayBooks()");
        return dayBooks;
    }

    public LiveData queryDayBooks(int bookType, Date[] dates,
                                  List bookIds, List categoryIds,
                                  String[] keywords,
                                  String sortColumn, String sortOrder){
        // Same range rule as the constructor: a non-null dates array needs two elements.
        Log.d("room", "duration: " + (dates == null ? null : BaseTools.dateToString(dates[0])) + " ~ "
                + (dates == null ? null : BaseTools.dateToString(dates[1])));
        // Order matters: currentSource must still point at the old query when it is passed to removeSource.
        // It is cleared only after that.
        dayBooks.removeSource(currentSource);
        currentSource = null;
        // Observers see null between the old query's last result and the new query's first, rather
        // than the old rows.
        dayBooks.setValue(null);
        // Matches Factory's defaults, so a null sort gives "happen_date" DESC.
        sortColumn = sortColumn != null ? sortColumn : "happen_date";
        sortOrder = sortOrder != null ? sortOrder : "DESC";
        currentSource = repository.searchDayBooks(bookType, dates,
                bookIds, categoryIds,
                keywords, sortColumn,
                sortOrder);
        dayBooks.addSource(currentSource, dayBooks::setValue);
        // Returns the same dayBooks instance, so a caller already observing it needs no new
        // subscription.
        return dayBooks;
    }

    public static MediatorLiveData dayBooksOf(DayBookViewModel vm) {
        return vm.dayBooks;
    }
}
