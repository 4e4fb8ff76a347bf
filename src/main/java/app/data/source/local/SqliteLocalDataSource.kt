/*
 * Implements the local cache on one SQLite database with two tables. The cache table holds each
 * item as Gson JSON under a kind label and its string id. The reminder table has autoincrement
 * ids. Every list kind goes through the same private clear, save, load and delete helpers, which
 * differ only in the kind string and how the id is taken. updateNotification is just a save of a
 * single item.
 */
package app.data.source.local

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.data.source.LocalDataSource
import com.google.gson.Gson
import velvitro.reader.domain.HistoryItem
import velvitro.reader.domain.Hold
import velvitro.reader.domain.Notification
import velvitro.reader.domain.PurchaseSuggestion
import velvitro.reader.domain.Reminder
import velvitro.reader.domain.Visualization

/**
 * The cache on SQLite: each cached item is a JSON row of its kind, kept in the order it was
 * saved; reminders are rows of their own with generated ids.
 */
class SqliteLocalDataSource(context: Context) : LocalDataSource {

    /**
     * onCreate runs only when the database file is first created, and onUpgrade does nothing.
     */
    private val helper = object : SQLiteOpenHelper(context, "velvitro_cache.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // The (kind, id) key lets different kinds reuse the same id, and it makes a second
            // save of the same id replace the row.
            db.execSQL("CREATE TABLE cache (kind TEXT NOT NULL, id TEXT NOT NULL, body TEXT NOT NULL, PRIMARY KEY (kind, id))")
            // AUTOINCREMENT keeps SQLite from reusing the ids of deleted reminder rows.
            db.execSQL("CREATE TABLE reminder (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, time INTEGER NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
    private val gson = Gson()

    /**
     * Removes every row of one kind and leaves the other kinds untouched.
     */
    private fun clear(kind: String) {
        helper.writableDatabase.delete("cache", "kind = ?", arrayOf(kind))
    }

    /**
     * Saving does not clear first, so stored items of the kind that are absent from items stay.
     * Duplicate ids within items leave only the later one. All inserts run in one transaction, so
     * if serialising or inserting any item throws, endTransaction rolls back the whole list.
     */
    private fun <T> save(kind: String, items: List<T>, id: (T) -> String) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            items.forEach {
                val values = ContentValues()
                values.put("kind", kind)
                values.put("id", id(it))
                values.put("body", gson.toJson(it))
                // CONFLICT_REPLACE deletes the old row and inserts a new one with a new rowid, so
                // a re-saved item moves to the end of load's order. For example, saving [a, b] and
                // then [a] loads as [b, a].
                db.insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * With a null id this returns every item of the kind in rowid order. With an id it returns at
     * most one item, because of the key. use closes the cursor even on the early return.
     */
    private fun <T> load(kind: String, type: Class<T>, id: String? = null): List<T> {
        val selection = if (id == null) "kind = ?" else "kind = ? AND id = ?"
        val args = if (id == null) arrayOf(kind) else arrayOf(kind, id)
        helper.readableDatabase.query("cache", arrayOf("body"), selection, args, null, null, "rowid").use {
            val items = ArrayList<T>()
            // Each body is decoded by Gson back into the requested class.
            while (it.moveToNext()) items.add(gson.fromJson(it.getString(0), type))
            return items
        }
    }

    /**
     * Deleting an id that is not stored changes nothing.
     */
    private fun delete(kind: String, id: String) {
        helper.writableDatabase.delete("cache", "kind = ? AND id = ?", arrayOf(kind, id))
    }

    override fun clearVisualizations() = clear("visualization")
    override fun saveVisualizations(visualizations: List<Visualization>) = save("visualization", visualizations) { it.id }
    override fun getVisualizations() = load("visualization", Visualization::class.java)
    override fun deleteVisualization(visualization: Visualization) = delete("visualization", visualization.id)

    override fun clearNotifications() = clear("notification")
    override fun saveNotifications(notifications: List<Notification>) = save("notification", notifications) { it.id }
    override fun getNotifications() = load("notification", Notification::class.java)
    /**
     * Returns null when no notification row has that id.
     */
    override fun getNotificationById(id: String) = load("notification", Notification::class.java, id).firstOrNull()
    override fun updateNotification(notification: Notification) = save("notification", listOf(notification)) { it.id }
    override fun deleteNotification(notification: Notification) = delete("notification", notification.id)

    override fun clearHolds() = clear("hold")
    override fun saveHolds(holds: List<Hold>) = save("hold", holds) { it.id }
    override fun getHolds() = load("hold", Hold::class.java)
    override fun deleteHold(hold: Hold) = delete("hold", hold.id)

    override fun clearHistory() = clear("history")
    override fun saveHistory(history: List<HistoryItem>) = save("history", history) { it.id }
    override fun getHistory() = load("history", HistoryItem::class.java)
    override fun deleteHistoryItem(historyItem: HistoryItem) = delete("history", historyItem.id)

    override fun clearPurchaseSuggestions() = clear("purchase_suggestion")
    /**
     * The suggestion id is turned into a string with toString for the text id column, in save and
     * delete alike, so the keys match.
     */
    override fun savePurchaseSuggestions(suggestions: List<PurchaseSuggestion>) =
        save("purchase_suggestion", suggestions) { it.id.toString() }
    override fun deletePurchaseSuggestion(suggestion: PurchaseSuggestion) =
        delete("purchase_suggestion", suggestion.id.toString())

    /**
     * Only title and time are written. The id column is filled by the database on insert and
     * serves as the WHERE key on update.
     */
    private fun reminderValues(reminder: Reminder) = ContentValues().apply {
        put("title", reminder.title)
        put("time", reminder.time)
    }

    /**
     * Returns the new row id, which is generated by AUTOINCREMENT. insertOrThrow throws an
     * SQLException on failure instead of returning -1.
     */
    override fun addReminder(reminder: Reminder): Long =
        helper.writableDatabase.insertOrThrow("reminder", null, reminderValues(reminder))

    /**
     * Updating an id that has no row changes nothing.
     */
    override fun updateReminder(reminder: Reminder) {
        helper.writableDatabase.update("reminder", reminderValues(reminder), "id = ?", arrayOf(reminder.id.toString()))
    }

    override fun deleteReminder(reminder: Reminder?) {
        if (reminder != null) helper.writableDatabase.delete("reminder", "id = ?", arrayOf(reminder.id.toString()))
    }

    override fun getReminderById(id: Int) = reminders("id = ?", arrayOf(id.toString())).firstOrNull()

    override fun getAllReminders() = reminders(null, null)

    /**
     * A null selection with null args returns all reminders. Rows are ordered by id and read by
     * position in the projection: 0 is id, 1 is title, 2 is time.
     */
    private fun reminders(selection: String?, args: Array<String>?): List<Reminder> {
        helper.readableDatabase.query("reminder", arrayOf("id", "title", "time"), selection, args, null, null, "id").use {
            val reminders = ArrayList<Reminder>()
            while (it.moveToNext()) reminders.add(Reminder(it.getInt(0), it.getString(1), it.getLong(2)))
            return reminders
        }
    }
}
