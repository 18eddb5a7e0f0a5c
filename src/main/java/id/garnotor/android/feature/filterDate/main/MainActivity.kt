/*
 * A date-filter screen with daily, weekly and monthly pages in a ViewPager under a tab bar. It
 * opens on the tab that matches the id of the incoming FilterDialogDate. Each page reports a
 * picked range through its Listener, and onSelected turns that pick into the activity result.
 */
package id.garnotor.android.feature.filterDate.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import id.garnotor.android.R
import id.garnotor.android.feature.filterDate.daily.DailyFragment
import id.garnotor.android.feature.filterDate.monthly.MonthlyFragment
import id.garnotor.android.feature.filterDate.weekly.WeeklyFragment
import id.garnotor.android.models.FilterDialogDate
import id.garnotor.android.ui.ViewPagerAdapter
import id.garnotor.android.utils.AppConstant
import kotlinx.android.synthetic.main.activity_filter_date.*

/**
 * Date filter screen with daily, weekly and monthly tabs. Started for a result with the current
 * FilterDialogDate as "data" (read by the tabs from this activity's intent); a tapped range is
 * returned as "data" with RESULT_OK.
 */
class MainActivity : AppCompatActivity(), DailyFragment.Listener, WeeklyFragment.Listener, MonthlyFragment.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_date)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.lbl_filter_date)
            elevation = 0F
        }

        // The order of addFragment calls fixes the page indices that are used below: daily is 0,
        // weekly 1, monthly 2.
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(DailyFragment.newInstance(), getString(R.string.lbl_daily))
        adapter.addFragment(WeeklyFragment.newInstance(), getString(R.string.lbl_weekly))
        adapter.addFragment(MonthlyFragment.newInstance(), getString(R.string.lbl_monthly))
        viewpager.adapter = adapter
        tab_layout.setupWithViewPager(viewpager)

        val selected = intent.getParcelableExtra<FilterDialogDate>("data")
        // With no extra, or with a DAILY id, the pager stays on page 0.
        if (selected?.id == AppConstant.FilterDate.MONTHLY) {
            viewpager.currentItem = 2
        } else if (selected?.id == AppConstant.FilterDate.WEEKLY) {
            viewpager.currentItem = 1
        }
    }

    // A pick from any of the three tabs comes here. The caller gets the same FilterDialogDate back
    // under "data".
    override fun onSelected(data: FilterDialogDate) {
        val result = Intent()
        result.putExtra("data", data)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED and
            // no data.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
