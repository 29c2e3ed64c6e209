/*
 * Wraps the fragment_webview_start layout, whose FrameLayout root has no bound children. bind
 * therefore only checks that rootView is non-null and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.Objects;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;

public final class FrameLayoutBinding implements ViewBinding {
    private final FrameLayout root;

    private FrameLayoutBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @NonNull
    public static FrameLayoutBinding bind(@NonNull View rootView) {
        // Fails fast with a NullPointerException whose message is rootView; a root that is not a
        // FrameLayout throws ClassCastException at the cast.
        Objects.requireNonNull(rootView, "rootView");
        return new FrameLayoutBinding((FrameLayout) rootView);
    }

    @NonNull
    public static FrameLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached, then added to parent only when attachToParent is true.
        View view = inflater.inflate(R.layout.fragment_webview_start, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
