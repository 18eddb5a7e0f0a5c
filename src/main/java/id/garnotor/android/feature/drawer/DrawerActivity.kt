/*
 * Runs the app's main screen: a navigation drawer whose items either swap the Home, News and
 * Settings fragments inside fragment_container or open other screens (history, web pages, a
 * WhatsApp chat). Selection state, logout and data loading are delegated to DrawerPresenter, which
 * calls back through DrawerContract.View. The chosen language is stored in the "Settings"
 * preferences under "My_Lang" and reapplied in onCreate before the base class runs, so switching
 * language means saving it and then calling recreate(). EventBus is registered in
 * startingUpActivity and unregistered in onDestroy; onMenuClicked events from it are routed into
 * selectMenu.
 */
package id.garnotor.android.feature.drawer

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.navigation.NavigationView

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.events.onMenuClicked
import id.garnotor.android.feature.dialog.BottomDialog
import id.garnotor.android.feature.dialog.SingleDateDialog
import id.garnotor.android.feature.history.main.HistoryActivity
import id.garnotor.android.feature.home.HomeFragment
import id.garnotor.android.feature.menu.MenuFragment
import id.garnotor.android.feature.news.NewsFragment
import id.garnotor.android.feature.webview.WebViewActivity
import id.garnotor.android.models.DialogModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import com.prolificinteractive.materialcalendarview.CalendarDay

import java.util.Locale

/**
 * Besides the drawer view, the activity receives drawer item taps, MenuFragment clicks,
 * SingleDateDialog date picks and BottomDialog choices, and forwards most of them to the
 * presenter.
 */
