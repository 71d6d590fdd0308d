package com.ixrania.androsynth.graph.json;

import com.badlogic.gdx.math.Vector2;
import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.d.a.Link;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.persistence.CodecSet;
import com.ixrania.androsynth.persistence.KeyedMessage;
import com.ixrania.androsynth.persistence.effect.Codec;
import com.ixrania.androsynth.ui.graph.model.ConnectionGraph;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Codec responsible in saving ConnectionGraph layout states (positions of
 * nodes, linked nodes display).
 *
 */
public class LayoutJsonCodec implements Codec {

	// Implementation of Codec interface
	// -----------------------------------------------

	/*
	 * Implementation of the method 'write' of the
	 * {@link LayoutJsonCodec} class.
	 */
	@Override
	public Object write(CodecSet codecSet, Object object) throws JSONException {
		// Any object other than a ConnectionGraph fails here with a ClassCastException.
		return encodeLayout(codecSet, (ConnectionGraph) object);
	}

	/*
	 * Implementation of the method 'read' of the
	 * {@link LayoutJsonCodec} class.
	 */
	@Override
	public Object read(CodecSet codecSet, Object source, List errors) throws IOException, JSONException {
		return decodeLayout(codecSet, (JSONObject) source, errors);
	}

	// End of Codec interface implementation
	// -----------------------------------------------------

	/**
	 * Exports the state of a {@link ConnectionGraph} as JSON.
	 *
	 * @param layout
	 *            , the layout to encode in a JSON object.
	 *
	 * @return the JSON containing the encoded graph.
	 * @throws JSONException
	 */
	public JSONObject encodeLayout(CodecSet codecSet, ConnectionGraph layout) throws JSONException {
		Graph graph = layout.getGraph();
		// The layout JSON is the graph JSON from the graph codec with a "positions" array added.
		// One object holds both.
		JSONObject jlayout = (JSONObject) codecSet.getGraphCodec().write(codecSet, graph);

		// Write the layout info
		JSONArray jpositions = new JSONArray();
		for (SignalNode node : (Collection<SignalNode>) graph.getNodes()) {
			JSONObject jposition = new JSONObject();
			jposition.put("id", graph.getNodeId(node));
			Link lastLink = layout.getIncomingLink(node);
			// A node shown attached to a link is stored only by that link's id, without
			// coordinates. x/y are written only for free nodes.
			boolean relative = (lastLink != null);
			jposition.put("relative", relative);
			if (relative) {
				jposition.put("linkId", graph.getLinkId(lastLink));
			} else {
				Vector2 position = layout.getPosition(node, null);
				jposition.put("x", position.x);
				jposition.put("y", position.y);
			}
			jpositions.put(jposition);
		}
		jlayout.put("positions", jpositions);
		return jlayout;
	}

	/**
	 * Load a {@link ElementGraph} and its layout as a {@link ConnectionGraph}.
	 *
	 * @param jlayout
	 *            the JSON.
	 * @return the link graph.
	 * @throws JSONException
	 */
	public ConnectionGraph decodeLayout(CodecSet codecSet, JSONObject jlayout, List<KeyedMessage> errors)
			throws IOException, JSONException {
		// Load the graph itself.
		ElementGraph graph = (ElementGraph) codecSet.getGraphCodec().read(codecSet, jlayout, errors);

		// Now decode the layout.
		ConnectionGraph layout = createLayout(graph);
		JSONArray jnodes = jlayout.getJSONArray("positions");
		for (int i = 0; i < jnodes.length(); i++) {
			JSONObject jposition = jnodes.getJSONObject(i);
			// Ids are the graph's own ids, which decodeGraph keeps. A position for a node skipped
			// while loading is ignored.
			SignalNode node = (SignalNode) graph.getNodeById(jposition.getInt("id"));
			if (node == null) {
				continue;
			}
			// No connection.
			if (!jposition.getBoolean("relative")) {
				layout.moveNode(node, (float) jposition.getDouble("x"), (float) jposition.getDouble("y"));
				continue;
			}

			// We have a connection, we retrieve it from the graph
			Link link = graph.getLinkById(jposition.getInt("linkId"));
			// If the link was dropped while loading, the node keeps whatever position createLayout
			// gave it.
			if (link != null) {
				layout.connect(link);
			}
		}
		return layout;
	}

	/**
	 * Subclasses can override this to supply a different ConnectionGraph for decodeLayout.
	 */
	protected ConnectionGraph createLayout(Graph graph) {
		return new ConnectionGraph(graph);
	}
}
