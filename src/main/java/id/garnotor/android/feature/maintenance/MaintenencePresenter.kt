/*
 * Maintenance screen presenter that also acts as its own interactor output; onViewCreated has an
 * empty body.
 */
package id.garnotor.android.feature.maintenance

import android.content.Context
import id.garnotor.android.base.BasePresenter

class MaintenencePresenter(
  val context: Context,
  val view: MaintenanceContract.View
) : BasePresenter<MaintenanceContract.View>(), MaintenanceContract.Presenter, MaintenanceContract.InteractorOutput {
  override fun onViewCreated() {

  }
}
