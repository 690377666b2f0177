/*
 * Asks the user to confirm moving the app's files, then reports the move with snackbars.
 * Confirming the dialog calls transferAppFiles on the worker fragment and shows a progress
 * snackbar anchored to the given view. handleContentTransferCompletion then closes that progress
 * snackbar, if it is still up, and shows a long completion snackbar with an OK action. Progress
 * and completion share one ProgressSnackBarHelper, so both calls must go through the same
 * instance.
 */
package com.melvarex.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melvarex.views.widget.ProgressSnackBarHelper;
import com.google.android.material.snackbar.Snackbar;
import com.niveales.bigbike.R;

public class StorageOptionHelper extends ContextWrapper {

    /**
     * Owns the progress snackbar, so only this instance can dismiss the one it showed.
     */
    private final ProgressSnackBarHelper progressSnackBarHelper;

    public StorageOptionHelper(Context base) {
        super(base);
        progressSnackBarHelper = new ProgressSnackBarHelper(base);
    }

    public void showContentTransferDialog(int messageId, View anchorView) {
        new MaterialDialog.MaterialDialogBuilder(getBaseContext())
                .withTitle(getString(R.string.transfer_dialog_title))
                .withMessage(getString(messageId))
                .setPositiveButton(R.string.move, () -> {
                    WorkerFragment.getWorkerFragment().transferAppFiles();
                    showTransferInProgressMessage(anchorView);
                })
                .setNegativeButton(R.string.cancel)
                .build().showDialog();
    }

    public void showTransferInProgressMessage(View anchorView) {
        progressSnackBarHelper.showProgressSnackOnViewWithMessage(anchorView, getString(R.string.transfer_in_progress));
    }

    public void handleContentTransferCompletion(View anchorView) {
        // The check skips the dismiss when no progress snackbar is up, for example when the
        // transfer ends before the progress message is shown.
        if (progressSnackBarHelper.isSnackBarShown()) {
            progressSnackBarHelper.dismissProgressSnackBar();
        }
        showTransferCompleteMessage(anchorView);
    }

    private void showTransferCompleteMessage(View anchorView) {
        Snackbar snackbar = Snackbar.make(anchorView, getString(R.string.transer_complete), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        // OK only dismisses the snackbar; with no tap it closes after LENGTH_LONG.
        snackbar.setAction(R.string.ok, (v) -> snackbar.dismiss());
        snackbar.show();
    }
}
