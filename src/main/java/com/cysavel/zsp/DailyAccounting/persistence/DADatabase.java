/*
 * Defines the Room database for the accounting app. It exposes six DAOs and upgrades older on-disk
 * schemas through a chain of migrations from version 2 up to 8. When Room first creates the file,
 * it seeds a default account book, that book's categories and a default settings row. getInstance
 * builds one shared instance lazily, and buildDatabase registers an onCreate callback that seeds
 * on the disk IO executor and then posts true to readyState. If the file already exists when the
 * instance is built, checkExistingDatabase posts ready at once, so observers learn readiness
 * either from the existing file or from the end of seeding.
 */
package com.cysavel.zsp.DailyAccounting.persistence;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;
import com.cysavel.zsp.DailyAccounting.utils.DBTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;

import app.core.AppExecutors;
import app.dao.AccountBookDao;
import app.dao.CategoryDao;
import app.dao.DayBookDao;
import app.dao.PasswordDao;
import app.dao.SettingDao;
import app.dao.SyncOperationDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class DADatabase extends RoomDatabase {
    /**
     * Holds true once the database has data to read and stays unset until then. Within this file
     * it is only changed through postValue, so it can be updated from the IO executor.
     */
    public final MutableLiveData readyState = new MutableLiveData();
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built database to other
     * threads.
     */
    public static volatile DADatabase instance;

    //新建setting表
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // IF NOT EXISTS lets this step pass when the table is already present; the defaults
            // give new rows 1, 0 and 0.
            database.execSQL("CREATE TABLE IF NOT EXISTS `setting`(`auto_backup` SMALLINT DEFAULT 1, `voiceX` INTEGER DEFAULT 0, `voiceY` INTEGER DEFAULT 0);");
        }
    };

    //增加setting新列
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Both sort columns are nullable text without a default, so existing settings rows get
            // null here.
            database.execSQL("ALTER TABLE `setting` ADD COLUMN `detailSortCol` TEXT;");
            database.execSQL("ALTER TABLE `setting` ADD COLUMN `detailSortOrder` TEXT;");
        }
    };

    //增加setting新列 与 sync_operation新表
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing settings rows take 0 for the new button position columns.
            database.execSQL("ALTER TABLE `setting` ADD COLUMN `addCatgBtnX` INTEGER DEFAULT 0;");
            database.execSQL("ALTER TABLE `setting` ADD COLUMN `addCatgBtnY` INTEGER DEFAULT 0;");
            // Each row records a table name, a row id, an op and its content; time is filled with
            // local wall-clock time when omitted.
            database.execSQL("CREATE TABLE IF NOT EXISTS `sync_operation`(`_id` INTEGER PRIMARY KEY,`tablename` TEXT,`rowid` INTEGER,`op` TEXT,`content` TEXT,`time` TIMESTAMP DEFAULT (datetime('now','localtime')));");
        }
    };

    //增加account_books新表 与 account_book_id新列
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Row 1 is created as the default book, and the two ALTERs below give every existing
            // daybook and category row account_book_id 1, so all earlier records belong to that
            // book.
            database.execSQL("CREATE TABLE IF NOT EXISTS `account_books`(`_id` INTEGER PRIMARY KEY,`name` TEXT,`note` TEXT,`createTime` TIMESTAMP DEFAULT (datetime('now','localtime')));");
            database.execSQL("insert into `account_books` values(1,'日常账本','记录日常收支',datetime('now','localtime'))");
            database.execSQL("ALTER TABLE `daybook` ADD COLUMN `account_book_id` INTEGER DEFAULT 1;");
            database.execSQL("ALTER TABLE `category` ADD COLUMN `account_book_id` INTEGER DEFAULT 1;");
        }
    };

    //增加daybook表新列
    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `daybook` ADD COLUMN images TEXT DEFAULT \"\";");
        }
    };

    //调整表；外键约束；增加新字段
    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //passwd表 调整
            database.execSQL("BEGIN TRANSACTION;");
            // Each table in this migration is rebuilt the same way: copy its rows into a temporary
            // backup, drop it, recreate it with snake_case names, an id primary key and NOT NULL
            // columns, copy the rows back, then drop the backup. The old passwd has no key, so
            // SQLite assigns each new id as rows are inserted, and fingerprint starts off (0) for
            // every stored password.
            database.execSQL("CREATE TEMPORARY TABLE `passwd_backup`(`pwd` TEXT);");
            database.execSQL("INSERT INTO `passwd_backup` SELECT `pwd` FROM `passwd`;");
            database.execSQL("DROP TABLE `passwd`;");
            database.execSQL("CREATE TABLE `passwd`(`id` INTEGER PRIMARY KEY NOT NULL,`pwd` TEXT,`enable_fingerprint` INTEGER NOT NULL DEFAULT 0);");
            database.execSQL("INSERT INTO `passwd` (`pwd`, `enable_fingerprint`) SELECT `pwd`,0 FROM `passwd_backup`;");
            database.execSQL("DROP TABLE `passwd_backup`;");
            database.execSQL("COMMIT;");

            //setting表 month表 调整
            database.execSQL("BEGIN TRANSACTION;");
            database.execSQL("CREATE TEMPORARY TABLE `setting_backup`(`auto_backup` SMALLINT DEFAULT 1,`voiceX` INTEGER DEFAULT 0,`voiceY` INTEGER DEFAULT 0,`detailSortCol` TEXT,`detailSortOrder` TEXT,`addCatgBtnX` INTEGER DEFAULT 0,`addCatgBtnY` INTEGER DEFAULT 0);");
            // Reads from Setting while the table was created as setting; SQLite matches table
            // names without regard to case, so both name the same table.
            database.execSQL("INSERT INTO `setting_backup` SELECT `auto_backup`,`voiceX`,`voiceY`,`detailSortCol`,`detailSortOrder`,`addCatgBtnX`,`addCatgBtnY` FROM `Setting`;");
            database.execSQL("DROP TABLE `Setting`;");
            database.execSQL("CREATE TABLE `setting`(`id` INTEGER PRIMARY KEY NOT NULL,`auto_backup` INTEGER NOT NULL DEFAULT 1,`voice_x` INTEGER NOT NULL DEFAULT 0,`voice_y` INTEGER NOT NULL DEFAULT 0,`detail_sort_col` TEXT,`detail_sort_order` TEXT,`catg_addbtn_x` INTEGER NOT NULL DEFAULT 0,`catg_addbtn_y` INTEGER NOT NULL DEFAULT 0,`month_start_day` INTEGER NOT NULL DEFAULT 1);");
            // The JOIN has no condition, so each setting_backup row is paired with every month row
            // and startDay becomes month_start_day; with one row in each table this yields one
            // settings row.
            database.execSQL("INSERT INTO `setting`(`auto_backup`, `voice_x`, `voice_y`, `detail_sort_col`, `detail_sort_order`, `catg_addbtn_x`, `catg_addbtn_y`, `month_start_day`) SELECT `auto_backup`,`voiceX`,`voiceY`,`detailSortCol`,`detailSortOrder`,`addCatgBtnX`,`addCatgBtnY`,`startDay` FROM `setting_backup` JOIN `month`;");
            // Stored sort column names are renamed to match the daybook column happen_date created
            // further down, so a saved date sort still names a real column.
            database.execSQL("UPDATE `setting` SET `detail_sort_col`= 'happen_date' WHERE `detail_sort_col`='happenDate';");
            database.execSQL("DROP TABLE `setting_backup`;");
            database.execSQL("DROP TABLE `month`;");
            database.execSQL("COMMIT;");

            //account_books表 调整
            database.execSQL("BEGIN TRANSACTION;");
            database.execSQL("CREATE TEMPORARY TABLE `account_books_backup`(`_id` INTEGER PRIMARY KEY,`name` TEXT,`note` TEXT,`createTime` TEXT DEFAULT (datetime('now','localtime')));");
            // datetime() rewrites the stored createTime into SQLite's text date format before the
            // column becomes TEXT.
            database.execSQL("INSERT INTO `account_books_backup` SELECT `_id`,`name`,`note`,datetime(`createTime`) FROM `account_books`;");
            database.execSQL("DROP TABLE `account_books`;");
            // The new default CURRENT_TIMESTAMP is UTC, while the old default used local time. Old
            // _id values are copied into id, so the account_book_id values in daybook and category
            // still point at the same books.
            database.execSQL("CREATE TABLE `account_books`(`id` INTEGER PRIMARY KEY NOT NULL,`name` TEXT,`note` TEXT,`create_time` TEXT DEFAULT (CURRENT_TIMESTAMP));");
            database.execSQL("INSERT INTO `account_books` SELECT `_id`,`name`,`note`,`createTime` FROM `account_books_backup`;");
            database.execSQL("DROP TABLE `account_books_backup`;");
            database.execSQL("COMMIT;");

            //daybook表 调整
            database.execSQL("BEGIN TRANSACTION;");
            database.execSQL("CREATE TEMPORARY TABLE `daybook_backup`(`_id` INTEGER PRIMARY KEY,`type` INTEGER,`category` TEXT,`amount` REAL,`happenDate` TEXT,`note` TEXT,`account_book_id` INTEGER DEFAULT 1,`images` TEXT DEFAULT \"\");");
            // happenDate is normalised with datetime() in the same way as createTime above.
            database.execSQL("INSERT INTO `daybook_backup` SELECT `_id`,`type`,`category`,`amount`,datetime(`happenDate`),`note`,`account_book_id`,`images` FROM `daybook`;");
            database.execSQL("DROP TABLE `daybook`;");
            // With foreign key enforcement on, each entry must point at an existing account book,
            // and deleting a book deletes its entries through ON DELETE CASCADE.
            database.execSQL("CREATE TABLE `daybook`(`id` INTEGER PRIMARY KEY NOT NULL,`type` INTEGER NOT NULL,`category` TEXT,`amount` REAL NOT NULL,`happen_date` TEXT,`note` TEXT,`account_book_id` INTEGER  NOT NULL,`images` TEXT,FOREIGN KEY (`account_book_id`) REFERENCES `account_books` (`id`) ON DELETE CASCADE);");
            // Index names follow Room's index_<table>_<columns> pattern, which Room compares
            // against the entity definitions when it validates the schema after migrating.
            database.execSQL("CREATE INDEX `index_daybook_category` ON `daybook`(`category`);");
            database.execSQL("CREATE INDEX `index_daybook_happen_date` ON `daybook`(`happen_date`);");
            database.execSQL("CREATE INDEX `index_daybook_account_book_id` ON `daybook`(`account_book_id`);");
            // The indexes already exist, so rows are indexed as they are copied in.
            database.execSQL("INSERT INTO `daybook` SELECT `_id`,`type`,`category`,`amount`,`happenDate`,`note`,`account_book_id`,`images` FROM `daybook_backup`;");
            database.execSQL("DROP TABLE `daybook_backup`;");
            database.execSQL("COMMIT;");

            //category表 调整
            database.execSQL("BEGIN TRANSACTION;");
            database.execSQL("CREATE TEMPORARY TABLE `category_backup`(`_id` INTEGER PRIMARY KEY,`type` INTEGER,`category` TEXT,`account_book_id` INTEGER DEFAULT 1);");
            database.execSQL("INSERT INTO `category_backup` SELECT `_id`,`type`,`category`,`account_book_id` FROM `category`;");
            database.execSQL("DROP TABLE `category`;");
            database.execSQL("CREATE TABLE `category`(`id` INTEGER PRIMARY KEY NOT NULL,`type` INTEGER NOT NULL,`category` TEXT,`account_book_id` INTEGER NOT NULL,FOREIGN KEY (`account_book_id`) REFERENCES `account_books` (`id`) ON DELETE CASCADE);");
            // The unique index allows one category name per type within each book; a duplicate in
            // the old data makes the copy below throw and aborts the migration.
            database.execSQL("CREATE UNIQUE INDEX `index_category_account_book_id_type_category` ON `category`(`account_book_id`, `type`, `category`);");
            database.execSQL("INSERT INTO `category` SELECT `_id`,`type`,`category`,`account_book_id` FROM `category_backup`;");
            database.execSQL("DROP TABLE `category_backup`;");
            database.execSQL("COMMIT;");

            //sync_operation表 调整
            database.execSQL("BEGIN TRANSACTION;");
            database.execSQL("CREATE TEMPORARY TABLE `sync_operation_backup`(`_id` INTEGER PRIMARY KEY,`tablename` TEXT,`rowid` INTEGER,`op` TEXT,`content` TEXT,`time` TEXT DEFAULT (datetime('now','localtime')));");
            // time is normalised with datetime() and then copied into create_time, while tablename
            // becomes table_name.
            database.execSQL("INSERT INTO `sync_operation_backup` SELECT `_id`,`tablename`,`rowid`,`op`,`content`,datetime(`time`) FROM `sync_operation`;");
            database.execSQL("DROP TABLE `sync_operation`;");
            database.execSQL("CREATE TABLE `sync_operation`(`id` INTEGER PRIMARY KEY NOT NULL,`table_name` TEXT,`rowid` INTEGER NOT NULL,`op` TEXT,`content` TEXT,`create_time` TEXT DEFAULT (CURRENT_TIMESTAMP));");
            database.execSQL("INSERT INTO `sync_operation` SELECT `_id`,`tablename`,`rowid`,`op`,`content`,`time` FROM `sync_operation_backup`;");
            database.execSQL("DROP TABLE `sync_operation_backup`;");
            database.execSQL("COMMIT;");
        }
    };

    /**
     * Room generates the implementations of these DAO accessors.
     */
    public abstract DayBookDao daybookDao();

    public abstract SettingDao settingDao();

    public abstract PasswordDao passwdDao();

    public abstract CategoryDao categoryDao();

    public abstract SyncOperationDao syncOperationDao();

    public abstract AccountBookDao accountBookDao();

    public static DADatabase buildDatabase(final Context context, final AppExecutors executors) {
        // TRUNCATE uses a rollback journal instead of write-ahead logging; Room applies the
        // registered migrations in order from whatever version is on disk.
        return Room.databaseBuilder(context, DADatabase.class, "DailyAccounting.db")
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        // onCreate runs only when Room creates a fresh file, during the opening
                        // call, so seeding moves to the IO executor. It reaches the DAOs through
                        // the shared instance rather than db. The book is seeded before settings,
                        // and ready is posted only after both.
                        executors.diskIO().execute(() -> {
                            DADatabase database = DADatabase.getInstance(context, executors);
                            seedAccountBook(database);
                            seedSetting(database);
                            markReady(database);
                        });
                    }
                })
                .setJournalMode(JournalMode.TRUNCATE)
                .addMigrations(MIGRATION_2_3, MIGRATION_3_4,
                        MIGRATION_4_5, MIGRATION_5_6,
                        MIGRATION_6_7, MIGRATION_7_8
                )
                .build();
    }

    public static DADatabase getInstance(final Context context, final AppExecutors executors) {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from building two databases.
        if (instance == null) {
            synchronized (DADatabase.class) {
                if (instance == null) {
                    // The application context is passed so the shared instance does not hold on to
                    // an activity.
                    DADatabase db = buildDatabase(context.getApplicationContext(), executors);
                    // Building does not open the file, so an existing file here means data from an
                    // earlier run, and ready is posted without waiting for onCreate.
                    db.checkExistingDatabase(context.getApplicationContext());
                    instance = db;
                }
            }
        }
        return instance;
    }

    public static void insertDefaultAccountBook(final DADatabase database) {
        // Book 1 and its categories go in one transaction, so a failure leaves neither.
        database.runInTransaction(() -> {
            //添加默认账本
            database.accountBookDao().insertAccountBook(new AccountBookEntity(1, "日常账本", "记录日常收支", new Date()));
            //添加默认类别
            String[][] cats = {new String[]{"交通", "食物", "学费", "衣服", "医疗", "娱乐", "租金", "其它"},
                    new String[]{"工资", "奖金", "津贴", "利息收入", "投资收益", "其它"}};
            // 支出为 -1，收入为 1
            int[] catTypes = {-1, 1};
            List<CategoryEntity> catgs = new ArrayList<>();
            // Row i of cats takes type catTypes[i] in book 1: 8 expense names at -1 plus 6 income
            // names at 1 gives 14 rows. The name shared by both lists differs in type, so the
            // unique index on book, type and category still holds.
            for (int i = 0; i < 2; i++) {
                for (String c : cats[i]) {
                    catgs.add(new CategoryEntity(catTypes[i], c, 1));
                }
            }
            database.categoryDao().insertAll(catgs);
            Log.d("zsp", "insertDefaultAccountBook");
        });
    }

    public static void insertDefaultSetting(final DADatabase database) {
        // The default settings row comes from DBTools and is built before the transaction, so only
        // the insert runs inside it.
        SettingEntity setting = DBTools.createDefaultSetting();
        database.runInTransaction(() -> {
            database.settingDao().insertSetting(setting);
            Log.d("zsp", "insertDefaultSetting");
        });
    }

    /**
     * Gives observers read access to readyState, which stays unset until setReady posts true.
     */
    public LiveData getReadyState() {
        return readyState;
    }

    public final void checkExistingDatabase(Context context) {
        File database = context.getDatabasePath("DailyAccounting.db");
        if (database.exists()) {
            setReady();
        }
    }

    public static void markReady(DADatabase db) {
        db.setReady();
    }

    /**
     * This wrapper and its two neighbours are what the onCreate callback calls, in the order book,
     * settings, ready.
     */
    public static void seedAccountBook(DADatabase db) {
        insertDefaultAccountBook(db);
    }

    public static void seedSetting(DADatabase database) {
        insertDefaultSetting(database);
    }

    public final void setReady() {
        // postValue hands the value to the main thread, so this may be called from the IO
        // executor; observers see true on a later main-loop pass.
        readyState.postValue(true);
    }
}
