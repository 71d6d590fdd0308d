/*
 * Wraps a native element graph and mirrors Java-side wiring into it. The Graph base class tracks
 * nodes and links, while connectPins forwards each wiring to GraphNative, to an OutputElement, or
 * to a nested graph. A graph can itself be a node inside another graph: it exposes its
 * SPECIAL_INPUT elements as input pins and chosen inner parameters as its own parameters through
 * ParameterWrapper. configure must run after the graph is built and before read. It configures
 * every node, runs connectAll, orders the elements by subgraph and hands their native handles to
 * native code, which read then pulls samples from. configure, reset and read are synchronized on
 * the graph.
 */
package com.ixrania.androsynth.element;

import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.d.a.Link;
import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.d.a.Pin;
import com.ixrania.androsynth.d.a.SubgraphFinder;
import com.ixrania.androsynth.element.block.BaseElement;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.log.Logger;
import com.ixrania.common.math.SampleSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElementGraph extends Graph implements SignalNode, SampleSource {

	private Logger log = Logger.forTag(getClass().getName());
	private String name;
	/**
	 * Set only at the end of configure; read refuses to run until then.
	 */
	private boolean configured;
	/**
	 * The pin whose owner feeds the graph output, or zeroPin while no link reaches the
	 * OutputElement.
	 */
	private Pin outputPin;

	private int sampleRate;
	private int channels;
	/**
	 * Returned by getOutput as this graph's outward pin when the graph is used as a node in
	 * another graph.
	 */
	private Pin dummyPin;
	private ByteBuffer sampleBuffer;
	private DoubleBuffer doubleView;
	/**
	 * Maps each outer input pin of this graph to an InputEntry that holds the inner SPECIAL_INPUT
	 * pin it feeds.
	 */
	private Map inputPins;
	/**
	 * ParameterWrapper objects for inner parameters exported under graph-level names, returned as
	 * this graph's parameters.
	 */
	private List connections;
	private SignalNode outputNode;
	private Keys nameKey;
	private long nativePtr;
	/**
	 * Native handles of all non-output nodes, in the order built by configure.
	 */
	private long[] elementPointers;
	/**
	 * Sentinel for "no output": getOutputValue returns 0 for it, and configure passes an output
	 * handle of 0.
	 */
	private Pin zeroPin;

	@Override
	public void removeNode(Node node) {
		// Base-class entry points are cast to SignalNode so that the overloads below do their
		// bookkeeping. A node of any other type fails with ClassCastException.
		removeNode((SignalNode) node);
	}

	@Override
	public void addNodeWithId(Node node, int id) {
		addNodeWithId((SignalNode) node, id);
	}

	/**
	 * connected records whether the outer pin currently has a source; hasConnectedInput reads it
	 * before connectPins clears an inner input.
	 */
	private static final class InputEntry {

		Pin pin;
		boolean connected;

		public InputEntry(Pin pin) {
			this.pin = pin;
		}
	}

	/**
	 * Publishes an inner parameter under a graph-level name. Value and range calls go to the
	 * wrapped parameter, and exportedName is what getName returns.
	 */
	private final class ParameterWrapper extends AbstractParameter {

		private final Parameter wrapped;
		private String exportedName;

		private ParameterWrapper(Parameter wrapped, String name) {
			// The base class receives the graph as owner, so getOwner on a wrapper returns this
			// graph, while getConnectedNode reaches the owner of the inner parameter.
			super(ElementGraph.this, name);

			this.wrapped = wrapped;
			this.exportedName = name;
		}

		@Override
		public double getValue() {
			return wrapped.getValue();
		}

		@Override
		public void setValue(double value) {
			wrapped.setValue(value);
		}

		@Override
		public void setNormalizedValue(double normalizedValue) {
			wrapped.setNormalizedValue(normalizedValue);
		}

		@Override
		public double getNormalizedValue() {
			return wrapped.getNormalizedValue();
		}

		@Override
		public void setRange(double min, double max) {
			wrapped.setRange(min, max);
		}

		@Override
		public double getMin() {
			return wrapped.getMin();
		}

		@Override
		public double getMax() {
			return wrapped.getMax();
		}

		@Override
		public String getName() {
			return exportedName;
		}

		@Override
		public void setClamped(boolean clamped) {
			wrapped.setClamped(clamped);
		}

		@Override
		public boolean isClamped() {
			return wrapped.isClamped();
		}

		@Override
		public void setLogarithmic(boolean logarithmic) {
			wrapped.setLogarithmic(logarithmic);
		}

		@Override
		public boolean isLogarithmic() {
			return wrapped.isLogarithmic();
		}

		@Override
		public void setSteps(int steps) {
			wrapped.setSteps(steps);
		}

		@Override
		public int getSteps() {
			return wrapped.getSteps();
		}

		@Override
		public String toString() {
			return exportedName;
		}
	}

	public ElementGraph() {
		this(null);

		outputPin = zeroPin;
	}

	public ElementGraph(String name) {
		dummyPin = new Pin(this, "dummy", false);
		zeroPin = new Pin(this, "zero", false);
		outputPin = zeroPin;
		inputPins = new HashMap();
		connections = new ArrayList();

		this.name = name;

		// The native graph is allocated at once, and a 0 handle aborts construction. Every
		// constructed instance therefore starts with a nonzero handle.
		nativePtr = GraphNative.getInstance().createElementGraph();

		if (nativePtr == 0) {
			throw new RuntimeException("ElementGraph creation failed (ptr==0)");
		}
	}

	@Override
	public Keys getKeys() {
		return nameKey;
	}

	public void setNameKey(Keys key) {
		nameKey = key;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public List getPins() {
		// Returns a fresh list of outer input pins, one per SPECIAL_INPUT element added. The order
		// follows the HashMap, not the order in which the elements were added.
		return new ArrayList(inputPins.keySet());
	}

	@Override
	public Pin getOutput() {
		return dummyPin;
	}

	@Override
	public List getParameters() {
		// Returns the live list, so callers see later exports and removals.
		return connections;
	}

	/**
	 * A SPECIAL_INPUT node gets a new outer pin named input, mapped to its first pin. An
	 * OutputElement is recorded as the output, and a second one throws before it reaches the base
	 * graph.
	 */
	public void addNodeWithId(SignalNode node, int id) {
		if (node instanceof BaseElement
				&& ((BaseElement) node).getDefinition() == ElementDefinition.SPECIAL_INPUT) {
			inputPins.put(new Pin(this, "input", true), new InputEntry(
					(Pin) node.getPins().get(0)));
		} else if (node instanceof OutputElement) {
			if (outputNode != null) {
				throw new IllegalStateException(
						"Only one output element is allowed.");
			}

			outputNode = node;
		}

		super.addNodeWithId(node, id);
	}

	public void removeNode(SignalNode node) {
		// Exported wrappers for the node's parameters are dropped first, so the graph stops
		// publishing parameters of a removed node.
		for (Parameter param : (List<Parameter>) node.getParameters()) {
			removeConnection(param);
		}

		if (node instanceof BaseElement
				&& ((BaseElement) node).getDefinition() == ElementDefinition.SPECIAL_INPUT) {
			// Removes the outer pin whose entry points into this node. The break ends iteration
			// right after the map changes, so the iterator is never advanced over a modified map.
			for (Iterator i = inputPins.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();

				if (((InputEntry) entry.getValue()).pin.getOwner() == node) {
					inputPins.remove(entry.getKey());
					break;
				}
			}
		} else if (node instanceof OutputElement) {
			if (node == outputNode) {
				outputNode = null;
			}
		}
		super.removeNode(node);
	}

	@Override
	public void addLinkWithId(Link link, int id) {
		// A link into the OutputElement makes its source pin the graph output; removeLink resets
		// the output to zeroPin.
		if (link.getInput().getOwner() instanceof OutputElement) {
			Pin output = link.getOutput();
			log.debug("Exporting output pin %s", output);
			outputPin = output;
		}

		super.addLinkWithId(link, id);
	}

	@Override
	public void removeLink(Link link) {
		if (link.getInput().getOwner() instanceof OutputElement) {
			outputPin = zeroPin;
		}

		super.removeLink(link);
	}

	/**
	 * Output and input elements always count as connected. Any other node counts only if one of
	 * its parameters is exported from this graph.
	 */
	public boolean isConnected(SignalNode node) {
		if (node instanceof OutputElement) // Output node is always considered
											// connected.
			return true;

		if (node instanceof BaseElement
				&& ((BaseElement) node).getDefinition() == ElementDefinition.SPECIAL_INPUT)
			return true; // Input elements are like dangling wires to the
							// outside world : they're always considered
							// connected.

		for (Iterator i = connections.iterator(); i.hasNext();) {
			if (node == getConnectedNode((Parameter) i.next()))
				return true;
		}

		return false;
	}

	public SignalNode getConnectedNode(Parameter param) {
		// param must be one of this graph's wrappers; any other Parameter implementation throws
		// ClassCastException.
		return (SignalNode) ((ParameterWrapper) param).wrapped.getOwner();
	}

	public String getInnerName(Parameter param) {
		return ((ParameterWrapper) param).wrapped.getName();
	}

	/**
	 * A null fromPin means disconnect. For an element, the native input at the pin's index is set
	 * to the source handle, or to 0 when there is no source. For an OutputElement, only its Java
	 * source is updated. For a nested graph, the call passes on to that graph's inner input
	 * element.
	 */
	@Override
	protected void connectPins(Pin fromPin, Pin toPin) {
		SignalNode dst = (SignalNode) toPin.getOwner();

		if (dst instanceof BaseElement) {
			BaseElement dstElement = (BaseElement) dst;

			// A disconnect aimed at an input element is skipped while its outer pin still has a
			// source, so clearing the inner side does not cut the signal arriving from the
			// enclosing graph.
			if (!(fromPin == null && dstElement.getDefinition() == ElementDefinition.SPECIAL_INPUT && hasConnectedInput(dstElement))) {

				long fromPtr = fromPin == null ? 0 : getNativePtr((SignalNode) fromPin
						.getOwner());
				long toPtr = dstElement.nativeHandle;

				int pinIndex = dstElement.getPinIndex(toPin);

				log.debug(
						"Connecting fromPtr 0x%x, toPtr 0x%x, pin %d", fromPtr,
						toPtr, pinIndex);

				GraphNative.getInstance()
						.connectElement(fromPtr, toPtr, pinIndex);
			}

		} else if (dst instanceof OutputElement) {
			((OutputElement) dst)
					.setSource((SignalNode) (fromPin != null ? fromPin
							.getOwner() : null));
		} else {
			((ElementGraph) dst).updateConnectionState(fromPin, toPin);
		}

	}

	private void updateConnectionState(Pin fromPin, Pin toPin) {
		// Runs on the nested graph. connected is updated before connectPins because connectPins
		// reads it: on a disconnect the flag is already false, so the inner pin really gets
		// cleared. The outer source is then wired straight into the inner input element.
		InputEntry entry = (InputEntry) inputPins.get(toPin);
		entry.connected = fromPin != null;

		connectPins(fromPin, entry.pin);
	}

	private boolean hasConnectedInput(SignalNode node) {
		for (Iterator i = inputPins.values().iterator(); i.hasNext();) {
			InputEntry entry = (InputEntry) i.next();
			if (entry.pin.getOwner() == node && entry.connected)
				return true;
		}

		return false;
	}

	/**
	 * Exports an inner parameter under a name. If the parameter is already exported, only its name
	 * changes, so each inner parameter has at most one wrapper.
	 */
	public void setConnectionName(Parameter connection, String name) {
		ParameterWrapper parameterWrapper = null;

		for (Iterator i = connections.iterator(); i.hasNext();) {
			Parameter param = (Parameter) i.next();
			if (((ParameterWrapper) param).wrapped == connection) {
				parameterWrapper = (ParameterWrapper) param;
				break;
			}
		}

		if (parameterWrapper != null) {
			parameterWrapper.exportedName = name;
		} else {
			connections.add(new ParameterWrapper(connection, name));
		}
	}

	public void removeConnection(Parameter connection) {
		for (Iterator i = connections.iterator(); i.hasNext();) {
			Parameter param = (Parameter) i.next();
			if (((ParameterWrapper) param).wrapped == connection) {
				connections.remove(param);
				break;
			}
		}
	}

	/**
	 * Returns the wrapper for an inner parameter, or null if it is not exported.
	 */
	public Parameter findConnection(Parameter connection) {
		for (Iterator i = connections.iterator(); i.hasNext();) {
			Parameter param = (Parameter) i.next();

			if (((ParameterWrapper) param).wrapped == connection) {
				return param;
			}
		}

		return null;
	}

	/**
	 * Order matters: the native graph is configured first, then each node, then connectAll runs,
	 * and only then are the elements ordered. The subgraph lists are flattened in their given
	 * order, with OutputElements dropped. Each node must be a BaseElement or an ElementGraph for
	 * getNativePtr to work.
	 */
	@Override
	public synchronized void configure(int channels, int sampleRate) {
		Collection nodes = getNodes();

		log.debug(
				"CONFIGURING GRAPH : %d nodes %d channels / %d Hz",
				nodes.size(), channels, sampleRate);

		this.channels = channels;
		this.sampleRate = sampleRate;

		GraphNative.getInstance().configureElement(nativePtr, sampleRate,
				channels);

		for (Iterator i = nodes.iterator(); i.hasNext();) {
			SignalNode node = (SignalNode) i.next();
			node.configure(channels, sampleRate);
		}

		connectAll();

		List allSubGraphs = SubgraphFinder.analyze(this);

		List orderedElements = new ArrayList();
		for (Iterator i = allSubGraphs.iterator(); i.hasNext();) {
			List subGraph = (List) i.next();
			for (Iterator j = subGraph.iterator(); j.hasNext();) {
				SignalNode node = (SignalNode) j.next();
				if (!(node instanceof OutputElement)) {
					orderedElements.add(node);
				}
			}
		}

		elementPointers = new long[orderedElements.size()];

		int s =orderedElements.size();
		log.debug("Ordered elements size %d :", s);
		
		for (int i = 0; i < s; i++) {
			SignalNode node = (SignalNode) orderedElements.get(i);
			long ptr = getNativePtr(node);
			log.debug("   %s ptr 0x%x", node, ptr);
			elementPointers[i] = ptr;
		}

		// zeroPin means nothing feeds the output, and native code receives 0 for it.
		long outputPtr = outputPin != zeroPin ? getNativePtr((SignalNode) outputPin.getOwner()) : 0;
		log.debug("Setting output element ptr 0x%x", outputPtr);

		GraphNative.getInstance().setElementGraphElements(nativePtr,
				elementPointers, outputPtr);

		configured = true;
	}

	/**
	 * Only native state is reset; the Java wiring and the configured flag stay as they are.
	 */
	public synchronized void reset() {
		GraphNative.getInstance().resetElement(nativePtr);
	}

	@Override
	public double getPinValue(Pin pin) {
		// A pin missing from inputPins makes the lookup return null, and the .pin access then
		// throws NullPointerException.
		Pin realPin = ((InputEntry) inputPins.get(pin)).pin;
		return ((SignalNode) realPin.getOwner()).getPinValue(realPin);
	}

	@Override
	public double getOutputValue() {
		// the zero pin belongs to this graph itself, so it yields 0 too
		return outputPin == null || outputPin == zeroPin ? 0 : ((SignalNode) outputPin.getOwner())
				.getOutputValue();
	}

	@Override
	public int getSampleRate() {
		return sampleRate;
	}

	@Override
	public int getChannels() {
		return channels;
	}

	/**
	 * offset and numSamples count frames, so both are scaled by channels. For example, with 2
	 * channels, offset 10 and 256 samples write 512 doubles starting at data[20]. The view is
	 * rewound so the next read starts at its front again.
	 */
	@Override
	public synchronized int read(double[] data, int offset, int numSamples) {
		if (!configured) {
			throw new IllegalStateException("Not configured");
		}

		ensureBuffer(numSamples);

		GraphNative.getInstance().getSamples(nativePtr, sampleBuffer,
				numSamples);
		doubleView.get(data, offset * channels, numSamples * channels);
		((Buffer) doubleView).rewind();

		return numSamples;
	}

	@Override
	public String toString() {
		return "Graph [" + getName() + "]";
	}

	private void ensureBuffer(int numSamples) {
		// Each sample is an 8-byte double, so 256 frames of 2 channels need 4096 bytes. The buffer
		// only grows; a smaller read reuses the larger one.
		final int bufferSize = numSamples * channels * 8;

		if (sampleBuffer == null || sampleBuffer.capacity() < bufferSize) {
			// Samples come from native code through a direct, native-order
			// ByteBuffer and are read back through a DoubleBuffer view.

			sampleBuffer = ByteBuffer.allocateDirect(bufferSize);
			sampleBuffer.order(ByteOrder.nativeOrder());

			doubleView = sampleBuffer.asDoubleBuffer();
		}
	}

	@Override
	protected void finalize() {
		if (nativePtr != 0) {
			GraphNative.getInstance().destroyElement(nativePtr);
			nativePtr = 0;
		}
	}

	private long getNativePtr(SignalNode node) {
		// Only BaseElement and ElementGraph nodes have handles; any other node type throws
		// ClassCastException.
		return node instanceof BaseElement ? ((BaseElement) node).nativeHandle
				: ((ElementGraph) node).nativePtr;
	}
}
