/*
 * Binds a view tree whose root is a CoordinatorLayout and which must contain four children: a
 * fragment container, a menu button, an image stored as logo and a toolbar. There is no inflate
 * method; DrawerMenuBinding calls bind on its child with id content. The lookups are nested in a
 * fixed order, so a failure leaves id set to the first missing view, and the thrown
 * NullPointerException names that view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DrawerContentBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final FragmentContainerView contentContainer;

    @NonNull
    public final ImageButton menuButton;

    /**
     * Filled from the view with id R.id.icon, not from an id called logo.
     */
    @NonNull
    public final ImageView logo;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    private DrawerContentBinding(
            @NonNull CoordinatorLayout root,
            @NonNull FragmentContainerView contentContainer,
            @NonNull ImageButton menuButton,
            @NonNull ImageView logo,
            @NonNull androidx.appcompat.widget.Toolbar toolbar
    ) {
        this.root = root;
        this.contentContainer = contentContainer;
        this.menuButton = menuButton;
        this.logo = logo;
        this.toolbar = toolbar;
    }

    @NonNull
    public static DrawerContentBinding bind(@NonNull View rootView) {
        // id is reassigned before each search, so when the chain falls through it holds the id
        // whose lookup returned null. For example, if only the toolbar is missing, id ends equal
        // to R.id.toolbar.
        int id;
        id = R.id.contentContainer;
        FragmentContainerView contentContainer = ViewBindings.findChildViewById(rootView, id);
        if (contentContainer != null) {
            id = R.id.menuButton;
            ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton != null) {
                id = R.id.icon;
                ImageView logo = ViewBindings.findChildViewById(rootView, id);
                if (logo != null) {
                    id = R.id.toolbar;
                    androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                    if (toolbar != null) {
                        // The root cast throws ClassCastException if rootView is not a
                        // CoordinatorLayout.
                        return new DrawerContentBinding(
                                (CoordinatorLayout) rootView,
                                contentContainer,
                                menuButton,
                                logo,
                                toolbar
                        );
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
