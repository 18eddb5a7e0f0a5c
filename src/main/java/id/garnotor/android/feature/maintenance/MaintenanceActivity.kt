/*
 * Maintenance screen with a single close button, wired before the presenter starts.
 */
package id.garnotor.android.feature.maintenance

import android.os.Bundle
import android.widget.Button
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity

/**
 * Shown when the backend answers CODE_MAINTENANCE; the only action is closing the app.
 */
class MaintenanceActivity : BaseActivity<MaintenencePresenter, MaintenanceContract.View>(), MaintenanceContract.View {

    override fun createLayout(): Int = R.layout.activity_maintenance

    override fun createPresenter(): MaintenencePresenter = MaintenencePresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.btn_close).setOnClickListener { onClose() }
        presenter?.onViewCreated()
    }

    override fun onClose() {
        // finishAffinity also finishes the activities below this one in the task, so no earlier
        // screen comes back.
        finishAffinity()
    }
}
