package com.ad.adcaffe.adview.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The base of the network's ad views: a FrameLayout that the view inflates its layout into, with
 * the context, format and init result the views share.
 */
public class AdCaffeView extends FrameLayout {
    protected Context mContext;
    protected AdType type;
    protected boolean isInitSuccess;
    protected ImageView imageView;

    public AdCaffeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AdCaffeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }
}
