/*
 * Gives screens the app's shared repository and one query: queryRange returns the repository's
 * category stream for the given start and end values, keeping nothing in the ViewModel.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;

import app.core.DataRepository;

import com.cysavel.zsp.DailyAccounting.DaApplication;

public class StatisticsViewModel extends AndroidViewModel {

    public final DataRepository repository;

    public StatisticsViewModel(@NonNull Application application) {
        super(application);
        repository = ((DaApplication) application).getRepository();
    }

    public LiveData queryRange(int start, int end){
        return repository.observeCategories(start, end);
    }

}
