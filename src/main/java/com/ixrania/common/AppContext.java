/*
 * Gives game code a tracker and a platform host, plus pause and resume hooks.
 */
package com.ixrania.common;

import com.ixrania.common.platform.PlatformHost;
import com.ixrania.common.tracking.Tracker;

public interface AppContext {
    Tracker getState();

    PlatformHost getAudio();

    void onPause();

    void onResume();
}
