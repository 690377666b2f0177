/*
 * Builds the settings for the triangle band drawn on an issue cover: whether it shows, which side
 * it leans to, its text and the supplement count. getRotatedText picks the text in priority order:
 * a plural supplements label, then empty for a free app, then "free", then "offered". The band is
 * on only when that text is non-empty and the placement strategy is not NONE.
 */
package com.melvarex.helpers;

import android.content.ContextWrapper;

import com.melvarex.model.AppParameters;
import com.melvarex.model.CoverBandPlacement;
import com.melvarex.model.Issue;
import com.melvarex.utils.Utils;
import com.melvarex.views.widget.TriangleView;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

public class TriangleViewBinder extends ContextWrapper {

    private final GenericMagDataHolder genericMagDataHolder;

    public TriangleViewBinder() {
        super(GenericMagDataHolder.getSharedInstance());
        // The base context is the shared GenericMagDataHolder passed to super, so the cast holds.
        // It gives access to isContentIdOffered.
        genericMagDataHolder = (GenericMagDataHolder) getBaseContext();
    }

    public TriangleView.TriangleViewAdapter getTriangleViewAdapterForIssue(Issue issue) {
        TriangleView.TriangleViewAdapter adapter = new TriangleView.TriangleViewAdapter();
        boolean hasRotatedText = !Utils.isEmptyString(getRotatedText(issue));
        boolean triangleViewEnabled = (AppParameters.COVER_BAND_PLACEMENT_STRATEGY != CoverBandPlacement.NONE) && hasRotatedText;
        adapter.triangleViewEnabled = triangleViewEnabled;
        if (triangleViewEnabled) {
            // Any strategy other than NONE or LEFT leaves rotatedToLeft false.
            adapter.rotatedToLeft = AppParameters.COVER_BAND_PLACEMENT_STRATEGY == CoverBandPlacement.LEFT;
            adapter.rotatedText = getRotatedText(issue);
            // Example: a paid, non-offered issue with 2 supplements gets the plural text for 2 and
            // a count of 2. A free issue in a paid app gets "free" and a count of 0.
            adapter.supplementCount = areSupplementsConsidered(issue) ? issue.getSupplementsList().size() : 0;
        }
        return adapter;
    }

    private String getRotatedText(Issue issue) {
        if (areSupplementsConsidered(issue) && issue.getSupplementsList().size() > 0) {
            return getResources().getQuantityString(R.plurals.supplements_cap, issue.getSupplementsList().size());
        } else if (AppParameters.IS_APPLICATION_FREE) {
            return "";
        } else if (issue.isFree) {
            return getString(R.string.free);
        } else if (genericMagDataHolder.isContentIdOffered(issue.contentId)) {
            return getString(R.string.offered);
        }
        return "";
    }

    private boolean areSupplementsConsidered(Issue issue) {
        // && binds tighter than ||, so this reads: free app, or an issue that is neither free nor
        // offered.
        return AppParameters.IS_APPLICATION_FREE || !issue.isFree && !genericMagDataHolder.isContentIdOffered(issue.contentId);
    }

}
