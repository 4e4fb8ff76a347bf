package velvitro.reader.main.view.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Opens the section of a More menu item over the screen that shows it, on the activity's back
 * stack, so back brings that screen again.
 */
class MenuNavigator(private val activity: FragmentActivity, private val navId: Int) {

    fun navigate() {
        // The title is empty when the view isn't found or has no text.
        val title = activity.findViewById<TextView>(navId)?.text?.toString().orEmpty()
        val manager = activity.supportFragmentManager
        val transaction = manager.beginTransaction()
        // The current screen is hidden, not removed, so it keeps its state and back shows it
        // again.
        manager.findFragmentById(android.R.id.content)?.let { transaction.hide(it) }
        // The title doubles as the name of the back stack entry.
        transaction.add(android.R.id.content, SectionFragment.newInstance(title))
            .addToBackStack(title)
            .commit()
    }
}

/** The screen of a menu section, titled with the item's text. */
class SectionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws when arguments are missing, and newInstance always sets them.
        requireActivity().title = requireArguments().getString(TITLE)
    }

    companion object {
        private const val TITLE = "title"

        fun newInstance(title: String) = SectionFragment().apply {
            arguments = Bundle().apply { putString(TITLE, title) }
        }
    }
}
