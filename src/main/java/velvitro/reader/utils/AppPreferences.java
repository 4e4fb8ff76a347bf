/*
 * Keeps the app's settings, session tokens and cached server responses behind one lazily created
 * instance shared by the whole process. Nearly every value goes through the encrypted store via
 * small typed read and save helpers, and reads fall back to a default when an entry is missing,
 * empty or of another type. Response objects are saved as Gson JSON under fixed keys. They are
 * read back from that key, or else by scanning every stored value for JSON of the wanted class, or
 * else replaced by an empty or default object. Several getters derive values from the stored
 * ClientLibrary and ConfigurationResponse, parsing them again on each call.
 */
package velvitro.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import data.storage.EncryptedPreferences;

import es.velvitro.sancayetano.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.domain.download.model.DownloadType;
import app.domain.library.sort.model.RunningStatusLibraryBooksSortPreference;
import velvitro.reader.base.view.App;
import velvitro.reader.logIn.model.models.ClientLibrary;
import velvitro.reader.logIn.model.models.PatronSession;
import velvitro.reader.catalogue.model.network.response.CatalogItem;
import velvitro.reader.main.model.network.response.ParamsResponse;
import velvitro.reader.main.model.network.response.ConfigurationResponse;
import velvitro.reader.main.model.network.response.ConfigurationResponse.AppIntroPageConf;
import velvitro.reader.main.model.network.response.ConfigurationResponse.UserInterestsConfig;
import velvitro.reader.main.model.network.response.FooterResponse;
import velvitro.reader.picture.model.network.response.PatronsResponse;
import velvitro.reader.picture.model.network.response.PatronsTutor;
import velvitro.reader.search.model.network.response.SearchFilter;
import velvitro.reader.utils.security.KeyProvider;
import velvitro.reader.utils.token.TokenStore;

import app.common.preferences.PreferencesStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PreferencesStore through getPatronId and getPatronSession, which forward to the user
 * id and the stored refresh session.
 */
public class AppPreferences implements PreferencesStore {


    /**
     * Both prefix strings serve as whole keys and are never joined with anything, so setVendorName
     * stores under exactly VendorNameActivatedUser_.
     */
    private static String activationPasswordPrefix = "ActivateUserPassword_";
    private static String vendorNamePrefix = "VendorNameActivatedUser_";
    private static String libraryUrlKey = "PreferenceLibraryUrl";
    private static String libraryIdKey = "LibraryId";
    private static String partnerLibraryIdKey = "PartnerLibraryId";

    private static String profileUrlKey = "Profile_url";
    private static String firebaseTokenKey = "FirebaseAppToken";
    private static String oauthTokenKey = "OAUTHToken";
    private static String oauthAccessTokenKey = "OAUTHAccessToken";

