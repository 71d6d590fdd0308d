package com.ixrania.androsynth.ui.graph.model;

import com.ixrania.androsynth.d.a.Node;

/**
 * Called by ConnectionGraph once per affected node, sources before their dependents.
 */
public interface GraphListener {

    /**
     * Notify client code about changes to specified node
     */
    void onNodeChanged(Node node);

}
