/*
 * Constants that name the parameters sent with logged events.
 */
package com.lanbetor.AmLottery.flurry;

public enum EventParameters {
	
	day,
	
	nBooster,
	
	type,
	coins,
	dollars,
	set,
	cash,
	propID,
	level,
}
