/*
 * Builds a white card with a title, a horizontal rule, an optional "more" button, a ViewPager and
 * a row of page dots, and positions them by hand in onMeasure and onLayout instead of relying on
 * the inflated layout's rules. Callers pass an AssociatedApplicationsViewAdapter to
 * fillViewWithData, reach the pager through getViewPager, and register a callback that is held
 * only weakly. A click on the more button reads the view's tag under R.string.view_tag_key and
 * hands its string to onPlusButtonClicked. Page changes repaint the dots so the current page's dot
 * uses the selected drawable. The child fields are assigned in initView, which the Context-only
 * constructor calls, and measuring, layout and filling all read them.
 */
package com.melvarex.views.overview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.ViewPager;

import com.melvarex.model.GenericConst;
import com.melvarex.utils.Utils;
import com.google.android.material.card.MaterialCardView;
import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;

public class AssociatedApplicationsView extends MaterialCardView {

    /**
     * Weak so the view never keeps its callback alive; the caller must hold its own strong
     * reference, or clicks are silently dropped once the callback is collected.
     */
    private WeakReference<AssociatedApplicationsViewCallback> associatedApplicationsViewCallbackWeakReference;


    /**
     * Runs only for the more button; the tag must have been set under R.string.view_tag_key before
     * a click, because its string is what the callback receives.
     */
    private final View.OnClickListener onClickListener = view -> {
        if (associatedApplicationsViewCallbackWeakReference.get() == null) return;
        String idOfApplications = getTag(R.string.view_tag_key).toString();
        associatedApplicationsViewCallbackWeakReference.get().onPlusButtonClicked(idOfApplications);
    };

    private TextView titleTextView;
    private View separatorView;
    private TextView moreButtonView;
    private ViewPager viewPager;
    private LinearLayoutCompat pagerIndicator;
    /**
     * Stays null until setDotsIndicatorView runs, which the page listener checks before touching
     * it.
     */
    private AppCompatImageView[] dots;

    public AssociatedApplicationsView(Context context) {
        super(context);
        initView();
    }

