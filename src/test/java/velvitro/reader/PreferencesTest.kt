/*
 * Tests what the app keeps on the device: settings saved through the repository, objects stored in
 * preferences, the view state derived from a user-info file, book URLs, intro-page rules, storage
 * folders and bitmap helpers. No server is started here, so the repository answers from local
 * storage alone. Two tests write raw strings into EncryptedPreferences, opened with KeyProvider's
 * key and the app's preference file name, and read them back through preferences to check how
 * stored values are parsed. The intro-page test changes a static flag on App and resets it at its
 * end.
 */
package velvitro.reader

import android.os.Environment
import android.view.View
import app.data.repository.VelvitroRepository
import app.data.source.local.PreferencesFileDataSource
import com.google.gson.Gson
import data.storage.EncryptedPreferences
import es.velvitro.sancayetano.R
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import velvitro.reader.base.view.App
import velvitro.reader.logIn.model.models.ClientLibrary
import velvitro.reader.main.model.network.response.ConfigurationResponse
import velvitro.reader.utils.AppStorageUtils
import velvitro.reader.utils.BitmapUtils
import velvitro.reader.utils.security.KeyProvider

class PreferencesTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun repository() = GlobalContext.get().get<VelvitroRepository>()

    private fun configuration(json: String) = Gson().fromJson(json, ConfigurationResponse::class.java)

    @Test
    fun settingsAreStoredLocally() {
        val repository = repository()
        repository.setLocale("fr")
        runBlocking { repository.storeSettingsMode(true).first() }
        // collect drains the flow to its end, whereas first stops after one value.
        runBlocking { repository.storeSettingsAutoAcceptHolds(true).collect {} }
        repository.putIntSetting("downloads", 3)
        repository.setBooleanSetting(true)
        repository.setStoredBooleanFlag(false)
        repository.setPreferenceFlag(true)

        assertEquals("fr", repository.getLocale())
        assertTrue(runBlocking { repository.getSettingsMode().first() })
        assertEquals(3, repository.getIntSetting("downloads"))
        assertTrue(repository.getBooleanSetting("settings_screen_power_on", null))
        assertFalse(preferences.isDownloadOnlyWifi)
        assertTrue(preferences.isPendingSettings)
        // Without stored patron info the local settings answer
        assertTrue(repository.isAutoAcceptHolds())
        assertFalse(repository.isShowRecommendations())
    }

    @Test
    fun viewStateFollowsTheStoredUserInfo() {
        assertEquals(View.GONE, repository().getViewState().contentVisibility)

        // The response folder may not exist yet, and writeText would throw FileNotFoundException
        // without it.
        AppStorageUtils.getResponseDir().mkdirs()
        // The contact's address1 is a single space while city is set, so the state is built from a
        // partly blank contact.
        File(AppStorageUtils.getResponseDir(), PreferencesFileDataSource.USER_INFO_FILE).writeText(
            """{"isActive":true,"email":"ana@example.org","hasMessage":true,"contact":{"address1":" ","city":"Madrid"}}"""
        )
        val state = repository().getViewState()

        assertEquals(View.VISIBLE, state.contentVisibility)
        assertEquals(View.VISIBLE, state.emptyHistoryVisibility)
        assertEquals(View.VISIBLE, state.userDetailsVisibility)
        assertEquals(View.GONE, state.textLeftVisibility)
        assertEquals(View.GONE, state.downloadButtonVisibility)
    }

    @Test
    fun storedObjectsComeBackAndArrayLookupsFindNothing() {
        preferences.setClientLibrary(ClientLibrary().apply { url = "http://localhost:9"; name = "San Cayetano" })
        preferences.setConfiguration(configuration("""{"loanFeature":true}"""))

        assertEquals("San Cayetano", preferences.libraryName)
        assertEquals("http://localhost:9", repository().let { runBlocking { it.getClientLibrary().first() } }.url)
        assertTrue(preferences.hasLoanFeature())
        // The configuration names no catalog or search filters, and both lookups give empty
        // collections, not null.
        assertEquals(0, preferences.catalog.size)
        assertEquals(0, preferences.searchFilters.size)
    }

    @Test
    fun configurationStoredUnderItsClassNameIsFound() {
        // The raw JSON goes under ConfigurationResponse's fully qualified class name, which is the
        // key preferences must read the configuration from.
        EncryptedPreferences(app, KeyProvider.getInstance().key, "com.adobe.reader.preferences_" + app.packageName)
            .edit().putString(ConfigurationResponse::class.java.name, """{"loanFeature":true}""").apply()

        assertTrue(preferences.hasLoanFeature())
    }

    @Test
    fun refreshTokenIsRebuiltFromTheOauthTokens() {
        assertNull(preferences.refreshToken)
        EncryptedPreferences(app, KeyProvider.getInstance().key, "com.adobe.reader.preferences_" + app.packageName)
            .edit().putString("OAUTHAccessToken", "access").putString("OAUTHToken", "oauth").apply()

        // The rebuilt token takes its access token from OAUTHAccessToken, so it reads access
        // rather than oauth, and patronSession gives the same.
        assertEquals("access", preferences.refreshToken.accessToken)
        assertEquals("access", preferences.patronSession!!.accessToken)
    }

    @Test
    fun bookUrlUsesSlugsWhenTheConfigurationAsks() {
        preferences.setClientLibrary(ClientLibrary().apply { url = "http://localhost:9" })
        // Without the slug flag the id goes into an opac query, so 42 becomes /opac?id=42 and the
        // title is unused.
        assertEquals("http://localhost:9/opac?id=42", preferences.buildBookUrl("Cien años", "42"))

        preferences.setConfiguration(configuration("""{"slugUrlEnabled":true}"""))
        // With slugs the title is lower-cased, stripped of its accent and joined by hyphens, then
        // the id is appended: Cien años and 42 give cien-anos-42 under /info.
        assertEquals("http://localhost:9/info/cien-anos-42", preferences.buildBookUrl("Cien años", "42"))
    }

    @Test
    fun introPageIsShownByItsRules() {
        App.setIntroPageShown(false)
        // With no intro-page configuration, nothing is shown.
        assertFalse(preferences.shouldShowIntroPage())

        preferences.setConfiguration(configuration("""{"appIntroPageConf":{"url":"a","shownFirstTime":true}}"""))
        assertTrue(preferences.shouldShowIntroPage())
        // Storing the configuration's own intro conf as the seen one makes the same page count as
        // already shown.
        preferences.setAppIntroPageConf(preferences.configuration.appIntroPageConf)
        assertFalse(preferences.shouldShowIntroPage())

        preferences.setConfiguration(configuration("""{"appIntroPageConf":{"url":"b"}}"""))
        // A new url without shownFirstTime is shown once: the call also sets App's static flag, so
        // the next call answers false.
        assertTrue(preferences.shouldShowIntroPage())
        assertTrue(App.isIntroPageShown())
        assertFalse(preferences.shouldShowIntroPage())
        // The flag is static and outlives this test, so it is cleared for the tests that follow.
        App.setIntroPageShown(false)
    }

    @Test
    fun valueOfAnotherTypeIsReplacedByTheDefault() {
        preferences.putIntSetting("settings_mode", 5)
        // The boolean reads find an int under settings_mode and answer false even with a true
        // default. They also replace the stored 5, since the int read after them gives 0, so the
        // order of these asserts matters.
        assertFalse(preferences.isSettingsMode)
        assertFalse(preferences.getBooleanSetting("settings_mode", true))
        assertEquals(0, preferences.getIntSetting("settings_mode"))
    }

    @Test
    fun storageIsPreparedAndTheLegacyFolderCopied() {
        // A book in the package's external Android/data folder, where initStorage looks for files
        // to bring in.
        val legacy = File(Environment.getExternalStorageDirectory(), "Android/data/${app.packageName}/books/a.epub")
        legacy.parentFile!!.mkdirs()
        legacy.writeText("epub")

        AppStorageUtils.initStorage()

        // The internal files folder is the parent of the audio folder.
        val files = AppStorageUtils.getAudioDir().parentFile!!
        assertEquals("epub", File(files, "books/a.epub").readText())
        assertTrue(AppStorageUtils.getFullBookDir().isDirectory && AppStorageUtils.getVideoDir().isDirectory)
        assertTrue(AppStorageUtils.getSelfPictureFile().isFile)
        // getFileUri builds content URIs under the app's FileProvider authority.
        assertEquals("es.velvitro.sancayetano.fileprovider", AppStorageUtils.getFileUri(File(files, "books/a.epub")).authority)

        // The next start keeps the newer internal copy
        File(files, "books/a.epub").writeText("newer")
        AppStorageUtils.initStorage()
        assertEquals("newer", File(files, "books/a.epub").readText())

        // Without external storage, the self photo stays
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN)
        AppStorageUtils.getSelfPictureFile().writeText("photo")
        AppStorageUtils.initStorage()
        assertEquals("photo", AppStorageUtils.getSelfPictureFile().readText())
    }

    @Test
    fun bitmapsAreDrawnAndSaved() {
        val bitmap = BitmapUtils.drawableToBitmap(app, R.drawable.ic_open_publicactions_app_logo_v2)!!
        assertEquals(app.getDrawable(R.drawable.ic_open_publicactions_app_logo_v2)!!.intrinsicWidth, bitmap.width)

        val folder = File(app.cacheDir, "covers")
        // saveBitmap adds the .jpg extension, so folder covers and name cover give
        // covers/cover.jpg.
        BitmapUtils().saveBitmap(folder.path, "cover", bitmap)
        assertTrue(File(folder, "cover.jpg").length() > 0)
    }
}
