/*
 * Lists the popup kinds passed to screens' showPopup calls.
 */
package com.lanbetor.AmLottery.popup;

public enum PopupType {
	Shop,
	Bucket,
	Null,
	Setting,
	MoreCoins,
	Spin,
	AskNotification,
	AskQuit,
	Credits,
	RateUs,
	TutorialReward,
	Tutorial,
	MoreCash,
}
