/*
 * Declares the day book reads and writes, and adds two concrete helpers built on insertAll.
 * insertBatch passes one list through and reports its size, and insertInChunks splits a large list
 * into slices of at most BATCH_CHUNK_SIZE entries, so that each insertAll call receives a bounded
 * list.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/**
 * Abstract DAO for day book entries. Every abstract method is generated; insertInChunks is the
 * only one with a body here besides insertBatch.
 */
public abstract class DayBookDao {
    /**
     * Upper bound on the number of entries handed to one insertAll call by insertInChunks.
     */
    private static final int BATCH_CHUNK_SIZE = 500;

    // ----- Basic operations -----

    public abstract long insert(DayBookEntity daybook);

    public abstract void insertAll(List<DayBookEntity> list);

    /**
     * Reports entries.size() as the count, whatever number of rows insertAll stored, since
     * insertAll returns nothing.
     */
    public int insertBatch(List<DayBookEntity> entries) {
        insertAll(entries);
        return entries.size();
    }

    public abstract int deleteByIds(List<Long> ids);

    public abstract int deleteAll();

    public abstract int update(DayBookEntity daybook);

    public abstract int renameCategory(int type, String oldCategory, String category, int accountBookId);

    public abstract int deleteCategory(int type, String category, int accountBookId);

    // ----- Queries -----

    public abstract List<DayBookEntity> getAllNow();

    public abstract DayBookEntity getFirstEntry();

    public abstract LiveData<List<DayBookEntity>> observeAll();

    public abstract LiveData<Integer> observeByAccountBook(int accountBookId);

    public abstract List<DayBookEntity> getByAccountBook(int accountBookId);

    public abstract LiveData<List<String>> observeNotes();

    public abstract List<DayBookEntity> getAllDayBooks();

    public abstract int count();

    public abstract int countCategory(int type, String category, int accountBookId);

    public abstract LiveData<List<DayBookEntity>> observeByQuery(SupportSQLiteQuery query);

    public abstract int countByQuery(SupportSQLiteQuery query);

    public abstract int getIntByQuery(SupportSQLiteQuery query);

    // Passes the entries to insertBatch in chunks of BATCH_CHUNK_SIZE and sums the results.
    public int insertInChunks(List<DayBookEntity> entries) {
        // A null or empty list inserts nothing and returns 0.
        if (entries == null || entries.size() == 0) {
            return 0;
        }

        // With 1234 entries, totalChunks is 2 and remainingEntries is 234, so slices [0,500),
        // [500,1000) and [1000,1234) are inserted and 1234 is returned; with 499 entries
        // totalChunks is 0 and the whole list goes in one call.
        int totalChunks = entries.size() / BATCH_CHUNK_SIZE;
        if (totalChunks == 0) {
            return insertBatch(entries);
        } else {
            int totalEntries = 0;
            int remainingEntries = entries.size() % BATCH_CHUNK_SIZE;
            for (int i = 0; i < totalChunks; i++) {
                totalEntries += insertBatch(entries.subList(i * BATCH_CHUNK_SIZE, (i + 1) * BATCH_CHUNK_SIZE));
            }
            // An exact multiple such as 1000 leaves a remainder of 0, so no empty slice is passed.
            if (remainingEntries > 0) {
                totalEntries += insertBatch(entries.subList(BATCH_CHUNK_SIZE * totalChunks, BATCH_CHUNK_SIZE * totalChunks + remainingEntries));
            }
            return totalEntries;
        }
    }
}
