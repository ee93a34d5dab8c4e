/*
 * Draws a row of numbered dots along the bottom of the view, one for each day of a cycle, joined
 * by lines. The first mDayCount dots use the first color and the rest use the second. Both counts
 * are read from preferences. Each onDraw calls init() first, which re-reads the counts, the
 * measured size and the padding and rebuilds both paints. Drawing therefore depends on the view
 * already being measured and on the preference values at the moment of the draw.
 */
package com.cysavel.zsp.DailyAccounting.user.points;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

public class AccountDayView extends View {
	private Paint mArcPaint;
	private Paint mTextPaint;

	private int mWidth;
	private int mHeight;

	private int mPaddingLeft;// paddingLeft
	private int mPaddingRight;// paddingRight
	private int mPaddingTop;
	private int mPaddingBottom;

	private int mDayCount;
	private int mTotalDayCount;

	private RectF mRange = new RectF();
	private int mLineWidth;// distance between two neighbouring points

	/**
	 * Static, so the value is shared by every instance; each init() recomputes it from the current
	 * context's density.
	 */
	private static int POINT_RADIUS;// radius of a point
	private static int GAP_TEXT_POINT;// distance between a point and its label

	// 0: continuous days, 1: remaining days of the circle
	private final int[] mColors = { 0xFFFFFF73, 0xFFFFFFFF };
	private Context mContext;
	
	/**
	 * Delegates to the two-argument constructor, which is the one that stores mContext.
	 */
	public AccountDayView(Context context)
	{
		this(context, null);
	}

	private void init()
	{
		POINT_RADIUS = BaseTools.dip2px(mContext, 5);		
		GAP_TEXT_POINT = BaseTools.dip2px(mContext, 20);				
		mDayCount = PreferenceAccessTools.getContinuousDay(mContext);
		mTotalDayCount = PreferenceAccessTools.getCircleDay(mContext);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		mPaddingLeft = getPaddingLeft(); // paddingLeft
		mPaddingRight = getPaddingRight(); // paddingRight	
		mPaddingTop = getPaddingTop();
		mPaddingBottom = getPaddingBottom();
		// The horizontal space between the first and last dot centres is split into mTotalDayCount
		// - 1 gaps, for example (500 - 0 - 0 - 20) / (7 - 1) = 80 px between dots.
		mLineWidth = (mWidth - mPaddingLeft - mPaddingRight - POINT_RADIUS * 2) / (mTotalDayCount - 1);
		mArcPaint = new Paint();
		mArcPaint.setAntiAlias(true);
		mArcPaint.setDither(true);
		mArcPaint.setStrokeWidth(6);
		
		mTextPaint = new Paint();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, getResources()
						.getDisplayMetrics()));
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		init();
		// The first dot's centre is inset by the radius so the dot is not clipped at the left
		// edge, and it sits one radius above the bottom padding.
		int cur_tmp_x = mPaddingLeft + POINT_RADIUS;
		int cur_tmp_y = mHeight - mPaddingBottom - POINT_RADIUS;
		mArcPaint.setColor(mColors[0]);
		mTextPaint.setColor(mColors[0]);
		for (int i = 0; i < mDayCount; i++)
		{		
			canvas.drawCircle(cur_tmp_x, cur_tmp_y, POINT_RADIUS, mArcPaint);			
			canvas.drawText(String.valueOf(i + 1), cur_tmp_x, cur_tmp_y - GAP_TEXT_POINT, mTextPaint);				
			// No line is drawn after the last continuous dot, so cur_tmp_x stays on that dot's
			// centre for the second phase.
			if (i < mDayCount - 1)
			{				
				canvas.drawLine(cur_tmp_x, cur_tmp_y, cur_tmp_x + mLineWidth, cur_tmp_y, mArcPaint);
				cur_tmp_x += mLineWidth;
			}		
		}
		mArcPaint.setColor(mColors[1]);
		mTextPaint.setColor(mColors[1]);
		// With no continuous days, the full cycle is drawn from the first position, including dot
		// 1.
		if (mDayCount == 0)		// no continuous days yet
		{
			for (int i = 0; i < mTotalDayCount ; i++)
			{			
				canvas.drawCircle(cur_tmp_x, cur_tmp_y, POINT_RADIUS, mArcPaint);
				canvas.drawText(String.valueOf(i + 1), cur_tmp_x, cur_tmp_y - GAP_TEXT_POINT, mTextPaint);				
				if (i < mTotalDayCount - 1)
				{				
					canvas.drawLine(cur_tmp_x, cur_tmp_y, cur_tmp_x + mLineWidth, cur_tmp_y, mArcPaint);
					cur_tmp_x += mLineWidth;
				}
			}
		}
		else
		{
			// Otherwise the last continuous dot already exists, so each step draws a line, moves
			// right, then draws a dot. For 3 of 7 days, dots 1–3 use the first color and 4–7 use
			// the second.
			for (int i = 0; i < (mTotalDayCount - mDayCount) ; i++)
			{			
				canvas.drawLine(cur_tmp_x, cur_tmp_y, cur_tmp_x + mLineWidth, cur_tmp_y, mArcPaint);
				cur_tmp_x += mLineWidth;
				canvas.drawCircle(cur_tmp_x, cur_tmp_y, POINT_RADIUS, mArcPaint);
				canvas.drawText(String.valueOf(mDayCount + i + 1), cur_tmp_x, cur_tmp_y - GAP_TEXT_POINT, mTextPaint);			
			}
		}
	}

	public AccountDayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

}
