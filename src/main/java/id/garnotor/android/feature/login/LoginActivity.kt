/*
 * Login screen. renderView wires the password toggle and the login, register and forgot buttons,
 * and then the presenter is told the view exists. A login click reads the email and password
 * fields and passes them to the presenter. The presenter answers through the View methods: it can
 * enable the button, open other pages, fill the banner slider, or restart the main activity after
 * a successful login. The toolbar is set up again in every onResume.
 */
package id.garnotor.android.feature.login

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ahmadveb.itdev88.utils.imageslider.ImageSlider
import com.ahmadveb.itdev88.utils.imageslider.ImageSliderItem
import com.google.android.material.button.MaterialButton
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.forgot.ForgotActivity
import id.garnotor.android.feature.register.RegisterActivity
import id.garnotor.android.models.news.News

class LoginActivity : BaseActivity<LoginPresenter, LoginContract.View>(), LoginContract.View {

    override fun startingUpActivity(savedInstanceState: Bundle?) {

        // Listeners are attached before onViewCreated, so any callback the presenter triggers at
        // once finds the views ready.
        renderView()
        presenter?.onViewCreated()
    }


    override fun createPresenter(): LoginPresenter {
        // The activity is both the Context and the View the presenter reports to.
        return LoginPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_login
    }

    private fun renderView() {
        // The checkbox state decides whether the password field shows plain text or masked text.
        findViewById<CheckBox>(R.id.btn_password).setOnCheckedChangeListener { button, isChecked ->
            onPasswordToggle(button, isChecked)
        }
        findViewById<MaterialButton>(R.id.btn_login).setOnClickListener { onLoginClick() }
        findViewById<LinearLayout>(R.id.btn_register).setOnClickListener { onRegisterClick() }
        findViewById<TextView>(R.id.btn_forgot).setOnClickListener { onForgotClick() }


    }

    /**
     * This is called from onResume, so the title and up arrow come back each time the screen
     * returns to the foreground.
     */
    private fun setupToolbar() {
        supportActionBar?.let {
            it.setTitle("Login User")
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.elevation = 0f
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told after super.onDestroy, so its own cleanup runs as the activity
        // goes away.
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The toolbar up arrow closes the screen. The result still comes from super for every
            // item.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    private fun onRegisterClick() {
        openRegisterPage()
    }

    private fun onPasswordToggle(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // When checked, the text is shown as typed. When unchecked, each character is masked.
            findViewById<EditText>(R.id.et_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            findViewById<EditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    private fun onLoginClick() {
        // The et_email text goes into the first parameter of onLogin, which the contract calls
        // phone.
        val username = findViewById<EditText>(R.id.et_email).text.toString()
        val password = findViewById<EditText>(R.id.et_password).text.toString()
        presenter?.onLogin(username, password)
    }

    private fun onForgotClick() {
        openForgotPage()
    }

    override fun enableLoginBtn(enable: Boolean) {
        findViewById<MaterialButton>(R.id.btn_login).isEnabled = enable
    }

    override fun openForgotPage() {
        startActivity(Intent(this, ForgotActivity::class.java))
    }

    override fun openRegisterPage() {
        startActivity(Intent(this, RegisterActivity::class.java))
    }

    override fun setBanner(list: List<News>) {
        val imageSlider = findViewById<ImageSlider>(R.id.imageSlider)
        val imageList = arrayListOf<ImageSliderItem>()
        // With an empty list, 0..-1 is an empty range, so the slider gets an empty list. Three
        // News items give three slides, each made from img and title.
        for (i in 0..list.size-1) {
            val title = list[i].title
            val image = list[i].img
            imageList.add(ImageSliderItem(image,title))
        }
        imageSlider.setImageList(imageList)

    }

    override fun showLoginSuccess() {
        // A successful login leaves this screen by restarting the main activity rather than
        // returning to an earlier one.
        restartMainActivity()
    }
}
