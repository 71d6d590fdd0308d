package com.ixrania.common.ui;

import com.badlogic.gdx.f.a.b.k;
import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.graphics.g2d.n;

/**
 * A drawable that draws a texture region on top of a background drawable,
 * scaled according to a {@link ScaleMode}, with an offset, a border and an alpha value.
 */
public class ScaledImage extends k {

	/**
	 * With NONE, the region keeps the size given by its two values and is only centred.
	 */
	public static enum ScaleMode {
		NONE,
	    STRETCH,
		STRETCH_KEEP_ASPECT_RATIO
	}
	
	private n region;
	private ScaleMode scaleMode;
	private float alpha;
	private float offsetX;
	private float offsetY;

	/**
	 * Constructor for building scaled images.
	 * 
	 * @param drawable the background drawable.
	 * @param region the region to draw on top.
	 * @param x the offset x.
	 * @param y the offset y.
	 * @param alpha the alpha to draw with.
	 * @param scaleMode how to scale the region.
	 */
	public ScaledImage(d drawable, n region, float x, float y, float alpha, ScaleMode scaleMode) {
		super(drawable);
		this.region = region;
		this.offsetX = x;
		this.offsetY = y;
		this.alpha  = alpha;
		this.scaleMode  = scaleMode;
	}

    /**
     * Draws the background and the scaled region at the supplied location and size.
     * @param batch the Batch to draw with.
     * @param x the x position, in stage coordinates.
     * @param y the y position, in stage coordinates.
     * @param width the width of the image, in stage coordinates.
     * @param height the height of the image, in stage coordinates.
     */
    @Override
    public void a(a batch, float x, float y, float width, float height){
        super.a(batch, x, y, width, height);
		// The given alpha applies to the region only. The call after the draw sets all four
		// components back to 1.
		batch.a(alpha);		
		float w; 
		float h;
		if (scaleMode == ScaleMode.STRETCH_KEEP_ASPECT_RATIO) {
			// Example: values of 100 and 50 give a ratio of 0.5. In a 200 by 200 box that is below
			// 1, so w is 200 and h is 100. The region is centred 50 units up.
			float regionAspectRatio = region.s() / (float) region.r();
			if (regionAspectRatio > height/width) {
				w = height * region.r() / (float) region.s();
				h = height;
			} else {
				w = width;
				h = width * region.s() / (float) region.r();
			}
		} else if (scaleMode == ScaleMode.STRETCH) {
			w = width;
			h = height;
		} else {
			// NONE
			w = region.r();
			h = region.s();
		}
        float regionX = x + ((width - w) / 2.0f);
        float regionY = y + ((height - h) / 2.0f);
        // Four units are cut from each side. For the example above, 192 by 92 is drawn. A size
        // under 8 gives a negative width or height.
        float border = 4;
        batch.a(region, regionX + offsetX + border, regionY + offsetY + border, w - 2 * border, h - 2 * border);
		batch.a(1, 1, 1, 1);
    }	
	
}
