package com.ixrania.common.ui;

import com.badlogic.gdx.f.a.a.a;
import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.b.h;
import com.badlogic.gdx.graphics.b;
import com.badlogic.gdx.graphics.g2d.d;
import com.ixrania.common.ui.ScaledImage.ScaleMode;
import com.ixrania.common.ui.dialog.DialogBase;
import com.ixrania.common.ui.dialog.ScaledContentDialog;
import com.ixrania.common.ui.drawable.BaseStateDrawable;
import com.ixrania.common.ui.drawable.ColoredStateDrawable;

/**
 * A class containing styling information for commonly used components in the app.
 */
public class UiStyles {

	/**
	 * Each _PACKED value is built from the same four components as the object below it. Change
	 * both together.
	 */
	public static final float DARK_RED_PACKED = b.b(0.6f, 0.1f, 0.1f, 1f);

    public static final b DARK_RED =  new b(0.6f, 0.1f, 0.1f, 1f);

    public static final float RED_PACKED = b.b(0.9f, 0.1f, 0.1f, 1f);

    public static final b RED =  new b(0.9f, 0.1f, 0.1f, 1f);

    public static final float GREY_PACKED = b.b(0.5f, 0.5f, 0.5f, 0.5f);

    public static final b GREY = new b(0.5f, 0.5f, 0.5f, 0.5f);

    public static final float WHITE_PACKED = b.b(1.0f, 1.0f, 1.0f, 1f);

    public static final b WHITE = new b(1.0f, 1.0f, 1.0f, 1f);
	
	/**
	 * Creates a button style.
	 * 
	 * @param skin the skin to load drawables from.
	 * @param upImage the image region for the up state.
	 * @param downImage the image region for the down state, can be null.
	 * @param drawingRegion the image region for the checked state, can be null.
	 * @return the style created for this button.
	 */
	public static a.a_2 createButtonStyle(
			j skin, String upImage, String downImage, String drawingRegion) {
		// The skin must contain "button_up" and "button_down". Both background drawables come from
		// there.
		return createButtonStyleFromDrawables(skin, skin.b("button_up"), skin.b("button_down"), upImage, downImage, drawingRegion);
	}

	/**
	 * Create a button style from the given drawables and images.
     *
	 * @param skin the skin to load drawables from.
	 * @param up the background for the up state.
	 * @param down the background for the down state.
	 * @param upImage the image region for the up state.
	 * @param downImage the image region for the down state, can be null.
	 * @param drawingRegion the image region for the checked state, can be null.
	 * @return the style created for this button.
	 */
	public static a.a_2 createButtonStyleFromDrawables(
			j skin, d up, d down, String upImage, String downImage, String drawingRegion) {
		// Which values are passed depends only on whether a checked-state region is given. Without
		// one, WHITE_PACKED fills both slots.
		return createScaledButtonStyleFromDrawables(skin, up, down, upImage, downImage, drawingRegion,
                drawingRegion != null ? DARK_RED_PACKED : WHITE_PACKED,
                drawingRegion != null ? RED_PACKED : WHITE_PACKED, GREY_PACKED,
                ScaleMode.STRETCH_KEEP_ASPECT_RATIO);
	}

	/**
	 * Creates a button style.
     *
	 * @param skin the skin to load drawables from.
	 * @param image the image region for the up state.
	 * @param pushedImage the image region for the down state, can be null.
	 * @param drawingRegion the image region for the checked state, can be null.
	 * @param imageAlpha the alpha of the up image.
	 * @param drawingRegionAlpha the alpha of the down and checked images.
	 * @param drawingRegionHoverAlpha the alpha of the over image.
	 * @param scaleMode how to scale the images.
	 * @return the style created for this button.
	 */
	public static a.a_2 createScaledButtonStyle(
			j skin, String image, String pushedImage, String drawingRegion, float imageAlpha,
			float drawingRegionAlpha, float drawingRegionHoverAlpha, ScaleMode scaleMode) {
		return createScaledButtonStyleFromDrawables(skin, skin.b("button_up"), skin.b("button_down"), image, pushedImage, drawingRegion, imageAlpha, drawingRegionAlpha, drawingRegionHoverAlpha, scaleMode);
	}

