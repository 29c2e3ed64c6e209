/*
 * Wraps the popup_list layout, whose root is itself a ListView with no bound children; bind only
 * null-checks and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import java.util.Objects;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;

public final class ListViewBinding implements ViewBinding {
    private final ListView root;

    private ListViewBinding(@NonNull ListView root) {
        this.root = root;
    }

    @NonNull
    public static ListViewBinding bind(@NonNull View rootView) {
        // A null rootView throws a NullPointerException with message rootView.
        Objects.requireNonNull(rootView, "rootView");
        return new ListViewBinding((ListView) rootView);
    }

    @NonNull
    public static ListViewBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached. When attachToParent is true the view is added to parent, which must
        // then be non-null, before bind runs.
        View view = inflater.inflate(R.layout.popup_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public ListView getRoot() {
        return root;
    }
}
