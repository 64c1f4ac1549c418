/*
 * Keeps a gold-coin balance and the unlock flags for icons, apps, people slots and edge features,
 * backed by the SharedPreferences and editor held by the EasyController application object. A
 * lazily created singleton loads the balance and flags once in its constructor. Each buy method
 * needs at least one coin. It deducts one coin, sets the in-memory flag, commits the flag and the
 * new balance through a matching save method, then shows a GoldDialog with an HTML message. With a
 * balance of zero or less, it counts a denial and returns false, and no dialog is shown.
 */
package com.common.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.storage.dialog.GoldDialog;

/**
 * One shared instance holds the Context, preferences and editor used by every purchase and check,
 * so all callers see the same in-memory balance and flags.
 */
public class UnlockManager {

    /**
     * Set by the first getInstance call; the Context passed then is kept for every later dialog
     * and toast.
     */
    private static UnlockManager instance;
    /**
     * Holds 24 names while iconBought has 20 slots, so buyIcon positions must stay below 20 even
     * though names exist past that.
     */
    public static String[] iconNames;
    /**
     * Static and never persisted: starts at 1 in each process and only rewardCoins increments it.
     */
    public static int unlockCount = 1;
    /**
     * Static and never persisted; every purchase refused for lack of coins increments it through
     * recordDeniedPurchase.
     */
    public static int deniedCount = 0;
    /**
     * Stored balance in single units; messages show it multiplied by 100, so a stored 3 appears as
     * 300 gold coins.
     */
    int goldCoins = 0;
    /**
     * Indexed by icon position 0 to 19; a larger position throws ArrayIndexOutOfBoundsException in
     * isIconBought or buyIcon.
     */
    boolean[] iconBought = new boolean[20];
    /**
     * Indexed by app position 0 to 14, matching the keys app_0 to app_14.
     */
    boolean[] appUnlocked = new boolean[15];
    boolean iphone7Enabled = false;
    boolean s7Enabled = false;
    boolean s7EdgeEnabled = false;
    boolean flashingEnabled = false;
    boolean inOutEnabled = false;
    /**
     * Sized from AppHelper.colorEntries at class load, so people positions must stay below
     * colorEntries.length.
     */
    boolean[] peopleUnlocked = new boolean[AppHelper.colorEntries.length];
    /**
     * Starts true, and the constructor reads rocket_enable with a default of true, so it is false
     * only when that key was stored false.
     */
    boolean rocketEnabled = true;
    boolean songEnabled = false;
    boolean iphoneEnabled = false;
    boolean cartoonEnabled = false;
    /**
     * Starts true, but the constructor later sets it to true unconditionally.
     */
    boolean aromaEnabled = true;
    Context context;
    /**
     * Both come from the application object, so getApplicationContext() must be an EasyController
     * or the constructor throws ClassCastException.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    static {
        String[] iconstrings = {"Pink Love", "iPhone", "iPhone", "iPhone", "iPhone", "Rainbow", "Hello Kitty", "Captain America", "Apple", "Hippo", "Love", "Love", "Love", "Love", "Love", "Love", "Love", "Love", "Love", "Love", "Love", "Love", "Love", "Love"};
        iconNames = iconstrings;
    }

    /**
     * The order of steps matters because later writes overwrite earlier ones. Icons and five edge
     * features are first read from preferences and then forced to true. People slots are read and
     * then partly re-read with different defaults. App flags are read with default false and then
     * selected positions are re-read with default true. The song, iphone, aroma and cartoon
     * features are read and then forced to true.
     */
    private UnlockManager(Context context2) {
        this.context = context2;
        this.prefs = ((EasyController) context2.getApplicationContext()).prefs;
        this.editor = ((EasyController) context2.getApplicationContext()).prefsEditor;
        this.goldCoins = this.prefs.getInt("gold_coins", this.goldCoins);
        for (int i = 0; i < 20; i++) {
            this.iconBought[i] = this.prefs.getBoolean("is_icon_buy_" + i, false);
        }
        // These five positions are marked owned here, but the loop below marks all 20 positions
        // true anyway.
        this.iconBought[0] = true;
        this.iconBought[3] = true;
        this.iconBought[5] = true;
        this.iconBought[6] = true;
        this.iconBought[8] = true;
        this.iphone7Enabled = this.prefs.getBoolean("iphone_s7_enalbe", false);
        this.s7Enabled = this.prefs.getBoolean("galaxy_s7_enable", false);
        this.rocketEnabled = this.prefs.getBoolean("rocket_enable", true);
        this.s7EdgeEnabled = this.prefs.getBoolean("s7_edge", false);
        this.flashingEnabled = this.prefs.getBoolean("falshing", false);
        this.inOutEnabled = this.prefs.getBoolean("inout", false);
        context2.getPackageName().equals("com.fenvilin.love_edge8");
        // All icons and edge features end up unlocked regardless of the stored values
        for (int i2 = 0; i2 < 20; i2++) {
            this.iconBought[i2] = true;
        }
        this.iphone7Enabled = true;
        this.s7Enabled = true;
        this.s7EdgeEnabled = true;
        this.flashingEnabled = true;
        this.inOutEnabled = true;
        // Reads every people slot with default false; slots 0 to 2 are then set true, and slots 3
        // to 5 are re-read below with their own defaults.
        for (int i3 = 0; i3 < AppHelper.colorEntries.length; i3++) {
            this.peopleUnlocked[i3] = this.prefs.getBoolean("people_" + i3, false);
        }
        this.peopleUnlocked[0] = true;
        this.peopleUnlocked[1] = true;
        this.peopleUnlocked[2] = true;
        // AppHelper.isFocusable is a static flag shared with other code. The stored
        // people_edge_3_4_5 value replaces it, and the current value is kept only when nothing is
        // stored.
        AppHelper.isFocusable = this.prefs.getBoolean("people_edge_3_4_5", AppHelper.isFocusable);
        // Slots 3 to 5 default to locked only when the package name differs from the literal and
        // the flag is false. Example: flag stored true and no people_4 key gives peopleUnlocked[4]
        // = true.
        if (!this.context.getPackageName().equals("com.fenvilin.love_edge8") && !AppHelper.isFocusable) {
            this.peopleUnlocked[3] = this.prefs.getBoolean("people_3", false);
            this.peopleUnlocked[4] = this.prefs.getBoolean("people_4", false);
            this.peopleUnlocked[5] = this.prefs.getBoolean("people_5", false);
        } else {
            this.peopleUnlocked[3] = this.prefs.getBoolean("people_3", true);
            this.peopleUnlocked[4] = this.prefs.getBoolean("people_4", true);
            this.peopleUnlocked[5] = this.prefs.getBoolean("people_5", true);
        }
        // Every app slot is read first with default false. The lines below re-read ten positions
        // with default true, so positions 2, 5, 8, 11 and 14 stay locked unless stored true.
        for (int i4 = 0; i4 < 15; i4++) {
            this.appUnlocked[i4] = this.prefs.getBoolean("app_" + i4, false);
        }
        context2.getPackageName().equals("com.fenvilin.love_edge8");
        this.appUnlocked[0] = this.prefs.getBoolean("app_0", true);
        this.appUnlocked[1] = this.prefs.getBoolean("app_1", true);
        this.appUnlocked[3] = this.prefs.getBoolean("app_3", true);
        this.appUnlocked[4] = this.prefs.getBoolean("app_4", true);
        this.appUnlocked[6] = this.prefs.getBoolean("app_6", true);
        this.appUnlocked[7] = this.prefs.getBoolean("app_7", true);
        this.appUnlocked[9] = this.prefs.getBoolean("app_9", true);
        this.appUnlocked[10] = this.prefs.getBoolean("app_10", true);
        this.appUnlocked[12] = this.prefs.getBoolean("app_12", true);
        this.appUnlocked[13] = this.prefs.getBoolean("app_13", true);
        // The four values read here are overwritten with true a few lines below, so the stored
        // keys do not affect the in-memory flags after construction.
        this.songEnabled = this.prefs.getBoolean("song_enable", this.songEnabled);
        this.iphoneEnabled = this.prefs.getBoolean("iphone_enable", this.iphoneEnabled);
        this.aromaEnabled = this.prefs.getBoolean("aroma_enable", this.aromaEnabled);
        this.cartoonEnabled = this.prefs.getBoolean("cartoon_enable", this.cartoonEnabled);
        context2.getPackageName().equals("com.fenvilin.love_edge8");
        this.songEnabled = true;
        this.iphoneEnabled = true;
        this.aromaEnabled = true;
        this.cartoonEnabled = true;
    }

