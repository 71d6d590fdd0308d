// Stand-in for libGDX (not the real library): AssetLoaderParameters.
package com.badlogic.gdx.a;

public class AssetLoaderParameters {
}