    public AssociatedApplicationsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AssociatedApplicationsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.overview_associated_applications_layout, this, true);

        titleTextView = findViewById(R.id.title_text_view);
        separatorView = findViewById(R.id.separator_line_view);
        moreButtonView = findViewById(R.id.more_button);
        moreButtonView.setOnClickListener(onClickListener);
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        pagerIndicator = findViewById(R.id.view_pager_count_dots);

        setCardBackgroundColor(Color.WHITE);
        setCardElevation(Utils.convertDpToPx(getContext(), 1));

        // An empty reference rather than a null field lets the click listener call get() before
        // any callback is registered.
        associatedApplicationsViewCallbackWeakReference = new WeakReference<>(null);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAssociatedApplicationsViewCallback(AssociatedApplicationsViewCallback associatedApplicationsViewCallback) {
        associatedApplicationsViewCallbackWeakReference = new WeakReference<>(associatedApplicationsViewCallback);
    }

    /**
     * A dotsCount of 0 or 1 builds no dots, so dots stays null and page changes repaint nothing.
     */
    public void fillViewWithData(AssociatedApplicationsViewAdapter associatedApplicationsViewAdapter){
        titleTextView.setText(associatedApplicationsViewAdapter.title);
        moreButtonView.setVisibility(associatedApplicationsViewAdapter.isMoreButtonEnabled ? View.VISIBLE : View.GONE);

        if (associatedApplicationsViewAdapter.dotsCount > 1) setDotsIndicatorView(associatedApplicationsViewAdapter.dotsCount);
    }

    /**
     * Creates one dot per page, each wrap-content with 4 px side margins (setMargins takes
     * pixels), and appends it to pagerIndicator. For dotsCount 3 it adds three unselected dots,
     * then marks dots[0] to match the pager's starting page 0.
     */
    private void setDotsIndicatorView(int dotsCount) {
        dots = new AppCompatImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new AppCompatImageView(getContext());
            dots[i].setImageResource(R.drawable.non_selected_item_dot);
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            pagerIndicator.addView(dots[i], params);
        }

        dots[0].setImageResource(R.drawable.selected_item_dot);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer math multiplies before dividing: a 1000 px spec gives 97000 / 100 = 970.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) * 97/100; // size - 3%

        // The title and the more button are measured before the separator because the separator
        // width is whatever is left after them and 35 dp of margins, and no less than zero.
        titleTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // When the button is GONE it is not measured here, so the width subtracted next is
        // whatever its last measure left.
        if (moreButtonView.getVisibility() == View.VISIBLE) moreButtonView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Example: widthSize 970, title 300, button 100, and 35 dp converting to 70 px leaves 500
        // px of rule; Math.max stops a long title from making the spec negative.
        int separatorLineWidth = Math.max(0, widthSize - titleTextView.getMeasuredWidth() - moreButtonView.getMeasuredWidth() - Utils.convertDpToPx(getContext(),35));
        // The rule is always exactly 1 dp tall.
        separatorView.measure(MeasureSpec.makeMeasureSpec(separatorLineWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Utils.convertDpToPx(getContext(),1), MeasureSpec.EXACTLY));

        //(1, (√5+1)/2)
        int viewPagerHeight = (int) (widthSize / Math.pow(GenericConst.GOLDEN_RATIO, 2));
        // Integer halving: 370 becomes 185.
        if (getResources().getBoolean(R.bool.deviceIsATablet)) viewPagerHeight /= 2; // halve the height on tablets
        // The compound assignment divides in double and truncates back to int, so the fraction is
        // dropped.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) viewPagerHeight /= GenericConst.GOLDEN_RATIO; // divide the height by the golden ratio in landscape
        // The pager gets the full card width and the computed height exactly, whatever its content
        // asks for.
        viewPager.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewPagerHeight, MeasureSpec.EXACTLY));

        // The 35 dp covers the gaps around title and pager; the child heights come from the
        // measure calls above, so this sum must stay after them.
        int heightSize = viewPager.getMeasuredHeight() + titleTextView.getMeasuredHeight() + Utils.convertDpToPx(getContext(),35/*top+middle+bottom vertical margins*/);

        // The indicator adds height only while visible, its visibility comes from the inflated
        // layout or outside code, not from this class.
        if (pagerIndicator.getVisibility() == View.VISIBLE){
            pagerIndicator.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightSize += pagerIndicator.getMeasuredHeight() + Utils.convertDpToPx(getContext(),20/*top+middle+bottom vertical margins*/);
        }

        // The card reports 97% of the offered width, so it is narrower than the space its parent
        // gave.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int maxWidth = right - left;
        int margin = Utils.convertDpToPx(getContext(),10);

        // Place the more button to the top right corner if it is visible
        if (moreButtonView.getVisibility() == View.VISIBLE) {
            // The button sits 6 dp from the right edge and 10 dp from the top.
            int moreButtonViewLeft = maxWidth - Utils.convertDpToPx(getContext(),6) - moreButtonView.getMeasuredWidth();
            int moreButtonViewRight = moreButtonViewLeft + moreButtonView.getMeasuredWidth();
            int moreButtonViewTop = Utils.convertDpToPx(getContext(),10);
            int moreButtonViewBottom = moreButtonViewTop + moreButtonView.getMeasuredHeight();
            moreButtonView.layout(moreButtonViewLeft, moreButtonViewTop, moreButtonViewRight, moreButtonViewBottom);
        }

        // Place the title to the top Left corner
        int titleTextViewTop = margin;
        // The title is centred vertically on the more button; this reads moreButtonView.getTop(),
        // so the button must be laid out first.
        if (moreButtonView.getVisibility() == View.VISIBLE) titleTextViewTop = moreButtonView.getTop() + (moreButtonView.getMeasuredHeight() - titleTextView.getMeasuredHeight()) / 2;
        int titleTextViewLeft = margin;
        int titleTextViewRight = titleTextViewLeft + titleTextView.getMeasuredWidth();
        int titleTextViewBottom = titleTextViewTop + titleTextView.getMeasuredHeight();
        titleTextView.layout(titleTextViewLeft, titleTextViewTop, titleTextViewRight, titleTextViewBottom);

        // Place the line View after the title aligned to center and fill all available width
        int separatorVLeft = titleTextView.getRight() + margin;
        // The rule starts 10 dp right of the title, its top at the title's vertical middle.
        int separatorVTop = titleTextView.getTop() + titleTextView.getMeasuredHeight()/2;
        int separatorVRight = separatorVLeft + separatorView.getMeasuredWidth();
        int separatorVBottom = separatorVTop + separatorView.getMeasuredHeight();
        separatorView.layout(separatorVLeft, separatorVTop, separatorVRight, separatorVBottom);

        // The pager starts 10 dp below the title and 10 dp from the left edge.
        int viewPagerTop = titleTextView.getBottom() + margin;
        int viewPagerLeft = margin;
        int viewPagerRight = viewPagerLeft + viewPager.getMeasuredWidth();
        int viewPagerBottom = viewPagerTop + viewPager.getMeasuredHeight();
        viewPager.layout(viewPagerLeft, viewPagerTop, viewPagerRight, viewPagerBottom);

        if (pagerIndicator.getVisibility() == View.VISIBLE) {
            // Centred horizontally, 5 dp below the pager.
            int pagerIndicatorLeft = (maxWidth - pagerIndicator.getMeasuredWidth())/2;
            int pagerIndicatorTop = viewPager.getBottom() + Utils.convertDpToPx(getContext(),5);
            int pagerIndicatorRight = pagerIndicatorLeft + pagerIndicator.getMeasuredWidth();
            int pagerIndicatorBottom = pagerIndicatorTop + pagerIndicator.getMeasuredHeight();
            pagerIndicator.layout(pagerIndicatorLeft, pagerIndicatorTop, pagerIndicatorRight, pagerIndicatorBottom);
        }

    }

    /**
     * Field initializers run before any constructor body, so this is non-null by the time initView
     * registers it even though it is declared further down.
     */
    private final ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            super.onPageSelected(i);
            // the dots indicator may not be initialized yet
            if (dots == null) return;

            // Every dot is reset first so the previous selection is cleared, then only the new
            // page's dot is marked.
            for (AppCompatImageView dot : dots) dot.setImageResource(R.drawable.non_selected_item_dot);

            dots[i].setImageResource(R.drawable.selected_item_dot);
        }
    };

    /**
     * The argument is the tag string read from this view, not anything taken from the adapter.
     */
    public interface AssociatedApplicationsViewCallback{
        void onPlusButtonClicked(String productsId);
    }

    /**
     * A plain data holder read once by fillViewWithData; later changes to its fields do not update
     * the view.
     */
    public static class AssociatedApplicationsViewAdapter{
        public String title;
        public int dotsCount;
        public boolean isMoreButtonEnabled;

    }
}
