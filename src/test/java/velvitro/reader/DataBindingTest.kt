/*
 * Checks how DataBindingUtil resolves layouts to binding classes under Robolectric. The default
 * and large-screen variants of a layout give different classes. A root view without the expected
 * tag makes bind throw. A layout without a generated binding yields null.
 */
package velvitro.reader

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.layout.FragmentMoreBinding
import app.databinding.layout.FragmentMoreLargeBinding
import app.databinding.layout.FragmentSettingsLargeBinding
import app.databinding.layout.ItemHoldBinding
import es.velvitro.sancayetano.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

class DataBindingTest : AppTest() {

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Inflates without a parent and without attaching; the result is null when no binding matches
     * the layout.
     */
    private fun inflate(layoutId: Int): ViewDataBinding? =
        DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, null, false)

    @Test
    fun mappedLayoutGivesItsBinding() {
        assertEquals(ItemHoldBinding::class.java, inflate(R.layout.item_hold)?.javaClass)
        assertEquals(FragmentMoreBinding::class.java, inflate(R.layout.fragment_more)?.javaClass)
    }

    /**
     * The large qualifier makes resources pick layout variants whose generated bindings differ
     * from the default ones.
     */
    @Test
    @Config(qualifiers = "large")
    fun largeScreenGivesTheLargeBinding() {
        assertEquals(FragmentMoreLargeBinding::class.java, inflate(R.layout.fragment_more)?.javaClass)
        assertEquals(FragmentSettingsLargeBinding::class.java, inflate(R.layout.fragment_settings)?.javaClass)
    }

    @Test
    fun untaggedOrWronglyTaggedRootFails() {
        val view = View(context)
        assertEquals("view must have a tag",
            assertThrows(RuntimeException::class.java) { DataBindingUtil.bind<ViewDataBinding>(null, view, R.layout.item_hold) }.message)

        // The tag names another layout, so bind rejects it and the message quotes both names.
        view.tag = "layout/item_history_0"
        val error = assertThrows(IllegalArgumentException::class.java) { DataBindingUtil.bind<ViewDataBinding>(null, view, R.layout.item_hold) }
        assertEquals("The tag for item_hold is invalid. Received: layout/item_history_0", error.message)
    }

    @Test
    fun layoutTheMapperDoesNotOwnGivesNull() {
        assertNull(inflate(R.layout.view_disconnection))
    }
}
