package com.ixrania.androsynth.ui.menu;

import static org.junit.Assert.*;

import com.ixrania.androsynth.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void smoke() {
		AppDriver app = new AppDriver();
		assertEquals("MainMenu", app.screen().getName());
		app.back();
		System.out.println("AFTER BACK " + app.screen().getName()+" "+app.screen().getStage().getRoot().getChildren());
		app.click("tracker");
		app.frames(500);
		System.out.println("SCREEN " + app.screen().getName());
	}
}