    /**
     * Not synchronized; concurrent first calls could each build an instance. Every later Context
     * argument is ignored once instance is set.
     */
    public static UnlockManager getInstance(Context context2) {
        if (instance == null) {
            instance = new UnlockManager(context2);
        }
        return instance;
    }

    /**
     * Adds the amount to the balance and commits at once; the amount is not checked, so a negative
     * value lowers the balance.
     */
    public void addCoins(int i) {
        this.goldCoins += i;
        saveCoins();
    }

    /**
     * commit() writes synchronously on the calling thread, so the new balance is on disk when this
     * returns.
     */
    public void saveCoins() {
        this.editor.putInt("gold_coins", this.goldCoins);
        this.editor.commit();
    }

    /**
     * Reads only the in-memory array, which the constructor fills with true for every position
     * from 0 to 19.
     */
    public boolean isIconBought(int pos) {
        return this.iconBought[pos];
    }

    /**
     * Re-reads app_<pos> on every call, so writes made elsewhere are seen. The default matches the
     * constructor. Example: pos 3 with no stored key returns true, and pos 2 returns false.
     */
    public boolean isAppUnlocked(int pos) {
        boolean ischecked = pos == 0 || pos == 1 || pos == 3 || pos == 4 || pos == 6 || pos == 7 || pos == 9 || pos == 10 || pos == 12 || pos == 13;
        this.appUnlocked[pos] = this.prefs.getBoolean("app_" + pos, ischecked);
        return this.appUnlocked[pos];
    }

