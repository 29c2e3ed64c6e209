/*
 * Shows the quit dialog, passing whether the interview is new and the shared action callback.
 */
package app.survey.engine

internal fun SurveyEngineImpl.showQuitDialog() {
  dialogsHandler?.showQuitDialog(true, isNewInterview, dialogActionCallback)
}
