/*
 * Assigns the config that configureProtocol, useServer and getEndpointUrl read.
 */
package app.survey;

import app.config.SurveyServiceConfig;

public final class SurveyClientUtils {

    public static void setConfig(SurveyClient surveyClient, SurveyServiceConfig config) {
        surveyClient.config = config;
    }
}