	/**
	 * Create a button style from the given drawables and images.
     *
	 * @param skin the skin to load image regions from.
	 * @param up the background for the up and over states.
	 * @param down the background for the down and checked states.
	 * @param upImage the image region for the up and over states.
	 * @param downImage the image region for the down state, can be null.
	 * @param drawingRegion the image region for the checked state, can be null.
	 * @param imageAlpha the alpha of the up image.
	 * @param drawingRegionAlpha the alpha of the down and checked images.
	 * @param drawingRegionHoverAlpha the alpha of the over image.
	 * @param scaleMode how to scale the images.
	 * @return the style created for this button.
	 */
	public static a.a_2 createScaledButtonStyleFromDrawables(
			j skin, d up, d down, String upImage, String downImage, String drawingRegion, float imageAlpha,
			float drawingRegionAlpha, float drawingRegionHoverAlpha, ScaleMode scaleMode) {

		a.a_2 style = new a.a_2();
		// Only the first image has no offset. The others are drawn shifted by (1, -1), which gives
		// the pressed look.
		style.a = new ScaledImage(up, skin.a(upImage), 0, 0, imageAlpha, scaleMode);
        style.f = new ScaledImage(up, skin.a(upImage), 1, -1, drawingRegionHoverAlpha, scaleMode);
		// A null downImage or drawingRegion leaves that style field unset.
		if (downImage != null) {
			style.b = new ScaledImage(down, skin.a(downImage), 1, -1, drawingRegionAlpha, scaleMode);
		}
		if (drawingRegion != null) {
			style.d = new ScaledImage(down, skin.a(drawingRegion), 1, -1, drawingRegionAlpha, scaleMode);
		}
		return style ;
	}

	/**
	 * Creates a button with a caption on top.
	 * 
	 * @param name the actor name of the button.
	 * @param skin the skin to display on the button.
	 * @param buttonRegion the region of the button.
	 * @return a button containing a caption button.
	 */
	public static DialogBase createCaptionedButton(String name, j skin, String buttonRegion) {

		return new ScaledContentDialog(name, skin, createPanel(skin, buttonRegion));
	}

	/**
	 * Creates a panel drawable.
	 * 
	 * @param skin the skin to load the drawable from.
	 * @param panelRegion the region to create the panel from.
	 * @return the panel drawable.
	 */
	public static BaseStateDrawable createPanel(j skin, String panelRegion) {
		// The panel uses WHITE for its first three colours and GREY for the last one.
		return new ColoredStateDrawable(skin.d(panelRegion),
						WHITE, WHITE,
						WHITE, GREY);
	}

	/**
	 * Creates a panel drawable with two states.
	 * 
	 * @param skin the skin to load the drawable from.
	 * @param panelRegion the region to create the panel from.
	 * @return a panel drawable in two states, both using the same region.
	 */
	public static BaseStateDrawable createSymmetricPanel(j skin, String panelRegion) {
		return createDualPanel(skin, panelRegion, panelRegion);
	}
	
	/**
	 * Creates a panel drawable with two states.
	 * 
	 * @param skin the skin to load the drawable from.
	 * @param upPanelName the region to create the panel from in up state.
	 * @param downPanelName the region to create the panel from in down state.
	 * @return a panel drawable in two states.
	 */
	public static BaseStateDrawable createDualPanel(j skin, String upPanelName, String downPanelName) {
		com.badlogic.gdx.scenes.scene2d.utils.Drawable upPanel = skin.d(upPanelName);
		com.badlogic.gdx.scenes.scene2d.utils.Drawable downPanel = skin.d(downPanelName);
		// The up region always goes with DARK_RED and the down region with RED, in the same
		// positions as the arguments above.
		return new ColoredStateDrawable(upPanel, DARK_RED, downPanel, RED,
				downPanel, RED, upPanel, DARK_RED);
	}

}
