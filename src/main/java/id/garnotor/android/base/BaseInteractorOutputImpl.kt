package id.garnotor.android.base

/**
 * Base of every contract's InteractorOutput interface (the callbacks an interactor reports to,
 * implemented by the presenter).
 */
interface BaseInteractorOutputImpl
