/*
 * Holds the node widgets in a map keyed by model Node and the link views in a map keyed by model
 * Link. A list keeps the link views in insertion order for drawing. Node moves reposition the
 * widget, then call update on every link that touches it. A temporary drag link follows the
 * pointer between startDrag and stopDrag. Drawing runs in two passes: first the links flagged
 * asDot as dot sprites through the batch, then the other links as 25-point line strips through
 * curveShader. The tmp fields are scratch objects reused across calls.
 */
package com.ixrania.androsynth.ui.graph.editor;

import com.badlogic.gdx.f.a.a.q;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.graphics.glutils.m;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.k;
import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.ui.graph.model.PositionSource;
import com.ixrania.common.util.ShaderLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Canvas of node widgets keyed by model Node, and of links keyed by model Link.
 */
public class GraphView extends q implements PositionSource {
	/**
	 * A node must be added before it is moved, highlighted or linked. For an unknown key, get
	 * returns null, and the next call on that widget throws NullPointerException.
	 */
	private Map nodes = new HashMap();
	private Map links = new HashMap();
	/**
	 * Holds the same Link objects as the values of links, in insertion order, so the draw loop can
	 * index them. addLink and removeLink update both collections together.
	 */
	private List linkList = new ArrayList();

	private Matrix4 transform = new Matrix4();
	
	private m curveShader;
	private n dotSprite;

	public GraphView(com.badlogic.gdx.f.a.a.j skin) {
		a("contentArea");
		curveShader = ShaderLoader.loadShader("shaders/2dcurve.vert", "shaders/link.frag");
		dotSprite = skin.a("link_dot");
	}

	public NodeWidget addNode(Node model, NodeWidget widget, float x, float y) {
		widget.a(x, y);

		c(widget);
		nodes.put(model, widget);
		
		return widget;
	}

	public void removeNode(Node node) {
		NodeWidget widget = (NodeWidget) nodes.get(node);
		d(widget);
		
		nodes.remove(node);
	}

	public void setNodeHighlighted(Node node, boolean highlighted) {
		NodeWidget widget = (NodeWidget) nodes.get(node);
		widget.setHighlighted(highlighted);
	}

	public void moveNode(Node node, float x, float y) {
		NodeWidget widget = (NodeWidget) nodes.get(node);
		widget.a(x, y);

		// Only links whose source or target pin belongs to the moved widget are recomputed. The
		// others keep their cached curve.
		for (Link l : (Collection<Link>) links.values()) {
			if (l.touches(getNode(node))) {
				l.update();
			}
		}
	}

	public k getNodePosition(Node node, k out) {
		NodeWidget widget = (NodeWidget) nodes.get(node);
		widget.a(this, out.a(0, 0));
		return out;
	}

	public k computePinPosition(com.ixrania.androsynth.d.a.Pin pin, k out) {
		// Converts a model pin to its widget Pin through the owner's NodeWidget, then resolves
		// that pin's anchor point.
		return positionOfPin(((NodeWidget) nodes.get(pin.getOwner())).getPin(pin), out);
	}

	private k positionOfPin(Pin pin, k out) {
		// The anchor goes through pin.a together with this view. findPinAt and
		// Link.resolvePosition follow the same steps, so hit tests and link ends agree.
		out.a(pin.getAnchorX(), pin.getAnchorY());
		pin.a(this, out);
		return out;
	}

	public void startDrag(com.ixrania.androsynth.d.a.Pin pin, float x, float y) {
		Pin src = ((NodeWidget) nodes.get(pin.getOwner())).getPin(pin);
		// Must come before updateDrag and dragTo, which call methods on dragLink without a null
		// check.
		dragLink = new Link(this, src, x, y);
	}
	
	public void updateDrag(com.ixrania.androsynth.d.a.Pin pin) {
		// Sets the link's fixed point to the anchor of the given pin, going through the shared
		// tmpA.
		positionOfPin(((NodeWidget) nodes.get(pin.getOwner())).getPin(pin), tmpA);
		dragLink.setFixedPoint(tmpA.d, tmpA.e);
	}
	
	public void dragTo(float x, float y) {
		dragLink.setFixedPoint(x, y);
	}
	
	public void stopDrag() {
		// Once this is null, the draw method skips the drag link in both passes.
		dragLink = null;
	}

	public void addLink(com.ixrania.androsynth.d.a.Link link) {
		Pin output = ((NodeWidget) nodes.get(link.getOutput().getOwner()))
				.getPin(link.getOutput());
		Pin input = ((NodeWidget) nodes.get(link.getInput().getOwner()))
				.getPin(link.getInput());
		// Both owner nodes must already be in nodes, or the getPin lookup throws
		// NullPointerException.
		Link l = new Link(this, output, input);
		links.put(link, l);
		linkList.add(l);
	}

	public void removeLink(com.ixrania.androsynth.d.a.Link link) {
		Link l = (Link) links.remove(link);
		linkList.remove(l);
	}

