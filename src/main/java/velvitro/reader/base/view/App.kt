/*
 * Application that stores itself as a static context and then starts Koin with appModule, so
 * getAppContext, getResString and every Koin lookup depend on onCreate having run. The companion
 * keeps the intro-page flag in memory only, so it starts false in each new process. appModule
 * shares one instance each of the preferences, data sources and repository.
 */
package velvitro.reader.base.view

import android.app.Application
import android.content.Context
import app.common.preferences.PreferencesStore
import app.data.repository.VelvitroRepository
import app.data.source.LocalDataSource
import app.data.source.LocalFileDataSource
import app.data.source.SystemDataSource
import app.data.source.local.SqliteLocalDataSource
import app.data.source.local.PreferencesFileDataSource
import app.data.source.local.AlarmSystemDataSource
import app.data.source.remote.RemoteDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import velvitro.reader.utils.AppPreferences
import velvitro.reader_kotlin.data.server.RetrofitDb
import velvitro.reader_kotlin.data.server.datasource.RetrofitDataSource
import velvitro.reader_kotlin.ui.more.viewmodels.MoreViewModel

/** The application: keeps its context for the static helpers and starts Koin with [appModule]. */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
    }

    companion object {
        /**
         * getAppContext and getResString throw UninitializedPropertyAccessException if called
         * before onCreate sets this.
         */
        private lateinit var appContext: Context

        /** Whether the intro page was already shown in this run of the app. */
        private var introPageShown = false

        @JvmStatic
        fun getAppContext(): Context = appContext

        @JvmStatic
        fun isIntroPageShown(): Boolean = introPageShown

        @JvmStatic
        fun setIntroPageShown(shown: Boolean) {
            introPageShown = shown
        }

        @JvmStatic
        fun getResString(id: Int): String = appContext.getString(id)
    }
}

val appModule = module {
    single { AppPreferences.getInstance() }
    // Points PreferencesStore at the same AppPreferences singleton instead of building a second
    // one, so both share state.
    single<PreferencesStore> { get<AppPreferences>() }
    single { RetrofitDb(get()) }
    // Each get() is filled from these definitions by the constructor parameter's type; a missing
    // definition fails when first resolved.
    single<RemoteDataSource> { RetrofitDataSource(get(), get()) }
    single<LocalDataSource> { SqliteLocalDataSource(get()) }
    single<LocalFileDataSource> { PreferencesFileDataSource(get()) }
    single<SystemDataSource> { AlarmSystemDataSource(get()) }
    single { VelvitroRepository(get(), get(), get(), get()) }
    // Unlike the singles, viewModel gives one MoreViewModel per ViewModelStoreOwner that asks for
    // it.
    viewModel { MoreViewModel(get(), get(), get()) }
}
