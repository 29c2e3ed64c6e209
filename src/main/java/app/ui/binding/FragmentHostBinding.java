/*
 * Binds the activity_webview layout: a CoordinatorLayout root with a required toolbar and fragment
 * container. inflate inflates the view without attaching it, adds it to parent only when asked,
 * then calls bind. bind returns the binding or throws a NullPointerException naming the first
 * missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentHostBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    private FragmentHostBinding(
            @NonNull CoordinatorLayout root,
            @NonNull Toolbar toolbar,
            @NonNull FragmentContainerView fragmentContainer
    ) {
        this.root = root;
        this.toolbar = toolbar;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public static FragmentHostBinding bind(@NonNull View rootView) {
        // Lookup order is toolbar, then fragmentContainer. id holds whichever was searched last,
        // so if both are missing the message names the toolbar.
        int id;
        id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.fragmentContainer;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer != null) {
                return new FragmentHostBinding(
                        (CoordinatorLayout) rootView,
                        toolbar,
                        fragmentContainer
                );
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and false: the view is inflated detached, with no parent to supply layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHostBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // false keeps LayoutInflater from attaching the view itself, while a non-null parent still
        // supplies layout parameters; attachment is done just below.
        View view = inflater.inflate(R.layout.activity_webview, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
