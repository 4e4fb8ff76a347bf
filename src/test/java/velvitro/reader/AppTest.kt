package velvitro.reader

import java.io.File
import libraryserver.LibraryServer
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import velvitro.reader.logIn.model.models.ClientLibrary
import velvitro.reader.utils.AppPreferences
import velvitro.reader.utils.AppStorageUtils

/**
 * Base of the tests: the app as Robolectric starts it (App, its Koin module), and the library
 * server replacement on a loopback port. The app's statics outlive a test, so its stores are
 * cleared after each one.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    private var server: LibraryServer? = null

    /**
     * Valid only between startServer and stopServer; it throws otherwise.
     */
    fun server() = server!!

    val preferences: AppPreferences get() = AppPreferences.getInstance()

    /** Starts the server on the data file and signs in its patron p1. */
    fun startServer(): LibraryServer {
        val started = LibraryServer(File("stubs/libraryserver/library-data.json")).start()
        server = started
        // Stores the server's URL as the client library's, for the app's requests to go there.
        preferences.setClientLibrary(ClientLibrary().apply { url = started.url })
        preferences.setUserId("p1")
        preferences.setUserName("Ana Ruiz")
        return started
    }

    fun stopServer() {
        server?.stop()
        server = null
    }

    /** Runs the main looper until the background work it waits for is done. */
    fun idleUntil(condition: () -> Boolean) {
        // Polls for at most 10 s, 20 ms apart, since the work finishes off the main looper.
        val end = System.currentTimeMillis() + 10_000
        do {
            // Idles first so results already posted reach the views before the check.
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("Timed out waiting")
    }

    @After
    fun tearDownApp() {
        stopServer()
        preferences.clearAll()
        AppStorageUtils.clearCache()
        // Koin's context is global and would still be set when the next test's App starts it.
        stopKoin()
        // The next test's Application gets its own preferences
        AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
