package com.ixrania.common.platform;

import com.badlogic.gdx.math.j;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The host element to provide platform-specific behavior.
 */
public abstract class PlatformHost {

	/**
	 * A list of view area listeners to notify.
	 */
	private Collection<ViewAreaListener> viewAreaListeners = new ArrayList<ViewAreaListener>();

	/**
	 * Adds a view area listener to notify when the view area is changed.
	 * 
	 * @param viewAreaListener the viewAreaListener to add
	 */
	public void addViewAreaListener(ViewAreaListener viewAreaListener) {
		// There is no duplicate check, so a listener added twice is notified twice.
		viewAreaListeners.add(viewAreaListener);
	}
	
	/**
	 * Notifies the registered view area listeners about a change of the view area.
	 * 
	 * @param area the new view area.
	 * @param isSoftKeyboardShowing whether the on-screen-keyboard is being shown.
	 */
	protected void notifyViewAreaChanged(j area, boolean isSoftKeyboardShowing) {
		// Listeners are called in the order they were added. Adding one from inside a callback
		// would throw ConcurrentModificationException.
		for (ViewAreaListener listener : viewAreaListeners) {
			listener.onViewAreaChanged(area, isSoftKeyboardShowing);
		}
	}

	/**
	 * Opens a {@link File} with the OS.
	 * @param file the file to open.
	 */
	public abstract void openFile(File file);

	/**
	 * Opens a URL with the OS.
	 * @param url the url to open.
	 */
	public abstract void openUrl(String url);

	/**
	 * Sends a tracking event to an internal or external tracker.
	 * 
	 * @param type the type of event, e.g. navigation or action.
	 * @param name the event descriptor.
	 */
	public abstract void sendEvent(String type, String name);
	
	/**
	 * @return the storage directory
	 */
	public abstract File getStorageDir();

	/**
	 * @param storageDir the storageDir to set
	 */
	public abstract void setStorageDir(File storageDir);
	
	
	public abstract void reset();

	/**
	 * A listener interface for listening to view area changes (such as when the software keyboard is displayed).
	 */
	public interface ViewAreaListener {
		/**
		 * Notifies a listener about a view area change.
		 * @param area the shown view area.
		 * @param isSoftKeyboardShowing whether the soft keyboard is showing at the moment.
		 */
		public void onViewAreaChanged(j area, boolean isSoftKeyboardShowing);
	}
}
