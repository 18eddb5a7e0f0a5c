/*
 * Holds a single optional view reference for a presenter; attachView replaces any earlier view
 * without checking, and detachView clears it.
 */
package id.garnotor.android.base

/**
 * Superclass of every presenter. BaseActivity / BaseFragment attach their view once the presenter
 * is created and detach it when the view goes away; getView() returns the attached view, or null
 * when none is attached. Presenters that keep their own view reference may override getView().
 *
 * V is declared `out` so that a presenter of `BasePresenter<X.View>` also fits a screen declared
 * with a nullable view type (`BaseActivity<XPresenter?, X.View?>`).
 */
abstract class BasePresenter<out V : BaseViewImpl?> {

    private var attachedView: @UnsafeVariance V? = null

    fun attachView(view: @UnsafeVariance V) {
        attachedView = view
    }

    fun detachView() {
        attachedView = null
    }

    open fun getView(): V? = attachedView
}