    /**
     * Refreshes the shared AppHelper.isFocusable from preferences and then re-reads people_<pos>.
     * Unlike the constructor, the package name plays no part here.
     */
    public boolean isPeopleUnlocked(int pos) {

        AppHelper.isFocusable = this.prefs.getBoolean("people_edge_3_4_5", AppHelper.isFocusable);
        // Default unlocked range depends on the flag. With the flag true, positions 0 to 5 are
        // unlocked when no key is stored, otherwise only 0 to 2. Example: pos 4 with no key gives
        // true or false accordingly.
        if (AppHelper.isFocusable) {
            this.peopleUnlocked[pos] = this.prefs.getBoolean("people_" + pos, pos < 6);
        } else {
            this.peopleUnlocked[pos] = this.prefs.getBoolean("people_" + pos, pos < 3);
        }
        return this.peopleUnlocked[pos];
    }

    public boolean buyIcon(int pos) {
        GoldDialog dialog = new GoldDialog(this.context, true);
        // Needs a balance of at least 1. A balance of 0 fails, and the dialog built above is then
        // dropped without being shown.
        if (this.goldCoins - 1 < 0) {
            recordDeniedPurchase();
            return false;
        }

        // The balance is lowered before saveIconBought, which commits the field, so the saved
        // value already reflects this purchase.
        this.goldCoins -= 1;
        this.iconBought[pos] = true;
        saveIconBought(pos);

        // One stored coin is displayed as 100 gold coins
        String content = "Enable " + iconNames[pos] + " icon " + "cost" + " 100 " + "</font>" + "<font color=\"#FFD700\">" + "  Gold Coins  " + "</font>" +
                "<font color=\"#00bf12\">"+  " , now you have "  + (goldCoins * 100) + "</font>" + "<font color=\"#FFD700\">" +  "  Gold Coins  " + "</font>" + ",thank you!" + "</font>";
        // The opening font tag is prepended because content begins mid-markup with closing tags.
        String text = "<font color=\"#00bf12\">"+content;
        dialog.setHtmlText(text);
        dialog.show();
        return true;
    }

