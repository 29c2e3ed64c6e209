/*
 * Binds the view_sync_button layout: a LinearLayout root holding a required ImageView with id icon
 * and a TextView with id label. inflate inflates the view without attaching it, adds it to parent
 * on request, then calls bind. bind checks icon before label and throws a NullPointerException
 * with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageTextRowBinding implements ViewBinding {
    private final LinearLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    private ImageTextRowBinding(
            @NonNull LinearLayout root,
            @NonNull ImageView icon,
            @NonNull TextView label
    ) {
        this.root = root;
        this.icon = icon;
        this.label = label;
    }

    @NonNull
    public static ImageTextRowBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label != null) {
                // Casting rootView throws ClassCastException if the layout root is not a
                // LinearLayout.
                return new ImageTextRowBinding((LinearLayout) rootView, icon, label);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageTextRowBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false defers attachment to the addView below, so parent must be non-null if
        // attachToParent is true.
        View view = inflater.inflate(R.layout.view_sync_button, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
