/*
 * Makes an ImageView's height follow its measured width and a runtime ratio. setAspectRatio stores
 * the ratio and requests layout, and onMeasure applies it.
 */
package com.zenbevex.charades.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height is its width divided by the aspect ratio (width over height).
 */
public class AspectRatioHeightImageView extends ImageView {

    private float mAspectRatio = 0f;

    public AspectRatioHeightImageView(Context context) {
        super(context);
    }

    public AspectRatioHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float ratio) {
        mAspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0 (the default) or below keeps the superclass height. Width 300 and ratio 1.5
        // give height 200, and the cast drops any fraction.
        if (mAspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width / mAspectRatio));
        }
    }
}
