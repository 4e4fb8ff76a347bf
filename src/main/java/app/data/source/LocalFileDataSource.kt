/*
 * Declares the device settings and saved files the app uses outside the cache. It covers patron
 * and user info that may be absent, paired getters and setters for a few named settings, and
 * key-based boolean and int settings.
 */
package app.data.source

import velvitro.reader.domain.PatronInfo
import velvitro.reader.domain.UserInfo
import velvitro.reader.logIn.model.models.ClientLibrary

/** Settings and files kept on the device. */
interface LocalFileDataSource {
    fun hasPatronsInfo(): Boolean
    fun patronsInfo(): PatronInfo?
    fun savePatronsInfo(patronInfo: PatronInfo)
    fun autoAcceptHolds(): Boolean
    fun setAutoAcceptHolds(autoAcceptHolds: Boolean)
    fun showRecommendations(): Boolean
    fun setShowRecommendations(showRecommendations: Boolean)
    fun locale(): String
    fun setLocale(locale: String)
    fun settingsMode(): Boolean
    fun setSettingsMode(settingsMode: Boolean)
    /**
     * In PreferencesFileDataSource these three generically named setters each write one specific
     * preference rather than a keyed one.
     */
    fun setPreferenceFlag(flag: Boolean)
    fun setBooleanSetting(newValue: Boolean)
    fun setBooleanFlag(flag: Boolean)
    /**
     * The preferences implementation treats a null default as false.
     */
    fun getBooleanSetting(key: String, default: Boolean?): Boolean
    fun putIntSetting(key: String, value: Int)
    fun getIntSetting(key: String): Int
    fun setTimeoutMillis(timeoutMillis: Int)
    fun storedUserInfo(): UserInfo?
    fun clientLibrary(): ClientLibrary
    /** True when the app holds no downloaded books. */
    fun isEmpty(): Boolean
}
