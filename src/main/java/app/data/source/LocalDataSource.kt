/*
 * Declares the device-side store for lists fetched from the server and for reminders. Every list
 * kind has clear, save and single-item delete, and every kind except purchase suggestions also has
 * a get. Notifications also have a lookup by id and an update. Reminders are added one at a time
 * and get a numeric id from the store, returned as a Long but looked up as an Int.
 */
package app.data.source

import velvitro.reader.domain.HistoryItem
import velvitro.reader.domain.Hold
import velvitro.reader.domain.Notification
import velvitro.reader.domain.PurchaseSuggestion
import velvitro.reader.domain.Reminder
import velvitro.reader.domain.Visualization

/** The device's cache of the server's lists, and the reminders. */
interface LocalDataSource {
    fun clearVisualizations()
    fun saveVisualizations(visualizations: List<Visualization>)
    fun getVisualizations(): List<Visualization>
    fun deleteVisualization(visualization: Visualization)

    fun clearNotifications()
    fun saveNotifications(notifications: List<Notification>)
    fun getNotifications(): List<Notification>
    /**
     * In the SQLite store this is null when no notification has that id.
     */
    fun getNotificationById(id: String): Notification?
    fun updateNotification(notification: Notification)
    fun deleteNotification(notification: Notification)

    fun clearHolds()
    fun saveHolds(holds: List<Hold>)
    fun getHolds(): List<Hold>
    fun deleteHold(hold: Hold)

    fun clearHistory()
    fun saveHistory(history: List<HistoryItem>)
    fun getHistory(): List<HistoryItem>
    fun deleteHistoryItem(historyItem: HistoryItem)

    fun clearPurchaseSuggestions()
    fun savePurchaseSuggestions(suggestions: List<PurchaseSuggestion>)
    fun deletePurchaseSuggestion(suggestion: PurchaseSuggestion)

    /** Stores a new reminder and returns its generated id. */
    fun addReminder(reminder: Reminder): Long
    fun updateReminder(reminder: Reminder)
    /**
     * Accepts null, and the SQLite store then does nothing.
     */
    fun deleteReminder(reminder: Reminder?)
    fun getReminderById(id: Int): Reminder?
    fun getAllReminders(): List<Reminder>
}
