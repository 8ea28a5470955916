/*
 * Sets the LRecyclerView footer texts shown while loading and once every item is shown.
 */
package com.example.xld.util;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class RecyclerViewUtil {
    public static void setStyle(LRecyclerView recyclerView) {
        recyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了");
    }
}
