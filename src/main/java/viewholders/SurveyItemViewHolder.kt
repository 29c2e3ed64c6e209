/*
 * Binds a survey row. The title line is hidden, the survey name goes in the value text and its
 * interview count in the subtitle, and the more-action menu is set up for the survey. Tapping the
 * content or the icon posts a SurveySelectedEvent, and tapping the subtitle triggers the
 * more-action view's click.
 */
package viewholders

import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding
import app.events.ActionEvent
import app.survey.items.SurveyListItem
import app.ui.binding.MoreActionItemBinding
import app.ui.base.BaseViewHolder
import dagger.hilt.android.EntryPointAccessors
import com.bratenix.sdk.core.entities.Survey

class SurveyItemViewHolder<B : ViewBinding>(private val binding: B) : BaseViewHolder<B>(binding) {

    override fun bind(item: SurveyListItem?, position: Int, context: Context) {
        val entry = EntryPointAccessors.fromApplication(context, SurveyRowEntryPoint::class.java)

        val eventBus = entry.eventBus
        if (item !=null){
            val survey = item.item
            if (survey is Survey){
                binding as MoreActionItemBinding
                binding.titleText.visibility = View.GONE
                // Only a SurveyItem with isLast set hides the divider.
                binding.divider.visibility = if (item is SurveyListItem.SurveyItem && item.isLast) View.GONE else View.VISIBLE
                val moreAction = binding.moreAction
                moreAction.showSurveyActions(survey)
                binding.valueText.text = survey.name
                // A null interviewCount leaves the subtitle text null.
                binding.subtitleText.text = survey.interviewCount?.toString()


                val clickListener = View.OnClickListener {
                    val event = ActionEvent.SurveySelectedEvent(survey)
                    eventBus.post(event)
                }
                binding.content.setOnClickListener(clickListener)
                binding.image.setOnClickListener(clickListener)


                // performClick sends the subtitle tap through moreAction's own click handling.
                binding.subtitleText.setOnClickListener { moreAction.performClick() }
            }

        }
    }
}
