package app.ui.base

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.survey.items.SurveyListItem

/**
 * Row holder of the survey, server, interview and quota lists: the row's view comes from its
 * binding, and [bind] fills it from one list item.
 */
abstract class BaseViewHolder<B : ViewBinding>(binding: B) : RecyclerView.ViewHolder(binding.root) {

    /** Number of rows in the adapter this holder is bound by (0 while unbound). */
    val itemCount: Int
        get() = bindingAdapter?.itemCount ?: 0

    abstract fun bind(item: SurveyListItem?, position: Int, context: Context)
}
