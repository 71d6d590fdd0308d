// Stand-in for libGDX (not the real library): shrunk TextureAtlasLoader; only its parameter class is used.
package com.badlogic.gdx.a.a;

import com.badlogic.gdx.a.AssetLoaderParameters;

public class n {
	/** TextureAtlasParameter */
	public static class a extends AssetLoaderParameters {
	}
}
