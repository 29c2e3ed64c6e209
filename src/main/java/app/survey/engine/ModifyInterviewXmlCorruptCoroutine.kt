/*
 * Shows the XML-corrupt dialog when a modified interview's XML is corrupt.
 */
package app.survey.engine

internal fun SurveyEngineImpl.modifyInterviewXmlCorrupt() {
  dialogsHandler?.showXMLCorruptDialog()
}