    /**
     * Commits the flag and then the current balance as two separate writes. It relies on the
     * caller having already deducted the coin.
     */
    public void saveIconBought(int pos) {
        this.editor.putBoolean("is_icon_buy_" + pos, true);
        this.editor.commit();
        this.editor.putInt("gold_coins", this.goldCoins);
        this.editor.commit();
    }

    /**
     * Same flow as buyIcon; pos must be below 15 for appUnlocked.
     */
    public boolean buyApp(int pos) {
        GoldDialog dialog = new GoldDialog(this.context, true);
        if (this.goldCoins - 1 < 0) {
            recordDeniedPurchase();
            return false;
        }

        this.goldCoins -= 1;
        this.appUnlocked[pos] = true;
        saveAppUnlocked(pos);

        // The balance shown is the one after the deduction. Example: 4 coins before buying shows
        // "now you have 300".
        String content ="Add new app " + "cost" + " 100 " + "</font>" +"<font color=\"#FFD700\">" + "  Gold Coins  "+ "</font>" +"<font color=\"#00bf12\">"+
                " , now you have "  + (goldCoins * 100) + "</font>" + "<font color=\"#FFD700\">" + "  Gold Coins  " + "</font>" +",thank you!"+"</font>";
        String text = "<font color=\"#00bf12\">" + content;
        dialog.setHtmlText(text);
        dialog.show();
        return true;
    }

    /**
     * Writes the same app_<pos> key that isAppUnlocked reads, so a purchase stays unlocked on
     * later checks.
     */
    public void saveAppUnlocked(int pos) {
        this.editor.putBoolean("app_" + pos, true);
        this.editor.commit();
        this.editor.putInt("gold_coins", this.goldCoins);
        this.editor.commit();
    }

    /**
     * Same flow as buyIcon; pos must be below AppHelper.colorEntries.length, the size of
     * peopleUnlocked.
     */
    public boolean buyPeople(int pos) {
        GoldDialog dialog = new GoldDialog(this.context, true);
        if (this.goldCoins - 1 < 0) {
            recordDeniedPurchase();
            return false;
        }

        this.goldCoins -= 1;
        this.peopleUnlocked[pos] = true;
        savePeopleUnlocked(pos);

        String content = "Add new people cost" + " 100 " + "</font>" +"<font color=\"#FFD700\">" +"  Gold Coins  " +"</font>" +"<font color=\"#00bf12\">" +
                " , now you have " +(this.goldCoins * 100)+"</font>" +"<font color=\"#FFD700\">" +"  Gold Coins  " +"</font>"
                +",thank you!"+ "</font>";
        String text = "<font color=\"#00bf12\">"+content;
        dialog.setHtmlText(text);
        dialog.show();
        return true;
    }

    /**
     * Writes people_<pos>, the key that both the constructor and isPeopleUnlocked read.
     */
    public void savePeopleUnlocked(int pos) {
        this.editor.putBoolean("people_" + pos, true);
        this.editor.commit();
        this.editor.putInt("gold_coins", this.goldCoins);
        this.editor.commit();
    }

    /**
     * Returns in-memory fields only. After construction, every value except rocket_type is true,
     * and rocket_type reflects the stored rocket_enable value.
     */
    public boolean isUnlocked(UnlockItem type) {
        boolean value = false;
        switch (type) {
            case s7:
                value = this.s7Enabled;
                break;
            case iphone7:
                value = this.iphone7Enabled;
                break;
            case s7_edge_type:
                value = this.s7EdgeEnabled;
                break;

            case rocket_type:
                value = this.rocketEnabled;
                break;
            case song:
                value = this.songEnabled;
                break;
            case iphone:
                value = this.iphoneEnabled;
                break;
            case aroma:
                value = this.aromaEnabled;
                break;
            case cartoon:
                value = this.cartoonEnabled;
                break;
            case falshing_type:
                value = this.flashingEnabled;
                break;
            case inout_type:
                value = this.inOutEnabled;
                break;
        }
        return value;
    }

