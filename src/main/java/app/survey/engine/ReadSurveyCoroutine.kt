package app.survey.engine

import kotlinx.coroutines.withContext

internal suspend fun SurveyEngineImpl.readSurvey() {
  val questionnaire = questionnaireImport
  val server = faceServer
  // Without both an import and a server, nothing is read or shown.
  if (questionnaire == null || server == null) {
    return
  }
  if (!questionnaire.readSurvey(server, interviewId)) {
    // Dialogs must be shown on the main dispatcher.
    withContext(dispatcherProvider.main()) { dialogsHandler?.showXMLCorruptDialog() }
  } else {
    // Continue the seed sequence, or start it from the survey's seed
    if (seedCounter > 0) {
      seedCounter = seedCounter + 1
      lastSeed = currentSeed
    } else {
      // Zero when no survey is loaded.
      seedCounter = survey?.generateSeed() ?: 0L
    }

    // Building the interview and loading the page run on main; nothing loads without a survey.
    withContext(dispatcherProvider.main()) {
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
