/*
 * Names of the analytics events; AskQuit logs a constant by its toString(), so renaming a constant
 * changes the name that gets logged.
 */
package com.lanbetor.AmLottery.flurry;

public enum EventKeys {
	MoreCash_Open,
	PileCash_Purchased,
	Coins_Out,
	Coins_Consume,
	First_Coins_Consume,
	Coins_Purchase,
	
	//One
	First_Coins_Purchase,
	Coins_Open,
	
	//Two
	Shop_Open,
	Spin_Open,
	Quit_Open,
	QuitMoreGames_Open,
	
	//Three
	Notification,

	//Tutorial
	Tutorial_start,
	Tutorial_Complete,
	Cash_First,
	
	//Shop
	CPS_Upgrade,
	Base_Upgrade,
	Bucket_Upgrade,
	ShopSpecial_Open,
	LuckyBadge_Purchased,
	RateMultiplier_Purchased,
	BalanceMultiplier_Purchased,
}
