package viewholders

import android.content.Context
import androidx.viewbinding.ViewBinding
import app.survey.items.SurveyListItem
import app.ui.base.BaseViewHolder

/**
 * Header row of the quota list. The quota header item carries no data, so the row shows its
 * layout as it is.
 */
class QuotaHeaderViewHolder<B : ViewBinding>(private val binding: B) : BaseViewHolder<B>(binding) {

    override fun bind(item: SurveyListItem?, position: Int, context: Context) {
    }
}
