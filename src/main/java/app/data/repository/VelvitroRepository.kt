/*
 * Provides one entry point over four data sources: a remote source, a local database source, a
 * local file-based settings source and a system source used only for reminders. Most operations
 * return cold flows that do their work on Dispatchers.IO only when collected. Paged list reads
 * fetch from the remote, refresh the local cache and fall back to the cached data on any
 * exception. Write operations call the remote first and then mirror the result locally. Settings
 * reads are synchronous, and getViewState derives UI visibility constants from the stored user
 * info.
 */
package app.data.repository

import android.view.View
import app.data.source.LocalDataSource
import app.data.source.LocalFileDataSource
import app.data.source.SystemDataSource
import app.data.source.remote.RemoteDataSource
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import velvitro.reader.domain.Availability
import velvitro.reader.domain.CheckoutLoan
import velvitro.reader.domain.Hold
import velvitro.reader.domain.HistoryItem
import velvitro.reader.domain.Notification
import velvitro.reader.domain.PatronInfo
import velvitro.reader.domain.PurchaseStatus
import velvitro.reader.domain.PurchaseSuggestion
import velvitro.reader.domain.Reminder
import velvitro.reader.domain.UserContact
import velvitro.reader.domain.UserInfo
import velvitro.reader.domain.ViewBar
import velvitro.reader.domain.ViewState
import velvitro.reader.domain.Visualization
import velvitro.reader.logIn.model.models.ClientLibrary

