/*
 * Builds two families of dialogs. The AlertDialog helpers return a created but unshown dialog. The
 * whole-screen helpers all start from createWholeScreenDialog, which sets one shared layout with
 * an image and a text. Each variant then adds a sub text or buttons, sets cancelability, and shows
 * the dialog before returning it, so the caller can dismiss it later.
 */
package com.jalvetix.smeclient.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ruixiatrip.sme.R;

/**
 * Ready-made dialogs. The choice and alert dialogs are returned for the caller to show; the
 * whole-screen dialogs (an image, a text and optional buttons) show themselves.
 */
public class DialogUtils {

    public static Dialog showSingleChoiceDialog(Context context, String title, String[] items,
                                                DialogInterface.OnClickListener listener, int checkedItem) {
        // Passes a null cancel listener, so cancelling this dialog reports nothing to the caller.
        return showSingleChoiceDialog(context, title, items, listener, null, checkedItem);
    }

    /** A choice closes the dialog after the listener has run. */
    public static Dialog showSingleChoiceDialog(Context context, String title, String[] items,
                                                final DialogInterface.OnClickListener listener,
                                                DialogInterface.OnCancelListener cancelListener, int checkedItem) {
        return new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check, so callers must pass one.
                        // Dismissing after it runs means the listener still sees an open dialog.
                        listener.onClick(dialog, which);
                        dialog.dismiss();
                    }
                }).setOnCancelListener(cancelListener).create();
    }

    public static Dialog showAlertDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        // Button labels come from the dialog_confirm and dialog_cancel string resources. A null
        // listener still closes the dialog on tap, as AlertDialog buttons dismiss by default.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.dialog_confirm, positive)
                .setNegativeButton(R.string.dialog_cancel, negative).create();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A waiting screen: the (animated) image runs until the caller dismisses it; back does not close it. */
    public static Dialog showWholeScreenAnimaDialog(Context context, int drawableRes, String text) {
        Dialog dialog = createWholeScreenDialog(context, drawableRes, text);
        // Not cancelable, so neither back nor a tap closes it. The caller must keep the returned
        // dialog and dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        // The image is looked up after show. The animation starts only when the drawable is an
        // AnimationDrawable; any other drawable just stays still.
        ImageView image = dialog.findViewById(R.id.whole_screen_image);
        if (image.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) image.getDrawable()).start();
        }
        return dialog;
    }

    /** A message screen; a tap or back closes it. */
    public static Dialog showWholeScreenDialog(Context context, int drawableRes, String text) {
        final Dialog dialog = createWholeScreenDialog(context, drawableRes, text);
        // The listener covers the whole layout, so a tap anywhere closes the dialog. Cancelability
        // stays at the Dialog default, so back closes it too.
        dialog.findViewById(R.id.whole_screen_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    public static Dialog showWholeScreenDialog_2Btn(Context context, int drawableRes, String text,
                                                    int leftTextRes, int rightTextRes,
                                                    View.OnClickListener left, View.OnClickListener right) {
        Dialog dialog = createWholeScreenDialog(context, drawableRes, text);
        // With back disabled, one of the two buttons is the only way to close this dialog.
        dialog.setCancelable(false);
        setButton(dialog, R.id.whole_screen_left_button, leftTextRes, left);
        setButton(dialog, R.id.whole_screen_right_button, rightTextRes, right);
        dialog.show();
        return dialog;
    }

    /** Why the booking needs approval, who approves it, and one button to go on. */
    public static Dialog showWholeScreenDialog_approval(Context context, int drawableRes, String reason,
                                                        String approverText, int buttonTextRes,
                                                        View.OnClickListener listener) {
        Dialog dialog = createWholeScreenDialog(context, drawableRes, reason);
        // This is the only variant that fills and shows the sub text; the reason goes in the main
        // text.
        TextView approver = dialog.findViewById(R.id.whole_screen_sub_text);
        approver.setText(approverText);
        approver.setVisibility(View.VISIBLE);
        // Only the right button is set. Cancelability is left at the default, so back also closes
        // this dialog.
        setButton(dialog, R.id.whole_screen_right_button, buttonTextRes, listener);
        dialog.show();
        return dialog;
    }

    private static Dialog createWholeScreenDialog(Context context, int drawableRes, String text) {
        // A fullscreen light theme without a title bar lets the shared layout cover the whole
        // screen.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_whole_screen);
        ((ImageView) dialog.findViewById(R.id.whole_screen_image)).setImageResource(drawableRes);
        ((TextView) dialog.findViewById(R.id.whole_screen_text)).setText(text);
        return dialog;
    }

    /** The button closes the dialog, then runs the listener. */
    private static void setButton(final Dialog dialog, int id, int textRes, final View.OnClickListener listener) {
        Button button = dialog.findViewById(id);
        button.setText(textRes);
        // Each button is made visible only when a helper sets it up, so a button that is not set
        // keeps the layout's own visibility.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog does so after this one is gone.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }
}