class DrawerActivity : BaseActivity<DrawerPresenter, DrawerContract.View>(), DrawerContract.View,
    NavigationView.OnNavigationItemSelectedListener, MenuFragment.MenuClick,
    SingleDateDialog.Listener,
    BottomDialog.Listener {
    /**
     * Reassigned to a fresh transaction on every replaceContent call.
     */
    private lateinit var ft: FragmentTransaction
    /**
     * Set by the first back press on Home and cleared 2000 ms later; a second press while it is
     * still true closes the app.
     */
    private var isPressTwice = false
    lateinit var mBtn: Button

    /**
     * Only fragments already attached to the manager are hidden, so a tab that was never opened is
     * skipped.
     */
    private fun hideFragment(ft: FragmentTransaction, fragment: Fragment) {
        if (fragment.isAdded) {
            ft.hide(fragment)
        }
    }

    /**
     * When no language has been saved, nothing is applied and the device locale stays in effect.
     */
    private fun loadLocate() {
        val sh = getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val language: String? = sh.getString("My_Lang", "")
        language?.takeIf { it.isNotEmpty() }?.let { setLocate(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the saved locale is in place before the base class's setup
        // runs.
        loadLocate()
        super.onCreate(savedInstanceState)
    }

    override fun createLayout(): Int {
        return R.layout.activity_drawer
    }

    private lateinit var btnDrawer: ImageView
    private lateinit var btnLogout: ImageView
    /**
     * One dialog instance is created with the activity and reused by every openType call.
     */
    private val typeDialog = BottomDialog.newInstance()

    /**
     * These start as new instances but are swapped for restored ones in startingUpActivity after a
     * recreate.
     */
    private var homeFragment = HomeFragment.newInstance()
    private var menuFragment = MenuFragment.newInstance()
    private var newsFragment = NewsFragment.newInstance()
    private var helpFragment: Fragment = Fragment()

    /**
     * Must run after the layout exists; startingUpActivity calls it before the presenter's
     * onViewCreated.
     */
    private fun renderView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarhome))
        val toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer_layout),
            findViewById<Toolbar>(R.id.toolbarhome),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        // syncState aligns the toggle's indicator with the drawer's current open or closed state.
        toggle.syncState()

        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_drawer)

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        // The logout and close buttons live in the drawer's first header view, not in the activity
        // layout.
        val headerView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        btnLogout = headerView.findViewById(R.id.btnLogout)
        btnDrawer = headerView.findViewById(R.id.btn_drawer)

        btnLogout.setOnClickListener {
            getPresenter()?.onLogout()
        }

        btnDrawer.setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }
    }

    // when menu is selected, call replaceContent function
    // pass id of menu item as argument of replaceContent to replace proper fragment in content view
    private fun replaceContent(id: Int) {
        // Each fragment branch shows its target fragment, or adds it on first visit, and hides the
        // others, so fragments keep their state between tabs. For example, the first tap on News
        // adds newsFragment to the container and hides Home. Other branches start activities or
        // presenter calls and leave the container unchanged.
        ft = supportFragmentManager.beginTransaction()

        // The presenter keeps this id so onBackPressed can tell whether Home is current.
        getPresenter()?.setSelectedIdMenu(id)
        when (id) {
            R.id.nav_home -> {
                getPresenter()?.setSelectedIdMenu(id)
                // Home shows the SearchView in the toolbar in place of the title text.
                findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
                findViewById<SearchView>(R.id.toolbar_logo).visibility = View.VISIBLE
                if (homeFragment.isAdded) {
                    ft.show(homeFragment)
                } else {
                    ft.add(R.id.fragment_container, homeFragment)
                }
                ft.commit()
                hideFragment(ft, menuFragment)
                hideFragment(ft, newsFragment)
                hideFragment(ft, helpFragment)
            }
            R.id.nav_news -> {
                findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                findViewById<SearchView>(R.id.toolbar_logo).visibility = View.GONE
                getPresenter()?.setSelectedIdMenu(id)
                findViewById<TextView>(R.id.toolbar_title).text =getString(R.string.tab_news)
                if (newsFragment.isAdded) {
                    ft.show(newsFragment)
                } else {
                    ft.add(R.id.fragment_container, newsFragment)
                }
                ft.commit()
                hideFragment(ft, homeFragment)
                hideFragment(ft, menuFragment)
            }
            R.id.nav_history -> {
                openHistori()
            }
            R.id.nav_setting -> {
                findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                findViewById<SearchView>(R.id.toolbar_logo).visibility = View.GONE
                getPresenter()?.setSelectedIdMenu(id)
                findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.menu_setting)
                if (menuFragment.isAdded) {
                    ft.show(menuFragment)
                } else {
                    ft.add(R.id.fragment_container, menuFragment)
                }
                ft.commit()

                hideFragment(ft, homeFragment)
                hideFragment(ft, newsFragment)
            }
            // The presenter loads the settings, and its result comes back through setSettings,
            // which opens a chat.
            R.id.nav_help -> {
                getPresenter()?.loadSetting()
            }
            R.id.nav_about -> {
                openWebviewPage(getString(R.string.lbl_about), AppConstant.URL.ABOUT)
            }
            R.id.nav_terms -> {
                openWebviewPage(getString(R.string.lbl_setting_term_title), AppConstant.URL.TERM)
            }
            R.id.nav_privacy -> {
                openWebviewPage(getString(R.string.lbl_setting_privacy_title),
                    AppConstant.URL.PRIVACY)
            }
            else -> {
                // Any unrecognized id falls back to showing Home.
                findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
                findViewById<SearchView>(R.id.toolbar_logo).visibility = View.VISIBLE

                getPresenter()?.setSelectedIdMenu(id)
                if (homeFragment.isAdded) {
                    ft.show(homeFragment)
                } else {
                    ft.add(R.id.fragment_container, homeFragment)
                }
                ft.commit()
                hideFragment(ft, helpFragment)
            }
        }
    }

    /**
     * Sets the default Locale, pushes it into the base context's resource configuration, and saves
     * the code under "My_Lang" so loadLocate reapplies it after recreate or the next launch.
     */
    private fun setLocate(Lang: String) {
        val locale = Locale(Lang)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        val editor = getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
        editor.putString("My_Lang", Lang)
        editor.apply()
    }

    private fun showChangeLang() {
        // The list position picks the code in the listener: 0 "en", 1 "in", 2 "hi", 3 "fr", 4
        // "es", 5 "ha". For example, tapping "French" gives which = 3, which saves "fr" and
        // recreates.
        val listItems = arrayOf<CharSequence>("English","Indonesia","Hindi","French","Spanish","Hausa")
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle(getString(R.string.change_language))
        // -1 means no item is preselected.
        mBuilder.setSingleChoiceItems(listItems, -1) { di: DialogInterface, which: Int ->
            when (which){
                0 -> {
                    setLocate("en")
                    // recreate() rebuilds the activity, so onCreate runs loadLocate again with the
                    // new code.
                    recreate()
                }
                1 -> {
                    setLocate("in")
                    recreate()
                }
                2 -> {
                    setLocate("hi")
                    recreate()
                }
                3 -> {
                    setLocate("fr")
                    recreate()
                }
                4-> {
                    setLocate("es")
                    recreate()
                }
                5-> {
                    setLocate("ha")
                    recreate()
                }
            }
            // Dismiss the dialog
            di.dismiss()
        }

        // Create the alert dialog
        val mDialog = mBuilder.create()
        // Finally, display the chooser dialog
        mDialog.show()
    }

    override fun createPresenter(): DrawerPresenter {
        return DrawerPresenter(this, this)
    }

    /**
     * Shared entry point for the presenter, back handling and EventBus events; it checks the
     * drawer item first so the highlight matches the content.
     */
    override fun selectMenu(menuId: Int) {
        Log.d("drawersss",menuId.toString())
        findViewById<NavigationView>(R.id.nav_view).setCheckedItem(menuId)
        replaceContent(menuId)
    }

    /**
     * Skipped when Home has never been attached.
     */
    override fun loadStore() {
        if (homeFragment.isAdded) homeFragment.reloadData()
    }

    /**
     * Back closes an open drawer first. On Home it needs two presses to exit, and on any other
     * item it returns to Home.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else if (getPresenter()?.getSelectedIdMenu() == R.id.nav_home) {
            // Exit only on a second press within two seconds
            if (!isPressTwice) {
                isPressTwice = true
                toast(this, "Click again to exit")
                // Once the 2000 ms delay has passed, the next press counts as a first press again.
                Handler().postDelayed({ isPressTwice = false }, 2000)
            } else {
                // finishAffinity closes this activity and the activities below it in the same
                // task.
                finishAffinity()
            }
        } else {
            selectMenu(R.id.nav_home)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        Log.d("drawer","onNavigationItemSelected")
        replaceContent(item.itemId)
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        // Returning true lets the drawer show the tapped item as selected.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_language -> {
                showChangeLang()
                true
            }
            else ->  super.onOptionsItemSelected(item)
        }
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)

        // After a recreate (language switch) the items reuse the fragments restored in
        // fragment_container instead of adding new ones over them.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is HomeFragment -> homeFragment = it
                is MenuFragment -> menuFragment = it
                is NewsFragment -> newsFragment = it
            }
        }
        // The views are wired before the presenter starts, so its callbacks find them ready.
        renderView()
        getPresenter()?.onViewCreated(intent)
    }

    override fun setTypeName(name: String) {

    }

    override fun setProfile(
        name: String,
        address: String,
        city: String,
        phone: String,
        url: String,
    ) {

    }

    /**
     * Returns early while the dialog is showing, so the same fragment instance is not shown twice.
     */
    override fun openType(title: String, list: List<DialogModel>, selected: DialogModel?) {
        hideLoadingDialog()
        if (typeDialog.dialog != null && typeDialog.dialog!!.isShowing) {
            return
        }

        typeDialog.setData(title, 1, list, selected)
        typeDialog.show(supportFragmentManager, "type")
    }

    override fun openReport() {

    }

    override fun openManagement() {

    }

    override fun openPresence() {

    }

    override fun openHistori() {
        startActivity(Intent(this, HistoryActivity::class.java))
    }

    override fun openBalancePage() {
        val url = getPresenter()?.getPremiumUrl()
        openWebviewPage("TOPUP",url!!)
    }

    /**
     * Only these three codes lead to an action; any other code and the message are ignored.
     */
    override fun showErrorMessage(code: Int, msg: String) {
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }

            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }

            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
        }
    }

    /**
     * Opens a WhatsApp send link for the given phone number with ACTION_VIEW; any app that handles
     * the link may open it.
     */
    override fun setSettings(phone: String) {
        val url = "https://api.whatsapp.com/send?phone=$phone"
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    /**
     * WebViewActivity reads the title and URL under the AppConstant.Webview keys.
     */
    override fun openWebviewPage(title:String, url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_drawer, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the register call in startingUpActivity, so no events arrive
        // after destruction.
        EventBus.getDefault().unregister(this)
        getPresenter()?.onDestroy()
    }

    /**
     * The date may be null and is passed on to the presenter unchanged.
     */
    override fun onDateClicked(date: CalendarDay?, position: Int) {
        getPresenter()?.setSelectedDate(date)
    }

    /**
     * No threadMode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onEvent(event: onMenuClicked) {
        selectMenu(event.id)
    }
    /**
     * The dialog's type argument is not used; only the chosen model is forwarded.
     */
    override fun onItemClicked(data: DialogModel, type: Int) {
        getPresenter()?.setSelectedType(data)
    }

}
