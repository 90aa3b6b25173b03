/*
 * Immutable row of the spin probability table: a group number, the position within that group, a
 * probability and a payout ratio, all copied from the constructor arguments.
 */
package com.lanbetor.AmLottery.resources;

/**
 * 转盘随机概率配置信息
 * 
 */
public class ConfigSpin {
	// 表格中的UID
	public final String id;
	
	// 随机概率组号
	public final int type;
	
	// 本随机概率组内的序号
	public final int order;
	
	// 随机概率
	public final float probability;
	
	// 随机到后的收益比例, 0.1 = 10%
	public final float ratio;

	public ConfigSpin(String UID, int Type, int No, float Probability, float Ratio) {
		id = UID;
		type = Type;
		order = No;
		probability = Probability;
		ratio = Ratio;
	}
}
