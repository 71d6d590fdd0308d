package com.ixrania.androsynth.ui.graph.model;

import com.badlogic.gdx.math.Vector2;
import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.d.a.Link;
import com.ixrania.androsynth.d.a.Node;
import com.google.common.collect.HashBiMap;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This class stores positions and dependencies between nodes and provides
 * functionality to correctly update them when nodes and/or links are added
 * and removed.
 *
 * Positions for nodes can be retrieved by calling {@link #getPosition(Node, PositionSource)}.
 * If underlying node has input(s) connected to some of its pins, node position
 * is based on position of source pins and on offset depending on source link endpoints.
 *
 * Any changes to the graph structure should be reflected in the model by
 * manual calls to:
 *<ul>
 *   <li> {@link #moveNode(Node, float, float)}</li>
 *   <li> {@link #connect(Link)}</li>
 *   <li> {@link #disconnect(Link)}</li>
 *</ul>
 */
public class ConnectionGraph implements com.ixrania.androsynth.d.a.GraphListener {

    private com.google.common.collect.BiMap nodeStates = HashBiMap.create();
    /**
     * A concurrent queue lets listeners be added or removed while notifications are being sent.
     */
    private Collection<GraphListener> listeners = new ConcurrentLinkedQueue<GraphListener>();
    private Graph graph;

    public ConnectionGraph(Graph graph) {
        this.graph = graph;
        graph.addListener(this);
    }

    public void addListener(GraphListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GraphListener listener) {
        listeners.remove(listener);
    }

    public Graph getGraph() {
        return graph;
    }

    public Vector2 getPosition(Node node, PositionSource source) {
        NodeState ns = stateOf(node);
        // Recomputed from the input owner's position and the link's two pin positions only when
        // dirty, so the result stays cached until an upstream move or connect marks it again.
        if (ns.input != null && ns.dirty) {
            ns.position = new Vector2(getPosition(ns.input.getInput().getOwner(), source))
                    .c(source.positionOf(ns.input.getInput()))
                    .b(source.positionOf(ns.input.getOutput()));
            ns.dirty = false;
        }
        return ns.position;
    }

    /**
     * Update position of a node and
     * remove endpoint for link from parent to this node
     */
    public void moveNode(Node node, float x, float y) {
        NodeState ns = stateOf(node);
        // Dropping the incoming link makes the given coordinates stick instead of following the
        // source node.
        if (ns.input != null) {
            NodeState src = stateOf(ns.input.getInput().getOwner());
            src.dependents.remove(ns.input);
            ns.input = null;
        }
        setClean(node, true);
        ns.position.a(x,y);
        invalidate(node);
    }

    public Link getIncomingLink(Node node) {
        return stateOf(node).input;
    }

    /**
     * Store relationship for an existing link.
     * Marks the node on the output side dirty
     */
    public void connect(Link link) {
        Node output = link.getOutput().getOwner();
        Node input = link.getInput().getOwner();
        // The output owner is positioned relative to the input owner, so it is recorded as that
        // node's dependent. A previous incoming link stops being a dependent of its node.
        NodeState ns = stateOf(output);
        if (ns.input != null) {
            disconnect(ns.input);
        }
        ns.input = link;
        stateOf(input).dependents.add(link);
        setClean(output, false);
        invalidate(output);
    }

    /**
     * Remove relationship for removed link
     */
    public void disconnect(Link link) {
        Node output = link.getOutput().getOwner();
        NodeState ns = stateOf(output);
        stateOf(link.getInput().getOwner()).dependents.remove(link);
        if (ns.input == link) {
            ns.input = null;
        }
    }

    public boolean canRemove(Node node) {
        return true;
    }

    /**
     * State is created on first use, so querying a removed node yields fresh state with no links.
     */
    protected NodeState stateOf(Node node) {
        NodeState ns = (NodeState) nodeStates.get(node);
        if (ns == null) {
            ns = new NodeState();
            nodeStates.put(node, ns);
        }
        return ns;
    }

    protected void invalidate(Node node) {
        notifyListeners(node);
        // Listeners hear about a node before any node downstream of it.
        for (Link link : stateOf(node).dependents) {
            invalidate(link.getOutput().getOwner());
        }
    }

    protected void notifyListeners(Node node) {
        for (GraphListener l : listeners) {
            l.onNodeChanged(node);
        }
    }

    private void setClean(Node node, boolean clean) {
        // The stored flag is the inverse of the argument: true keeps this node's position as set,
        // false forces recomputation; dependents are always marked for recomputation.
        stateOf(node).dirty = !clean;
        for (Link link : stateOf(node).dependents) {
            setClean(link.getOutput().getOwner() , false);
        }
    }

    /**
     * Ignored; node state is created lazily in stateOf
     */
    @Override
    public void nodeAdded(Node node) {
    }

    @Override
    public void nodeRemoved(Node node) {
        nodeStates.remove(node);
    }

    /**
     * Ignored; links are registered through connect
     */
    @Override
    public void linkAdded(Link link) {
    }

    @Override
    public void linkRemoved(Link link) {
        disconnect(link);
    }

}