class VelvitroRepository(
    private val remoteDataSource: RemoteDataSource,
    private val localDataSource: LocalDataSource,
    private val localFileDataSource: LocalFileDataSource,
    private val systemDataSource: SystemDataSource,
) {

    /**
     * Patron info saved by getPatronsAutoAcceptHolds takes precedence over the local setting, and
     * a null field counts as false. The !! assumes hasPatronsInfo() is true only when
     * patronsInfo() returns non-null.
     */
    fun isAutoAcceptHolds(): Boolean {
        return if (localFileDataSource.hasPatronsInfo()) {
            localFileDataSource.patronsInfo()!!.autoAcceptHolds ?: false
        } else {
            localFileDataSource.autoAcceptHolds()
        }
    }

    /**
     * Uses the same precedence as isAutoAcceptHolds. It is also the offline fallback for
     * getPatronsShowRecommendation.
     */
    fun isShowRecommendations(): Boolean {
        return if (localFileDataSource.hasPatronsInfo()) {
            localFileDataSource.patronsInfo()!!.showRecommendations ?: false
        } else {
            localFileDataSource.showRecommendations()
        }
    }

    fun getLocale(): String {
        return localFileDataSource.locale()
    }

    /**
     * Emits exactly once, and the file read runs on the IO dispatcher at collection time rather
     * than at call time.
     */
    fun getSettingsMode(): Flow<Boolean> {
        return flow {
            emit(localFileDataSource.settingsMode())
        }.flowOn(Dispatchers.IO)
    }

    fun getStoredUserInfo(): UserInfo? {
        return localFileDataSource.storedUserInfo()
    }

    /**
     * Page 0 is treated as a fresh load, so the cache is wiped before saving and stale entries
     * disappear; later pages append to it. For example, page 0 replaces the cache with its 20
     * items, and page 1 adds the next 20. On any exception, from the network or from saving, the
     * whole cached list is emitted, not just the requested page.
     */
    fun getVisualizations(page: Int, size: Int): Flow<List<Visualization>> {
        return flow {
            val visualizations = remoteDataSource.getVisualizations(page, size)
            if (page == 0) localDataSource.clearVisualizations()
            localDataSource.saveVisualizations(visualizations)
            emit(visualizations)
        }.catch {
            emit(localDataSource.getVisualizations())
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Has no catch, so if the remote call throws, the local update is skipped and the error
     * reaches the collector. The notification is written locally exactly as passed in.
     */
    fun postNotificationRead(notification: Notification): Flow<Notification> {
        return flow {
            remoteDataSource.markNotificationRead(notification.id)
            localDataSource.updateNotification(notification)
            emit(notification)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Only the remote is updated here; the local file setting is written separately by
     * storeSettingsAutoAcceptHolds. Errors propagate.
     */
    fun postPatronsAutoAcceptHolds(autoAcceptHolds: Boolean): Flow<Boolean> {
        return flow {
            remoteDataSource.setAutoAcceptHolds(autoAcceptHolds)
            emit(autoAcceptHolds)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Emits the PatronInfo returned by the remote without saving it locally.
     */
    fun postPatronsConfigLocale(locale: String): Flow<PatronInfo> {
        return flow {
            emit(remoteDataSource.setLocale(locale))
        }.flowOn(Dispatchers.IO)
    }

    /**
     * On success, the preference flag is cleared, the value is stored and true is emitted. On any
     * failure, the flag is set to true, the same value is still stored locally and false is
     * emitted. The local setting therefore always reflects the requested value, and the flag
     * records whether the remote call failed.
     */
    fun postPatronsShowRecommendations(showRecommendations: Boolean): Flow<Boolean> {
        return flow {
            remoteDataSource.setShowRecommendations(showRecommendations)
            localFileDataSource.setPreferenceFlag(false)
            localFileDataSource.setShowRecommendations(showRecommendations)
            emit(true)
        }.catch {
            localFileDataSource.setPreferenceFlag(true)
            localFileDataSource.setShowRecommendations(showRecommendations)
            emit(false)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Has no local caching and no catch, so remote errors reach the collector.
     */
    fun requestHold(recordId: String, from: String): Flow<Hold> {
        return flow {
            val hold = remoteDataSource.requestHold(recordId, from)
            emit(hold)
        }.flowOn(Dispatchers.IO)
    }

    fun setPreferenceFlag(flag: Boolean) {
        localFileDataSource.setPreferenceFlag(flag)
    }

    fun setLocale(value: String) {
        localFileDataSource.setLocale(value)
    }

    fun setBooleanSetting(newValue: Boolean) {
        localFileDataSource.setBooleanSetting(newValue)
    }

    /**
     * Converts seconds to milliseconds with Int arithmetic, e.g. 30 becomes 30000. The product
     * only fits in an Int for inputs up to 2,147,483.
     */
    fun setTimeoutSeconds(timeoutSeconds: Int) {
        localFileDataSource.setTimeoutMillis(timeoutSeconds * 1000)
    }

    fun putIntSetting(key: String, value: Int) {
        localFileDataSource.putIntSetting(key, value)
    }

    /**
     * This flow never emits a value; collectors only observe completion or an error.
     */
    fun storeSettingsAutoAcceptHolds(checked: Boolean): Flow<Unit> {
        return flow<Unit> {
            localFileDataSource.setAutoAcceptHolds(checked)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Emits the value just stored so the collector can react to it.
     */
    fun storeSettingsMode(settingsMode: Boolean): Flow<Boolean> {
        return flow {
            localFileDataSource.setSettingsMode(settingsMode)
            emit(settingsMode)
        }.flowOn(Dispatchers.IO)
    }

    fun setStoredBooleanFlag(flag: Boolean) {
        localFileDataSource.setBooleanFlag(flag)
    }

    /**
     * The database is updated before the system source. If the system call throws, the database
     * change has already happened and the error propagates.
     */
    fun updateReminder(reminder: Reminder): Flow<Reminder> {
        return flow {
            localDataSource.updateReminder(reminder)
            systemDataSource.updateReminder(reminder)
            emit(reminder)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Works as an upsert keyed by reminder.id. When no reminder with that id is stored, it is
     * inserted, and the id returned by the insert is passed to the system source and emitted as an
     * Int. Otherwise both sources are updated and the existing id is emitted. For example, a new
     * reminder whose insert returns 7 emits 7.
     */
    fun addReminder(reminder: Reminder): Flow<Int> {
        return flow {
            val foundReminder = localDataSource.getReminderById(reminder.id)

            val reminderId = if (foundReminder == null) {
                val id = localDataSource.addReminder(reminder)
                systemDataSource.addReminder(reminder, id)
                id.toInt()
            } else {
                localDataSource.updateReminder(reminder)
                systemDataSource.updateReminder(reminder)
                reminder.id
            }

            emit(reminderId)

        }.flowOn(Dispatchers.IO)
    }

    /**
     * Removes locally the Hold that the remote returns. On any failure it emits an empty Hold(),
     * so collectors must inspect its fields to tell a failure from a result.
     */
    fun cancelHold(id: String): Flow<Hold> {
        return flow {
            val hold = remoteDataSource.cancelHolds(id)
            localDataSource.deleteHold(hold)
            emit(hold)
        }.catch {
            emit(Hold())
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Emits the remote result directly, with no local write and no catch.
     */
    fun checkoutLoan(recordId: String, itemId: String?, from: String): Flow<CheckoutLoan> {
        return flow {
            val loan = remoteDataSource.checkoutLoan(recordId, itemId, from)
            emit(loan)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Follows the same pattern as cancelHold, emitting an empty HistoryItem() on failure.
     */
    fun deleteHistory(checkOutId: String): Flow<HistoryItem> {
        return flow {
            val historyItem = remoteDataSource.deleteHistory(checkOutId)
            localDataSource.deleteHistoryItem(historyItem)
            emit(historyItem)
        }.catch {
            emit(HistoryItem())
        }.flowOn(Dispatchers.IO)
    }

    /**
     * The remote deletion happens before the local lookup. If the notification is not in the local
     * database, requireNonNull throws with the given message after the remote side is already
     * deleted, and that exception reaches the collector.
     */
    fun deleteNotification(notificationId: String): Flow<Notification> {
        return flow {
            remoteDataSource.deleteNotification(notificationId)

            val notification = Objects.requireNonNull<Notification>(
                localDataSource.getNotificationById(notificationId), "Notification is null"
            )
            localDataSource.deleteNotification(notification)
            emit(notification)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Unlike the id overload, this uses the given object directly and does no local lookup.
     */
    fun deleteNotification(notification: Notification): Flow<Notification> {
        return flow {
            remoteDataSource.deleteNotification(notification.id)
            localDataSource.deleteNotification(notification)
            emit(notification)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * The remote returns the deleted suggestion, and that returned object is what gets removed
     * locally. Errors propagate.
     */
    fun deletePurchaseSuggestion(
        userId: String, purchaseSuggestionId: Int
    ): Flow<PurchaseSuggestion> {
        return flow {
            val psg = remoteDataSource.deletePurchaseSuggestion(userId, purchaseSuggestionId)
            localDataSource.deletePurchaseSuggestion(psg)
            emit(psg)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Looks up the stored reminder, cancels it in the system source and then deletes it from the
     * database. It emits true whenever no exception occurs.
     */
    fun deleteReminder(reminderId: Int): Flow<Boolean> {
        return flow {
            val reminder = localDataSource.getReminderById(reminderId)

            systemDataSource.deleteReminder(reminder)

            localDataSource.deleteReminder(reminder)
            emit(true)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Emits an empty Visualization() on any failure, using the same sentinel approach as
     * cancelHold.
     */
    fun deleteVisualization(id: String, type: String): Flow<Visualization> {
        return flow {
            val visualization = remoteDataSource.deleteVisualization(id, type)
            localDataSource.deleteVisualization(visualization)
            emit(visualization)
        }.catch {
            emit(Visualization())
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Any database error yields an empty list instead of an exception.
     */
    fun getAllReminder(): Flow<List<Reminder>> {
        return flow {
            emit(localDataSource.getAllReminders())
        }.catch { emit(emptyList()) }.flowOn(Dispatchers.IO)
    }

    fun getReminderById(reminderId: Int): Flow<Reminder?> {
        return flow {
            emit(localDataSource.getReminderById(reminderId))
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Emits a default Availability() when the remote call fails.
     */
    fun getAvailability(recordId: String, issueDate: String): Flow<Availability> {
        return flow {
            emit(remoteDataSource.getAvailability(recordId, issueDate))
        }.catch { emit(Availability()) }.flowOn(Dispatchers.IO)
    }

    fun getBooleanSetting(key: String, default: Boolean?): Boolean {
        return localFileDataSource.getBooleanSetting(key, default)
    }

    fun getClientLibrary(): Flow<ClientLibrary> {
        return flow {
            emit(localFileDataSource.clientLibrary())
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Counts the remote unread list. When offline, it counts cached notifications flagged
     * isUnread, e.g. 5 cached with 2 unread gives 2. The cache only holds pages that were
     * previously loaded.
     */
    fun getCountUnreadNotifications(): Flow<Int> {
        return flow {
            val unreadNotifications = remoteDataSource.getNotificationsUnread()
            emit(unreadNotifications.size)
        }.catch {
            val notifications = localDataSource.getNotifications()
            emit(notifications.filter { it.isUnread }.size)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Uses the same page-0 refresh and cached fallback as getVisualizations.
     */
    fun getHistoryList(page: Int, size: Int): Flow<List<HistoryItem>> {
        return flow {
            val historyList = remoteDataSource.getHistoryList(page, size)
            if (page == 0) localDataSource.clearHistory()
            localDataSource.saveHistory(historyList)
            emit(historyList)
        }.catch {
            emit(localDataSource.getHistory())
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Uses the same page-0 refresh and cached fallback as getVisualizations.
     */
    fun getHolds(page: Int, size: Int): Flow<List<Hold>> {
        return flow {
            val holdList = remoteDataSource.getHolds(page, size)
            if (page == 0) localDataSource.clearHolds()
            localDataSource.saveHolds(holdList)
            emit(holdList)
        }.catch {
            emit(localDataSource.getHolds())
        }.flowOn(Dispatchers.IO)
    }

    fun getIntSetting(key: String): Int {
        return localFileDataSource.getIntSetting(key)
    }

    /**
     * Uses the same page-0 refresh and cached fallback as getVisualizations.
     */
    fun getNotificationList(page: Int, size: Int): Flow<List<Notification>> {
        return flow {
            val notificationList = remoteDataSource.getNotifications(page, size)
            if (page == 0) localDataSource.clearNotifications()
            localDataSource.saveNotifications(notificationList)
            emit(notificationList)
        }.catch { emit(localDataSource.getNotifications()) }.flowOn(Dispatchers.IO)
    }

    /**
     * Saving the patron info makes later isAutoAcceptHolds calls prefer it. On failure it falls
     * back to whatever isAutoAcceptHolds returns from the local data.
     */
    fun getPatronsAutoAcceptHolds(userId: String): Flow<Boolean> {
        return flow {
            val patronsInfo = remoteDataSource.getPatronsInfo(userId)
            localFileDataSource.savePatronsInfo(patronsInfo)
            emit(patronsInfo.autoAcceptHolds ?: false)
        }.catch { emit(isAutoAcceptHolds()) }.flowOn(Dispatchers.IO)
    }

    /**
     * Mirrors getPatronsAutoAcceptHolds for the showRecommendations field.
     */
    fun getPatronsShowRecommendation(userId: String): Flow<Boolean> {
        return flow {
            val patronsInfo = remoteDataSource.getPatronsInfo(userId)
            localFileDataSource.savePatronsInfo(patronsInfo)
            emit(patronsInfo.showRecommendations ?: false)
        }.catch {
            emit(isShowRecommendations())
        }.flowOn(Dispatchers.IO)
    }

    fun getPurchaseSuggestions(
        userId: String, statusFlags: HashMap<PurchaseStatus, Boolean>?
    ): Flow<List<PurchaseSuggestion>> {

        // The cache is always replaced with the full unfiltered list; the filter only affects the
        // emitted value. A null map emits everything. Otherwise a suggestion passes only if its
        // status maps to true, so missing keys and false values exclude it. For example,
        // {BOUGHT=true, WAITING=false} emits only BOUGHT suggestions. Any other status never
        // passes a non-null filter, and errors propagate.
        return flow {
            val suggestions = remoteDataSource.getPurchaseSuggestions(userId)

            localDataSource.clearPurchaseSuggestions()
            localDataSource.savePurchaseSuggestions(suggestions)

            if (statusFlags == null) {
                emit(suggestions)
            } else {
                val filteredSuggestions = suggestions.filter {
                    statusFlags[PurchaseStatus.REFUSED] == true && it.status == PurchaseStatus.REFUSED
                            || statusFlags[PurchaseStatus.BOUGHT] == true && it.status == PurchaseStatus.BOUGHT
                            || statusFlags[PurchaseStatus.WAITING] == true && it.status == PurchaseStatus.WAITING
                }
                emit(filteredSuggestions)
            }
        }.flowOn(Dispatchers.IO)

    }

    /**
     * Maps a boolean to VISIBLE or GONE and never produces INVISIBLE.
     */
    private fun toVisibility(value: Boolean): Int {
        return if (value) View.VISIBLE else View.GONE
    }

    /**
     * Runs synchronously on the caller's thread, because it reads stored state directly rather
     * than through a flow.
     */
    fun getViewState(): ViewState {

        val userInfo = getStoredUserInfo()

        userInfo?.let {
            // Most flags come from user fields, but some are fixed: the user account button and
            // transparency are always GONE, reservation is always VISIBLE, and the bar is (GONE,
            // VISIBLE). The history list and download button share the same file-emptiness check.
            return ViewState(
                contentVisibility = toVisibility(it.isActive),
                userAccountButtonVisibility = toVisibility(false),
                verifiedUserVisibility = toVisibility(it.isVerified),
                textLeftVisibility = getTextVisibility(it),
                noActiveUsersVisibility = toVisibility(it.isBlocked),
                emptyHistoryVisibility = toVisibility(it.email.isNotEmpty()),
                reservationVisibility = getVisibleValue(),
                profileLayoutVisibility = toVisibility(it.isPremium),
                userDetailsVisibility = toVisibility(hasDetails(it)),
                emptyHistoryListVisibility = getFileVisibility(),
                layoutDetailLibraryVisibility = getListVisibility(it),
                emptyHistoryAccessVisibility = toVisibility(it.isGuest),
                hoursPerDayVisibility = toVisibility(it.plan.isEnabled),
                trialVisibility = toVisibility(it.isTrial),
                viewBar = ViewBar(toVisibility(false), View.VISIBLE),
                transparencyVisibility = toVisibility(false),
                downloadButtonVisibility = getDownloadVisibility(),
            )

        } ?: run {
            // When no user info is stored, every visibility is GONE, including both ViewBar
            // values.
            return ViewState(
                contentVisibility = View.GONE,
                userAccountButtonVisibility = View.GONE,
                verifiedUserVisibility = View.GONE,
                textLeftVisibility = View.GONE,
                noActiveUsersVisibility = View.GONE,
                emptyHistoryVisibility = View.GONE,
                reservationVisibility = View.GONE,
                profileLayoutVisibility = View.GONE,
                userDetailsVisibility = View.GONE,
                emptyHistoryListVisibility = View.GONE,
                layoutDetailLibraryVisibility = View.GONE,
                emptyHistoryAccessVisibility = View.GONE,
                hoursPerDayVisibility = View.GONE,
                trialVisibility = View.GONE,
                viewBar = ViewBar(View.GONE, View.GONE),
                downloadButtonVisibility = View.GONE,
                transparencyVisibility = View.GONE,
            )

        }
    }

    /**
     * Returns true only when the contact is non-null and at least one of its address fields is
     * non-blank.
     */
    private fun hasDetails(userInfo: UserInfo?): Boolean {
        return !(userInfo?.contact == null || !hasAnyValue(userInfo.contact))
    }

    /**
     * Requires both the hasMessage flag and a non-null, non-empty message.
     */
    private fun getTextVisibility(userInfo: UserInfo): Int {
        return if (userInfo.hasMessage && !userInfo.message.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private fun getVisibleValue(): Int {
        return View.VISIBLE
    }

    /**
     * Returns VISIBLE only when the account exists, hasLibrary is true and the account has at
     * least one item. A null items list counts as empty.
     */
    private fun getListVisibility(userInfo: UserInfo): Int {
        return if (userInfo.account != null && userInfo.hasLibrary && userInfo.account?.items?.isNotEmpty() == true) View.VISIBLE else View.GONE
    }

    /**
     * Uses the same check as getDownloadVisibility: returns GONE while the file source reports
     * empty.
     */
    private fun getFileVisibility(): Int {
        return if (localFileDataSource.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun getDownloadVisibility(): Int {
        return if (localFileDataSource.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Null and whitespace-only fields count as empty. For example, address1 set to "  " with only
     * city filled in still returns true, because of the city.
     */
    private fun hasAnyValue(contact: UserContact): Boolean {

        val list = listOf(
            contact.address1, contact.address2, contact.city, contact.zipCode, contact.country
        )
        return list.any { it?.isNotBlank() ?: false }
    }

}
