package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.Objects;

import res.LayoutResources;
import s0.a_2;

/**
 * Binding for a bare FrameLayout, with no child lookups.
 */
public final class FrameLayoutBinding implements a_2 {
    private final FrameLayout root;

    private FrameLayoutBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @NonNull
    public static FrameLayoutBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // requireNonNull gives a named message for null. Any root that is not a FrameLayout throws
        // ClassCastException.
        return new FrameLayoutBinding((FrameLayout) rootView);
    }

    @NonNull
    public static FrameLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Attach false keeps bind working on the new view rather than parent.
        View view = inflater.inflate(LayoutResources.frameLayout, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public FrameLayout a() {
        return root;
    }
}
