package com.ixrania.common.ui;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.n;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.e;
import com.badlogic.gdx.f.a.h;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.i;
import com.badlogic.gdx.o;
import com.ixrania.common.AppContext;
import com.ixrania.common.ScreenGame;
import com.ixrania.common.log.Logger;
import com.ixrania.common.platform.PlatformHost.ViewAreaListener;
import com.ixrania.common.text.LocalizedException;
import com.ixrania.common.text.TextKey;
import com.ixrania.common.tracking.Named;
import com.ixrania.common.ui.dialog2.BaseDialog;
import com.ixrania.common.ui.dialog2.LoadingDialog;
import com.ixrania.common.ui.dialog2.MessageDialog;
import com.ixrania.common.util.Colors;

import java.io.InputStream;
import java.util.Stack;

/**
 * A base superclass for common screen properties and methods.
 */
public abstract class BaseScreen extends i implements o, ViewAreaListener, Named {
	
	private Logger log = Logger.forTag(getClass().getName());
	
	/**
	 * A stack of opened dialogs to be able to close on back button events.
	 */
	private Stack<b_2> backStack = new Stack<b_2>();

	/**
	 * Creates the screen, builds its layout and registers for view area changes.
	 * 
	 * @param game the game.
	 * @param skin the skin to use.
	 */
	public BaseScreen(ScreenGame game, j skin) {
		// initialize() runs before width, height, viewport and stage are set, so an override must
		// not use them.
		this.game = game;
		this.skin = skin;
		this.platform = game.getContext();
		initialize();
		height = 800;
		// The height is fixed at 800 and the width follows the ratio of the two values below.
		width = height * f_2.b.a() / f_2.b.b();
		viewport = new KeyboardViewport(width, height);
		//create a stage using the keyboard-aware viewport
		stage = new h(viewport);

		b_2 container = buildLayout();
		String layoutName = getClass().getSimpleName();
		// Lowercases the first letter, e.g. "MainScreen" becomes "mainScreenLayout". An anonymous
		// subclass has an empty simple name, and substring would then throw.
		layoutName = layoutName.substring(0, 1).toLowerCase() + layoutName.substring(1);
		container.a(layoutName + "Layout");
		stage.b(container);
		getPlatform().getAudio().addViewAreaListener(this);
	}

	/**
	 * A viewport whose camera can be shifted vertically, e.g. while the soft keyboard is showing.
	 */
	private class KeyboardViewport extends com.badlogic.gdx.utils.c.b {

	    private float offsetY;
		
	    public KeyboardViewport(float worldWidth, float worldHeight) {
	    	a(worldWidth, worldHeight);
	        a(new com.badlogic.gdx.graphics.j());
	    }
	    
        @Override
        public void a(int width, int height, boolean centerCamera) {
            a(0, 0, width, height);
            a();
            // The offset is applied again on every update, so a resize keeps the keyboard shift.
            b().a.a(c()/2, d()/2 + offsetY, 0);
            b().a();
        }
        
        public void setOffsetY(float offsetY) {
        	this.offsetY = offsetY;
            b().a.a(c()/2, d()/2 + offsetY, 0);
            b().a();
        }

	}
	
	
	private float width;
	private float height;
	
	@Override
	public String getName() {
		return getClass().getSimpleName();
	}
	
	/**
	 * The skin to use.
	 * 
	 */
	private j skin;

	/**
	 * The game, for navigating back.
	 */
	protected ScreenGame game;
	
	/**
	 * @return the application context
	 */
	public AppContext getPlatform() {
		return platform;
	}

	/**
	 * The application context.
	 */
	private AppContext platform;
	
	/**
	 * The stage, containing the UI.
	 */
	protected h stage;
	
	/**
	 * @return the skin
	 */
	public j getSkin() {
		return skin;
	}

	/**
	 * @return the stage
	 */
	public h getStage() {
		return stage;
	}

