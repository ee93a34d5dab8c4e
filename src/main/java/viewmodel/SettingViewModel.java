/*
 * Exposes the settings rows as LiveData by forwarding to the repository held by the application.
 * The cast requires the Application instance to be a DaApplication.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;

import java.util.List;

/**
 * 设置表的观察入口
 */
public class SettingViewModel extends AndroidViewModel {

    public SettingViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<SettingEntity>> getSettings() {
        return ((DaApplication) getApplication()).getRepository().observeSettings();
    }
}
