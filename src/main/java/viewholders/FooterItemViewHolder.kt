/*
 * Binds a switch row to the stored auto-sync setting. The switch is first set from the settings
 * repository; each later toggle saves the new value in the view's lifecycle scope and then reads
 * it back onto the switch.
 */
package viewholders

import android.content.Context
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.ui.base.BaseViewHolder
import dagger.hilt.android.EntryPointAccessors
import app.ui.binding.SwitchRowBinding
import app.survey.items.SurveyListItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FooterItemViewHolder<B : ViewBinding>(private val binding: B) : BaseViewHolder<B>(binding) {

    override fun bind(item: SurveyListItem?, position: Int, context: Context) {
        val settings =
            EntryPointAccessors.fromApplication(context, SettingsRepositoryEntryPoint::class.java).settings
        binding as SwitchRowBinding


        // Reads the stored auto-sync flag synchronously and reflects it on the switch
        fun bindAutoSync() {
            // runBlocking holds bind until the stored value is read, so the switch shows it before
            // bind returns.
            runBlocking {
                binding.toggleSwitch.isChecked = settings.isAutoSync()
            }
        }

        bindAutoSync()


        // If the view has no lifecycle owner, nothing is launched and the toggle is not saved.
        binding.toggleSwitch.setOnCheckedChangeListener { button, isChecked ->
            ViewTreeLifecycleOwner.get(binding.toggleSwitch)?.lifecycleScope?.launch {
                settings.setAutoSync(isChecked)
                bindAutoSync()
            }
        }


    }
}
