/*
 * Deletes the interview for the current server, survey and seed through persistence; yields null
 * when no persistence is set.
 */
package app.survey.engine

import com.bratenix.sdk.client.deleteInterview

internal suspend fun SurveyEngineImpl.deleteInterview(): Boolean? =
        dataPersistence?.deleteInterview(
                serverId,
                surveyId,
                currentSeed
        )
