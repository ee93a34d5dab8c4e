/*
 * Holds picker settings in one shared instance, which ImagePickerAtv reads through package-private
 * fields when it opens. Callers configure the instance and then call start. Settings persist on
 * the singleton between launches, so earlier values carry over unless they are set again.
 */
package imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 相册多选器的配置与入口（单例）。start() 打开 ImagePickerAtv，
 * 结果 Intent 中 EXTRA_RESULT_ITEMS 为所选图片路径列表，EXTRA_IS_ORIGINAL 为是否选择原图。
 */
public class ImagePicker {
    public static final String EXTRA_RESULT_ITEMS = "select_result";
    public static final String EXTRA_IS_ORIGINAL = "is_original_image";

    private static ImagePicker sInstance;

    boolean showCamera = false;
    /**
     * The cap of 9 limits selections in multi mode only; single mode keeps at most one.
     */
    int maxCount = 9;
    boolean multiMode = false;
    boolean original = false;
    final ArrayList<String> selected = new ArrayList<>();

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Nothing here clears multi mode, so once set it stays on for the singleton.
     */
    public void setMultiMode() {
        this.multiMode = true;
    }

    /** 预先选中的本地图片路径。 */
    public void setSelected(ArrayList<String> paths) {
        // Copies the given paths, so later changes to the caller's list do not reach the picker; a
        // null argument simply clears the selection.
        selected.clear();
        if (paths != null) {
            selected.addAll(paths);
        }
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerAtv.class), requestCode);
    }
}
