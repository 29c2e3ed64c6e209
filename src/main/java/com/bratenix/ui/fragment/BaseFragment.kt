/*
 * Holds a view binding for the lifetime of the fragment's view and sets a title on the host
 * activity. Subclasses supply the inflater lambda, the title resource and the toolbar flags.
 * onCreateView stores the binding, onViewCreated then sets the title, and onDestroyView clears the
 * binding before the superclass runs.
 */
package com.bratenix.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The binding exists only between onCreateView and onDestroyView; binding is null outside
 * that window.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    private var _binding: VB? = null

    protected val binding: VB? get() = _binding

    protected abstract val bindingInflater: (
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean,
    ) -> VB

    abstract val titleResId: Int

    abstract val isToolbarVisible: Boolean

    abstract val isBackEnabled: Boolean

    protected fun setTitle(title: String) {
        // A new coroutine on the main dispatcher applies the title later rather than right away.
        // The activity is read only when the coroutine runs, so a fragment that has been detached
        // by then sets nothing.
        CoroutineScope(Dispatchers.Main).launch {
            activity?.setTitle(title)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = bindingInflater.invoke(inflater, container, false)
        return requireNotNull(_binding).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A titleResId of 0 or less leaves the activity title unchanged.
        if (titleResId > 0) {
            setTitle(getString(titleResId))
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
