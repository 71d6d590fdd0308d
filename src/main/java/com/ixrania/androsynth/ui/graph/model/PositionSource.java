package com.ixrania.androsynth.ui.graph.model;

import com.badlogic.gdx.math.Vector2;
import com.ixrania.androsynth.d.a.Pin;

/**
 * ConnectionGraph combines the positions of both pins of a link to place dependent nodes.
 */
public interface PositionSource {

    /**
     * Compute position of specified pin
     */
    Vector2 positionOf(Pin pin);

}
