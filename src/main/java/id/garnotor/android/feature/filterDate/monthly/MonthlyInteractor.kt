package id.garnotor.android.feature.filterDate.monthly

import c7.a_2

class MonthlyInteractor(output: MonthlyContract.InteractorOutput?):MonthlyContract.Interactor {

    var output:MonthlyContract.InteractorOutput? = output
    private var disposable = a_2()

    override fun onRestartDisposable() {
        // The result replaces the field, so onDestroy acts on the returned instance.
        disposable = androidx.exifinterface.media.a_2.f(disposable)

    }

    override fun onDestroy() {
        disposable.d()
    }
}
