/*
 * Keeps the nodes of a graph and the links between their pins, and gives each an integer id held
 * in a two-way map so lookups work in both directions. A node or link is added with the next
 * automatic id or a given one, and either way the counter moves past the highest id used. Removing
 * a node first removes every link that touches it. Each change is reported to the registered
 * listeners after the collections are updated. connectAll hands each existing link, and then each
 * pin that no link feeds, to the subclass's connectPins.
 */
package com.ixrania.androsynth.d.a;

import com.ixrania.androsynth.element.Parameter;
import com.ixrania.common.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Graph {

	private Logger log = Logger.forTag(getClass().getName());

	/**
	 * Kept in insertion order, and the id maps below are kept in step with these lists.
	 */
	private Collection nodes = new ArrayList();
	private Collection links = new ArrayList();

	/**
	 * Each node maps to one id, and inverse() gives the lookup from id to node.
	 */
	private com.google.common.collect.BiMap nodeIds = com.google.common.collect.HashBiMap.create();
	private com.google.common.collect.BiMap linkIds = com.google.common.collect.HashBiMap.create();

	/**
	 * Next automatic id; it stays above every id added so far, so automatic ids never hit one in
	 * use.
	 */
	private AtomicInteger nextNodeId = new AtomicInteger();
	private AtomicInteger nextLinkId = new AtomicInteger();

	private Collection listeners = new ArrayList();

	public Collection getNodes() {
		return nodes;
	}

	public final void addNode(Node node) {
		addNodeWithId(node, nextNodeId.getAndIncrement());
	}

	public void addNodeWithId(Node node, int id) {
		// A taken id is rejected before anything changes, so a failed add leaves the graph and
		// listeners untouched.
		if (getNodeById(id) != null)
			throw new IllegalArgumentException("Id already in use");
		nodes.add(node);
		nodeIds.put(node, id);
		// Automatic ids continue after the highest one. For example, adding id 10 makes the next
		// addNode use 11, and adding id 3 after it leaves that unchanged.
		nextNodeId.set(Math.max(nextNodeId.get(), id + 1));
		// Listeners are called only after the node and its id are stored, so they can already look
		// it up.
		fireNodeAdded(node);
	}

	public void removeNode(Node node) {
		// Matching links are collected first and removed after the scan, because removing from
		// links while iterating over it would throw ConcurrentModificationException.
		Collection removedLinks = new ArrayList();
		for (Link link : (Collection<Link>) links) {
			if (link.getOutput().getOwner().equals(node) || link.getInput().getOwner().equals(node))
				removedLinks.add(link);
		}
		for (Link link : (Collection<Link>) removedLinks) {
			removeLink(link);
		}
		// Links go before the node, so listeners get every linkRemoved before nodeRemoved.
		nodeIds.remove(node);
		nodes.remove(node);
		fireNodeRemoved(node);
	}

	public int getNodeId(Node element) {
		// Unboxing throws NullPointerException when the node has no id, for example after it was
		// removed.
		return (Integer) nodeIds.get(element);
	}

	public Node getNodeById(final int id) {
		// Gives null for an unused id, which the duplicate check in addNodeWithId relies on.
		return (Node) nodeIds.inverse().get(id);
	}

	public Collection getLinks() {
		return links;
	}

	public final void addLink(final Link link) {
		addLinkWithId(link, nextLinkId.getAndIncrement());
	}

	public void addLinkWithId(Link link, int id) {
		if (getLinkById(id) != null)
			throw new IllegalArgumentException("Id already in use");
		// Both pin owners must already be nodes of this graph, so nodes have to be added before
		// their links.
		if (!(getNodes().contains(link.getOutput().getOwner()) && getNodes().contains(link.getInput().getOwner())))
			throw new IllegalArgumentException("Link refers to an element not contained in the graph");
		links.add(link);
		linkIds.put(link, id);
		nextLinkId.set(Math.max(nextLinkId.get(), id + 1));
		fireLinkAdded(link);
	}

	public final Link connectNodes(final Node output, final Node input, final String inputName) {
		// Links the output node's default output pin to the pin of that name on the input node;
		// findPin throws if there is no such pin.
		Link link = new Link(output.getOutput(), findPin(input, inputName));
		addLink(link);
		return link;
	}

	public final Link connect(final Pin output, final Pin input) {
		// Link works out which pin is the input, so the argument order does not matter.
		Link link = new Link(output, input);
		addLink(link);
		return link;
	}

	public void removeLink(Link link) {
		linkIds.remove(link);
		links.remove(link);
		fireLinkRemoved(link);
	}

	public int getLinkId(Link link) {
		return (Integer) linkIds.get(link);
	}

	public Link getLinkById(int id) {
		return (Link) linkIds.inverse().get(id);
	}

	/**
	 * Connects everithing which is connectable inside the graph, which brings it to a "closed schematic".
	 */
	public void connectAll() {
		// First, find all inputs
		List inputs = new ArrayList();
		for (Node node : (Collection<Node>) getNodes()) {
			// Every pin of every node starts as a candidate, whatever its direction.
			inputs.addAll(node.getPins());
		}
		// Remove inputs which are already connected
		for (Link link : (Collection<Link>) getLinks()) {
			log.debug("Connecting " + link);
			// List.remove matches by Pin.equals, that is by name and owner, and drops the first
			// match.
			inputs.remove(link.getInput());
			connectPins(link.getOutput(), link.getInput());
		}
		// Remaining inputs are connected without an output
		for (Pin input : (List<Pin>) inputs) {
			// A null output tells connectPins that this pin has no source.
			connectPins(null, input);
		}
	}

	/**
	 * connectAll calls this once per link and then once per pin that no link feeds.
	 */
	protected abstract void connectPins(Pin output, Pin input);

	/**
	 * Add a graph listener for the scheme
	 */
	public void addListener(GraphListener listener) {
		// Duplicates are kept, so a listener added twice gets each event twice.
		listeners.add(listener);
	}

	/**
	 * Remove a graph listener for the scheme
	 */
	public void removeListener(GraphListener listener) {
		listeners.remove(listener);
	}

	protected void fireNodeAdded(Node node) {
		for (GraphListener l : (Collection<GraphListener>) listeners) {
			l.nodeAdded(node);
		}
	}

	protected void fireNodeRemoved(Node node) {
		for (GraphListener l : (Collection<GraphListener>) listeners) {
			l.nodeRemoved(node);
		}
	}

	protected void fireLinkAdded(Link link) {
		for (GraphListener l : (Collection<GraphListener>) listeners) {
			l.linkAdded(link);
		}
	}

	protected void fireLinkRemoved(Link link) {
		for (GraphListener l : (Collection<GraphListener>) listeners) {
			l.linkRemoved(link);
		}
	}

	public static Pin findPin(Node node, String name) {
		// Returns the first pin whose name matches.
		for (Pin p : (List<Pin>) node.getPins()) {
			if (p.getName().equals(name))
				return p;
		}
		throw new IllegalArgumentException("No pin named '" + name + "' inputs are : " + node.getPins());
	}

	/**
	 * Same name search as getParameter, but returns false instead of throwing.
	 */
	public static boolean hasParameter(Node node, String name) {
		for (Parameter p : (List<Parameter>) node.getParameters()) {
			if (p.getName().equals(name))
				return true;
		}
		return false;
	}

	public static Parameter getParameter(Node node, String name) {
		for (Parameter p : (List<Parameter>) node.getParameters()) {
			if (p.getName().equals(name))
				return p;
		}
		throw new IllegalArgumentException("No internal parameter named '" + name + "' names are : " + node.getParameters());
	}
}
