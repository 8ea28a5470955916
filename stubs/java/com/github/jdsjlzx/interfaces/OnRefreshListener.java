// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no registry serves:
// only the members this app calls, written from its callers.
package com.github.jdsjlzx.interfaces;

/** Called when the user pulls the list down to refresh it. */
public interface OnRefreshListener {
    void onRefresh();
}
