/*
 * Shows the XML-corrupt dialog when a new interview's XML is corrupt.
 */
package app.survey.engine

internal fun SurveyEngineImpl.newInterviewXmlCorrupt() {
  dialogsHandler?.showXMLCorruptDialog()
}
