package com.belrenex.xcjly.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialogs shown over a screen.
 */
public class DialogUtils {

    /**
     * Shows the recognition result with a button that closes it. dimAmount is how far the screen
     * behind darkens (0 to 1); onClose, may be null, also runs when the button is pressed.
     */
    public static AlertDialog showOcrDialog(Activity activity, CharSequence text, float dimAmount,
                                           DialogInterface.OnClickListener onClose) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("识别结果")
                .setMessage(text)
                .setPositiveButton("关闭", onClose)
                .create();
        dialog.show();
        dialog.getWindow().setDimAmount(dimAmount);
        return dialog;
    }
}
