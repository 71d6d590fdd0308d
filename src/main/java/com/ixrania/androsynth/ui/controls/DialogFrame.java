/*
 * Wraps a given actor under a localized title on a dialog background and repositions the frame
 * while the user drags it.
 */
package com.ixrania.androsynth.ui.controls;

import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.b_2;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.ui.dialog.LocalizedLabel;

public class DialogFrame extends l {
	
	public DialogFrame(b_2 inner, Keys label, final com.badlogic.gdx.f.a.a.j skin) {
		a(new com.badlogic.gdx.f.a.b.k(skin.b("dialog")));
		a_();
		e(new LocalizedLabel(skin, "smallLabel", label))
			.f().g();
		a_();
		e(inner).c().k();
		
		a(new com.badlogic.gdx.f.a.b.g() {
			float startX, startY, grabX, grabY;
			@Override
			public void c(com.badlogic.gdx.f.a.f event, float x, float y, int pointer) {
				startX = DialogFrame.this.i();
				startY = DialogFrame.this.j();
				
				grabX = event.l();
				grabY = event.m();
			}
			
			@Override
			public void d(com.badlogic.gdx.f.a.f event, float x, float y, int pointer) {
				// The new position is an offset from the grab point: a frame starting at 100,50
				// and grabbed at 120,60, with the pointer now at 150,40, is passed 130,30.
				DialogFrame.this.a(startX + event.l() - grabX,
				startY + event.m() - grabY);
			}
		});
	}


}
