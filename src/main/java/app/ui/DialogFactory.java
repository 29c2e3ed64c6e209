package app.ui;

import android.content.Context;

import androidx.core.content.a_2;

import app.res.ColorRes;
import app.res.StringRes;

import kotlin.jvm.internal.Intrinsics;

import v0.b_2;
import v0.f_2;

public final class DialogFactory {
    public static final DialogFactory INSTANCE;

    private DialogFactory() {
    }

    /**
     * Returns null when context is null. title and content must not be null, and a null callback
     * becomes a no-op.
     */
    public static final f_2 createAlertDialog(final Context context,
                                              final String title,
                                              final String content,
                                              f_2.m_2 callback) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");

        return context != null
                ? new f_2.e_2(context)
                .L(title)
                .g(content)
                .y(context.getString(StringRes.positive))
                .A(callback != null ? callback : (dialog, action) -> DialogFactory.ignoreCallback(context, dialog, action))
                .J()
                : null;
    }

    /**
     * Default positive action for createAlertDialog: it only checks its arguments and does nothing
     * else.
     */
    private static final void ignoreCallback(final Context context, final f_2 dialog, final b_2 action) {
        Intrinsics.checkNotNullParameter(context, "$this_run");
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(action, "<anonymous parameter 1>");
    }

    // Applies the default values selected by the bit mask.
    public static f_2 createConfirmDialogWithDefaults(DialogFactory dialogFactory, Context context, String title, String content, String yesText, f_2.m_2 yesCallback, String noText, f_2.m_2 noCallback, int color, String buttonText, int defaultsMask, Object marker) {
        // Bit 128 resets color to the -1 sentinel, so createConfirmDialog keeps its default
        // positive color.
        if ((defaultsMask & 128) != 0) {
            color = -1;
        }

        // Bit 256 drops buttonText, so createConfirmDialog sets no extra button text. Other bits
        // have no effect here.
        if ((defaultsMask & 256) != 0) {
            buttonText = null;
        }

        return dialogFactory.createConfirmDialog(context, title, content, yesText, yesCallback, noText, noCallback, color, buttonText);
    }

    private static final void ignorePositive(final Context context, final f_2 dialog, final b_2 action) {
        Intrinsics.checkNotNullParameter(context, "$this_run");
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(action, "<anonymous parameter 1>");
    }

    private static final void ignoreNegative(final Context context, final f_2 dialog, final b_2 action) {
        Intrinsics.checkNotNullParameter(context, "$this_run");
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(action, "<anonymous parameter 1>");
    }

    /**
     * Returns null when context is null. Title, content and button labels come from string
     * resources, not from the caller.
     */
    public final f_2 createInputDialog(final Context context,
                                       final f_2.g_2 inputCallback,
                                       final f_2.m_2 yesCallback) {
        Intrinsics.checkNotNullParameter(inputCallback, "inputCallback");
        Intrinsics.checkNotNullParameter(yesCallback, "yesCallback");

        return context != null ? new f_2.e_2(context)
                .L(context.getString(StringRes.title))
                .g(context.getString(StringRes.content))
                .n(129)
                .j(StringRes.inputHint, 0, inputCallback)
                .a()
                .G(context.getString(StringRes.positive))
                .B(yesCallback)
                .v(context.getString(StringRes.negative))
                .J() : null;
    }

    /**
     * Returns null when context is null. A null title becomes an empty string, null callbacks
     * become no-ops, color -1 keeps the default, and a null buttonText leaves that text unset.
     */
    public final f_2 createConfirmDialog(final Context context,
                                         final String title,
                                         final String content,
                                         final String yesText,
                                         final f_2.m_2 yesCallback,
                                         final String noText,
                                         final f_2.m_2 noCallback,
                                         final int color,
                                         final String buttonText) {
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(yesText, "yesText");
        Intrinsics.checkNotNullParameter(noText, "noText");

        f_2 dialog;
        if (context != null) {
            f_2.e_2 builder = new f_2.e_2(context)
                    .L(title == null ? "" : title)
                    .g(content)
                    .G(yesText)
                    .r(a_2.c(context, ColorRes.accent))
                    .B(yesCallback != null ? yesCallback : (dialog1, action) -> DialogFactory.ignorePositive(context, dialog1, action))
                    .v(noText).z(noCallback != null ? noCallback : (dialog1, action) -> DialogFactory.ignoreNegative(context, dialog1, action));
            // -1 is the "not set" sentinel, so -1 cannot be passed as a real color.
            if (color != -1) {
                // color is resolved through the same lookup as ColorRes.accent, so callers pass a
                // resource id, not a color value.
                builder.C(a_2.c(context, color));
            }
            if (buttonText != null) {
                builder.y(buttonText);
            }
            dialog = builder.J();
        } else {
            dialog = null;
        }
        return dialog;
    }

    static {
        // The single instance is created when the class loads.
        DialogFactory instance = new DialogFactory();
        INSTANCE = instance;
    }
}