    /**
     * The coin is deducted before the switch, so every enum value must have a case here and in
     * saveFeatureUnlock for the balance and the flag to be saved.
     */
    public boolean unlockFeature(UnlockItem type) {
        GoldDialog dialog = new GoldDialog(this.context, true);
        if (this.goldCoins - 1 < 0) {
            recordDeniedPurchase();
            return false;
        }
        // One stored coin is taken for any feature type. The message for each case shows the
        // remaining balance times 100, so 5 coins before buying shows 400.
        this.goldCoins -= 1;
        // Every UnlockItem value has a case below, so text is always replaced before setHtmlText.
        String text = "";
        switch (type) {
            case s7:
                this.s7Enabled = true;
                saveFeatureUnlock(type);
                String content = "Enable " + " Galaxy S8 & S7 Icon  " + "cost" + " 100 "+"</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  "+"</font>"
                        +"<font color=\"#00bf12\">" + " , now you have " +(this.goldCoins * 100)+"</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  "+"</font>" +",thank you!" +"</font>";
                 text = "<font color=\"#00bf12\">" +content;
                break;
            case iphone7:
                this.iphone7Enabled = true;
                saveFeatureUnlock(type);
                String content1 =  "Enable "+" iPhone 8 X plus " + " icon cost" + " 100 "+"</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  "+ "</font>"+"<font color=\"#00bf12\">"
                        +" , now you have " +(this.goldCoins * 100)+"</font>" + "<font color=\"#FFD700\">" + "  Gold Coins  " + "</font>"+",thank you!"+"</font>";
                text = "<font color=\"#00bf12\">" +content1;
                break;
            case s7_edge_type:
                this.s7EdgeEnabled = true;
                saveFeatureUnlock(type);
                String content2 =  "Enable " + " Samsung S8 & S7 People Edge  " + "cost" + " 100 "+"</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  " +"</font>"+"<font color=\"#00bf12\">"+
                        " , now you have " +(this.goldCoins * 100)+"</font>" + "<font color=\"#FFD700\">" + "  Gold Coins  " + "</font>" +",thank you!"+"</font>";
                text = "<font color=\"#00bf12\">"+content2;
                break;

            case rocket_type:
                this.rocketEnabled = true;
                saveFeatureUnlock(type);
                String content4 =  "Enable "+ " Rocket Clean  " + "cost" + " 100 "+"</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  " +"</font>" +"<font color=\"#00bf12\">" +
                        " , now you have " +(this.goldCoins * 100)+ "</font>" + "<font color=\"#FFD700\">" + "  Gold Coins  " + "</font>" +",thank you!"+"</font>";
                text = "<font color=\"#00bf12\">" +content4;
                break;
            case song:
                this.songEnabled = true;
                saveFeatureUnlock(type);
                String content5 = "Enable "+" Handsome Song KongKi Theme  "+ "cost" + " 100 "+"</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  " +"</font>"
                        +"<font color=\"#00bf12\">"+" , now you have "  +(this.goldCoins * 100) + "</font>" + "<font color=\"#FFD700\">" + "  Gold Coins  " + "</font>" +",thank you!"+"</font>";
                text = "<font color=\"#00bf12\">" +content5;
                break;
            case iphone:
                this.iphoneEnabled = true;
                saveFeatureUnlock(type);
                String content6 = "Enable " +" iPhone 6s Plus Theme  " + "cost" + " 100 "+"</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  " +"</font>"
                        +"<font color=\"#00bf12\">" + " , now you have " + (this.goldCoins * 100) + "</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  " + "</font>" + ",thank you!"  + "</font>";
                text = "<font color=\"#00bf12\">" +content6;
                break;
            case aroma:
                this.aromaEnabled = true;
                saveFeatureUnlock(type);
                String content7 = "Enable "+" Aroma  "+ "cost" + " 100 "+"</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  " +"</font>" +"<font color=\"#00bf12\">"
                        + " , now you have " + (this.goldCoins * 100) + "</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  "+"</font>" + ",thank you!" + "</font>";
                text = "<font color=\"#00bf12\">" +content7;
                break;
            case cartoon:
                this.cartoonEnabled = true;
                saveFeatureUnlock(type);
                String content9 = "Enable "  + " Cartoon Love  "+ "cost" + " 100 "+"</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  " +"</font>"
                        +"<font color=\"#00bf12\">" +  " , now you have " + (this.goldCoins * 100)+ "</font>"  + "<font color=\"#FFD700\">" +"  Gold Coins  "+"</font>" + ",thank you!"+"</font>";
                text = "<font color=\"#00bf12\">" +content9;
                break;
            case falshing_type:
                this.flashingEnabled = true;
                saveFeatureUnlock(type);
                String content10 = "Enable " +" Flashing Edge  "+ "cost" + " 100 " + "</font>" + "<font color=\"#FFD700\">" + "  Gold Coins  "+"</font>" +"<font color=\"#00bf12\">"
                        + " , now you have " + ((this.goldCoins * 100) + "</font>" + "<font color=\"#FFD700\">" + "  Gold Coins  " + "</font>" + ",thank you!" + "</font>");
                text = "<font color=\"#00bf12\">" +content10;
                break;
            case inout_type:
                this.inOutEnabled = true;
                saveFeatureUnlock(type);
                String content11 = "Enable " + " In-Out Edge  "+ "cost" + " 100 "+ "</font>" + "<font color=\"#FFD700\">" +"  Gold Coins  " +"</font>" +"<font color=\"#00bf12\">"
                        + " , now you have " + (this.goldCoins * 100) + "</font>" + "<font color=\"#FFD700\">" + "  Gold Coins  " + "</font>" + ",thank you!"+"</font>";
                text = "<font color=\"#00bf12\">" +content11;
                break;
        }
        dialog.setHtmlText(text);
        dialog.show();
        return true;
    }

