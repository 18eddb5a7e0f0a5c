package id.garnotor.android.models.staff

import a7.d

import id.garnotor.android.models.Message

import kc.f_2
import kc.l_2
import kc.o_2
import kc.q_2
import kc.t_2

import za.e0_2
import za.w_2

/**
 * getStaff and getKurir both call settings/datastaff.php, so they return the same data.
 */
interface StaffRestInterface {

	/**
	 * Sends the same fields as update except "id". img is nullable, so a staff member can be added
	 * without a picture.
	 */
	@l_2
	@o_2("settings/addstaff.php")
	abstract fun add(
		@q_2("key") key: e0_2,
		@q_2("full_name") nama: e0_2,
		@q_2("email") email: e0_2,
		@q_2("phone_number") telpon: e0_2,
		@q_2("address") alamat: e0_2,
		@q_2("salary_fixed") gaji: e0_2,
		@q_2("commission") komisi: e0_2,
		@q_2("allowance") tunjangan: e0_2,
		@q_2("piece") potongan: e0_2,
		@q_2("id_store") toko: e0_2,
		@q_2("level") level: e0_2,
		@q_2 img: w_2.b_2?
	): d<Message>

	//Get Staff
	@f_2("settings/datastaff.php")
	abstract fun getStaff(
		@t_2("key") key: String
	): d<MutableList<Staff>>

	/**
	 * The search text goes out under "search", even though the parameter is named id.
	 */
	@f_2("settings/searchstaff.php")
	abstract fun search(
		@t_2("key") key: String,
		@t_2("search") id: String
	): d<MutableList<Staff>>

	//Delete Staff
	@f_2("settings/deletestaff.php")
	abstract fun delete(
		@t_2("key") key: String,
		@t_2("phone_number") id: String,
	): d<Message>

	/**
	 * Returns a list of Staff rather than one record, so callers must handle zero or several
	 * matches.
	 */
	@f_2("settings/scanuser.php")
	abstract fun scanUser(
		@t_2("key") key: String,
		@t_2("scan") scan: String,
	): d<MutableList<Staff>>

	/**
	 * Matches add field for field, plus "id" to pick the record. Keep both in step when a field
	 * changes.
	 */
	@l_2
	@o_2("settings/updatestaff.php")
	abstract fun update(
		@q_2("key") key: e0_2,
		@q_2("id") id: e0_2,
		@q_2("full_name") nama: e0_2,
		@q_2("email") email: e0_2,
		@q_2("phone_number") telpon: e0_2,
		@q_2("address") alamat: e0_2,
		@q_2("salary_fixed") gaji: e0_2,
		@q_2("commission") komisi: e0_2,
		@q_2("allowance") tunjangan: e0_2,
		@q_2("piece") potongan: e0_2,
		@q_2("id_store") toko: e0_2,
		@q_2("level") level: e0_2,
		@q_2 img: w_2.b_2?
	): d<Message>

	/* Get Staff */
	@f_2("settings/datastaff.php")
	abstract fun getKurir(
		@t_2("key") key: String
	): d<MutableList<Staff>>

	/* Get Chat */
	@f_2("settings/datachat.php")
	abstract fun getsChat(
		@t_2("key") key: String,
	): d<MutableList<Staff>>

	/**
	 * Returns Staff entries like getsChat, so chat rows share the Staff model.
	 */
	@f_2("settings/searchchat.php")
	abstract fun searchChat(
		@t_2("key") key: String,
		@t_2("search") id: String
	): d<MutableList<Staff>>
}