	/**
	 * @return the height
	 */
	public float getHeight() {
		return height;
	}

	/**
	 * @return the width
	 */
	public float getWidth() {
		return width;
	}
	
	/**
	 * The color to clear the screen with, in ARGB format.
	 */
	private int clearColor = 0xFF808080;

	private KeyboardViewport viewport;
	
	protected void initialize() {
		//nothing to do here
	}
	
	/**
	 * Returns the title of the screen.
	 * Per default this is blank.
	 * @return the screen title.
	 */
	public String getTitle() {
		return "";
	}
	
	/**
	 * Sets the display title of the screen.
	 * @param title the title to set.
	 */
	public void setTitle(String title) {
	}
	
	/**
	 * Builds a new layout container.
	 * @return a new layout container, containing the screen and its components.
	 */
	protected abstract b_2 buildLayout();
	
	/**
	 * Opens the layout file.
	 * Returns null by default.
	 * @return a new stream to read the layout from.
	 */
	public InputStream openLayout() {
		return null;
	}
	
	@Override
	public void a_(int width, int height) {
	}

	@Override
	public void d() {
	}
	
	/**
	 * Paints the game screen.
	 * If overridden, should at first clear the screen and call <code>stage.draw();</code>
	 * and <code>stage.act(delta);</code>
	 */
	@Override
	public void a(float delta) {
        // Clear the game screen and paint the whole stage.
		Colors.setClearColor(f_2.h, clearColor);
        f_2.g.glClear(16384); // color buffer bit
        // update the stage, observing the delta time since the last render
        stage.a(delta);
        // blend with source alpha (770) and one minus source alpha (771)
        stage.h().a(770,
        		771);
        stage.a();
	}

	@Override
	public void b() {
	}

	@Override
	public void c() {
	}

	@Override
	public void m_() {
		f_2.d.setInputProcessor(new com.badlogic.gdx.j(stage, this));
	}
	
	/**
	 * Example: with a screen height of 1280 and area.f of 600, the available height is 679. Scaled
	 * by 800/1280, that gives 424.4. A focused element at 300 then gets an offset of (300 - 424.4)
	 * / 2 = -62.2.
	 */
	@Override
	public void onViewAreaChanged(final com.badlogic.gdx.math.j area, boolean isSoftKeyboardShowing) {
		log.debug("viewAreaChanged area %s isSoftKeyboardShowing %b", area, isSoftKeyboardShowing);
		if (isSoftKeyboardShowing) {
			//animate using a viewport as stage may handle animations internally
			final b_2 focus = stage.g();
			if (focus instanceof n) {
				f_2.a.a(new Runnable() {
					@Override
					public void run() {
						n scroll = (n) focus;
						int screenHeight = f_2.b.b();
						//calculate the viewport height as diff between screen height and keyboard height
						float availableScreenHeight = screenHeight - area.f - 1;
						//calculate the scale ratio from device display to viewport (screen coordinates)
						float virtualToScreenRatio = height / screenHeight;
						float availableViewportHeight = availableScreenHeight * virtualToScreenRatio;
						//shift the viewport if the focused element is below the displayed area
						float visibleTop = scroll.b(new com.badlogic.gdx.math.k(0, 0)).e;
						// The offset changes only when the focus lies below the visible part.
						// Otherwise the previous offset is kept.
						if (visibleTop < availableViewportHeight) {
							viewport.setOffsetY((visibleTop - availableViewportHeight) / 2);
						}
					}
				});
			}
		} else {
			f_2.a.a(new Runnable() {
				@Override
				public void run() {
					viewport.setOffsetY(0);
				}
			});
		}
	}
	
