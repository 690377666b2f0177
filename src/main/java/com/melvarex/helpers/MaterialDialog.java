package com.melvarex.helpers;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * A Material alert dialog with a title, a message, and a confirming and a dismissing button.
 */
public class MaterialDialog {

    private final AlertDialog alertDialog;

    /**
     * Only the builder makes one.
     */
    private MaterialDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public void showDialog() {
        alertDialog.show();
    }

    public static class MaterialDialogBuilder {

        private final MaterialAlertDialogBuilder builder;

        public MaterialDialogBuilder(Context context) {
            builder = new MaterialAlertDialogBuilder(context);
        }

        public MaterialDialogBuilder withTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public MaterialDialogBuilder withMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        /**
         * The button that runs the action, then closes the dialog.
         */
        public MaterialDialogBuilder setPositiveButton(int textId, Runnable action) {
            // The action runs on click, and the dialog then closes on its own.
            builder.setPositiveButton(textId, (dialog, which) -> action.run());
            return this;
        }

        /**
         * The button that only closes the dialog.
         */
        public MaterialDialogBuilder setNegativeButton(int textId) {
            // A null listener still closes the dialog when the button is clicked.
            builder.setNegativeButton(textId, null);
            return this;
        }

        public MaterialDialog build() {
            // Each call creates a new AlertDialog from the settings given so far.
            return new MaterialDialog(builder.create());
        }
    }
}
