package com.ixrania.androsynth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.f.a.h;
import com.badlogic.gdx.math.k;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixrania.androsynth.demo.AndrosynthDemoActivity;
import com.ixrania.common.IxraniaActivity;
import com.ixrania.common.ScreenGame;
import com.ixrania.common.ui.BaseScreen;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test driver: starts the demo activity as its host would, runs its frames, and touches actors
 * through the activity as a finger on the 1280 x 800 screen would.
 */
public class AppDriver {
	public final ActivityController<AndrosynthDemoActivity> controller;

	public AppDriver() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(AndrosynthDemoActivity.class).setup();
		frames(500);
	}

	/** Runs the frames of that much time; background threads get some real time too. */
	public void frames(long millis) {
		try {
			Thread.sleep(Math.min(millis, 50));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public ScreenGame game() {
		try {
			Field field = IxraniaActivity.class.getDeclaredField("game");
			field.setAccessible(true);
			return (ScreenGame) field.get(controller.get());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public BaseScreen screen() {
		return (BaseScreen) game().f();
	}

	/** The actor of that name on the current screen's stage (dialogs included), or null. */
	public <T extends Actor> T find(String name) {
		return screen().getStage().getRoot().findActor(name);
	}

	/** Touches the middle of the actor, then lets a frame run. */
	public void click(Actor actor) {
		float[] point = toScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		touch(MotionEvent.ACTION_DOWN, 0, point[0], point[1]);
		touch(MotionEvent.ACTION_UP, 0, point[0], point[1]);
		frames(100);
	}

	/** Puts a second finger (pointer 1) down on the middle of the actor, or lifts it there (down false), then lets a frame run. */
	public void touch(Actor actor, boolean down) {
		float[] point = toScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		touch(down ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP, 1, point[0], point[1]);
		frames(100);
	}

	public void click(String name) {
		Actor actor = find(name);
		if (actor == null) throw new AssertionError("no actor " + name + " on " + screen());
		click(actor);
	}

	/** Drags a finger from one point of the actor to another (actor coordinates). */
	public void drag(Actor actor, float fromX, float fromY, float toX, float toY) {
		float[] from = toScreen(actor, fromX, fromY), to = toScreen(actor, toX, toY);
		touch(MotionEvent.ACTION_DOWN, 0, from[0], from[1]);
		for (int step = 1; step <= 5; step++) {
			touch(MotionEvent.ACTION_MOVE, 0, from[0] + (to[0] - from[0]) * step / 5,
					from[1] + (to[1] - from[1]) * step / 5);
		}
		touch(MotionEvent.ACTION_UP, 0, to[0], to[1]);
		frames(100);
	}

	/** Two fingers on the actor (actor coordinates): the first stays at (x0, y), the second goes down at (from, y) and moves to (to, y). */
	public void pinch(Actor actor, float x0, float from, float to, float y) {
		float[] first = toScreen(actor, x0, y), start = toScreen(actor, from, y), end = toScreen(actor, to, y);
		touch(MotionEvent.ACTION_DOWN, 0, first[0], first[1]);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, start[0], start[1]);
		for (int step = 1; step <= 5; step++)
			touch(MotionEvent.ACTION_MOVE, 1, start[0] + (end[0] - start[0]) * step / 5, start[1]);
		touch(MotionEvent.ACTION_POINTER_UP, 1, end[0], end[1]);
		touch(MotionEvent.ACTION_UP, 0, first[0], first[1]);
		frames(100);
	}

	/** Hands one finger's touch (its pointer id, screen coordinates) to the activity, as the device does. */
	public void touch(int action, int pointer, float x, float y) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.id = pointer;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = x;
		coords.y = y;
		MotionEvent event = MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] { properties },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 0, 0, 0, 0);
		controller.get().dispatchTouchEvent(event);
		event.recycle();
	}

	public void back() {
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(200);
	}

	public float[] toScreen(Actor actor, float x, float y) {
		h stage = screen().getStage();
		k point = actor.localToStageCoordinates(new k(x, y));
		k origin = stage.screenToStageCoordinates(new k(0, 0));
		k corner = stage.screenToStageCoordinates(new k(1280, 800));
		return new float[] { (point.d - origin.d) * 1280 / (corner.d - origin.d),
				(point.e - origin.e) * 800 / (corner.e - origin.e) };
	}
}
