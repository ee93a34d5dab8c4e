/*
 * Shows device images in a grid, newest first, and returns the chosen paths plus the
 * original-image flag to the caller. onCreate copies the singleton's preselection into mSelected,
 * loads paths from the media store and binds the adapter. Taps and camera results edit mSelected,
 * and the done button packs it into the result intent. When showCamera is on, grid position 0 is
 * the camera cell, so every image index is shifted by cameraOffset().
 */
package imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cysavel.zsp.DailyAccounting.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 相册图片选择界面：网格列出媒体库中的图片（可选第一格拍照），最多选 maxCount 张，
 * 可勾选“原图”；完成时返回所选路径。
 */
public class ImagePickerAtv extends Activity {
    private static final int REQUEST_CAMERA = 1;

    private ImagePicker mPicker;
    private final ArrayList<String> mImages = new ArrayList<>();
    /**
     * Edits stay in this list and reach the caller only through the result intent; the back button
     * discards them.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private Button mDoneBtn;
    private CheckBox mOriginalCB;
    private GridAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_atv);
        mPicker = ImagePicker.getInstance();
        // Preselected paths stay selected even when they are missing from the loaded gallery list.
        mSelected.addAll(mPicker.selected);
        loadImages();

        mOriginalCB = findViewById(R.id.imagepicker_original);
        mOriginalCB.setChecked(mPicker.original);
        mDoneBtn = findViewById(R.id.imagepicker_done);
        mDoneBtn.setOnClickListener(v -> finishWithResult());
        findViewById(R.id.imagepicker_back).setOnClickListener(v -> finish());
        GridView grid = findViewById(R.id.imagepicker_grid);
        mAdapter = new GridAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        updateDoneText();
    }

    private void loadImages() {
        // Reads the DATA column, which holds the file path, and drops rows whose path is null or
        // whose file no longer exists.
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).exists()) {
                        mImages.add(path);
                    }
                }
            }
        } catch (SecurityException e) {
            // Without storage permission the query can throw, and the grid then shows only the
            // camera cell, if it is enabled.
            e.printStackTrace();
        }
    }

    private int cameraOffset() {
        // Example: with showCamera on, grid position 3 maps to mImages index 2.
        return mPicker.showCamera ? 1 : 0;
    }

    private void onItemClick(int position) {
        if (position < cameraOffset()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera opens only if some app handles the capture intent; otherwise the tap does
            // nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CAMERA);
            }
            return;
        }
        String path = mImages.get(position - cameraOffset());
        // Tapping a selected image always deselects it. In single mode a new tap replaces the
        // selection, and in multi mode additions stop at maxCount with a toast.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (!mPicker.multiMode) {
            mSelected.clear();
            mSelected.add(path);
        } else if (mSelected.size() < mPicker.maxCount) {
            mSelected.add(path);
        } else {
            Toast.makeText(this, getString(R.string.imagepicker_max_count, mPicker.maxCount), Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
        updateDoneText();
    }

    private void updateDoneText() {
        // The label is filled from the current count and maxCount, for example 2 and 9.
        mDoneBtn.setText(getString(R.string.imagepicker_done, mSelected.size(), mPicker.maxCount));
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(mSelected));
        data.putExtra(ImagePicker.EXTRA_IS_ORIGINAL, mOriginalCB.isChecked());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 未指定输出文件时相机返回缩略图，保存到缓存目录后作为选中的图片
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null
                && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap
                && (!mPicker.multiMode || mSelected.size() < mPicker.maxCount)) {
            // The guard above ignores the photo when multi mode already holds maxCount images.
            // Otherwise the saved file is added at the front to match newest-first order and is
            // selected, replacing the earlier pick in single mode.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                mImages.add(0, file.getAbsolutePath());
                if (!mPicker.multiMode) {
                    mSelected.clear();
                }
                mSelected.add(file.getAbsolutePath());
            } catch (Exception e) {
                // If saving fails, nothing is added, but the grid and label below are still
                // refreshed.
                e.printStackTrace();
            }
            mAdapter.notifyDataSetChanged();
            updateDoneText();
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count includes the camera cell when it is shown.
            return mImages.size() + cameraOffset();
        }

        @Override
        public Object getItem(int position) {
            // Null marks the camera cell, and getView uses it to choose how to draw the row.
            return position < cameraOffset() ? null : mImages.get(position - cameraOffset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below set the visibility, check state and image
            // again.
            View item = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.imagepicker_grid_item, parent, false);
            ImageView image = item.findViewById(R.id.imagepicker_item_image);
            CheckBox check = item.findViewById(R.id.imagepicker_item_check);
            TextView camera = item.findViewById(R.id.imagepicker_item_camera);
            String path = (String) getItem(position);
            if (path == null) {
                // Clearing the Glide request stops a recycled row's pending load from landing on
                // the camera cell.
                Glide.with(ImagePickerAtv.this).clear(image);
                image.setImageDrawable(null);
                camera.setVisibility(View.VISIBLE);
                check.setVisibility(View.GONE);
            } else {
                camera.setVisibility(View.GONE);
                check.setVisibility(View.VISIBLE);
                check.setChecked(mSelected.contains(path));
                Glide.with(ImagePickerAtv.this).load(new File(path)).centerCrop().into(image);
            }
            return item;
        }
    }
}
