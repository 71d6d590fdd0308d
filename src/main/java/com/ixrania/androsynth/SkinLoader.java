/*
 * Loads a texture atlas through an asset manager and, once it has loaded, builds a UI skin. It
 * generates fonts at several sizes from TrueType files, then registers label, button, text field,
 * checkbox, scroll pane, dialog, tree, loading and menu styles by name. isActive drives this: the
 * first call queues the atlas, later calls poll, and the skin is built once when loading finishes.
 * Later styles fetch or embed earlier ones, so their order matters. getPatch and getRegion need
 * the loaded atlas.
 */
package com.ixrania.androsynth;

import com.badlogic.gdx.a.a.n;
import com.badlogic.gdx.a.e;
import com.badlogic.gdx.f.a.a.f;
import com.badlogic.gdx.f.a.a.i;
import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.b.k;
import com.badlogic.gdx.f.a.b.o;
import com.badlogic.gdx.graphics.b;
import com.badlogic.gdx.graphics.g2d.freetype.a;
import com.badlogic.gdx.graphics.g2d.m;
import static com.ixrania.common.util.Colors.fromArgb;
import com.ixrania.common.ui.Activatable;
import com.ixrania.common.ui.drawable.StateDrawable;
import com.ixrania.common.ui.dialog.DialogStyle;
import com.ixrania.common.ui.menu.MenuStyle;
import com.ixrania.common.ui.dialog.tree.TreeStyle;

public class SkinLoader extends j implements Activatable {
	
	private String atlasPath;
	private e assetManager;
	/**
	 * Guards buildSkin so it runs only once per asset manager, even though isActive keeps being
	 * polled.
	 */
	private boolean skinLoaded;
	
	@Override
	public boolean isActive() {
		// First call creates the manager and queues the atlas; assetManager stays non-null
		// afterwards, so this happens once.
		if (assetManager == null) {
			loadAssets();
		}
		boolean loaded = assetManager.a();
		// The skin is built on the first poll that sees the atlas loaded, never before, because
		// buildSkin reads drawables from the atlas.
		if (loaded && ! skinLoaded) {
			buildSkin();
			skinLoaded = true;
		}
		// Callers should keep polling until this is true before using any style from the skin.
		return loaded;
	}
	
	private void loadAssets() {
		skinLoaded = false;
		if (System.getProperty("java.vm.name").contains("HotSpot")) {
			// desktop JVM: read the atlas from the Android project's assets
			atlasPath = "../android-support/assets/graphics.atlas";
		} else {
			// Any other VM resolves the atlas by its bare file name.
			atlasPath = "graphics.atlas";
		}
		assetManager = new e();
		n.a loaderParams = new n.a();
		// This only queues the atlas; getAtlas can return it only after a later isActive call sees
		// loading finished.
		assetManager.a(atlasPath, m.class, loaderParams);

	}

