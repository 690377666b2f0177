/*
 * Shows two consent settings, analytics and reporting, each as a title with a switch to its right
 * and an HTML description below, with a thin line between them. bindAdapterToView pushes the
 * adapter's texts and checked states into the views, and one shared listener turns switch changes
 * into calls on a ConsentViewCallback held only through a WeakReference. Measuring fixes the
 * height from the children plus fixed dp gaps, and layout aligns both sections to the left and
 * right edges of the analytics description. Children and the listener are wired in
 * onFinishInflate, so everything else assumes inflation has finished.
 */
package com.melvarex.views.plus;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melvarex.utils.Utils;
import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;

public class ConsentView extends ViewGroup {

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // View
    // -----------------------------------------------------------------------------------------------------------------------------------------

    private TextView analyticsTitleTextView;
    private SwitchCompat analyticsSwitch;
    private TextView analyticsDescriptionTextView;
    private View separatorView;
    private TextView reportingTitleTextView;
    private SwitchCompat reportingSwitch;
    private TextView reportingDescriptionTextView;

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Interface
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public interface ConsentViewCallback {
        void onAnalyticsSwitched(boolean enabled);
        void onReportingSwitched(boolean enabled);
    }

    /**
     * Weak, so this view does not keep the callback alive; the caller must hold its own strong
     * reference, or switch changes are dropped once the callback is collected.
     */
    private WeakReference<ConsentViewCallback> consentViewCallbackWeakReference;

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Adapter
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public static class ConsentViewAdapter {

        /**
         * Plain data read by bindAdapterToView: the flags become the switch states and the
         * descriptions are converted from HTML.
         */
        public boolean analyticsChecked;
        public boolean reportingChecked;

        public String analyticsDescription;
        public String reportingDescription;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Constructors / initViews
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public ConsentView(Context context) {
        super(context);
    }

    public ConsentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Both switches share one listener, which tells them apart by view id.
     */
    private void initView() {
        analyticsTitleTextView = findViewById(R.id.analytics_title_text_view);
        analyticsSwitch = findViewById(R.id.analytics_switch);
        analyticsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        analyticsDescriptionTextView = findViewById(R.id.analytics_description_text_view);
        // LinkMovementMethod makes links inside the HTML description respond to taps.
        analyticsDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        separatorView = findViewById(R.id.separator_line_view);
        reportingTitleTextView = findViewById(R.id.reporting_title_text_view);
        reportingSwitch = findViewById(R.id.reporting_switch);
        reportingSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        reportingDescriptionTextView = findViewById(R.id.reporting_description_text_view);
        reportingDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Starts with an empty reference so the listener's get() has an object to call; because
        // this runs during inflation, a callback set before inflation finishes is replaced here.
        consentViewCallbackWeakReference = new WeakReference<>(null);
    }

    public void setConsentViewCallback(ConsentViewCallback consentViewCallback) {
        // Replaces any earlier callback; passing null stops notifications.
        this.consentViewCallbackWeakReference = new WeakReference<>(consentViewCallback);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Fill view with data
    // -----------------------------------------------------------------------------------------------------------------------------------------

    public void bindAdapterToView(ConsentViewAdapter adapter) {
        // Text goes through Utils.textFromHtml, so the adapter strings are read as HTML markup.
        analyticsDescriptionTextView.setText(Utils.textFromHtml(adapter.analyticsDescription));
        // setChecked runs the shared listener when the state actually changes, so binding can
        // notify a callback that is already set; binding the state a switch already has notifies
        // nothing.
        analyticsSwitch.setChecked(adapter.analyticsChecked);

        reportingDescriptionTextView.setText(Utils.textFromHtml(adapter.reportingDescription));
        reportingSwitch.setChecked(adapter.reportingChecked);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Interaction
    // -----------------------------------------------------------------------------------------------------------------------------------------

    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        // get() returns null when no callback was set or it has been collected; the change is then
        // ignored while the switch keeps its new state.
        ConsentViewCallback consentViewCallback = consentViewCallbackWeakReference.get();
        if( consentViewCallback == null ) {
            return;
        }

        // Dispatch by id because one listener serves both switches; any other id is ignored.
        if( buttonView.getId() == R.id.analytics_switch) {
            consentViewCallback.onAnalyticsSwitched(isChecked);
        }

        else if( buttonView.getId() == R.id.reporting_switch) {
            consentViewCallback.onReportingSwitched(isChecked);
        }
    };

    // -----------------------------------------------------------------------------------------------------------------------------------------
    // Measure / layout
    // -----------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // Titles and switches are measured at their natural size with no width limit.
        analyticsTitleTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        analyticsSwitch.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Descriptions may wrap within nine tenths of the width, e.g. 972px of 1080px.
        analyticsDescriptionTextView.measure(MeasureSpec.makeMeasureSpec((w * 9) / 10, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // The separator spans exactly the analytics description's measured width, so it lines up
        // with the column edges used in onLayout, and is 1dp tall.
        separatorView.measure(MeasureSpec.makeMeasureSpec(analyticsDescriptionTextView.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Utils.convertDpToPx(getContext(), 1), MeasureSpec.EXACTLY));

        reportingTitleTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        reportingSwitch.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        reportingDescriptionTextView.measure(MeasureSpec.makeMeasureSpec((w * 9) / 10, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Height comes from content alone and replaces the parent's offer; 70dp is the sum of the
        // gaps in onLayout: 15 above the first title, 15 under each title and 25 under the
        // separator. Switch heights are not counted because each switch is centered on its title's
        // row.
        h = analyticsTitleTextView.getMeasuredHeight() + analyticsDescriptionTextView.getMeasuredHeight() + separatorView.getMeasuredHeight() + reportingTitleTextView.getMeasuredHeight() + reportingDescriptionTextView.getMeasuredHeight() + Utils.convertDpToPx(getContext(), 70);

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;

        // AnalyticsTitleTextView
        int padding = (w - analyticsDescriptionTextView.getMeasuredWidth()) / 2;
        // padding is half the width the analytics description leaves, e.g. (1080 - 972) / 2 = 54;
        // titles and descriptions start at this inset and switches end at it.
        int childL = padding;
        int childT = Utils.convertDpToPx(getContext(), 15);
        int childR = childL + analyticsTitleTextView.getMeasuredWidth();
        int childB = childT + analyticsTitleTextView.getMeasuredHeight();

        analyticsTitleTextView.layout(childL, childT, childR, childB);

        // AnalyticsSwitch
        childL = w - padding - analyticsSwitch.getMeasuredWidth();
        // The switch is centered vertically on its title: title top plus half the height
        // difference, which lands above the title's top when the switch is taller.
        childT = analyticsTitleTextView.getTop() + (analyticsTitleTextView.getMeasuredHeight() - analyticsSwitch.getMeasuredHeight()) / 2;
        // The right edge uses the same inset, putting the switch over the end of the description.
        childR = w - padding;
        childB = childT + analyticsSwitch.getMeasuredHeight();

        analyticsSwitch.layout(childL, childT, childR, childB);

        // AnalyticsDescriptionTextView
        childL = padding;
        childT = analyticsTitleTextView.getBottom() + Utils.convertDpToPx(getContext(), 15);
        childR = childL + analyticsDescriptionTextView.getMeasuredWidth();
        childB = childT + analyticsDescriptionTextView.getMeasuredHeight();

        analyticsDescriptionTextView.layout(childL, childT, childR, childB);

        // SeparatorLineView
        childL = (w - separatorView.getMeasuredWidth()) / 2;
        // The separator sits directly under the analytics description with no gap.
        childT = analyticsDescriptionTextView.getBottom();
        childR = childL + separatorView.getMeasuredWidth();
        childB = childT + separatorView.getMeasuredHeight();

        separatorView.layout(childL, childT, childR, childB);

        // ReportingTitleTextView
        childL = padding;
        // A 25dp gap separates the two sections, part of the 70dp counted in onMeasure.
        childT = separatorView.getBottom() + Utils.convertDpToPx(getContext(), 25);
        childR = childL + reportingTitleTextView.getMeasuredWidth();
        childB = childT + reportingTitleTextView.getMeasuredHeight();

        reportingTitleTextView.layout(childL, childT, childR, childB);

        // ReportingSwitch
        childL = w - padding - reportingSwitch.getMeasuredWidth();
        childT = reportingTitleTextView.getTop() + (reportingTitleTextView.getMeasuredHeight() - reportingSwitch.getMeasuredHeight()) / 2;
        childR = w - padding;
        childB = childT + reportingSwitch.getMeasuredHeight();

        reportingSwitch.layout(childL, childT, childR, childB);

        // ReportingDescriptionTextView
        childL = padding;
        // The reporting description starts at the analytics inset, not at one derived from its own
        // width.
        childT = reportingTitleTextView.getBottom() + Utils.convertDpToPx(getContext(), 15);
        childR = childL + reportingDescriptionTextView.getMeasuredWidth();
        childB = childT + reportingDescriptionTextView.getMeasuredHeight();

        reportingDescriptionTextView.layout(childL, childT, childR, childB);
    }
}
