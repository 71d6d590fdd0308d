// Stand-in for libGDX (not the real library): Input, keeping the processor and flags.
package com.badlogic.gdx;

public class Input {
	public i inputProcessor;
	public boolean catchBackKey, catchMenuKey, onscreenKeyboardVisible;
	public boolean[] touched = new boolean[20];
	public boolean[] buttonsPressed = new boolean[5];

	public void setInputProcessor(i processor) {
		inputProcessor = processor;
	}

	/**
	 * Only stores the flag; libGDX's Android input also shows or hides the soft keyboard.
	 */
	public void setOnscreenKeyboardVisible(boolean visible) {
		onscreenKeyboardVisible = visible;
	}

	public boolean isTouched(int pointer) {
		return touched[pointer];
	}

	public boolean isButtonPressed(int button) {
		return buttonsPressed[button];
	}

	public void setCatchBackKey(boolean catchBack) {
		catchBackKey = catchBack;
	}

	public void setCatchMenuKey(boolean catchMenu) {
		catchMenuKey = catchMenu;
	}
}
