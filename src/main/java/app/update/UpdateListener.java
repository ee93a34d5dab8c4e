package app.update;

import com.cysavel.zsp.DailyAccounting.update.UpdateInfo;

/**
 * Receives update check results: 1 available, 2 not available, 3 ignored, 4 no network,
 * 5 error.
 */
public interface UpdateListener {
    void onUpdateResult(int code, UpdateInfo updateInfo);
}
