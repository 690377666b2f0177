/*
 * Drives one ALaUneView that shows the issue named by an ALaUneEntry. configureALaUneView stores
 * the entry and the view, installs the click callback and binds data through refreshALaUne, which
 * looks the issue up in the shared GenericMagDataHolder and builds a fresh view adapter on every
 * call. handleDownloadEvent then updates the cover layer for download events about that issue.
 * configureALaUneView must be called first, since both other methods read the stored entry, view
 * and adapter.
 */
package com.melvarex.controllers;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.melvarex.actions.UIAction;
import com.melvarex.actions.UIActionManager;
import com.melvarex.events.IssueDownloadEvent;
import com.melvarex.helpers.DownloadEventVisitor;
import com.melvarex.helpers.IssueBinderVisitor;
import com.melvarex.helpers.TriangleViewBinder;
import com.melvarex.model.ALaUneEntry;
import com.melvarex.model.Issue;
import com.melvarex.views.overview.ALaUneView;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

public class ALaUneModuleDelegate extends ContextWrapper {

    /**
     * aLaUneIssue is read when the view is clicked, not when the callback is created, so a click
     * opens whichever issue the latest refresh looked up.
     */
    private final ALaUneView.ALaUneViewCallback aLaUneViewCallback = () -> {
        final UIAction action = new UIAction(UIAction.UIActionType.OPEN_ISSUE_VIEW);
        action.addParameter("contentId", this.aLaUneIssue.contentId);
        UIActionManager.performUIAction(getBaseContext(), action);
    };
    private ALaUneEntry aLaUneEntry;
    private ALaUneView aLaUneView;
    private ALaUneView.ALaUneViewAdapter aLaUneViewAdapter;
    private final GenericMagDataHolder genericMagDataHolder;
    private Issue aLaUneIssue;

    public ALaUneModuleDelegate(final Context context) {
        super(context);
        genericMagDataHolder = GenericMagDataHolder.getSharedInstance();
        // An empty Issue keeps aLaUneIssue non-null until the first refresh replaces it.
        aLaUneIssue = new Issue();
    }

    public void configureALaUneView(final ALaUneEntry entry, final ALaUneView aLaUneView) {
        this.aLaUneEntry = entry;
        this.aLaUneView = aLaUneView;
        aLaUneView.setALaUneViewCallback(aLaUneViewCallback);
        refreshALaUne();
    }

    public void refreshALaUne() {
        aLaUneIssue = genericMagDataHolder.getIssueByContentId(aLaUneEntry.contentId);
        aLaUneViewAdapter = new ALaUneView.ALaUneViewAdapter();

        aLaUneViewAdapter.rubricName = aLaUneEntry.title;

        aLaUneViewAdapter.coverUrl = aLaUneIssue.coverHDURL;
        aLaUneViewAdapter.placeHolderUrl = aLaUneIssue.coverURL;
        aLaUneViewAdapter.coverSpareUrl = aLaUneIssue.coverHDSpareURL;
        aLaUneViewAdapter.coverTimestamp = aLaUneIssue.coverTimestamp;

        final IssueBinderVisitor issueBinderVisitor = new IssueBinderVisitor(aLaUneIssue);
        aLaUneViewAdapter.coverLayerViewAdapter = issueBinderVisitor.getAdapterForCoverLayerView();

        final TriangleViewBinder binder = new TriangleViewBinder();
        aLaUneViewAdapter.triangleViewAdapter = binder.getTriangleViewAdapterForIssue(aLaUneIssue);
        aLaUneViewAdapter.coverName = aLaUneIssue.issueName;
        // The accessibility text is formatted from the entry title and the issue name, in that
        // order.
        aLaUneViewAdapter.accessibilityDescription = getString(R.string.access_a_la_une_description, aLaUneEntry.title, aLaUneIssue.issueName);

        aLaUneView.bindAdapterToView(aLaUneViewAdapter);
    }

    public void handleDownloadEvent(final IssueDownloadEvent event) {
        // Events about any other issue are ignored; TextUtils.equals treats two null ids as equal
        // and a single null as different.
        if (!TextUtils.equals(event.getIssueContentId(), aLaUneIssue.contentId)) {
            return;
        }
        final DownloadEventVisitor downloadEventVisitor = new DownloadEventVisitor(event);
        // The visitor updates the cover layer already on screen; the stored adapter then receives
        // a cover-layer adapter rebuilt from the issue's current state, without bindAdapterToView
        // being called again.
        downloadEventVisitor.visit(aLaUneView.getCoverLayerView());
        aLaUneViewAdapter.coverLayerViewAdapter = new IssueBinderVisitor(aLaUneIssue).getAdapterForCoverLayerView();

    }

}