	/**
	 * A pending view is laid out again at the next validation, as when it replaces another view.
	 */
	public void setLayoutPending(boolean pending) {
		if (pending)
			e_();
	}

	public NodeWidget getNode(Node model) {
		return (NodeWidget) nodes.get(model);
	}

	/**
	 * These scratch objects are reused by findPinAt, updateDrag and positionOf. Any value built
	 * from them is overwritten by the next of those calls.
	 */
	private k tmpA = new k();
	private Vector2 tmpB = new Vector2();
	private k tmpC = new k();
	
	private Link dragLink;

	public com.ixrania.androsynth.d.a.Pin findPinAt(k point, boolean input, boolean output) {
		float bestDistance = 0;
		com.ixrania.androsynth.d.a.Pin best = null;
		
		for(NodeWidget n : (Collection<NodeWidget>) nodes.values()) {
			for(Pin pin : (Collection<Pin>)n.getPins()) {
				// A pin is kept if inputs are wanted and it is an input, or if outputs are wanted
				// and it is an output. With both flags false, nothing matches and the method
				// returns null.
				if(!(input && pin.isInput() || output && !pin.isInput()))
					continue;
				
				// pin anchor in this view's coordinates
				tmpA.a(pin.getAnchorX(), pin.getAnchorY());
				pin.a(this, tmpA);
				
				float vx = point.d - tmpA.d;
				float vy = point.e - tmpA.e;
				float dist = vx * vx + vy * vy;
				// Squared distances are compared, so a pin counts only within 30 units, since
				// 30*30 = 900. When two pins tie, the first one found is kept.
				if(dist < 30*30)
					if(best == null || dist < bestDistance) {
						bestDistance = dist;
						// The model pin is returned through a reverse lookup in the widget's map.
						best = n.findParameter(pin);
					}
			}
		}
		
		return best;
	}

	public Node findNodeAt(k point) {
		// HashMap order is unspecified, so when nodes overlap the one returned is not defined.
		// Each range includes its lower edge and excludes its upper edge.
		for(Map.Entry<Node, NodeWidget> e : (Set<Map.Entry<Node, NodeWidget>>) nodes.entrySet()) {
			NodeWidget w = e.getValue();
			float x = w.i();
			float y = w.j();
			if(point.d >= x && point.d < x+w.k() && point.e >= y && point.e < y+w.l())
				return e.getKey();
		}
		
		return null;
	}
	
	@Override
	public Vector2 positionOf(com.ixrania.androsynth.d.a.Pin p) {
		Node n = p.getOwner();
		
		computePinPosition(p, tmpB);
		getNodePosition(n, tmpC);
		
		// The value is built from the shared tmpB and tmpC, so a caller that needs to keep it must
		// copy it.
		return (Vector2) tmpB.b(tmpC);
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		super.a(batch, parentAlpha);

		float thisX = i();
		float thisY = j();

		batch.a(0.2f, 0.8f, 1, 0.5f);
		
		// Links shorter than 10 units are drawn as dots first, then curved links with curveShader.
		if(dragLink != null && dragLink.asDot)
			drawLinkEnd(batch, thisX, thisY, dragLink);
		
		// n is read once and used by both passes.
		int n = linkList.size();
		for(int i = 0; i < n; ++i) {
			Link l = (Link) linkList.get(i);
			if(l.asDot)
				drawLinkEnd(batch, thisX, thisY, l);
		}

		f_2.h.glLineWidth(5);
		batch.a(curveShader);
			
		curveShader.a("u_color", 0.2f, 0.8f, 1, 0.5f);
		curveShader.b("a_position");
		
		// The drag link is drawn before the stored links, in the dot pass as well as the curve
		// pass.
		if(dragLink != null && !dragLink.asDot)
			drawLink(thisX, thisY, dragLink);
		
		for(int i = 0; i < n; ++i) {
			Link l = (Link) linkList.get(i);
			if(!l.asDot)
				drawLink(thisX, thisY, l);
		}
			
		batch.a((m)null);
	}

	private void drawLink(float thisX, float thisY, Link l) {
		transform.b(thisX, thisY, 0);
		// The stride is Float.SIZE/8*2 = 8 bytes, the two floats per point that BezierCurve
		// writes.
		curveShader.a("a_position", 2, GL20.GL_FLOAT, false, Float.SIZE/8*2, l.curve.vertices);
		curveShader.a("u_model", transform);
		// The 25 here matches the point count that Link passes to BezierCurve.
		f_2.h.glDrawArrays(GL20.GL_LINE_STRIP, 0, 25);
	}
	
	private void drawLinkEnd(com.badlogic.gdx.graphics.g2d.a g, float thisX, float thisY, Link l) {
		// The sprite position is offset by half of dotSprite.r() and dotSprite.s() from the dot
		// point plus this view's offset.
		g.a(dotSprite, l.dotX+thisX-dotSprite.r()/2, l.dotY+thisY-dotSprite.s()/2);
	}
}
