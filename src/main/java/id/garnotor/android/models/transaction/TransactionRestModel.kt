/*
 * Wraps every TransactionRestInterface call for the screens. The request is built on the caller's
 * thread, sent on the IO scheduler, and its answer or error reaches the observer on the Android
 * main thread. The interface comes from the base RestModel, which creates it on the first request
 * and reuses it after that.
 */
package id.garnotor.android.models.transaction

import android.content.Context
import com.google.gson.Gson
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import id.garnotor.android.rest.util.RequestBodyUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Orders, payments, receipts and histories. Every call runs on the IO scheduler and answers on
 * the main thread.
 */
class TransactionRestModel(context: Context) : RestModel<TransactionRestInterface>(context) {

    /**
     * Called by RestModel.getRestInterface() on the first request, not in the constructor.
     */
    override fun createRestInterface(): TransactionRestInterface =
        RestClient.createService(TransactionRestInterface::class.java)

    /**
     * Cold Observable: nothing is posted until it is subscribed, and each subscription posts the
     * order again, so subscribe once per order.
     */
    fun orderDirect(req: RequestTransaction): Observable<Order> {
        return getRestInterface().orderDirect(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * data is the cart (RequestTransactionFood) already as JSON.
     */
    fun orderDirectFood(req: RequestTransaction, data: String): Observable<Order> {
        // Only the RequestTransaction is turned into JSON here, with a new Gson that leaves out
        // its null fields. data is forwarded exactly as the caller built it.
        return getRestInterface().orderDirectFood(Gson().toJson(req), data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * file is the receipt photo.
     */
    fun payOrder(key: String, id: String, bank: String, file: String?): Observable<Order> {
        // Each text value becomes a text/plain part. A null or empty file path gives an empty img
        // field instead of a file. An unreadable path fails only when the body is written, and
        // that error reaches onError.
        return getRestInterface().payOrder(
            RequestBodyUtil.toRequestBody(key),
            RequestBodyUtil.toRequestBody(id),
            RequestBodyUtil.toRequestBody(bank),
            RequestBodyUtil.toImagePart(file)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * total is sent exactly as given, so the caller decides its number format.
     */
    fun payPiutang(key: String, no_invoice: String, total: String): Observable<Message> {
        return getRestInterface().payPiutang(key, no_invoice, total)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getDetailTransaction(key: String, id: String): Observable<DetailTransaction> {
        return getRestInterface().getDetailTransaction(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Top-up receipts use the same DetailTransaction shape as order receipts.
     */
    fun getDetailTopup(key: String, code: String): Observable<DetailTransaction> {
        return getRestInterface().getDetailTopup(key, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun historyTransaction(key: String, firstDate: String, lastDate: String, status: String): Observable<List<HistoryTransaction>> {
        return getRestInterface().historyTransaction(key, firstDate, lastDate, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun searchTransaction(key: String, search: String): Observable<List<Transaction>> {
        return getRestInterface().searchTransaction(key, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * typestore tells driver and customer balances apart.
     */
    fun historyBalance(key: String, firstDate: String, lastDate: String, status: String, typestore: String): Observable<List<HistoryTransaction>> {
        // typestore is passed through as text and is not checked here.
        return getRestInterface().historyBalance(key, firstDate, lastDate, status, typestore)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun searchBalance(key: String, search: String): Observable<List<Transaction>> {
        return getRestInterface().searchBalance(key, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
