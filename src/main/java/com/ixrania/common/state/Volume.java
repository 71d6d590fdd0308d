package com.ixrania.common.state;

/**
 * A volume bean, representing the volume as a double.
 */
public interface Volume {

	/**
	 * Returns the volume.
	 * @return the volume.
	 */
	public double getValue();
	
	/**
	 * Sets the volume.
	 * @param volume the volume to set.
	 */
	public void setValue(double volume);
	
	
	/**
	 * A constant volume of 1.0 that ignores attempts to change it.
	 */
	public static final Volume UNITY = new Gain(1.0) {
		// The value stays 1.0 because calls to change it have no effect.
		@Override
		public void setValue(double volume) {
			//ignore
		}
	};
}
