package app.survey.engine

/**
 * Returns null, not false, when no persistence is set.
 */
internal suspend fun SurveyEngineImpl.deleteInterview(): Boolean? =
        dataPersistence?.deleteInterview(
                serverId,
                interviewId,
                currentSeed
        )
