package id.garnotor.android.feature.choose.color

import android.content.Context
import id.garnotor.android.R
import id.garnotor.android.models.color.Color

/**
 * The selectable colors are the fixed names of R.array.choose_color_names; the server has no color
 * list. Results go to output, and are dropped once it is cleared.
 */
class ChooseColorInteractor(var output: ChooseColorContract.InteractorOutput?) : ChooseColorContract.Interactor {

    override fun callGetsAPI(context: Context) {
        val colors = context.resources.getStringArray(R.array.choose_color_names).map { name ->
            Color().also { it.name_color = name }
        }
        output?.onSuccessGets(colors)
    }

    override fun onDestroy() {
        output = null
    }
}
