/*
 * Returns the given tracker and a PlatformHostImpl built at construction; onPause and onResume do
 * nothing.
 */
package com.ixrania.common;

import com.ixrania.common.platform.PlatformHost;
import com.ixrania.common.platform.impl.PlatformHostImpl;
import com.ixrania.common.tracking.Tracker;

public class AppContextImpl implements AppContext {
    private Tracker tracker;
    private PlatformHost platformHost;

    public AppContextImpl(Tracker tracker) {
        this.tracker = tracker;
        // IxraniaActivity casts getAudio's result to PlatformHostImpl, which holds because of this
        // line.
        platformHost = new PlatformHostImpl();
    }

    @Override
    public Tracker getState() {
        return tracker;
    }

    @Override
    public PlatformHost getAudio() {
        return platformHost;
    }

    @Override
    public void onPause() {
        //nop
    }

    @Override
    public void onResume() {
        //nop
    }
}
