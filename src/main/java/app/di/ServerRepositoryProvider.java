package app.di;

import app.net.NetworkClient;
import app.repository.HttpClient;
import app.survey.SurveyClient;

public final class ServerRepositoryProvider implements w7.a_2 {
    /**
     * Builds a new HttpClient each call through ServerRepositoryFactory, returned through
     * o7.d_2.d.
     */
    public static HttpClient provideServerRepository(NetworkClient networkClient, SurveyClient surveyClient){
        return o7.d_2.d(
                ServerRepositoryFactory.INSTANCE.createServerRepository(networkClient, surveyClient)
        );
    }
}
