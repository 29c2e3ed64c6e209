/*
 * Shows the XML-corrupt dialog when a modified interview is corrupt.
 */
package app.survey.engine

internal fun SurveyEngineImpl.modifyInterviewCorrupt() {
  dialogsHandler?.showXMLCorruptDialog()
}
