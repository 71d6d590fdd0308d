/*
 * Makes the instrument graph editor show the nodes wired to the graph's "frequency" and "gate"
 * parameters with the keyboard node factory, and handle them apart from other nodes. The
 * Node-typed overrides cast to SignalNode and pass the call on to element-level methods.
 * factoryClassFor records which nodes are the gate and frequency nodes, and the edit, change and
 * delete checks compare against those stored references. A node is therefore treated specially
 * only after its factory class has been looked up. Pressing the gate node sets the instrument's
 * gate on and releasing it sets it off, so setModel must be called first.
 */
package com.ixrania.androsynth.ui.graph.editor;

import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.instrument.GraphInstrument;
import com.ixrania.androsynth.ui.instrument.KeyboardNodeFactory;
import com.ixrania.common.log.Logger;
import com.ixrania.common.ui.BaseScreen;

public class GateFrequencyEditor extends InstrumentGraphEditor {
	
	private static Logger log = Logger.forTag(GateFrequencyEditor.class.getName());

	private GraphInstrument instrument;
	private SignalNode gateElement;
	private SignalNode frequencyElement;

	@Override
	protected void beginParamEdit(Node e) {
		beginElementEdit((SignalNode) e);
	}

    @Override
    protected void endParamEdit(Node e, boolean tapped) {
        endElementEdit((SignalNode) e, tapped);
	}

	@Override
	protected void changeParam(Node e, float value) {
		changeElementParam((SignalNode) e, value);
	}

	@Override
	protected boolean isDeletable(Node e) {
		return isDeletableElement((SignalNode) e);
	}

	@Override
	protected Class getFactoryClass(Node node) {
		return factoryClassFor((SignalNode) node);
	}

	public GateFrequencyEditor(BaseScreen context) {
		super(context);
    }

    public void setModel(GraphInstrument instrument) {
	    this.instrument = instrument;
    }
	
	/**
	 * The nodes bound to the "frequency" and "gate" parameters are shown with the keyboard view
	 */
	@Override
	protected Class factoryClassFor(SignalNode element) {
		ElementGraph g = (ElementGraph) model.getGraph();
		Class factoryClass;
		// Nodes are matched by identity against the node connected to each named parameter; if one
		// node feeds both, the frequency branch wins and that node is never recorded as the gate
		// node.
		if (element==g.getConnectedNode(Graph.getParameter(g, "frequency"))) {
			frequencyElement = element;
			factoryClass = KeyboardNodeFactory.class;
		} else if (element==g.getConnectedNode(Graph.getParameter(g, "gate"))) {
			gateElement = element;
			factoryClass = KeyboardNodeFactory.class;
		} else factoryClass = super.factoryClassFor(element);
		return factoryClass;
	}

	protected void beginElementEdit(SignalNode e) {
		if (e==gateElement)
			instrument.setGate(true);
		else super.beginParamEdit(e);
	}
	
	protected void changeElementParam(SignalNode e, float value) {
		// Value changes on the gate or frequency node stop here and never reach the superclass.
		if (e==gateElement) {
		} else if (e==frequencyElement) {
		} else super.changeParam(e, value);
	}
	
	protected void endElementEdit(SignalNode e, boolean tapped) {
		// The gate is turned off whether or not the press was a tap.
		if (e==gateElement) {
			instrument.setGate(false);
		} else super.endParamEdit(e, tapped);
	}

	@Override
	protected boolean isDeletableElement(SignalNode e) {
		// Neither recorded node can be deleted, whatever the superclass allows.
		return e!=gateElement && e!=frequencyElement && super.isDeletableElement(e);
	}
}
