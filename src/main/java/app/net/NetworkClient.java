/*
 * Builds Retrofit service proxies that share one lazily created OkHttpClient, whose interceptor
 * logs full request and response bodies as network info events through the injected logger. Each
 * createService or createQuickService call builds a new Retrofit with a Gson converter and the
 * given base URL. Both reuse the cached client, so the timeout asked for by whichever call runs
 * first applies to every later service.
 */
package app.net;

import app.event2.LogEvent;
import app.logging.EventLogger;

import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkClient {
    private final EventLogger log;
    private final Gson gson;
    private OkHttpClient client;

    public NetworkClient(EventLogger log) {
        super();
        Intrinsics.checkNotNullParameter(log, "log");
        this.log = log;

        Gson gson = (new GsonBuilder()).create();
        Intrinsics.checkNotNullExpressionValue(gson, "GsonBuilder().create()");
        this.gson = gson;
    }

    /**
     * Builds the client only when none is cached. The timeout sets connect, read and write limits
     * in seconds and is ignored once a client exists; failed connections are retried.
     */
    private OkHttpClient createClient(long timeout) {
        if (this.client == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(msg -> logMessage(this, msg));
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            final OkHttpClient.Builder builderHttp = builder.connectTimeout(timeout, unit)
            .readTimeout(timeout, unit)
            .writeTimeout(timeout, unit).addInterceptor(interceptor).retryOnConnectionFailure(true);

            this.client = builderHttp.build();
        }

        OkHttpClient httpClient = this.client;
        if (httpClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("okHttpClient");
        }

        return httpClient;
    }

    public final <T> T createService(Class<T> service, String url) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(url, "url");
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Gives 600 seconds (ten minutes) per connect, read and write, but only when this call is
        // the one that creates the client. Retrofit expects url to end with a slash.
        Retrofit retrofit = retrofitBuilder.client(this.createClient(600L)).addConverterFactory(GsonConverterFactory.create(this.gson)).baseUrl(url).build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "Builder()\n            .c…url)\n            .build()");
        return retrofit.create(service);
    }

    public final <T> T createQuickService(Class<T> service, String url) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(url, "url");
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Gives five-second limits, again only if this call is the first to build the client.
        Retrofit retrofit = retrofitBuilder.client(this.createClient(5L)).addConverterFactory(GsonConverterFactory.create(this.gson)).baseUrl(url).build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "Builder()\n            .c…url)\n            .build()");
        return retrofit.create(service);
    }

    private static final void logMessage(NetworkClient networkClient, final String msg) {
        // Each line the interceptor logs becomes one InfoNetwork event.
        networkClient.log.record(new LogEvent.InfoNetwork(msg));
    }
}
