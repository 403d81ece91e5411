/*
 * Runs the system message list against a local BackendServer that is started before each test and
 * stopped after it. The list's rows are read through its MultiHolderAdapter, and waitFor polls for
 * them because the loads answer asynchronously. The steps run in a fixed order: load, mark all
 * read, reopen a second list to see that the backend kept the read state, then tap the first row
 * and inspect the intent it starts.
 */
package com.dallavan.wallet.module.wallet.message

import com.dallavan.wallet.tap
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.message.SystemMessageV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.dallavan.wallet.AppLauncher.waitFor

/**
 * The message center's system list: it shows the backend's announcements, "all read" marks them
 * read on the backend and in the list, and a row opens the detail screen by its deep link.
 */
@RunWith(RobolectricTestRunner::class)
class SystemMessageListActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun theListShowsTheAnnouncementsMarksThemReadAndOpensOne() {
        val activity = Robolectric.buildActivity(SystemMessageListActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.base_recyclerview)
        // The generic item type is erased at runtime, so this cast cannot check it; a wrong type
        // would only fail when an item is read.
        @Suppress("UNCHECKED_CAST")
        val adapter = recycler.adapter as MultiHolderAdapter<SystemMessageV2>
        waitFor("the system messages were not listed") { adapter.items.isNotEmpty() }

        assertEquals("Maintenance notice", adapter.items[0].title)
        // r is the read flag, and the first announcement starts unread.
        assertFalse(adapter.items[0].r)

        // The toolbar's right title serves as the "all read" action.
        activity.mTxRightTitle.tap()
        waitFor("the messages were not marked read") { adapter.items.all { it.r } }

        // The backend keeps the read state: the list opened again shows them read.
        val again = Robolectric.buildActivity(SystemMessageListActivity::class.java).setup().get()
        @Suppress("UNCHECKED_CAST")
        val againAdapter = again.findViewById<RecyclerView>(R.id.base_recyclerview).adapter as MultiHolderAdapter<SystemMessageV2>
        // all on an empty list is true, so without isNotEmpty this could pass before the second
        // list had loaded.
        waitFor("the list opened again did not show the messages read") { againAdapter.items.isNotEmpty() && againAdapter.items.all { it.r } }

        // findViewHolderForAdapterPosition returns null until the row is laid out.
        AppLauncher.waitFor("the first row on the screen") { recycler.findViewHolderForAdapterPosition(0) != null }
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.tap()
        val next = shadowOf(activity).nextStartedActivity
        // The row opens its detail through a deep link whose query names the message id and
        // from=app.
        assertEquals("sys-1", next.data!!.getQueryParameter("msgId"))
        assertEquals("app", next.data!!.getQueryParameter("from"))
    }
}
