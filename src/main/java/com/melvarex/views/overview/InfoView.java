/*
 * Shows a square card with a centred description, an action button below it, and an optional
 * square background image whose bottom lines up with the button's vertical middle.
 * fillViewWithData sets the texts at once and posts the image decision, so Glide can size the
 * request from the image view's measured size. A click on the action button sends the view's tag
 * string to a weakly held callback. Sizes derive from the width in portrait and the height in
 * landscape, and shrink further on tablets. The child fields are assigned in initView, which the
 * Context-only constructor calls, and measuring and layout read them.
 */
package com.melvarex.views.overview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melvarex.model.GenericConst;
import com.melvarex.utils.ImageRequestListener;
import com.melvarex.utils.Utils;
import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;

public class InfoView extends ViewGroup {

    /**
     * Weak so the view never keeps its callback alive; the caller must hold its own reference.
     */
    private WeakReference<InfoViewCallback> infoViewCallbackWeakReference;

    private final View.OnClickListener onClickListener = view -> {
        // The tag under R.string.view_tag_key must be set before a click, since its string is
        // passed on.
        if (infoViewCallbackWeakReference.get() != null) infoViewCallbackWeakReference.get().onButtonClicked(getTag(R.string.view_tag_key).toString());
    };

    private TextView descriptionTextView;
    private TextView actionButtonTextView;
    private ImageView backgroundImageView;

    public InfoView(Context context) {
        super(context);
        initView();
    }

    public InfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public InfoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.overview_info_layout, this, true);

        descriptionTextView = findViewById(R.id.description_text_view);
        backgroundImageView = findViewById(R.id.background_image_view);
        actionButtonTextView = findViewById(R.id.action_button);
        actionButtonTextView.setOnClickListener(onClickListener);

        // An empty reference lets the listener call get() before a callback is set.
        infoViewCallbackWeakReference = new WeakReference<>(null);
    }

    public void setInfoViewCallback(InfoViewCallback infoViewCallback) {
        infoViewCallbackWeakReference = new WeakReference<>(infoViewCallback);
    }


    public void fillViewWithData(InfoViewAdapter infoViewAdapter){
        descriptionTextView.setText(infoViewAdapter.description);
        // When Utils.isEmptyString reports the title empty, the button keeps whatever text it
        // already had.
        if(!Utils.isEmptyString(infoViewAdapter.buttonTitle)){
            actionButtonTextView.setText(infoViewAdapter.buttonTitle);
        }
        // Posted so the image request reads sizes from a finished measure pass; the visibility
        // switch inside it also decides whether onMeasure and onLayout handle the image at all.
        post(() -> {
            if(!Utils.isEmptyString(infoViewAdapter.backgroundURL)){
                backgroundImageView.setVisibility(View.VISIBLE);
                Glide.with(getContext().getApplicationContext()).load(infoViewAdapter.backgroundURL)
                        .listener(new ImageRequestListener(getContext()))
                        .apply(new RequestOptions().override(backgroundImageView.getMeasuredWidth(), backgroundImageView.getMeasuredHeight()))
                        .into(backgroundImageView);
            } else {
                backgroundImageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Example: a 1000 px width gives 800 px; in landscape the same 80% is taken of the height
        // instead.
        int textViewMaxWidth = widthSize * 8 / 10;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            textViewMaxWidth = heightSize * 8 / 10;
        // The compound assignment divides in double and truncates back to int.
        if (getResources().getBoolean(R.bool.deviceIsATablet))
            textViewMaxWidth /= GenericConst.GOLDEN_RATIO; // divide by the golden ratio on tablets

        descriptionTextView.measure(MeasureSpec.makeMeasureSpec(textViewMaxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The button takes its natural size, unconstrained.
        actionButtonTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));


        if (backgroundImageView.getVisibility() == View.VISIBLE) {
            // Half the width in portrait, half the height in landscape: 1000 px gives a 500 px
            // square, then divided again on tablets.
            int imageSize = widthSize / 2; // Square image
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                imageSize = heightSize / 2;
            if (getResources().getBoolean(R.bool.deviceIsATablet))
                imageSize /= GenericConst.GOLDEN_RATIO; // divide by the golden ratio on tablets

            backgroundImageView.measure(MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY));
        }

        // In landscape the card's side becomes the height, so both orientations yield a square.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            widthSize = heightSize;

        // Width is used for both dimensions, so the view is always square.
        setMeasuredDimension(widthSize, widthSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The total counts 40 dp of spacing though only 20 dp separates the two views, so the pair
        // sits 10 dp above true centre. Example: height 1000, description 200, button 100, 40 dp
        // as 80 px gives total 380 and a description top of 310.
        int totalContentHeight = descriptionTextView.getMeasuredHeight() + actionButtonTextView.getMeasuredHeight() + Utils.convertDpToPx(getContext(),40);
        int descriptionTextViewLeft = (right - left - descriptionTextView.getMeasuredWidth())/2;
        int descriptionTextViewTop = (bottom - top - totalContentHeight)/2;
        int descriptionTextViewRight = descriptionTextViewLeft + descriptionTextView.getMeasuredWidth();
        int descriptionTextViewBottom = descriptionTextViewTop + descriptionTextView.getMeasuredHeight();
        descriptionTextView.layout(descriptionTextViewLeft, descriptionTextViewTop, descriptionTextViewRight, descriptionTextViewBottom);

        int actionButtonTextViewLeft = (right - left - actionButtonTextView.getMeasuredWidth())/2;
        // The button sits 20 dp below the description; continuing the example with 20 dp as 40 px,
        // its top is 550.
        int actionButtonTextViewTop = descriptionTextView.getBottom() + Utils.convertDpToPx(getContext(),20);
        int actionButtonTextViewRight = actionButtonTextViewLeft + actionButtonTextView.getMeasuredWidth();
        int actionButtonTextViewBottom = actionButtonTextViewTop + actionButtonTextView.getMeasuredHeight();
        actionButtonTextView.layout(actionButtonTextViewLeft, actionButtonTextViewTop, actionButtonTextViewRight, actionButtonTextViewBottom);

        if(backgroundImageView.getVisibility() == View.VISIBLE){
            int backgroundImageViewLeft = (right - left - backgroundImageView.getMeasuredWidth())/2;
            int backgroundImageViewRight = backgroundImageViewLeft + backgroundImageView.getMeasuredWidth();
            // The image's bottom is at the button's vertical middle: top 550 and height 100 give
            // 600, and a 500 px image then starts at 100.
            int backgroundImageViewBottom = actionButtonTextView.getTop() + actionButtonTextView.getMeasuredHeight()/2;
            int backgroundImageViewTop = backgroundImageViewBottom - backgroundImageView.getMeasuredHeight();
            backgroundImageView.layout(backgroundImageViewLeft, backgroundImageViewTop, backgroundImageViewRight, backgroundImageViewBottom);
        }
    }

    /**
     * Plain holder; buttonTitle and backgroundURL may be empty, which keeps the old button text or
     * hides the image.
     */
    public static class InfoViewAdapter{
        public String description;
        public String buttonTitle;
        public String backgroundURL;
    }

    public interface InfoViewCallback{
        /**
         * Receives the view's tag string.
         */
        void onButtonClicked(String endGoalId);
    }
}
