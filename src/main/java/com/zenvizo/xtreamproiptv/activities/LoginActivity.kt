/*
 * Shows the login form, checks its fields, signs the user in against one or more server URLs and
 * then opens the next screen. attemptLogin reads and validates the inputs, splits the URL text on
 * commas, resets currentIndex and starts loginWithUrls. loginWithUrls calls CatchUpRepository once
 * per URL, moving currentIndex forward in its error callback until a URL succeeds or none are
 * left. On success a multi-user login stores the record and opens MultiUserActivity, while a
 * single login sets a login flag in PrefsStore and opens ImportActivity. onCreate must run
 * setupViews before any click, because it attaches the click listeners and creates dbHelper.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository
import com.zenvizo.xtreamproiptv.utils.DialogUtils
import com.zenvizo.xtreamproiptv.utils.LoadingDialogHelper
import com.zenvizo.xtreamproiptv.utils.LocaleHelper
import com.zenvizo.xtreamproiptv.utils.ShakeAnimationHelper
import com.zenvizo.xtreamproiptv.utils.ThemeUtils
import com.zenvizo.xtreamproiptv.utils.ToastHelper
import com.zenvizo.xtreamproiptv.utils.getThemeAccentColor
import com.zenvizo.xtreamproiptv.utils.isNetworkAvailable
import com.zenvizo.xtreamproiptv.utils.normalizeUrl
import com.zenvizo.xtreamproiptv.utils.setFullScreen

import com.p2p.meuapp.R.id as ViewIds
import app.common.core.callbacks.LoginCallback
import app.data.MultiUserDb
import app.data.PrefsStore

class LoginActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The database used to save the record after a successful multi-user login; it stays null
     * until onCreate or setupViews assigns it, and the safe call skips the insert while it is
     * null.
     */
    private var dbHelper: MultiUserDb? = null
    /**
     * Position in the URL list of the login attempt in progress; the recursive calls in
     * loginWithUrls share it, so only one login chain should run at a time.
     */
    private var currentIndex = 0
    /**
     * True while the password field shows plain text; each tap on the eye icon flips it.
     */
    var passwordVisible = false

    companion object {
        lateinit var defaultUrl: String
    }

    // Tries each comma-separated URL in turn until one login succeeds
    private fun loginWithUrls(isMultiUser: Boolean, username: String, password: String, name: String, urls: ArrayList<String>) {
        // The else branch covers an index past the end of the list: the loading dialog is closed
        // and a toast is shown instead of a request.
        if (urls.size > currentIndex) {
            // With the default setting on, the built-in URL is passed unchanged; a typed URL goes
            // through normalizeUrl first.
            val loginUrl = if (AppSettings.instance.isDefaultEnabled) urls[currentIndex] else normalizeUrl(urls[currentIndex])
            val multiUserDBModel = MultiUserDBModel().apply {
                this.username = name
                serverUrl = username
                this.password = password
                deviceId = loginUrl
                authToken = "xtream code api"
            }

            // The duplicate check runs before every attempt, on a fresh MultiUserDb, and stops the
            // whole chain at once, closing the dialog that attemptLogin opened.
            if (isMultiUser && MultiUserDb(this).userExists(multiUserDBModel)) {
                ToastHelper.INSTANCE.showAppToast(getString(R.string.str0226))
                LoadingDialogHelper.dismissLoadingDialog()
                return
            }

            // Each attempt's result comes back through this callback, so the next URL is tried
            // only after the previous one has failed.
            CatchUpRepository.instance.login(this, username, password, name, loginUrl, isMultiUser, object : LoginCallback {
                override fun onError(message: String?) {
                    // For the input "a,b", a failure on "a" at index 0 moves to index 1; a failure
                    // on "b" then matches size minus one and ends the chain. Only this last error
                    // message is shown, and only when it is not empty.
                    if (urls.size - 1 == currentIndex) {
                        LoadingDialogHelper.dismissLoadingDialog()
                        if (!message.isNullOrEmpty()) ToastHelper.INSTANCE.showAppToast(message)
                    } else {
                        currentIndex++
                        loginWithUrls(isMultiUser, username, password, name, urls)
                    }
                }

                override fun onSuccess() {
                    LoadingDialogHelper.dismissLoadingDialog()
                    val intent = if (isMultiUser) {
                        dbHelper?.insertUser(multiUserDBModel)
                        Intent(this@LoginActivity, MultiUserActivity::class.java)
                    } else {
                        PrefsStore.INSTANCE.isUserLogin = true
                        Intent(this@LoginActivity, ImportActivity::class.java)
                    }
                    // Clearing the task removes the login screen from the back stack, so Back
                    // cannot return to it after login.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
            })
        } else {
            LoadingDialogHelper.dismissLoadingDialog()
            ToastHelper.INSTANCE.showToast(this, getString(R.string.str0294))
        }
    }

    /**
     * Fields are checked in the order name, username, password, URL, and only the first failing
     * one is flagged, shaken and focused before false is returned. Trimming every character up to
     * space means a field of only blanks counts as empty.
     */
    private fun validateInputs(username: String, password: String, url: String, name: String): Boolean {
        if (name.trim { it <= ' ' }.isNullOrEmpty()) {
            findViewById<EditText>(ViewIds.et_name)?.error = getString(R.string.str024a)
            findViewById<EditText>(ViewIds.et_name)?.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(this))
            findViewById<EditText>(ViewIds.et_name)?.requestFocus()
            findViewById<EditText>(ViewIds.et_name)?.requestFocusFromTouch()
            return false
        }

        if (username.trim { it <= ' ' }.isNullOrEmpty()) {
            findViewById<EditText>(ViewIds.et_username)?.error = getString(R.string.str024a)
            findViewById<EditText>(ViewIds.et_username)?.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(this))
            findViewById<EditText>(ViewIds.et_username)?.requestFocus()
            findViewById<EditText>(ViewIds.et_username)?.requestFocusFromTouch()
            return false
        }

        if (password.trim { it <= ' ' }.isNullOrEmpty()) {
            findViewById<EditText>(ViewIds.et_password)?.error = getString(R.string.str024a)
            findViewById<EditText>(ViewIds.et_password)?.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(this))
            findViewById<EditText>(ViewIds.et_password)?.requestFocus()
            findViewById<EditText>(ViewIds.et_password)?.requestFocusFromTouch()
            return false
        }

        // The URL checks apply only when the default URL is off, because the URL inputs are hidden
        // in that mode.
        if (!AppSettings.instance.isDefaultEnabled && url.trim { it <= ' ' }.isNullOrEmpty()) {
            findViewById<EditText>(ViewIds.et_url)?.error = getString(R.string.str024a)
            findViewById<EditText>(ViewIds.et_url)?.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(this))
            findViewById<EditText>(ViewIds.et_url)?.requestFocus()
            findViewById<EditText>(ViewIds.et_url)?.requestFocusFromTouch()
            return false
        }

        if (!AppSettings.instance.isDefaultEnabled && url.contains(" ")) {
            ToastHelper.INSTANCE.showAppToast("Please Remove whiteSpaces")
            findViewById<EditText>(ViewIds.et_url)?.requestFocus()
            findViewById<EditText>(ViewIds.et_url)?.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(this))
            findViewById<EditText>(ViewIds.et_url)?.requestFocusFromTouch()
            return false
        }
        return true
    }

    private fun attemptLogin(isMultiUser: Boolean) {
        val username = findViewById<EditText>(ViewIds.et_username)?.text.toString()
        val password = findViewById<EditText>(ViewIds.et_password)?.text.toString()
        val name = findViewById<EditText>(ViewIds.et_name)?.text.toString()
        // With the default setting on, a fixed built-in URL replaces the user's input.
        val url = if (AppSettings.instance.isDefaultEnabled) {
            "http://iptv-server.example/"
        } else {
            findViewById<EditText>(ViewIds.et_url)?.text.toString()
        }

        if (validateInputs(username, password, url, name) && isNetworkAvailable()) {
            val urls = ArrayList(url.split(","))
            LoadingDialogHelper.showLoadingDialog(this)
            // The index must go back to zero here, because an earlier chain may have left it
            // pointing past the start of the list.
            currentIndex = 0
            loginWithUrls(isMultiUser, username, password, name, urls)
        }
    }

    private fun setupViews() {
        val tvTerms = findViewById<TextView>(ViewIds.tvTerms)
        val negativeBtn = findViewById<Button>(ViewIds.btn_negative)
        val positiveBtn = findViewById<Button>(ViewIds.btn_positive)
        // The multi-user button is hidden, so the positive button, relabelled here, is the visible
        // way to log in.
        negativeBtn?.visibility = View.GONE
        positiveBtn?.text = getString(R.string.str0177)

        tvTerms?.setOnClickListener(this)
        negativeBtn?.setOnClickListener(this)
        positiveBtn?.setOnClickListener(this)

        dbHelper = MultiUserDb(this)
        val usersList = ArrayList<MultiUserDBModel>()

        // ButtonFocusListener receives the button and this activity and reacts to focus changes on
        // the positive button.
        positiveBtn?.onFocusChangeListener = ButtonFocusListener(positiveBtn, this)

        findViewById<EditText>(ViewIds.et_name)?.requestFocus()
        findViewById<EditText>(ViewIds.et_name)?.isFocusableInTouchMode = true

        // In default mode the URL field, its label, its input layout and the checkbox row are all
        // hidden.
        if (AppSettings.instance.isDefaultEnabled) {
            findViewById<LinearLayout>(ViewIds.ll_checkbox)?.visibility = View.GONE
            findViewById<EditText>(ViewIds.et_url)?.visibility = View.GONE
            findViewById<TextView>(ViewIds.text_url)?.visibility = View.GONE
            findViewById<TextInputLayout>(ViewIds.textinputlayout_url)?.visibility = View.GONE
        }
    }

    private fun setupPasswordToggle() {
        // HideReturnsTransformationMethod shows the text as typed and PasswordTransformationMethod
        // masks it; the icon changes together with the mode.
        findViewById<ImageView>(ViewIds.ic_eyes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                passwordVisible = !passwordVisible
                if (passwordVisible) {
                    findViewById<EditText>(ViewIds.et_password)?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(ViewIds.ic_eyes)?.setImageDrawable(ContextCompat.getDrawable(this@LoginActivity, R.drawable.draw012b))
                } else {
                    findViewById<ImageView>(ViewIds.ic_eyes)?.setImageDrawable(ContextCompat.getDrawable(this@LoginActivity, R.drawable.draw012c))
                    findViewById<EditText>(ViewIds.et_password)?.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.btn_negative -> {
                // The multi-user button also requires the package check. Both buttons do nothing
                // unless PrefsStore.INSTANCE.isActive is true.
                if (DialogUtils.isValidAppPackage() && PrefsStore.INSTANCE.isActive) {
                    attemptLogin(true)
                }
            }
            ViewIds.btn_positive -> {
                if (PrefsStore.INSTANCE.isActive) {
                    attemptLogin(false)
                }
            }
            ViewIds.tvTerms -> startActivity(Intent(this, TermsConditionActivity::class.java))
        }
    }

    /**
     * The full-screen setup is applied again after a configuration change, using the orientation
     * read from the current resources.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(resources.configuration.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.layout0026)
        dbHelper = MultiUserDb(this)
        setupViews()
        setupPasswordToggle()
        applySystemBarColors()
    }
    /**
     * Both bars take the theme accent colour; any exception is only printed, so a failure here
     * does not stop onCreate.
     */
    private fun applySystemBarColors() {
        try {
            window?.navigationBarColor = getThemeAccentColor(this)
            window?.statusBarColor = getThemeAccentColor(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * When the stored language is anything other than "en" (compared without case),
     * LocaleHelper.setAppLocale is called each time the activity pauses.
     */
    override fun onPause() {
        super.onPause()
        if (!PrefsStore.INSTANCE.language.equals("en", ignoreCase = true)) {
            LocaleHelper.setAppLocale(this)
        }
    }
}
