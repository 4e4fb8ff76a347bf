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

    private var rootView: View? = null
    private lateinit var mainBinding: FragmentMainBinding
    private lateinit var errorView: View

    /**
     * The overlay holds at most one view. It is cleared before adding, then raised so it draws
     * above its siblings.
     */
    private fun addViewToContainer(v: View) {
        mainBinding.overlayContainer.removeAllViews()
        mainBinding.overlayContainer.addView(v)
        mainBinding.overlayContainer.visibility = View.VISIBLE
        mainBinding.overlayContainer.bringToFront()
    }

    override fun C6(item: MenuItem): Boolean {
        // With a secondary fragment present, the item goes to that fragment. It is reported as
        // handled whatever that fragment returns.
        return if (hasSecondaryFragment()) {
            l5().i0(R.id.secondary_framelayout)!!
                .C6(item)
            true
        } else {
            super.C6(item)
        }
    }

    open fun showErrorView() {
        runOnUi(Runnable { addViewToContainer(errorView) })
    }

    /**
     * Back is tried in order. First the deepest container's BackPressHandler, then that
     * container's own stack when it has more than one entry, then this fragment's stack.
     */
    open fun handleBackPressed(): Boolean {
        if (hasSecondaryFragment()) {
            val innerSecondaryFragment = l5().i0(R.id.secondary_framelayout)
            val lastFragment = innerSecondaryFragment!!.l5().i0(R.id.secondary_framelayout)

            var result = false
            var fragment = innerSecondaryFragment
            var lastChild: Fragment? = lastFragment
            // Descend through nested containers to the deepest one
            while (lastChild is NestedContainerFragment) {
                fragment = lastChild
                lastChild = lastChild.l5().i0(R.id.secondary_framelayout)
            }
            if (fragment is BackPressHandler) {
                result = fragment.handleBackPressed()
            }
            if (!result && fragment!!.l5().u0().size > 1) {
                result = fragment.l5().Z0()
            }
            // After popping this level, the remaining child is told y6(false) if its W5() is true.
            // Otherwise the main container is shown again.
            if (!result) {
                result = l5().Z0()
                val child = l5().i0(R.id.secondary_framelayout)
                if(child != null && child.W5()){
                    child.y6(false)
                } else {
                    setMainContainerVisible(false)
                }
            }
            return result
        } else {
            // With no secondary fragment, main-container visibility follows whether l5().n0() is
            // above zero. The method returns false so the caller handles back.
            setMainContainerVisible(l5().n0() > 0)
            return false
        }
    }

    open fun popBackStack(hideMainContainer: Boolean) {
        // Nothing is popped unless W5() is true.
        if (W5()) {
            l5().a1(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            if (hideMainContainer) {
                setMainContainerVisible(false)
            }
        }
    }

    /**
     * True only if W5() holds and a fragment sits in secondary_framelayout whose own W5() is true.
     */
    protected open fun hasSecondaryFragment(): Boolean {
        return W5() &&
            l5().i0(R.id.secondary_framelayout) != null &&
            l5().i0(R.id.secondary_framelayout)!!.W5()
    }

    protected fun onSecondaryAnimationStart() {}

    protected fun onSecondaryAnimationEnd() {}

    open fun hideContainer() {
        mainBinding.overlayContainer.removeAllViews()
        mainBinding.overlayContainer.visibility = View.GONE
    }

    open fun openRecordById(recordId: String, registerView: RegisterView) {
        val fragment: RecordFragment = RecordFragment.newInstance(null, recordId, registerView.origin(), false)
        // The tag is class name plus record id, so each record gets its own tag, e.g. ending in
        // "42" for id 42.
        showSecondaryFragment(fragment, fragment.javaClass.getName() + recordId)
    }

    protected open fun showSecondaryFragment(fragment: Fragment?, tag: String?) {
        // The first secondary fragment hides the main container. A later one hides the current
        // fragment's descendants from accessibility, so only the newest is read.
        if(!hasSecondaryFragment()) {
            setMainContainerVisible(true)
        } else {
            val currentFragment: Fragment? = l5().i0(R.id.secondary_framelayout)
            currentFragment!!.r7().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }

        val transaction: FragmentTransaction = l5().m()
        transaction.u(
            R.anim.slide_in_right,
            R.anim.slide_out_right,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
        transaction.c(R.id.secondary_framelayout, fragment!!, tag)
        // The same tag is passed to c() and to g().
        transaction.g(tag)
        transaction.j()
        l5().f0()
    }

    // true hides the main container while a secondary fragment is shown
    protected open fun setMainContainerVisible(visible: Boolean) {
        mainBinding.mainContainer.getChildAt(0).importantForAccessibility = if (visible) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_YES
        mainBinding.mainContainer.visibility = if (visible) View.GONE else View.VISIBLE
        if (!visible) {
            reapplyTitle()
        }
    }

    open fun openSearchResults(textItem: String, hint: String?) {
        val currentFragment: Fragment = SearchResultFragment.newInstance(textItem, hint)
        showSecondaryFragment(currentFragment, currentFragment.javaClass.getName() + textItem)
    }

    protected abstract fun createDisconnectionView(): View

    override fun p6(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // A nextAnim of 0 means there is no animation resource, so the call defers to super.
        // Otherwise start and end go to the hooks, which are empty here.
        return if (nextAnim == 0) {
            super.p6(transit, enter, nextAnim)
        } else {
            val anim: Animation = AnimationUtils.loadAnimation(o7(), nextAnim)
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

    open fun openRecord(record: Record, registerView: RegisterView) {
        // Unlike openRecordById, this passes the record itself and its active status instead of
        // null and false.
        val fragment: RecordFragment = RecordFragment.newInstance(
            record, record.getId(), registerView.origin(), record.getStatus().isActive()
        )
        showSecondaryFragment(fragment, fragment.javaClass.getName() + record.getId())
    }

    override fun s6(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        // The binding is inflated once per instance and reused on later calls. errorView is
        // re-inflated every time.
        if (this.rootView == null) {
            this.mainBinding = FragmentMainBinding.inflate(inflater, container, false)
            mainBinding.I(this)
            rootView = mainBinding.s()
        }
        errorView = LayoutInflater.from(q7()).inflate(R.layout.view_disconnection, container, false)
        mainBinding.mainContainer.addView(createDisconnectionView())
        return mainBinding.s()
    }

    override fun y6(visible: Boolean) {
        super.y6(visible)
        // A hide is forwarded to the current secondary fragment so its title and accessibility
        // state follow.
        if(!visible && hasSecondaryFragment()){
            l5().i0(R.id.secondary_framelayout)!!.y6(visible)
        }
    }
}
