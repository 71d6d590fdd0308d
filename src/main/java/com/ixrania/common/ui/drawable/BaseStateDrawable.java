/*
 * Abstract Drawable that keeps the down, checked and disabled flags in BooleanState objects; its
 * getters and setters only delegate to them. Passing states into the constructor lets outside code
 * drive the flags, while the no-argument constructor gives each flag its own BooleanFlag.
 */
package com.ixrania.common.ui.drawable;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ixrania.common.state.BooleanFlag;
import com.ixrania.common.state.BooleanState;

public abstract class BaseStateDrawable implements Drawable {
	protected BooleanState checkedState, downState, disabledState;

	/**
	 * Parameter order is down, checked, disabled, which differs from the order in the field
	 * declaration.
	 */
	public BaseStateDrawable(BooleanState downState,
			BooleanState checkedState, BooleanState disabledState) {
		this.downState = downState;
		this.checkedState = checkedState;
		this.disabledState = disabledState;
	}

	public BaseStateDrawable() {
		this(new BooleanFlag(), new BooleanFlag(), new BooleanFlag());
	}

	public boolean isDown() {
		return downState.get();
	}

	public boolean isChecked() {
		return checkedState.get();
	}

	public boolean isDisabled() {
		return disabledState.get();
	}

	public void setDown(boolean down) {
		downState.set(down);
	}

	public void setChecked(boolean checked) {
		checkedState.set(checked);
	}

	public void setDisabled(boolean disabled) {
		disabledState.set(disabled);
	}
}
