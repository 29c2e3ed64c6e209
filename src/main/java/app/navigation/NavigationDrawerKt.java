/*
 * Null-safe accessors that walk a layout binding to its drawer menu binding, and from there to the
 * drawer's content binding or its DrawerLayout. Each returns null when any link in that chain is
 * missing.
 */
package app.navigation;

import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.binding.ConstraintLayoutBinding;
import app.ui.binding.DrawerContentBinding;
import app.ui.binding.DrawerMenuBinding;

public final class NavigationDrawerKt {
	public static final DrawerMenuBinding getDrawerState(ConstraintLayoutBinding binding) {
		return binding != null
			? binding.drawerMenu
			: null;
	}

	/**
	 * Returns null if either the binding or its drawerMenu is null, so callers must check the
	 * result.
	 */
	public static final DrawerContentBinding getDrawerContent(ConstraintLayoutBinding binding) {
		if (binding != null) {
			DrawerMenuBinding drawerMenu = binding.drawerMenu;

			if (drawerMenu != null) {
				return drawerMenu.content;
			}
		}

		return null;
	}

	public static final DrawerLayout getDrawerLayout(ConstraintLayoutBinding binding) {
		if (binding != null) {
			DrawerMenuBinding drawerMenu = binding.drawerMenu;

			if (drawerMenu != null) {
				return drawerMenu.drawerLayout;
			}
		}

		return null;
	}
}
