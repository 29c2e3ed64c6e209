/*
 * A countdown timer that, on expiry, discards the open interview, recomputes the last seed from
 * the stored interviews and opens a fresh interview before restarting the timeout timer.
 */
package app.survey.engine

import android.os.CountDownTimer
import com.bratenix.sdk.client.getInterviews
import com.bratenix.sdk.core.entities.Interview
import kotlinx.coroutines.runBlocking

internal class DiscardTimer(
        millis: Long,
        private val engine: SurveyEngineImpl
) : CountDownTimer(millis, 60000) {

  /**
   * Ticks are ignored; only expiry triggers work.
   */
  override fun onTick(millisUntilFinished: Long) = Unit

  override fun onFinish() {
    engine.discardInterview()
    // Blocks the calling thread until the stored interviews are read and the next interview is
    // opened.
    runBlocking {
      val interviews = engine.dataPersistence?.getInterviews(engine.surveyId)
      engine.lastSeed =
          if (!interviews.isNullOrEmpty()) {
            engine.computeMaxSeed(interviews as ArrayList<Interview?>)
          } else {
            // With no stored interviews, the seed sequence restarts from zero.
            0L
          }
      engine.openInterview()
      engine.timeoutTimer?.start()
    }
  }
}