    /**
     * Base of the store file name; both stores append the package name to it.
     */
    private static final String SHARED_PREFS_NAME = "com.adobe.reader.preferences_";
    private static final String KEY_PREFERENCE_VERSION = "PrefsVersion";
    private static final String VALUE_PREFERENCE_VERSION = "1.0";
    private static final String KEY_ENCRYPTED_PENDING_REQUEST_RESOURCES = "reader_pending_rquest_resources";
    private static final String KEY_REFRESH_TOKEN_EXPIRED_DATE = "refresh_token_expired_date";
    private static final String KEY_COOKIE_EXPIRED_DATE = "cookie_expired_date";
    private static final String KEY_FINDAWAY_API_KEY = "FindawayApiKey";
    private static final String KEY_SESSION_ID = "sessionId";
    /**
     * Joined with a customer key so each customer has its own cookie entry; customer c1 maps to
     * this prefix followed by c1.
     */
    private static final String KEY_FINDAWAY_SESSION_COOKIE = "FindawaySessionCookie_";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_APP_USER_INTEREST = "rs_velvitro_user_interests";
    private static final String KEY_APP_USER_IS_LOGGED_ON_WEB = "rs_velvitro_user_is_logged_on_web";
    private static final String KEY_APP_PENDING_NAVIGATION_RESOURCE = "rs_velvitro_pending_navigation_resource";
    private static final String KEY_APP_APP_SERVICE_TOKEN = "rs_app_service_token";
    /**
     * Joined with an underscore and the current library's clientId, so each library keeps its own
     * token; clientId 7 gives rs_otk_token_7.
     */
    private static final String KEY_APP_OTK_TOKEN = "rs_otk_token";
    private static final String PENDING_SETTINGS_KEY = "setting_pending";
    private static final String KEY_APP_OTK_TOKEN_EXPIRED_DATE = "rs_otk_token_expired_date";
    /**
     * Holds the same text as SETTINGS_AUTO_ACCEPT_HOLDS, so both constants address one entry.
     */
    private static final String KEY_AUTO_ACCEPT_HOLDS = "settings_auto_accept_holds";
    private static final String KEY_LANGUAGE_CODE = "settings_language_code";
    private static final String KEY_LAST_LOGIN = "lastLogin";
    /**
     * Holds the same text as PENDING_SETTINGS_SHOW_RECOMMENDATIONS_KEY, so both constants address
     * one entry.
     */
    private static final String KEY_SHOW_RECOMMENDATIONS_PENDING = "pending_Settigns_show_recommendations";
    private static final String KEY_LAST_USER_LOGGEDIN = "rs_velvitro_last_user_id";
    private static final String KEY_APP_FILTER_ANNOTATIONS = "reader_preferences_filter_annotations";
    private static final String KEY_LAST_REFRESH_CATALOGUE = "last_refresh_catalogue";
    private static final String KEY_APP_FILTER_BOOKMARK = "reader_preferences_filter_bookmark";
    private static final String KEY_SORT_PREFERENCE = "RunningStatusLibraryBooksSortPreference";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_PROFILE_USER = "rs_velvitro_profile_user";
    private static final String SETTINGS_AUTO_ACCEPT_HOLDS = "settings_auto_accept_holds";
    private static final String SETTINGS_DOWNLOAD_ENABLE_ONLY_WIFI = "settings_download_enable_only_wifi";
    private static final String SETTINGS_DOWNLOAD_LIMIT_SIZE = "settings_download_limit_size";
    private static final String SETTINGS_DOWNLOAD_TYPE = "settings_download_type";
    private static final String KEY_SETTINGS_MODE = "settings_mode";
    private static final String PENDING_SETTINGS_LANGUAGE_KEY = "pending_settings_lenguage";
    private static final String SETTINGS_SCREEN_POWER_ON = "settings_screen_power_on";
    private static final String RS_KEY_LOGIN_VIEW_SHOW_TERMS_AND_CONDITIONS = "rs_key_login_view_show_terms_and_conditions";
    private static final String PENDING_SETTINGS_SHOW_RECOMMENDATIONS_KEY = "pending_Settigns_show_recommendations";
    private static final String KEY_RECOMMENDED_VIEW_TUTORIAL_VISIBLE = "recommended_view_tutorial_visible";
    private static final String KEY_PROFILE_USER_IS_PENDING = "rs_velvitro_profile_user_is_pending";
    private static final String KEY_APP_SHOW_MSG_FILTER = "show_msg_filter";
    private static final String KEY_ACTIVATION_ID = "rs_velvitro_activation_id";
    private static final String KEY_STORED_PARAMS_RESPONSE = "ParamsResponse";
    private static final String KEY_APP_BOOK_CLUB_TOKEN = "rs_book_club_token";
    private static final String KEY_FIRST_TIME = "firsttime";
    private static final String KEY_APP_INTRO_PAGE_CONF = "ConfigurationResponse.AppIntroPageConf";
    private static final String KEY_APP_USER_INTEREST_CATEGORIES_SELECTED_FROM_SETTINGS = "ConfigurationResponse.UserInterests";
    private static final String KEY_TIMEOUT_MILLIS = "settings_timeout_millis";
    /**
     * 30000 ms, that is 30 seconds, returned until setTimeoutMillis stores another value.
     */
    private static final int DEFAULT_TIMEOUT_MILLIS = 30000;

    private static AppPreferences instance;
    private Context context;

    private SharedPreferences sharedPrefs;
    /**
     * Holds nearly all entries; sharedPrefs is touched only by getLibraryIdentifiers and clearAll.
     */
    private EncryptedPreferences encryptedPrefs;

    private AppPreferences(Context context) {
        this.context = context;

        this.sharedPrefs = context.getSharedPreferences(
                SHARED_PREFS_NAME + context.getPackageName(), Context.MODE_PRIVATE);

        // The key from KeyProvider is passed as its String.valueOf text, and the file name uses
        // the same base as sharedPrefs.
        encryptedPrefs = new EncryptedPreferences(
                this.context.getApplicationContext(),
                String.valueOf(KeyProvider.getInstance().getKey()),
                SHARED_PREFS_NAME + this.context.getApplicationContext().getPackageName());

        // The version marker is written only here, so after clearAll it stays absent until a new
        // instance is built.
        saveString(KEY_PREFERENCE_VERSION, VALUE_PREFERENCE_VERSION);
    }

    /**
     * Built on the first call with App's application context, which must already be set by then;
     * later calls return the same object.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(App.getAppContext());
        }
        return instance;
    }

    /**
     * Returns the default when the encrypted store is absent. If the entry holds another type and
     * the read throws ClassCastException, the entry is overwritten with the default so the next
     * read succeeds; a string left under a long key reads as defaultValue and is replaced by it.
     */
    private long getLongOrDefault(String key, long defaultValue) {
        try {
            return encryptedPrefs != null ? encryptedPrefs.getLong(key, defaultValue) : defaultValue;
        } catch (ClassCastException e) {
            saveLong(key, defaultValue);
            return defaultValue;
        }
    }

