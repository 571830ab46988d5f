package com.fw.gps.util;

import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Listener for images shown with universal-image-loader; a failed load is logged, and the view
 * keeps the failure placeholder of the display options.
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Only logs; the view is left alone so the failure image of the display options stays
        // shown.
        Log.w("ImageLoadListener", "image not loaded: " + imageUri + " (" + failReason.getType() + ")");
    }
}
