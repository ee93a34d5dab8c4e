/*
 * ListView that lets a row be dragged vertically. On touch down, onInterceptTouchEvent (or
 * onTouchEvent when no child takes the touch) records the row under the finger if the press lands
 * on its handle; once the finger moves past the touch slop, startDrag dims that row and later
 * moves only translate it. On up, the target row is computed from the finger position and
 * DropListener.drop(from, to) is called; the list never reorders items itself, so the listener
 * must update the data. The caller's adapter is wrapped in AdapterWrapper, which forwards each
 * call and change notification.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom.draglstv;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cysavel.zsp.DailyAccounting.R;

/**
 * 可拖动排序的ListView：按住行内拖动把手(drag_handle_id)上下拖动，松手时通过DropListener通知新位置
 */
public class DragSortListView extends ListView {

    /** 拖放结束回调 */
    public interface DropListener {
        /**
         * Both values are adapter positions; after a cancelled gesture from equals to.
         */
        void drop(int from, int to);
    }

    private AdapterWrapper mAdapterWrapper;
    private DropListener mDropListener;
    private boolean mDragEnabled = true;
    private final int mDragHandleId;
    private final int mTouchSlop;

    private int mDownPos = INVALID_POSITION; //按下把手所在行
    /**
     * Y of the down event in list coordinates; both the slop test and the dragged row's offset are
     * measured from it.
     */
    private int mDownY;
    private boolean mDragging = false;
    private View mDragView;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
        // 0 when the attribute is absent, which onHandle treats as the whole row being the handle.
        mDragHandleId = a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapterWrapper = adapter == null ? null : new AdapterWrapper(adapter);
        super.setAdapter(mAdapterWrapper);
    }

    @Override
    public AdapterWrapper getAdapter() {
        return mAdapterWrapper;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setDropListener(DropListener l) {
        mDropListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mDragEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside a handle stores INVALID_POSITION, which disables dragging for
                // the rest of this gesture.
                mDownPos = onHandle((int) ev.getX(), (int) ev.getY()) ? pointToPosition((int) ev.getX(), (int) ev.getY()) : INVALID_POSITION;
                mDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownPos != INVALID_POSITION && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDrag();
                    // Returning true takes the rest of the gesture away from the child views, so
                    // later events arrive in onTouchEvent with mDragging set.
                    return true;
                }
                break;
            default:
                // Up, cancel and any other action end the pending press.
                mDownPos = INVALID_POSITION;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 按下处没有子View接收触摸时，移动事件不经过onInterceptTouchEvent，在这里开始拖动
        if (!mDragging && mDragEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && mDownPos != INVALID_POSITION && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
            startDrag();
            // A synthetic cancel lets ListView drop its own pressed state and scrolling for this
            // gesture before the drag takes over.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            mDragView.setTranslationY(ev.getY() - mDownY);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture drops the row back where it started.
            int to = action == MotionEvent.ACTION_UP ? dropPosition((int) ev.getY()) : mDownPos;
            int from = mDownPos;
            // The row's alpha and offset are reset before the listener runs, so the listener may
            // rebuild the rows.
            stopDrag();
            if (mDropListener != null) {
                mDropListener.drop(from, to);
            }
        }
        return true;
    }

    /** 按下点是否落在行内拖动把手上(未指定把手时整行可拖) */
    private boolean onHandle(int x, int y) {
        int pos = pointToPosition(x, y);
        if (pos == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(pos - getFirstVisiblePosition());
        View handle = mDragHandleId == 0 ? row : row.findViewById(mDragHandleId);
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        int[] rowLoc = new int[2];
        int[] handleLoc = new int[2];
        row.getLocationInWindow(rowLoc);
        handle.getLocationInWindow(handleLoc);
        // Converts the handle's window position into the list's coordinates: with the row at
        // window y 820, the handle at window y 850 and the row's top at 200 in the list, hy = 30 +
        // 200 = 230.
        int hx = handleLoc[0] - rowLoc[0] + row.getLeft();
        int hy = handleLoc[1] - rowLoc[1] + row.getTop();
        return x >= hx && x < hx + handle.getWidth() && y >= hy && y < hy + handle.getHeight();
    }

    private void startDrag() {
        mDragging = true;
        // Only the visible row view moves; mDownPos minus the first visible position gives its
        // child index.
        mDragView = getChildAt(mDownPos - getFirstVisiblePosition());
        mDragView.setAlpha(0.6f);
        // Keeps parent containers such as scroll views from intercepting the rest of the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void stopDrag() {
        mDragging = false;
        if (mDragView != null) {
            mDragView.setAlpha(1f);
            mDragView.setTranslationY(0);
            mDragView = null;
        }
        mDownPos = INVALID_POSITION;
    }

    /** 松手位置所在的行；拖出列表上下边界时取首行/末行 */
    private int dropPosition(int y) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children are checked top to bottom and the first whose bottom lies below y wins, so
            // a y above every row maps to the first visible row.
            if (y < getChildAt(i).getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return getCount() - 1;
    }

    /**
     * 包装使用者的Adapter，getAdapter()返回它
     */
    public class AdapterWrapper extends BaseAdapter {
        private final ListAdapter mAdapter;

        AdapterWrapper(ListAdapter adapter) {
            mAdapter = adapter;
            // Re-sends the wrapped adapter's change events to the observers of this wrapper, which
            // is what the ListView listens to.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mAdapter.getView(position, convertView, parent);
        }
    }
}
