/*
 * Holds one popup menu entry: title, optional tag, icon, indent flag, and whether the entry opens
 * a submenu. Three constructors take the title from a string resource; the fourth takes free text
 * for the title plus a tag resource and an icon resource.
 */
package com.cysavel.zsp.DailyAccounting.titlemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 标题栏弹出菜单的一项：标题、左侧图标、是否有下级菜单
 */
public class ActionItem {

    /** 菜单项的标题 */
    public CharSequence mTitle;
    /** 菜单项的标记（自由文字的菜单项用它区分动作） */
    public CharSequence mActionTag;
    /** 左侧图标 */
    public Drawable mDrawable;
    /** 缩进显示（灰色小字） */
    public boolean mIndented;

    /**
     * Set only by the constructor that takes the boolean; every other constructor leaves it false.
     */
    private boolean mHasChild;

    public ActionItem(Context context, int titleId) {
        this.mTitle = context.getResources().getText(titleId);
    }

    public ActionItem(Context context, int titleId, boolean hasChild) {
        this(context, titleId);
        this.mHasChild = hasChild;
    }

    public ActionItem(Context context, int titleId, int drawableId) {
        this(context, titleId);
        // The icon is resolved against the context's theme.
        this.mDrawable = context.getResources().getDrawable(drawableId, context.getTheme());
    }

    public ActionItem(Context context, CharSequence title, int actionTagId, int drawableId) {
        this.mTitle = title;
        this.mActionTag = context.getResources().getText(actionTagId);
        this.mDrawable = context.getResources().getDrawable(drawableId, context.getTheme());
    }

    public boolean hasChild() {
        return mHasChild;
    }
}
