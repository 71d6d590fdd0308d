/*
 * The default node factory. It builds a titled widget with one row per parameter pin, then adds
 * the output pin. Each row pairs a pin with a value widget chosen by the pin's name. A row polls
 * the element for the pin's value about every 0.1 seconds of accumulated delta and forwards
 * changes to the widget, when that widget accepts doubles.
 */
package com.ixrania.androsynth.ui.graph.editor;

import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.b_2;
import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.d.a.Pin;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.ui.controls.DoubleSink;
import com.ixrania.androsynth.ui.controls.ValueLabel;
import com.ixrania.common.text.LocalizedStrings;
import com.ixrania.common.ui.dialog.LocalizedLabel;

import java.util.List;

public class NodeBuilder implements NodeFactory {

	public class ParameterRow extends l {
		private Pin parameter;
		private SignalNode element;
		private DoubleSink valueDisplay;
		private float elapsed;
		/**
		 * NaN never equals any value, so the first poll always forwards its value.
		 */
		private double lastValue = Double.NaN;
		
		public ParameterRow(NodeWidget node, SignalNode element, Pin parameter, com.badlogic.gdx.f.a.a.j skin) {
			this.element = element;
			this.parameter = parameter;
			
			b_2 pinWidget = createPinWidget(node, parameter, skin);
			// Only a widget that is a DoubleSink receives values. For any other widget, polling
			// still runs but shows nothing.
			if(pinWidget instanceof DoubleSink)
				valueDisplay = (DoubleSink) pinWidget;
			
			R();
			e(new LocalizedLabel(parameter.getName(), skin, "smallLabel")).h();
			a_();
			e(pinWidget).h();
			Y();			
		}
		
		@Override
		public void a(float delta) {
			elapsed += delta;
			// The counter is reset to 0 rather than reduced by 0.1, so any time over the threshold
			// is dropped.
			if(elapsed > .1f) {
				double value = element.getPinValue(parameter);
				if(lastValue != value) {
					if(valueDisplay != null)
						valueDisplay.onValue(value);
					lastValue = value;
				}
				elapsed = 0;
			}
			
			super.a(delta);
		}
	}

	@Override
	public NodeWidget create(Graph graph, Node node, com.badlogic.gdx.f.a.a.j skin) {
		// Throws ClassCastException for a node that is not a SignalNode.
		return createNode(graph, (SignalNode) node, skin);
	}

	public NodeWidget createNode(Graph graph, SignalNode node, com.badlogic.gdx.f.a.a.j skin) {
		NodeWidget widget = createTitledNode(graph, node, skin);
		for (Pin pin : (List<Pin>) node.getPins()) {
			ParameterRow row = new ParameterRow(widget, node, pin, skin);
			// addParameterWidget also creates the widget Pin for this model pin, so every
			// parameter gets both a pin and a row.
			widget.addParameterWidget(pin, row);
		}
		widget.addOutputPin(node.getOutput());
		widget.Y();
		
		return widget;
	}

	protected TitledNode createTitledNode(Graph graph, SignalNode node,
			com.badlogic.gdx.f.a.a.j skin) {
		String label;
		if(node.getKeys() != null)
			label = LocalizedStrings.translate(node.getKeys());
		else
			label = node.getName();
		
		// The translated or raw label is used as both the widget name and its title.
		return new TitledNode(label, label, skin);
	}
	
	protected b_2 createPinWidget(NodeWidget node, Pin p, com.badlogic.gdx.f.a.a.j skin) {
		InputMapping map;
		// The matches are exact and case-sensitive. Any other name, such as "Frequency", gets
		// IDENTITY.
		if("frequency".equals(p.getName())) {
			map = InputMapping.FREQUENCY;
		} else if("delay".equals(p.getName())) {
			map = InputMapping.TIME;
		} else {
			map = InputMapping.IDENTITY;
		}
		return new ValueLabel(skin, "smallLabel", map);
	}

}
