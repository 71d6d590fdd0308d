/*
 * Scrolls a single content group vertically, by pointer drag or by scrollBy, keeps it within the
 * panel's height and turns away touches outside the panel's own rectangle.
 */
package com.ixrania.androsynth.ui.controls;

import com.badlogic.gdx.f.a.a.q;
import com.badlogic.gdx.f.a.b_2;
import com.ixrania.common.util.Units;

public class ScrollPanel extends q {
		
	private q content;
	private float dragThreshold = 100f;
	
	/**
	 * Starts at the most negative float, so the first applyOffset clamps it to the lowest allowed
	 * offset, -(content height - panel height).
	 */
	private float offset = -Float.MAX_VALUE;

	public ScrollPanel(q content) {
		this.content = content;
		c(content);
		
		a(new com.badlogic.gdx.f.a.g() {
			private float lastY;
			private boolean dragging;

			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				boolean cont = false;
				if(pointer == 0) {
					lastY = y;
					cont = true;
					dragging = false;
				}
			
				return cont;
			}
			
			@Override
			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer) {
				if(pointer != 0)
					return;
				
				// A drag must move more than 100 units before scrolling starts. The move that
				// crosses the threshold only resets lastY, so the content does not jump by the
				// threshold.
				if(Math.abs(y - lastY) > dragThreshold && dragging == false) {
					lastY = y;
					dragging = true;
					return;
				}
				
				
				if(dragging) {
					float dY = y - lastY;
					lastY = y;
					
					offset = dY + content.j();
					applyOffset(offset);
				}
			}
		});
	}
	
	@Override
	public void b_() {
		content.a(0, 0, k(), content.I());
		super.b_();
		applyOffset(offset);
	}
	
	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		batch.e();
		if (c(i(), j(), k(), l())) {
			super.a(batch, parentAlpha);
			u();
		}
	}
	
	private void applyOffset(float newOffset) {
		float height = content.I();
		float ourHeight = l();
		
		if(height < ourHeight) {
			// Content shorter than the panel goes at ourHeight - height, so 150 in a 200 panel
			// goes at 50. Taller content is clamped between -height + ourHeight and 0, so 500 in
			// 200 allows -300..0.
			content.c(ourHeight - height);
		} else {
			float allowedOffset = Units.clamp(newOffset, -height + ourHeight, 0);
			content.c(allowedOffset);
		}
	}
	
	public void scrollBy(float dY) {
		offset += dY;
		applyOffset(offset);
	}

	@Override
	public b_2 a(float x, float y, boolean touchable) {
		if(x < 0 || x > k() || y < 0 || y > l()) {
			return null;
		}
		
		return super.a(x, y, touchable);
	}
}
