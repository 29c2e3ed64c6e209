/*
 * Binds a DrawerLayout root that must hold a start guideline, a content child, a header, two
 * MenuButtonView buttons and a NavigationView. The content child is passed to
 * DrawerContentBinding.bind, so its four required views are checked in the middle of this chain,
 * after startGuide and before header. ConstraintLayoutBinding reaches this class through its
 * drawerMenu child. Any missing view ends in a NullPointerException that carries that view's
 * resource name.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bratenix.ui.view.MenuButtonView;
import com.google.android.material.navigation.NavigationView;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DrawerMenuBinding implements ViewBinding {
    /**
     * Same object as drawerLayout; both come from the single cast of rootView.
     */
    @NonNull
    private final DrawerLayout root;

    @NonNull
    public final Guideline startGuide;

    /**
     * Nested binding, built during bind from the child with id content.
     */
    @NonNull
    public final DrawerContentBinding content;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final ConstraintLayout header;

    @NonNull
    public final MenuButtonView homeButton;

    @NonNull
    public final MenuButtonView settingsButton;

    @NonNull
    public final NavigationView navigationView;

    private DrawerMenuBinding(
            @NonNull DrawerLayout root,
            @NonNull Guideline startGuide,
            @NonNull DrawerContentBinding content,
            @NonNull DrawerLayout drawerLayout,
            @NonNull ConstraintLayout header,
            @NonNull MenuButtonView homeButton,
            @NonNull MenuButtonView settingsButton,
            @NonNull NavigationView navigationView
    ) {
        this.root = root;
        this.startGuide = startGuide;
        this.content = content;
        this.drawerLayout = drawerLayout;
        this.header = header;
        this.homeButton = homeButton;
        this.settingsButton = settingsButton;
        this.navigationView = navigationView;
    }

    @NonNull
    public static DrawerMenuBinding bind(@NonNull View rootView) {
        // id is updated before every lookup, so when a check fails the exception names the view
        // that was missing.
        int id;
        id = R.id.startGuide;
        Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
        if (startGuide != null) {
            id = R.id.content;
            View contentChild = ViewBindings.findChildViewById(rootView, id);
            if (contentChild != null) {
                // This call throws its own NullPointerException if one of the content views is
                // absent. In that case header, homeButton and the later ids are never looked up.
                DrawerContentBinding content = DrawerContentBinding.bind(contentChild);
                // The cast happens here, after the content checks. A root that is not a
                // DrawerLayout raises ClassCastException before header is searched.
                DrawerLayout drawerLayout = (DrawerLayout) rootView;
                id = R.id.header;
                ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
                if (header != null) {
                    id = R.id.homeButton;
                    MenuButtonView homeButton = ViewBindings.findChildViewById(rootView, id);
                    if (homeButton != null) {
                        id = R.id.settingsButton;
                        MenuButtonView settingsButton = ViewBindings.findChildViewById(rootView, id);
                        if (settingsButton != null) {
                            id = R.id.navigationView;
                            NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
                            if (navigationView != null) {
                                // drawerLayout is passed twice, once as root and once for the
                                // public drawerLayout field.
                                return new DrawerMenuBinding(
                                        drawerLayout,
                                        startGuide,
                                        content,
                                        drawerLayout,
                                        header,
                                        homeButton,
                                        settingsButton,
                                        navigationView
                                );
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName maps that id to a name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public DrawerLayout getRoot() {
        return root;
    }
}
