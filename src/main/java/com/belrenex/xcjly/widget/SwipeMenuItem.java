/*
 * Holds the look of one swipe menu button, which SwipeMenuListView reads when it builds the button
 * view.
 */
package com.belrenex.xcjly.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its width in pixels, background, icon, and the colour and size (sp)
 * of its text.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private Drawable icon;
    private int titleColor;
    private int titleSize;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Loads the drawable at once from the resources of the context given to the constructor.
     */
    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Used as the button's layout width. Left unset, it stays 0.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
