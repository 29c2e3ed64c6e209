/*
 * Singleton factory combining a NetworkClient and a SurveyClient into one HttpClient, a new
 * HttpRequestImpl per call; both arguments must be non-null or the parameter checks throw before
 * construction.
 */
package app.di;

import app.data.HttpRequestImpl;
import app.net.NetworkClient;
import app.domain.HttpClient;
import app.survey.SurveyClient;

import kotlin.jvm.internal.Intrinsics;

public final class ServerRepositoryFactory {
    public static final ServerRepositoryFactory INSTANCE = new ServerRepositoryFactory();

    private ServerRepositoryFactory() {}

    public HttpClient createServerRepository(NetworkClient httpClient, SurveyClient soapClient) {
        Intrinsics.checkNotNullParameter(httpClient, "httpClient");
        Intrinsics.checkNotNullParameter(soapClient, "soapClient");
        return new HttpRequestImpl(httpClient, soapClient);
    }
}
