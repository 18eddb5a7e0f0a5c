/*
 * Wraps StoreRestInterface for callers: each public method takes plain strings, forwards them by
 * name to the matching interface call and returns that Observable with the scheduling the class
 * comment requires. Store data arrives as MutableList<Store> and writes answer with a Message.
 * Only updateStore converts its arguments, into multipart RequestBody parts; every other method
 * passes its strings straight through.
 */
package id.garnotor.android.models.store

import io.reactivex.Observable

import android.content.Context

import io.reactivex.android.schedulers.AndroidSchedulers

import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

import io.reactivex.schedulers.Schedulers

import id.garnotor.android.rest.util.RequestBodyUtil

/**
 * Every method returns the interface call with the same .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) chain. New methods
 * should apply it too, so all callers get results the same way.
 */
class StoreRestModel(context: Context) : RestModel<StoreRestInterface>(context) {

	//Add Store
    fun add(key:String,name:String,email:String,telpon:String,alamat:String,pajak:String,service:String,currency:String,footer:String): Observable<Message> {
        // Arguments are renamed on the way: name becomes nama and telpon becomes hp, which the
        // interface posts as "nohp". No RequestBody wrapping is needed because this endpoint is
        // URL-encoded, not multipart.
        return restInterface.add(
            key = key,
            nama = name,
            email = email,
            hp = telpon,
            alamat = alamat,
            pajak = pajak,
            service = service,
            currency = currency,
            footer = footer
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

	//Update Store
	fun updateStore(
		key:String,
		id:String,
		name:String,
		email:String,
		phone:String,
		alamat:String,
		pajak:String,
		service:String,
		currency:String,
		footer:String,
		shift:String,
		img:String?
	): Observable<Message> {
		// Each String is wrapped with RequestBodyUtil.toRequestBody because this endpoint takes RequestBody parts. phone
		// goes out as "nohp", and the nullable img is handed to toImagePart as is.
		return restInterface.updateStore(
			key = RequestBodyUtil.toRequestBody(key),
			id = RequestBodyUtil.toRequestBody(id),
			nama = RequestBodyUtil.toRequestBody(name),
			email = RequestBodyUtil.toRequestBody(email),
			hp = RequestBodyUtil.toRequestBody(phone),
			alamat = RequestBodyUtil.toRequestBody(alamat),
			pajak = RequestBodyUtil.toRequestBody(pajak),
			service = RequestBodyUtil.toRequestBody(service),
			currency = RequestBodyUtil.toRequestBody(currency),
			footer = RequestBodyUtil.toRequestBody(footer),
			shift = RequestBodyUtil.toRequestBody(shift),
			img = RequestBodyUtil.toImagePart(img)
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * Takes a non-null key, so the interface's nullable key never reaches it as null from here;
	 * getResto, getMart, getPharmacy and getData below do the same.
	 */
	fun getService(key:String): Observable<MutableList<Store>> {
		return restInterface.getService(
			key = key
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	fun getResto(key:String): Observable<MutableList<Store>> {
		return restInterface.getResto(
			key = key
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	fun getMart(key:String): Observable<MutableList<Store>> {
		return restInterface.getMart(
			key = key
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	fun getPharmacy(key:String): Observable<MutableList<Store>> {
		return restInterface.getPharmacy(
			key = key
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	fun getData(key:String): Observable<MutableList<Store>> {
		return restInterface.getData(
			key = key
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * Forwards action as a POST form field; the reply comes back parsed as a Store list.
	 */
	fun getAction(key:String,action:String): Observable<MutableList<Store>> {
		return restInterface.getAction(
			key = key,
			action = action,
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * latitude and longitude stay strings end to end; nothing here parses or range-checks them.
	 */
	fun saveLocation(key:String,location:String,latitude:String,longitude:String): Observable<Message> {
		return restInterface.saveLocation(
			key = key,
			location = location,
			latitude = latitude,
			longitude = longitude,
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	fun gets(key:String, feature:String,identity:String): Observable<MutableList<Store>> {
		return restInterface.gets(
			key = key,
			feature = feature,
			identity = identity
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * Parameters run key, search, feature, the same order as the interface, so positional callers
	 * must keep search before feature.
	 */
	fun searchResto(key:String, search:String, feature:String): Observable<MutableList<Store>> {
		return restInterface.searchResto(
			key = key,
			search = search,
			feature = feature,
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	fun getStore(key:String): Observable<MutableList<Store>> {
		return restInterface.getStore(
			key = key,
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	//Delete Store
	fun delete(key:String,id:String): Observable<Message> {
		// The delete goes out as a GET carrying the store id as a query value.
		return restInterface.delete(
			key = key,
			id = id
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

    /**
     * Overrides the RestModel hook by handing StoreRestInterface::class.java to
     * RestClient.createService; restInterface, used by every method above, is of this type.
     */
    override fun createRestInterface(): StoreRestInterface {
        return RestClient.createService(StoreRestInterface::class.java)
    }
}
