package ui.media.capture

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import com.bratenix.android.R
import com.bratenix.sdk.client.DialogsHandler
import com.bratenix.sdk.client.InterviewDialogAction
import java.lang.ref.WeakReference

/**
 * The SDK's interview dialogs, shown on the activity's UI thread; each button hands its
 * [InterviewDialogAction] to the engine. Nothing is shown once the activity has been collected.
 */
class DialogsHandlerImpl(private val activityRef: WeakReference<Activity>) : DialogsHandler {

    /**
     * The engine passes its out-of-quota flag (set by the page's action 6) first: then the dialog
     * offers Abandon / New / Cancel, otherwise Save / Abandon / Cancel.
     */
    override fun showQuitDialog(
        saveAllowed: Boolean,
        showAbandonAction: Boolean,
        action: (InterviewDialogAction) -> Unit
    ) {
        val activity = activityRef.get() ?: return
        activity.runOnUiThread {
            val builder = MaterialDialog.Builder(activity)
            if (!saveAllowed) {
                builder.title(R.string.quit_dialog_title)
                    .content(R.string.quit_dialog_desc)
                    .positiveText(R.string.save)
                    .onPositive { _, _ -> action.invoke(InterviewDialogAction.SAVE_INTERVIEW) }
                    .neutralText(R.string.abandon)
                    .onNeutral { _, _ -> action.invoke(InterviewDialogAction.ABANDON_INTERVIEW) }
            } else {
                builder.title(R.string.out_of_quota_title)
                    .content(R.string.out_of_quota_desc)
                    .positiveText(R.string.new_interview)
                    .onPositive { _, _ -> action.invoke(InterviewDialogAction.NEW_OUT_QUOTA_INTERVIEW) }
                    .neutralText(R.string.abandon)
                    .onNeutral { _, _ -> action.invoke(InterviewDialogAction.ABANDON_OUT_QUOTA_INTERVIEW) }
            }
            builder.negativeText(R.string.cancel)
                .onNegative { _, _ -> action.invoke(InterviewDialogAction.CANCEL_INTERVIEW) }
                .show()
        }
    }

    /**
     * Shown after an interview is completed: New goes on with the next interview already on the
     * page, Cancel leaves the survey.
     */
    override fun showFinalInterviewFinishedDialog(action: (InterviewDialogAction) -> Unit) {
        val activity = activityRef.get() ?: return
        activity.runOnUiThread {
            MaterialDialog.Builder(activity)
                .content(R.string.new_interview_question)
                .positiveText(R.string.new_interview)
                .negativeText(R.string.cancel)
                .onNegative { _, _ -> action.invoke(InterviewDialogAction.CANCEL_FINISHED_INTERVIEW) }
                .show()
        }
    }

    override fun showXMLCorruptDialog() {
        val activity = activityRef.get() ?: return
        activity.runOnUiThread {
            MaterialDialog.Builder(activity)
                .title(R.string.error)
                .content(R.string.survey_xml_corrupt)
                .positiveText(R.string.ok)
                .show()
        }
    }
}
