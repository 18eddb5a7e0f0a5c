/*
 * Generic callback that hands a chosen photo of type T back to its caller.
 */
package id.garnotor.android.callback

interface ChoosePhotoCallback<T> {
    fun onChoose(photo: T)
}
