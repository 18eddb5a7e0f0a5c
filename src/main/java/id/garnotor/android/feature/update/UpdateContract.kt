/*
 * Declares the update screen's contract. The view has a method to open the Play Store and one to
 * close, the presenter is started through onViewCreated, and the interactor and its output declare
 * no members.
 */
package id.garnotor.android.feature.update

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl

interface UpdateContract {

    interface View : BaseViewImpl {
        fun openPlaystore()
        fun onClose()
    }

    interface Presenter: BasePresenterImpl<View> {
        fun onViewCreated()
    }

    interface Interactor: BaseInteractorImpl {

    }

    interface InteractorOutput : BaseInteractorOutputImpl {

    }
}
