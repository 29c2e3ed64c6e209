/*
 * Binds the row_quota_header layout: a LinearLayout root with one required TextView, message. bind
 * throws a NullPointerException naming message if that view is absent. inflate inflates the view
 * detached, optionally adds it to parent, then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextRowBinding implements ViewBinding {
    private final LinearLayout root;

    @NonNull
    public final TextView message;

    private TextRowBinding(@NonNull LinearLayout root, @NonNull TextView message) {
        this.root = root;
        this.message = message;
    }

    @NonNull
    public static TextRowBinding bind(@NonNull View rootView) {
        int id = R.id.message;
        // A view with this id that is not a TextView fails with ClassCastException at this
        // assignment instead of returning null.
        TextView message = ViewBindings.findChildViewById(rootView, id);
        if (message == null) {
            String missingId = rootView.getResources().getResourceName(id);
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
        View view = inflater.inflate(R.layout.row_quota_header, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // If bind throws, a view already added to parent stays attached.
        return bind(view);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
