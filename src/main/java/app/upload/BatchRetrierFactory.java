/*
 * Builds BatchRetrier instances for dependency injection from four providers. get resolves every
 * provider afresh on each call and hands the results to newInstance. Whether retriers share an
 * executor, store, scheduler or guard therefore depends on the providers, not on this factory.
 */
package app.upload;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class BatchRetrierFactory implements Factory<BatchRetrier> {
    private final Provider<Executor> executorProvider;

    private final Provider<EventStore> eventStoreProvider;

    private final Provider<WorkScheduler> schedulerProvider;

    private final Provider<SynchronizationGuard> guardProvider;

  public BatchRetrierFactory(Provider<Executor> executorProvider,
                               Provider<EventStore> eventStoreProvider,
                               Provider<WorkScheduler> schedulerProvider,
                               Provider<SynchronizationGuard> guardProvider) {
    this.executorProvider = executorProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.schedulerProvider = schedulerProvider;
    this.guardProvider = guardProvider;
  }

  /**
   * Static entry point that only wraps the providers; no dependency is resolved until get is
   * called.
   */
  public static BatchRetrierFactory create(Provider<Executor> executorProvider,
                                              Provider<EventStore> eventStoreProvider,
                                              Provider<WorkScheduler> schedulerProvider,
                                              Provider<SynchronizationGuard> guardProvider) {
    return new BatchRetrierFactory(executorProvider, eventStoreProvider, schedulerProvider, guardProvider);
  }

  /**
   * Builds a retrier from ready dependencies. It sits in the same package as BatchRetrier, which
   * lets it reach the package-private constructor.
   */
  public static BatchRetrier newInstance(Executor executor, EventStore eventStore, WorkScheduler scheduler, SynchronizationGuard guard) {
    return new BatchRetrier(executor, eventStore, scheduler, guard);
  }

  @Override
  public BatchRetrier get() {
    // The providers are read in constructor order: executor, event store, scheduler, guard.
    return newInstance(executorProvider.get(), eventStoreProvider.get(), schedulerProvider.get(), guardProvider.get());
  }
}
