/*
 * Collects a playlist URL and an optional name, checks the URL locally, then hands it to
 * UrlCheckTask on the thread pool executor. onCreate sets up the window, theme and layout, then
 * setupButtons and setupFocusOrder wire the controls. Both click handlers run validateUrlInput
 * first. When AppSettings enables the default mode, loginToProvider starts UrlCheckTask only if
 * the URL matches an entry of its comma-separated list, and shows a toast otherwise. With that
 * mode off, any URL that passes validation goes straight to UrlCheckTask.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.data.MultiUserDb
import com.google.android.material.textfield.TextInputLayout
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.utils.AppSettings
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener
import com.zenvizo.xtreamproiptv.utils.ShakeAnimationHelper
import com.zenvizo.xtreamproiptv.utils.ThemeUtils
import com.zenvizo.xtreamproiptv.utils.ToastHelper
import com.zenvizo.xtreamproiptv.utils.UrlCheckTask
import com.zenvizo.xtreamproiptv.utils.setFullScreen
import android.content.res.Configuration

class M3uLoginActivity : AppCompatActivity() {
    private val db = app.data.MultiUserDb(this)

    /**
     * Reapplies full-screen mode for the current orientation. The platform calls this only for
     * configuration changes the activity handles itself instead of being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val currentOrientation = resources.configuration.orientation
        setFullScreen(currentOrientation,this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 레이아웃이 화면 경계 밖까지 확장되도록 설정
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.layout0027)

        findViewById<Button>(R.id.btn_negative)?.onFocusChangeListener = ButtonFocusListener(findViewById<Button>(R.id.btn_negative),this)

        // Focus goes to the URL input layout first, but onResume runs afterwards and moves it to
        // the name field.
        findViewById<TextInputLayout>(R.id.textinputlayout_url)?.isFocusable = true
        findViewById<TextInputLayout>(R.id.textinputlayout_url)?.requestFocus()
        findViewById<TextInputLayout>(R.id.textinputlayout_url)?.requestFocusFromTouch()

        setupButtons()
        setupFocusOrder()
    }
    private fun setupButtons() {
        findViewById<Button>(R.id.btn_negative)?.text = getString(R.string.str003e)
        findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.str0177)
        findViewById<Button>(R.id.btn_positive)?.visibility = View.GONE

        findViewById<Button>(R.id.btn_negative)?.setOnClickListener {
            val url = findViewById<EditText>(R.id.et_url)!!.text.toString().trim()
            val name = findViewById<EditText>(R.id.et_name)?.text.toString().trim()

            if (validateUrlInput(url)) {
                if (AppSettings.instance.isDefaultEnabled) {
                    loginToProvider(url, name)
                } else {
                    // Passes true as the fourth argument, which loginToProvider names autoPlay.
                    // The positive button's handler passes false there instead.
                    UrlCheckTask(
                        this,
                        url,
                        name,
                        true,
                        false
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            }
        }

        findViewById<Button>(R.id.btn_positive)?.setOnClickListener {
            val url = findViewById<EditText>(R.id.et_url)!!.text.toString().trim()
            val name = findViewById<EditText>(R.id.et_name)?.text.toString().trim()

            if (validateUrlInput(url)) {
                if (AppSettings.instance.isDefaultEnabled) {
                    loginToProvider(url, name)
                } else {
                    UrlCheckTask(
                        this,
                        url,
                        name,
                        false,
                        false
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            }
        }
    }

    private fun setupFocusOrder() {
        // Pressing down on the button wraps focus back to the URL field. The terms text sits
        // between the URL field above and the button below.
        findViewById<Button>(R.id.btn_negative)?.nextFocusDownId = findViewById<EditText>(R.id.et_url)!!.id
        findViewById<TextView>(R.id.tvTerms)?.nextFocusDownId = findViewById<Button>(R.id.btn_negative)!!.id
        findViewById<TextView>(R.id.tvTerms)?.nextFocusUpId = findViewById<EditText>(R.id.et_url)!!.id
    }

    private fun loginToProvider(url: String, providerName: String) {
        // 목록의 서버와 일치하는 URL일 때만 로그인 진행
        val blockedList = "http://provider.example/".split(",".toRegex())
            .toTypedArray()
        var isBlocked = false

        for (blocked in blockedList) {
            if (blocked.contains(url) || url.contains(blocked)) {
                UrlCheckTask(
                    this,
                    url,
                    providerName,
                    autoPlay = true,
                    forcePlay = false
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                isBlocked = true
                break
            }
        }

        if (!isBlocked) {
            ToastHelper.INSTANCE.showToast(this, getString(R.string.str028f))
        }
    }

    private fun validateUrlInput(url: String): Boolean {
        if (url.trim { it <= ' ' }.isEmpty()) {
            findViewById<EditText>(R.id.et_url)?.error = getString(R.string.str024a)
            findViewById<EditText>(R.id.et_url)?.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(this))
            findViewById<EditText>(R.id.et_url)?.requestFocus()
            findViewById<EditText>(R.id.et_url)?.requestFocusFromTouch()
            return false
        }

        if (url.contains(" ")) {
            ToastHelper.INSTANCE.showAppToast(getString(R.string.str0244))
            findViewById<EditText>(R.id.et_url)?.requestFocus()
            findViewById<EditText>(R.id.et_url)?.startAnimation(ShakeAnimationHelper.instance.loadShakeAnimation(this))
            findViewById<EditText>(R.id.et_url)?.requestFocusFromTouch()
            return false
        }

        return true
    }

    /**
     * Runs after onCreate and again on every return to the screen, so focus ends on the name field
     * each time.
     */
    override fun onResume() {
        super.onResume()
        findViewById<EditText>(R.id.et_name)?.isFocusable = true
        findViewById<EditText>(R.id.et_name)?.requestFocus()
        findViewById<EditText>(R.id.et_name)?.requestFocusFromTouch()
    }
}
