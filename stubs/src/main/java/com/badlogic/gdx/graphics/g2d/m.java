// Stand-in for libGDX (not the real library): shrunk TextureAtlas. Reads the regions of a text .atlas file (page
// file name, page header lines, then each region name followed by indented "key: value" lines); loads no image.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.k;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class m {
	/** A region of a page, with its name and, for a nine-patch, its splits. */
	public static class AtlasRegion extends n {
		public final String name;
		public int index = -1;
		public int[] splits;
		public int[] pads;

		public AtlasRegion(com.badlogic.gdx.graphics.m texture, String name) {
			super(texture);
			this.name = name;
		}
	}

	private final List<AtlasRegion> regions = new ArrayList<AtlasRegion>();

	public m(FileHandle packFile) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(packFile.read(), StandardCharsets.UTF_8))) {
			com.badlogic.gdx.graphics.m page = null;
			AtlasRegion region = null;
			boolean newPage = true;
			int x = 0, y = 0;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				line = line.trim();
				int colon = line.indexOf(':');
				if (line.isEmpty()) {
					newPage = true;
				} else if (newPage) {
					newPage = false;
					region = null;
					page = new com.badlogic.gdx.graphics.m(new k(1, 1, k.b.RGBA8888));
				} else if (colon < 0) {
					region = new AtlasRegion(page, line);
					regions.add(region);
				} else {
					String key = line.substring(0, colon).trim();
					String[] parts = line.substring(colon + 1).split(",");
					int[] values = new int[parts.length];
					for (int i = 0; i < parts.length; i++) {
						try {
							values[i] = Integer.parseInt(parts[i].trim());
						} catch (NumberFormatException e) {
							// a non-numeric value (format, filter, repeat, rotate)
						}
					}
					if (region == null) {
						if (key.equals("size")) page = new com.badlogic.gdx.graphics.m(new k(values[0], values[1], k.b.RGBA8888));
					} else if (key.equals("xy")) {
						x = values[0];
						y = values[1];
					} else if (key.equals("size")) {
						region.setRegion(x, y, values[0], values[1]);
					} else if (key.equals("bounds")) {
						region.setRegion(values[0], values[1], values[2], values[3]);
					} else if (key.equals("split")) {
						region.splits = values;
					} else if (key.equals("pad")) {
						region.pads = values;
					} else if (key.equals("index")) {
						region.index = values[0];
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Error reading pack file: " + packFile, e);
		}
	}

	public List<AtlasRegion> getRegions() {
		return regions;
	}

	/** findRegion; null when there is none of that name */
	public n a(String name) {
		for (AtlasRegion region : regions) {
			if (region.name.equals(name)) return region;
		}
		return null;
	}

	/** createPatch from a region with splits */
	public d c(String name) {
		AtlasRegion region = (AtlasRegion) a(name);
		if (region == null) throw new IllegalArgumentException("Region not found in atlas: " + name);
		if (region.splits == null) throw new IllegalArgumentException("Region does not have ninepatch splits: " + name);
		return new d(region, region.splits[0], region.splits[1], region.splits[2], region.splits[3]);
	}
}
