/*
 * Shows the transaction history screen as a ViewPager with one tab, which holds a single
 * TransactionFragment titled with the sales string. On startup the view is built first, and then
 * the presenter reads the launch intent. Status-filter choices made in a BottomDialog go to that
 * same fragment instance.
 */
package id.garnotor.android.feature.history.main

import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.dialog.BottomDialog
import id.garnotor.android.feature.history.transaction.TransactionFragment
import id.garnotor.android.models.DialogModel
import id.garnotor.android.models.TabModel
import id.garnotor.android.ui.ViewPagerAdapter

class HistoryActivity : BaseActivity<HistoryPresenter, HistoryContract.View>(), HistoryContract.View, TransactionFragment.Listener, BottomDialog.Listener {

    private var mFragmentManager: FragmentManager? = null
    private var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Created once with the activity, so the pager, checkTab and onItemClicked all work on this
     * one fragment instance.
     */
    private val transactionFragment = TransactionFragment.newInstance()

    override fun startingUpActivity(instanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent)
    }

    private fun renderView() {
        mFragmentManager = supportFragmentManager
        // The manager is assigned on the line above, so the non-null assertion holds. The adapter
        // must exist before setupTab, because setupViewPager uses the safe call and would silently
        // add no tabs if it were null.
        viewPagerAdapter = ViewPagerAdapter(mFragmentManager!!)
        setupTab()
    }

    private fun setupTab() {
        val tabList = ArrayList<TabModel>().apply {
            add(TabModel().apply {
                fragment = transactionFragment
                title = getString(R.string.sales)
            })
        }
        setupViewPager(tabList)
    }

    private fun setupToolbar() {
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.transaction_history)
            elevation = 0F
        }
    }

    private fun setupViewPager(tabList: List<TabModel>) {
        for (tab in tabList) {
            viewPagerAdapter?.addFragment(tab.fragment, tab.title)
        }

        // The adapter is attached only after every tab's fragment has been added.
        findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
    }

    override fun checkTab(position: Int) {
        setSelectTab(position)
        // The transaction fragment reloads whatever the position is, since it is the only tab.
        transactionFragment.reloadData()
    }

    override fun setSelectTab(position: Int) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // Pressing home finishes the activity but still passes the item to super, so the returned
        // value is super's.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title, back arrow and zero elevation are reapplied each
        // time the screen returns.
        setupToolbar()
    }

    override fun openFilterByStatusDialog(title: String, dataList: List<DialogModel>, selected: DialogModel?, code: Int) {
        BottomDialog.newInstance()
                .apply { setData(title, code, dataList, selected) }
                .show(supportFragmentManager, "BottomDialog")
    }

    /**
     * The type is ignored; only the chosen model is forwarded.
     */
    override fun onItemClicked(data: DialogModel, type: Int) {
        transactionFragment.onFilterStatusSelected(data)
    }

    override fun createPresenter(): HistoryPresenter = HistoryPresenter(this, this)

    override fun createLayout(): Int = R.layout.fragment_history
}
