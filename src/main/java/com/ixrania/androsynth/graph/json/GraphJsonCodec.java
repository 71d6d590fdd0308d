package com.ixrania.androsynth.graph.json;

import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.d.a.Link;
import com.ixrania.androsynth.d.a.Pin;
import com.ixrania.androsynth.element.ElementDefinition;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.ElementType;
import com.ixrania.androsynth.element.OutputElement;
import com.ixrania.androsynth.element.Parameter;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.element.block.BaseElement;
import com.ixrania.androsynth.persistence.CodecSet;
import com.ixrania.androsynth.persistence.KeyedMessage;
import com.ixrania.androsynth.persistence.effect.Codec;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.log.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Codec responsible in saving Element Graphs states (info about nodes, links
 * and exported parameters - without layout info, which is part of
 * {@link LayoutJsonCodec}).
 *
 */
public class GraphJsonCodec implements Codec {

	private static final Logger logger = Logger.forTag(GraphJsonCodec.class.getName());

	// Implementation of Codec interface
	// -----------------------------------------------

	/*
	 * Implementation of the method 'write' of the
	 * {@link GraphJsonCodec} class.
	 */
	@Override
	public Object write(CodecSet codecSet, Object object) throws JSONException {
		// Any object other than an ElementGraph fails here with a ClassCastException.
		return encodeGraph(codecSet, (ElementGraph) object);
	}

	/*
	 * Implementation of the method 'read' of the
	 * {@link GraphJsonCodec} class.
	 */
	@Override
	public Object read(CodecSet codecSet, Object source, List errors) throws JSONException {
		return decodeGraph(codecSet, (JSONObject) source, errors);
	}

	// End of Codec interface implementation
	// -----------------------------------------------------

	/**
	 * Exports the state of a {@link ElementGraph}, with info for each block,
	 * parameter, (but no info on block layout).
	 *
	 * @param graph
	 *            the graph to serialize
	 * @return the JSON containing the encoded graph.
	 * @throws JSONException
	 */
	public JSONObject encodeGraph(CodecSet codecSet, ElementGraph graph) throws JSONException {
		JSONObject json = new JSONObject();

		// Key order in the JSON does not matter, but decodeGraph must read nodes before links and
		// exported params, because both refer to nodes by the ids written here.
		writeNodes(codecSet, json, graph);
		writeLinks(json, graph);
		writeExportedParams(json, graph);
		// Name and name key are optional: they are written only when non-null, and decodeGraph
		// reads them only if present.
		if (graph.getName() != null) {
			json.put("name", graph.getName());
		}
		if (graph.getKeys() != null) {
			json.put("nameKey", graph.getKeys());
		}

		return json;
	}

	/**
	 * Load a {@link ElementGraph}.
	 *
	 * @param json
	 *            the JSON.
	 * @return the link graph.
	 * @throws JSONException
	 */
	public ElementGraph decodeGraph(CodecSet codecSet, JSONObject json, List<KeyedMessage> errors) throws JSONException {
		// Node ids are local to one graph level. A nested subgraph is decoded by a recursive call
		// with its own map, so the same id may appear at different levels.
		ElementGraph graph = new ElementGraph();
		Map<Integer, SignalNode> nodeIds = new HashMap<Integer, SignalNode>();

		// Loading nodes
		JSONArray nodes = json.getJSONArray("nodes");
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			// A node that cannot be rebuilt is skipped with a warning. Links and exported params
			// that point to it are then reported by readLink and readExportedParam.
			readNode(codecSet, graph, node, errors, nodeIds);
		}

		// Loading links
		JSONArray links = json.getJSONArray("links");
		for (int i = 0; i < links.length(); i++) {
			JSONObject link = links.getJSONObject(i);
			readLink(graph, link, errors, nodeIds);
		}

		// Load also exported parameters
		JSONArray params = json.getJSONArray("exportedParams");
		for (int i = 0; i < params.length(); i++) {
			JSONObject param = params.getJSONObject(i);
			readExportedParam(graph, param, errors, nodeIds);
		}

