package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import java.util.Objects;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a layout whose root is a RelativeLayout, with no child views looked up.
 */
public final class RelativeLayoutBinding implements ViewBinding {
    private final RelativeLayout root;

    private RelativeLayoutBinding(@NonNull RelativeLayout root) {
        this.root = root;
    }

    @NonNull
    public static RelativeLayoutBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // Throws ClassCastException if the root is some other view type.
        return new RelativeLayoutBinding((RelativeLayout) rootView);
    }

    @NonNull
    public static RelativeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RelativeLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attach false returns the new view rather than parent, which bind needs.
        // Parent still supplies layout params. When attachToParent is true, parent must be
        // non-null.
        View view = inflater.inflate(R.layout.activity_launcher, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
