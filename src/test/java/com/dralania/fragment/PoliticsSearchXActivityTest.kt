/*
 * Robolectric tests of the letter search screen, which lists five letters on opening. The first
 * test searches once with a match and once without. It then reopens the screen and checks three
 * things: both words were kept as history, tapping a history word searches it again, and deleting
 * one removes only that word. The second test recreates the activity and expects a single results
 * fragment that still answers searches.
 */
package com.dralania.fragment

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.TestServer
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoliticsSearchXActivityTest {
    private fun open(): PoliticsSearchXActivity {
        val activity = Robolectric.buildActivity(PoliticsSearchXActivity::class.java).setup().get()
        // Five letters appear before any keyword is typed; the tests treat that as the screen
        // being ready.
        TestServer.waitUntil { results(activity).size == 5 }
        return activity
    }

    /**
     * Ids from the results fragment's adapter; both the fragment and its adapter must be set.
     */
    private fun results(a: PoliticsSearchXActivity) = a.fragment!!.adapter!!.data.map { it.id }

    @Test
    fun searchesKeepsHistoryAndSearchesAHistoryWordAgain() {
        TestServer.start()
        var activity = open()
        val field = activity.findViewById<EditText>(R.id.searchText)
        // 路灯 matches only letter 801.
        field.setText("路灯")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestServer.waitUntil { results(activity) == listOf(801L) }
        // Once a search has run, the history panel is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.hisLayout).visibility)
        field.setText("没有这封信")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A keyword with no match leaves an empty list in the no-content state.
        TestServer.waitUntil { results(activity).isEmpty() && activity.fragment!!.currentState == BaseFragment.TYPE_NO_CONTENT }

        activity = open()
        val history = activity.findViewById<RecyclerView>(R.id.rvPoliticsHistory)
        // History outlives the activity: the two words searched above are still there.
        assertEquals(2, history.adapter!!.itemCount)
        activity.findViewById<EditText>(R.id.searchText).setText("公园")
        // Position 0 holds 路灯: tapping it gives result 801 even though the field reads 公园, and
        // deleting it leaves only 没有这封信.
        TestServer.waitUntil { history.findViewHolderForAdapterPosition(0) != null }
        history.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvHistory).performClick()
        TestServer.waitUntil { results(activity) == listOf(801L) }
        history.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivDel).performClick()
        assertEquals(1, history.adapter!!.itemCount)
        assertEquals(listOf("没有这封信"), activity.getHistory())
    }

    @Test
    fun aRecreatedScreenKeepsOneResultsListThatSearches() {
        TestServer.start()
        val screen = Robolectric.buildActivity(PoliticsSearchXActivity::class.java).setup()
        TestServer.waitUntil { results(screen.get()).size == 5 }
        val activity = screen.recreate().get()
        // Recreation must not add a second PoliticsContentFragmentX on top of the restored one.
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<PoliticsContentFragmentX>().size)
        val field = activity.findViewById<EditText>(R.id.searchText)
        field.setText("路灯")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestServer.waitUntil { results(activity) == listOf(801L) }
    }
}
