/*
 * Gates input handling on the public enabled flag: the final a(...) forwards to handleTouchDown
 * when enabled is true, and otherwise returns false without calling it.
 */
package com.ixrania.androsynth.ui.sampler;

import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.f.a.g;

/**
 * An input listener whose touch-down handling can be switched off.
 *
 */
public abstract class ToggleableListener extends g {

    public boolean enabled = true;

    @Override
    public final boolean a(f event, float x, float y, int pointer,
                                 int button) {
        return enabled ? handleTouchDown(event, x, y, pointer, button) : false;
    }

    protected abstract boolean handleTouchDown(f event, float x, float y, int pointer, int button);
}
