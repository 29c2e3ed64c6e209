/*
 * Supplies a new SurveyClient on each call. Its config field stays null until one is assigned.
 */
package app.survey;

import javax.inject.Provider;

public final class SurveyClientFactory implements Provider {

    public static SurveyClient create() {
        return new SurveyClient();
    }

    @Override
    public SurveyClient get() {
        return create();
    }
}
