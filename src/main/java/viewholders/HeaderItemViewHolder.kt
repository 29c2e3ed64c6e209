/*
 * Shows a header row's text. Only a non-null item whose payload is a String is drawn; any other
 * input leaves the view's previous text in place.
 */
package viewholders

import android.content.Context
import androidx.viewbinding.ViewBinding
import app.survey.items.SurveyListItem
import app.ui.binding.TextViewBinding
import app.ui.base.BaseViewHolder

class HeaderItemViewHolder<B : ViewBinding>(private val binding: B) : BaseViewHolder<B>(binding) {

    override fun bind(item: SurveyListItem?, position: Int, context: Context) {
        if (item != null) {
            if (item.item is String) {
                binding as TextViewBinding
                binding.root.text = item.item as String
            }

        }
    }
}
