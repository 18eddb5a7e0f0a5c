/*
 * Shows the order history screen: a ViewPager whose only page is a TransactionFragment titled with
 * the sales string, under an action bar titled with the history label whose up arrow finishes the
 * activity. On start the pager is built first. Then the presenter reads the launching intent and
 * calls back setSelectTab. checkTab reloads that same fragment, and openFilterByStatusDialog shows
 * a BottomDialog with the given title, id, options and current selection.
 */
package id.garnotor.android.feature.dataOrder.main

import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.dataOrder.transaction.TransactionFragment
import id.garnotor.android.feature.dialog.BottomDialog
import id.garnotor.android.models.DialogModel
import id.garnotor.android.models.TabModel
import id.garnotor.android.ui.ViewPagerAdapter

class HistoryActivity : BaseActivity<HistoryPresenter, HistoryContract.View>(), HistoryContract.View, TransactionFragment.Listener {
    private var viewPagerAdapter: ViewPagerAdapter? = null
    private lateinit var mFragmentManager: FragmentManager
    /**
     * Created once with the activity, so the pager page and checkTab's reloadData act on the same
     * fragment instance.
     */
    private val transactionFragment = TransactionFragment.newInstance()


    override fun createLayout(): Int {
        return R.layout.fragment_history
    }

    override fun createPresenter(): HistoryPresenter {
        return HistoryPresenter(this, this)
    }

    override fun startingUpActivity(instance: Bundle?) {
        renderView()
        // Runs after renderView, so the pager and its adapter exist before the presenter picks a
        // tab from the intent.
        presenter?.onViewCreated(intent)
    }

    private fun renderView() {
        mFragmentManager = supportFragmentManager
        viewPagerAdapter = ViewPagerAdapter(mFragmentManager)
        setupTab()
    }

    private fun setupTab() {
        val tab = arrayListOf<TabModel>()

        tab.add(TabModel().apply {
            fragment = transactionFragment
            title = getString(R.string.sales)
        })

        setupViewPager(tab)
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_history_order)
            elevation = 0F
        }

    }

    private fun setupViewPager(tabList: List<TabModel>) {
        tabList.forEach {
            viewPagerAdapter?.addFragment(it.fragment, it.title)
        }
        // The adapter is attached only after every tab's fragment has been added to it.
        findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
    }

    override fun setSelectTab(index: Int) {

    }

    override fun checkTab(index: Int) {
        setSelectTab(index)
        transactionFragment.reloadData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The action bar is set up on every resume, so its title, up arrow and zero elevation are
        // reapplied each time the screen returns.
        setupToolbar()
    }

    override fun openFilterByStatusDialog(title: String, arrData: List<DialogModel>, selected: DialogModel?, id: Int) {
        val dialog = BottomDialog.newInstance()
        dialog.setData(title, id, arrData, selected)
        dialog.show(this.supportFragmentManager, "BottomDialog")
    }
}
