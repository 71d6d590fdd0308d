/*
 * A node box holding widget Pins for inputs and outputs, with a value widget beside each input.
 * pinsByParameter maps every model pin, input or output, to its widget Pin; GraphView and Link
 * rely on it to go from the model to the screen. I() sums a height of 100 per input row plus title
 * and contents. H() takes the widest of title, contents and rows, with a floor of 120. b_ stacks
 * the rows from the bottom upward, then the contents, then the title, and puts a single output pin
 * at the right edge, halfway up. The hit test returns a Pin when one is hit and the node itself
 * for anything else.
 */
package com.ixrania.androsynth.ui.graph.editor;

import com.badlogic.gdx.f.a.a.p;
import com.badlogic.gdx.f.a.a.q;
import com.badlogic.gdx.f.a.b.k;
import com.badlogic.gdx.f.a.b_2;
import com.ixrania.common.ui.dialog.LocalizedLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeWidget extends q {
	private p title;
	private b_2 contents;
	private List inputs = new ArrayList();
	private List outputs = new ArrayList();
	private Map inputWidgets = new HashMap();
	/**
	 * Holds inputs and outputs alike, so getPins returns both kinds, and findParameter can look up
	 * either.
	 */
	private Map pinsByParameter = new HashMap();
	private com.badlogic.gdx.f.a.a.j skin;
	private k frame;

	public NodeWidget(String name, com.badlogic.gdx.f.a.a.j skin) {
		this.skin = skin;

		frame = new k(skin.b("dialog"));

		a(com.badlogic.gdx.f.a.i.enabled);

		a(name);
	}

	public void setTitle(String title) {
		this.title = new LocalizedLabel(title, skin, "mediumLabel");
		c(this.title);
	}

	public void setContents(b_2 widget) {
		this.contents = widget;
		c(contents);
	}

	public void addParameter(com.ixrania.androsynth.d.a.Pin input) {
		addParameterWidget(input, new LocalizedLabel(input.getName(), skin,
				"smallLabel"));
	}

	public void addParameterWidget(com.ixrania.androsynth.d.a.Pin input, b_2 widget) {
		Pin widgetPin = new Pin(this, true, skin);
		widgetPin.a(input.getName());
		c(widgetPin);
		c(widget);
		inputs.add(widgetPin);
		inputWidgets.put(widgetPin, widget);
		pinsByParameter.put(input, widgetPin);
	}
	
	public Pin addOutputPin(com.ixrania.androsynth.d.a.Pin output) {
		Pin outputPin = new Pin(this, false, skin);
		outputPin.a(output.getName());
		c(outputPin);
		outputs.add(outputPin);
		pinsByParameter.put(output, outputPin);
		return outputPin;
	}
	
	public Collection getPins() {
		return pinsByParameter.values();
	}
	
	public Pin getPin(com.ixrania.androsynth.d.a.Pin nodePin) {
		return (Pin) pinsByParameter.get(nodePin);
	}

	public com.ixrania.androsynth.d.a.Pin findParameter(Pin widgetPin) {
		// A linear reverse search of the map. It returns null if the widget Pin belongs to another
		// node.
		for(Map.Entry e : (Set<Map.Entry>)pinsByParameter.entrySet()) {
			if(e.getValue().equals(widgetPin))
				return (com.ixrania.androsynth.d.a.Pin) e.getKey();
		}
		
		return null;
	}

	public void setHighlighted(boolean h) {
		// does nothing
	}

	public k getFrame() {
		return frame;
	}
	
	@Override
	public b_2 a(float x, float y, boolean touchable) {
		b_2 hit = super.a(x, y, touchable);
		if(hit == null)
			return null;
		
		// anything but a pin is handled by the node itself
		if(hit instanceof Pin)
			return hit;
		else
			return this;
	}
	
	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		batch.a(t());

		float x = i();
		float y = j();
		frame.a(batch, x, y, k(), l());

		super.a(batch, parentAlpha);
	}

	@Override
	public float I() {
		// Example: three inputs add 300 on top of the frame, title and contents heights.
		float height = frame.d() + frame.c();
		
		if (title != null)
			height += title.I() + 5;

		if (contents != null)
			height += contents.l();

		// For example, with no title or contents and two inputs, the height is frame.d() +
		// frame.c() + 200, matching the two 100-unit rows placed by b_.
		height += inputs.size() * 100;
		return height;
	}

	@Override
	public float H() {
		float width = 0;

		if (title != null)
			width = title.H() + 10;

		if (contents != null) {
			float contentWidth = contents.k();
			if (contentWidth > width)
				width = contentWidth;
		}

		for (Pin p : (List<Pin>) inputs) {
			b_2 widget = (b_2) inputWidgets.get(p);
			
			float widgetWidth;
			// Widgets of this type report their width through H(); all others through k().
			if(widget instanceof com.badlogic.gdx.f.a.b.j) {
				widgetWidth = ((com.badlogic.gdx.f.a.b.j)widget).H();
			} else {
				widgetWidth = widget.k();
			}
			
			// The row width is the pin plus its widget plus 10. For example, 40 + 70 + 10 gives
			// 120, which just meets the floor.
			float rowWidth =  p.H() + widgetWidth + 10;
			if(rowWidth > width)
				width = rowWidth;
		}
		
		// The floor of 120 applies before the frame's side values are added.
		if(width < 120)
			width = 120;
		
		return width + frame.a() + frame.b();
	}

	@Override
	public void b_() {
		float verticalPos = frame.d();

		// Rows are walked from last to first, so the first input ends up highest. Each row is
		// centred 50 units into its 100-unit band.
		for (int i = inputs.size()-1; i >= 0; --i) {
			b_2 pin = (b_2) inputs.get(i);
			pin.a(0, verticalPos + 50 - pin.l() / 2);

			b_2 inputWidget = (b_2) inputWidgets.get(pin);
			float spacing = frame.a();
			inputWidget.a(pin.k() + spacing + 5,
					verticalPos + 50 - inputWidget.l() / 2);
			verticalPos += 100;
		}

		if (contents != null) {
			// Centred horizontally between frame.a() and frame.b(), starting just above the last
			// input row.
			contents.a(frame.a() + (k() - frame.a()-frame.b() - contents.k())/2, verticalPos);
			verticalPos += contents.l();
		}

		if (title != null)
			title.a(frame.a() + (k() - frame.a()-frame.b() -  title.k())/ 2, verticalPos+5);
		
		// With zero outputs or more than one, no output pin is placed here.
		if (outputs.size() == 1) {
			Pin pin = (Pin) outputs.get(0);
			pin.a(k(), l() / 2 - pin.l() / 2);
		}

	}

}
