/*
 * Checks the PIN form and, only when every check passes, starts the update call. Interactor
 * callbacks are turned into view messages and a close.
 */
package id.garnotor.android.feature.setting.pin

import android.app.Activity.RESULT_OK
import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.user.UserRestModel

class PinPresenter(val context: Context, val view: PinContract.View) : BasePresenter<PinContract.View>(), PinContract.Presenter, PinContract.InteractorOutput {

    private var interactor = PinInteractor(this)
    private var restModel = UserRestModel(context)

    override fun onCheck(lama: String, baru: String, konfirmasi: String) {
        // Checks run in order and only the first failure is shown, always with code 999. The order
        // is: current PIN, then new PIN, each non-blank and at least 6 characters, then a
        // non-blank confirmation equal to the new PIN. For example, a current PIN of "12345" stops
        // at its length check.
        when {
            lama.isBlank() || lama.isNullOrEmpty() -> view.showMessage(999, "PIN Sekarang harus diisi")
            lama.length < 6 -> view.showMessage(999, "PIN minimal 6 karakter")
            baru.isBlank() || baru.isNullOrEmpty() -> view.showMessage(999, "PIN baru harus diisi")
            baru.length < 6 -> view.showMessage(999, "PIN baru minimal 6 karakter")
            konfirmasi.isBlank() || konfirmasi.isNullOrEmpty() -> view.showMessage(999, "Konfirmasi PIN Baru harus diisi")
            konfirmasi != baru -> view.showMessage(999, "Konfirmasi PIN salah")
            else -> interactor.callUpdateAPI(context, restModel, lama, baru)
        }
    }

    override fun onViewCreated() {

    }

    override fun onSuccessAPI(message: String?) {
        view.showMessage(200, message)
        view.onClose(RESULT_OK)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

}
