// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no registry serves:
// only the members this app calls, written from its callers.
package com.github.jdsjlzx.interfaces;

/** Called when the user scrolls to the end of the list. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
