/*
 * Offers two ways off this screen: an update button that opens the store listing for this app's
 * own package, and a close button that leaves the app. Both listeners are set in
 * startingUpActivity before the presenter is told the view exists.
 */
package id.garnotor.android.feature.update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity

/**
 * Shown when the backend answers CODE_UPDATE_APP: asks the user to install the newer version from
 * the Play Store, or to close the app.
 */
class UpdateActivity : BaseActivity<UpdatePresenter, UpdateContract.View>(), UpdateContract.View {

    override fun createLayout(): Int = R.layout.activity_update

    override fun createPresenter(): UpdatePresenter = UpdatePresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.btn_update).setOnClickListener { openPlaystore() }
        findViewById<Button>(R.id.btn_close).setOnClickListener { onClose() }
        presenter?.onViewCreated()
    }

    /**
     * Opens this app's page in the Play Store app, or in the browser when the store is missing.
     */
    override fun openPlaystore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    override fun onClose() {
        // Finishes this activity and those below it with the same affinity, so back does not
        // return into the app.
        finishAffinity()
    }
}
