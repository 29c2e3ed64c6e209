package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.survey.items.SurveyListItem
import app.ui.base.BaseViewHolder

/**
 * Adapter of RecycledListView: the view type of a row is its item type's ordinal, and the holder
 * for it comes from SurveyListItem.factory.
 */
class ListAdapter(private val context: Context) : RecyclerView.Adapter<BaseViewHolder<ViewBinding>>() {

    private var items: List<SurveyListItem> = emptyList()

    /** Replaces every row. */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(data: List<SurveyListItem>) {
        items = data
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ViewBinding> =
        SurveyListItem.factory.createViewHolder(viewType, parent)

    override fun onBindViewHolder(holder: BaseViewHolder<ViewBinding>, position: Int) {
        holder.bind(items[position], position, context)
    }

    override fun getItemCount(): Int = items.size
}
