/*
 * Binds an interview row from an InterviewItem. The title is built from the description or the
 * filename, plus the last-modified date. The value text shows the description, or a finished or
 * unfinished string with the seed. The divider is hidden on the final row. Tapping the content or
 * the icon posts an InterviewSelectedEvent, but only for unfinished interviews; finished ones get
 * empty listeners.
 */
package viewholders

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.viewbinding.ViewBinding
import app.events.ActionEvent
import app.survey.items.SurveyListItem
import app.ui.binding.MoreActionItemBinding
import app.ui.base.BaseViewHolder
import dagger.hilt.android.EntryPointAccessors
import com.bratenix.sdk.core.entities.Interview
import dates.DateFormatter
import com.bratenix.android.R
import java.util.Locale

class SurveyInterviewViewHolder<B : ViewBinding>(private val binding: B) : BaseViewHolder<B>(binding) {

    override fun bind(item: SurveyListItem?, position: Int, context: Context) {
        val entry = EntryPointAccessors.fromApplication(context, InterviewRowEntryPoint::class.java)

        val eventBus = entry.eventBus
        if (item !=null){
            val interview = item.item
            if (interview is Interview){
                binding as MoreActionItemBinding

                // Any item whose payload is an Interview is assumed to be an InterviewItem;
                // another subclass would throw ClassCastException here.
                var description =
                    (item as SurveyListItem.InterviewItem).description     // could be null
                // A null or empty description makes the filename the title; otherwise the
                // description becomes the title.
                val title = if (TextUtils.isEmpty(description)) {
                    interview.filename
                } else {
                    // Unfinished interviews get a capitalized "incpl_" prefix
                    val prefix = if (interview.isFinished) "" else "incpl_".let {
                        it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1)
                    }
                    "$prefix$description"
                }
                // description is reassigned here, after its original value has already been read
                // above to build the title.
                description = if (TextUtils.isEmpty(description)) {
                    if (interview.isFinished) {
                        context.getString(R.string.finished_interview, interview.seed)
                    } else {
                        context.getString(R.string.unfinished_interview, interview.seed)
                    }
                } else {
                    description
                }

                binding.valueText.text = description
                // Both parts come from the same timestamp: the formatted date, then " at ", then
                // the formatted time.
                val date: String? = interview.lastModified?.let {
                    DateFormatter.formatDate(it) + " at " + DateFormatter.formatTime(it)
                }
                binding.titleText.text = String.format("%s - %s", title, date)
                binding.subtitleText.visibility = View.GONE

                binding.image.setImageResource(R.drawable.ic_interview)
                binding.moreAction.showInterviewActions(interview)


                // With itemCount 5, position 4 hides the divider and positions 0 to 3 show it.
                if (position != itemCount - 1) {
                    binding.divider.visibility = View.VISIBLE
                } else {
                    binding.divider.visibility = View.GONE
                }


                if (!interview.isFinished) {
                    val clickListener = View.OnClickListener {
                        val event = ActionEvent.InterviewSelectedEvent(interview)
                        eventBus.post(event)
                    }
                    binding.content.setOnClickListener(clickListener)
                    binding.image.setOnClickListener(clickListener)
                } else {
                    // Empty listeners replace any listeners left from an earlier bind of this
                    // reused view.
                    binding.content.setOnClickListener {}
                    binding.image.setOnClickListener {}
                }

            }
        }
    }

}
