/*
 * Wraps the row_text layout, whose root is a single TextView. bind has no children to look up, so
 * it only null-checks and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Objects;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;

public final class TextViewBinding implements ViewBinding {
    private final TextView root;

    private TextViewBinding(@NonNull TextView root) {
        this.root = root;
    }

    @NonNull
    public static TextViewBinding bind(@NonNull View rootView) {
        // Null input throws a NullPointerException with message rootView; a root that is not a
        // TextView fails at the cast below.
        Objects.requireNonNull(rootView, "rootView");
        return new TextViewBinding((TextView) rootView);
    }

    @NonNull
    public static TextViewBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached, then added to parent only when attachToParent is true.
        View view = inflater.inflate(R.layout.row_text, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return root;
    }
}
