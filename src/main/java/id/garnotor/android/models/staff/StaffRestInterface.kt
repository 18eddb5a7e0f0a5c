/*
 * Declares Retrofit endpoints for staff records, each sending a key and returning an RxJava
 * Observable. Lookups, searches, scans and delete go out as GET query strings and yield
 * MutableList<Staff> or Message, chat lists included as Staff lists. Add and update post multipart
 * bodies so an optional image part can go with the text fields.
 */
package id.garnotor.android.models.staff

import io.reactivex.Observable

import id.garnotor.android.models.Message

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

import okhttp3.RequestBody
import okhttp3.MultipartBody

interface StaffRestInterface {

	/**
	 * Every text field must already be a RequestBody, and the Kotlin parameter names differ from
	 * the part names sent, e.g. potongan goes out as "piece" and toko as "id_store". img has no
	 * part name because a MultipartBody.Part carries its own, and a null img is left out of the
	 * request.
	 */
	@Multipart
	@POST("settings/addstaff.php")
	abstract fun add(
		@Part("key") key: RequestBody,
		@Part("full_name") nama: RequestBody,
		@Part("email") email: RequestBody,
		@Part("phone_number") telpon: RequestBody,
		@Part("address") alamat: RequestBody,
		@Part("salary_fixed") gaji: RequestBody,
		@Part("commission") komisi: RequestBody,
		@Part("allowance") tunjangan: RequestBody,
		@Part("piece") potongan: RequestBody,
		@Part("id_store") toko: RequestBody,
		@Part("level") level: RequestBody,
		@Part img: MultipartBody.Part?
	): Observable<Message>

	//Get Staff
	@GET("settings/datastaff.php")
	abstract fun getStaff(
		@Query("key") key: String
	): Observable<MutableList<Staff>>

	@GET("settings/searchstaff.php")
	abstract fun search(
		@Query("key") key: String,
		@Query("search") search: String
	): Observable<MutableList<Staff>>

	//Delete Staff
	@GET("settings/deletestaff.php")
	abstract fun delete(
		@Query("key") key: String,
		@Query("phone_number") phoneNumber: String,
	): Observable<Message>

	/**
	 * The scan value is sent as a plain query string and the reply is still a list, so callers
	 * must pick the matching Staff out of it themselves.
	 */
	@GET("settings/scanuser.php")
	abstract fun scanUser(
		@Query("key") key: String,
		@Query("scan") scan: String,
	): Observable<MutableList<Staff>>

	/**
	 * Sends the same parts as add plus "id", which selects the record to change; delete, by
	 * contrast, identifies a staff member by phone_number.
	 */
	@Multipart
	@POST("settings/updatestaff.php")
	abstract fun update(
		@Part("key") key: RequestBody,
		@Part("id") id: RequestBody,
		@Part("full_name") nama: RequestBody,
		@Part("email") email: RequestBody,
		@Part("phone_number") telpon: RequestBody,
		@Part("address") alamat: RequestBody,
		@Part("salary_fixed") gaji: RequestBody,
		@Part("commission") komisi: RequestBody,
		@Part("allowance") tunjangan: RequestBody,
		@Part("piece") potongan: RequestBody,
		@Part("id_store") toko: RequestBody,
		@Part("level") level: RequestBody,
		@Part img: MultipartBody.Part?
	): Observable<Message>

	/* Get Staff */
	@GET("settings/datastaff.php")
	abstract fun getKurir(
		@Query("key") key: String
	): Observable<MutableList<Staff>>

	/* Get Chat */
	@GET("settings/datachat.php")
	abstract fun getsChat(
		@Query("key") key: String,
	): Observable<MutableList<Staff>>

	/**
	 * Like getsChat, results are parsed into Staff objects rather than a separate chat type.
	 */
	@GET("settings/searchchat.php")
	abstract fun searchChat(
		@Query("key") key: String,
		@Query("search") search: String
	): Observable<MutableList<Staff>>
}
