/*
 * Builds Material Dialogs and shows them at once, returning the shown dialog, or null when no
 * Context is given. Required text parameters are checked for null before anything is built. When a
 * caller gives no button callback, a lambda that only null-checks its arguments is attached
 * instead. The static createConfirmDialogWithDefaults takes the instance and a bit mask that
 * resets chosen arguments before delegating to createConfirmDialog.
 */
package app.ui;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bratenix.android.R;

import kotlin.jvm.internal.Intrinsics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DialogFactory {
    /**
     * The only instance, created in the static block; the constructor is private.
     */
    public static final DialogFactory INSTANCE;

    private DialogFactory() {
    }

    public static final MaterialDialog createAlertDialog(final Context context,
                                              final String title,
                                              final String content,
                                              MaterialDialog.SingleButtonCallback callback) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");

        // Shows one neutral button labelled with R.string.ok; the given callback, or the no-op,
        // runs when it is pressed.
        return context != null
                ? new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .neutralText(context.getString(R.string.ok))
                .onNeutral(callback != null ? callback : (dialog, action) -> DialogFactory.ignoreCallback(context, dialog, action))
                .show()
                : null;
    }

    /**
     * No-op callback that only checks the captured context and both arguments for null.
     */
    private static final void ignoreCallback(final Context context, final MaterialDialog dialog, final DialogAction action) {
        Intrinsics.checkNotNullParameter(context, "$this_run");
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(action, "<anonymous parameter 1>");
    }

    // Applies the default values selected by the bit mask.
    public static MaterialDialog createConfirmDialogWithDefaults(DialogFactory dialogFactory, Context context, String title, String content, String yesText, MaterialDialog.SingleButtonCallback yesCallback, String noText, MaterialDialog.SingleButtonCallback noCallback, int color, String buttonText, int defaultsMask, Object marker) {
        // Bit 128 resets the colour to -1, which createConfirmDialog reads as no positive colour;
        // bit 256 clears buttonText, which drops the neutral button. A mask of 384 sets both, so
        // the positive button keeps the library's default colour and the dialog has just two
        // buttons.
        if ((defaultsMask & 128) != 0) {
            color = -1;
        }

        if ((defaultsMask & 256) != 0) {
            buttonText = null;
        }

        return dialogFactory.createConfirmDialog(context, title, content, yesText, yesCallback, noText, noCallback, color, buttonText);
    }

    /**
     * The same no-op as ignoreCallback, attached to the positive button when yesCallback is null.
     */
    private static final void ignorePositive(final Context context, final MaterialDialog dialog, final DialogAction action) {
        Intrinsics.checkNotNullParameter(context, "$this_run");
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(action, "<anonymous parameter 1>");
    }

    /**
     * The same no-op, attached to the negative button when noCallback is null.
     */
    private static final void ignoreNegative(final Context context, final MaterialDialog dialog, final DialogAction action) {
        Intrinsics.checkNotNullParameter(context, "$this_run");
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(action, "<anonymous parameter 1>");
    }

    public final MaterialDialog createInputDialog(final Context context,
                                       final MaterialDialog.InputCallback inputCallback,
                                       final MaterialDialog.SingleButtonCallback yesCallback) {
        Intrinsics.checkNotNullParameter(inputCallback, "inputCallback");
        Intrinsics.checkNotNullParameter(yesCallback, "yesCallback");

        // The prompt is built from the kiosk password strings. alwaysCallInputCallback makes
        // inputCallback run on each text change rather than only on submit. yesCallback runs on
        // OK, and Cancel has no callback of its own.
        return context != null ? new MaterialDialog.Builder(context)
                .title(context.getString(R.string.kiosk_password_title))
                .content(context.getString(R.string.kiosk_password_content))
                .inputType(129)
                .input(R.string.kiosk_password_hint, 0, inputCallback)
                .alwaysCallInputCallback()
                .positiveText(context.getString(R.string.ok))
                .onPositive(yesCallback)
                .negativeText(context.getString(R.string.cancel))
                .show() : null;
    }

    /**
     * Shows a yes/no dialog with an optional neutral button; title may be null, but content,
     * yesText and noText may not.
     */
    public final MaterialDialog createConfirmDialog(final Context context,
                                         final String title,
                                         final String content,
                                         final String yesText,
                                         final MaterialDialog.SingleButtonCallback yesCallback,
                                         final String noText,
                                         final MaterialDialog.SingleButtonCallback noCallback,
                                         final int color,
                                         final String buttonText) {
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(yesText, "yesText");
        Intrinsics.checkNotNullParameter(noText, "noText");

        MaterialDialog dialog;
        if (context != null) {
            // A null title becomes an empty string. The negative text always takes R.color.accent,
            // while the positive colour stays the library default unless color is given.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .title(title == null ? "" : title)
                    .content(content)
                    .positiveText(yesText)
                    .negativeColor(ContextCompat.getColor(context, R.color.accent))
                    .onPositive(yesCallback != null ? yesCallback : (dialog1, action) -> DialogFactory.ignorePositive(context, dialog1, action))
                    .negativeText(noText).onNegative(noCallback != null ? noCallback : (dialog1, action) -> DialogFactory.ignoreNegative(context, dialog1, action));
            // Any value other than -1 is applied, so -1 cannot be passed as a real resource id.
            if (color != -1) {
                // color is resolved through the same lookup as R.color.accent, so callers pass a
                // resource id, not a color value.
                builder.positiveColor(ContextCompat.getColor(context, color));
            }
            // The neutral button gets text only and no callback, so pressing it runs none of the
            // given callbacks.
            if (buttonText != null) {
                builder.neutralText(buttonText);
            }
            dialog = builder.show();
        } else {
            dialog = null;
        }
        return dialog;
    }

    static {
        INSTANCE = new DialogFactory();
    }
}
