/*
 * Hosts a main content view and stacks secondary fragments over it in secondary_framelayout
 * through the child fragment manager, with an overlay container for the error view. Opening a
 * record or a search result goes through showSecondaryFragment, which hides the main container on
 * first use and adds the fragment with slide animations to the back stack under a tag made from
 * the class name plus an id or text. Back presses first descend into nested containers and let a
 * BackPressHandler consume them. Then they pop inner stacks, and finally this fragment's own
 * stack, restoring the main container and title once nothing secondary remains. onCreateView must
 * run before any method that touches mainBinding, since the binding is lateinit.
 */
package app.view.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.main.databinding.FragmentMainBinding
import app.main.data.model.record.Record
import es.velvitro.sancayetano.R
import velvitro.reader.main.view.BackPressHandler
import velvitro.reader.main.view.NestedContainerFragment
import velvitro.reader.record.model.network.response.RegisterView
import velvitro.reader.record.view.RecordFragment
import velvitro.reader.search.view.searchResult.SearchResultFragment

abstract class MainContainerFragment : ScopedFragment() {

    /**
     * A non-null value marks the binding as already inflated, so later onCreateView calls reuse
     * the same binding and root.
     */
    private var rootView: View? = null
    private lateinit var mainBinding: FragmentMainBinding
    private lateinit var errorView: View

    /**
     * Only one overlay view is shown at a time; bringToFront draws the overlay above its sibling
     * views in the parent.
     */
    private fun addViewToContainer(v: View) {
        mainBinding.overlayContainer.removeAllViews()
        mainBinding.overlayContainer.addView(v)
        mainBinding.overlayContainer.visibility = View.VISIBLE
        mainBinding.overlayContainer.bringToFront()
    }

    /**
     * With a secondary fragment present, the item goes to the fragment in secondary_framelayout,
     * and true is returned whatever that fragment reports.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (hasSecondaryFragment()) {
            childFragmentManager.findFragmentById(R.id.secondary_framelayout)!!
                .onOptionsItemSelected(item)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Nothing is shown when no Callbacks host is attached, because runOnUi then skips the
     * runnable.
     */
    open fun showErrorView() {
        runOnUi(Runnable { addViewToContainer(errorView) })
    }

