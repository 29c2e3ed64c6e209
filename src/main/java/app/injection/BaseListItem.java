package app.injection;

import generated.GeneratedComponent;

/**
 * Joins the list-item component and its entry point in one type.
 */
public abstract class BaseListItem implements
        components.ListItemComponent,
        entrypoints.ListItemEntryPoints.ListItemEntryPoint,
        GeneratedComponent {
}
