/*
 * Builds and shows AlertDialogs: a one-button notice and a two-button notice with a cancel button
 * and an action button. Each builder shows the dialog before tinting its buttons, because
 * AlertDialog creates its buttons only when shown, and returns the shown dialog so callers can
 * keep or dismiss it.
 */
package com.evralio.evralio.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.evralio.evralio.R;

public class AlertDialogUtils {
    public static AlertDialog simpleNotice(Context context, String title, String description) {
        // Uses OK as the button label.
        return simpleNotice(context, title, description, "OK");
    }

    public static AlertDialog simpleNotice(Context context, String title, String description, String buttonText) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(description);
        // The single button is the neutral one, and it only dismisses the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
        setButtonColor(context, alertDialog);

        return alertDialog;
    }

    public static AlertDialog noticeWithAction(
            Context context,
            String title,
            String description,
            String actionLabel,
            DialogInterface.OnClickListener onClickListener
    ) {
        // Uses Got It as the cancel label with a listener that only dismisses; onClickListener
        // handles the action button.
        return noticeWithAction(context, title, description, "Got It", actionLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, onClickListener);
    }

    public static AlertDialog noticeWithAction(
            Context context,
            String title,
            String description,
            String cancelText,
            String actionLabel,
            DialogInterface.OnClickListener cancelClickListener,
            DialogInterface.OnClickListener actionClickListener
    ) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(description);
        // Cancel goes on the negative button and the action on the positive one, the two buttons
        // setButtonColor tints.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelText, cancelClickListener);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, actionLabel, actionClickListener);
        alertDialog.show();
        setButtonColor(context, alertDialog);

        return alertDialog;
    }

    /**
     * Must run after show, since getButton returns null before the dialog is created; tints the
     * positive and negative buttons with the primary color.
     */
    private static void setButtonColor(Context context, AlertDialog alertDialog) {
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null)
        );
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null)
        );
    }
}
