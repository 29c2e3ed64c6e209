package app.net;

import app.event2.LogEvent;
import app.logging.EventLogger;

import j9.a_2;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import s6.e_2;
import s6.f_2;

import w8.a0_2;

import y9.u_2;

public final class NetworkClient {
    private final EventLogger log;
    private final e_2 gson;
    private a0_2 client;

    public NetworkClient(EventLogger log) {
        super();
        Intrinsics.checkNotNullParameter(log, "log");
        this.log = log;

        e_2 gson = (new f_2()).b();
        Intrinsics.checkNotNullExpressionValue(gson, "GsonBuilder().create()");
        this.gson = gson;
    }

    /**
     * The client is built once and cached. Only the first call's timeout takes effect, so later
     * calls reuse that client whatever timeout they pass.
     */
    private a0_2 createClient(long timeout) {
        if (this.client == null) {
            // Each message from the interceptor is recorded through the logger as an
            // InfoNetworkLogEvent.
            a_2 interceptor = new a_2(msg -> logMessage(this, msg));
            interceptor.d(a_2.a_3.BODY);
            a0_2.a_2 builder = new a0_2.a_2();
            // All three timeouts use the same value in seconds, e.g. 600 means ten minutes.
            TimeUnit unit = TimeUnit.SECONDS;
            final a0_2.a_2 builderHttp = builder.c(timeout, unit)
            .I(timeout, unit)
            .L(timeout, unit).a(interceptor).J(true);

            this.client = builderHttp.b();
        }

        a0_2 httpClient = this.client;
        if (httpClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("okHttpClient");
        }

        return httpClient;
    }

    /**
     * Builds a service with a 600 second timeout, unless a client already exists. The Gson
     * instance is shared by every service from this object.
     */
    public final <T> T createService(Class<T> service, String url) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(url, "url");
        final u_2.b_2 retrofitBuilder = new u_2.b_2();
        u_2 _retrofit = retrofitBuilder.f(this.createClient(600L)).a(z9.a_2.f(this.gson)).b(url).d();
        Intrinsics.checkNotNullExpressionValue(_retrofit, "Builder()\n            .c…url)\n            .build()");
        u_2 retrofit = _retrofit;
        return retrofit.b(service);
    }

    /**
     * Uses a 5 second timeout, but only when no client exists yet; otherwise the cached client's
     * timeout applies.
     */
    public final <T> T createQuickService(Class<T> service, String url) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(url, "url");
        final u_2.b_2 retrofitBuilder = new u_2.b_2();
        u_2 _retrofit = retrofitBuilder.f(this.createClient(5L)).a(z9.a_2.f(this.gson)).b(url).d();
        Intrinsics.checkNotNullExpressionValue(_retrofit, "Builder()\n            .c…url)\n            .build()");
        u_2 retrofit = _retrofit;
        return retrofit.b(service);
    }

    private static final void logMessage(NetworkClient networkClient, final String msg) {
        networkClient.log.record(new LogEvent.InfoNetworkLogEvent(msg));
    }
}
