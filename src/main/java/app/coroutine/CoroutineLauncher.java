package app.coroutine;

import a8.Continuation;

import i8.Function2;

import r8.CoroutineScope;
import r8.Job;

import x7.Unit;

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
