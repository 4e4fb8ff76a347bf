/*
 * Shows the searched text and its hint as lines of one TextView. Both values travel in the
 * argument bundle that newInstance fills and onCreateView reads.
 */
package velvitro.reader.search.view.searchResult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** The search results screen: shows what was searched and its hint. */
class SearchResultFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        return TextView(requireContext()).apply {
            // A null hint is stored as null and dropped here, so the view then shows the text
            // alone.
            text = listOfNotNull(args.getString(TEXT), args.getString(HINT)).joinToString("\n")
        }
    }

    companion object {
        private const val TEXT = "text"
        private const val HINT = "hint"

        @JvmStatic
        fun newInstance(text: String, hint: String?) = SearchResultFragment().apply {
            arguments = Bundle().apply {
                putString(TEXT, text)
                putString(HINT, hint)
            }
        }
    }
}
