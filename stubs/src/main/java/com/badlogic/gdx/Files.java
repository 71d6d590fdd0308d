// Stand-in for libGDX (not the real library): Files. Classpath and internal files are class path resources
// (the assets are on the class path); external files are under Android's external storage directory.
package com.badlogic.gdx;

import android.os.Environment;
import com.badlogic.gdx.files.FileHandle;
import java.io.File;

public class Files {
	/** classpath */
	public FileHandle a(String path) {
		return new FileHandle(path, null);
	}

	/** internal */
	public FileHandle b(String path) {
		return new FileHandle(path, null);
	}

	/** external */
	public FileHandle c(String path) {
		return new FileHandle(path, new File(Environment.getExternalStorageDirectory(), path));
	}

	/** external storage available */
	public boolean b() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
