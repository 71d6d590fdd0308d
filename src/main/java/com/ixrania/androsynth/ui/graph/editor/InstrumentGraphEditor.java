/*
 * Specializes the graph editor for signal elements. It chooses a widget factory class per element
 * and colours nodes by whether the element graph reports them as connected. Factory classes are
 * looked up by ElementDefinition in a map filled in the constructor. Special inputs and output
 * elements get fixed factories, and anything unmatched falls back to NodeBuilder. The overrides
 * cast each Node to SignalNode, so a node of any other type throws ClassCastException. Special
 * input elements are never deletable.
 */
package com.ixrania.androsynth.ui.graph.editor;

import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.element.ElementDefinition;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.OutputElement;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.element.block.BaseElement;
import com.ixrania.androsynth.ui.instrument.AttenuatorFactory;
import com.ixrania.androsynth.ui.instrument.OutputNodeFactory;
import com.ixrania.androsynth.ui.instrument.PotentiometerNodeFactory;
import com.ixrania.androsynth.ui.instrument.TitledNodeFactory;
import com.ixrania.androsynth.ui.instrument.TunerNodeFactory;
import com.ixrania.androsynth.ui.instrument.VcoNodeFactory;
import com.ixrania.common.ui.BaseScreen;

import java.util.HashMap;
import java.util.Map;

public class InstrumentGraphEditor extends GraphEditor {
	/**
	 * Maps each ElementDefinition to a factory class. A second registration for the same
	 * definition replaces the first.
	 */
	private Map factoryClasses = new HashMap();

	public InstrumentGraphEditor(BaseScreen parent) {
		super(parent);
		
		registerFactory(ElementDefinition.CONTROL_SINGLE_PARAMETER, PotentiometerNodeFactory.class);

		registerFactory(ElementDefinition.OPERATOR_ATTENUATOR, AttenuatorFactory.class);
		registerFactory(ElementDefinition.EFFECT_TUNER, TunerNodeFactory.class);
		registerFactory(ElementDefinition.GENE_VCO, VcoNodeFactory.class);
	}
	
	protected void registerFactory(ElementDefinition element, Class factory) {
		factoryClasses.put(element, factory);
	}

	protected Class factoryClassFor(SignalNode element) {
		Class factory = null;
		if(element instanceof BaseElement) {
			BaseElement e = (BaseElement) element;
			ElementDefinition type = e.getDefinition();
			
			// SPECIAL_INPUT is checked first, so a map entry for it would be ignored.
			if(ElementDefinition.SPECIAL_INPUT.equals(type)) {
				factory = TitledNodeFactory.class;
			} else {
				factory = (Class) factoryClasses.get(type);
			}
		} else if(element instanceof OutputElement) {
			factory = OutputNodeFactory.class;
		}
		// For example, a BaseElement with an unregistered definition gets null from the map and
		// ends up with NodeBuilder, as does any SignalNode that is neither a BaseElement nor an
		// OutputElement.
		if(factory == null)
			factory = NodeBuilder.class;
		return factory;
	}
	
	@Override
	protected Class getFactoryClass(Node node) {
		return factoryClassFor((SignalNode)node);
	}
	
	@Override
	protected NodeWidget createNodeView(Node node) {
		return createSignalNodeView((SignalNode)node);
	}

	protected NodeWidget createSignalNodeView(SignalNode element) {
		// Only elements for which isConnected returns true are marked here; updateNodeColor also
		// resets the others.
		NodeWidget widget = super.createNodeView(element);
		
		// The values match the connected case in updateNodeColor. A new widget needs no reset, so
		// only the connected case is set here.
		if(((ElementGraph)model.getGraph()).isConnected(element))
			widget.b(1, 1, 0.5f, 1);
		
		return widget;
	}
	
	@Override
	protected boolean isDeletable(Node node) {
		return isDeletableElement((SignalNode)node);
	}

	@Override
	protected void onNodeEdited(Node node) {
		// Recolours after an edit, because an edit can change whether isConnected holds.
		updateNodeColor((SignalNode)node);
	}

	protected void updateNodeColor(SignalNode element) {
		NodeWidget widget = canvas.getNode(element);
		if(((ElementGraph)model.getGraph()).isConnected(element))	// mark link elements with a different color
			widget.b(1, 1, 0.5f, 1);
		else
			widget.b(1, 1, 1, 1);
	}

	protected boolean isDeletableElement(SignalNode element) {
		// Every other element falls back to the base rule.
		if(element instanceof BaseElement && ((BaseElement)element).getDefinition() == ElementDefinition.SPECIAL_INPUT)
			return false;
		else
			return super.isDeletable(element);
	}
}