    /**
     * Example: A in secondary_framelayout holds nested container B, which holds a plain fragment
     * C. The loop stops with fragment B and lastChild C. B's handler is asked first, then B's own
     * stack is popped if it holds more than one fragment, and only then is this fragment's stack
     * popped.
     */
    open fun handleBackPressed(): Boolean {
        if (hasSecondaryFragment()) {
            val innerSecondaryFragment = childFragmentManager.findFragmentById(R.id.secondary_framelayout)
            val lastFragment = innerSecondaryFragment!!.childFragmentManager.findFragmentById(R.id.secondary_framelayout)

            var result = false
            var fragment = innerSecondaryFragment
            var lastChild: Fragment? = lastFragment
            // Descend through nested containers to the deepest one
            while (lastChild is NestedContainerFragment) {
                fragment = lastChild
                lastChild = lastChild.childFragmentManager.findFragmentById(R.id.secondary_framelayout)
            }
            if (fragment is BackPressHandler) {
                result = fragment.handleBackPressed()
            }
            // Requiring more than one fragment keeps the last child of that level in place instead
            // of emptying it.
            if (!result && fragment!!.childFragmentManager.fragments.size > 1) {
                result = fragment.childFragmentManager.popBackStackImmediate()
            }
            // After popping this level, the remaining child is told onHiddenChanged(false) if its isAdded is true.
            // Otherwise the main container is shown again.
            if (!result) {
                // The return value is whatever this pop reports, even if the stack was already
                // empty.
                result = childFragmentManager.popBackStackImmediate()
                val child = childFragmentManager.findFragmentById(R.id.secondary_framelayout)
                if(child != null && child.isAdded){
                    child.onHiddenChanged(false)
                } else {
                    setMainContainerHidden(false)
                }
            }
            return result
        } else {
            // With no secondary fragment, main-container visibility follows whether childFragmentManager.backStackEntryCount is
            // above zero. The method returns false so the caller handles back.
            setMainContainerHidden(childFragmentManager.backStackEntryCount > 0)
            return false
        }
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE removes every entry on the child back stack, not
     * just the top one.
     */
    open fun popBackStack(showMainContainer: Boolean) {
        // Nothing is popped unless isAdded is true.
        if (isAdded) {
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            if (showMainContainer) {
                setMainContainerHidden(false)
            }
        }
    }

    /**
     * True only if isAdded holds and a fragment sits in secondary_framelayout whose own isAdded is true.
     */
    protected open fun hasSecondaryFragment(): Boolean {
        return isAdded &&
            childFragmentManager.findFragmentById(R.id.secondary_framelayout) != null &&
            childFragmentManager.findFragmentById(R.id.secondary_framelayout)!!.isAdded
    }

    /**
     * Called from the listener set in onCreateAnimation when a custom animation starts; the body
     * is empty.
     */
    protected fun onSecondaryAnimationStart() {}

    /**
     * Called from the same listener when that animation ends; the body is empty.
     */
    protected fun onSecondaryAnimationEnd() {}

    /**
     * Undoes addViewToContainer by emptying the overlay and removing it from layout.
     */
    open fun hideContainer() {
        mainBinding.overlayContainer.removeAllViews()
        mainBinding.overlayContainer.visibility = View.GONE
    }

    /**
     * Example tag: RecordFragment's class name followed by "42" for id "42". No Record object is
     * passed, and the last argument is false, unlike openRecord.
     */
    open fun openRecordById(recordId: String, registerView: RegisterView) {
        val fragment: RecordFragment = RecordFragment.newInstance(null, recordId, registerView.origin(), false)
        showSecondaryFragment(fragment, fragment.javaClass.getName() + recordId)
    }

    /**
     * On the first call the main container is hidden. Later calls instead hide the current
     * secondary fragment's subtree from accessibility, so screen readers skip it beneath the new
     * one.
     */
    protected open fun showSecondaryFragment(fragment: Fragment?, tag: String?) {
        if(!hasSecondaryFragment()) {
            setMainContainerHidden(true)
        } else {
            val currentFragment: Fragment? = childFragmentManager.findFragmentById(R.id.secondary_framelayout)
            currentFragment!!.requireView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
        }

        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_right,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
        // A null fragment throws here, after the main container may already have been hidden.
        transaction.add(R.id.secondary_framelayout, fragment!!, tag)
        // The same tag names the fragment and its back-stack entry.
        transaction.addToBackStack(tag)
        transaction.commit()
        // Running the commit synchronously lets hasSecondaryFragment and findFragmentById see the
        // new fragment as soon as this method returns.
        childFragmentManager.executePendingTransactions()
    }

    // true hides the main container while a secondary fragment is shown
    protected open fun setMainContainerHidden(hidden: Boolean) {
        // Child 0 is the content view added in onCreateView. Showing again calls reapplyTitle,
        // which throws unless applyTitle has already stored a title.
        mainBinding.mainContainer.getChildAt(0).importantForAccessibility = if (hidden) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_YES
        mainBinding.mainContainer.visibility = if (hidden) View.GONE else View.VISIBLE
        if (!hidden) {
            reapplyTitle()
        }
    }

    /**
     * Example tag: SearchResultFragment's class name followed by the search text, e.g.
     * "...SearchResultFragment" + "shoes".
     */
    open fun openSearchResults(textItem: String, hint: String?) {
        val currentFragment: Fragment = SearchResultFragment.newInstance(textItem, hint)
        showSecondaryFragment(currentFragment, currentFragment.javaClass.getName() + textItem)
    }

    protected abstract fun createContentView(): View

    /**
     * A nextAnim of 0 means no custom animation is set for this fragment's own transition, so the
     * default is used. Otherwise the animation is loaded and wired to the two hook methods.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (nextAnim == 0) {
            super.onCreateAnimation(transit, enter, nextAnim)
        } else {
            val anim: Animation = AnimationUtils.loadAnimation(requireActivity(), nextAnim)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    this@MainContainerFragment.onSecondaryAnimationEnd()
                }

                override fun onAnimationStart(animation: Animation) {
                    this@MainContainerFragment.onSecondaryAnimationStart()
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            anim
        }
    }

    /**
     * Unlike openRecordById, this passes the Record itself and whether its status is active.
     */
    open fun openRecord(record: Record, registerView: RegisterView) {
        val fragment: RecordFragment = RecordFragment.newInstance(
            record, record.getId(), registerView.origin(), record.getStatus().isActive()
        )
        showSecondaryFragment(fragment, fragment.javaClass.getName() + record.getId())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        // The binding is inflated once per instance and reused on later calls. errorView is
        // re-inflated every time, and the main container holds only the newest content view.
        if (this.rootView == null) {
            this.mainBinding = FragmentMainBinding.inflate(inflater, container, false)
            mainBinding.setLifecycleOwner(this)
            rootView = mainBinding.root
        }
        errorView = LayoutInflater.from(requireContext()).inflate(R.layout.view_disconnection, container, false)
        mainBinding.mainContainer.removeAllViews()
        // createContentView runs on every view creation, and its result replaces any earlier
        // content view.
        mainBinding.mainContainer.addView(createContentView())
        return mainBinding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Being shown again is forwarded to the current secondary fragment so its title and
        // accessibility state follow.
        if(!hidden && hasSecondaryFragment()){
            childFragmentManager.findFragmentById(R.id.secondary_framelayout)!!.onHiddenChanged(hidden)
        }
    }
}
