package app.data.source

import velvitro.reader.domain.Reminder

/** The system's side of a reminder: its alarm. */
interface SystemDataSource {
    /**
     * The id keys the system entry. Later updates and deletes find it by reminder.id.
     */
    fun addReminder(reminder: Reminder, id: Long)
    fun updateReminder(reminder: Reminder)
    fun deleteReminder(reminder: Reminder?)
}
