/*
 * Shows a card with a title and an optional detail line. The card inflates its own layout in its
 * constructor, so it can be created in code. The adapter's viewType chooses between a period alone
 * and a rubric with its count.
 */
package com.melvarex.views.subscription;

import android.content.Context;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.niveales.bigbike.R;

/**
 * A card of the subscription summary: a rubric with its issue count, or a subscribed period.
 */
public class EditorSubscriptionItemView extends MaterialCardView {

  public enum ViewType {
    ISSUE_COUNT,
    PERIOD
  }

  private final TextView titleTextView;

  private final TextView detailTextView;

  public EditorSubscriptionItemView(Context context) {
    super(context);
    // Inflated into this card, so the two text views exist as soon as the constructor returns.
    inflate(context, R.layout.editor_subscription_item_view, this);
    titleTextView = findViewById(R.id.item_title_text_view);
    detailTextView = findViewById(R.id.item_detail_text_view);
  }

  public void fillViewWithData(EditorSubscriptionItemViewAdapter editorSubscriptionItemViewAdapter) {
    // Any other type, including a null one, shows the rubric name and the issue count, and makes
    // the detail line visible again.
    if (editorSubscriptionItemViewAdapter.viewType == ViewType.PERIOD) {
      titleTextView.setText(editorSubscriptionItemViewAdapter.period);
      detailTextView.setVisibility(GONE);
    } else {
      titleTextView.setText(editorSubscriptionItemViewAdapter.rubricName);
      detailTextView.setText(editorSubscriptionItemViewAdapter.issueCount);
      detailTextView.setVisibility(VISIBLE);
    }
  }

  public static class EditorSubscriptionItemViewAdapter {
    public ViewType viewType;
    public String rubricName;
    public String issueCount;
    public String period;
  }
}
