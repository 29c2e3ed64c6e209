package com.bratenix.ui.view.list.core;

/**
 * Target type that ListRecyclerView casts its component to before injecting.
 */
public interface ListViewComponent {
    void inject(RecycledListView recycledListView);
}
