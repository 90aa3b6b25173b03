/*
 * Builds one shop entry as a 350×160 scene2d group with an icon, a name, a level, income labels
 * and a price button, all laid out from the ConfigProp it wraps. The constructor picks the icon
 * and which income label shows from prop.type and prop.order. A click on the price button pays for
 * the item and applies its effect to stored preferences, the live game screen or the bucket. It
 * then logs analytics events and refreshes the Shop and this entry through update(). Special items
 * are paid in coins kept in EncryptedPreferences, and every other type is paid in the game's
 * BigInteger cash.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.doodlemobile.gamecenter.DoodleUtils;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.flurry.EventKeys;
import com.lanbetor.AmLottery.flurry.EventParameters;
import com.lanbetor.AmLottery.flurry.EventTypes;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.Assets.ConfigPropType;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.ConfigProp;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.AmLottery.resources.SharedResources;
import com.lanbetor.AmLottery.screens.BaseScreen;
import com.lanbetor.gdx.extensions.CommaNumberFormat;
import com.lanbetor.gdx.extensions.EncryptedPreferences;
import com.lanbetor.gdx.extensions.ShortestNumberFormat;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

//游戏道具类
public class ShopProp extends Group {
    /**
     * Used only for cash-priced items; Special items show a comma-grouped coin count with no
     * dollar sign.
     */
    private static final String price_format = "$%s";
    /**
     * Two-line text for Shop_Base, written into value_s because that label sits higher to fit two
     * lines.
     */
    private static final String valueBase_format = "value\n+ $%s";

    /**
     * Fetched once when the entry is created; the cast assumes the running application listener is
     * the AmLottery instance.
     */
    private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
    /**
     * Shared config object: the click handler changes its level through addLevel, and update()
     * reads its price, value and level back.
     */
    private ConfigProp prop;
    //等级
    private static final String level_format = "LV%d";
    /**
     * update() enables or disables this button to match whether the price is affordable, which
     * swaps in the disabled image.
     */
    private ImageButton price_button;
    private Label price;
    private Label level;
    //道具收益
    private static final String valueCPS_format = "+ $%s/Sec";
    /**
     * Single-line income label centred at (279, 76); the constructor decides whether this or
     * value_s is visible for each type and order.
     */
    private Label value;
    private static final String valueBucketRate_format = "+ $%s/Hour";
    private static final String valueBucketCapacity_format = "Capacity\n + $%s";
    /**
     * Second income label centred slightly higher, at y 85, for two-line texts and the Special
     * order 6 text.
     */
    private Label value_s;

    /**
     * Formats for Special orders 1, 4 and 6; %% prints a literal percent sign, so level 2 gives
     * "Jackpot\nChance +3%".
     */
    private static final String valueSpecial1_format = "get $%s";
    private static final String valueSpecial4_format = "Earning Rate X %d";
    private static final String valueSpecial6_format = "Jackpot\nChance +%d%%";

    /**
     * Only the name and level texts are set here; price and income texts stay at their initial
     * strings until update() runs, since this constructor does not call it. Each position is
     * written as centre minus half the size, so the first number is the centre in local
     * coordinates.
     */
    public ShopProp(ConfigProp configProp, final Shop shop) {
        prop = configProp;
        //背景
        setWidth(350);
        setHeight(160);
        // Stretched to the group's 350×160 size so the whole entry area has the background.
        Image background = new Image(
                SharedResources.getInstance().shopPropBackground);
        addActor(background);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        //图标
        final Image icon = new Image();
        addActor(icon);
        icon.setWidth(90);
        icon.setHeight(90);
        // Centres the 90×90 icon at (62, 63), which puts its corner at (17, 18).
        icon.setPosition(62 - icon.getWidth() / 2, 63 - icon.getHeight() / 2);
        //单击后放大后径，不改变图标样式
        final ImageButtonStyle style = new ImageButtonStyle(
                null,
                null,
                null,
                new TextureRegionDrawable(
                        SharedResources.getInstance().shopPropButtonUp),
                null,
                null);
        // Shown whenever update() calls setDisabled(true) on the button.
        style.imageDisabled = new TextureRegionDrawable(
                SharedResources.getInstance().shopPropButtonDisabled);
        price_button = new ImageButton(style);
        addActor(price_button);
        price_button.setPosition(271 - price_button.getWidth() / 2, 36
                - price_button.getHeight() / 2);
        // Transform must be on for setScale in the listener to affect a Group; the origin is set
        // to the centre so the 1.1 scale grows evenly around the middle.
        price_button.setTransform(true);
        price_button.setOrigin(price_button.getWidth() / 2,
                price_button.getHeight() / 2);
        //name
        Label name = new Label("name could be long", game.skin, "magnum31",
                Color.BLACK);
        addActor(name);
        name.setPosition(218 - name.getWidth() / 2, 140 - name.getHeight() / 2);
        name.setAlignment(Align.right);
        name.setText(prop.name);
        //道具收益
        value = new Label("+$0.5/sec", game.skin, "magnum31",
                Color.valueOf("3A4C7B"));
        addActor(value);
        value.setPosition(279 - value.getWidth() / 2,
                76 - value.getHeight() / 2);
        value.setAlignment(Align.right);
        value_s = new Label("+$0.5/sec", game.skin, "magnum31",
                Color.valueOf("3A4C7B"));
        value_s.setVisible(false);
        addActor(value_s);
        value_s.setPosition(279 - value_s.getWidth() / 2,
                85 - value_s.getHeight() / 2);
        value_s.setAlignment(Align.right);
        //文字和等级
        price = new Label("$999", game.skin, "magnum36", Color.WHITE);
        price_button.addActor(price);
        price.setPosition(10 - price.getWidth() / 2 + price_button.getWidth()
                / 2, 0 - price.getHeight() / 2 + price_button.getHeight() / 2);
        price.setAlignment(Align.center);
        level = new Label("LV999", game.skin, "magnum28", Color.valueOf("0084A3"));
        addActor(level);
        level.setPosition(147 - level.getWidth() / 2,
                27 - level.getHeight() / 2);
        //配置图标\和不同道具的收益
        switch (prop.type) {
            case Shop_CPS: {
                icon.setDrawable(new TextureRegionDrawable(SharedResources
                        .getInstance().iconsShopCPS.get(prop.order - 1)));
                break;
            }
            case Shop_Base: {
                value.setVisible(false);
                value_s.setVisible(true);
                icon.setDrawable(new TextureRegionDrawable(SharedResources
                        .getInstance().iconsShopBase.get(prop.order - 1)));
                break;
            }
            // Odd orders are production-rate items shown in value; even orders are capacity items
            // shown in the two-line value_s. The click handler and update() use the same odd/even
            // split.
            case Shop_Bucket: {
                if (prop.order % 2 == 0) {
                    value.setVisible(false);
                    value_s.setVisible(true);
                }
                icon.setDrawable(new TextureRegionDrawable(SharedResources
                        .getInstance().iconsShopBucket.get(prop.order - 1)));
                break;
            }
            case Shop_Special: {
                // Orders 2 and 3 hide both income labels, and order 6 uses value_s. Orders 3 and 6
                // also get the hot badge near the top-left corner.
                if (prop.order == 2 || prop.order == 3 || prop.order == 6) {
                    value.setVisible(false);
                    if (prop.order == 6) {
                        value_s.setVisible(true);
                    }
                    if (prop.order == 3 || prop.order == 6) {
                        Image hot = new Image(
                                SharedResources.getInstance().shopPropHot);
                        hot.setPosition(
                                60 - hot.getWidth() / 2,
                                140 - hot.getHeight() / 2);
                        addActor(hot);
                    }
                }
                icon.setDrawable(new TextureRegionDrawable(SharedResources
                        .getInstance().iconsShopSpecial.get(prop.order - 1)));
                // Special items have no visible level. A coin image goes inside the button, and
                // its position uses the scaled size so it is centred 73 units left of the button's
                // centre.
                level.setVisible(false);
                Image coin = new Image(
                        SharedResources.getInstance().shopPropButtonCoin);
                coin.setScale(0.7f, 0.8f);
                price_button.addActor(coin);
                coin.setPosition(-73
                        - coin.getWidth() * coin.getScaleX() / 2
                        + price_button.getWidth() / 2, 0
                        - coin.getHeight() * coin.getScaleY() / 2
                        + price_button.getHeight() / 2);
                coin.setVisible(true);
                // Names the actor with the type's string followed by the order, so each Special
                // entry gets a distinct actor name.
                setName(prop.type.toString() + prop.order);
                break;
            }
        }
        //设置道具单击后的购买等效果
        price_button.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // There is no pressed image, so a press scales the button to 1.1 and touchUp
                // resets it to 1.0.
                if (style.imageDown == null) {
                    price_button.setScale(1.1f);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                if (style.imageDown == null) {
                    price_button.setScale(1.0f);
                }
                super.touchUp(event, x, y, pointer, button);
            }

            // Special items are bought with coins from EncryptedPreferences; all other types are
            // bought with game cash. Each path applies its effect, persists it, logs events and
            // refreshes the display.
            public void clicked(InputEvent event, float x, float y) {
                if (prop.type == ConfigPropType.Shop_Special) {
                    // The coin balance is stored under the Coins type name and defaults to 0 when
                    // nothing is stored.
                    long coins = EncryptedPreferences.getInstance().getLong(
                            Assets.ConfigPropType.Coins.toString(), 0);
                    if (coins >= prop.price.longValue()) {
                        AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_purchased);
                        // Coins are deducted and stored before the reward is applied; the write
                        // only reaches storage at the flush that follows the reward and logging.
                        coins -= prop.price.longValue();
                        EncryptedPreferences.getInstance().putLong(Assets.ConfigPropType.Coins.toString(), coins);
                        switch (prop.order) {
                            case 1: {
                                // Grants cash computed as (cash10800 × stored BaseCPS + cash1000 ×
                                // stored or configured DefaultTicket) / cash2. update() uses the
                                // same formula for the label, so the shown amount matches the
                                // grant while those values are unchanged.
                                BigInteger avg = AmLottery.cash10800.multiply(
                                        BigInteger.valueOf(EncryptedPreferences.getInstance().
                                                getLong(ConstantKey.BaseCPS.toString(), 0))).
                                        add(AmLottery.cash1000.multiply(
                                                BigInteger.valueOf(EncryptedPreferences.getInstance().
                                                getLong(Assets.ConfigGlobalName.DefaultTicket.toString(),
                                                        (long) Assets.getConfigGlobal(Assets.ConfigGlobalName.DefaultTicket))))
                                ).divide(AmLottery.cash2);
                                // Cash is saved through the game's own state right away,
                                // separately from the preferences flush.
                                game.addCash(avg);
                                game.saveState();
                                FlingItem itemAvg = new FlingItem(FlingItem.FlingItemType.PlusCash,
                                        avg.toString());
                                // The flying cash text is centred over the button, but its x is
                                // capped so it does not pass the button's right edge and is never
                                // below 0.
                                itemAvg.setPosition(Math.max(0, Math.min(price_button.getX() + (price_button.getWidth() - itemAvg.getWidth()) / 2, price_button.getX() + price_button.getWidth() - itemAvg.getWidth())),
                                        price_button.getY());
                                addActor(itemAvg);

                                // Extra event for this item, carrying the stored nBooster string,
                                // or "0" if none is stored.
                                Map<String, String> parameters = new HashMap<String, String>();
                                parameters.put(EventParameters.type.toString(), EventTypes.ShopSpecial.toString());
                                parameters.put(EventParameters.nBooster.toString(), EncryptedPreferences.getInstance().getString(EventParameters.nBooster.toString(), "0"));
                                ((FlurryInterface) game.android_app).logEvent(EventKeys.PileCash_Purchased.toString(), parameters);
                                break;
                            }
                            //增加5个免费抽卡机会
                            case 2: {
                                // Adds 5 to the stored free-card count, which starts at 0 when
                                // nothing is stored.
                                int freeCard = EncryptedPreferences.getInstance().getInteger(ConstantKey.FreeCard.toString(), 0) + 5;
                                EncryptedPreferences.getInstance().putInteger(ConstantKey.FreeCard.toString(), freeCard);
                                break;
                            }
                            //增加25个免费抽卡机会
                            case 3: {
                                int freeCard = EncryptedPreferences.getInstance().getInteger(ConstantKey.FreeCard.toString(), 0) + 25;
                                EncryptedPreferences.getInstance().putInteger(ConstantKey.FreeCard.toString(), freeCard);
                                break;
                            }
                            case 4: {
                                // The multiplier is level + 2, so level 1 gives 3. It is applied
                                // only when a game screen exists and is not stored here; the level
                                // rises later through addLevel(false).
                                int bonusRate = prop.level + 2;
                                if (game.gameScreen != null)
                                    game.gameScreen.setBonusRate(bonusRate);
                                break;
                            }
                            case 5: {
                                // The flying text shows the balance before doubling, and
                                // addCash(getCash()) then doubles it; for example, 500 becomes
                                // 1000.
                                FlingItem itemCash = new FlingItem(FlingItem.FlingItemType.PlusCash,
                                        game.getCash().toString());
                                itemCash.setPosition(Math.max(0, Math.min(price_button.getX() + (price_button.getWidth() - itemCash.getWidth()) / 2, price_button.getX() + price_button.getWidth() - itemCash.getWidth())),
                                        price_button.getY());
                                addActor(itemCash);

                                game.addCash(game.getCash());
                                break;
                            }
                            case 6: {
                                // Raises the stored chance by 0.01, starting from the configured
                                // global when nothing is stored. The screen is updated only if it
                                // exists, but the new value is always stored.
                                float bigDollarProp = EncryptedPreferences.getInstance().getFloat(Assets.ConfigGlobalName.BigDollarProp.toString(), Assets.getConfigGlobal(Assets.ConfigGlobalName.BigDollarProp)) + 0.01f;
                                if (game.gameScreen != null)
                                    game.gameScreen.setBigDollarProp(bigDollarProp);
                                EncryptedPreferences.getInstance().putFloat(Assets.ConfigGlobalName.BigDollarProp.toString(), bigDollarProp);
                                break;
                            }
                        }

                        // Works out the player's day number for analytics. If no first-launch time
                        // is stored (0), now is recorded as both the first and the current launch
                        // and flushed, which gives day 1.
                        Calendar now = Calendar.getInstance();
                        Calendar begin = Calendar.getInstance();
                        long pre_game_day = EncryptedPreferences.getInstance().getLong(ConstantKey.FirstLaunchDate.toString(), 0);
                        if (0 == pre_game_day) {
                            pre_game_day = now.getTimeInMillis();
                            EncryptedPreferences.getInstance().putLong(ConstantKey.FirstLaunchDate.toString(), now.getTimeInMillis());
                            EncryptedPreferences.getInstance().putLong(ConstantKey.LaunchDate.toString(), now.getTimeInMillis());
                            EncryptedPreferences.getInstance().flush();
                        }
                        begin.setTimeInMillis(pre_game_day);
                        // The +1 makes the first day count as day 1; for example, a purchase two
                        // calendar days after the first launch gives day 3.
                        long day = DoodleUtils.daysBetween(begin, now) + 1;

                        Map<String, String> parameters = new HashMap<String, String>();
                        parameters.put(EventParameters.day.toString(), String.valueOf(day));
                        parameters.put(EventParameters.coins.toString(), prop.price.toString());
                        parameters.put(EventParameters.nBooster.toString(), EncryptedPreferences.getInstance().getString(EventParameters.nBooster.toString(), "0"));
                        parameters.put(EventParameters.type.toString(), prop.id);
                        // A boolean flag in preferences ensures First_Coins_Consume is logged only
                        // once, while Coins_Consume is logged on every coin purchase.
                        if (!EncryptedPreferences.getInstance().getBoolean(EventKeys.First_Coins_Consume.toString(), false)) {
                            ((FlurryInterface) game.android_app).logEvent(EventKeys.First_Coins_Consume.toString(), parameters);
                            EncryptedPreferences.getInstance().putBoolean(EventKeys.First_Coins_Consume.toString(), true);
                        }
                        ((FlurryInterface) game.android_app).logEvent(EventKeys.Coins_Consume.toString(), parameters);

                        // Orders 4 to 6 are levelled items. The logged level is level + 1 because
                        // addLevel runs only after the events are sent.
                        if (prop.order >= 4 && prop.order <= 6) {
                            Map<String, String> levelParameters = new HashMap<String, String>();
                            levelParameters.put(EventParameters.level.toString(), String.valueOf(prop.level + 1));
                            levelParameters.put(EventParameters.coins.toString(), prop.price.toString());
                            if (prop.order == 4) {
                                ((FlurryInterface) game.android_app).logEvent(EventKeys.RateMultiplier_Purchased.toString(), levelParameters);
                            } else if (prop.order == 5) {
                                ((FlurryInterface) game.android_app).logEvent(EventKeys.BalanceMultiplier_Purchased.toString(), levelParameters);
                            } else {
                                ((FlurryInterface) game.android_app).logEvent(EventKeys.LuckyBadge_Purchased.toString(), levelParameters);
                            }
                            prop.addLevel(false);
                        }
                        // Persists the coin deduction, counters, flags and the level change
                        // together.
                        EncryptedPreferences.getInstance().flush();

                        // Refreshes the shop's cash, coin and free-card displays and this entry,
                        // then all entries, since coin and cash balances affect which buttons are
                        // enabled.
                        shop.updateCash();
                        shop.updateCoins();
                        shop.updateFreeCard();
                        update();
                        shop.updateProps();
                    } else {
                        // Not enough coins: plays the button sound and opens the MoreCoins popup
                        // with this item's id.
                        AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
                        ((BaseScreen) game.getScreen()).showPopup(PopupType.MoreCoins, prop.id);
                    }
                } else {
                    if (game.getCash().compareTo(prop.price) >= 0) {
                        AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_upgrade);
                        // Cash is deducted and saved before the upgrade effect is applied.
                        game.subtractCash(prop.price);
                        game.saveState();
                        switch (prop.type) {
                            case Shop_CPS: {
                                // Adds prop.value to the stored base income per second (default
                                // 0), pushes it to the game screen if one exists, then stores it.
                                long baseCPS = EncryptedPreferences.getInstance().getLong(ConstantKey.BaseCPS.toString(), 0);
                                baseCPS += prop.value;
                                if (game.gameScreen != null)
                                    game.gameScreen.setBaseCPS(baseCPS);
                                EncryptedPreferences.getInstance().putLong(ConstantKey.BaseCPS.toString(), baseCPS);
                                break;
                            }
                            case Shop_Base: {
                                // The first Shop_Base purchase sets PropPurchased and also turns
                                // on ShowRateUs; later purchases skip this because the flag is
                                // already set.
                                if (!EncryptedPreferences.getInstance().getBoolean(ConstantKey.PropPurchased.toString(), false)) {
                                    EncryptedPreferences.getInstance().putBoolean(ConstantKey.PropPurchased.toString(), true);
                                    EncryptedPreferences.getInstance().putBoolean(ConstantKey.ShowRateUs.toString(), true);
                                }
                                // Starts from the stored ticket value, or from the configured
                                // global default when nothing is stored.
                                long defaultTicket = EncryptedPreferences.getInstance().getLong(Assets.ConfigGlobalName.DefaultTicket.toString(),
                                        (long) Assets.getConfigGlobal(Assets.ConfigGlobalName.DefaultTicket));
                                defaultTicket += prop.value;
                                if (game.gameScreen != null)
                                    game.gameScreen.setDefaultTicket(defaultTicket);
                                EncryptedPreferences.getInstance().putLong(Assets.ConfigGlobalName.DefaultTicket.toString(), defaultTicket);
                                break;
                            }
                            case Shop_Bucket: {
                                // Same odd/even split as the constructor: odd orders raise the
                                // bucket's production rate, even orders raise its capacity. Each
                                // starts from its configured global default and is pushed to
                                // game.bucket.
                                if (prop.order % 2 == 1) {
                                    long bucketRate = EncryptedPreferences.getInstance().getLong(ConstantKey.BucketRate.toString(), (long) Assets.getConfigGlobal(Assets.ConfigGlobalName.BucketProduction));
                                    bucketRate += prop.value;
                                    game.bucket.setBucketRate(bucketRate);
                                    EncryptedPreferences.getInstance().putLong(ConstantKey.BucketRate.toString(), bucketRate);
                                } else {
                                    long bucketCapacity = EncryptedPreferences.getInstance().getLong(ConstantKey.BucketCapcity.toString(), (long) Assets.getConfigGlobal(Assets.ConfigGlobalName.BucketCapacity));
                                    bucketCapacity += prop.value;
                                    game.bucket.setBucketCapacity(bucketCapacity);
                                    EncryptedPreferences.getInstance().putLong(ConstantKey.BucketCapcity.toString(), bucketCapacity);
                                }
                                break;
                            }
                        }
                        // The level label is rewritten after addLevel, so it shows the new level.
                        prop.addLevel(true);
                        level.setText(String.format(level_format, prop.level));

                        // Any item that is not Base or CPS is logged as a bucket upgrade; only
                        // Bucket items reach this point because Special items take the coin
                        // branch.
                        Map<String, String> parameters = new HashMap<String, String>();
                        parameters.put(EventParameters.propID.toString(), prop.id);
                        if (prop.type == ConfigPropType.Shop_Base) {
                            ((FlurryInterface) game.android_app).logEvent(EventKeys.Base_Upgrade.toString(), parameters);
                        } else if (prop.type == ConfigPropType.Shop_CPS) {
                            ((FlurryInterface) game.android_app).logEvent(EventKeys.CPS_Upgrade.toString(), parameters);
                        } else {
                            ((FlurryInterface) game.android_app).logEvent(EventKeys.Bucket_Upgrade.toString(), parameters);
                        }

                        // Unlike the coin path, only the cash display and this entry are refreshed
                        // here.
                        shop.updateCash();
                        update();
                    } else {
                        // Not enough cash: opens the MoreCash popup and logs which category was
                        // tapped.
                        AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
                        ((BaseScreen) game.getScreen()).showPopup(PopupType.MoreCash, prop.id);
                        Map<String, String> parameters = new HashMap<String, String>();
                        if (prop.type == ConfigPropType.Shop_Base) {
                            parameters.put(EventParameters.type.toString(), EventTypes.Base.toString());
                        } else if (prop.type == ConfigPropType.Shop_CPS) {
                            parameters.put(EventParameters.type.toString(), EventTypes.CPS.toString());
                        } else {
                            parameters.put(EventParameters.type.toString(), EventTypes.Bucket.toString());
                        }
                        ((FlurryInterface) game.android_app).logEvent(EventKeys.MoreCash_Open.toString(), parameters);
                    }
                }
            }
        });
        // Cash items show their level and centre the price label across the button, replacing the
        // 10-unit offset. Special items keep the offset beside the coin image.
        if (prop.type != ConfigPropType.Shop_Special) {
            level.setText(String.format(level_format, prop.level));
            price.setX((price_button.getWidth() - price.getWidth()) / 2);
        }
    }

    /**
     * Recomputes the price text, the button's enabled state and the income text from the current
     * prop and balances. It is called after each purchase from the click handler.
     */
    public void update() {
        if (prop.type == ConfigPropType.Shop_Special) {
            // Coin prices are comma-grouped with no dollar sign; cash prices use the shortest
            // number format inside "$%s".
            price.setText(CommaNumberFormat.format(String.valueOf(prop.price)));
        } else {
            price.setText(String.format(price_format, ShortestNumberFormat.format(prop.price.toString())));
        }

        if (prop.type == ConfigPropType.Shop_Special) {
            long coins = EncryptedPreferences.getInstance().getLong(
                    Assets.ConfigPropType.Coins.toString(), 0);
            // The button is disabled when the item cannot be afforded. The click handler still
            // checks the balance itself before charging.
            if (coins >= prop.price.longValue()) {
                price_button.setDisabled(false);
            } else {
                price_button.setDisabled(true);
            }
        } else {
            if (game.getCash().compareTo(prop.price) >= 0) {
                price_button.setDisabled(false);
            } else {
                price_button.setDisabled(true);
            }
        }

        switch (prop.type) {
            case Shop_CPS: {
                value.setText(String.format(valueCPS_format, ShortestNumberFormat.format(String.valueOf(prop.value))));
                break;
            }
            case Shop_Base: {
                value_s.setText(String.format(valueBase_format, ShortestNumberFormat.format(String.valueOf(prop.value))));
                break;
            }
            case Shop_Bucket: {
                // Odd orders write the per-hour rate into value; even orders write the capacity
                // into the two-line value_s.
                if (prop.order % 2 == 1) {
                    value.setText(String.format(valueBucketRate_format, ShortestNumberFormat.format(String.valueOf(prop.value))));
                } else {
                    value_s.setText(String.format(valueBucketCapacity_format, ShortestNumberFormat.format(String.valueOf(prop.value))));
                }
                break;
            }
            case Shop_Special: {
                switch (prop.order) {
                    case 1:
                        // Same formula as the order 1 purchase, so the label previews the cash
                        // that a purchase would grant now.
                        BigInteger avg = AmLottery.cash10800.multiply(
                                BigInteger.valueOf(EncryptedPreferences.getInstance().
                                        getLong(ConstantKey.BaseCPS.toString(), 0))).
                                add(AmLottery.cash1000.multiply(
                                        BigInteger.valueOf(EncryptedPreferences.getInstance().
                                                getLong(Assets.ConfigGlobalName.DefaultTicket.toString(),
                                                        (long) Assets.getConfigGlobal(Assets.ConfigGlobalName.DefaultTicket))))
                                ).divide(AmLottery.cash2);

                        value.setText(String.format(valueSpecial1_format, ShortestNumberFormat.format(avg.toString())));
                        break;
                    case 4:
                        // Shows level + 2; for example, level 1 reads "Earning Rate X 3".
                        value.setText(String.format(valueSpecial4_format, prop.level + 2));
                        break;
                    case 5:
                        // Fixed text, because this item always doubles the balance.
                        value.setText("Cash Balance X 2");
                        break;
                    case 6:
                        // Shows level + 1 as a percentage; orders 2 and 3 have no case here
                        // because both of their income labels are hidden.
                        value_s.setText(String.format(valueSpecial6_format, prop.level + 1));
                        break;
                }
                break;
            }
        }
    }
}
