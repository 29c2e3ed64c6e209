package app.injection;

import dagger.hilt.android.internal.managers.a_2;

/**
 * Combines the fragment component with the fragment-level entry points in one type.
 */
public abstract class BaseFragment implements
        components.FragmentComponent,
        a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2,
        generated.GeneratedComponent {
}