		// Other common properties of a graph
		if (json.has("name")) {
			graph.setName(json.getString("name"));
		}
		if (json.has("nameKey")) {
			String messKey = json.getString("nameKey");
			try {
				// An unknown name key is only logged, not added to errors, and the graph keeps no
				// name key.
				graph.setNameKey(Keys.valueOf(messKey));
			} catch (IllegalArgumentException e) {
				logger.warn("Unknown message key %s", messKey);
			}

		}

		return graph;
	}

	/**
	 * Writes the Node list.
	 *
	 * @param json
	 * @param graph
	 * @throws JSONException
	 */
	private void writeNodes(CodecSet codecSet, JSONObject json, ElementGraph graph) throws JSONException {
		JSONArray nodes = new JSONArray();
		for (SignalNode node : (Collection<SignalNode>) graph.getNodes()) {
			JSONObject jn = new JSONObject();
			// This id is the graph's own node id. Links, exported params and LayoutJsonCodec
			// positions all refer to nodes by it.
			jn.put("id", graph.getNodeId(node));
			// Encode block
			JSONObject description = new JSONObject();

			// Only plain elements get their parameters written.
			boolean writeParameters;
			// Any node that is neither an OutputElement nor an ElementGraph is cast to
			// BaseElement.
			if (node instanceof OutputElement) {
				description.put("type", "OUTPUT_ELEMENT");
				writeParameters = false;
			} else if (node instanceof ElementGraph) {
				description.put("type", "ELEMENT_GRAPH");
				// The subgraph is nested inline as a complete graph object with its own nodes,
				// links and params.
				description.put("definition", encodeGraph(codecSet, (ElementGraph) node)); // Recurse
				writeParameters = false;
			} else {
				description.put("type", "ELEMENT");
				// readElement restores this with ElementDefinition.valueOf, so toString must give
				// the exact name that valueOf accepts.
				description.put("definition", ((BaseElement) node).getDefinition().toString());
				writeParameters = true;
			}
			jn.put("description", description);

			// Now encode the parameters of the node.
			if (writeParameters) {
				List<Parameter> params = node.getParameters();
				// An empty parameter list writes no "params" key; readNode treats the key as
				// optional.
				if (!params.isEmpty()) {
					JSONArray jparams = new JSONArray();
					for (Parameter param : params) {
						JSONObject jp = new JSONObject();
						jp.put("name", param.getName());
						jp.put("min", param.getMin());
						jp.put("max", param.getMax());
						jp.put("clamp", param.isClamped());
						jp.put("log", param.isLogarithmic());
						// The step count is stored under "snapCount".
						jp.put("snapCount", param.getSteps());
						jp.put("value", param.getValue());
						jparams.put(jp);
					}
					jn.put("params", jparams);
				}
			}
			nodes.put(jn);
		}
		json.put("nodes", nodes);
	}

	/**
	 * Write the link list in the graph.
	 *
	 * @param json
	 *            The json.
	 * @param graph
	 *            The graph
	 * @throws JSONException
	 */
	private void writeLinks(JSONObject json, ElementGraph graph) throws JSONException {
		// write links
		JSONArray links = new JSONArray();
		for (Link link : (Collection<Link>) graph.getLinks()) {
			JSONObject jl = new JSONObject();
			jl.put("id", graph.getLinkId(link));
			// Only the source node id is stored. readLink always uses that node's getOutput(),
			// while the target pin is looked up by name.
			jl.put("from", graph.getNodeId(link.getOutput().getOwner()));
			jl.put("to", graph.getNodeId(link.getInput().getOwner()));
			jl.put("toPinName", link.getInput().getName());
			links.put(jl);
		}
		json.put("links", links);
	}

	/**
	 * Write the list of exported parameters.
	 *
	 * @param json
	 *            The json
	 * @param graph
	 *            The graph.
	 * @throws JSONException
	 */
	private void writeExportedParams(JSONObject json, ElementGraph graph) throws JSONException {
		// write exported params
		JSONArray params = new JSONArray();
		for (Parameter param : (List<Parameter>) graph.getParameters()) {
			JSONObject jparam = new JSONObject();
			// Each entry names the owning node, the parameter name inside that node, and the name
			// under which the graph exports it.
			jparam.put("nodeId", graph.getNodeId(graph.getConnectedNode(param)));
			jparam.put("name", graph.getInnerName(param));
			jparam.put("exportedName", param.getName());
			params.put(jparam);
		}
		json.put("exportedParams", params);
	}

	/**
	 * Recreate a node which was loaded from the JSON, and add it to the graph.
	 *
	 * @param codecSet
	 *            the Codecset used for deserailisation, in case this is a
	 *            subgraph.
	 * @param graph
	 *            the {@link ElementGraph} to which node must be added.
	 * @param jnode
	 *            the JSON describing the node.
	 * @param errors
	 *            the list of {@link KeyedMessage}s which got generated during
	 *            the serialization.
	 * @param nodeIds
	 *            the map of node id -> {@link SignalNode}, to which we add a
	 *            new entry.
	 * @throws JSONException
	 */
	private void readNode(CodecSet codecSet, ElementGraph graph, JSONObject jnode, List<KeyedMessage> errors,
			Map<Integer, SignalNode> nodeIds) throws JSONException {
		int id = jnode.getInt("id");
		JSONObject desc = jnode.getJSONObject("description");
		String typeString = desc.getString("type");
		ElementType type;
		try {
			// Unknown type names produce a warning and the node is skipped. It is never put in
			// nodeIds.
			type = ElementType.valueOf(typeString);
		} catch (IllegalArgumentException e) {
			errors.add(new KeyedMessage(Keys.WARNING_GRAPH_INVALID_ELEMENT_TYPE, "type", typeString));
			return;
		}

		SignalNode node = null;
		switch (type) {
		case ELEMENT:
			node = readElement(desc, errors);
			break;
		case OUTPUT_ELEMENT:
			node = new OutputElement();
			break;
		case ELEMENT_GRAPH:
			node = readSubgraph(codecSet, desc, errors);
			break;
		}
		// Null here means readElement rejected the definition; that warning has already been
		// recorded.
		if (node == null) {
			return;
		}

		nodeIds.put(id, node);
		// The saved id is kept. Re-encoding then gives the same ids, and layout positions and link
		// ids still resolve.
		graph.addNodeWithId(node, id);

		// Handle parameters.
		if (jnode.has("params")) {
			JSONArray params = jnode.getJSONArray("params");
			for (int i = 0; i < params.length(); i++) {
				JSONObject jparam = params.getJSONObject(i);
				String name = jparam.getString("name");
				Parameter param;
				try {
					// An unknown parameter name only skips that parameter; the rest of the node
					// still loads.
					param = Graph.getParameter(node, name);
				} catch (IllegalArgumentException e) {
					logger.warn("Invalid parameter %s", name);
					errors.add(new KeyedMessage(Keys.WARNING_GRAPH_INVALID_PARAMETER, "param", name, "id", id));
					continue; // Managing bad data, let's keep loading the
					// rest.
				}
				// The value is restored last, after the range, clamping, steps and log mode.
				param.setRange(jparam.getDouble("min"), jparam.getDouble("max"));
				param.setClamped(jparam.getBoolean("clamp"));
				param.setSteps(jparam.getInt("snapCount"));
				param.setLogarithmic(jparam.getBoolean("log"));
				param.setValue(jparam.getDouble("value"));
				// "exportedName" per parameter is optional. writeNodes writes exported names in
				// the graph's "exportedParams" list instead.
				if (jparam.has("exportedName")) {
					graph.setConnectionName(param, jparam.getString("exportedName"));
				}
			}
		}
	}

	/**
	 * Recreate an {@link BaseElement} which was loaded from the JSON
	 *
	 * @param jelement
	 *            the JSON describing the block.
	 * @param errors
	 *            the list of {@link KeyedMessage}s which got generated during
	 *            the serialization.
	 * @return the created block.
	 * @throws JSONException
	 */
	private SignalNode readElement(JSONObject jelement, List<KeyedMessage> errors) throws JSONException {
		BaseElement element = null;
		String typeString = jelement.getString("definition");
		try {
			// An unknown definition name gives a warning and returns null, so readNode drops the
			// node.
			ElementDefinition definition = ElementDefinition.valueOf(typeString);
			element = new BaseElement(definition);
		} catch (IllegalArgumentException e) {
			errors.add(new KeyedMessage(Keys.WARNING_GRAPH_INVALID_DEFINITION, "def", typeString));
		}
		return element;
	}

	/**
	 * Recreate an {@link ElementGraph} which was loaded from the JSON
	 *
	 * @param codecSet
	 *            The Codecset used for deserialisation.
	 * @param jelement
	 *            the JSON describing the block.
	 * @param errors
	 *            the list of {@link KeyedMessage}s which got generated during
	 *            the serialization.
	 * @return the created graph
	 * @throws JSONException
	 */
	private ElementGraph readSubgraph(CodecSet codecSet, JSONObject jelement, List<KeyedMessage> errors) throws JSONException {
		JSONObject definitionJson = jelement.getJSONObject("definition");
		// Warnings from the nested graph go into the same errors list as the parent's.
		return decodeGraph(codecSet, definitionJson, errors);
	}

	/**
	 * Add to the graph a link that was loaded in the JSON.
	 *
	 * @param graph
	 *            the {@link Graph} to which node must be added.
	 * @param jlink
	 *            the JSON describing the link.
	 * @param errors
	 *            the list of {@link KeyedMessage}s which got generated during
	 *            the serialization.
	 * @param nodeIds
	 *            the map of node id -> {@link SignalNode}, which we use to
	 *            recover the actual nodes.
	 * @throws JSONException
	 */
	private void readLink(Graph graph, JSONObject jlink, List<KeyedMessage> errors, Map<Integer, SignalNode> nodeIds)
			throws JSONException {
		int id = jlink.getInt("id");
		int nodeFromId = jlink.getInt("from");
		int nodeToId = jlink.getInt("to");
		String pinName = jlink.getString("toPinName");

		// A null here means the id was never in the file, or its node was skipped while loading.
		SignalNode nodeFrom = nodeIds.get(nodeFromId);
		SignalNode nodeTo = nodeIds.get(nodeToId);
		// Find corresponding nodes, and pin.
		if (nodeFrom == null) {
			errors.add(new KeyedMessage(Keys.WARNING_GRAPH_INVALID_LINK_ID, "id", nodeFromId));
			return;
		}
		if (nodeTo == null) {
			errors.add(new KeyedMessage(Keys.WARNING_GRAPH_INVALID_LINK_ID, "id", nodeToId));
			return;
		}

		Pin pinTo = null;
		try {
			// findPin throws IllegalArgumentException when the target node has no pin with that
			// name.
			pinTo = Graph.findPin(nodeTo, pinName);
		} catch (IllegalArgumentException e) {
			errors.add(new KeyedMessage(Keys.WARNING_GRAPH_INVALID_LINK_PIN, "pin", pinName));
			return;
		}
		Link link = new Link(nodeFrom.getOutput(), pinTo);
		// The saved link id is kept so that "linkId" in the layout positions still finds this
		// link.
		graph.addLinkWithId(link, id);
	}

	/**
	 * Add to the graph a exported parameter that was loaded in the JSON.
	 *
	 * @param graph
	 *            the {@link Graph} to which node must be added.
	 * @param jparamExport
	 *            the JSON describing the parameter exportation: which parameter
	 *            is this, to which name its exported.
	 * @param errors
	 *            the list of {@link KeyedMessage}s which got generated during
	 *            the serialization.
	 * @param nodeIds
	 *            the map of node id -> {@link SignalNode}, which we use to
	 *            recover the actual nodes.
	 * @throws JSONException
	 */
	private void readExportedParam(ElementGraph graph, JSONObject jparamExport, List<KeyedMessage> errors,
			Map<Integer, SignalNode> nodeIds) throws JSONException {
		int nodeId = jparamExport.getInt("nodeId");
		String paramName = jparamExport.getString("name");
		String exportedName = jparamExport.getString("exportedName");
		SignalNode blockNode = nodeIds.get(nodeId);
		if (blockNode == null) {
			errors.add(new KeyedMessage(Keys.WARNING_GRAPH_INVALID_NODE_ID, "id", nodeId));
			return;
		}
		Parameter param;
		try {
			// As in readNode, an unknown parameter name only skips this entry.
			param = Graph.getParameter(blockNode, paramName);
		} catch (IllegalArgumentException e) {
			errors.add(new KeyedMessage(Keys.WARNING_GRAPH_INVALID_PARAMETER, "param", paramName, "id", nodeId));
			return;
		}
		graph.setConnectionName(param, exportedName);
	}

}
