package app.util;

import android.content.Context;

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
     * Prefill and inputCallback must be non-null, and context may be null.
     */
    public final MaterialDialog buildInputDialog(Context context, int icon, final String prefill, final MaterialDialog.InputCallback inputCallback) {
        Intrinsics.checkNotNullParameter(prefill, "prefill");
        Intrinsics.checkNotNullParameter(inputCallback, "inputCallback");
        MaterialDialog dialog;
        if(context != null) {
            Context ctx = context;
            dialog = (new MaterialDialog.Builder(ctx)).title(ctx.getString(R.string.input_dialog_title)).content(icon).inputType(2).input((CharSequence)null, (CharSequence)prefill, inputCallback).positiveText(R.string.ok).negativeText(R.string.cancel).show();
        } else {
            dialog = null;
        }

        return dialog;
    }

    public final MaterialDialog buildListDialog(Context context, int items, final MaterialDialog.ListCallbackSingleChoice listCallback) {
        Intrinsics.checkNotNullParameter(listCallback, "listCallback");
        MaterialDialog dialog;
        if(context != null) {
            Context ctx = context;
            dialog = (new MaterialDialog.Builder(ctx)).title(R.string.sync_mode).items(R.array.sync_modes).itemsCallbackSingleChoice(items, listCallback).positiveText(R.string.ok).negativeText(R.string.cancel).show();
        } else {
            dialog = null;
        }

        return dialog;
    }

    /**
     * Content, yesText and noText must be non-null. Title, both callbacks and customMessage may be
     * null.
     */
    public final MaterialDialog buildDialog(Context context, String title, String content, String yesText, MaterialDialog.SingleButtonCallback positiveCallback, String noText, MaterialDialog.SingleButtonCallback negativeCallback, int titleColor, String customMessage) {
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(yesText, "yesText");
        Intrinsics.checkNotNullParameter(noText, "noText");
        final MaterialDialog.SingleButtonCallback cb1;
        final MaterialDialog.SingleButtonCallback cb2;
        MaterialDialog dialog;
        if(context != null) {
            final Context ctx = context;
            // A null title is shown as an empty string.
            MaterialDialog.Builder builder = (new MaterialDialog.Builder(ctx)).title(title != null? title:"").content(content).positiveText(yesText).negativeColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.dialog_content));
            // Missing callbacks are replaced with no-op lambdas, so both buttons always get a
            // handler.
            if(positiveCallback == null) {
                cb1 = (ignoredDialog, ignoredAction) -> {
                    Intrinsics.checkNotNullParameter(ignoredDialog, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(ignoredAction, "<anonymous parameter 1>");
                };
            } else {
                cb1 = positiveCallback;
            }

            builder = builder.onPositive(cb1).negativeText(noText);
            if(negativeCallback == null) {
                cb2 = (ignoredDialog, ignoredAction) -> {
                    Intrinsics.checkNotNullParameter(ignoredDialog, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(ignoredAction, "<anonymous parameter 1>");
                };
            } else {
                cb2 = negativeCallback;
            }

            builder = builder.onNegative(cb2);
            // -1 keeps the builder's own title color. Any other value is resolved as a color
            // resource through the context.
            if(titleColor != -1) {
                builder.positiveColor(androidx.core.content.ContextCompat.getColor(ctx, titleColor));
            }

            if(customMessage != null) {
                builder.neutralText((CharSequence)customMessage);
            }

            dialog = builder.show();
        } else {
            dialog = null;
        }

        return dialog;
    }

    // Applies the default titleColor (bit 0x80) and customMessage (bit 0x100) selected by the mask.
    public static MaterialDialog buildDialogWithDefaults(DialogHelper helper, Context context, String title, String content, String yesText, MaterialDialog.SingleButtonCallback positiveCallback, String noText, MaterialDialog.SingleButtonCallback negativeCallback, int titleColor, String customMessage, int mask, Object marker) {
        // Bit 128 (0x80) resets titleColor to -1 and bit 256 (0x100) clears customMessage. All
        // other arguments pass through unchanged.
        if((mask & 128) != 0) {
            titleColor = -1;
        }

        if((mask & 256) != 0) {
            customMessage = (String)null;
        }

        return helper.buildDialog(context, title, content, yesText, positiveCallback, noText, negativeCallback, titleColor, customMessage);
    }

    /**
     * Takes a weak reference so the caller does not keep the context alive. Returns null once it
     * has been collected.
     */
    public static final MaterialDialog buildConfirmDialog(WeakReference<Context> context, String title, String content, MaterialDialog.SingleButtonCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");
        final Context ctx = (Context)context.get();
        MaterialDialog dialog;
        if(ctx != null) {
            MaterialDialog.Builder builder = (new MaterialDialog.Builder(ctx)).title((CharSequence)title).content((CharSequence)content);
            // A null callback becomes a no-op.
            if(callback == null) {
                callback = (ignoredDialog, ignoredAction) -> {
                    Intrinsics.checkNotNullParameter(ignoredDialog, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(ignoredAction, "<anonymous parameter 1>");
                };
            }

            dialog = builder.neutralText(ctx.getString(R.string.ok)).onNeutral(callback).show();
        } else {
            dialog = null;
        }

        return dialog;
    }

    private DialogHelper() {
    }

    static {
        DialogHelper helper = new DialogHelper();
        instance = helper;
    }
}
