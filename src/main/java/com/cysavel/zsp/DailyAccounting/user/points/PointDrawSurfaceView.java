/*
 * A prize wheel on a SurfaceView, redrawn on its own thread about every 100 ms. surfaceCreated
 * sizes the wheel through init() and starts run(), which loops over draw() until surfaceDestroyed
 * clears isRunning. startDial() picks a weighted prize and sets a spin speed. stopDial() resets
 * the angle and starts the slowdown. draw() advances the angle each frame and calls the listener
 * once the speed reaches zero. mStartAngle, mSpeed and isShouldEnd are shared between the UI
 * thread and the draw thread, and are updated under the instance lock.
 */
package com.cysavel.zsp.DailyAccounting.user.points;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cysavel.zsp.DailyAccounting.R;

import java.util.Random;

/**
 * 积分抽奖转盘的surfaceView，存放转盘的绘制等等
 *
 */


public class PointDrawSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	
	private SurfaceHolder mHolder;
	private Canvas mCanvas;
	private Context mContext;
	
	
	private Thread mDrawThread;
	/**
	 * Loop flag for run(), set in surfaceCreated and cleared in surfaceDestroyed.
	 */
	private boolean isRunning;
	/**
	 * When true, each frame lowers mSpeed by 1 until the wheel stops.
	 */
	private boolean isShouldEnd;
	//绘制转盘的画笔
	private Paint mArcPaint;
	private Paint mTextPaint;
	
	private PointDrawListener mListener;
		
	private Bitmap mPointer = BitmapFactory.decodeResource(getResources(), R.drawable.ic_happy);
	//每个转盘块积分，以及概率
	private final int[] mAwardsPoint = new int[]{15,10,5,3,0,20};
	/**
	 * Cumulative thresholds out of 100, matched by index to mAwardsPoint. For example, a roll of 2
	 * gives index 0, a roll of 5 gives index 1 and a roll of 60 gives index 4.
	 */
	private final int[] mPossibility = new int[]{3,8,23,53,99,100};
	/**
	 * The index whose points are reported to the listener when rotation stops.
	 */
	private int mSelAwardIdx = 4;
	
	private RectF mRange = new RectF();// 绘制的弧形的范围
	//绘制直径
	private int mDia;
	//中心位置
	private int[] mCenter;
			
	/**
	 * 转盘的转速
	 */
	private double mSpeed;
	//内边距
	private int mPadding;
	
	// 起始角度
	private volatile float mStartAngle = 0;
	
	//转盘颜色
	private final int[] platePartColors = new int[]{0xFF0B87F4,0xFFC316DE,0xFFCBCE25,0xFFF47378,0xFF18DFD8,0xFFE6A1EF};
 
	/**
	 * 随机抽取获取奖励的index,依照mPossibility用随机数随机筛选
	 * @return 对应的奖励的index
	 */
	private int computeDrawResult ()
	{
		Random random = new Random();
		int randomIndex = random.nextInt(100);
		
		for (int i = 0; i < this.mPossibility.length; i++ )
		{
			// The first threshold above the roll wins, so each slot's chance is its threshold
			// minus the previous one (3, 5, 15, 30, 46, 1 percent).
			if ( randomIndex < this.mPossibility[i])
				return i;
		}      
		return 4; //没有积分					 
	}
	
	private void draw()
	{	
		try {
			// lockCanvas can return null when the surface is not ready; that frame is then
			// skipped.
			mCanvas = mHolder.lockCanvas();
			if (mCanvas != null)
			{
				float tmpAngle = mStartAngle;
				// With six slots this is 360 / 6 = 60 degrees per slice.
				float sweepAngle = 360 / mAwardsPoint.length;				
				for (int i = 0; i < mAwardsPoint.length ; i++)
				{
					// 转盘的每一块不同的颜色					
					mArcPaint.setColor(platePartColors[i]);
					mCanvas.drawArc(mRange, tmpAngle, sweepAngle, true, mArcPaint);
					//为绘制文字，设置路径，环形比较好画
					Path path = new Path();
					path.addArc(mRange, tmpAngle, sweepAngle);
					//利用水平，垂直来确定位置
					float textWidth = mTextPaint.measureText(mAwardsPoint[i] == 0 ? mContext.getString(R.string.free_postage_doller) : String.format(mContext.getString(R.string.points_notice), mAwardsPoint[i]));
					//文字在块正中间
					int offsetHorizontal = (int) (mDia * Math.PI / mAwardsPoint.length /2 - textWidth / 2);
					//文字离边界1/8						
					int offsetVertical  = mDia / 8 ;					
					mCanvas.drawTextOnPath(mAwardsPoint[i] == 0 ? mContext.getString(R.string.free_postage_doller) : String.format(mContext.getString(R.string.points_notice), mAwardsPoint[i]), path, offsetHorizontal, offsetVertical, mTextPaint);
					tmpAngle += sweepAngle;
				}
				// 绘制转盘指针
				int posWidth = mPointer.getWidth()/2;						
				int posHeight = mPointer.getHeight()/2;										
				mCanvas.drawBitmap(mPointer, null, new Rect(mCenter[0]-posWidth,mCenter[1]-posHeight,mCenter[0]+posWidth,mCenter[1]+posHeight), null);
	
				//每隔100ms绘制一次，100ms视觉暂留时间
				//每次绘制的时候较上一次更新角度
				//停止时做加速度是1的匀减速运动
				synchronized (this) {
					// Locked against stopDial so the angle reset and the deceleration flag are not
					// interleaved with a frame update.
					mStartAngle += mSpeed;
					if(isShouldEnd)
						mSpeed -= 1;//每帧减速1
					if (mSpeed <= 0){  //匀减速运动减到0速度，所以角度就不会在变化
						mSpeed = 0;
						isShouldEnd = false;
						if (null != mListener)
							mListener.onRotateStop(mAwardsPoint[mSelAwardIdx]);//返回获得积分
					}
				}
			}								
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Posting in finally releases the locked canvas even if drawing threw.
			if (mCanvas != null)
			{
				mHolder.unlockCanvasAndPost(mCanvas);
			}
		}		
	}

	/**
	 * 初始化一些属性
	 */
	private void init()
	{	
		// The wheel fits the shorter side and is centred on the longer one. For 800x600 with
		// padding 20: diameter 560, offsetH 100, centre (400,300), range (120,20,680,580).
		int minSide = Math.min(getMeasuredWidth(), getMeasuredHeight());
		//内边距
		mPadding = getPaddingLeft();
		//圆直径
		mDia = minSide - 2 * mPadding;
		// 如果两边有空，那么圆从中间位置开始
		int offsetH = getMeasuredWidth() > minSide ? (getMeasuredWidth() - minSide) / 2 : 0;
		int offsetV = getMeasuredHeight() > minSide ? (getMeasuredHeight() - minSide) / 2 : 0;
		mCenter = new int[]{offsetH + minSide / 2, offsetV + minSide / 2};		
		
		//绘制圆弧
		mArcPaint = new Paint();
		mArcPaint.setAntiAlias(true);
		mArcPaint.setDither(true);
		// 绘制文本
		mTextPaint = new Paint();
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 18, getResources()
						.getDisplayMetrics()));

		// 转盘绘制的范围
		mRange = new RectF(offsetH + mPadding, offsetV + mPadding, offsetH
				+ mDia + mPadding, offsetV + mDia + mPadding);
	}

	/**
	 * Sets a speed so that the slowdown, measured from angle 0 after stopDial, ends inside the
	 * chosen slice. Losing 1 degree per frame from speed x covers about x(x+1)/2 degrees. For
	 * index 4: target 630 - 5*60 = 330, speed between (-1+√2641)/2 ≈ 25.2 and (-1+√3121)/2 ≈ 27.4.
	 * That covers 330 to 390 degrees, one slice wide. isShouldEnd is cleared, so the wheel spins
	 * at constant speed until stopDial.
	 */
	public void startDial (int awardsPointIdx)
	{
		int degreeStep = 360/mAwardsPoint.length;

		//停在该块时需要转过的角度
		awardsPointIdx = 630 - (awardsPointIdx + 1) * degreeStep;
		double a = 1;
		double tmpS = 8 * awardsPointIdx;
		// 速度每帧减1，转过的角度S=x*(x+1)/2，取方程的正根
		float start = (float) ((-1 + Math.sqrt(1 + tmpS * a)) / 2);
		float end = (float) ((-1 + Math.sqrt(1 + tmpS * a + 8 * degreeStep * a)) / 2);
		//随机在范围内取一个数
		mSpeed = start + Math.random() * (end - start);				
		isShouldEnd = false;	
	}
	/**
	 * 转盘开始转动
	 */
	public void startDial () 
	{				
		// The prize is fixed before spinning starts; the spin speed is derived from it.
		this.mSelAwardIdx = computeDrawResult ();
		startDial(this.mSelAwardIdx);		
	}

	public void setPointDrawListener(PointDrawListener listener)
	{
		this.mListener = listener;
	}
	/**
	 * 让转盘停下来
	 * 将转盘起始角度赋值为零
	 */
	public void stopDial ()
	{
		synchronized (this) {
			// Resetting the angle to 0 is what makes the distance computed in startDial line up
			// with the chosen slice.
			isShouldEnd = true;	
			this.mStartAngle = 0;
		}
	}
	/**
	 * 判断是否正在转
	 */
	public boolean isRotating ()
	{
		return (this.mSpeed != 0);
	}
	/**
	 * 看看是否应该被停
	 */
	public boolean isShouldEndFlag() {
		return isShouldEnd;
	}
	public PointDrawSurfaceView(Context context) {
		// The two-argument constructor already stores the context and sets up the holder.
		this(context,null);
		mContext = context;
	}
	public PointDrawSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mHolder = this.getHolder();		
		//添加一个SurfaceHolder.Callback回调接口
		mHolder.addCallback(this);	
		//设置可获得焦点
		this.setFocusable(true);
		//表示当用户点击该组件时，该组件会获得焦点  
		this.setKeepScreenOn(true);
		//Place the surface on top of the window.
		this.setZOrderOnTop(true);
		// A transparent format together with on-top Z-order lets the window behind show around the
		// circular wheel.
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		
	}
	/**
	 * 程序进行初始化,会被第一次调用，在SurafceView创建的时候
	 */
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {		
		//初始化
		init();
		//开启线程
		isRunning = true; 
		// init() runs here because the view is measured by the time the surface exists.
		mDrawThread = new Thread(this);
		mDrawThread.start();
	}
	/**
	 * 当Surfaceview大小发生变化，将回调这个方法
	 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}
	/**
	 * 当Surfaceview销毁的时候，回调这个方法
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// 设置线程false
		isRunning = false;		
	}

	/**
	 * 写线程绘制，注意睡眠时间
	 */
	@Override
	public void run() {
		// Frames are paced to 100 ms: a draw that took 30 ms is followed by a 70 ms sleep, and a
		// draw of 100 ms or more is followed by no sleep.
		while (isRunning)
		{
			long start = System.currentTimeMillis();
			//每100ms绘制一次
			draw();
			long end = System.currentTimeMillis();			
			try {
				//设定绘制时间间隔为100ms，太小就sleep为0
				if ( (end - start) < 100 )
					Thread.sleep(100 - (end - start));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	}
}
