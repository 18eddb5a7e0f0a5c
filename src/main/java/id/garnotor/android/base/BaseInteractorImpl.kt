package id.garnotor.android.base

/**
 * Base of every contract's Interactor interface (the part that calls the REST models and the
 * session).
 */
interface BaseInteractorImpl
