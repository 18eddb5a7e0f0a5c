/*
 * Links the contact view to ContactInteractor and also acts as that interactor's output, so
 * onFailedAPI goes straight to view.showMessage. onViewCreated reads the stored package value and
 * sets premium only when it equals "1". onDestroy is passed through to the interactor so its
 * disposables are released.
 */
package id.garnotor.android.feature.chat.contact

import android.content.Context

import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.role.RoleRestModel

class ContactPresenter(val context: Context,  val view: ContactContract.View) :
    BasePresenter<ContactContract.View>(), ContactContract.Presenter,
    ContactContract.InteractorOutput {

    /**
     * Built with this presenter as its output, which closes the loop for failure callbacks.
     */
    private var interactor: ContactInteractor = ContactInteractor(this)

    private var roleRestModel = RoleRestModel(context)
    private var level = "kasir"

    private var premium = false

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code,message)
    }

    override fun onViewCreated() {
        premium = "1" == interactor.getUserPaket(context)
    }
}
