package com.melvarex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Logs the images that Glide fails to load; the request goes on as usual. Given its image view,
 * it also hides that view while its image fails to load.
 */
public class ImageRequestListener implements RequestListener<Drawable> {

    private static final String TAG = "ImageRequestListener";

    private final Context context;
    /**
     * Optional. Without it the listener only logs.
     */
    private ImageView imageView;

    public ImageRequestListener(Context context) {
        this.context = context;
    }

    public ImageRequestListener withImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // e may be null, which Log.w accepts.
        Log.w(TAG, context.getPackageName() + " failed to load " + model, e);
        // INVISIBLE rather than GONE, so the layout keeps the image's space.
        if (imageView != null) imageView.setVisibility(View.INVISIBLE);
        // Returning false lets Glide carry on and hand the failure to the target as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Shows the view again when a later load into it succeeds.
        if (imageView != null) imageView.setVisibility(View.VISIBLE);
        return false;
    }
}
