// Stand-in for the TvRecyclerView library (not served): only what the app calls.
package com.owen.tvrecyclerview;

public class TwoWayLayoutManager {
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }
}
