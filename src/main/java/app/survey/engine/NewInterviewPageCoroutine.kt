/*
 * Shows a new interview by loading the HTML template through the page listener.
 */
package app.survey.engine

internal fun SurveyEngineImpl.showNewInterviewPage() {
  pageListener?.loadPage(htmlTemplate)
}
