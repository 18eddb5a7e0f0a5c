package id.garnotor.android.utils

import id.garnotor.android.BuildConfig
import id.garnotor.android.MyApplication

/**
 * App-wide constants. CURRENCY, DECIMAL and TYPESTORE are not fixed: they read the values the
 * login stored in AppSession each time they are asked, so they follow the logged-in store. Each
 * can be read as a property (`currencyData`) or through the getter function (`getCurrencyData()`).
 */
object AppConstant {

    /**
     * Web pages opened in WebViewActivity. TOPUP, WIDRAWAL and PREMIUM end with "key=" so the
     * session token can be appended directly.
     */
    object URL {
        val TERM: String = BuildConfig.BASE_URL + "page/term.php"
        val PRIVACY: String = BuildConfig.BASE_URL + "page/privacy.php"
        val ABOUT: String = BuildConfig.BASE_URL + "page/about.php"
        val TOPUP: String = BuildConfig.BASE_URL + "payment/topup.php?key="
        val WIDRAWAL: String = BuildConfig.BASE_URL + "payment/withdrawal.php?key="
        val PREMIUM: String = BuildConfig.BASE_URL + "payment/premium.php?key="
    }

    /**
     * Intent extra names read by WebViewActivity.
     */
    object Webview {
        const val TITLE = "title"
        const val URL = "url"
    }

    /**
     * Int values of the "code" intent extra.
     */
    object Code {
        const val CODE_TRANSACTION_CUSTOMER = 1
        const val CODE_TRANSACTION_SUPPLIER = 2
        const val CODE_OPEN_VIEW = 3
    }

    /**
     * Ids of the date-filter modes (FilterDialogDate.id).
     */
    object FilterDate {
        const val DAILY = 1
        const val MONTHLY = 2
        const val WEEKLY = 3
    }

    /**
     * Currency symbol of the logged-in store, e.g. "Rp".
     */
    object CURRENCY {
        @get:JvmName("currencyDataValue")
        val currencyData: String
            get() = AppSession().getCurrency(MyApplication.applicationContext())

        fun getCurrencyData(): String = currencyData
    }

    /**
     * Decimal setting of the logged-in store; "No Decimal" means amounts are shown as whole
     * numbers with grouping.
     */
    object DECIMAL {
        @get:JvmName("decimalDataValue")
        val decimalData: String
            get() = AppSession().getDecimal(MyApplication.applicationContext())

        fun getDecimalData(): String = decimalData
    }

    /**
     * Store type of the logged-in account, e.g. "driver" or "user".
     */
    object TYPESTORE {
        @get:JvmName("typeDataValue")
        val typeData: String
            get() = AppSession().getTypeStore(MyApplication.applicationContext())

        fun getTypeData(): String = typeData
    }
}
