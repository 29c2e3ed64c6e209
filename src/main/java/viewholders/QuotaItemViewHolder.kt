/*
 * Fills a four-text quota row from a Quota payload and stripes its background by position parity.
 * The color is resolved through the context held by ContextHolder.
 */
package viewholders

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.survey.items.SurveyListItem
import app.ui.binding.QuadTextBinding
import app.ui.base.BaseViewHolder
import com.bratenix.android.R
import app.quota.Quota
import app.util.ContextHolder

class QuotaItemViewHolder<B : ViewBinding>(private val binding: B) : BaseViewHolder<B>(binding) {

    private fun isEvenPosition(pos: Int): Boolean {
        return pos % 2 == 0
    }

    override fun bind(item: SurveyListItem?, position: Int, context: Context) {
        if (item != null) {
            if (item.item is Quota) {
                binding as QuadTextBinding

                val quota = item.item as Quota
                binding.thirdText.text = quota.third()
                binding.fourthText.text = quota.fourth()
                binding.firstText.text = quota.first()
                binding.secondText.text = quota.second()

                // Positions 0, 2 and 4 get quota_even, and 1 and 3 get quota_odd. The color is set
                // on every bind because rows are reused.
                var color = if (isEvenPosition(position)){
                    R.color.quota_even
                }
                else{
                    R.color.quota_odd
                }

                // The resource id becomes a color int here; the context passed to bind is not
                // used.
                binding.root.setBackgroundColor(ContextCompat.getColor(ContextHolder.instance.context, color))
            }

        }
    }
}
