package velvitro.reader.main.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import es.velvitro.sancayetano.R

/**
 * A secondary screen that holds screens of its own in its secondary_framelayout. Back pops its
 * own back stack first.
 */
open class NestedContainerFragment : Fragment(), BackPressHandler {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Child screens are added into this id, so the returned view must keep it.
        return FrameLayout(requireContext()).apply { id = R.id.secondary_framelayout }
    }

    override fun handleBackPressed(): Boolean {
        // This is false with an empty stack, which lets the caller run its own back handling.
        return childFragmentManager.backStackEntryCount > 0 && childFragmentManager.popBackStackImmediate()
    }
}
