package app.survey;

import app.config.SurveyServiceConfig;

public final class SurveyClientUtils {

    public static void setListener(SurveyClient surveyClient, SurveyServiceConfig listener) {
        surveyClient.listener = listener;
    }
}
