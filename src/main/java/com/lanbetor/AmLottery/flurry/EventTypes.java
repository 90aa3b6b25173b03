package com.lanbetor.AmLottery.flurry;

/**
 * Bucket's toString() is passed to the shop popup as the place it was opened from.
 */
public enum EventTypes {

	Buy,
	
	//Before Play
	Tutorial,
	PlusCoins,
	
	//Play Area
	Main,
	Game,
	TaxFree,
	
	//Game
	Scratch,
	GameAuto,

	//Play Set
	On,
	Off,
	Basic,
	Bucket,
	
	//From Shop
	Shop,
	
	Null,
	
	//Upgrade
	Base,
	CPS,
	
	//from upgrade
	ShopSpecial,
	//tutorial
	MoreCash,
}
