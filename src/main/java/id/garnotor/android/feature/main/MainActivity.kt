/*
 * Hosts the home, account and news fragments in a single container and switches tabs by showing
 * one fragment and hiding the others, so each tab keeps its state. Bottom navigation, the toolbar
 * photo and back presses all go through replaceContent, which stores the chosen tab id in the
 * presenter. onBackPressed later reads that id. The chosen language is saved under "My_Lang" in
 * the "Settings" preferences and applied through recreate. startingUpActivity rebinds the restored
 * fragments before it wires the views and notifies the presenter.
 */
package id.garnotor.android.feature.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.bottomnavigation.BottomNavigationView

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.food.search.list.ListActivity
import id.garnotor.android.feature.history.main.HistoryActivity
import id.garnotor.android.feature.home.HomeFragment
import id.garnotor.android.feature.menu.MenuFragment
import id.garnotor.android.feature.news.NewsFragment
import id.garnotor.android.models.user.User
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppSession
import id.garnotor.android.utils.glide.GlideApp

import java.util.Locale

class MainActivity : BaseActivity<MainPresenter, MainContract.View>(), MainContract.View, MenuFragment.MenuClick {

    /**
     * Set by the first back press on the home tab; a second press while it is true closes the app.
     */
    private var isPressTwice = false
    private var menuFragment = MenuFragment.newInstance()
    private var homeFragment = HomeFragment.newInstance()
    private var newsFragment = NewsFragment.newInstance()
    /**
     * Holds the most recent tab-switch transaction; each call to replaceContent creates a new one.
     */
    private var ft: FragmentTransaction? = null
    private var myRunnable: Runnable? = null
    private var appSession = AppSession()
    private var handler = Handler()
    lateinit var mBtn: Button

    override fun createPresenter(): MainPresenter {
        return MainPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_main
    }

