/*
 * Full-screen pager of images whose paths arrive in the launching Intent, together with a start
 * position, a read-only flag and an original-image flag. onCreate reads those extras, builds the
 * pager and wires the buttons. Each page change updates mCurrentPage, the "n/total" label and the
 * original-image toggle together. In editable mode the shown image can be deleted from
 * mImagePaths, and in read-only mode it can be downloaded instead. Leaving by the back button or
 * system back hands the current path list and flag back to the caller as RESULT_OK.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Date;

import statusbar.StatusBarHelper;

public class PhotoBrowserAtv extends Activity implements ViewPager.OnPageChangeListener {
    /**
     * Extra keys shared by the launch Intent and the result Intent built in backAction, so the
     * caller reads results under the same names it used to send them.
     */
    static final String EXTRA_IS_READ_ONLY = "is_read_only";
    static final String EXTRA_IMAGE_PATHS = "image_paths";
    static final String EXTRA_CURRENT_POSITION = "curr_position";
    static final String EXTRA_IS_ORIGINAL_IMAGE = "is_org_img";

    private ViewPager mViewPager;
    private TextView mPageNumTextView;
    private ArrayList<String> mImagePaths;

    /**
     * Index into mImagePaths of the shown page; it becomes -1 once every image has been deleted.
     */
    private int mCurrentPage;
    private boolean mIsOrgImg;
    private RadioButton mOrgImageRB;
    private ImageButton mDelBtn;
    private ImageButton mDownloadBtn;
    private boolean mReadOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_browser_atv);
        StatusBarHelper.setTransparent(this);
        BaseTools.setViewStatusBarOffset(this, findViewById(R.id.topbar));

        Intent intent = getIntent();
        mReadOnly = intent.getBooleanExtra(EXTRA_IS_READ_ONLY, false);
        // The caller must supply this extra, because size() and get() are called on it below
        // without a null check.
        mImagePaths = intent.getStringArrayListExtra(EXTRA_IMAGE_PATHS);
        mCurrentPage = intent.getIntExtra(EXTRA_CURRENT_POSITION, 0);
        mIsOrgImg = intent.getBooleanExtra(EXTRA_IS_ORIGINAL_IMAGE, false);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        mViewPager.setAdapter(adapter);
        // Set only after the adapter is attached, since the page count comes from mImagePaths.
        mViewPager.setCurrentItem(mCurrentPage);
        mViewPager.addOnPageChangeListener(this);
        mPageNumTextView = (TextView) findViewById(R.id.page_num);
        // The label is one-based: start position 0 with 3 paths reads "1/3".
        mPageNumTextView.setText((mCurrentPage + 1) + "/" + mImagePaths.size());

        mOrgImageRB = findViewById(R.id.org_image);
        mOrgImageRB.setChecked(mIsOrgImg);
        mOrgImageRB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first and then forces the button to match it, so clicking an
                // already checked RadioButton still unchecks it.
                setOrgImg(PhotoBrowserAtv.this, !isOrgImg(PhotoBrowserAtv.this));
                getOrgImageRB(PhotoBrowserAtv.this).setChecked(isOrgImg(PhotoBrowserAtv.this));
            }
        });
        setOrgImgRadioVisibilty();

        mDownloadBtn = findViewById(R.id.download_image);
        mDownloadBtn.setOnClickListener((View v)->{
            // With no paths left there is nothing at mCurrentPage to fetch, so the click does
            // nothing.
            if (mImagePaths != null && !mImagePaths.isEmpty()) {
                // The saved name is "da_" plus the current date and time without separators plus
                // ".jpg", and the file is requested under the public pictures directory.
                BaseTools.download(getApplicationContext(), mImagePaths.get(mCurrentPage),
                        "da_"+BaseTools.dateToYMDHMS_noSeperator(new Date())+".jpg",
                        false, Environment.DIRECTORY_PICTURES);
            }
        });

        findViewById(R.id.back_page).setOnClickListener((View v)->{backAction();});

        mDelBtn = findViewById(R.id.del_image);
        mDelBtn.setOnClickListener((View v)->{delCurrentImage();});

        // Read-only hides delete with INVISIBLE, which keeps its space in the layout; editable
        // mode uses GONE for download, which removes it from the layout.
        if (mReadOnly) {
            mDownloadBtn.setVisibility(View.VISIBLE);
            mDelBtn.setVisibility(View.INVISIBLE);
        } else {
            mDownloadBtn.setVisibility(View.GONE);
            mDelBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static accessors read and write the fields of the passed activity; the click listener and
     * the inner adapter reach the state through them, and the raw ArrayList return type forces
     * callers to cast items to String.
     */
    public static ArrayList getImagePaths(PhotoBrowserAtv atv) {
        return atv.mImagePaths;
    }

    public static boolean isOrgImg(PhotoBrowserAtv atv) {
        return atv.mIsOrgImg;
    }

    public static void setOrgImg(PhotoBrowserAtv atv, boolean isOrgImg) {
        atv.mIsOrgImg = isOrgImg;
    }

    public static RadioButton getOrgImageRB(PhotoBrowserAtv atv) {
        return  atv.mOrgImageRB;
    }

    /**
     * In read-only mode the toggle is removed from the layout. Otherwise it is kept but invisible
     * when BaseTools.isNetWorkUrl reports the current path as a network URL, and shown for any
     * other path.
     */
    private void setOrgImgRadioVisibilty() {
        if (mReadOnly) {
            mOrgImageRB.setVisibility(View.GONE);
            return;
        }

        int visibility = BaseTools.isNetWorkUrl(mImagePaths.get(mCurrentPage)) ?
                View.INVISIBLE : View.VISIBLE;
        mOrgImageRB.setVisibility(visibility);
    }

    /**
     * mCurrentPage is left unchanged after removal, so the image that followed the deleted one now
     * sits at the same index and becomes the shown page.
     */
    private void delCurrentImage() {
        mImagePaths.remove(mCurrentPage);

        // The adapter returns POSITION_NONE, so this rebuilds every page from the shortened list.
        mViewPager.getAdapter().notifyDataSetChanged();
        if (mImagePaths.isEmpty()) {
            // After the last image is gone the label reads "0/0" and the delete button disappears.
            mCurrentPage = -1;
            if (mDelBtn != null) {
                mDelBtn.setVisibility(View.GONE);
            }
        } else {
            setOrgImgRadioVisibilty();
        }
        mPageNumTextView.setText((mCurrentPage + 1) + "/" + mImagePaths.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Download and delete act on mCurrentPage, so it must follow every swipe.
        mCurrentPage = position;
        mPageNumTextView.setText((mCurrentPage + 1) + "/" + mImagePaths.size());
        setOrgImgRadioVisibilty();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * ViewPager适配器
     */
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * The count is read from the live list on each call, so deletions change the page count.
         */
        @Override
        public int getCount() {
            return PhotoBrowserAtv.getImagePaths(PhotoBrowserAtv.this).size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches its key
            // only when they are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new zoomable PhotoView, added to the container before Glide starts
            // loading the path at this position into it.
            PhotoView imageView = new PhotoView(PhotoBrowserAtv.this);
            imageView.enable();
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            container.addView(imageView);
            Glide.with(PhotoBrowserAtv.this)
                    .load((String)PhotoBrowserAtv.getImagePaths(PhotoBrowserAtv.this).get(position))
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            if (imageView == null) {
                return;
            }

            // Clearing the Glide request before removal stops a pending load from targeting a view
            // that has left the pager.
            Glide.with(PhotoBrowserAtv.this).clear(imageView);
            container.removeView(imageView);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes ViewPager destroy and re-create all pages on
            // notifyDataSetChanged, which is how a deletion becomes visible.
            return POSITION_NONE;
        }
    }

    /**
     * Returns the possibly shortened path list and the current original-image flag, so the caller
     * can apply any deletions and the toggle choice.
     */
    private void backAction() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_IMAGE_PATHS, mImagePaths);
        intent.putExtra(EXTRA_IS_ORIGINAL_IMAGE, mIsOrgImg);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
        // Called after finish so the slide-out animation replaces the default exit transition.
        overridePendingTransition(R.anim.disappear, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the back button, so the caller gets a result either
        // way.
        backAction();
    }
}
