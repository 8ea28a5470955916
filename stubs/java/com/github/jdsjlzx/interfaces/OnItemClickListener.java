// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no registry serves:
// only the members this app calls, written from its callers.
package com.github.jdsjlzx.interfaces;

import android.view.View;

/** Called with the index of the clicked item in the wrapped adapter's list. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
