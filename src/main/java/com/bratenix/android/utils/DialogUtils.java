/*
 * Builds and shows a MaterialDialog in a single call. The dialog has either one neutral OK button,
 * or a positive and a negative button with caller-supplied texts. Each button runs the callback
 * passed in for it.
 */
package com.bratenix.android.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bratenix.android.R;

public class DialogUtils {
    /**
     * The button text is fixed to "OK" rather than read from resources.
     */
    public static void showSimpleOkButtonDialog(Context context, String title, String message, MaterialDialog.SingleButtonCallback onOkButtonListener) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .neutralText("OK")
                .onNeutral(onOkButtonListener)
                .show();
    }

    /**
     * btnBackgroundColor is a colour resource id, not a colour value. It is resolved with getColor
     * and applied to the positive button's text. The negative button always uses the black
     * resource colour.
     */
    public static void showYesNoDialog(Context context, String title, String message,
                                       String okText, MaterialDialog.SingleButtonCallback onOkButtonListener,
                                       String noText, MaterialDialog.SingleButtonCallback onNoButtonListener,
                                       int btnBackgroundColor){
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(okText)
                .negativeColor(context.getResources().getColor(R.color.black))
                .positiveColor(context.getResources().getColor(btnBackgroundColor))
                .onPositive(onOkButtonListener)
                .negativeText(noText)
                .onNegative(onNoButtonListener)
                .show();
    }
}
