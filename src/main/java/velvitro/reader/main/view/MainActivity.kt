/*
 * Launcher activity that puts one More fragment over its content view and offers it back presses
 * first. As MainViewListener and ScopedFragment.Callbacks it serves its fragments' requests for
 * subtitle changes, the profile page, dialogs and error toasts. On a fresh start the fragment is
 * added at once; after recreation the restored one is found instead of adding a second.
 */
package velvitro.reader.main.view

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.more.ui.MoreFragment
import app.view.base.ScopedFragment
import es.velvitro.sancayetano.R
import velvitro.reader.utils.AppPreferences

/** The launcher: hosts the More screen and gives its fragments dialogs, errors and back. */
class MainActivity : AppCompatActivity(), MainViewListener, ScopedFragment.Callbacks {

    private lateinit var moreFragment: MoreFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            moreFragment = MoreFragment.newInstance()
            // commitNow runs the transaction before onCreate returns, so moreFragment is attached
            // at once.
            supportFragmentManager.beginTransaction().add(android.R.id.content, moreFragment).commitNow()
        } else {
            // After recreation the fragment manager has already restored the fragment, so adding
            // again would stack a duplicate; first() throws if none is found.
            moreFragment = supportFragmentManager.fragments.filterIsInstance<MoreFragment>().first()
        }
    }

    override fun onBackPressed() {
        // The fragment gets first claim on back; default back handling runs only when it returns
        // false.
        if (!moreFragment.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onMoreSectionShown() {
        supportActionBar?.subtitle = null
    }

    override fun onMoreSectionHidden() {
        supportActionBar?.subtitle = getString(R.string.SETTINGS)
    }

    override fun openUserProfile() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppPreferences.getInstance().profileUrl)))
    }

    override fun showDialog(
        titleId: Int,
        messageId: Int,
        messagePositive: Int,
        positiveListener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(this).setTitle(titleId).setMessage(messageId)
            .setPositiveButton(messagePositive, positiveListener).show()
    }

    override fun showDialogWithNegative(
        titleId: Int,
        messageId: Int,
        messagePositive: Int,
        positiveListener: DialogInterface.OnClickListener,
        messageNegative: Int,
        negativeListener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(this).setTitle(titleId).setMessage(messageId)
            .setPositiveButton(messagePositive, positiveListener)
            .setNegativeButton(messageNegative, negativeListener).show()
    }

    override fun showError(errorMessage: String) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
    }
}
