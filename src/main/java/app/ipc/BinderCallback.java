package app.ipc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

/**
 * Parcelable callback that carries a binder, so a remote process can send results back to it.
 */
@SuppressLint("BanParcelableUsage")
public class BinderCallback implements Parcelable {
	class CallbackStub extends IResultReceiver.Stub {
		@Override
		public void send(int code, Bundle data) {
			BinderCallback callback = BinderCallback.this;
			Handler handler = callback.handler;
			// Without a handler, onResult runs on whichever thread delivered the binder call.
			if (handler != null)
				handler.post(callback.new DeliverTask(code, data));
			else
				callback.onResult(code, data);
		}
	}

	public static final Parcelable.Creator<BinderCallback> CREATOR = new Parcelable.Creator<>() {
		@Override
		public BinderCallback createFromParcel(Parcel p) {
			return new BinderCallback(p);
		}

		@Override
		public BinderCallback[] newArray(int size) {
			return new BinderCallback[size];
		}
	};

	final boolean oneWay;

	final Handler handler;

	IResultReceiver binder;

	/**
	 * A copy read from a parcel has no handler and holds only the received binder. Its own
	 * onResult is never reached through that binder.
	 */
	BinderCallback(Parcel p) {
		this.oneWay = false;
		this.handler = null;
		this.binder = IResultReceiver.Stub.asInterface(p.readStrongBinder());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Override to handle results that come back from the remote side.
	 *
	 * @param resultCode The result code sent by the remote side.
	 * @param data       Returned data.
	 */
	protected void onResult(int resultCode, Bundle data) {
		return;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The stub is created once under the lock, so parcelling the same callback again writes
		// the same binder, and concurrent writes cannot create two stubs.
		synchronized (this) {
			if (binder == null) {
				binder = new CallbackStub();
			}

			dest.writeStrongBinder(binder.asBinder());
		}
	}

	/**
	 * Carries one result to the handler's thread.
	 */
	class DeliverTask implements Runnable {
		final int code;

		final Bundle data;

		DeliverTask(int code, Bundle data) {
			this.code = code;
			this.data = data;
		}

		@Override
		public void run() {
			onResult(code, data);
		}
	}
}
