/*
 * Hosts one WebView filled from the launching intent. onCreate sets up the action bar and turns on
 * JavaScript and DOM storage. It then installs a client that shows the progress bar from each page
 * start to its finish, and finally loads the URL extra. webView is kept in a field because
 * onBackPressed needs it to walk the page history.
 */
package id.garnotor.android.feature.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import id.garnotor.android.R
import id.garnotor.android.utils.AppConstant

/**
 * Shows a web page inside the app. Extras: AppConstant.Webview.TITLE (toolbar title) and
 * AppConstant.Webview.URL (page to load). Links stay in this view; back goes back in the page
 * history before closing the screen.
 */
class WebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // A missing title extra leaves the title empty.
            title = intent.getStringExtra(AppConstant.Webview.TITLE) ?: ""
            elevation = 0f
        }

        val progress = findViewById<ProgressBar>(R.id.pb_loading)
        webView = findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The overrides only toggle the progress bar; installing a client at all is what keeps
        // navigation inside this WebView.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progress.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progress.visibility = View.GONE
            }
        }
        // Without a URL extra nothing is loaded and the page stays blank.
        intent.getStringExtra(AppConstant.Webview.URL)?.let { webView.loadUrl(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled above arrives as android.R.id.home. It closes the screen at once
        // and skips the page history that back walks.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
