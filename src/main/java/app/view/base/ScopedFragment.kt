package app.view.base

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.common.preferences.PreferencesStore
import es.velvitro.sancayetano.R
import org.koin.androidx.scope.ScopeFragment

/**
 * Dialog, error and UI-thread helpers forward to the host's Callbacks. They do nothing when the
 * host does not implement Callbacks.
 */
open class ScopedFragment : ScopeFragment() {

    /**
     * SYNCHRONIZED runs the initializer at most once, so concurrent first calls to getPreferences
     * share one PreferencesStore.
     */
    private val lazyPreferences: PreferencesStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get<PreferencesStore>(PreferencesStore::class, null, null) }

    private var callbacks: Callbacks? = null
    private var currentTitle: String? = null
    private var backEnabled = false

    /**
     * Dismisses current dialog.
     *
     * @param di          Dialog to be dismissed
     * @param which       Click type
     */
    private fun dismissDialog(di: DialogInterface, which: Int) {
        di.dismiss()
    }

    /**
     * Shows an Internet connection no available dialog.
     */
    protected fun showNoInternetDialog() {
        // Pressing the accept button only dismisses the dialog. It triggers no other action.
        this.callbacks?.showDialog(
            R.string.STRING_ERROR,
            R.string.STRING_ERROR_LABEL_NO_INTERNET_CONNECTION_FUNCTIONALITY,
            R.string.REUSABLE_KEY_ACCEPT,
            DialogInterface.OnClickListener { di, which ->
                dismissDialog(di, which)
            }
        )
    }

    protected fun getPreferences(): PreferencesStore {
        return lazyPreferences
    }

    protected fun reapplyTitle() {
        // applyTitle must have run before this, because currentTitle is asserted non-null.
        applyTitle(currentTitle!!, backEnabled)
    }

    /**
     * Run a Runnable on the UI thread.
     */
    protected fun runOnUi(runnable: Runnable) {
        this.callbacks?.runOnUiThread(runnable)
    }

    /**
     * Shows a dialog with a title, positive button message and a positive click listener.
     *
     * @param titleId           Dialog title
     * @param messageId         Dialog message
     * @param positiveMessageId Positive button message
     * @param positiveListener  Click listener
     */
    fun showDialog(
        titleId: Int,
        messageId: Int,
        positiveMessageId: Int,
        positiveListener: DialogInterface.OnClickListener
    ) {
        this.callbacks?.showDialog(titleId, messageId, positiveMessageId, positiveListener)
    }

    /**
     * Shows a dialog with a title, positive and negative button messages, a positive click
     * listener and a negative click listener.
     *
     * @param titleId           Dialog title
     * @param messageId         Dialog message
     * @param positiveMessageId Positive button message
     * @param positiveListener  Positive click listener
     * @param negativeMessageId Negative button message
     * @param negativeListener  Negative click listener
     */
    fun showDialogWithNegative(
        titleId: Int,
        messageId: Int, positiveMessageId: Int,
        positiveListener: DialogInterface.OnClickListener,
        negativeMessageId: Int, negativeListener: DialogInterface.OnClickListener
    ) {
        this.callbacks?.showDialogWithNegative(
            titleId, messageId,
            positiveMessageId, positiveListener, negativeMessageId, negativeListener
        )
    }

    /**
     * Shows an error message from a string resource.
     *
     * @param errorMessage Error message
     */
    fun showErrorMessage(errorMessage: Int) {
        // The string resource is resolved only when a host is attached to receive it.
        this.callbacks?.let {
            val message = getString(errorMessage)
            it.showError(message)
        }
    }

    fun showError(error: String?) {
        // A null error skips this check, because the safe call yields null, not true, and is then
        // not shown. Any message containing this substring is dropped silently.
        if (error?.contains("cloudfront") == true) {
            return
        }
        error?.let { this.callbacks?.showError(it) }
    }

    fun setTitle(title: String) {
        applyTitle(title, true)
    }

    fun applyTitle(title: String, backEnabled: Boolean) {
        currentTitle = title
        this.backEnabled = backEnabled
        // The host returned by requireActivity() must be an AppCompatActivity, or this cast throws.
        val actionBar = (requireActivity() as AppCompatActivity).getSupportActionBar()
        if (actionBar != null) {
            actionBar.show()
            actionBar.setDisplayShowTitleEnabled(true)

            // Back mode sets the back-arrow drawable and the back-button string resource. Non-back
            // mode sets neither of them.
            if (backEnabled) {
                actionBar.setDisplayShowHomeEnabled(true)
                actionBar.setDisplayHomeAsUpEnabled(true)

                actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(requireContext(), R.drawable.i_arrow_back_header_24))
                actionBar.setHomeActionContentDescription(R.string.STRING_REUSABLE_BACK_BUTTON)
            } else {
                actionBar.setDisplayShowHomeEnabled(false)
                actionBar.setDisplayHomeAsUpEnabled(false)
            }
        }
        // The title is stored and set on the host even when there is no action bar.
        requireActivity().setTitle(title)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host is adopted only if it implements Callbacks. Otherwise callbacks stays null.
        if (context is Callbacks) {
            callbacks = context
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (view != null) {
            // A hidden value of true hides the root view from accessibility, and false restores
            // it. This is skipped while view returns null.
            requireView().importantForAccessibility = if (hidden) View.IMPORTANT_FOR_ACCESSIBILITY_NO else View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }

        // A hidden value of false also re-applies the last stored title and back state.
        if (!hidden) {
            reapplyTitle()
        }
    }

    interface Callbacks {
        fun showDialog(
            titleId: Int,
            messageId: Int,
            messagePositive: Int,
            positiveListener: DialogInterface.OnClickListener
        )

        fun showDialogWithNegative(
            titleId: Int,
            messageId: Int,
            messagePositive: Int,
            positiveListener: DialogInterface.OnClickListener,
            messageNegative: Int,
            negativeListener: DialogInterface.OnClickListener
        )

        fun showError(errorMessage: String)

        fun runOnUiThread(runnable: Runnable)
    }
}
