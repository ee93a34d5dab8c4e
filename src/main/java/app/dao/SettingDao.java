/*
 * Declares settings access: read one setting row, observe all rows, insert a row.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;

import java.util.List;

public interface SettingDao {

    SettingEntity getSetting();

    LiveData<List<SettingEntity>> observeSettings();

    long insertSetting(SettingEntity setting);
}
