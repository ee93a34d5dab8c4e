/*
 * Declares storage for sync operation records: insert one, read all, delete a given set, or delete
 * all.
 */
package app.dao;

import com.cysavel.zsp.DailyAccounting.persistence.entity.SyncOperationEntity;

public interface SyncOperationDao {

    int deleteAll();

    int delete(SyncOperationEntity[] ops);

    SyncOperationEntity[] getAll();

    long insert(SyncOperationEntity sotItem);

}
