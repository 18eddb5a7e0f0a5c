package id.garnotor.android.base

/**
 * Base of every contract's Presenter interface; V is the contract's View.
 */
interface BasePresenterImpl<V>
