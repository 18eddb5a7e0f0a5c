/*
 * Presenter of the PLN token list. Loads and searches send the trimmed text itself, not a phone
 * prefix, to TokenPlnInteractor with kind JENIS. Results or errors go back to the view. The
 * interactor's disposables are restarted before each search.
 */
package id.garnotor.android.feature.pulsaPpob.tokenPln

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.pulsaPpob.PulsaPpob
import id.garnotor.android.models.pulsaPpob.PulsaPpobRestModel

class TokenPlnPresenter(val context: Context, val view: TokenPlnContract.View) : BasePresenter<TokenPlnContract.View>(),
    TokenPlnContract.Presenter, TokenPlnContract.InteractorOutput {

    private val interactor: TokenPlnContract.Interactor = TokenPlnInteractor(this)
    private val restModel = PulsaPpobRestModel(context)

    override fun onViewCreated() {
        view.reloadData()
    }

    /**
     * Reloads with whatever is in the search field now.
     */
    override fun loadData() {
        onCheck(view.value)
    }

    override fun onSearch(keyword: String) {
        onCheck(keyword)
    }

    /**
     * The search text is sent as typed (trimmed).
     */
    override fun onCheck(value: String) {
        // Example: "  1234 " is sent as "1234"; blank input sends "".
        searchPrefix(value.trim())
    }

    override fun searchPrefix(prefix: String) {
        interactor.onRestartDisposable()
        interactor.callPrefixAPI(context, restModel, JENIS, prefix)
    }

    override fun onSuccessPrefix(list: List<PulsaPpob?>?) {
        // The response and its entries may be null; a null list becomes empty, so the view still
        // ends its loading state.
        view.setData(list?.filterNotNull() ?: emptyList())
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    companion object {
        /**
         * Product kind sent to the PPOB search.
         */
        const val JENIS = "PLN"
    }
}
