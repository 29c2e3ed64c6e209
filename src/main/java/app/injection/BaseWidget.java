package app.injection;

import generated.GeneratedComponent;

/**
 * Declares nothing beyond the widget component interfaces it implements.
 */
public abstract class BaseWidget implements
        components.WidgetComponent,
        GeneratedComponent {
}
