/*
 * Shows the balance history as a pager with one tab, a transaction fragment, and passes presenter,
 * tab and dialog callbacks on to that fragment. Start-up builds the adapter and pager first, then
 * lets the presenter read the launch intent and call setSelectTab. openFilterByStatusDialog shows
 * a bottom dialog, and its choice comes back through onItemClicked to the fragment's status
 * filter. The toolbar is set up on each resume, not at start-up.
 */
package id.garnotor.android.feature.balanceHistory.main

import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.balanceHistory.transaction.TransactionFragment
import id.garnotor.android.feature.dialog.BottomDialog
import id.garnotor.android.models.DialogModel
import id.garnotor.android.models.TabModel
import id.garnotor.android.ui.ViewPagerAdapter

class HistoryActivity : BaseActivity<HistoryPresenter, HistoryContract.View>(), HistoryContract.View,
    TransactionFragment.Listener, BottomDialog.Listener {

    private var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Assigned in renderView; reading it before startingUpActivity runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFragmentManager: FragmentManager

    /**
     * One instance, taken from the fragment manager when it was restored or else built on first
     * use, is shared by the pager, checkTab and filter callbacks, so reloads and filters reach
     * the visible tab.
     */
    private val transactionFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<TransactionFragment>().firstOrNull()
            ?: TransactionFragment.newInstance()
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // renderView must run before onViewCreated, because the presenter calls setSelectTab and
        // the pager has to exist by then.
        renderView()
        presenter?.onViewCreated(intent)
    }

    override fun createPresenter(): HistoryPresenter {
        return HistoryPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.fragment_history
    }

    private fun renderView() {
        mFragmentManager = supportFragmentManager
        viewPagerAdapter = ViewPagerAdapter(mFragmentManager)
        setupTab()
    }

    private fun setupTab() {
        val tabs = ArrayList<TabModel>()
        val salesTab = TabModel()

        salesTab.setFragment(transactionFragment)
        salesTab.setTitle(getString(R.string.sales))

        tabs.add(salesTab)
        setupViewPager(tabs)
    }

    private fun setupToolbar() {
        val actionbar = supportActionBar
        actionbar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(getString(R.string.lbl_histori_balance))
            elevation = 0.0f
        }

    }

    private fun setupViewPager(data: List<TabModel>) {
        for (it in data) {
            viewPagerAdapter?.addFragment(it.getFragment(), it.getTitle())
        }
        // The adapter is attached only after every page is added; with the single tab from
        // setupTab, the pager shows one page.
        findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
    }

    override fun setSelectTab(position: Int) {

    }

    override fun checkTab(position: Int) {
        setSelectTab(position)
        // Any position reloads the same fragment, since it backs the only page.
        transactionFragment.reloadData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow closes the screen, but super still runs and its result is returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title and home flags are set again after returning from
        // another screen.
        setupToolbar()
    }

    override fun openFilterByStatusDialog(title: String, data: List<DialogModel>, selected: DialogModel? , code: Int) {
        val dialog = BottomDialog.newInstance()
        // Title, code, options and current selection are set before the dialog is shown; the tag
        // names it in the fragment manager.
        dialog.setData(title, code, data, selected)
        dialog.show(supportFragmentManager, "BottomDialog")
    }

    override fun onItemClicked(data: DialogModel, type: Int) {
        // type is ignored, so every dialog choice goes to the transaction filter.
        transactionFragment.onFilterStatusSelected(data)
    }


}
