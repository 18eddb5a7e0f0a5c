/*
 * Creates the RestClient service for RoleRestInterface through the createRestInterface override
 * and adds no request methods of its own.
 */
package id.garnotor.android.models.role

import android.content.Context
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

/**
 * Staff roles (see RoleRestInterface).
 */
class RoleRestModel(context: Context) : RestModel<RoleRestInterface>(context) {

    override fun createRestInterface(): RoleRestInterface =
        RestClient.createService(RoleRestInterface::class.java)
}
