/*
 * Loads the page for the current URL parameter, then tells the events listener the interview
 * started, using the current seed as the id when the interview has none.
 */
package app.survey.engine

import app.event.EventSender

internal fun SurveyEngineImpl.interviewStart() {
  pageListener?.loadPage(urlParameter)
  eventsListener?.onInterviewStart(
          EventSender.sendInterviewStartedEvent(
                  interview?.filename!!,
                  interview?.id ?: currentSeed,
                  currentSeed
          )
  )
}
