/*
 * Binds the activity_main layout, whose ConstraintLayout root must hold one child with id
 * drawerMenu. That child goes to DrawerMenuBinding.bind, which binds DrawerContentBinding in turn,
 * so one bind call here walks the whole drawer tree. Both inflate variants inflate the layout and
 * pass it to bind, which either returns a complete binding or throws a NullPointerException naming
 * the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConstraintLayoutBinding implements ViewBinding {
    private final ConstraintLayout root;

    /**
     * Nested binding for the drawerMenu child; its own bind can throw before this constructor ever
     * runs.
     */
    @NonNull
    public final DrawerMenuBinding drawerMenu;

    private ConstraintLayoutBinding(
            @NonNull ConstraintLayout root,
            @NonNull DrawerMenuBinding drawerMenu
    ) {
        this.root = root;
        this.drawerMenu = drawerMenu;
    }

    @NonNull
    public static ConstraintLayoutBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.drawerMenu;
        View drawerMenuChild = ViewBindings.findChildViewById(rootView, id);
        if (drawerMenuChild == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        DrawerMenuBinding drawerMenu = DrawerMenuBinding.bind(drawerMenuChild);
        return new ConstraintLayoutBinding((ConstraintLayout) rootView, drawerMenu);
    }

    @NonNull
    public static ConstraintLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstraintLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false leaves attachment to the addView below, so parent must be non-null when
        // attachToParent is true.
        View view = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
