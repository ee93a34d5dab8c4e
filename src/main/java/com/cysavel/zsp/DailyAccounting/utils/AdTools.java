/*
 * Shows ads inside a given parent view, choosing between one native-express ad and a rotating set
 * of banner views from the platform list stored in preferences for the named position. The
 * constructor splits that list. A lone "tencent" entry whose stored ad type is native goes through
 * initGdtNativeAD and this class's NativeExpressAD callbacks. Any other list builds one view per
 * entry, and when there is more than one, a Runnable posted on the parent swaps them on a fixed
 * interval. Custom banners read image files named "ad" plus an index, which the static download
 * and save helpers write. destroy stops the rotation and releases the banner views.
 */
package com.cysavel.zsp.DailyAccounting.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.banner.Banner;
import com.cysavel.zsp.DailyAccounting.banner.Transformer;
import com.cysavel.zsp.DailyAccounting.banner.listener.OnBannerListener;
import com.cysavel.zsp.DailyAccounting.banner.loader.GlideImageLoader;
import com.cysavel.zsp.DailyAccounting.general.UrlDetectTask;
import com.cysavel.zsp.DailyAccounting.ui.main.AdViewAtv;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import app.core.AppConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdTools implements UrlDetectTask.UrlDetectListener,
		NativeExpressAD.NativeExpressADListener {
	/**
	 * Compared with the stored ad type for a position to choose the native-express path.
	 */
	private static final String GdtAdType_native = "native";
	static final String GdtAdType_banner = "banner";
	public static final String CSJ_APPId = "YOUR_CSJ_APP_ID";
	public static final String CSJ_PLACEID_FEED = "YOUR_CSJ_FEED_PLACE_ID";
	public static final String CSJ_PLACEID_CHAPING = "YOUR_CSJ_INTERSTITIAL_PLACE_ID";
	public static final String Gdt_AppId = "YOUR_GDT_APP_ID";
	public static final String GdtAdPlaceId_Interstitial = "YOUR_GDT_INTERSTITIAL_PLACE_ID";
	private static final String GdtAdPlaceId_banner1 = "YOUR_GDT_BANNER1_PLACE_ID";
	private static final String GdtAdPlaceId_banner2 = "YOUR_GDT_BANNER2_PLACE_ID";
	private static final String GdtAdPlaceId_native_graph_1 = "YOUR_GDT_NATIVE1_PLACE_ID";
	private static final String GdtAdPlaceId_native_graph_2 = "YOUR_GDT_NATIVE2_PLACE_ID";
	public static final int SIZE_FLOAT = 55;
	/**
	 * The save helpers use these two type values to pick the target file name and image format.
	 */
	public static final String AD_TYPE_FLOAT = "float";
	public static final String AD_TYPE_BANNER = "banner";
	public static final String AD_BEGIN_TIME = "2022-05-01 00:00:00";
	private Activity mActivity;
	private ViewGroup mAdParentView;
	private ViewGroup.LayoutParams mLayoutParams;
	private NativeExpressAD nativeExpressAD;
	private NativeExpressADView nativeExpressADView;
	/**
	 * Kept in a field so that destroy can remove the pending callback from the parent.
	 */
	private Runnable mTask;
	/**
	 * One slot per platform entry, in the same order as the preference list.
	 */
	private View[] mAdViews;
	/**
	 * Index of the view currently attached to the parent. It starts at 0 because the first view is
	 * added directly.
	 */
	private int mAdCurrIdx;
	/**
	 * Rotation period in milliseconds.
	 */
	private long mPlatformInterval;
	
	public AdTools(Activity activity, ViewGroup adParentView, ViewGroup.LayoutParams layoutParams, String posName){
		mActivity = activity;
		mAdParentView = adParentView;
		mLayoutParams = layoutParams;
		// A stored value such as "custom|tencent" gives two entries. split takes a regex, so the
		// bar must be escaped.
		String[] platforms = PreferenceAccessTools.getPreferredAdPlatform(mActivity, posName).split("\\|");
		// The native path needs exactly one entry. A single "tencent" entry whose type is banner
		// still goes through initBannerAD.
		if(platforms.length == 1 && platforms[0].equals("tencent") && GdtAdType_native.equals(PreferenceAccessTools.getGdtAdType(mActivity, posName))){ // 如果只有一个广告平台，并且为腾讯的原生广告，则单独处理
			initGdtNativeAD(posName);
		}else{
			initBannerAD(platforms, posName);
		}
	}

	/**
	 * 加载并显示腾讯原生广告
	 */
	private void initGdtNativeAD(String posName) {
		// Default place id, used when posName is neither "place1" nor "place2".
		String adPlaceId = GdtAdPlaceId_native_graph_1;
		if("place1".equals(posName)){
			adPlaceId = GdtAdPlaceId_native_graph_1;
		}else if("place2".equals(posName)){
			adPlaceId = GdtAdPlaceId_native_graph_2;
		}
		nativeExpressAD = new NativeExpressAD(mActivity, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT), adPlaceId, this);
		nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0) // 自动播放策略
				.setAutoPlayMuted(true).build()); // 播放静音
		// Requests one ad. It arrives asynchronously in onADLoaded, which attaches it to the
		// parent.
		nativeExpressAD.loadAD(1);
	}
	
	/**
	 * 初始化各平台的横幅广告控件
	 */
	private void initBannerAD(String[] platforms, String posName) {
		mAdViews = new View[platforms.length];
		for(int i = 0; i < platforms.length; i++){
			// Entries other than "custom" and "tencent" leave their slot null.
			switch (platforms[i]){
				case "custom":
					mAdViews[i] = initCustomAdView(posName);
					break;
				case "tencent":
					mAdViews[i] = initGDTAdView(posName);
					break;
			}
		}
		
		if(mAdViews.length > 0){
			// The first view is shown at once; the rotation continues from index 0.
			mAdParentView.addView(mAdViews[0], mLayoutParams);
		}
		if(mAdViews.length > 1){ // 有多个广告来源，需要创建定时轮播
			// The stored value is in seconds, so 5 becomes 5000 ms.
			mPlatformInterval = PreferenceAccessTools.getAdPlatformInterval(mActivity) * 1000; // 转换为毫秒数
			mTask = new Runnable() {
				public void run() {
					//从父容器中删除自己
					mAdParentView.removeView(mAdViews[mAdCurrIdx]);
					//修改当前正在显示的广告索引
					mAdCurrIdx++;
					// Wraps the index. With three views it runs 0, 1, 2, 0 and so on.
					mAdCurrIdx %= mAdViews.length;
					//从父容器中添加新的轮播视图
					mAdParentView.addView(mAdViews[mAdCurrIdx], mLayoutParams);
					//动态控制播放
					mAdParentView.postDelayed(mTask, mPlatformInterval); // 设置下一個任務
				}
			};
			// The first swap happens one interval after construction. Each run reposts itself, so
			// rotation continues until destroy removes the callback.
			mAdParentView.postDelayed(mTask, mPlatformInterval);
		}
	}

	/**
	 * 自定义广告
	 */
	private Banner initCustomAdView(String posName) {
		// Returned even when the position is switched off or has no indices, so the slot holds an
		// empty Banner rather than null.
		Banner result = new Banner(mActivity);
		boolean isOn = PreferenceAccessTools.getAdCustomPlaceOnOff(mActivity, posName).equals("on");
		if(!isOn){ // 如果自定义广告关闭，直接返回空广告控件
			return result;
		}
		// The stored value is a bar-separated list of picture indices, such as "1|3".
		String posIdx = PreferenceAccessTools.getAdCustomIdx(mActivity, posName);
		if(BaseTools.isEmpty(posIdx)){
			return result;
		}else{
			int[] arrIdx = parseAdIdx(posIdx);
			if(arrIdx != null){
				ArrayList<Object> images = new ArrayList<>(arrIdx.length);
				final ArrayList<Object> adUrl = new ArrayList<>(arrIdx.length);
				File picFile;
				File dir = new File(AppConstants.dataWarehouseDir);
				for(int idx : arrIdx){
					// For "1|3" this looks for files ad1 and ad3. Missing files are skipped
					// together with their URL, so images and adUrl stay the same length and
					// aligned.
					picFile = new File(dir, "ad" + idx);
					if(picFile.exists() && picFile.isFile()){
						images.add(picFile);
						adUrl.add(PreferenceAccessTools.getAdClickUrl(mActivity, idx));
					}
				}
				
				//设置图片加载器
				result.setBannerStyle(0);
				result.setImageLoader(new GlideImageLoader());
				//设置图片集合
				result.setImages(images);
				//设置banner动画效果
				result.setBannerAnimation(Transformer.DepthPage);
				//设置自动轮播
				result.isAutoPlay(true);
				//设置轮播时间
				int adInterval = PreferenceAccessTools.getAdCustomInterval(mActivity); // 广告自图切换间隔(秒)
				// Seconds to milliseconds, as for the platform interval.
				result.setDelayTime(adInterval * 1000);
				result.setOnBannerListener(new OnBannerListener() {
					@Override
					public void OnBannerClick(int position) {
						// The click position indexes adUrl, which lines up with the images list
						// because both were filled in the same loop.
						String url = (String)adUrl.get(position);
						if(!BaseTools.isEmpty(url)){
							String fileName = BaseTools.getFileNameFromUrl(url);
							// With no file name in the URL, a UrlDetectTask works out
							// asynchronously what the link points to. Its result comes back
							// through onUrlDetectResult.
							if(BaseTools.isEmpty(fileName)){ // 文件名为空，检测URL链接类型
								UrlDetectTask urlDetectTask = new UrlDetectTask(mActivity, AdTools.this);
								urlDetectTask.execute(url);
							}else{
								BaseTools.download(mActivity, url, fileName, true);
							}
						}
					}
				});
				//banner设置方法全部调用完毕时最后调用
				result.start();
			}else{// 广告配置模式错误
				return null;
			}
		}
		return result;
	}

	/**
	 * 腾讯广告
	 */
	private UnifiedBannerView initGDTAdView(String posName) {
		// Same position-to-place mapping as the native path, with place1 as the fallback.
		String gdtAdPlaceId = GdtAdPlaceId_banner1;
		if("place1".equals(posName)){
			gdtAdPlaceId = GdtAdPlaceId_banner1;
		}else if("place2".equals(posName)){
			gdtAdPlaceId = GdtAdPlaceId_banner2;
		}
		// The listener only logs, so an empty or failed load leaves the view in the rotation as it
		// is.
		UnifiedBannerView result = new UnifiedBannerView(mActivity, gdtAdPlaceId, new UnifiedBannerADListener() {
			@Override
			public void onNoAD(AdError adError) {
				Log.d("zsp", "UnifiedBannerADListener: onNoAD");
			}

			@Override
			public void onADReceive() {
				Log.d("zsp", "UnifiedBannerADListener: onADReceive");
			}

			@Override
			public void onADExposure() {
				Log.d("zsp", "UnifiedBannerADListener: onADExposure");
			}

			@Override
			public void onADClosed() {
				Log.d("zsp", "UnifiedBannerADListener: onADClosed");
			}

			@Override
			public void onADClicked() {
				Log.d("zsp", "UnifiedBannerADListener: onADClicked");
			}

			@Override
			public void onADLeftApplication() {
				Log.d("zsp", "UnifiedBannerADListener: onADLeftApplication");
			}
		});
		// The view is returned before the ad arrives, so it can be attached while still empty.
		result.loadAD();
		return result;
	}
	
	
	/**
	 * 下载广告图片并保存到本地
	 */
	public static boolean downloadAdPicture(String urlIn, int adIdx, String fileName, String adType){
		// Opens the URL, streams the body into saveAdImage and returns whether the file was
		// written.
		Log.d("zsp", "downloadAdPicture() in ");
		boolean result = false;
		InputStream input = null;
		try{
			// Any exception, such as a malformed URL or a network failure, is caught here and
			// leaves result false.
			URL url = new URL(urlIn);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Only a 10-second connect timeout is set here.
			connection.setConnectTimeout(10000);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			input = connection.getInputStream();
			result = saveAdImage(input, adIdx, fileName, adType);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// The stream is closed here because saveAdImage only reads from it.
			if(null != input){
				try {
					input.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		Log.d("zsp", "downloadAdPicture() out: " + result);
		return result;
	}

	/**
	 * 从输入流中读取图片数据，并保存到目标文件
	 */
	public static boolean saveAdImage(InputStream input, int adIdx, String fileName, String adType){
		String fileTarget;
		boolean result = true;
		File dir = new File(AppConstants.dataWarehouseDir);
		// The directory is created when missing. If mkdirs fails, nothing is written and false is
		// returned.
		if(!(dir.exists() && dir.isDirectory())){
			result = dir.mkdirs();
		}
		if(result){
			// Float ads keep the given file name. Any other type, including null, is stored as
			// "ad" plus the index, which initCustomAdView later reads back.
			if(AD_TYPE_FLOAT.equals(adType)){
				fileTarget = AppConstants.dataWarehouseDir + fileName;
			}else{
				fileTarget = AppConstants.dataWarehouseDir + "ad" + adIdx;
			}
			FileOutputStream output = null;
			byte[] buff = new byte[1024];
			int len;
			try {
				output = new FileOutputStream(fileTarget);
				// read returns -1 at end of stream, which ends the loop.
				while(0 < (len = input.read(buff))){
					output.write(buff, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A write error returns false; bytes already written stay in the target file.
				result = false;
			}finally {
				if(null != output){
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * 将字符形式广告序号转换为整形数据格式
	 */
	private static int[] parseAdIdx(String AdIdx){
		// Turns "2|5" into {2, 5}. A non-numeric entry throws NumberFormatException, which is not
		// caught here.
		if(BaseTools.isEmpty(AdIdx)){
			return null;
		}
		String[] arrIdx = AdIdx.split("\\|");
		int [] result = new int[arrIdx.length];
		for(int i = 0; i < arrIdx.length; i++){
			result[i] = Integer.parseInt(arrIdx[i]);
		}
		return result;
	}

	/**
	 * 将两个广告序号字符串中的序号合并
	 */
	public static ArrayList<Integer> unionAdIdx(String A, String B){
		// Both empty gives null rather than an empty list.
		if(BaseTools.isEmpty(A) && BaseTools.isEmpty(B)){
			return null;
		}
		ArrayList<Integer> result = new ArrayList<>();
		if(!BaseTools.isEmpty(A)){
			String[] arrA = A.split("\\|");
			int idx;
			for(String strIdx : arrA){
				idx = Integer.parseInt(strIdx);
				// Keeps first-seen order without duplicates. A = "1|2" and B = "2|3" give [1, 2,
				// 3]. contains boxes idx, so values are compared, not references.
				if(!result.contains(idx)){
					result.add(idx);
				}
			}
		}

		if(!BaseTools.isEmpty(B)){
			String[] arrB = B.split("\\|");
			int idx;
			for(String strIdx : arrB){
				idx = Integer.parseInt(strIdx);
				if(!result.contains(idx)){
					result.add(idx);
				}
			}
		}
		return result;
	}
	
	public void destroy(){
		// The native path never fills mAdViews, so it returns here.
		if(null == mAdViews || 0 == mAdViews.length){
			return;
		}
		// The pending swap is cancelled before views are removed, so it cannot re-add one
		// afterwards.
		mAdParentView.removeCallbacks(mTask);
		for(View v : mAdViews){
			if(v instanceof UnifiedBannerView){
				((UnifiedBannerView) v).destroy();
			}else if(v instanceof Banner){
				((Banner)v).releaseBanner();
			}
			mAdParentView.removeView(v);
		}
		if(null != nativeExpressADView){
			nativeExpressADView.destroy();
		}
	}
	
	/**
	 * 保存从网络上获取的图片为本地图片
	 */
	public boolean saveAdImage(Bitmap bitmap, int adIdx, String fileName, String adType){
		// Banner images are written as JPEG to "ad" plus the index. Float images are written as
		// PNG under the given name. Any other type returns false without writing.
		boolean result = true;
		File dir = new File(AppConstants.dataWarehouseDir);
		if(!(dir.exists() && dir.isDirectory())){
			result = dir.mkdirs();
		}
		if(result){
			String fileTarget;
			FileOutputStream out = null;
			if(AD_TYPE_BANNER.equals(adType)){
				fileTarget = AppConstants.dataWarehouseDir + "ad" + adIdx;
				try{
					out = new FileOutputStream(fileTarget);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					Log.d("zsp", "save ad pic: " + fileTarget);
				}catch (FileNotFoundException e){
					result = false;
					e.printStackTrace();
				}finally {
					if(out != null){
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}else if(AD_TYPE_FLOAT.equals(adType)){
				fileTarget = AppConstants.dataWarehouseDir + fileName;
				try{
					out = new FileOutputStream(fileTarget);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					Log.d("zsp", "save float pic: " + fileTarget);
				}catch (FileNotFoundException e){
					result = false;
					e.printStackTrace();
				}finally{
					if(out != null){
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}else{ // 未知广告类型，不保存
				result = false;
			}
		}
		return result;
	}
	
	@Override
	public void onUrlDetectResult(Map<String, String> result) {
		// A null result means detection produced nothing, so the click does nothing.
		if(null == result){
			return;
		}
		String fileName = result.get("fileName");
		String url = result.get("url");
		// No file name means the URL is a page, which opens in AdViewAtv with the URL passed as
		// the "url" extra.
		if(BaseTools.isEmpty(fileName)){
			Intent intent = new Intent(mActivity, AdViewAtv.class);
			intent.putExtra("url", url);
			mActivity.startActivity(intent);
			// Called right after startActivity so that the slide animation applies to this
			// transition.
			mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else{ // URL为图片文件
			// Otherwise the detected file is downloaded under the detected name.
			BaseTools.download(mActivity, url, fileName, true);
		}
	}
	
	@Override
	public void onNoAD(AdError adError) {
	}

	@Override
	public void onADLoaded(List<NativeExpressADView> list) {
		Log.i("zsp", "onADLoaded: " +
				list.size());
		// A previously shown ad view is destroyed before it is replaced.
		if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
		}
		// 置显示
		if(mAdParentView.getVisibility() != View.VISIBLE){
			// The container may have been hidden by onADClosed, so it is made visible again.
			mAdParentView.setVisibility(View.VISIBLE);
		}
		// 清空原来显示的
		if (mAdParentView.getChildCount() > 0) {
			mAdParentView.removeAllViews();
		}
		// Only the first ad is used, which matches the single ad requested by loadAD(1).
		nativeExpressADView = list.get(0);
		// 将adView添加到父控件中
		mAdParentView.addView(nativeExpressADView, mLayoutParams);
		// Rendering starts after the view is attached. The outcome arrives in onRenderSuccess or
		// onRenderFail, which only log.
		nativeExpressADView.render();
	}

	@Override
	public void onRenderFail(NativeExpressADView nativeExpressADView) {
		Log.i("zsp", "onRenderFail");
	}

	@Override
	public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
		Log.i("zsp", "onRenderSuccess");
	}

	@Override
	public void onADClicked(NativeExpressADView nativeExpressADView) {
		Log.i("zsp", "onADClicked");
	}

	@Override
	public void onADExposure(NativeExpressADView nativeExpressADView) {
		Log.i("zsp", "onADExposure");
	}

	@Override
	public void onADClosed(NativeExpressADView nativeExpressADView) {
		Log.i("zsp", "onADClosed");
		// Closing removes the ad and hides the container; a later onADLoaded shows it again.
		if(null != mAdParentView && 0 < mAdParentView.getChildCount()){
			mAdParentView.removeAllViews();
			mAdParentView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
		Log.i("zsp", "onADLeftApplication");
	}
}
