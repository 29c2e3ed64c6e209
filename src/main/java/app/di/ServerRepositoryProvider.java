/*
 * Supplies the HttpClient binding by delegating to ServerRepositoryFactory.INSTANCE; because the
 * parameters are renamed there, a null networkClient or surveyClient is reported as httpClient or
 * soapClient.
 */
package app.di;

import dagger.internal.Preconditions;
import app.net.NetworkClient;
import app.domain.HttpClient;
import app.survey.SurveyClient;

public final class ServerRepositoryProvider {
    /**
     * Builds a new HttpClient each call through ServerRepositoryFactory, returned through
     * Preconditions.checkNotNullFromProvides.
     */
    public static HttpClient provideServerRepository(NetworkClient networkClient, SurveyClient surveyClient){
        return Preconditions.checkNotNullFromProvides(
                ServerRepositoryFactory.INSTANCE.createServerRepository(networkClient, surveyClient)
        );
    }
}
