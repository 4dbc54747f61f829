// Stand-in for the TvRecyclerView library (not served): a plain linear layout manager.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.owen.tvrecyclerview.TwoWayLayoutManager;

public class ListLayoutManager extends LinearLayoutManager {
    public ListLayoutManager(Context context, TwoWayLayoutManager.Orientation orientation) {
        super(context, orientation == TwoWayLayoutManager.Orientation.VERTICAL ? VERTICAL : HORIZONTAL, false);
    }
}
