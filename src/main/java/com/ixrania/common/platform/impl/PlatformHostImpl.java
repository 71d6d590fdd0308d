package com.ixrania.common.platform.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;

import com.android.vending.billing.BillingStore;
import com.badlogic.gdx.math.j;
import com.ixrania.common.log.Logger;
import com.ixrania.common.platform.PlatformHost;

import java.io.File;

/**
 * The Android platform host: opens files, URLs and e-mail through intents of the activity, asks
 * the store for a purchase and tells the view area listeners when the soft keyboard shows or hides.
 */
public class PlatformHostImpl extends PlatformHost {

	private Logger logger = Logger.forTag(getClass().getName());

	private Activity activity;

	private File storageDir;

	/**
	 * @param activity the activity starting the intents; its private files folder is the storage
	 *            directory.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		storageDir = activity.getFilesDir();
		final View root = activity.getWindow().getDecorView();
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The part of the window below the visible frame is covered by the soft keyboard.
				Rect visible = new Rect();
				root.getWindowVisibleDisplayFrame(visible);
				int covered = root.getHeight() - visible.bottom;
				notifyViewAreaChanged(new j(0, 0, root.getWidth(), covered), covered > root.getHeight() / 4);
			}
		});
	}

	@Override
	public void openFile(File file) {
		Uri uri = Uri.fromFile(file);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
		activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type));
	}

	@Override
	public void openUrl(String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Starts writing an e-mail.
	 * @param to the address to write to.
	 * @param subject the subject to start with.
	 */
	public void sendEmail(String to, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		activity.startActivity(intent);
	}

	/**
	 * Asks the store to buy the full version.
	 * @return whether the store answered paid.
	 */
	public boolean purchase() {
		boolean paid = BillingStore.purchase(activity);
		logger.info("Purchase %s", paid ? "paid" : "unpaid");
		return paid;
	}

	/**
	 * Makes a saved file known to the device's media store.
	 * @param file the file saved.
	 */
	public void onFileSaved(File file) {
		MediaScannerConnection.scanFile(activity, new String[] { file.getAbsolutePath() }, null, null);
	}

	@Override
	public void sendEvent(String type, String name) {
		logger.info("Event %s: %s", type, name);
	}

	@Override
	public File getStorageDir() {
		return storageDir;
	}

	@Override
	public void setStorageDir(File storageDir) {
		this.storageDir = storageDir;
	}

	/**
	 * Sets the storage directory back to the activity's private files folder.
	 */
	@Override
	public void reset() {
		storageDir = activity.getFilesDir();
	}
}
