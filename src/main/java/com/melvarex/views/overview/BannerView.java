/*
 * Shows a banner of two image views loaded by Glide, the background at the top-left and the front
 * centred, with a height derived from the width and reduced on tablets and in landscape. The whole
 * banner is clickable and forwards its tag string, or an empty string when there is no tag, to a
 * weakly held callback. fillViewWithData posts the image loads so they run after the current call,
 * letting Glide size each request from the views' measured dimensions.
 */
package com.melvarex.views.overview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melvarex.model.GenericConst;
import com.melvarex.utils.ImageRequestListener;
import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;

public class BannerView extends ViewGroup {

    /**
     * Weak so the view never keeps its callback alive; the caller must hold its own reference.
     */
    private WeakReference<BannerViewCallback> bannerViewCallbackWeakReference;

    private final OnClickListener onClickListener = view -> {
        if (bannerViewCallbackWeakReference.get() == null) return;
        // A missing tag becomes "" so the callback always receives a non-null string.
        String tagContent = getTag(R.string.view_tag_key) == null ? "" : getTag(R.string.view_tag_key).toString();
        bannerViewCallbackWeakReference.get().onBannerClicked(tagContent);
    };

    private ImageView backgroundImageView;
    private ImageView frontImageView;

    public BannerView(Context context) {
        super(context);
        initView();
    }

    public BannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public BannerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.banner_layout, this, true);

        backgroundImageView = findViewById(R.id.background_image_view);
        frontImageView = findViewById(R.id.front_image_view);

        setOnClickListener(onClickListener);

        bannerViewCallbackWeakReference = new WeakReference<>(null);
    }

    public void setBannerViewCallback(BannerViewCallback bannerViewCallback) {
        bannerViewCallbackWeakReference = new WeakReference<>(bannerViewCallback);
    }

    public void fillViewWithData(BannerViewAdapter bannerViewAdapter){
        // Posting defers the loads to a later UI-thread message, by which point a pending measure
        // pass has usually replaced the zero sizes an unmeasured view reports.
        post(() -> {
            loadImageAtUrl(frontImageView, bannerViewAdapter.frontUrl);
            loadImageAtUrl(backgroundImageView, bannerViewAdapter.backgroundURL);
        });
    }

    /**
     * Uses the application context, so the request is bound to the application's lifetime rather
     * than an activity's; each load fades in from R.anim.fade_in and the listener is given the
     * target view.
     */
    private void loadImageAtUrl(ImageView imageView, String url){
        Glide.with(getContext().getApplicationContext()).load(url)
                .listener(new ImageRequestListener(getContext()).withImageView(imageView))
                .apply(new RequestOptions().override(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()))
                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                .into(imageView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        //(1, (√5+1)/2)
        int imageHeight = (int) (widthSize / Math.pow(GenericConst.GOLDEN_RATIO, 3));
        // The compound assignment divides in double and truncates back to int.
        if (getResources().getBoolean(R.bool.deviceIsATablet)) imageHeight /= GenericConst.GOLDEN_RATIO; // divide the height by the golden ratio on tablets
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) imageHeight /= GenericConst.GOLDEN_RATIO; // divide the height by the golden ratio in landscape

        // Both images get the same exact size, so they overlap fully.
        frontImageView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY));
        backgroundImageView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY));

        // Height is fully derived from width; the height spec is ignored.
        setMeasuredDimension(widthSize, imageHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int backgroundImageViewLeft = 0;
        int backgroundImageViewTop = 0;
        int backgroundImageViewRight = backgroundImageViewLeft + backgroundImageView.getMeasuredWidth();
        int backgroundImageViewBottom = backgroundImageViewTop + backgroundImageView.getMeasuredHeight();
        backgroundImageView.layout(backgroundImageViewLeft, backgroundImageViewTop, backgroundImageViewRight, backgroundImageViewBottom);

        // Because the front image was measured at the banner's own size, this centring offset is
        // zero when the layout bounds match the measured size.
        int frontImageViewLeft = (right - left - frontImageView.getMeasuredWidth())/2;
        int frontImageViewTop = (bottom - top - frontImageView.getMeasuredHeight())/2;
        int frontImageViewRight = frontImageViewLeft + frontImageView.getMeasuredWidth();
        int frontImageViewBottom = frontImageViewTop + frontImageView.getMeasuredHeight();
        frontImageView.layout(frontImageViewLeft, frontImageViewTop, frontImageViewRight, frontImageViewBottom);
    }

    /**
     * Receives the banner's tag string, or "" when no tag is set.
     */
    public interface BannerViewCallback{
        void onBannerClicked(String elementID);
    }

    /**
     * Plain holder of the two image URLs, read inside the posted runnable.
     */
    public static class BannerViewAdapter {
        public String frontUrl;
        public String backgroundURL;
    }
}
