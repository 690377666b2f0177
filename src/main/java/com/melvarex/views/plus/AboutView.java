/*
 * Lays out an about screen as one centered column: app icon, a thin separator, an optional
 * description, a credit line and a label icon. Child views are found by id after inflation, the
 * setters fill them (the two image setters load by URL through Glide), and onMeasure sizes each
 * child from the available width, shrinking both icons further in landscape. onMeasure also stores
 * the column's total height in contentHeight, which onLayout uses to push the column down when the
 * view is taller than its content, so layout relies on a measure pass having run first.
 */
package com.melvarex.views.plus;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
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

public class AboutView extends ViewGroup {

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // View
    // -----------------------------------------------------------------------------------------------------------------------------------------

    private ImageView appIconImageView;
    private View separatorView;
    private TextView descriptionTextView;
    private TextView developedByTextView;
    private ImageView labelIconImageView;

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Data
    // -----------------------------------------------------------------------------------------------------------------------------------------

    private int contentHeight;

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Constructors / initViews
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public AboutView(Context context) {
        super(context);
    }

    public AboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children are looked up here, so the setters and the measure pass assume the view was
     * inflated from a layout that has these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        appIconImageView = findViewById(R.id.app_icon_image_view);
        separatorView = findViewById(R.id.separator_line_view);
        descriptionTextView = findViewById(R.id.description_text_view);
        developedByTextView = findViewById(R.id.developed_by_text_view);
        labelIconImageView = findViewById(R.id.label_icon_image_view);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Fill View With Data
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public void setLogoUrl(String logoURL) {
        // The Glide load is posted so it reads the icon's measured size later rather than at call
        // time; override then asks Glide for an image sized to that width and height.
        post(() -> Glide.with(getContext().getApplicationContext())
                .load(logoURL)
                .listener(new ImageRequestListener(getContext()))
                .apply(new RequestOptions().override(appIconImageView.getMeasuredWidth(), appIconImageView.getMeasuredHeight()))
                .into(appIconImageView));
    }

    public void setEditorText(String editorText) {
        // Making the description visible is what makes onMeasure measure it and add its height
        // plus a 20dp gap; while it is not visible it adds nothing.
        descriptionTextView.setVisibility(View.VISIBLE);
        descriptionTextView.setText(editorText);
    }

    public void hideDevelopedByTextView() {
        developedByTextView.setVisibility(View.GONE);
    }

    public void setLabelIconUrl(String labelIconUrl) {
        // Same posted load as setLogoUrl, sized to the label icon's measured width and height.
        post(() -> Glide.with(getContext().getApplicationContext())
                .load(labelIconUrl)
                .apply(new RequestOptions().override(labelIconImageView.getMeasuredWidth(), labelIconImageView.getMeasuredHeight()))
                .listener(new ImageRequestListener(getContext()))
                .into(labelIconImageView));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Measure / layout
    // -----------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // Icon width is the available width divided by GOLDEN_RATIO; in landscape it is divided
        // again by GOLDEN_RATIO squared, so the icon stays smaller on wide screens.
        int appIconImageViewGoldenRatioWidth = (int) (w / GenericConst.GOLDEN_RATIO);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            appIconImageViewGoldenRatioWidth = (int) (appIconImageViewGoldenRatioWidth / (Math.pow(GenericConst.GOLDEN_RATIO, 2)));
        }

