/*
 * Shows a consent prompt with an HTML-formatted message, a continue button at the top right, and
 * customise and accept buttons side by side beneath the message. Its children come from the XML
 * that inflates it: onFinishInflate wires them, so the view only works when inflated with these
 * ids. Every button click is routed by view id to one of three methods on a weakly held callback.
 */
package com.melvarex.views.overview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvarex.utils.Utils;
import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;

public class ConsentPopupView extends ViewGroup {

    private TextView continueButton;
    private TextView messageTextView;
    private TextView customiseButton;
    private TextView acceptButton;

    /**
     * Weak so the view never keeps its callback alive; the caller must hold its own reference.
     */
    private WeakReference<ConsentPopupViewCallback> consentPopupViewCallbackWeakReference;


    /**
     * One listener serves all three buttons and picks the callback method by id; any other id does
     * nothing.
     */
    private final View.OnClickListener onClickListener = view -> {
        if (consentPopupViewCallbackWeakReference.get() == null) return;

        if (view.getId() == R.id.continue_button) consentPopupViewCallbackWeakReference.get().onContinueButtonClicked();
        else if (view.getId() == R.id.customise_button) consentPopupViewCallbackWeakReference.get().onCustomiseButtonClicked();
        else if (view.getId() == R.id.accept_button) consentPopupViewCallbackWeakReference.get().onAcceptButtonClicked();
    };

    public ConsentPopupView(Context context) {
        super(context);
    }

    public ConsentPopupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ConsentPopupView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation finishes, so looking them up in a constructor
        // would find none.
        initView();
    }

    private void initView() {
        continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(onClickListener);

        messageTextView = findViewById(R.id.message_text_view);

        customiseButton = findViewById(R.id.customise_button);
        customiseButton.setOnClickListener(onClickListener);

        acceptButton = findViewById(R.id.accept_button);
        acceptButton.setOnClickListener(onClickListener);

        // An empty reference lets the listener call get() before any callback is set.
        consentPopupViewCallbackWeakReference = new WeakReference<>(null);
    }

    public void setConsentPopupViewCallback(ConsentPopupViewCallback consentPopupViewCallback) {
        consentPopupViewCallbackWeakReference = new WeakReference<>(consentPopupViewCallback);
    }

    public void setConsentMessage(String message) {
        // The string is converted by Utils.textFromHtml, so markup in it shapes the displayed
        // text.
        messageTextView.setText(Utils.textFromHtml(message));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        continueButton.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Example: a 1080 px width gives 1080 * 9 / 10 = 972 px as the message's maximum width.
        int messageMaxWidth = widthSize * 9/10;
        messageTextView.measure(MeasureSpec.makeMeasureSpec(messageMaxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        customiseButton.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        acceptButton.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Keep both buttons with the exact same width
        int buttonsWidth = Math.max(customiseButton.getMeasuredWidth(), acceptButton.getMeasuredWidth());
        // Both buttons are re-measured at the wider natural width, so natural widths of 200 and
        // 260 both become 260.
        customiseButton.measure(MeasureSpec.makeMeasureSpec(buttonsWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        acceptButton.measure(MeasureSpec.makeMeasureSpec(buttonsWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));


        // The 80 dp covers 25 dp above the continue button, 25 dp between it and the message, and
        // leaves 30 dp below the button row, since layout puts the row directly under the message.
        int contentHeight = continueButton.getMeasuredHeight() + messageTextView.getMeasuredHeight() + acceptButton.getMeasuredHeight() + Utils.convertDpToPx(getContext(),80);

        setMeasuredDimension(widthSize, contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The continue button sits 15 dp in from the right edge and 25 dp from the top.
        int continueButtonRight = right - left - Utils.convertDpToPx(getContext(),15);
        int continueButtonLeft = continueButtonRight - continueButton.getMeasuredWidth();
        int continueButtonTop = Utils.convertDpToPx(getContext(),25);
        int continueButtonBottom = continueButtonTop + continueButton.getMeasuredHeight();
        continueButton.layout(continueButtonLeft, continueButtonTop, continueButtonRight, continueButtonBottom);

        // The message is centred horizontally, 25 dp below the continue button.
        int messageTextViewLeft = (right - left - messageTextView.getMeasuredWidth())/2;
        int messageTextViewTop = continueButton.getBottom() + Utils.convertDpToPx(getContext(),25);
        int messageTextViewRight = messageTextViewLeft + messageTextView.getMeasuredWidth();
        int messageTextViewBottom = messageTextViewTop + messageTextView.getMeasuredHeight();
        messageTextView.layout(messageTextViewLeft, messageTextViewTop, messageTextViewRight, messageTextViewBottom);

        // Example: two 260 px buttons and a 20 dp gap converting to 40 px make 560 px; in a 1080
        // px view the row starts at (1080 - 560) / 2 = 260.
        int buttonsRowWidth = customiseButton.getMeasuredWidth() + acceptButton.getMeasuredWidth() + Utils.convertDpToPx(getContext(),20);
        int customiseButtonLeft = (right - left - buttonsRowWidth) / 2;
        // The row starts right at the message's bottom, with no gap.
        int customiseButtonTop = messageTextView.getBottom();
        int customiseButtonRight = customiseButtonLeft + customiseButton.getMeasuredWidth();
        int customiseButtonBottom = customiseButtonTop + customiseButton.getMeasuredHeight();
        customiseButton.layout(customiseButtonLeft, customiseButtonTop, customiseButtonRight, customiseButtonBottom);

        // Accept sits 20 dp right of customise and shares its top.
        int acceptButtonLeft = customiseButton.getRight() + Utils.convertDpToPx(getContext(),20);
        int acceptButtonTop = customiseButton.getTop();
        int acceptButtonRight = acceptButtonLeft + acceptButton.getMeasuredWidth();
        int acceptButtonBottom = acceptButtonTop + acceptButton.getMeasuredHeight();
        acceptButton.layout(acceptButtonLeft, acceptButtonTop, acceptButtonRight, acceptButtonBottom);
    }

    /**
     * Each method matches one button id in the click listener.
     */
    public interface ConsentPopupViewCallback{
        void onContinueButtonClicked();
        void onCustomiseButtonClicked();
        void onAcceptButtonClicked();
    }
}
