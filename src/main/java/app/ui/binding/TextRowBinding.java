package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import res.IdResources;
import res.LayoutResources;
import s0.a_2;
import s0.b_2;

/**
 * LinearLayout row wrapping one required message TextView.
 */
public final class TextRowBinding implements a_2 {
    private final LinearLayout root;

    @NonNull
    public final TextView message;

    private TextRowBinding(@NonNull LinearLayout root, @NonNull TextView message) {
        this.root = root;
        this.message = message;
    }

    @NonNull
    public static TextRowBinding bind(@NonNull View rootView) {
        int idResId = IdResources.message;
        TextView message = (TextView) b_2.a(rootView, idResId);
        // A missing message view throws before the root is cast.
        if (message == null) {
            String missingId = rootView.getResources().getResourceName(idResId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Throws ClassCastException if the root is not a LinearLayout.
        return new TextRowBinding((LinearLayout) rootView, message);
    }

    @NonNull
    public static TextRowBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Attach false makes the returned view the row, which bind needs. It is added to parent
        // afterwards when asked.
        View view = inflater.inflate(LayoutResources.textRow, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public LinearLayout a() {
        return root;
    }
}