        // Width is exact and height unspecified, so the ImageView picks its height from its
        // content and scale settings.
        appIconImageView.measure(MeasureSpec.makeMeasureSpec(appIconImageViewGoldenRatioWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // The separator is narrower than the icon by one more division by GOLDEN_RATIO and is
        // exactly 1dp tall.
        separatorView.measure(MeasureSpec.makeMeasureSpec((int) (appIconImageViewGoldenRatioWidth / GenericConst.GOLDEN_RATIO), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Utils.convertDpToPx(getContext(), 1), MeasureSpec.EXACTLY));

        if (descriptionTextView.getVisibility() == VISIBLE) {
            // The description may wrap within nine tenths of the width, e.g. 972px of a 1080px
            // view, and grows as tall as its text needs.
            descriptionTextView.measure(MeasureSpec.makeMeasureSpec((w * 9) / 10, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        developedByTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // The label icon takes this fraction of the width, e.g. (int)(1000 * 0.381966...) = 381px,
        // with the same landscape shrink as the app icon.
        int labelIconWidth = (int) (w * 0.381966011231047);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            labelIconWidth = (int) (labelIconWidth / (Math.pow(GenericConst.GOLDEN_RATIO, 2)));
        }

        labelIconImageView.measure(MeasureSpec.makeMeasureSpec(labelIconWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Mirrors onLayout: the credit line's height counts twice because the label icon sits one
        // credit-line height below it, and 20 + 20 dp are the gaps above the separator and above
        // the credit line.
        contentHeight = appIconImageView.getMeasuredHeight() + separatorView.getMeasuredHeight() + (developedByTextView.getMeasuredHeight() * 2) + labelIconImageView.getMeasuredHeight() + Utils.convertDpToPx(getContext(), 20 + 20);
        if (descriptionTextView.getVisibility() == VISIBLE) {
            // A visible description adds its own height and the 20dp gap laid out below the
            // separator.
            contentHeight += descriptionTextView.getMeasuredHeight() + Utils.convertDpToPx(getContext(), 20);
        }

        // The view is never shorter than its content; if the parent offers more, the extra is kept
        // and onLayout spreads it above and below the column.
        h = contentHeight > h ? contentHeight : h;

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;

        int appIconImageViewMarginTop = 0;
        // Only spare height shifts the column; e.g. h = 1000 and contentHeight = 600 give a top
        // margin of (int)(400 * 0.381966...) = 152, leaving the rest below.
        if (h > contentHeight) {
            appIconImageViewMarginTop = (int) ((h - contentHeight) * 0.381966011231047);
        }

        // Each child is centered horizontally by halving the width it leaves over.
        int childL = (w - appIconImageView.getMeasuredWidth()) / 2;
        int childT = appIconImageViewMarginTop;
        int childR = childL + appIconImageView.getMeasuredWidth();
        int childB = appIconImageViewMarginTop + appIconImageView.getMeasuredHeight();

        appIconImageView.layout(childL, childT, childR, childB);

        childL = (w - separatorView.getMeasuredWidth()) / 2;
        childT = appIconImageView.getBottom() + Utils.convertDpToPx(getContext(), 20);
        childR = childL + separatorView.getMeasuredWidth();
        childB = childT + separatorView.getMeasuredHeight();

        separatorView.layout(childL, childT, childR, childB);

        // The description is placed whatever its visibility; the next step decides whether the
        // credit line follows it or the separator.
        childL = (w - descriptionTextView.getMeasuredWidth()) / 2;
        childT = separatorView.getBottom() + Utils.convertDpToPx(getContext(), 20);
        childR = childL + descriptionTextView.getMeasuredWidth();
        childB = childT + descriptionTextView.getMeasuredHeight();

        descriptionTextView.layout(childL, childT, childR, childB);

        childL = (w - developedByTextView.getMeasuredWidth()) / 2;
        // A 20dp gap under the visible description, as onMeasure counts, or under the separator.
        childT = (descriptionTextView.getVisibility() == VISIBLE ? descriptionTextView.getBottom() : separatorView.getBottom()) + Utils.convertDpToPx(getContext(), 20);
        childR = childL + developedByTextView.getMeasuredWidth();
        childB = childT + developedByTextView.getMeasuredHeight();

        developedByTextView.layout(childL, childT, childR, childB);

        childL = (w - labelIconImageView.getMeasuredWidth()) / 2;
        // The gap above the label icon equals the credit line's own height, matching the doubled
        // credit-line height in onMeasure.
        childT = developedByTextView.getBottom() + developedByTextView.getMeasuredHeight();
        childR = childL + labelIconImageView.getMeasuredWidth();
        childB = childT + labelIconImageView.getMeasuredHeight();

        labelIconImageView.layout(childL, childT, childR, childB);
    }
}
