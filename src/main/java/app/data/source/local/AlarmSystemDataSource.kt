/*
 * Schedules and cancels one wake-up alarm per reminder through AlarmManager. Each alarm fires a
 * broadcast to this app's package that carries the reminder title. The PendingIntent request code
 * is the reminder id, so adding, replacing and cancelling all find the same alarm by id.
 */
package app.data.source.local

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.data.source.SystemDataSource
import velvitro.reader.domain.Reminder

/** A reminder's system entry: an alarm at its time, keyed by its id. */
class AlarmSystemDataSource(private val context: Context) : SystemDataSource {

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun alarmIntent(id: Int, title: String = ""): PendingIntent {
        val intent = Intent(ACTION_REMINDER).setPackage(context.packageName).putExtra(EXTRA_TITLE, title)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same request
        // code, so a changed title overwrites the old one. Intent matching ignores extras, which
        // is why cancelling with an empty title still finds the alarm.
        return PendingIntent.getBroadcast(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    override fun addReminder(reminder: Reminder, id: Long) {
        // The Long id from the store is narrowed to an Int for the request code. reminder.time is
        // read as wall-clock milliseconds for RTC_WAKEUP.
        alarmManager.set(AlarmManager.RTC_WAKEUP, reminder.time, alarmIntent(id.toInt(), reminder.title))
    }

    /** Setting the alarm of the same id replaces the one there was. */
    override fun updateReminder(reminder: Reminder) {
        addReminder(reminder, reminder.id.toLong())
    }

    override fun deleteReminder(reminder: Reminder?) {
        if (reminder != null) alarmManager.cancel(alarmIntent(reminder.id))
    }

    companion object {
        const val ACTION_REMINDER = "es.velvitro.sancayetano.REMINDER"
        const val EXTRA_TITLE = "title"
    }
}
