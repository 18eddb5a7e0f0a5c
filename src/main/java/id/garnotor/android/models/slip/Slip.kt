/*
 * Serializable salary slip. full_name and period default to empty strings and the four pay amounts
 * to "0", all kept as nullable text.
 */
package id.garnotor.android.models.slip

import java.io.Serializable

/**
 * One salary slip of report/salary_slip.php: the staff member and the pay parts of the period, as
 * the staff record names them (salary_fixed, commission, allowance, piece). Amounts are strings
 * defaulting to "0".
 */
class Slip : Serializable {

    var full_name: String? = ""
    var period: String? = ""
    var salary_fixed: String? = "0"
    var commission: String? = "0"
    var allowance: String? = "0"
    var piece: String? = "0"
}
