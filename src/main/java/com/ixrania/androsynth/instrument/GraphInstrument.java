/*
 * Uses an ElementGraph as a playable instrument: the graph must have an output and exactly the
 * parameters frequency and gate. The constructor checks this and caches both parameters. Setters
 * write note pitch and gate into those parameters. Sample rate, channels and reading are passed
 * straight to the graph.
 */
package com.ixrania.androsynth.instrument;

import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.Parameter;
import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.math.SampleSource;

import java.util.Arrays;
import java.util.List;

public class GraphInstrument implements SampleSource {

	private ElementGraph graph;
	private Parameter frequencyParam;
	private Parameter gateParam;
	
	public GraphInstrument(ElementGraph graph) {
		// Rejects unsuitable graphs up front, so the two cached parameters below are never looked
		// up on a graph that lacks them.
		if (! isInstrument(graph)) {
			throw new IllegalArgumentException("Graph can't be used as an instrument");
		}
		this.graph = graph;
		// Looked up once and reused, so later setter calls skip the search by name.
		frequencyParam = Graph.getParameter(graph, "frequency");
		gateParam = Graph.getParameter(graph, "gate");
	}
	
	public void setFrequency(double f) {
		frequencyParam.setValue(f);
	}
	
	public void setGate(boolean gate) {
		// The gate is a numeric parameter: true becomes 1.0 and false 0.0.
		gateParam.setValue(gate ? 1.0 : 0.0);
	}
	
	public String getName() {
		return graph.getName();
	}
	
	public Keys getKeys() {
		return graph.getKeys();
	}
	
	@Override
	public int getSampleRate() {
		return graph.getSampleRate();
	}
	
	@Override
	public int getChannels() {
		return graph.getChannels();
	}
	
	public ElementGraph getGraph() {
		return graph;
	}

	@Override
	public int read(double[] destBuffer, int destOffset, int numSamples) {
		// Returns whatever count the graph's read returns.
		return graph.read(destBuffer, destOffset, numSamples);
	}
	
	// an instrument has an output and exactly the parameters "frequency" and "gate"
	public static boolean isInstrument(ElementGraph graph) {
		boolean isInstrument;
		if (graph.getOutput() == null) {
			isInstrument = false;
		} else {
			List<Parameter> parameters = graph.getParameters();
			// Any count other than two fails, even if frequency and gate are among the parameters.
			if (parameters.size() != 2) {
				isInstrument = false;
			} else {
				List<String> names = Arrays.asList(
						parameters.get(0).getName(),
						parameters.get(1).getName());
				String[] instrumentParameters = {"frequency", "gate"};
				// Order doesn't matter: gate, frequency passes. Duplicates fail: frequency,
				// frequency lacks gate, so containsAll is false.
				isInstrument = names.containsAll(Arrays.asList(instrumentParameters));
			}
		}
		return isInstrument;
	}
	
}
