package app.util;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

import res.Colors;
import res.StringArrays;
import res.Strings;
import v0.f_2;

/**
 * Builds f_2 dialogs. Every builder returns null instead of a dialog when no context is available.
 */
public final class DialogHelper {

    public static final DialogHelper instance;
    /**
     * Prefill and inputCallback must be non-null, and context may be null.
     */
    public final f_2 buildInputDialog(Context context, int icon, final String prefill, final f_2.g_2 inputCallback) {
        Intrinsics.checkNotNullParameter(prefill, "prefill");
        Intrinsics.checkNotNullParameter(inputCallback, "inputCallback");
        f_2 dialog;
        if(context != null) {
            Context ctx = context;
            dialog = (new f_2.e_2(ctx)).L(ctx.getString(Strings.inputDialogTitle)).f(icon).n(2).l((CharSequence)null, (CharSequence)prefill, inputCallback).F(Strings.dialogPositiveText).u(Strings.dialogNegativeText).J();
        } else {
            dialog = null;
        }

        return dialog;
    }

    public final f_2 buildListDialog(Context context, int items, final f_2.j_2 listCallback) {
        Intrinsics.checkNotNullParameter(listCallback, "listCallback");
        f_2 dialog;
        if(context != null) {
            Context ctx = context;
            dialog = (new f_2.e_2(ctx)).K(Strings.listDialogTitle).o(StringArrays.listDialogItems).q(items, listCallback).F(Strings.dialogPositiveText).u(Strings.dialogNegativeText).J();
        } else {
            dialog = null;
        }

        return dialog;
    }

    /**
     * Content, yesText and noText must be non-null. Title, both callbacks and customMessage may be
     * null.
     */
    public final f_2 buildDialog(Context context, String title, String content, String yesText, f_2.m_2 positiveCallback, String noText, f_2.m_2 negativeCallback, int titleColor, String customMessage) {
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(yesText, "yesText");
        Intrinsics.checkNotNullParameter(noText, "noText");
        final f_2.m_2 cb1;
        final f_2.m_2 cb2;
        f_2 dialog;
        if(context != null) {
            final Context ctx = context;
            // A null title is shown as an empty string.
            f_2.e_2 builder = (new f_2.e_2(ctx)).L(title != null? title:"").g(content).G(yesText).r(androidx.core.content.a_2.c(ctx, Colors.dialogContent));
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

            builder = builder.B(cb1).v(noText);
            if(negativeCallback == null) {
                cb2 = (ignoredDialog, ignoredAction) -> {
                    Intrinsics.checkNotNullParameter(ignoredDialog, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(ignoredAction, "<anonymous parameter 1>");
                };
            } else {
                cb2 = negativeCallback;
            }

            builder = builder.z(cb2);
            // -1 keeps the builder's own title color. Any other value is resolved as a color
            // resource through the context.
            if(titleColor != -1) {
                builder.C(androidx.core.content.a_2.c(ctx, titleColor));
            }

            if(customMessage != null) {
                builder.y((CharSequence)customMessage);
            }

            dialog = builder.J();
        } else {
            dialog = null;
        }

        return dialog;
    }

    // Applies the default titleColor (bit 0x80) and customMessage (bit 0x100) selected by the mask.
    public static f_2 buildDialogWithDefaults(DialogHelper helper, Context context, String title, String content, String yesText, f_2.m_2 positiveCallback, String noText, f_2.m_2 negativeCallback, int titleColor, String customMessage, int mask, Object marker) {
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
    public static final f_2 buildConfirmDialog(WeakReference<Context> context, String title, String content, f_2.m_2 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");
        final Context ctx = (Context)context.get();
        f_2 dialog;
        if(ctx != null) {
            f_2.e_2 builder = (new f_2.e_2(ctx)).L((CharSequence)title).g((CharSequence)content);
            // A null callback becomes a no-op.
            if(callback == null) {
                callback = (ignoredDialog, ignoredAction) -> {
                    Intrinsics.checkNotNullParameter(ignoredDialog, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(ignoredAction, "<anonymous parameter 1>");
                };
            }

            dialog = builder.y(ctx.getString(Strings.confirmDialogText)).A(callback).J();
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
