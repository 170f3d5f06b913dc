/*
 * Remembers its last laid-out height and caps later measurements at it, so children can shrink but
 * not grow past it. Each size change also becomes the new cap and is reported to an
 * OnSizeChangedListener with the new height. setExpandedHeight lets a caller move or remove the
 * cap; any value of 0 or less measures without a cap.
 */
package com.zalmetia.android.unwetter.common.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.OnSizeChangedListener;

public class ExpandingLayout extends RelativeLayout {
    private OnSizeChangedListener listener;
    /**
     * -1 means no cap until the first size change.
     */
    private int expandedHeight = -1;

    public ExpandingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandingLayout(Context context) {
        super(context);
    }

    public ExpandingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.expandedHeight > 0) {
            // Children may be smaller than expandedHeight but never taller.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.expandedHeight, View.MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The new height becomes the cap for the next measurement. After a layout at 300 px, later
        // measurements are capped at 300.
        this.expandedHeight = height;
        // The listener is called on every size change, so it must be set before the first layout.
        this.listener.onSizeChanged(height);
    }

    public void setExpandedHeight(int expandedHeight) {
        // A positive value sets a new cap, and a value of 0 or less turns the cap off until the
        // next size change.
        this.expandedHeight = expandedHeight;
    }

    public void setSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    public int getExpandedHeight() {
        return this.expandedHeight;
    }
}
