/*
 * Builds a list whose layout manager and ListAdapter are created at construction, so callers only
 * pass item lists to setItems, which forwards them to that adapter.
 */
package com.bratenix.ui.view.list.core

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import app.survey.items.SurveyListItem
import adapter.ListAdapter

class RecycledListView : ListRecyclerView {
    // @JvmOverloads gives the (Context, AttributeSet) constructor that layout inflation calls.
    @JvmOverloads constructor(ctx: Context, attrs: AttributeSet?=null, defStyle: Int=0) : super(ctx, attrs, defStyle) {
        layoutManager = LinearLayoutManager(ctx)
        adapter = ListAdapter(ctx)
    }

    /**
     * The cast holds only while the adapter set in the constructor is still in place.
     */
    fun setItems(data: List<SurveyListItem>) {
        (adapter as ListAdapter).updateItems(data)
    }
}
