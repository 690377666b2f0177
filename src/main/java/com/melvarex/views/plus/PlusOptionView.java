/*
 * One row of a RecyclerView list that shows either a section header (a separator line along the
 * top and an upper-cased title) or an option (an optional icon and a title). fillViewWithData
 * picks the mode by setting child visibilities, and onMeasure and onLayout then branch on those
 * visibilities rather than on the adapter, so binding must come before the measure pass meant to
 * reflect it. PlusOptionViewHolder wraps the view for a list adapter.
 */
package com.melvarex.views.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melvarex.utils.ImageRequestListener;
import com.melvarex.utils.Utils;
import com.niveales.bigbike.R;

public class PlusOptionView extends ViewGroup {

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // View
    // -----------------------------------------------------------------------------------------------------------------------------------------

    private View separatorView;
    private TextView headerTitleTextView;
    private ImageView iconImageView;
    private TextView optionTitleTextView;

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Adapter
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public static class PlusOptionViewAdapter {

        /**
         * isHeader chooses the row mode; the other fields are used only in their mode, and an
         * empty headerTitle or iconURL hides the matching view.
         */
        public boolean isHeader;
        public String headerTitle;
        public String iconURL;
        public String optionTitle;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Constructors / initViews
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public PlusOptionView(Context context) {
        super(context);
    }

    public PlusOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlusOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        separatorView = findViewById(R.id.separator_line_view);
        headerTitleTextView = findViewById(R.id.header_title_text_view);
        iconImageView = findViewById(R.id.icon_image_view);
        optionTitleTextView = findViewById(R.id.option_title_text_view);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Fill view with data
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public void fillViewWithData(PlusOptionViewAdapter adapter) {
        // Both branches set the visibility of all four children, so a recycled row keeps no mode
        // from the item it showed before.
        if( adapter.isHeader ) {
            separatorView.setVisibility(VISIBLE);

            if( Utils.isEmptyString(adapter.headerTitle) ) {
                headerTitleTextView.setVisibility(GONE);
            } else {
                headerTitleTextView.setVisibility(VISIBLE);
                // toUpperCase() uses the device's default locale.
                headerTitleTextView.setText(adapter.headerTitle.toUpperCase());
            }

            iconImageView.setVisibility(GONE);
            optionTitleTextView.setVisibility(GONE);
        } else {
            separatorView.setVisibility(GONE);
            headerTitleTextView.setVisibility(GONE);

            optionTitleTextView.setVisibility(VISIBLE);
            optionTitleTextView.setText(adapter.optionTitle);

            if( Utils.isEmptyString(adapter.iconURL) ) {
                iconImageView.setVisibility(GONE);
            } else {
                iconImageView.setVisibility(VISIBLE);

                // Posted so override reads the icon's measured size, 26dp square once onMeasure
                // has run, rather than its size at bind time; the placeholder shows until the
                // image arrives.
                post(() -> Glide.with(getContext().getApplicationContext())
                        .load(adapter.iconURL)
                        .listener(new ImageRequestListener(getContext()))
                        .apply(new RequestOptions().placeholder(R.drawable.ic_icon_placeholder).override(iconImageView.getMeasuredWidth(), iconImageView.getMeasuredHeight()))
                        .into(iconImageView));
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Measure / layout
    // -----------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // The mode follows the header title's visibility, so a header with an empty title is
        // measured like an option row, 2 × 26dp tall.
        if( headerTitleTextView.getVisibility() == VISIBLE ) {
            separatorView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Utils.convertDpToPx(getContext(), 1), MeasureSpec.EXACTLY));

            headerTitleTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            // Header rows are three title heights tall; onLayout centers the title, leaving one
            // title height above and below.
            h = headerTitleTextView.getMeasuredHeight() * 3;
        } else {
            // 26dp is the icon's square size and also sets the row height.
            int size = Utils.convertDpToPx(getContext(), 26);

            if( iconImageView.getVisibility() == VISIBLE ) {
                iconImageView.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
            }

            optionTitleTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            // Option rows are twice the icon size, 52dp, whether or not the icon shows.
            h = size * 2;
        }

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;

        if( separatorView.getVisibility() == VISIBLE ) {
            // The separator runs along the top edge at its measured full width.
            separatorView.layout(0, 0, separatorView.getMeasuredWidth(), separatorView.getMeasuredHeight());
        }

        if( headerTitleTextView.getVisibility() == VISIBLE ) {
            // The header title is inset 20dp from the left and centered vertically.
            int childL = Utils.convertDpToPx(getContext(), 20);
            int childT = (h - headerTitleTextView.getMeasuredHeight()) / 2;
            int childR = childL + headerTitleTextView.getMeasuredWidth();
            int childB = childT + headerTitleTextView.getMeasuredHeight();

            headerTitleTextView.layout(childL, childT, childR, childB);
        } else {
            if( iconImageView.getVisibility() == VISIBLE ) {
                int childL = Utils.convertDpToPx(getContext(), 15);
                int childT = (h - iconImageView.getMeasuredHeight()) / 2;
                int childR = childL + iconImageView.getMeasuredWidth();
                int childB = childT + iconImageView.getMeasuredHeight();

                iconImageView.layout(childL, childT, childR, childB);
            }

            // The title starts 15dp right of the icon, or 17dp from the left edge when the icon is
            // not visible; getRight() is read first but only kept in the icon case.
            int childL = iconImageView.getRight() + Utils.convertDpToPx(getContext(), 15);
            if( iconImageView.getVisibility() != VISIBLE ) {
                childL = Utils.convertDpToPx(getContext(), 17);
            }
            int childT = (h - optionTitleTextView.getMeasuredHeight()) / 2;
            int childR = childL + optionTitleTextView.getMeasuredWidth();
            int childB = childT + optionTitleTextView.getMeasuredHeight();

            optionTitleTextView.layout(childL, childT, childR, childB);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // View holder
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public static class PlusOptionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Accepts only a PlusOptionView, which keeps the cast in getPlusOptionView valid.
         */
        public PlusOptionViewHolder(PlusOptionView itemView) {
            super(itemView);
        }

        public PlusOptionView getPlusOptionView() {
            return (PlusOptionView) itemView;
        }

    }
}