    /**
     * Each case writes the key the constructor reads for that feature, spelled exactly as it is
     * read there, such as iphone_s7_enalbe and falshing. The balance is committed after the switch
     * for every value.
     */
    public void saveFeatureUnlock(UnlockItem feature) {
        switch (feature) {
            case aroma:
                this.editor.putBoolean("aroma_enable", true);
                this.editor.commit();
                break;
            case s7:
                this.editor.putBoolean("galaxy_s7_enable", true);
                this.editor.commit();
                break;
            case iphone7:
                this.editor.putBoolean("iphone_s7_enalbe", true);
                this.editor.commit();
                break;
            case s7_edge_type:
                this.editor.putBoolean("s7_edge", true);
                this.editor.commit();
                break;
            case rocket_type:
                this.editor.putBoolean("rocket_enable", true);
                this.editor.commit();
                break;
            case song:
                this.editor.putBoolean("song_enable", true);
                this.editor.commit();
                break;
            case iphone:
                this.editor.putBoolean("iphone_enable", true);
                this.editor.commit();
                break;
            case cartoon:
                this.editor.putBoolean("cartoon_enable", true);
                this.editor.commit();
                break;
            case falshing_type:
                this.editor.putBoolean("falshing", true);
                this.editor.commit();
                break;
            case inout_type:
                this.editor.putBoolean("inout", true);
                this.editor.commit();
                break;
        }
        this.editor.putInt("gold_coins", this.goldCoins);
        this.editor.commit();
    }

