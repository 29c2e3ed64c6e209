/*
 * Reports a closed interview to the events listener with its filename, id and seed widened to
 * Long.
 */
package app.survey.engine

import app.event.EventSender
import com.bratenix.sdk.core.entities.Interview

internal fun SurveyEngineImpl.interviewClosed(
  filename: String,
  interview: Interview
) {
  eventsListener?.onInterviewClosed(
      EventSender.sendInterviewClosedEvent(filename, interview.id, interview.seed.toLong()))
}
