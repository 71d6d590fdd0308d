// Stand-in for libGDX (not the real library): shrunk ActorGestureListener. Turns the touches on its actor into
// gestures: a short touch is a tap, a moving touch pans, two touches zoom.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.f.a.c;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.math.k;

/**
 * This stub never reports fling, long press or pinch, whereas the libGDX ActorGestureListener
 * reports all three.
 */
public class a implements com.badlogic.gdx.f.a.d {
	private static final float TAP_SQUARE_SIZE = 20;
	private static final long TAP_TIME_MILLIS = 400;

	private final boolean[] down = new boolean[2];
	private final float[] stageX = new float[2], stageY = new float[2];
	private float tapX, tapY, lastX, lastY, initialDistance;
	private long tapTime;
	private boolean inTapSquare, panning, pinching;

	@Override
	public boolean a_(c event) {
		if (!(event instanceof f)) return false;
		f inputEvent = (f) event;
		int pointer = inputEvent.o();
		k point = new k(inputEvent.l(), inputEvent.m());
		if (event.getListenerActor() != null) event.getListenerActor().stageToLocalCoordinates(point);
		float x = point.d, y = point.e;
		switch (inputEvent.n()) {
		case touchDown:
			a(inputEvent, x, y, pointer, inputEvent.getButton());
			if (pointer < 2) {
				down[pointer] = true;
				stageX[pointer] = inputEvent.l();
				stageY[pointer] = inputEvent.m();
			}
			if (pointer == 0) {
				tapX = lastX = x;
				tapY = lastY = y;
				tapTime = System.currentTimeMillis();
				inTapSquare = true;
				panning = false;
			}
			if (down[0] && down[1]) {
				pinching = true;
				inTapSquare = false;
				initialDistance = distance();
			}
			return true;
		case touchDragged:
			if (pointer < 2) {
				stageX[pointer] = inputEvent.l();
				stageY[pointer] = inputEvent.m();
			}
			if (pinching) {
				a(inputEvent, initialDistance, distance());
			} else if (pointer == 0) {
				if (inTapSquare && (Math.abs(x - tapX) > TAP_SQUARE_SIZE || Math.abs(y - tapY) > TAP_SQUARE_SIZE))
					inTapSquare = false;
				if (!inTapSquare) {
					panning = true;
					a(inputEvent, x, y, x - lastX, y - lastY);
				}
				lastX = x;
				lastY = y;
			}
			return true;
		case touchUp:
			if (pointer == 0 && inTapSquare && !pinching && inputEvent.l() != Integer.MIN_VALUE
					&& System.currentTimeMillis() - tapTime <= TAP_TIME_MILLIS)
				c(inputEvent, x, y, 1, inputEvent.getButton());
			if (pointer < 2) down[pointer] = false;
			if (!down[0] && !down[1]) {
				pinching = false;
				panning = false;
			}
			b(inputEvent, x, y, pointer, inputEvent.getButton());
			return true;
		default:
			return false;
		}
	}

	private float distance() {
		return (float) Math.hypot(stageX[1] - stageX[0], stageY[1] - stageY[0]);
	}

	/** touchDown */
	public void a(f event, float x, float y, int pointer, int button) {
	}

	/** touchUp */
	public void b(f event, float x, float y, int pointer, int button) {
	}

	/** tap */
	public void c(f event, float x, float y, int count, int button) {
	}

	/** pan, with the move since the last one */
	public void a(f event, float x, float y, float deltaX, float deltaY) {
	}

	/** zoom: the distance between the two touches when the second went down, and now */
	public void a(f event, float initialDistance, float distance) {
	}
}
