/*
 * Defines the maintenance screen's contract: a view that can close, a presenter started through
 * onViewCreated, and interactor types that add nothing to their base interfaces.
 */
package id.garnotor.android.feature.maintenance

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl

interface MaintenanceContract {
  interface View : BaseViewImpl {
    fun onClose()
  }

  interface Presenter : BasePresenterImpl<View> {
    fun onViewCreated()
  }

  interface Interactor : BaseInteractorImpl

  interface InteractorOutput : BaseInteractorOutputImpl
}
