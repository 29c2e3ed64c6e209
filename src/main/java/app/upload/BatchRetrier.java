/*
 * Reschedules upload work for every transport context that the event store reports as active.
 * scheduleRetries returns at once. The executor thread then runs retryAll inside the guard's
 * critical section, so loading contexts does not interleave with other guarded store access.
 */
package app.upload;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class BatchRetrier {

  private final Executor executor;
  private final EventStore eventStore;
  private final WorkScheduler scheduler;
  private final SynchronizationGuard guard;

  BatchRetrier(Executor executor,
                EventStore eventStore,
                WorkScheduler scheduler,
                SynchronizationGuard guard) {
    this.executor = executor;
    this.eventStore = eventStore;
    this.scheduler = scheduler;
    this.guard = guard;
  }

  public void scheduleRetries() {
      this.executor.execute(() -> this.runOnExecutor());
  }

  private void runOnExecutor() {
      this.guard.runCriticalSection(() -> this.retryAll());
  }

  private Object retryAll() {
      for (TransportContext record : eventStore.loadActiveContexts()) {
          // Each context restarts with a failure count of 1, not the count it had before.
          scheduler.schedule(record, 1);
      }

      // The null exists only because runCriticalSection takes a callback that returns a value.
      return null;
  }
}
