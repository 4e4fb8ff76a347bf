/*
 * Turns stored preferences and repository flows into LiveData for the More screen. loadView works
 * out which menu items show from the stored configuration, then starts the unread count.
 * getConfiguration and getClientLibrary fill the name and logo. Flows are collected in
 * viewModelScope, on the main dispatcher, so setting value there is allowed, and collection stops
 * when the ViewModel is cleared.
 */
package velvitro.reader_kotlin.ui.more.viewmodels

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.repository.VelvitroRepository
import kotlinx.coroutines.launch
import velvitro.reader.domain.ClientConfiguration
import velvitro.reader.domain.MenuItemsVisibility
import velvitro.reader.utils.AppPreferences

/** State of the More screen: unread badge, configuration name, client logo and visible items. */
class MoreViewModel(
    private val repository: VelvitroRepository,
    private val preferences: AppPreferences,
    private val context: Context,
) : ViewModel() {

    val unRead = MutableLiveData<Int>()
    val configuration = MutableLiveData<ClientConfiguration>()
    val logo = MutableLiveData<String?>()
    val itemsShow = MutableLiveData<MenuItemsVisibility>()

    fun loadView() {
        val config = preferences.configuration
        // Each flag maps to VISIBLE or GONE. Challenges and gamification both follow
        // isSecondaryFeatureEnabled, so they always show or hide together.
        itemsShow.value = MenuItemsVisibility(
            holdVisibility = visibility(config.hasLoanFeature()),
            introductionVisibility = visibility(config.appIntroPageConf != null),
            onBoardingVisibility = visibility(preferences.hasTutorsWithSession()),
            purchaseSuggestionVisibility = visibility(config.isAdditionalFeatureEnabled),
            challengesVisibility = visibility(config.isSecondaryFeatureEnabled),
            gamificationVisibility = visibility(config.isSecondaryFeatureEnabled),
            statisticsVisibility = visibility(config.isExtraFeatureEnabled),
            recommendVisibility = visibility(config.isOptionalFeatureEnabled),
            bookclubVisibility = visibility(config.hasActivatedLibrary()),
        )
        getCountUnreadNotifications()
    }

    fun getConfiguration() {
        // A null configuration name becomes an empty string.
        configuration.value = ClientConfiguration(preferences.configuration.learningExperiencesName.orEmpty())
    }

    fun getClientLibrary() {
        viewModelScope.launch {
            repository.getClientLibrary().collect { logo.value = it.logo_carnet }
        }
    }

    /**
     * Each call launches one more collection, and every value the flow emits overwrites unRead.
     */
    fun getCountUnreadNotifications() {
        viewModelScope.launch {
            repository.getCountUnreadNotifications().collect { unRead.value = it }
        }
    }

    @Suppress("DEPRECATION")
    fun isConnectionAvailable(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetworkInfo is null, and the == true check turns that into
        // false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    private fun visibility(shown: Boolean) = if (shown) View.VISIBLE else View.GONE
}
