/*
 * Runs the app under Robolectric against the backend from RunSupport and prints each laid-out list
 * row.
 */
package com.garreza.peach;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): the backend stand-in, then MainActivity; prints the rows on the screen.
 * mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        RunSupport.startBackend();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = activity.findViewById(R.id.tvContentView);
        // The list fills asynchronously after the page data loads, so the run waits for at least
        // one row before reading.
        RunSupport.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows currently laid out are printed, each with its adapter position; the cast
            // matches PageSectionAdapter's TextView rows.
            System.out.println("row " + list.getChildAdapterPosition(list.getChildAt(i)) + ": "
                    + ((TextView) list.getChildAt(i)).getText());
        }
    }
}