    private void saveInt(String key, int value) {
        EncryptedPreferences.Editor editor = encryptedPrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Replaces the whole set under one key, so callers pass the full set rather than only new
     * items.
     */
    private void savePendingResources(Set<String> set) {
        EncryptedPreferences.Editor editor = encryptedPrefs.edit();
        editor.putStringSet(KEY_ENCRYPTED_PENDING_REQUEST_RESOURCES, set);
        editor.apply();
    }

    private void saveLong(String key, long value) {
        EncryptedPreferences.Editor editor = encryptedPrefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * An empty stored string counts as absent, so a value saved as an empty string reads back as
     * defaultValue.
     */
    private String getStringOrDefault(String key, String defaultValue) {
        String preference = encryptedPrefs.getString(key, defaultValue);
        if (preference == null || preference.isEmpty()) {
            return defaultValue;
        } else {
            return preference;
        }
    }

    /**
     * Updates TokenStore's in-memory expiry first, then persists the same millisecond value.
     */
    private void saveRefreshExpiry(long expiredDateMillis) {
        TokenStore.setExpiredDate(expiredDateMillis);
        saveLong(KEY_REFRESH_TOKEN_EXPIRED_DATE, expiredDateMillis);
    }

    /**
     * Same type recovery as getLongOrDefault, applied to booleans.
     */
    private boolean getBooleanOrDefault(String key, boolean defaultValue) {
        try {
            return encryptedPrefs != null ? encryptedPrefs.getBoolean(key, defaultValue) : defaultValue;
        } catch (ClassCastException e) {
            saveBoolean(key, defaultValue);
            return defaultValue;
        }
    }

    private void saveString(String key, String value) {
        EncryptedPreferences.Editor editor = encryptedPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Same type recovery as getLongOrDefault, applied to ints.
     */
    private int getIntOrDefault(String key, int defaultValue) {
        try {
            return encryptedPrefs != null ? encryptedPrefs.getInt(key, defaultValue) : defaultValue;
        } catch (ClassCastException e) {
            saveInt(key, defaultValue);
            return defaultValue;
        }
    }

    @Deprecated
    private Object getStoredObject(Class<?> clazz) {
        // Looks first under the class's fully qualified name, such as
        // velvitro.reader.logIn.model.models.ClientLibrary.
        String preference = getStringOrDefault(clazz.getName(), "");
        if (!preference.isEmpty()) return new Gson().fromJson(preference, clazz);

        // Fall back to scanning every stored value for JSON that matches the class
        Collection<String> values = encryptedPrefs.getAll().values();
        for (final String value : values) {
            if (value == null) continue;

            // Text that is not a JSON object throws JSONException and is skipped, so the scan goes
            // on to the next value.
            try {
                // AppUtils.isJsonOfType decides whether the object's shape fits clazz; the first
                // value it accepts is the one returned.
                if (!AppUtils.isJsonOfType(new JSONObject(value), clazz))
                        continue;
                else return new Gson().fromJson(value, clazz);

            } catch (JSONException e) {

            }
        }
        // Callers decide what no match means: most substitute an empty object, while
        // getAppIntroPageConf keeps null.
        return null;
    }

    private void saveObject(String key, Object object) {
        // Gson writes a null object as the text null, which getStringOrDefault treats as present;
        // parsing that text with Gson gives null again.
        saveString(key, new Gson().toJson(object));
    }

    private void saveBoolean(String key, boolean value) {
        EncryptedPreferences.Editor editor = encryptedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public String getCarnetLogo() {
        return getClientLibrary() == null ? "" : getClientLibrary().logo_carnet;
    }

    public void setCookieExpiredDate(long expirationDate) {
        saveLong(KEY_COOKIE_EXPIRED_DATE, expirationDate);
    }


    public void setFindawayApiKey(String findawayApiKey) {
        saveString(KEY_FINDAWAY_API_KEY, findawayApiKey);
    }

    public String getSessionId() {
        return getStringOrDefault(KEY_SESSION_ID, "");
    }

    public void setFindawaySessionCookie(String customerKey, String findawaySessionCookie) {
        saveString(KEY_FINDAWAY_SESSION_COOKIE + customerKey, findawaySessionCookie);
    }

    public String getUserId() {
        return getStringOrDefault(KEY_USER_ID, "");
    }

    public void setFirebaseAppToken(String token) {
        saveString(firebaseTokenKey, token);
    }

    public String getUserName() {
        return getStringOrDefault(KEY_USER_NAME, "");
    }


    /**
     * Reads straight from the plain SharedPreferences handle. The array order is vendor name,
     * activation password, then library id, and the id falls back to the libraryId resource.
     */
    public String[] getLibraryIdentifiers() {
        return new String[]{
                this.sharedPrefs.getString(vendorNamePrefix, ""),
                this.sharedPrefs.getString(activationPasswordPrefix, ""),
                this.sharedPrefs.getString(libraryIdKey, context.getString(R.string.libraryId)),
        };
    }


    public void setUserInterests(boolean userInterests) {
        saveBoolean(KEY_APP_USER_INTEREST, userInterests);
    }

    public String getPartnerLibraryId() {
        return getStringOrDefault(partnerLibraryIdKey, "");
    }

    public void setUserLoggedOnWeb(boolean loggedOnWeb) {
        saveBoolean(KEY_APP_USER_IS_LOGGED_ON_WEB, loggedOnWeb);
    }

    public String getPendingNavigationResource() {
        return getStringOrDefault(KEY_APP_PENDING_NAVIGATION_RESOURCE, "");
    }

    public void setAppServiceToken(String appServiceToken) {
        saveString(KEY_APP_APP_SERVICE_TOKEN, appServiceToken);
    }

    public Set<String> getPendingRequestResources() {
        // The default is a fresh empty HashSet, so callers can add to the result when nothing is
        // stored.
        return encryptedPrefs.getStringSet(KEY_ENCRYPTED_PENDING_REQUEST_RESOURCES, new HashSet<String>());
    }

    public void setOtkToken(String token) {
        // The key depends on the current client library, so a token saved under one library is not
        // seen by getOtkToken after the library changes.
        ClientLibrary library = getClientLibrary();
        saveString(KEY_APP_OTK_TOKEN.concat("_").concat(library == null ? "" : library.clientId), token);
    }

    public boolean isPendingSettings() {
        return getBooleanOrDefault(PENDING_SETTINGS_KEY, false);
    }

    public void setOtkTokenExpiredDate(long date) {
        saveLong(KEY_APP_OTK_TOKEN_EXPIRED_DATE, date);
    }

    public boolean isAutoAcceptHolds() {
        // Reads the same entry as isAutoAcceptHoldsByDefault but defaults to false, and it skips
        // the type recovery that getBooleanOrDefault adds.
        return encryptedPrefs.getBoolean(KEY_AUTO_ACCEPT_HOLDS, false);
    }

    public void setLanguageCode(String languageCode) {
        saveString(KEY_LANGUAGE_CODE, languageCode);
    }

    public String getPendingLanguage() {
        return getStringOrDefault(PENDING_SETTINGS_LANGUAGE_KEY, "");
    }

    public void setLastLogin(long timeMillis) {
        saveLong(KEY_LAST_LOGIN, timeMillis);
    }

    public boolean isShowRecommendationsPending() {
        // Reads the entry written by setShowRecommendations, since both key constants hold the
        // same text.
        return encryptedPrefs.getBoolean(KEY_SHOW_RECOMMENDATIONS_PENDING, false);
    }

    public void saveLastUserId() {
        // Copies the current user id, so it must be called while that id is still stored.
        saveString(KEY_LAST_USER_LOGGEDIN, getUserId());
    }

    public boolean isFilterAnnotations() {
        return getBooleanOrDefault(KEY_APP_FILTER_ANNOTATIONS, true);
    }

    public void setLastRefreshCatalogue(long date) {
        saveLong(KEY_LAST_REFRESH_CATALOGUE, date);
    }

    public boolean isFilterBookmark() {
        return getBooleanOrDefault(KEY_APP_FILTER_BOOKMARK, true);
    }

    public void setLibrarySortPreference(int value) {
        saveInt(KEY_SORT_PREFERENCE, value);
    }

    public String getProfile() {
        return getStringOrDefault(KEY_PROFILE, "");
    }

    public String getProfileUser() {
        return getStringOrDefault(KEY_PROFILE_USER, "");
    }

    public boolean isAutoAcceptHoldsByDefault() {
        // Defaults to true; once setAutoAcceptHolds or setAutoAcceptHoldsEnabled has run, both
        // readers return the same stored value.
        return encryptedPrefs.getBoolean(SETTINGS_AUTO_ACCEPT_HOLDS, true);
    }

    public void setSessionId(String sessionId) {
        saveString(KEY_SESSION_ID, sessionId);
    }

    public boolean isDownloadOnlyWifi() {
        return getBooleanOrDefault(SETTINGS_DOWNLOAD_ENABLE_ONLY_WIFI, true);
    }

    public void setUserId(String userId) {
        saveString(KEY_USER_ID, userId);
    }

    public int getDownloadLimitSize() {
        return getIntOrDefault(SETTINGS_DOWNLOAD_LIMIT_SIZE, 0);
    }

    public void setUserName(String userName) {
        saveString(KEY_USER_NAME, userName);
    }

    public int getDownloadType() {
        // The resource integer indexes DownloadType.values(), and that constant's getValue()
        // becomes the default. An index outside the enum throws ArrayIndexOutOfBoundsException;
        // resource 1 yields the second constant's value.
        int downloadType = context.getResources().getInteger(R.integer.default_download_type);
        return getIntOrDefault(SETTINGS_DOWNLOAD_TYPE, DownloadType.values()[downloadType].getValue());
    }

    public void setPartnerLibraryId(String partnerLibraryId) {
        saveString(partnerLibraryIdKey, partnerLibraryId);
    }

    public boolean isSettingsMode() {
        return getBooleanOrDefault(KEY_SETTINGS_MODE, false);
    }

    public void setPendingLanguage(String language) {
        saveString(PENDING_SETTINGS_LANGUAGE_KEY, language);
    }

    public boolean isScreenPowerOn() {
        return encryptedPrefs.getBoolean(SETTINGS_SCREEN_POWER_ON, false);
    }

    public void setPendingNavigationResource(String resourceUrl) {
        saveString(KEY_APP_PENDING_NAVIGATION_RESOURCE, resourceUrl);
    }

    public boolean isOptionalFeatureEnabled() {
        return getConfiguration().isOptionalFeatureEnabled();
    }

    public void addPendingRequestResource(String resourceUrl) {
        // Read, add, write back: the whole set is rewritten, and a URL already present leaves it
        // unchanged because it is a Set.
        Set<String> resourceList = getPendingRequestResources();
        resourceList.add(resourceUrl);
        savePendingResources(resourceList);
    }


    public boolean shouldShowTerms() {
        // True only when the teaserURL resource is empty and the terms flag, which defaults to
        // true, has not been set to false.
        return App.getResString(R.string.teaserURL).isEmpty() &&
                getBooleanOrDefault(RS_KEY_LOGIN_VIEW_SHOW_TERMS_AND_CONDITIONS, true);
    }

    public void setSettingPending(boolean pending) {
        saveBoolean(PENDING_SETTINGS_KEY, pending);
    }

    public boolean hasActivatedLibrary() {
        // The null check matters because a stored text of null makes Gson return null; each
        // getConfiguration call parses the JSON anew.
        return getConfiguration() != null && getConfiguration().hasActivatedLibrary();
    }

    public void setAutoAcceptHolds(boolean autoAcceptHolds) {
        saveBoolean(SETTINGS_AUTO_ACCEPT_HOLDS, autoAcceptHolds);
    }

    public void clearAll() {
        // Clears both handles while the singleton stays alive, so later writes go to the same
        // emptied stores.
        this.sharedPrefs.edit().clear().apply();

        EncryptedPreferences.Editor encryptedEditor = encryptedPrefs.edit();
        encryptedEditor.clear();
        encryptedEditor.apply();
    }

    public boolean hasLoanFeature() {
        return getConfiguration() != null && getConfiguration().hasLoanFeature();
    }

    public void setShowRecommendations(boolean showRecommendations) {
        saveBoolean(PENDING_SETTINGS_SHOW_RECOMMENDATIONS_KEY, showRecommendations);
    }

    public void hideRecommendedTutorial() {
        saveBoolean(KEY_RECOMMENDED_VIEW_TUTORIAL_VISIBLE, false);
    }

    public boolean hasExtraFeature() {
        return getConfiguration() != null && getConfiguration().isExtraFeatureEnabled();
    }

    public void setProfileUserPending(Boolean profileUserPending) {
        // The Boolean is unboxed for saveBoolean, so a null argument throws NullPointerException.
        saveBoolean(KEY_PROFILE_USER_IS_PENDING, profileUserPending);
    }

    public void hideMsgFilter() {
        saveBoolean(KEY_APP_SHOW_MSG_FILTER, false);
    }

    public void setProfile(String profile) {
        saveString(KEY_PROFILE, profile);
    }

    public String getActivationPassword() {
        return getStringOrDefault(activationPasswordPrefix, "");
    }

    public String getProfileUrl() {
        // Returns the stored URL only when a client library can be read, otherwise an empty
        // string.
        return getClientLibrary() != null ? this.getStringOrDefault(profileUrlKey, "") : "";
    }

    public void setProfileUser(String profileUser) {
        saveString(KEY_PROFILE_USER, profileUser);
    }

    public String getActivationId() {
        return getStringOrDefault(KEY_ACTIVATION_ID, "");
    }

    public String getVendorName() {
        return getStringOrDefault(vendorNamePrefix, "");
    }

    public ParamsResponse getParamsResponse() {
        String preference = getStringOrDefault(KEY_STORED_PARAMS_RESPONSE, "");

        // Stored text that is empty or contains the characters null anywhere, including the text
        // null written for a null object, is handled like a missing entry. The scan then runs, and
        // an empty ParamsResponse is returned if it finds nothing.
        if (preference.isEmpty() || preference.contains("null")) {
            Object paramsResponse = getStoredObject(ParamsResponse.class);
            return paramsResponse == null ? new ParamsResponse() : (ParamsResponse) paramsResponse;
        }

        return new Gson().fromJson(preference, ParamsResponse.class);
    }

    public boolean isUserLoggedIn() {
        // Logged in means both a user id and an activation password are stored and non-empty.
        return !getUserId().isEmpty() && !getActivationPassword().isEmpty();
    }

    public void setAutoAcceptHoldsEnabled(boolean enabled) {
        saveBoolean(SETTINGS_AUTO_ACCEPT_HOLDS, enabled);
    }

    public String getBookClubToken() {
        return getStringOrDefault(KEY_APP_BOOK_CLUB_TOKEN, "");
    }

    public boolean isFirstTime() {
        return getBooleanOrDefault(KEY_FIRST_TIME, true);
    }

    public void setTermsAndConditionsShown(boolean showed) {
        saveBoolean(RS_KEY_LOGIN_VIEW_SHOW_TERMS_AND_CONDITIONS, showed);
    }

    public boolean isUserInterests() {
        return getBooleanOrDefault(KEY_APP_USER_INTEREST, false);
    }

    public String buildBookUrl(String bookName, String assetId) {

        // With slug URLs on, the result is the library URL, /info/, the slugified name, a dash and
        // the asset id. Otherwise it is the library URL followed by /opac?id= and the id, so asset
        // 42 gives the library URL plus /opac?id=42.
        if (getConfiguration().isSlugUrlEnabled()) {
            String slug = AppUtils.slugify(bookName)
                    .concat("-" + assetId);
            return getLibraryUrl() + "/info/" + slug;
        } else {
            return String.format("%s/opac?id=%s", getLibraryUrl(), assetId);
        }

    }

    public boolean shouldShowIntroPage() {
        // Returns false when there is no configuration, no intro page in it, or App already marks
        // the page shown in this run. A page that is always shown, or differs from the stored one,
        // is shown and sets App's flag so the next call returns false. This method never stores
        // the page; setAppIntroPageConf does.
        ConfigurationResponse config = getConfiguration();
        if (config != null && getConfiguration().getAppIntroPageConf() != null && !App.isIntroPageShown()) {
            // Show when the page is forced or differs from the one already stored
            if (!getConfiguration().getAppIntroPageConf().isAlwaysShown() && (getAppIntroPageConf() == null || getAppIntroPageConf().isSameAs(getConfiguration().getAppIntroPageConf()))) {
                // A page equal to the stored one is not shown. With nothing stored, it is shown
                // only if marked for first time, and App's flag is left unset, so later calls in
                // the same run return true again.
                if (getAppIntroPageConf() == null && getConfiguration().getAppIntroPageConf().isShownFirstTime()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                App.setIntroPageShown(true);
                return true;
            }
        } else {
            return false;
        }
    }

    public void setProfileUrl(String profileUrl) {
        saveString(profileUrlKey, profileUrl);
    }

    public String getOpacUrl() {
        // A language code of es gives the library URL followed by /opac/?locale=es&client=app#1.
        return String.format(getLibraryUrl() + "/opac/?locale=%s&client=app#1", getLanguageCode());
    }

    public boolean isProfileUserPending() {
        return getBooleanOrDefault(KEY_PROFILE_USER_IS_PENDING, false);
    }

    public void setVendorName(String vendorName) {
        saveString(vendorNamePrefix, vendorName);
    }

    public ClientLibrary getClientLibrary() {
        // Tries the ClientLibrary key, then the scan, then builds a library from the separately
        // stored URL and id, with resource defaults and a fixed one-element appsId.
        String preference = getStringOrDefault("ClientLibrary", "");
        if (!preference.isEmpty()) {
            return new Gson().fromJson(preference, ClientLibrary.class);
        } else {
            Object clientLibrary = getStoredObject(ClientLibrary.class);
            if (clientLibrary != null) return (ClientLibrary) clientLibrary;

            // The built library is not saved, so every call that reaches here builds a new one.
            ClientLibrary library = new ClientLibrary();
            library.url = getStringOrDefault(libraryUrlKey, context.getString(R.string.libraryUrl));
            library.clientId = getStringOrDefault(libraryIdKey, context.getString(R.string.libraryId));
            library.appsId = new String[]{"EXAMPLE_LIBRARY"};
            return library;
        }
    }

    public boolean isRecommendedTutorialVisible() {
        return getBooleanOrDefault(KEY_RECOMMENDED_VIEW_TUTORIAL_VISIBLE, true);
    }

    public ConfigurationResponse getConfiguration() {
        // Follows the same three steps as getClientLibrary but ends with an empty
        // ConfigurationResponse. Each call returns a separately parsed object, so changing one
        // does not change what later calls return.
        String preference = getStringOrDefault("ConfigurationResponse", "");

        if (!preference.isEmpty()) {
            return new Gson().fromJson(preference, ConfigurationResponse.class);
        }

        Object configurations = getStoredObject(ConfigurationResponse.class);
        if (configurations != null)
            return (ConfigurationResponse) configurations;

        return new ConfigurationResponse();


    }

    public boolean hasSecondaryFeature() {
        return getConfiguration() != null && getConfiguration().isSecondaryFeatureEnabled();
    }

    public boolean hasAdditionalFeature() {
        return getConfiguration() != null && getConfiguration().isAdditionalFeatureEnabled();
    }

    public String getFindawaySessionCookie(String customerKey) {
        return getStringOrDefault(KEY_FINDAWAY_SESSION_COOKIE + customerKey, "");
    }

    public boolean isShowMsgFilter() {
        return getBooleanOrDefault(KEY_APP_SHOW_MSG_FILTER, true);
    }

    public boolean hasTutorsWithSession() {
        // Requires a tutors config, a non-null and non-empty tutor list, sessions enabled, and
        // user interests not set.
        return getConfiguration().getTutorsConfig() != null
                && getConfiguration().getTutorsConfig().getTutors() != null
                && !getConfiguration().getTutorsConfig().getTutors().isEmpty()
                && getConfiguration().isSessionEnabled() &&
                !isUserInterests();
    }

    public String getFirebaseToken() {
        // A stored token takes precedence; otherwise the current Firebase token is used, or an
        // empty string when Firebase has none. A fetched token is not saved here.
        String token = getStringOrDefault(firebaseTokenKey, "");
        if (token.isEmpty()) {
            token = FirebaseInstanceId.getInstance().getToken() != null ?
                    FirebaseInstanceId.getInstance().getToken() : "";
        }
        return token;
    }

    public void setFirstTimeDone() {
        saveBoolean(KEY_FIRST_TIME, false);
    }

    public void setParamsResponse(ParamsResponse paramsResponse) {
        saveObject(KEY_STORED_PARAMS_RESPONSE, paramsResponse);

    }

    public CatalogItem[] getCatalog() {
        // Falls back to an empty array when neither the key nor the scan gives a value.
        String preference = getStringOrDefault("CatalogResponse", "");

        if (!preference.isEmpty()) {
            return new Gson().fromJson(preference, CatalogItem[].class);
        }

        Object catalog = getStoredObject(CatalogItem[].class);
        return (catalog == null) ? new CatalogItem[0] : (CatalogItem[]) catalog;
    }

    public void setCatalog(List<CatalogItem> catalogItems) {
        // A List is stored but read back as CatalogItem[], which Gson accepts because both are
        // JSON arrays.
        saveObject("CatalogResponse", catalogItems);
    }

    public String getOtkToken() {
        ClientLibrary library = getClientLibrary();
        return getStringOrDefault(KEY_APP_OTK_TOKEN.concat("_").concat(library == null ? "" : library.clientId), "");
    }

    public FooterResponse getFooter() {
        String preference = getStringOrDefault("FooterResponse", "");
        if (!preference.isEmpty()) return new Gson().fromJson(preference, FooterResponse.class);

        Object footer = getStoredObject(FooterResponse.class);
        return (footer == null) ? new FooterResponse() : (FooterResponse) footer;
    }

    public void setClientLibrary(ClientLibrary clientLibrary) {
        saveObject("ClientLibrary", clientLibrary);
    }

    public long getOtkTokenExpiredDate() {
        // 0 when nothing is stored.
        return getLongOrDefault(KEY_APP_OTK_TOKEN_EXPIRED_DATE, 0L);
    }

    public AppIntroPageConf getAppIntroPageConf() {
        // Unlike the other object getters, this returns null when nothing is found, which
        // shouldShowIntroPage reads as no page seen yet.
        String preference = getStringOrDefault(KEY_APP_INTRO_PAGE_CONF, "");

        if (!preference.isEmpty()) {
            return new Gson().fromJson(preference, AppIntroPageConf.class);
        }

        Object appPageIntroConf = getStoredObject(AppIntroPageConf.class);
        return (appPageIntroConf == null) ? null : (AppIntroPageConf) appPageIntroConf;
    }

    public void setAppIntroPageConf(AppIntroPageConf appIntroPageConf) {
        saveObject(KEY_APP_INTRO_PAGE_CONF, appIntroPageConf);
    }

    public void setConfiguration(ConfigurationResponse configurationResponse) {
        saveObject("ConfigurationResponse", configurationResponse);
    }

    public String getLibraryUrl() {
        // The stored URL entry and resource default are used only when getClientLibrary gives
        // null, for example after a null ClientLibrary was saved; the library is parsed twice on
        // the other path.
        return getClientLibrary() == null ? this.getStringOrDefault(libraryUrlKey, context.getString(R.string.libraryUrl)) : getClientLibrary().url;
    }

    public void setFooter(FooterResponse footer) {
        saveObject("FooterResponse", footer);
    }

    public String getLanguageCode() {
        // The stored code takes precedence. Otherwise the languageDefault resource is used, unless
        // it reads default, in which case the device locale's language is used, such as es on a
        // Spanish device.
        return getStringOrDefault(KEY_LANGUAGE_CODE,
                context.getString(R.string.languageDefault).equals("default")
                        ? Locale.getDefault().getLanguage()
                        : context.getString(R.string.languageDefault));
    }

    public PatronsResponse getPatrons() {
        String preference = getStringOrDefault("PatronsResponse", "");

        if (!preference.isEmpty()) return new Gson().fromJson(preference, PatronsResponse.class);

        Object patrons = getStoredObject(PatronsResponse.class);
        return (patrons == null) ? new PatronsResponse() : (PatronsResponse) patrons;
    }


    public long getLastLogin() {
        // 0 when nothing is stored.
        return getLongOrDefault(KEY_LAST_LOGIN, 0L);
    }

    public PatronsTutor[] getPatronsTutors() {
        String preference = getStringOrDefault("PatronsResponseTutors", "");

        if (!preference.isEmpty()) {
            return new Gson().fromJson(preference, PatronsTutor[].class);
        }

        Object patronsTutors = getStoredObject(PatronsTutor[].class);
        return (patronsTutors == null) ? new PatronsTutor[0] : (PatronsTutor[]) patronsTutors;

    }

    public String getLastUserId() {
        return getStringOrDefault(KEY_LAST_USER_LOGGEDIN, "");
    }

    public PatronSession getRefreshToken() {
        // Tries the RefreshToken key, then the scan. If no session results, or it has a negative
        // expiresIn, a session is built from the two stored OAuth strings when both are non-empty;
        // otherwise null. After saveRefreshToken(null) the key holds the text null, Gson yields
        // null, and only those strings can produce a session.
        String preference = getStringOrDefault("RefreshToken", "");
        PatronSession patronSession = null;

        if (!preference.isEmpty()) {
            patronSession = new Gson().fromJson(preference, PatronSession.class);
        }

        if (patronSession == null) {
            patronSession = (PatronSession) getStoredObject(PatronSession.class);
        }

        // Rebuild the session from the separately stored OAuth tokens
        if (patronSession == null || patronSession.getExpiresIn() < 0) {
            String accessToken = getStringOrDefault(oauthAccessTokenKey, "");
            String oauthToken = getStringOrDefault(oauthTokenKey, "");
            if (!accessToken.isEmpty() && !oauthToken.isEmpty()) {
                patronSession = new PatronSession();
                patronSession.setAccessToken(accessToken);
                patronSession.setOauthToken(oauthToken);
            } else return null;
        }

        return patronSession;

    }

    public void setPatrons(PatronsResponse patrons) {
        saveObject("PatronsResponse", patrons);
    }

    public long getLastRefreshCatalogue() {
        // With nothing stored the current time is returned, so a catalogue that was never
        // refreshed reads as refreshed just now.
        return getLongOrDefault(KEY_LAST_REFRESH_CATALOGUE, System.currentTimeMillis());
    }

    public SearchFilter[] getSearchFilters() {
        String preference = getStringOrDefault("SearchFilterResponse", "");

        if (!preference.isEmpty()) {
            return new Gson().fromJson(preference, SearchFilter[].class);
        }

        Object searchFilter = getStoredObject(SearchFilter[].class);
        return (searchFilter == null) ? new SearchFilter[0] : (SearchFilter[]) searchFilter;
    }


    public void setPatronsTutors(List<PatronsTutor> tutors) {
        // A List is stored but read back as PatronsTutor[] by getPatronsTutors, which Gson accepts
        // because both are JSON arrays.
        saveObject("PatronsResponseTutors", tutors);
    }

    public String getFavicon() {
        return getClientLibrary() == null ? "" : getClientLibrary().favicon;
    }

    public void setActivationPassword(String activationPassword) {
        saveString(activationPasswordPrefix, activationPassword);
    }

    public void saveRefreshToken(PatronSession patronSession) {

        // Only a session that is present and not expired is registered with TokenStore.
        if (patronSession != null && !patronSession.isExpired())
            TokenStore.registerSession(patronSession);

        // The previous session must be read here, before saveObject below overwrites the stored
        // one.
        TokenStore.setPreviousSession(getRefreshToken());
        TokenStore.trace(patronSession, "storeRefreshToken");

        saveObject("RefreshToken", patronSession);
        // Expiry is expiresIn seconds turned into milliseconds plus now: expiresIn 3600 stores now
        // plus 3,600,000, and a null session stores -1.
        saveRefreshExpiry(patronSession == null ? -1
                : (patronSession.getExpiresIn() * 1000L) + System.currentTimeMillis());

    }

    public String getLibraryId() {
        // Same fallback as getLibraryUrl, using the stored library id and the libraryId resource.
        return getClientLibrary() == null ? this.getStringOrDefault(libraryIdKey, context.getString(R.string.libraryId)) : getClientLibrary().clientId;

    }

    public void setActivationId(String activationId) {
        saveString(KEY_ACTIVATION_ID, activationId);
    }

    public void setSearchFilters(List<SearchFilter> filters) {
        saveObject("SearchFilterResponse", filters);
    }

    public String getLibraryName() {
        return getClientLibrary() == null ? "" : getClientLibrary().name;
    }

    public void setBookClubToken(String token) {
        saveString(KEY_APP_BOOK_CLUB_TOKEN, token);
    }

    public void setUserInterestsConfig(UserInterestsConfig userInterestsConfig) {
        saveObject(KEY_APP_USER_INTEREST_CATEGORIES_SELECTED_FROM_SETTINGS, userInterestsConfig);
    }

    public int getLibrarySortPreference() {
        // Defaults to the value of SP_READ.
        return getIntOrDefault(KEY_SORT_PREFERENCE,
                RunningStatusLibraryBooksSortPreference.SP_READ.getValue());
    }

    /** The patron is the stored user. */
    @Override
    public String getPatronId() {
        return getUserId();
    }

    @Override
    public PatronSession getPatronSession() {
        // The session comes from getRefreshToken, so it may be rebuilt from the OAuth strings or
        // be null.
        return getRefreshToken();
    }

    public void setSettingsMode(boolean settingsMode) {
        saveBoolean(KEY_SETTINGS_MODE, settingsMode);
    }

    public void setScreenPowerOn(boolean screenPowerOn) {
        saveBoolean(SETTINGS_SCREEN_POWER_ON, screenPowerOn);
    }

    public void setDownloadOnlyWifi(boolean onlyWifi) {
        saveBoolean(SETTINGS_DOWNLOAD_ENABLE_ONLY_WIFI, onlyWifi);
    }

    public boolean getBooleanSetting(String key, boolean defaultValue) {
        // Generic access for callers with their own keys, with the same type recovery as
        // getBooleanOrDefault.
        return getBooleanOrDefault(key, defaultValue);
    }

    public void putIntSetting(String key, int value) {
        saveInt(key, value);
    }

    public int getIntSetting(String key) {
        // Defaults to 0 when nothing is stored or the entry has another type.
        return getIntOrDefault(key, 0);
    }

    /** Timeout of each call to the library server. */
    public int getTimeoutMillis() {
        // 30000 when nothing is stored.
        return getIntOrDefault(KEY_TIMEOUT_MILLIS, DEFAULT_TIMEOUT_MILLIS);
    }

    public void setTimeoutMillis(int timeoutMillis) {
        saveInt(KEY_TIMEOUT_MILLIS, timeoutMillis);
    }
}
