/*
 * Shows the device's phone contacts in a list and sends REST error codes from the presenter to the
 * login, maintenance or update screens. On startup, contacts load first and then the presenter's
 * onViewCreated runs. Contacts are read only once READ_CONTACTS is granted. Without it,
 * loadContacts asks for the permission, and onRequestPermissionsResult calls loadContacts again on
 * a grant or shows a toast on a denial. The query rows are deduplicated by phone number and handed
 * to CustomAdapter, which owns the row views.
 */
package id.garnotor.android.feature.chat.contact

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.Toast

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast

import java.util.ArrayList

class ContactActivity: BaseActivity<ContactPresenter,ContactContract.View>(),
    ContactContract.View {

    companion object {
        /**
         * Request code for the contacts permission dialog, matched again in
         * onRequestPermissionsResult to know the answer belongs to this request.
         */
        val PERMISSIONS_REQUEST_READ_CONTACTS = 100
    }

    private var listView: ListView? = null
    private var contactModelArrayList: ArrayList<ContactModel>? = null
    private var customAdapter: CustomAdapter? = null

     /**
      * The activity is passed twice, once as the Context the presenter reads session data with and
      * once as the view it reports errors to.
      */
     override fun createPresenter(): ContactPresenter {
         return ContactPresenter(this,this)
     }



    private fun renderView() {
        loadContacts()
    }

    @SuppressLint("Range")
    private fun loadContacts() {
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            listView = findViewById<View>(R.id.listView) as ListView
            // A new list on every call, so a call made after the permission is granted rebuilds
            // the rows instead of appending to an earlier list.
            contactModelArrayList = ArrayList()
            // Phone data rows hold one number each, so a contact with two numbers gives two rows.
            // Ascending display-name order keeps the list alphabetical and means the first name
            // seen for a number is the one kept.
            val cursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
            )
            while (cursor!!.moveToNext()) {

                /*NAME AND NUMBER FETCHING*/
                val names = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                val numbers = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                /*SETTING TO MODEL CLASS*/
                val contactModel = ContactModel()
                contactModel.setNames(names)
                contactModel.setNumbers(numbers)

                /*ADD VALUES*/
                // The entry is skipped when a listed entry already matches the number
                var duplicates = false
                // Each new row is checked against every entry kept so far, and the scan does not
                // stop at the first match.
                for (c in contactModelArrayList!!) {
                    // Returns true if phone1 and phone2 represents same phone number.
                    if (PhoneNumberUtils.compare(c.getNumbers(), numbers)) {
                        duplicates = true
                    }
                }
                if (duplicates == false) {
                    contactModelArrayList!!.add(contactModel)
                }
            }
            cursor.close()
            // The adapter gets this same list instance, so it shows exactly the deduplicated rows.
            customAdapter = CustomAdapter(this, contactModelArrayList!!)
            listView!!.adapter = customAdapter
        } else {
            requestPermissions(
                arrayOf<String>(Manifest.permission.READ_CONTACTS),
                PERMISSIONS_REQUEST_READ_CONTACTS
            )
        }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_get_contact)
            elevation = 0F
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen. The item is still passed to super, which
        // decides the returned value.
        if (item?.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS)

        // ==== IF USER TOLAK IZINNYA ================================= //
        {
            // An empty result array, as when the dialog is dismissed without an answer, is handled
            // like a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts()
            } else {
                Toast.makeText(this,"Permission must be granted in order to display contacts information",Toast.LENGTH_SHORT).show()
            }
        }


    }

    override fun onResume() {
        super.onResume()
        // The action bar is set up again on every resume, not once at creation.
        setupToolbar()
    }

    /**
     * The loading dialog is hidden before any branch runs, so each error code also ends a pending
     * load. A null message under an unlisted code shows nothing.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when(code){
           RestException.CODE_USER_NOT_FOUND ->{
               restartLoginActivity()
           }
            RestException.CODE_MAINTENANCE ->{
                openMaintenanceActivity()
            }
           RestException.CODE_UPDATE_APP ->{
               openUpdateActivity()
           }
            else ->{
               if (message != null) toast(this@ContactActivity,this@ContactActivity,message)
            }
        }
    }


    override fun createLayout(): Int = R.layout.fragment_contact

    /**
     * Contacts are loaded before the presenter is told the view exists.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

}
