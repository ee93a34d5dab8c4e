/*
 * Queues local changes as rows in the sync operation table for a later upload. Each row holds the
 * table name, row id, operation, optional JSON content and a creation timestamp. metCondition
 * tells callers whether the user is logged in and holds the automatic cloud backup privilege; the
 * recorder itself does not check it.
 */
package com.cysavel.zsp.DailyAccounting.sync;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SyncOperationEntity;
import com.cysavel.zsp.DailyAccounting.utils.DACommMessageProtocol;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;

import java.util.Date;
import java.util.List;

/**
 * 增量数据记录：把对 daybook、category、account_books 的增删改写入 sync_operation，等待云同步上传；
 * 须在后台线程调用。
 */
public class DeltaDataRecorder {

    private final DaApplication application;

    public DeltaDataRecorder(DaApplication application) {
        this.application = application;
    }

    /**
     * 已登录并拥有有效的云端自动备份特权
     */
    public static boolean metCondition(DaApplication application) {
        return PreferenceBusinessTool.isUserLogin(application)
                && PreferenceBusinessTool.userHasValidPrivilege(application, DACommMessageProtocol.PRIVILEGE_CLOUD_AUTO_DATA_BACKUP);
    }

    public void addOperation(String op, String tableName, long rowid) {
        addOperation(op, tableName, rowid, null);
    }

    /**
     * @param rowid   记录的行 id；按条件的操作为 -1
     * @param content JSON 对象文本（记录内容或 where/set 条件）
     */
    public void addOperation(String op, String tableName, long rowid, String content) {
        SyncOperationEntity operation = new SyncOperationEntity();
        operation.setTableName(tableName);
        // The row id is narrowed to int for the entity.
        operation.setRowid((int) rowid);
        operation.setOp(op);
        operation.setContent(content);
        // The timestamp is the time of recording, not the time of the change.
        operation.setCreateTime(new Date());
        application.getRepository().insertSyncOperation(operation);
    }

    public void recordAddCategoriesOperation(List<CategoryEntity> categories) {
        // Records one insert operation per category, keyed by its id; an empty list records
        // nothing.
        for (CategoryEntity category : categories) {
            addOperation("insert", "category", category.getId(), category.toJson().toString());
        }
    }
}
