/*
 * Bundles three coroutine dispatchers (main, default and io) into an immutable value object with
 * value-based equality. The no-argument constructor fills all three from kotlinx Dispatchers. The
 * three-argument constructor takes caller-supplied dispatchers and rejects nulls through
 * Intrinsics checks.
 */
package app.coroutine;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class CoroutineDispatchers {
	private final CoroutineDispatcher main;

	private final CoroutineDispatcher defaultDispatcher;

	private final CoroutineDispatcher io;

	public CoroutineDispatchers() {
		// Mask 7 sets bits 1, 2 and 4, so all three nulls are replaced by Dispatchers.getMain(),
		// getDefault() and getIO() before the null checks run.
		this(null, null, null, 7, null);
	}

	public CoroutineDispatchers(CoroutineDispatcher main, CoroutineDispatcher defaultDispatcher, CoroutineDispatcher io) {
		Intrinsics.checkNotNullParameter(main, "main");
		Intrinsics.checkNotNullParameter(defaultDispatcher, "default");
		Intrinsics.checkNotNullParameter(io, "io");
		this.main = main;
		this.defaultDispatcher = defaultDispatcher;
		this.io = io;
	}

	/** Uses the standard dispatcher for each argument whose bit is set in mask. */
	public CoroutineDispatchers(CoroutineDispatcher main, CoroutineDispatcher defaultDispatcher, CoroutineDispatcher io, int mask, DefaultConstructorMarker marker) {
		// Each argument is resolved on its own bit; for example mask 5 (bits 1 and 4) takes the
		// standard main and io dispatchers but keeps the passed defaultDispatcher, which must then
		// be non-null.
		this((mask & 1) != 0 ? Dispatchers.getMain() : main, (mask & 2) != 0 ? Dispatchers.getDefault() : defaultDispatcher, (mask & 4) != 0 ? Dispatchers.getIO() : io);
	}

	public final CoroutineDispatcher getIo() {
		return this.io;
	}

	public final CoroutineDispatcher getMain() {
		return this.main;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof CoroutineDispatchers))
			return false;
		CoroutineDispatchers other = (CoroutineDispatchers) o;
		if (!Intrinsics.areEqual(this.main, other.main))
			return false;
		if (!Intrinsics.areEqual(this.defaultDispatcher, other.defaultDispatcher))
			return false;
		if (!Intrinsics.areEqual(this.io, other.io))
			return false;
		return true;
	}

	public int hashCode() {
		return ((this.main.hashCode() * 31 + this.defaultDispatcher.hashCode()) * 31 + this.io.hashCode());
	}

	public String toString() {
		return "CoroutineContextThread(main=" + this.main + ", default=" + this.defaultDispatcher + ", io=" + this.io + ')';
	}
}
