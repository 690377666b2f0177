/*
 * Shows a rubric and its document count by turning them into an issue-count card of the parent
 * class.
 */
package com.melvarex.views.corporate;

import android.content.Context;

import com.melvarex.views.subscription.EditorSubscriptionItemView;

/**
 * A card of the corporate account summary: a rubric with its document count.
 */
public class CorporateAccountItemView extends EditorSubscriptionItemView {

  public CorporateAccountItemView(Context context) {
    super(context);
  }

  public void fillViewWithData(CorporateAccountItemViewAdapter corporateAccountItemViewAdapter) {
    final EditorSubscriptionItemViewAdapter itemViewAdapter = new EditorSubscriptionItemViewAdapter();
    // ISSUE_COUNT makes the parent show its detail line, and the document count fills the
    // issue-count slot. The call below resolves to the inherited overload.
    itemViewAdapter.viewType = ViewType.ISSUE_COUNT;
    itemViewAdapter.rubricName = corporateAccountItemViewAdapter.rubricName;
    itemViewAdapter.issueCount = corporateAccountItemViewAdapter.documentCount;
    fillViewWithData(itemViewAdapter);
  }

  public static class CorporateAccountItemViewAdapter {
    public String rubricName;
    public String documentCount;
  }
}
