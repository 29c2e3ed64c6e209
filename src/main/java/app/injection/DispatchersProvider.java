package app.injection;

import app.coroutine.CoroutineDispatchers;

/**
 * Supplies the coroutine dispatchers. Not cached: each call returns a new CoroutineDispatchers.
 */
public final class DispatchersProvider {
    private DispatchersProvider() {
    }

    public static CoroutineDispatchers provideDispatchers() {
        return new CoroutineDispatchers();
    }
}
