/*
 * Pairs Hilt's view-with-fragment component with the generated-component marker.
 */
package app.injection;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseWidget implements
        ViewWithFragmentComponent,
        GeneratedComponent {
}
