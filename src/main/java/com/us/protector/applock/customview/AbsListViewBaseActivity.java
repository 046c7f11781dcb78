/*
 * Activity base class that, on each resume, attaches a scroll listener to a list set by a
 * subclass, so the shared image loader pauses while that list scrolls or flings. The two pause
 * flags survive activity recreation through the saved-state bundle.
 */
package com.us.protector.applock.customview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.us.protector.applock.ApplicationLock;

public class AbsListViewBaseActivity extends Activity {
    protected AbsListView listView;
    /**
     * By default loading goes on during a slow scroll but pauses during a fling. Restore falls
     * back to the same defaults when a key is absent.
     */
    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pauseOnScroll = savedInstanceState.getBoolean("STATE_PAUSE_ON_SCROLL", false);
        pauseOnFling = savedInstanceState.getBoolean("STATE_PAUSE_ON_FLING", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A subclass must assign listView before onResume runs; if it is still null, no listener
        // is set.
        if (listView != null) {
            listView.setOnScrollListener(new PauseOnScrollListener(ApplicationLock.getImageLoader(), pauseOnScroll, pauseOnFling));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_PAUSE_ON_SCROLL", pauseOnScroll);
        outState.putBoolean("STATE_PAUSE_ON_FLING", pauseOnFling);
    }
}