	@Override
	public boolean a(int keycode) {
		// For the back key (4) and backspace (67), close the topmost dialog or go back
		if (keycode == 4 || keycode == 67) {
			// The top dialog leaves the stack only through closeDialog, so one that cannot be
			// cancelled stays on top for the next back press.
			if (!backStack.isEmpty()) {
				log.debug("Closing dialog");
				b_2 dialog = backStack.peek();
				boolean canCancel = (!(dialog instanceof BaseDialog) || ((BaseDialog)dialog).canCancel());
				if (canCancel) {
					closeDialog(dialog);
				}
			} else {
				game.goBack();
			}
		}
		// Always false, so the key is still passed on to other input handling.
		return false;
	}
	
	@Override
	public String toString() {
		return getClass().getName();
	}
	
	public void showInfo(TextKey title, TextKey message, Object... params) {
		showDialog(new MessageDialog(this, MessageDialog.Level.INFO, title, message, params));
	}
	
	public void showWarning(TextKey title, TextKey message, Object... params) {
		showDialog(new MessageDialog(this, MessageDialog.Level.WARNING, title, message, params));
	}
		
	public void showError(TextKey title, TextKey message, Object... params) {
		showDialog(new MessageDialog(this, MessageDialog.Level.ERROR, title, message, params));
	}

	public void showErrorMessage(TextKey key) {
		showError(MessageKey.DIALOG_ERROR_TITLE, key);
	}

	public void showException(TextKey message, Throwable exception) {
		// The error is reported before the dialog is shown. The cause, if any, supplies the
		// message shown.
		getPlatform().getState().reportError(exception);
		exception.printStackTrace();
		Throwable cause = exception.getCause();
		if (cause == null) cause = exception;
		if (cause instanceof LocalizedException) {
			LocalizedException lx = (LocalizedException) cause;
			showError(message, lx.getKey(), lx.getArgs());
		} else {
			// The "message" parameter must match the placeholder in the exception.message text.
			showError(message, MessageKey.EXCEPTION_MESSAGE, "message", cause.getLocalizedMessage());
		}
	}
	
	public void runInBackground(final Runnable task) {
		final LoadingDialog dialog = new LoadingDialog(this);
		showDialog(dialog);
		new Thread() {
			public void run() {
				try {
					task.run();
				} finally {
					// The finally block closes the loading dialog even when the task throws. The
					// exception still ends the background thread.
					f_2.a.a(new Runnable() {
						@Override
						public void run() {
							dialog.h_();
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Removes all actors and dialogs on the stage.
	 */
	public void clearStage() {
		stage.c();
	}
	
	public void showDialog(final b_2 dialog) {
		f_2.a.a(new Runnable() {
			@Override
			public void run() {
				if (dialog instanceof Named) {
					getPlatform().getState().trackScreen(((Named) dialog).getName());
				}
				BaseScreen.this.stage.b(dialog);	
				// The stack changes only inside the posted runnable. A dialog shown here is
				// therefore not yet on the stack when this method returns.
				backStack.push(dialog);
				//hide the keyboard, which may still show if the dialog was opened from a text input element
				f_2.d.setOnscreenKeyboardVisible(false);
			}
		});
	}

	public void closeDialog(b_2 dialog) {
		e group = dialog.f();
		// A dialog with no parent is ignored and stays on the back stack.
		if (group != null) {
			if (dialog instanceof Named) {
				//track the next named dialog below the closed one, or this screen, as the current screen
				Named nextScreen = this;
				// Searches from the top of the stack. For example, with [A (named), B, C (named)],
				// closing C tracks A. If the dialog is not on the stack, this screen is tracked.
				for (int i = backStack.size() - 1; i >= 0; i--) {
					if (backStack.get(i) == dialog) {
						//found the dialog to close
						for (int j = i-1; j >= 0; j--) {
							if (backStack.get(j) instanceof Named) {
								nextScreen = (Named) backStack.get(j);
								break;
							}
						}
						break;
					}
				}
				getPlatform().getState().trackScreen(nextScreen.getName());
			}
			group.d(dialog);
			backStack.remove(dialog);
			//hide the on-screen keyboard
			f_2.d.setOnscreenKeyboardVisible(false);
		}
	}

}
