/*
 * Exercises the repository's local storage against the started server: reminders saved with
 * matching system alarms, and the paged notification cache. The repository comes from Koin after
 * startServer, and each Flow is read by blocking on its first value.
 */
package velvitro.reader

import android.app.AlarmManager
import android.content.Context
import app.data.repository.VelvitroRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velvitro.reader.domain.Reminder

class LocalCacheTest : AppTest() {

    private lateinit var repository: VelvitroRepository

    private fun <T> Flow<T>.get(): T = runBlocking { first() }

    private fun alarms() = shadowOf(
        RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
    ).scheduledAlarms

    @Before
    fun setUp() {
        startServer()
        repository = GlobalContext.get().get()
    }

    @Test
    fun remindersAreStoredWithTheirAlarms() {
        val id = repository.addReminder(Reminder(0, "Read Platero", 1_000_000)).get()
        assertEquals(Reminder(id, "Read Platero", 1_000_000), repository.getReminderById(id).get())
        assertEquals(listOf(1_000_000L), alarms().map { it.triggerAtTime })

        // Adding with an existing id replaces that reminder. The id comes back, and its alarm
        // moves from 1,000,000 to 2,000,000 instead of a second alarm being added.
        assertEquals(id, repository.addReminder(Reminder(id, "Read Platero", 2_000_000)).get())
        repository.addReminder(Reminder(0, "Read Nada", 3_000_000)).get()
        assertEquals(listOf(2_000_000L, 3_000_000L), repository.getAllReminder().get().map { it.time })
        assertEquals(listOf(2_000_000L, 3_000_000L), alarms().map { it.triggerAtTime }.sorted())

        assertTrue(repository.deleteReminder(id).get())
        assertNull(repository.getReminderById(id).get())
        assertEquals(listOf(3_000_000L), alarms().map { it.triggerAtTime })
    }

    @Test
    fun firstPageReplacesTheCacheLaterPagesAppendAndAFailureGivesItAllBack() {
        // Page 0 fills the cache and page 1 appends to it. The second page-0 call drops everything
        // and refills the cache with that page's two items.
        repository.getNotificationList(0, 2).get()
        repository.getNotificationList(1, 2).get()
        repository.getNotificationList(0, 2).get()
        stopServer()

        // With the server stopped, the request fails and the whole cache comes back instead of
        // page 1, so only page 0's ids n1 and n2 remain.
        assertEquals(listOf("n1", "n2"), repository.getNotificationList(1, 2).get().map { it.id })
    }
}
