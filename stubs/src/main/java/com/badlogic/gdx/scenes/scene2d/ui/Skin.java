// Stand-in for libGDX (not the real library): Skin, resources (styles, regions, nine-patches, drawables) kept by
// name and class. The shrunk Skin com.badlogic.gdx.f.a.a.j extends it.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.f.a.b.k;
import com.badlogic.gdx.f.a.b.o;
import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Skin {
	private final Map<Class, Map<String, Object>> resources = new HashMap<Class, Map<String, Object>>();

	public void add(String name, Object resource, Class type) {
		if (name == null || resource == null) throw new IllegalArgumentException("name and resource cannot be null");
		Map<String, Object> typeResources = resources.get(type);
		if (typeResources == null) resources.put(type, typeResources = new LinkedHashMap<String, Object>());
		typeResources.put(name, resource);
	}

	/** The resource of the name and class or, failing that, of the name and a subclass; null when none. */
	public <T> T optional(String name, Class<T> type) {
		Map<String, Object> typeResources = resources.get(type);
		if (typeResources != null && typeResources.containsKey(name)) return (T) typeResources.get(name);
		for (Map.Entry<Class, Map<String, Object>> entry : resources.entrySet())
			if (type.isAssignableFrom(entry.getKey()) && entry.getValue().containsKey(name))
				return (T) entry.getValue().get(name);
		return null;
	}

	public <T> T get(String name, Class<T> type) {
		T resource = optional(name, type);
		if (resource == null) throw new IllegalArgumentException("No " + type.getName() + " registered with name: " + name);
		return resource;
	}

	public <T> T get(Class<T> type) {
		return get("default", type);
	}

	public Drawable getDrawable(String name) {
		Drawable drawable = optional(name, Drawable.class);
		if (drawable != null) return drawable;
		n region = optional(name, n.class);
		if (region instanceof m.AtlasRegion && ((m.AtlasRegion) region).splits != null) drawable = new k(b(name));
		else if (region != null) drawable = new o(region);
		else if (optional(name, d.class) != null) drawable = new k(b(name));
		else throw new IllegalArgumentException("No Drawable registered with name: " + name);
		add(name, drawable, Drawable.class);
		return drawable;
	}

	/** add, under the resource's class */
	public void a(String name, Object resource) {
		add(name, resource, resource.getClass());
	}

	/** addRegions: every region of the atlas, by its name */
	public void a(m atlas) {
		for (m.AtlasRegion region : atlas.getRegions()) add(region.name, region, n.class);
	}

	/** get the "default" resource of the class */
	public <T> T a(Class<T> type) {
		return get(type);
	}

	/** get */
	public <T> T a(String name, Class<T> type) {
		return get(name, type);
	}

	/** getRegion */
	public n a(String name) {
		return get(name, n.class);
	}

	/** getPatch: the nine-patch of the name, or one made from the region of the name and its splits */
	public d b(String name) {
		d patch = optional(name, d.class);
		if (patch != null) return patch;
		n region = a(name);
		int[] splits = region instanceof m.AtlasRegion ? ((m.AtlasRegion) region).splits : null;
		patch = splits != null ? new d(region, splits[0], splits[1], splits[2], splits[3]) : new d(region, 0, 0, 0, 0);
		add(name, patch, d.class);
		return patch;
	}

	/** getDrawable */
	public Drawable d(String name) {
		return getDrawable(name);
	}
}
