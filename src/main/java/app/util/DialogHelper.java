/*
 * Shows dialogs for numeric input, sync mode choice, yes/no questions and single-button
 * confirmations. Each is built with MaterialDialog.Builder and shown right away. Callers reach
 * most builders through the static instance, but buildDialogWithDefaults and buildConfirmDialog
 * are static. Empty handlers replace missing callbacks, so the builder always gets a non-null
 * listener.
 */
package app.util;

import android.content.Context;
import android.text.InputType;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bratenix.android.R;

/**
 * Builds MaterialDialog dialogs. Every builder returns null instead of a dialog when no context is available.
 */
public final class DialogHelper {

    public static final DialogHelper instance;
    /**
     * Shows a numeric-only text field prefilled with prefill and titled from a string resource,
     * with contentRes as the body text; inputCallback receives the entered text.
     */
    public final MaterialDialog buildInputDialog(Context context, int contentRes, final String prefill, final MaterialDialog.InputCallback inputCallback) {
        Intrinsics.checkNotNullParameter(prefill, "prefill");
        Intrinsics.checkNotNullParameter(inputCallback, "inputCallback");
        MaterialDialog dialog;
        if(context != null) {
            dialog = (new MaterialDialog.Builder(context)).title(context.getString(R.string.input_dialog_title)).content(contentRes).inputType(InputType.TYPE_CLASS_NUMBER).input(null, prefill, inputCallback).positiveText(R.string.ok).negativeText(R.string.cancel).show();
        } else {
            dialog = null;
        }

        return dialog;
    }

    /**
     * Offers the sync_modes string array as single-choice items with selectedIndex preselected;
     * listCallback receives the chosen index and text.
     */
    public final MaterialDialog buildListDialog(Context context, int selectedIndex, final MaterialDialog.ListCallbackSingleChoice listCallback) {
        Intrinsics.checkNotNullParameter(listCallback, "listCallback");
        MaterialDialog dialog;
        if(context != null) {
            dialog = (new MaterialDialog.Builder(context)).title(R.string.sync_mode).items(R.array.sync_modes).itemsCallbackSingleChoice(selectedIndex, listCallback).positiveText(R.string.ok).negativeText(R.string.cancel).show();
        } else {
            dialog = null;
        }

        return dialog;
    }

    /**
     * Content, yesText and noText must be non-null. Title, both callbacks and neutralText may be
     * null.
     */
    public final MaterialDialog buildDialog(Context context, String title, String content, String yesText, MaterialDialog.SingleButtonCallback positiveCallback, String noText, MaterialDialog.SingleButtonCallback negativeCallback, int positiveColor, String neutralText) {
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(yesText, "yesText");
        Intrinsics.checkNotNullParameter(noText, "noText");
        final MaterialDialog.SingleButtonCallback onPositive;
        final MaterialDialog.SingleButtonCallback onNegative;
        MaterialDialog dialog;
        if(context != null) {
            final Context ctx = context;
            // A null title becomes an empty string, and the negative button color always comes
            // from the dialog_content color resource.
            MaterialDialog.Builder builder = (new MaterialDialog.Builder(ctx)).title(title != null? title:"").content(content).positiveText(yesText).negativeColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.dialog_content));
            if(positiveCallback == null) {
                // With no positive callback given, pressing yes runs only this empty handler.
                onPositive = (ignoredDialog, ignoredAction) -> {
                    Intrinsics.checkNotNullParameter(ignoredDialog, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(ignoredAction, "<anonymous parameter 1>");
                };
            } else {
                onPositive = positiveCallback;
            }

            builder = builder.onPositive(onPositive).negativeText(noText);
            if(negativeCallback == null) {
                // The no button gets the same kind of empty handler when negativeCallback is null.
                onNegative = (ignoredDialog, ignoredAction) -> {
                    Intrinsics.checkNotNullParameter(ignoredDialog, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(ignoredAction, "<anonymous parameter 1>");
                };
            } else {
                onNegative = negativeCallback;
            }

            builder = builder.onNegative(onNegative);
            // -1 keeps the builder's own positive color. Any other value is resolved as a color
            // resource through the context.
            if(positiveColor != -1) {
                builder.positiveColor(androidx.core.content.ContextCompat.getColor(ctx, positiveColor));
            }

            if(neutralText != null) {
                // Adds only a neutral button label; no neutral callback is set here.
                builder.neutralText(neutralText);
            }

            // show() builds and displays the dialog, so the caller gets a dialog that is already
            // visible.
            dialog = builder.show();
        } else {
            dialog = null;
        }

        return dialog;
    }

    // Applies the default positiveColor (bit 0x80) and neutralText (bit 0x100) selected by the mask.
    public static MaterialDialog buildDialogWithDefaults(DialogHelper helper, Context context, String title, String content, String yesText, MaterialDialog.SingleButtonCallback positiveCallback, String noText, MaterialDialog.SingleButtonCallback negativeCallback, int positiveColor, String neutralText, int mask, Object marker) {
        // Bit 128 (0x80) resets positiveColor to -1 and bit 256 (0x100) clears neutralText. All
        // other arguments pass through unchanged.
        if((mask & 128) != 0) {
            positiveColor = -1;
        }

        if((mask & 256) != 0) {
            neutralText = null;
        }

        // Example: with mask 0x180, positiveColor 5 and neutralText "Later", buildDialog receives
        // -1 and null, so the builder keeps its own positive color and shows no neutral button.
        return helper.buildDialog(context, title, content, yesText, positiveCallback, noText, negativeCallback, positiveColor, neutralText);
    }

    /**
     * Takes a weak reference, so the context can be garbage-collected; if it already has been,
     * get() returns null and no dialog is shown.
     */
    public static final MaterialDialog buildConfirmDialog(WeakReference<Context> context, String title, String content, MaterialDialog.SingleButtonCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");
        final Context ctx = context.get();
        MaterialDialog dialog;
        if(ctx != null) {
            MaterialDialog.Builder builder = (new MaterialDialog.Builder(ctx)).title(title).content(content);
            if(callback == null) {
                callback = (ignoredDialog, ignoredAction) -> {
                    Intrinsics.checkNotNullParameter(ignoredDialog, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(ignoredAction, "<anonymous parameter 1>");
                };
            }

            // The only button is a neutral OK, and the callback, or an empty handler, runs when it
            // is pressed.
            dialog = builder.neutralText(ctx.getString(R.string.ok)).onNeutral(callback).show();
        } else {
            dialog = null;
        }

        return dialog;
    }

    /**
     * The private constructor leaves instance as the only DialogHelper.
     */
    private DialogHelper() {
    }

    static {
        instance = new DialogHelper();
    }
}
