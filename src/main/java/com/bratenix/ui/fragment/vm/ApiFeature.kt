package com.bratenix.ui.fragment.vm

import android.os.Parcelable
import androidx.lifecycle.ViewModel

/**
 * Base of the list view models: keeps the list's layout state (scroll position) across view
 * recreation, since the view model outlives the view.
 */
open class ApiFeature : ViewModel() {

    var listState: Parcelable? = null
        private set

    var layoutState: Parcelable? = null
        private set

    fun saveListState(state: Parcelable?) {
        listState = state
    }

    fun saveLayoutState(state: Parcelable?) {
        layoutState = state
    }
}
