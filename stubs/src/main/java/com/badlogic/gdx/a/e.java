// Stand-in for libGDX (not the real library): shrunk AssetManager. Loads what was queued (texture atlases, as
// internal files) on update.
package com.badlogic.gdx.a;

import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.m;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e {
	private final List<Object[]> queue = new ArrayList<Object[]>();
	private final Map<String, Object> assets = new HashMap<String, Object>();

	/** load: queues the asset */
	public void a(String fileName, Class type, AssetLoaderParameters parameter) {
		queue.add(new Object[] { fileName, type });
	}

	/** update: loads the next queued asset; true when everything queued has loaded */
	public boolean a() {
		if (!queue.isEmpty()) {
			Object[] task = queue.remove(0);
			if (task[1] != m.class) throw new IllegalArgumentException("No loader for type: " + task[1]);
			assets.put((String) task[0], new m(f_2.e.b((String) task[0])));
		}
		return queue.isEmpty();
	}

	/** get */
	public Object a(String fileName, Class type) {
		Object asset = assets.get(fileName);
		if (asset == null) throw new IllegalStateException("Asset not loaded: " + fileName);
		return asset;
	}
}
