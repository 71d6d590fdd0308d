// Stand-in for libGDX (not the real library): AndroidApplication, an Activity that runs the listener's frames on
// the main Looper.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.GL20;
import java.util.ArrayList;
import java.util.List;

public class AndroidApplication extends Activity implements Application {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Runnable> runnables = new ArrayList<Runnable>();
	private ApplicationListener listener;
	private boolean firstResume = true;
	private int logLevel = 2;

	private final Runnable frame = new Runnable() {
		public void run() {
			if (isFinishing()) return;
			Gdx.b.frameStart();
			List<Runnable> pending;
			synchronized (runnables) {
				pending = new ArrayList<Runnable>(runnables);
				runnables.clear();
			}
			for (Runnable runnable : pending) runnable.run();
			listener.b();
			handler.postDelayed(this, 16);
		}
	};

	/** initialize: sets the globals, creates and sizes the listener, then starts the frames. */
	public void a(ApplicationListener listener) {
		this.listener = listener;
		Gdx.app = f_2.a = this;
		Gdx.b = f_2.b = new Graphics();
		Gdx.input = f_2.d = new Input();
		Gdx.e = Gdx.files = f_2.e = new Files();
		Gdx.h = f_2.g = f_2.h = new GL20() {};
		listener.a();
		listener.a(Gdx.b.a(), Gdx.b.b());
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (listener == null) return;
		handler.removeCallbacks(frame);
		listener.c();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate; the listener has just been created, not paused.
		if (listener == null || firstResume) {
			firstResume = false;
			return;
		}
		listener.d();
		handler.post(frame);
	}

	/** Key presses reach the input processor; a caught back key stays in the app. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Gdx.input != null && Gdx.input.inputProcessor != null) Gdx.input.inputProcessor.a(keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK && Gdx.input != null && Gdx.input.catchBackKey) return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each finger's touch on the activity reaches the input processor with its pointer id and
	 * screen coordinates, as on a full-screen libGDX view; Input keeps which fingers are down, and
	 * button 0 pressed while any is.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (Gdx.input == null || Gdx.input.inputProcessor == null) return super.dispatchTouchEvent(event);
		int action = event.getActionMasked();
		for (int index = 0; index < event.getPointerCount(); index++) {
			int x = (int) event.getX(index), y = (int) event.getY(index), pointer = event.getPointerId(index);
			boolean own = index == event.getActionIndex();
			if (action == MotionEvent.ACTION_MOVE) {
				Gdx.input.inputProcessor.touchDragged(x, y, pointer);
			} else if (own && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)) {
				Gdx.input.touched[pointer] = Gdx.input.buttonsPressed[0] = true;
				Gdx.input.inputProcessor.touchDown(x, y, pointer, 0);
			} else if (own && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
					|| action == MotionEvent.ACTION_CANCEL) {
				Gdx.input.touched[pointer] = Gdx.input.buttonsPressed[0] = false;
				for (boolean touched : Gdx.input.touched) Gdx.input.buttonsPressed[0] |= touched;
				Gdx.input.inputProcessor.touchUp(x, y, pointer, 0);
			}
		}
		return true;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public void postRunnable(Runnable runnable) {
		synchronized (runnables) {
			runnables.add(runnable);
		}
	}

	public void a(Runnable runnable) {
		postRunnable(runnable);
	}

	public void e() {
		handler.removeCallbacks(frame);
		finish();
	}

	public Preferences getPreferences(String name) {
		return new AndroidPreferences(getSharedPreferences(name, Context.MODE_PRIVATE));
	}
}
