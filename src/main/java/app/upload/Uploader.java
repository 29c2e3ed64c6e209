/*
 * Sends stored events for one transport context to its backend and records the outcome. upload
 * queues uploadInternal on the executor. uploadInternal cleans up the store, then either
 * reschedules when no network is connected or runs uploadBatch. uploadBatch loads a batch under
 * the guard and sends it outside the guard; handleResponse then updates the store and scheduler
 * under the guard again. The failure count grows by one on each reschedule caused by a transient
 * error, no network or a guard failure.
 */
package app.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Uploader {
  private final Context context;
  private final BackendRegistry backends;
  private final EventStore eventStore;
  private final WorkScheduler scheduler;
  private final Executor executor;
  private final SynchronizationGuard guard;
  private final Clock clock;

  public Uploader(
      Context context,
      BackendRegistry backends,
      EventStore eventStore,
      WorkScheduler scheduler,
      Executor executor,
      SynchronizationGuard guard,
      Clock clock) {
    this.context = context;
    this.backends = backends;
    this.eventStore = eventStore;
    this.scheduler = scheduler;
    this.executor = executor;
    this.guard = guard;
    this.clock = clock;
  }

  /**
   * upload returns at once. onComplete runs later on the executor thread, whatever the outcome of
   * the attempt.
   */
  public void upload(TransportContext record, int pendingFailures, Runnable onComplete) {
    executor.execute(() -> this.uploadInternal(record, pendingFailures, onComplete));
  }

  private void uploadInternal(TransportContext record, int pendingFailures, Runnable onComplete) {
    try {
      // Store clean-up runs under the guard before the network check and before any batch is
      // loaded.
      guard.runCriticalSection(eventStore::cleanUp);

      if (!isNetworkAvailable()) {
        guard.runCriticalSection(() -> scheduleRetry(record, pendingFailures));
      } else {
        uploadBatch(record, pendingFailures);
      }
    } catch (SynchronizationException e) {
      // A guard failure anywhere above, including after the backend was already called, still
      // reschedules with one more failure, so 2 becomes 3.
      scheduler.schedule(record, pendingFailures + 1);
    } finally {
      // onComplete runs on every path, including the early return for an empty batch.
      onComplete.run();
    }
  }

  boolean isNetworkAvailable() {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    // No active network at all counts as unavailable.
    return activeNetwork != null && activeNetwork.isConnected();
  }

  private Object scheduleRetry(TransportContext record, int pendingFailures) {
    scheduler.schedule(record, pendingFailures + 1);
    return null;
  }

  void uploadBatch(TransportContext record, int failuresSoFar) {
    // An unregistered backend name gives null, which is handled only after the batch is loaded.
    TransportBackend backend = backends.get(record.getBackendName());

    Iterable<PersistedEvent> events =
        guard.runCriticalSection(() -> loadEvents(record));

    // With nothing stored there is no send, no response handling and no reschedule.
    if (!events.iterator().hasNext()) {
      return;
    }

    BackendResponse response;
    if (backend == null) {
      Logging.d("Uploader", "Unknown backend for %s, deleting event batch for it...", record);
      // fatalError is not TRANSIENT_ERROR, so handleResponse marks these events as done and they
      // are never retried.
      response = BackendResponse.fatalError();
    } else {
      List<EventInternal> eventList = new ArrayList<>();
      for (PersistedEvent event : events) {
        eventList.add(event.getEvent());
      }

      // The send runs outside the guard, so the store is not held while waiting on the backend.
      response =
          backend.send(
              BackendRequest.builder()
                  .setEvents(eventList)
                  .setExtras(record.getExtras())
                  .build());
    }

    guard.runCriticalSection(() -> handleResponse(response, events, record, failuresSoFar));
  }

  private Iterable<PersistedEvent> loadEvents(TransportContext record) {
    return eventStore.loadBatch(record);
  }

  private Object handleResponse(
      BackendResponse response,
      Iterable<PersistedEvent> events,
      TransportContext record,
      int pendingFailures) {
    // Only a transient error keeps the events and retries. For example, failuresSoFar 2 schedules
    // the context with 3.
    if (response.getStatus() == BackendResponse.Status.TRANSIENT_ERROR) {
      eventStore.recordFailure(events);
      scheduler.schedule(record, pendingFailures + 1);
    } else {
      // Both OK and fatal responses count the batch as finished.
      eventStore.recordSuccess(events);

      if (response.getStatus() == BackendResponse.Status.OK) {
        // The next allowed call is the current time plus the backend's requested wait, so a time
        // of 10000 and a wait of 5000 give 15000.
        eventStore.recordNextCallTime(record, clock.getTime() + response.getNextRequestWaitMillis());
      }

      // Events remain beyond this batch, so another run is scheduled with the failure count reset
      // to 1.
      if (eventStore.hasPendingEventsFor(record)) {
        scheduler.schedule(
            record, 1, true );
      }
    }
    return null;
  }
}
