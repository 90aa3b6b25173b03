/*
 * Contract for objects whose disabled state can be read and set.
 */
package com.lanbetor.gdx.extensions;

public interface Disableable {
	boolean isDisabled();
	void setDisabled(boolean state);
}
