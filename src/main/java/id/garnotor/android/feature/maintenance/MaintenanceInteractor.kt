/*
 * Maintenance interactor that has no members of its own.
 */
package id.garnotor.android.feature.maintenance

class MaintenanceInteractor(var output: MaintenanceContract.InteractorOutput?) :
  MaintenanceContract.Interactor
