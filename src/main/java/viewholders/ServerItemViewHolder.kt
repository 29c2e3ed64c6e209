/*
 * Binds a server row: the name goes in the value text, the IP address in the title, the subtitle
 * is hidden, and a server icon and the server's more-action menu are shown. Tapping the content or
 * the icon posts a ServerSelectedEvent on the app event bus.
 */
package viewholders

import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding
import app.events.ServerEvent
import app.survey.items.SurveyListItem
import app.ui.binding.MoreActionItemBinding
import app.ui.base.BaseViewHolder
import dagger.hilt.android.EntryPointAccessors
import com.bratenix.sdk.core.entities.Server
import com.bratenix.android.R

class ServerItemViewHolder<B : ViewBinding>(private val binding: B) : BaseViewHolder<B>(binding) {

    override fun bind(item: SurveyListItem?, position: Int, context: Context) {
        // The event bus is fetched through a Hilt entry point on every bind, before the null
        // check.
        val eventBus = EntryPointAccessors.fromApplication(context, ServerRowEntryPoint::class.java).eventBus
        if (item !=null){
            val server = item.item
            if (server is Server){
                binding as MoreActionItemBinding
                binding.valueText.text = server.name
                binding.titleText.text = server.ipAddress
                binding.subtitleText.visibility = View.GONE

                binding.image.setImageResource(R.drawable.ic_server)
                binding.moreAction.showServerActions(server)
                // Only a ServerItem flagged isLast hides its divider; any other item type keeps it
                // visible.
                binding.divider.visibility = if (item is SurveyListItem.ServerItem && item.isLast) View.GONE else View.VISIBLE


                val clickListener = View.OnClickListener {
                    val event = ServerEvent.ServerSelectedEvent(server)
                    eventBus.post(event)
                }
                binding.content.setOnClickListener(clickListener)
                binding.image.setOnClickListener(clickListener)
            }
        }
    }

}
