/*
 * A large button that runs its callback on click and can show an icon, fitted to its cell, above a
 * caption. While D() is true it draws with a 0.9 scale about its own centre, then puts the
 * previous batch transform back.
 */
package com.ixrania.androsynth.ui.controls;

import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.math.Matrix4;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.DialogBase;
import com.ixrania.common.ui.dialog.LocalizedLabel;

public class IconButton extends DialogBase {

	public IconButton(String name, ClickCallback callback, com.badlogic.gdx.f.a.a.j skin) {
		super(name, skin, "bigIconButton");
		onClick(callback);
	}

	public IconButton(String name, String icon, String label, ClickCallback callback, com.badlogic.gdx.f.a.a.j skin) {
		this(name, callback, skin);
		AspectFitCell iconCell = new AspectFitCell(skin.a(icon));
		LocalizedLabel caption = new LocalizedLabel(label, skin, "largeBoldLabel");
		
		i(10f);
		e(iconCell).f().k().c().e(10f);
		a_();
		e(caption).l().f().e(10f);
	}
	
	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		if(D()) {
			float x = i();
			float y = j();
			float w = k();
			float h = l();
			Matrix4 t = batch.g().a();
			// Translating by 0.1 times the centre keeps the centre fixed under the 0.9 scale: a
			// centre at 100 maps to 0.9 × 100 + 10 = 100.
			batch.b(t.a().a(0.9f).a((x + w / 2f) * (1 - 0.9f), (y + h / 2f) * (1 - 0.9f), 0));
			super.a(batch, parentAlpha);
			batch.b(t);
		} else {
			super.a(batch, parentAlpha);
		}
	}
	
	private final class AspectFitCell extends com.badlogic.gdx.f.a.a.e {

		private AspectFitCell(n region) {
			super(region);
		}
		
		@Override
		public void a(float x, float y, float width, float height) {
			// Shrinks the box to the region's ratio and centres it. With a ratio of 2, a 300×100
			// box becomes 200 wide with x moved by 50, and a 100×100 box becomes 50 high with y
			// moved by 25.
			float regionRatio = H() / I();
			float boxRatio = width / height;
			
			if(boxRatio > regionRatio) {
				x += (width - height * regionRatio) / 2f;
				width = height * regionRatio;
			} else {
				y += (height - width / regionRatio) / 2f;
				height = width / regionRatio;
			}
			
			super.a(x, y, width, height);
		}
	}
}
