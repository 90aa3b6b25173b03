/*
 * Pairs a popup kind with an optional string parameter and prints both as "type, par".
 */
package com.lanbetor.AmLottery.popup;

public class Popup {

	public PopupType type;
	public final String par;
	
	public Popup(PopupType type, String par) {
		this.type = type;
		this.par = par;
	}
	
	@Override
	public String toString() {
		return type.toString() + ", " + par;
	}
}
