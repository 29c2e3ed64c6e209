/*
 * Combines the more-action, synchronize-button and list view components with Hilt's view
 * component, in one abstract type that adds no members.
 */
package app.injection;

import com.bratenix.ui.view.MoreActionViewComponent;
import com.bratenix.ui.view.SynchronizeButtonComponent;
import com.bratenix.ui.view.list.core.ListViewComponent;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseView implements
        MoreActionViewComponent,
        SynchronizeButtonComponent,
        ListViewComponent,
        ViewComponent,
        GeneratedComponent {
}
