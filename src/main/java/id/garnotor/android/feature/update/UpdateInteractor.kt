/*
 * Update interactor with no behaviour that holds a replaceable, nullable reference to its output.
 */
package id.garnotor.android.feature.update

class UpdateInteractor (var output: UpdateContract.InteractorOutput?): UpdateContract.Interactor {

}
