package app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.R
import com.bratenix.sdk.core.entities.Server
import com.bratenix.ui.activity.WebViewActivity
import com.bratenix.ui.fragment.EditSettingFragment
import com.bratenix.ui.fragment.ModifyInterviewFragment
import com.bratenix.ui.fragment.QuotasFragment
import com.bratenix.ui.fragment.SettingsListFragment
import com.bratenix.ui.fragment.SurveyListFragment
import com.bratenix.ui.fragment.WebViewFragment
import com.bratenix.ui.navigation.ConnectionArguments
import com.bratenix.ui.navigation.InterviewArguments
import com.bratenix.ui.navigation.WebViewArguments
import java.lang.ref.WeakReference

/**
 * Screen navigator. The main screens live in the main layout's FragmentContainerView: home and
 * settings replace each other, the screens opened from them go on the back stack. An interview
 * runs in WebViewActivity, whose container holds the WebViewFragment.
 */
class ApiClient {

    /**
     * The activity whose container is navigated, set while MainActivity is resumed.
     */
    private var activityRef: WeakReference<FragmentActivity?> = WeakReference(null)

    fun attach(activity: WeakReference<FragmentActivity?>) {
        activityRef = activity
    }

    fun getContainerId(): Int = R.id.contentContainer

    fun showHome() {
        showTopLevel(SurveyListFragment())
    }

    fun showSettings() {
        showTopLevel(SettingsListFragment())
    }

    /**
     * Edits the given connection, or adds one when the server is null.
     */
    fun navigateTo(server: Server?) {
        push(EditSettingFragment(), bundleOf("data" to ConnectionArguments(server)))
    }

    /**
     * Lists the interviews of a survey.
     */
    fun openSurveyDirect(serverId: Long, surveyId: Long) {
        push(ModifyInterviewFragment(), bundleOf("interviewArguments" to InterviewArguments(surveyId, serverId)))
    }

    /**
     * Shows the quotas of a survey.
     */
    fun openKiosqueDirect(serverId: Long, surveyId: Long) {
        push(QuotasFragment(), bundleOf("interviewArguments" to InterviewArguments(surveyId, serverId)))
    }

    /**
     * Pops the last screen opened on the back stack. False when there is none, so the caller can
     * finish the activity.
     */
    fun navigateBack(activity: WeakReference<out FragmentActivity?>): Boolean {
        val fragmentManager = activity.get()?.supportFragmentManager ?: return false
        if (fragmentManager.backStackEntryCount == 0) {
            return false
        }
        fragmentManager.popBackStack()
        return true
    }

    /**
     * Starts WebViewActivity with the extras it reads. A context that is not an activity needs a
     * new task.
     */
    fun openSurvey(serverId: Long, surveyId: Long, newInterview: Boolean, kiosque: Boolean = false,
                   filename: String? = null, context: Context?) {
        context ?: return
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("server_id", serverId)
        intent.putExtra("survey_id", surveyId)
        intent.putExtra("new_interview", newInterview)
        intent.putExtra("kiosque", kiosque)
        intent.putExtra("filename", filename)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Shows the interview screen in WebViewActivity's container.
     */
    fun open(serverId: Long, surveyId: Long, newInterview: Boolean, filename: String, kiosque: Boolean,
             activity: WeakReference<out FragmentActivity?>) {
        val arguments = bundleOf("data" to WebViewArguments(surveyId, serverId, newInterview, kiosque, filename))
        activity.get()?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.fragmentContainer, WebViewFragment::class.java, arguments)
            ?.commit()
    }

    fun isFragmentShown(fragmentManager: FragmentManager): Boolean =
        fragmentManager.findFragmentById(R.id.fragmentContainer) != null

    fun hasFragment(fragmentManager: FragmentManager): Boolean = getWebViewFragment(fragmentManager) != null

    fun getWebViewFragment(fragmentManager: FragmentManager): WebViewFragment? =
        fragmentManager.findFragmentById(R.id.fragmentContainer) as? WebViewFragment

    private fun showTopLevel(fragment: Fragment) {
        val fragmentManager = activityRef.get()?.supportFragmentManager ?: return
        // The screens opened from the previous top-level screen are dropped first.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fragmentManager.beginTransaction()
            .replace(getContainerId(), fragment)
            .commit()
    }

    private fun push(fragment: Fragment, arguments: Bundle) {
        val fragmentManager = activityRef.get()?.supportFragmentManager ?: return
        fragment.arguments = arguments
        fragmentManager.beginTransaction()
            .replace(getContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }
}
