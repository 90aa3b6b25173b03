/*
 * Describes one purchasable item and keeps its level and price in step with persisted preferences.
 * The constructor picks which table column becomes value by item type, reads the saved level and
 * sets the price growth factor. addLevel then raises the level, recomputes the price and writes
 * the new level back.
 */
package com.lanbetor.AmLottery.resources;

import com.lanbetor.AmLottery.flurry.EventParameters;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

import java.math.BigInteger;

/**
 * 道具信息
 *
 */
public class ConfigProp {
  // 道具ID
  public final String id;

  // 道具类型
  public final Assets.ConfigPropType type;

  // 排序值
  public final int order;

  // 道具名称
  public final String name;

  // 道具最大等级
  public final int maxLevel;

  // 道具单次奖励，设施单次增加容量，设备单次收取次数
  public final long value;

  // 购买道具货币类型
  public final Assets.ConfigPropType currency;

  // 当前等级
  public int level;

  // 系数
  private final float power;

  // 基准价格
  private final BigInteger basePrice;

  // 当前价格
  public BigInteger price;

  public ConfigProp(String PropID, Assets.ConfigPropType PropType, int Order, String Name, int MaxLevel,
      int CPS, int Base, int Capacity, int ProductionPerHour, Assets.ConfigPropType Currency,
      long NumCurrency) {
    id = PropID;
    type = PropType;
    order = Order;
    name = Name;
    maxLevel = MaxLevel;
    // Shop_Bucket rows alternate by order: odd orders take ProductionPerHour and even orders take
    // Capacity; types not listed get 0.
    switch (type) {
      case Shop_CPS:
        value = CPS;
        break;
      case Shop_Special:
        // 特殊道具没有CPS
        value = 0;
        break;
      case Shop_Base:
        value = Base;
        break;
      case Shop_Bucket:
        if (order % 2 == 1) {
          value = ProductionPerHour;
        } else {
          value = Capacity;
        }
        break;
      default:
        value = 0;
        break;
    }
    currency = Currency;
    level = EncryptedPreferences.getInstance().getInteger(id, 0);
    // 部分特殊道具按排序值使用特殊系数
    if (type == Assets.ConfigPropType.Shop_Special) {
      // Special items with order 4, 5 or 6 use fixed factors; every other item uses the global
      // PropsPower.
      if (order == 4) {
        power = 1.2f;
      } else if (order == 5) {
        power = 1.8f;
      } else if (order == 6) {
        power = 1.6f;
      } else {
        power = Assets.getConfigGlobal(Assets.ConfigGlobalName.PropsPower);
      }
    } else {
      power = Assets.getConfigGlobal(Assets.ConfigGlobalName.PropsPower);
    }
    basePrice = BigInteger.valueOf(NumCurrency);
    // Must run after level and power are set, since the price is derived from both.
    updateCurrentPrice();
  }

  /**
   * 更新当前价格
   */
  private void updateCurrentPrice() {
    if (level == 0) {
      // 初始化价格与基数相同
      price = basePrice;
    } else {
      // The multiplier is truncated to one decimal: base 100, power 1.5 and level 2 give 2.25*10 =
      // 22.5, cut to 22, so the price is 100*22/10 = 220.
      price = basePrice.multiply(BigInteger.valueOf((long) (Math.pow(power, level) * 10))).divide(
          BigInteger.TEN);
    }
  }

  /**
   * 道具升一级，等于购买一次道具
   *
   * @param withFlush
   */
  public void addLevel(boolean withFlush) {
    level++;
    updateCurrentPrice();

    // Special items do not raise the shared nBooster count.
    if (this.type != Assets.ConfigPropType.Shop_Special) {
      //不是特殊道具才存入总记录供flurry统计
      int nBooster = EncryptedPreferences.getInstance()
          .getInteger(EventParameters.nBooster.toString(),0)+1;
      EncryptedPreferences.getInstance().putInteger(EventParameters.nBooster.toString(),nBooster);
    }
    EncryptedPreferences.getInstance().putInteger(id, level);
    // When false, writing to storage is left to a later flush call.
    if (withFlush) {
      EncryptedPreferences.getInstance().flush();
    }
  }


}
