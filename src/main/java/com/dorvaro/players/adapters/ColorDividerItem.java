/*
 * RecyclerView decoration that draws a drawable below each visible child, across the list's width
 * minus its left and right padding.
 */
package com.dorvaro.players.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ColorDividerItem extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute looked up by the one-argument constructor to get the platform's list
     * divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    public ColorDividerItem(Context context, @DrawableRes int resId){
        divider = ContextCompat.getDrawable(context, resId);
    }

    public ColorDividerItem(Context context){
        final TypedArray attributes = context.obtainStyledAttributes(ATTRS);
        // getDrawable returns null when the theme sets no listDivider.
        divider = attributes.getDrawable(0);
        attributes.recycle();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++){
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // No getItemOffsets override reserves space, so the divider is drawn just below the
            // child's bottom margin. Because onDraw runs before the items, the next item is
            // painted over the divider.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
