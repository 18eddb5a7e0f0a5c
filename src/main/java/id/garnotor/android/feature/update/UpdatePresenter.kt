/*
 * Presenter for the update screen that keeps a context and a view, and also acts as the
 * interactor's output.
 */
package id.garnotor.android.feature.update

import android.content.Context

import id.garnotor.android.base.BasePresenter

class UpdatePresenter (val context: Context, val view: UpdateContract.View): BasePresenter<UpdateContract.View>(), UpdateContract.Presenter, UpdateContract.InteractorOutput {

    override fun onViewCreated() {

    }

}