    /**
     * Uses the caller's string as the preference key unchanged. It is read back with getPref, and
     * the balance is committed after the flag.
     */
    public void markRingBought(String s) {
        this.editor.putBoolean(s, true);
        this.editor.commit();
        this.editor.putInt("gold_coins", this.goldCoins);
        this.editor.commit();
    }

    /**
     * Same writes as markRingBought. The key is whatever the caller passes, so ring and theme keys
     * share one namespace.
     */
    public void markThemeBought(String s) {
        this.editor.putBoolean(s, true);
        this.editor.commit();
        this.editor.putInt("gold_coins", this.goldCoins);
        this.editor.commit();
    }

    /**
     * Same coin check and deduction as the other buy methods. Every occurrence of buy_id_ is
     * stripped only for the displayed text, so "buy_id_7" shows as "7" while the stored key stays
     * "buy_id_7".
     */
    public boolean buyRing(String s) {
        GoldDialog dialog = new GoldDialog(context, true);
        if (this.goldCoins - 1 < 0) {
            recordDeniedPurchase();
            return false;
        }
        this.goldCoins -= 1;
        markRingBought(s);
        String content = "Enable Ring " + s.replace("buy_id_", "") + " " + "cost" + " 100 " +"</font>" +"<font color=\"#FFD700\">" + "  Gold Coins  " +"</font>" +"<font color=\"#00bf12\">"
                        +" , now you have " +(this.goldCoins * 100)+"</font>" +"<font color=\"#FFD700\">" + "  Gold Coins  " + "</font>" +",thank you!"+"</font>";
        String text = "<font color=\"#00bf12\">" + content;
        dialog.setHtmlText(text);
        dialog.show();
        return true;
    }

    /**
     * Mirrors buyRing, with markThemeBought for storage and a theme message.
     */
    public boolean buyTheme(String s) {
        GoldDialog dialog = new GoldDialog(context, true);
        if (this.goldCoins - 1 < 0) {
            recordDeniedPurchase();

            return false;
        }
        this.goldCoins -= 1;
        markThemeBought(s);
        String content = "Enable Theme " + s.replace("buy_id_", "") + " " + "cost" + " 100 " +"</font>" +"<font color=\"#FFD700\">" + "  Gold Coins  " +"</font>" +"<font color=\"#00bf12\">"
                +" , now you have " +(this.goldCoins * 100)+"</font>" +"<font color=\"#FFD700\">" + "  Gold Coins  " + "</font>" +",thank you!"+"</font>";
        String text = "<font color=\"#00bf12\">" + content;
         dialog.setHtmlText(text);
         dialog.show();
        return true;
    }

    /**
     * Only arguments 5 and 6 add a single coin and commit; any other value changes nothing.
     */
    public void rewardCoin(int i) {
        if (i == 5 || i == 6) {
            this.goldCoins++;
            saveCoins();
        }
    }

    /**
     * Adds the full amount and shows a short toast; 0 is Toast.LENGTH_SHORT. The toast text is the
     * same whatever the amount. It then increments the static unlockCount, which is not saved, and
     * commits the balance.
     */
    public void rewardCoins(int i) {
        this.goldCoins += i;
        Toast.makeText(this.context, "1 people or app edge unlocked :)", 0).show();

        unlockCount += 1;
        saveCoins();
    }

    /**
     * Only counts refusals; it does not touch the balance or show anything.
     */
    public void recordDeniedPurchase() {
        deniedCount += 1;
    }

    /**
     * Direct read used for keys outside the fixed arrays, such as those written by markRingBought
     * and markThemeBought.
     */
    public boolean getPref(String s, boolean b) {
        return this.prefs.getBoolean(s, b);
    }

    /**
     * Each constant is handled by name in isUnlocked, unlockFeature and saveFeatureUnlock. A new
     * constant needs a case in all three, or unlockFeature takes a coin without saving a flag.
     */
    public enum UnlockItem {
        s7,
        iphone7,
        s7_edge_type,
        falshing_type,
        inout_type,
        rocket_type,
        song,
        iphone,
        cartoon,
        aroma
    }
}
