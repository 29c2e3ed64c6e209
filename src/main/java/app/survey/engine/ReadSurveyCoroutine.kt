/*
 * Reads the survey from the face server. On failure it shows the XML-corrupt dialog on the UI
 * dispatcher. On success it advances or starts the seed, then on the UI dispatcher builds an
 * interview with that seed and loads the newly allocated page.
 */
package app.survey.engine

import kotlinx.coroutines.withContext

internal suspend fun SurveyEngineImpl.readSurvey() {
  val questionnaire = questionnaireImport
  val server = faceServer
  // Nothing is read and no dialog is shown when either the questionnaire import or the server is
  // missing.
  if (questionnaire == null || server == null) {
    return
  }
  if (!questionnaire.readSurvey(server, surveyId)) {
    withContext(coroutineContextThread.uiDispatcher()) { dialogsHandler?.showXMLCorruptDialog() }
  } else {
    // Continue the seed sequence, or start it from the survey's seed
    if (currentSeed > 0) {
      // For example, a current seed of 5 becomes 6, and lastSeed becomes 6 as well.
      currentSeed = currentSeed + 1
      lastSeed = currentSeed
    } else {
      currentSeed = survey?.generateSeed() ?: 0L
    }

    withContext(coroutineContextThread.uiDispatcher()) {
      val currentSurvey = survey
      if (currentSurvey != null) {
        val server = activeServer
        if (server != null) {
          questionnaireImport?.buildInterviewWithSeed(currentSeed, currentSurvey, server)
        }
        urlParameter = questionnaireImport?.allocNewPage()
        pageListener?.loadPage(urlParameter)
      }
    }
  }
}
