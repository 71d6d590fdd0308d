/*
 * Computes the drawable geometry of one link between two widget pins, or between one pin and a
 * free point during a drag. Each call to update re-resolves the pin anchors, then either marks the
 * link as a dot or refreshes a 25-point BezierCurve. The curve is created on first need and
 * refilled after that. GraphView reads curve, asDot, dotX and dotY directly when drawing, and
 * calls update when a touched node moves.
 */
package com.ixrania.androsynth.ui.graph.editor;

class Link {
	BezierCurve curve;
	boolean asDot;
	/**
	 * Written only while asDot is true, and read only in that state.
	 */
	float dotX, dotY;
	
	private float fixedX, fixedY;
	private Pin source, target;
	/**
	 * Returned by resolvePosition, so each anchor's coordinates are copied out before the next
	 * resolve call.
	 */
	private com.badlogic.gdx.math.k scratch = new com.badlogic.gdx.math.k();
	private GraphView graph;

	private Link(GraphView graph) {
		this.graph = graph;
	}

	public Link(GraphView graph, Pin source, float dragX, float dragY) {
		this(graph);
		fixedX = dragX;
		fixedY = dragY;
		// An input pin becomes the target, so the drag point is the start. An output pin becomes
		// the source, so the drag point is the end.
		setPin(source);
	}
	
	public Link(GraphView graph, Pin output, Pin input) {
		this(graph);
		this.source = output;
		this.target = input;
		update();
	}

	public void setFixedPoint(float dragX, float dragY) {
		fixedX = dragX;
		fixedY = dragY;
		update();
	}
	
	public void setPin(Pin pin) {
		if(pin.isInput())
			target = pin;
		else
			source = pin;
		update();
	}

	public boolean touches(NodeWidget n) {
		return (source != null && source.getNode().equals(n))
				|| (target != null && target.getNode().equals(n));
	}

	public void update() {
		float startX, startY;
		if (source != null) {
			com.badlogic.gdx.math.k anchor = resolvePosition(source);
			startX = anchor.d;
			startY = anchor.e;
		} else {
			startX = fixedX;
			startY = fixedY;
		}

		float endX, endY;
		if (target != null) {
			com.badlogic.gdx.math.k anchor = resolvePosition(target);
			endX = anchor.d;
			endY = anchor.e;
		} else {
			endX = fixedX;
			endY = fixedY;
		}

		// Build control points
		float c1x = startX + 100;
		float c2x = endX - 100;
		
		float ox = startX - endX;
		float oy = startY - endY;
		float dist = ox * ox + oy * oy;
		// dist is squared, so the cutoff is a length of 10. For example, an offset of (6,7) gives
		// 85 and a dot, while (6,8) gives 100 and a curve.
		if(dist < 100) {
			asDot = true;
			
			dotX = startX;
			dotY = startY;
		} else {
			asDot = false;
			// curve can stay null as long as the link is a dot. Draw code reads it only when asDot
			// is false.
			if(curve == null)
				curve = new BezierCurve(startX, startY, c1x, startY, c2x, endY, endX, endY, 25);
			else
				curve.setControlPoints(startX, startY, c1x, startY, c2x, endY, endX, endY);
		}
	}
	
	private com.badlogic.gdx.math.k resolvePosition(Pin p) {
		scratch.a(p.getAnchorX(), p.getAnchorY());
		p.a(graph, scratch);
		return scratch;
	}
}