	private void buildSkin() {
		// Three typefaces feed the fonts below: regular, bold and serif italic.
		a font = new a(com.badlogic.gdx.f_2.e.b("fonts/DroidSans.ttf"));
		a fontBold = new a(com.badlogic.gdx.f_2.e.b("fonts/DroidSans-Bold.ttf"));
		a fontItalic = new a(com.badlogic.gdx.f_2.e.b("fonts/DroidSerif-Italic.ttf"));
		a.b params = new a.b();
		// Both filter settings use Linear.
		params.n = com.badlogic.gdx.graphics.m.a.Linear;
		params.o = com.badlogic.gdx.graphics.m.a.Linear;
		
		// Only these characters are requested: a space, English letters, French accented letters,
		// digits and common punctuation.
		params.i
		 = " ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
		+ "ÀàÂâÄäÆæŒœÇçÈèÉéÊêËëÎîÏïÔôÙùÛûÜüÿ\n1234567890\"!`?'.,;:()[]{}<>|/@\\^$-%+=#_&~*µ\u007f"
		;
		font.a(params);
		
		// The same params object is reused, and only a_4 changes between batches, so every font
		// below shares the filter and character settings set above.
		params.a_4 = 50;
		com.badlogic.gdx.graphics.g2d.b veryLargeFont = font.a(params);
		com.badlogic.gdx.graphics.g2d.b veryLargeFontBold = fontBold.a(params);

		params.a_4 = 36;
		com.badlogic.gdx.graphics.g2d.b largeFont = font.a(params);
		com.badlogic.gdx.graphics.g2d.b largeFontBold = fontBold.a(params);

		params.a_4 = 24;
		com.badlogic.gdx.graphics.g2d.b mediumFont = font.a(params);
		com.badlogic.gdx.graphics.g2d.b mediumFontBold = fontBold.a(params);
		// The italic font is made only at this value and is used only by the tree dialog's detail
		// styles.
		com.badlogic.gdx.graphics.g2d.b mediumFontItalic = fontItalic.a(params);

		params.a_4 = 18;
		com.badlogic.gdx.graphics.g2d.b smallFont = font.a(params);
		
		// Each label style pairs a font with a color and is stored under a name;
		// veryLargeBoldLabel and mediumBoldLabel are fetched by name further down.
		a("veryLargeLabel", new f.a(veryLargeFont, b.b));
		a("veryLargeBoldLabel", new f.a(veryLargeFontBold, b.b));
		a("largeLabel", new f.a(largeFont, b.b));
		a("largeBoldLabel", new f.a(largeFontBold, b.b));
		a("largeBlackLabel", new f.a(largeFont, b.c));
		a("mediumLabel", new f.a(mediumFont, b.b));
		a("mediumBoldLabel", new f.a(mediumFontBold, b.b));
		a("smallLabel", new f.a(smallFont, b.b));
		// Voice and dB labels use fixed gray ARGB colors instead of the library's predefined color
		// constants.
		a("voiceLabel", new f.a(mediumFont, fromArgb(0xffdddddd)));
		a("labelDb", new f.a(largeFontBold, fromArgb(0xffcccccc)));
		
		a("default", new f.a(largeFont, b.b));
		
		// buttons
		a(getAtlas());
		com.badlogic.gdx.f.a.a.a.a_2 buttonStyle = new com.badlogic.gdx.f.a.a.a.a_2();
		buttonStyle.a = new k(getRegion("button_up"));
		buttonStyle.b = new k(getRegion("button_down"));
		
		a("default", buttonStyle);
		// Dialog buttons reuse the plain button's up and down drawables, leaving the other two
		// states null.
		DialogStyle buttonDialogStyle = new DialogStyle(new StateDrawable(buttonStyle.a, buttonStyle.b, null, null));
		buttonDialogStyle.offsetX = 1.0f;
		buttonDialogStyle.offsetY = -1.0f;
		a("default", buttonDialogStyle);
		
		com.badlogic.gdx.f.a.a.a.a_2 toggleButtonStyle = new com.badlogic.gdx.f.a.a.a.a_2();
		toggleButtonStyle.a = buttonStyle.a;
		// The toggle reuses the down image, but stores it in field d instead of b.
		toggleButtonStyle.d = buttonStyle.b;
		a("toggleButton", toggleButtonStyle);
		DialogStyle toggleDialogStyle = new DialogStyle(new StateDrawable(toggleButtonStyle.a, toggleButtonStyle.b, toggleButtonStyle.d, toggleButtonStyle.f));
		toggleDialogStyle.offsetX = 1.0f;
		toggleDialogStyle.offsetY = -1.0f;
		// Stored under its own name, default-checkable, so it doesn't replace the plain default
		// DialogStyle.
		a("default-checkable", toggleDialogStyle);

		// Same drawables as buttonDialogStyle but without the offsets, stored as bigIconButton.
		DialogStyle iconOnlyDialogStyle = new DialogStyle(new StateDrawable(buttonStyle.a, buttonStyle.b, null, null));
		a("bigIconButton", iconOnlyDialogStyle);
		
		com.badlogic.gdx.f.a.a.m.a textButtonStyle = new com.badlogic.gdx.f.a.a.m.a();
		textButtonStyle.p = largeFont;
		textButtonStyle.a = new k(getRegion("button_up"));
		textButtonStyle.b = new k(getRegion("button_down"));
		a("default", textButtonStyle);
		
		// text field
		com.badlogic.gdx.f.a.a.n.g textFieldStyle = new com.badlogic.gdx.f.a.a.n.g();
		textFieldStyle.a = largeFontBold;
		textFieldStyle.b = b.b;
		textFieldStyle.e = new k(getRegion("insert"));
		textFieldStyle.h = new k(getRegion("caret"));
		textFieldStyle.i = new k(getRegion("text_selection"));
		a("default", textFieldStyle);
		
		// checkbox
		com.badlogic.gdx.f.a.a.d.a checkBoxStyle = new com.badlogic.gdx.f.a.a.d.a();
		
		checkBoxStyle.p = mediumFont;
		checkBoxStyle.q = b.b;
		// Checkbox images come from getPatch, not getRegion, so they are wrapped in o instead of
		// k.
		checkBoxStyle.k = new o(getPatch("checkbox_on"));
		checkBoxStyle.l = new o(getPatch("checkbox_off"));
		a("default", checkBoxStyle);
		
		// scroll pane
		i.a scrollPaneStyle = new i.a();
		scrollPaneStyle.e = new k(getRegion("scroll_bar_big"));
		scrollPaneStyle.f = new k(getRegion("scroll_knob_big"));
		a("default", scrollPaneStyle);
		
		// dialog2
		com.ixrania.common.ui.dialog2.DialogStyle dialog2Style = new com.ixrania.common.ui.dialog2.DialogStyle();
		dialog2Style.background = new k(getRegion("dialog_border"));
		dialog2Style.insideBorder = new k(getRegion("inside_border"));
		// These lookups read styles registered above, so this block must stay after them.
		dialog2Style.buttonUp = a(DialogStyle.class);
		dialog2Style.titleStyle = a("veryLargeBoldLabel", f.a.class);
		// The message style is built fresh with darkBlue and isn't registered under any name.
		dialog2Style.messageStyle = new f.a(veryLargeFont, Colors.darkBlue);
		dialog2Style.labelStyle = a(f.a.class);
		a("default", dialog2Style);
		
		// message dialog
		com.ixrania.common.ui.dialog2.MessageDialogStyle messageDialogStyle = new com.ixrania.common.ui.dialog2.MessageDialogStyle();
		// The message dialog embeds dialog2Style, and the tree style below embeds both; each must
		// be built before the style that uses it.
		messageDialogStyle.base = dialog2Style;
		messageDialogStyle.infoColor = new b(0.1f, 0.5f, 1.0f, 1.0f);
		messageDialogStyle.warningColor = new b(1.0f, 0.6f, 0.1f, 1.0f);
		messageDialogStyle.errorColor = new b(0.9f, 0.3f, 0.1f, 1.0f);
		messageDialogStyle.infoIcon = new o(getPatch("icon_info"));
		messageDialogStyle.warningIcon = new o(getPatch("icon_warning"));
		messageDialogStyle.errorIcon = new o(getPatch("icon_error"));
		messageDialogStyle.extraIcon = new o(getPatch("icon_question"));
		a("default", messageDialogStyle);

		// tree chooser
		TreeStyle treeDialogStyle = new TreeStyle();
		treeDialogStyle.dialogStyle = dialog2Style;
		treeDialogStyle.messageStyle = messageDialogStyle;
		treeDialogStyle.scrollPaneStyle = scrollPaneStyle;
		treeDialogStyle.buttonStyle = buttonDialogStyle;
		treeDialogStyle.folderIcon = new o(getPatch("ico_folder"));
		// Single drawables are wrapped in StateDrawable so the tree's buttons can use them like
		// multi-state button images.
		treeDialogStyle.backIcon = new StateDrawable(new o(getPatch("back")));
		treeDialogStyle.newFolderIcon = new StateDrawable(new o(getPatch("ico_folder_new")));
		treeDialogStyle.deleteFolderIcon = new StateDrawable(new o(getPatch("ico_folder_delete")));
		treeDialogStyle.deleteIcon = new StateDrawable(new o(getPatch("button_trash")));
		treeDialogStyle.labelStyleNormal = a(f.a.class);
		treeDialogStyle.nameStyle = new f.a(largeFont, b.b);
		treeDialogStyle.nameStyleHighlighted = new f.a(largeFont, new b(0.8f, 0.8f, 0.0f, 1.0f));
		treeDialogStyle.detailStyle = new f.a(mediumFontItalic, fromArgb(0xffdddddd));
		treeDialogStyle.detailStyleHighlighted = new f.a(mediumFontItalic, new b(0.69f, 0.69f, 0.0f, 1.0f));
		// The highlight reuses the dialog_border region that also backs dialog2Style.
		treeDialogStyle.highlight = new k(getRegion("dialog_border"));
		treeDialogStyle.textFieldStyle = textFieldStyle;
		a("default", treeDialogStyle);
		
		// loading dialog
		com.ixrania.common.ui.dialog2.LoadingDialog.Params loadingDialogParams = new com.ixrania.common.ui.dialog2.LoadingDialog.Params();
		loadingDialogParams.style = dialog2Style;
		loadingDialogParams.spinnerDrawable = new o(getPatch("loader"));
		a("default", loadingDialogParams);
		
		// menu
		MenuStyle menuStyle = new MenuStyle();
		menuStyle.background = new k(getRegion("popupmenu_border"));
		menuStyle.arrowDrawable = new o(getPatch("popupmenu_corner"));
		// Fixed offset of 4 units for the menu.
		menuStyle.offset = 4;
		menuStyle.labelStyle = a("mediumBoldLabel", f.a.class);
		menuStyle.separator = new k(getRegion("title_background"));
		a("default", menuStyle);
		
	}

	/**
	 * Looks up a named image in the loaded atlas. If isActive was never called, assetManager is
	 * null and getAtlas throws NullPointerException.
	 */
	public com.badlogic.gdx.graphics.g2d.n getPatch(String name) {
		return getAtlas().a(name);
	}
	
	public com.badlogic.gdx.graphics.g2d.d getRegion(String name) {
		return getAtlas().c(name);
	}
	
	/**
	 * Fetches the atlas from the manager by the same path and type that loadAssets queued.
	 */
	private m getAtlas() {
		return (m) assetManager.a(atlasPath, m.class);
	}

}
