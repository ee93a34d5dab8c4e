/*
 * Loads a carousel item into an ImageView with Glide; Banner calls it for each page it creates.
 */
package com.cysavel.zsp.DailyAccounting.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 把轮播图的一项（文件、URL 或资源）加载到 ImageView。
 */
public class GlideImageLoader {
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Using the application context binds the request to the app rather than to an activity's
        // lifecycle.
        Glide.with(context.getApplicationContext()).load(path).into(imageView);
    }
}
