package com.lanbetor.AmLottery.resources;

/**
 * 用来所有长久存储在SharedPreference中的Key
 *
 */
public enum ConstantKey {
    /**
     * Keys are the constant names via toString(); renaming a constant orphans values already saved
     * under the old name.
     */
    BaseCPS,                // 基础CPS
    BucketCollected,        // 存钱桶存放的金币数量
    BucketCapcity,          // 存钱桶容量
    BucketRate,             // 存钱桶CPS
    FreeCard,               // 免费抽奖牌的数量
    BonusRate,              // 加成率
    BonusBigDollarProp,     // 大刀牌数量
    FirstLaunchDate,        // 首次启动日期
    SpinToday,              // 天天抽奖时间戳
    PropPurchased,          // 最近购买道具时间戳
    ShowRateUs,             // 判定是否需要显示Rate Us的标志位
    DisableMusic,           // 禁用音乐
    EnableNotification,     // 是否启用推送通知
    DisableSound,           // 禁用声音
    RateGame,               // 评分相关记录
    BucketTimestamp,        // 上次计算存钱桶容量时间戳
    AdFree,                 // 用来标记玩家是否已经购买过去除广告
    MoreCoinsSource,        // 存钱桶控件界面来源
    CashFirstLength,        // 体验翻倍剩余时间
    RatioX10Timer,          // x10的计时器开始时间
    RatioX10,               // 是否开启x10
    LaunchDate
}
