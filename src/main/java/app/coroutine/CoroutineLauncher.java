package app.coroutine;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import kotlin.Unit;

/**
 * Implementations choose the scope; callers get the Job back to cancel or await.
 */
public interface CoroutineLauncher {
	/**
	 * Starts the given block and returns its Job.
	 *
	 * @param block the suspending block, with a {@link CoroutineScope} as receiver.
	 * @return the Job of the started block
	 */
	public Job launch(Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block);
}