    @SuppressLint("CutPasteId")
    private fun renderView() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 onward, so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
            }
        }

        // Applies the saved language before the listeners below are wired.
        loadLocate()

        findViewById<ImageView>(R.id.et_photo).setOnClickListener {
            replaceContent(R.id.navigation_account)
        }
        findViewById<TextView>(R.id.toolbar_logo).setOnClickListener {
            searchFood()
        }
        findViewById<TextView>(R.id.et_lang).setOnClickListener {
            showChangeLang()
        }
        // Returning true marks the tapped item as selected. Setting selectedItemId through
        // selectMenu also triggers this listener.
        findViewById<BottomNavigationView>(R.id.bottomBar).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_home -> replaceContent(R.id.navigation_home)
                R.id.navigation_account -> replaceContent(R.id.navigation_account)
                R.id.navigation_order -> replaceContent(R.id.navigation_order)
                R.id.navigation_news -> replaceContent(R.id.navigation_news)
            }
            true
        }
        // A null tint list makes the bottom bar draw its icons in their own colors instead of a
        // tint.
        findViewById<BottomNavigationView>(R.id.bottomBar).itemIconTintList = null
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // After a recreate (language switch) the tabs reuse the fragments restored in
        // fragment_container instead of adding new ones over them.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is HomeFragment -> homeFragment = it
                is MenuFragment -> menuFragment = it
                is NewsFragment -> newsFragment = it
            }
        }
        // The presenter is notified last, once the fragments are rebound and every listener is in
        // place.
        renderView()
        presenter?.onViewCreated()
    }

    /**
     * Opens the list screen in "all" mode, searching for the localized label text. A negative
     * request code means no result is delivered back.
     */
    override fun searchFood() {
        val keyword = getString(R.string.lbl_search_something)

        val result = Intent(this, ListActivity::class.java)
        result.putExtra("feature", "all")
        result.putExtra("search", keyword)
        startActivityForResult(result, -1)
    }

    /**
     * The tab id is stored before branching, so the order tab is recorded even though it only
     * starts HistoryActivity and leaves the fragments as they are.
     */
    private fun replaceContent(menu: Int) {
        ft = supportFragmentManager.beginTransaction()
        presenter?.setSelectedIdMenu(menu)

        when (menu) {
            // The home tab swaps the plain title for the home toolbar and hides the language
            // selector.
            R.id.navigation_home -> {
                findViewById<TextView>(R.id.et_lang).visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_title_home).visibility = View.GONE
                findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.VISIBLE
                val actionBar = supportActionBar
                if (actionBar != null) {
                    actionBar.setHomeButtonEnabled(false)
                    actionBar.setDisplayHomeAsUpEnabled(false)
                    actionBar.setDisplayShowHomeEnabled(false)
                    actionBar.title = ""
                    actionBar.elevation = 0f
                    actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorPrimaryDark))
                }

                // A fragment is added to the container the first time its tab is chosen; after
                // that it is only shown.
                if (homeFragment.isAdded) {
                    ft!!.show(homeFragment)
                } else {
                    ft!!.add(R.id.fragment_container, homeFragment)
                }
                ft!!.commit()
                hideFragment(ft!!, menuFragment)
                hideFragment(ft!!, newsFragment)
            }
            R.id.navigation_account -> {
                findViewById<TextView>(R.id.et_lang).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_title_home).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_title_home).text = getString(R.string.account)
                if (menuFragment.isAdded) {
                    ft!!.show(menuFragment)
                } else {
                    ft!!.add(R.id.fragment_container, menuFragment)
                }
                ft!!.commit()
                hideFragment(ft!!, homeFragment)
                hideFragment(ft!!, newsFragment)
            }
            R.id.navigation_news -> {
                findViewById<TextView>(R.id.et_lang).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_title_home).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_title_home).text = getString(R.string.tab_news)

                if (newsFragment.isAdded) {
                    ft!!.show(newsFragment)
                } else {
                    ft!!.add(R.id.fragment_container, newsFragment)
                }
                ft!!.commit()
                hideFragment(ft!!, homeFragment)
                hideFragment(ft!!, menuFragment)
            }
            R.id.navigation_order -> {
                startActivity(Intent(this, HistoryActivity::class.java))
            }
            else -> {
                findViewById<TextView>(R.id.et_lang).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_title_home).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.toolbar_home).visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_title_home).text = getString(R.string.app_name)

                if (homeFragment.isAdded) {
                    ft!!.show(homeFragment)
                } else {
                    ft!!.add(R.id.fragment_container, homeFragment)
                }
                ft!!.commit()
                hideFragment(ft!!, menuFragment)
                hideFragment(ft!!, newsFragment)
            }
        }
    }

    /**
     * Fragments that were never added are skipped, so hiding a tab that was never opened does
     * nothing.
     */
    private fun hideFragment(ft: FragmentTransaction, fragment: Fragment) {
        if (fragment.isAdded) {
            ft.hide(fragment)
        }
    }

    /**
     * A missing or empty value leaves the system locale in place.
     */
    private fun loadLocate() {
        val prerfs = getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val lang = prerfs.getString("My_Lang", "")
        if (!lang.isNullOrEmpty()) {
            setLocate(lang)
        }
    }

    /**
     * Sets the default locale and updates the base resources. It then saves the code so that
     * loadLocate applies it again after recreate or on the next launch; "in" is Java's Indonesian
     * locale code.
     */
    private fun setLocate(lang: String) {
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        val editor = getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
        editor.putString("My_Lang", lang)
        editor.apply()
    }

    private fun showChangeLang() {
        val listItems = arrayOf<CharSequence>("English", "Indonesia")
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle(getString(R.string.change_language))
        // The -1 means no item starts out checked. Picking an item saves its locale and recreates
        // the activity; startingUpActivity then reuses the restored fragments.
        mBuilder.setSingleChoiceItems(listItems, -1) { dialogInterface, i ->
            when (i) {
                0 -> {
                    setLocate("en")
                    recreate()
                }
                1 -> {
                    setLocate("in")
                    recreate()
                }
            }
            dialogInterface.dismiss()
        }
        val mDialog = mBuilder.create()
        mDialog.show()
    }

    override fun openCS() {
        ArrayList<String>().add("order_queries")
    }

    /**
     * Reloads data only when the home fragment is attached; otherwise there is nothing to refresh.
     */
    override fun loadStore() {
        if (homeFragment.isAdded) {
            homeFragment.reloadData()
        }
    }

    /**
     * Loads the user image into the toolbar photo as a circle, with id_face shown while loading
     * and on error.
     */
    override fun setInfo(user: User) {
        GlideApp.with(this)
                .load(user.img)
                .error(R.drawable.id_face)
                .placeholder(R.drawable.id_face)
                .transform(CenterCrop(), CircleCrop())
                .into(findViewById<ImageView>(R.id.et_photo))
    }

    /**
     * The user-not-found, maintenance and update codes move to their own screens; every other code
     * only shows its message.
     */
    override fun showErrorMessage(code: Int, msg: String) {
        when {
            code == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            code == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            code == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> toast(this, this, msg)
        }
    }

    override fun setSettings(img: String) {

    }

    /**
     * Setting the selected item runs the bottom bar listener, so this goes through replaceContent.
     */
    override fun selectMenu(menuId: Int) {
        findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = menuId
    }

    /**
     * On the home tab a second press within 2000 ms exits with finishAffinity; on any other tab,
     * back returns to home.
     */
    override fun onBackPressed() {
        if (presenter?.getSelectedIdMenu() == R.id.navigation_home) {
            if (!isPressTwice) {
                handler.removeCallbacksAndMessages(null)
                val runnable = myRunnable
                if (runnable != null) {
                    handler.removeCallbacks(runnable)
                }

                isPressTwice = true
                toast(this, this, "Click again to exit")
                // The flag reset is posted on a new Handler, not on the handler field cleared
                // above.
                Handler().postDelayed({ isPressTwice = false }, 2000)
            } else {
                finishAffinity()
            }
        } else {
            selectMenu(R.id.navigation_home)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The options-menu language item opens the same dialog as the toolbar language label.
        if (id == R.id.action_language) {
            showChangeLang()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
