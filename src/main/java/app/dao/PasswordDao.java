/*
 * Declares storage of PasswordEntity rows: one insert returning a long, a one-shot list read, and
 * a LiveData list.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.cysavel.zsp.DailyAccounting.persistence.entity.PasswordEntity;

import java.util.List;

public interface PasswordDao {
    long insertPassword(PasswordEntity password);

    List<PasswordEntity> getAllPasswords();

    LiveData<List<PasswordEntity>> getPassword();
}
