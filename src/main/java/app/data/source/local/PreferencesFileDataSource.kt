/*
 * Implements the device settings by passing each setting through to AppPreferences, and keeps
 * patron and user info as JSON files in AppStorageUtils' response directory. Because read returns
 * null for a missing file, patronsInfo and storedUserInfo return null until something has been
 * written. Here only the patrons file is ever written, and user info is only read. The three
 * generically named setters each map to one specific preference.
 */
package app.data.source.local

import app.data.source.LocalFileDataSource
import com.google.gson.Gson
import java.io.File
import velvitro.reader.domain.PatronInfo
import velvitro.reader.domain.UserInfo
import velvitro.reader.logIn.model.models.ClientLibrary
import velvitro.reader.utils.AppPreferences
import velvitro.reader.utils.AppStorageUtils

/** Settings kept by AppPreferences; patron and user info kept as JSON files among the app's files. */
class PreferencesFileDataSource(private val preferences: AppPreferences) : LocalFileDataSource {

    private val gson = Gson()

    /**
     * Only a regular file is read, so a missing path or a directory gives null. Malformed JSON
     * makes Gson throw.
     */
    private fun <T> read(name: String, type: Class<T>): T? {
        val file = File(AppStorageUtils.getResponseDir(), name)
        return if (file.isFile) gson.fromJson(file.readText(), type) else null
    }

    /**
     * Performs the same file check as read, without parsing the file.
     */
    override fun hasPatronsInfo() = File(AppStorageUtils.getResponseDir(), PATRONS_INFO_FILE).isFile

    override fun patronsInfo() = read(PATRONS_INFO_FILE, PatronInfo::class.java)

    override fun savePatronsInfo(patronInfo: PatronInfo) {
        // mkdirs runs first so the first save does not fail on a missing directory. When the
        // directory already exists the call changes nothing.
        AppStorageUtils.getResponseDir().mkdirs()
        // writeText replaces any earlier patrons file in full.
        File(AppStorageUtils.getResponseDir(), PATRONS_INFO_FILE).writeText(gson.toJson(patronInfo))
    }

    override fun storedUserInfo() = read(USER_INFO_FILE, UserInfo::class.java)

    override fun autoAcceptHolds() = preferences.isAutoAcceptHolds
    override fun setAutoAcceptHolds(autoAcceptHolds: Boolean) = preferences.setAutoAcceptHolds(autoAcceptHolds)
    override fun showRecommendations() = preferences.isShowRecommendationsPending
    override fun setShowRecommendations(showRecommendations: Boolean) =
        preferences.setShowRecommendations(showRecommendations)
    override fun locale(): String = preferences.languageCode
    override fun setLocale(locale: String) = preferences.setLanguageCode(locale)
    override fun settingsMode() = preferences.isSettingsMode
    override fun setSettingsMode(settingsMode: Boolean) = preferences.setSettingsMode(settingsMode)
    override fun setPreferenceFlag(flag: Boolean) = preferences.setSettingPending(flag)
    override fun setBooleanSetting(newValue: Boolean) = preferences.setScreenPowerOn(newValue)
    override fun setBooleanFlag(flag: Boolean) = preferences.setDownloadOnlyWifi(flag)
    /**
     * A null default is passed on as false.
     */
    override fun getBooleanSetting(key: String, default: Boolean?) = preferences.getBooleanSetting(key, default ?: false)
    override fun putIntSetting(key: String, value: Int) = preferences.putIntSetting(key, value)
    override fun getIntSetting(key: String) = preferences.getIntSetting(key)
    override fun setTimeoutMillis(timeoutMillis: Int) = preferences.setTimeoutMillis(timeoutMillis)
    override fun clientLibrary(): ClientLibrary = preferences.clientLibrary
    /**
     * list() returns null when the book directory is missing or cannot be read, and that also
     * counts as empty.
     */
    override fun isEmpty() = AppStorageUtils.getFullBookDir().list().isNullOrEmpty()

    companion object {
        const val PATRONS_INFO_FILE = "patrons_info.json"
        const val USER_INFO_FILE = "user_info.json"
    }
}
