/*
 * Keeps the app's primary and secondary language as row indices into parallel tables of codes,
 * names and flag drawables, persisted as decimal strings under the PrimaryLanguage and
 * SecondaryLanguage preference keys. getInstance returns the instance held by InstanceHolder;
 * construction runs dependency injection, reads both stored indices (falling back to the device
 * locale or English) and registers with the EventBus. A sticky LoginEvent then applies the user's
 * language as primary, while changeLanguage and selectLanguage apply choices made in the app.
 * changeLanguage also records the change time through the ColorSettings store and re-applies the
 * application locales.
 */
package app.control;

import app.context.FlexApplication;
import app.helpers.InstructionSetCache;
import app.settings.PageLimit;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.login.models.pojo.events.LoginEvent;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LanguageRegistry {

    /**
     * The static field is initialized when this holder class is first used, through the
     * ConstructorMarker constructor with a null marker.
     */
    public static final class InstanceHolder {

        public static final LanguageRegistry instance = new LanguageRegistry(null);
    }

    /**
     * Each row pairs a three-letter code (column 0) with a two-letter code (column 1); the row
     * index is the language index used everywhere in this class, and languageNames and flagResIds
     * follow the same order. Row 4 is eng/en, the fallback in getDefaultLanguageIndex.
     */
    public static String[][] languageCodes = {
            {"ces", "cs"}, {"dan", "da"}, {"deu", "de"}, {"est", "et"}, {"eng", "en"},
            {"spa", "es"}, {"fra", "fr"}, {"hrv", "hr"}, {"ita", "it"}, {"lav", "lv"},
            {"lit", "lt"}, {"hun", "hu"}, {"nld", "nl"}, {"nor", "no"}, {"pol", "pl"}, {"por", "pt"},
            {"ron", "ro"}, {"slk", "sk"}, {"slv", "sl"}, {"fin", "fi"}, {"swe", "sv"}, {"tur", "tr"},
            {"bul", "bg"}, {"rus", "ru"}, {"ara", "ar"}, {"srp", "sr"}, {"ukr", "uk"}};

    /**
     * One display name per languageCodes row, so languageNames[i] labels languageCodes[i]; e.g.
     * index 2 is "Deutsch" for deu/de.
     */
    public static String[] languageNames = {
            "Čeština", "Dansk", "Deutsch", "Eesti", "English", "Español", "Français", "Hrvatski", "Italiano", "Latviešu",
            "Lietuvių", "Magyar", "Nederlands", "Norsk", "Polski", "Português", "Română", "Slovenčina", "Slovenščina", "Suomi",
            "Svenska", "Türkçe", "Български", "Русский", "العربية", "Српски", "Українська"};

    /**
     * Only isKnownLanguage reads this; it is wider than languageCodes, so a match here need not have a
     * language index.
     */
    public static String[] iso3Codes = {
            "afr", "alb", "sqi", "amh", "ara", "arm", "hye", "aze", "bel", "ben", "bos", "bul", "cat", "chi", "zho", "hrv", "cze", "ces", "dan", "dut", "nld", "eng", "est", "fil",
            "fin", "fre", "fra", "geo", "kat", "ger", "deu", "gre", "ell", "guj", "heb", "hin", "hun", "ice", "isl", "ind", "ita", "jpn", "jav", "kan", "khm", "kaz", "kir", "kor",
            "lao", "lav", "lit", "mac", "mkd", "may", "msa", "mal", "mar", "mon", "nep", "nor", "per", "fas", "pol", "por", "rum", "ron", "rus", "srp", "sin", "slo", "slk", "slv",
            "spa", "sun", "swa", "swe", "tam", "tel", "tha", "tur", "ukr", "urd", "vie", "zul"};

    // Flag drawables, in the same order as languageCodes.
    public static int[] flagResIds = {
            R.drawable.flag_cs, R.drawable.flag_da, R.drawable.flag_de, R.drawable.flag_et, R.drawable.flag_en, R.drawable.flag_es,
            R.drawable.flag_fr, R.drawable.flag_hr, R.drawable.flag_it, R.drawable.flag_lv, R.drawable.flag_lt, R.drawable.flag_hu,
            R.drawable.flag_nl, R.drawable.flag_no, R.drawable.flag_pl, R.drawable.flag_pt, R.drawable.flag_ro, R.drawable.flag_sk,
            R.drawable.flag_sl, R.drawable.flag_fi, R.drawable.flag_sv, R.drawable.flag_tr, R.drawable.flag_bg, R.drawable.flag_ru,
            R.drawable.flag_ar, R.drawable.flag_sr, R.drawable.flag_uk};

    public static LanguageRegistry getInstance() {

        return InstanceHolder.instance;
    }

    /**
     * Filled by LanguageControllerInjector; changeLanguage calls markUpdated on it, so it must be
     * set before a language change succeeds.
     */
    public ColorSettings store;

    /**
     * Assigned in the constructor; changeLanguage later stores the last primary code and name
     * through it.
     */
    public SharedPreferencesWrapper prefs;
    /**
     * Row indices into languageCodes. Only selectLanguage checks the range, so callers of
     * setLanguage(int, int) must pass an index below languageCodes.length.
     */
    public int primaryIndex;
    public int secondaryIndex;

    /**
     * True once a primary value was found in preferences or set through setLanguage; false means
     * the index still comes from the device default.
     */
    public boolean primaryChanged = false;

    public boolean secondaryChanged = false;

    /**
     * The marker argument is ignored; this simply runs the no-argument constructor.
     */
    public LanguageRegistry(ConstructorMarker marker) {
        this();
    }

    public boolean isPrimaryChanged() {
        return primaryChanged;
    }

    public boolean isSecondaryChanged() {
        return secondaryChanged;
    }

    /**
     * Uses the device locale's language, e.g. "de" matches row 2; a language not in the table,
     * such as "ja", falls back to index 4 (eng/en).
     */
    public int getDefaultLanguageIndex() {
        String lang = Locale.getDefault().getLanguage();
        int index = findLanguageIndex(lang);
        return index != -1 ? index : 4;
    }

    /**
     * Returns the static array itself rather than a copy, so a caller that writes into it changes
     * the table for every user; getLabels does the same.
     */
    public int[] getIcons() {

        return flagResIds;
    }

    public String[] getLabels() {

        return languageNames;
    }

    /**
     * Column 0 holds the three-letter code, e.g. "deu" for index 2.
     */
    public String getPrimaryLanguageCode() {

        return languageCodes[primaryIndex][0];
    }

    public String getPrimaryLanguageName() {
        return languageNames[primaryIndex];
    }

    /**
     * Returns column 1, the two-letter code of the primary language, e.g. "de" for index 2.
     */
    public String getLanguageCode() {
        return languageCodes[primaryIndex][1];
    }

    public int getPrimaryIndex() {
        return primaryIndex;
    }

    public String getSecondaryLanguageCode() {
        return languageCodes[secondaryIndex][0];
    }

    public String getSecondaryLanguageName() {
        return languageNames[secondaryIndex];
    }

    /** The language index instruction set texts are loaded for (the secondary language). */
    public int getCurrentLanguage() {
        return secondaryIndex;
    }

    /**
     * Accepts only three-character input and compares ignoring case, so "DEU" matches while "de"
     * does not.
     */
    public boolean isKnownLanguage(String code) {
        if (code.length() == 3) {
            for (String iso3Code : iso3Codes) {
                if (code.equalsIgnoreCase(iso3Code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dependency injection runs before anything else. Each language key is read twice: first with
     * a null default to tell whether a value is stored, then again to parse it.
     */
    public LanguageRegistry() {
        FlexApplication.getInstance().getAppComponent().inject(this);
        prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        int defaultIndex = getDefaultLanguageIndex();
        // A null result means nothing is stored, so the changed flag stays false and the device
        // default index is used.
        String storedPrimary = prefs.readString("PrimaryLanguage", null);
        if (storedPrimary == null) {
            primaryChanged = false;
            primaryIndex = defaultIndex;
        } else {
            primaryChanged = true;
            // The stored string must be a decimal index; "2", for example, becomes index 2.
            primaryIndex = Integer.valueOf(prefs.readString("PrimaryLanguage", String.valueOf(defaultIndex)));
        }
        String storedSecondary = prefs.readString("SecondaryLanguage", null);
        if (storedSecondary == null) {
            secondaryChanged = false;
            secondaryIndex = defaultIndex;
        } else {
            secondaryChanged = true;
            secondaryIndex = Integer.valueOf(prefs.readString("SecondaryLanguage", String.valueOf(defaultIndex)));
        }
        // Registering delivers the sticky LoginEvent to onUserLoggedIn, even one posted before
        // this instance existed; the guard logs instead of registering the same object twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        } else {
            Log.d("LanguageController", "wants to register eventbus but was already registered!");
        }
    }

    // type 1 sets the primary language, any other value the secondary one.
    public final boolean setLanguage(int index, int type) {
        boolean changed = true;
        SharedPreferencesWrapper sharedPreferencesWrapperMulticontext = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // Every primary call returns true, even when the index is unchanged; only a secondary call
        // that changes nothing returns false.
        if (1 == type) {
            int current = this.primaryIndex;
            if (current != index) {
                primaryChanged = true;
                this.primaryIndex = index;
                sharedPreferencesWrapperMulticontext.writeString("PrimaryLanguage", String.valueOf(index));
            } else {
                // The unchanged primary index is still written, so the PrimaryLanguage key exists
                // afterwards and the next construction sets primaryChanged to true.
                sharedPreferencesWrapperMulticontext.writeString("PrimaryLanguage", String.valueOf(current));
            }
        } else if (this.secondaryIndex != index) {
            secondaryChanged = true;
            this.secondaryIndex = index;
            sharedPreferencesWrapperMulticontext.writeString("SecondaryLanguage", String.valueOf(index));
            // Only a secondary change notifies InstructionSetCache, matching getCurrentLanguage,
            // which reports the secondary index.
            InstructionSetCache.getInstance().onLanguageChanged(index);
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * Runs on the main thread and also receives a sticky event posted earlier. It ignores empty
     * users and languages not in languageCodes; otherwise it sets the primary language, e.g. a
     * user language "pol" gives index 14.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserLoggedIn(LoginEvent loginEvent) {
        int languageIndex;
        if (!loginEvent.getUser().isEmtpy() && (languageIndex = findLanguageIndex(loginEvent.getUser().getLanguage())) != -1) {
            setLanguage(languageIndex, 1);
        }
    }

    /**
     * With enabled false the lookup is skipped and false is returned. Otherwise name may be either
     * code, so "fr" and "fra" both select index 6.
     */
    public boolean setLanguage(String name, int type, boolean enabled) {
        int languageIndex = enabled ? findLanguageIndex(name) : -1;
        if (languageIndex == -1) {
            return false;
        }
        setLanguage(languageIndex, type);
        return true;
    }

    /**
     * Rejects indices outside languageCodes. Any type other than 2 also sets the secondary
     * language to the same index, so choosing primary index 5 leaves both at 5. The result
     * reflects only the first setLanguage call.
     */
    public boolean selectLanguage(int index, int type) {
        boolean changed;
        if (index < 0 || index >= languageCodes.length) {
            changed = false;
        } else {
            changed = setLanguage(index, type);
            if (2 != type) {
                SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(false);
                setLanguage(index, 2);
            }
        }
        return changed;
    }

    /**
     * Only a matched code goes on. The change time reaches store in seconds: Unix-epoch seconds
     * when PageLimit.isLimitEqual(1) holds, otherwise TimeUtility.getSecondsSince2000Synced(). The
     * last primary code and name are then saved, and the application locales are set again.
     */
    public void changeLanguage(String newLanguageCode) {
        if (setLanguage(newLanguageCode, 1, true)) {
            if (PageLimit.isLimitEqual(1)) {
                store.markUpdated(System.currentTimeMillis() / 1000);
            } else {
                store.markUpdated(TimeUtility.getSecondsSince2000Synced());
            }
            // Reads through getInstance() rather than this, so the saved values come from the
            // holder instance.
            prefs.putString("getLastPrimaryLanguageCode", getInstance().getLanguageCode());
            prefs.putString("getLastPrimaryLanguageByName", getInstance().getPrimaryLanguageName());
            AppCompatDelegate.setApplicationLocales(AppCompatDelegate.getApplicationLocales());
        }
    }

    /**
     * Linear search that matches code against either column ignoring case and returns the first
     * matching row, or -1. For example, "EN" gives 4, while "xx" or null gives -1. index starts at
     * -1 and is incremented before each comparison.
     */
    public int findLanguageIndex(String code) {
        int result = -1;
        int index = -1;
        boolean found = false;
        while (!found) {
            String[][] codes = languageCodes;
            if (index >= codes.length - 1) {
                break;
            }
            index++;
            found = codes[index][0].equalsIgnoreCase(code) || languageCodes[index][1].equalsIgnoreCase(code);
        }
        if (found) {
            result = index;
        }
        return result;
    }

    /**
     * Builds a new array of the three-letter codes in row order, e.g. element 0 is "ces" and
     * element 4 is "eng".
     */
    public String[] getDescriptions() {
        String[] codes = new String[languageCodes.length];
        int i = 0;
        while (true) {
            String[][] pairs = languageCodes;
            if (i >= pairs.length) {
                return codes;
            }
            codes[i] = pairs[i][0];
            i++;
        }
    }
}
