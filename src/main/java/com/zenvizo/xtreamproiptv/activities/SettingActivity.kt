/*
 * Settings screen that loads every option from PrefsStore.INSTANCE into radio buttons, a spinner
 * and check boxes, then writes each change straight back to PrefsStore. onCreate applies the
 * theme, inflates the layout, sets each control from the stored value and only then attaches
 * listeners, so the initial state is not written back through the radio-group and check-box
 * listeners. The radio-group and check-box listeners are stateless singletons held in companion
 * objects that hold no reference to the activity. The three hide-all category toggles also clear
 * the matching category cache, and full-screen mode is reapplied on resume and on configuration
 * change.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.utils.FocusScaleListener
import com.zenvizo.xtreamproiptv.utils.PlainFocusScaleListener
import com.zenvizo.xtreamproiptv.utils.ThemeUtils
import com.zenvizo.xtreamproiptv.utils.cache.LiveCategoryCache
import com.zenvizo.xtreamproiptv.utils.cache.MovieCategoryCache
import com.zenvizo.xtreamproiptv.utils.cache.SeriesCategoryCache
import com.zenvizo.xtreamproiptv.utils.phoneOffsetToIndex
import com.zenvizo.xtreamproiptv.utils.setFullScreen
import app.data.PrefsStore

class SettingActivity : AppCompatActivity() {

    /**
     * Scale passed to every PlainFocusScaleListener in setupFocusListeners, so changing it affects
     * all radio buttons at once but not the spinner, which uses FocusScaleListener instead.
     */
    private  var focusScale = 1.05f

    /**
     * Runs only when the activity handles a configuration change itself instead of being
     * recreated, so full screen is reapplied for the new orientation here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout picks it up.
        ThemeUtils.applyTheme(this)

        setContentView(R.layout.layout0031)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.str025e)

        // Order matters: initRadioButtons checks the stored options before
        // setupRadioGroupListeners attaches listeners, so opening the screen does not echo the
        // stored values back into PrefsStore; it also creates the spinner adapter that
        // setupSpinner needs before it can select a position.
        initRadioButtons()
        setupRadioGroupListeners()
        setupSpinner()
        setupTimeFormatListener()
        initCategoryCheckBoxes()

        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            onBackPressed()
        }

        // Focus listeners are attached after all controls are set up; initToggleCheckBoxes follows
        // the same set-then-listen order as initCategoryCheckBoxes.
        setupFocusListeners()
        initToggleCheckBoxes()
    }

    private fun initRadioButtons() {
        // Any stored live format other than ".ts" or ".m3u8", including the empty string that
        // StreamFormatListener writes for the default button, checks the default stream button.
        when (PrefsStore.INSTANCE.getLiveFormat()) {
            ".ts" -> findViewById<RadioButton>(R.id.radio_ts)?.isChecked = true
            ".m3u8" -> findViewById<RadioButton>(R.id.radio_m3u8)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_default_stream)?.isChecked = true
        }

        // These strings must match those written by PlayerGroupListener; "Default Player" and any
        // unknown value fall to the default button.
        when (PrefsStore.INSTANCE.getSelectedPlayer()) {
            "vlc" -> findViewById<RadioButton>(R.id.radio_vlc)?.isChecked = true
            "mx" -> findViewById<RadioButton>(R.id.radio_mx).isChecked = true
            "Native Player" -> findViewById<RadioButton>(R.id.radio_native_player)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_default_player).isChecked = true
        }

        // Only the exact pattern "HH:mm" selects 24-hour; every other stored value, including
        // "hh:mm a", shows 12-hour.
        when (PrefsStore.INSTANCE.getTimeFormat()) {
            "HH:mm" -> findViewById<RadioButton>(R.id.radio_24)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_12)?.isChecked = true
        }

        // isDecoder true means hardware decoding, matching DecoderGroupListener, which stores true
        // only for the hardware button.
        if (PrefsStore.INSTANCE.isDecoder()) {
            findViewById<RadioButton>(R.id.radio_hardware_decode)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_software_decoder)?.isChecked = true
        }

        // The spinner's entries come from a string array resource; the closed spinner uses
        // simple_spinner_item and the open list uses simple_list_item_1.
        val hoursValues = resources.getStringArray(R.array.array0002)
        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, hoursValues)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        findViewById<Spinner>(R.id.spinner).adapter = dataAdapter
    }

    private fun setupRadioGroupListeners() {
        findViewById<RadioGroup>(R.id.radioGroupPlayer)?.setOnCheckedChangeListener(PlayerGroupListener.instance)
        findViewById<RadioGroup>(R.id.radioGroupStreamFormat)?.setOnCheckedChangeListener(StreamFormatListener.instance)
        findViewById<RadioGroup>(R.id.radioGroupDecoder)?.setOnCheckedChangeListener(DecoderGroupListener.instance)
    }

    /**
     * Maps the checked button id to the player string stored in PrefsStore; radio_default_player
     * or any other id stores "Default Player", which initRadioButtons reads back as the default
     * choice.
     */
    private class PlayerGroupListener private constructor() : RadioGroup.OnCheckedChangeListener {
        /**
         * The private constructor plus companion instance gives one shared listener; it keeps no
         * state, so sharing it is harmless.
         */
        companion object { val instance = PlayerGroupListener() }
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            val playerType = when (checkedId) {
                R.id.radio_mx -> "mx"
                R.id.radio_vlc -> "vlc"
                R.id.radio_native_player -> "Native Player"
                else -> "Default Player"
            }
            PrefsStore.INSTANCE.setSelectedPlayer(playerType)
        }
    }

    /**
     * Stores the extension for the chosen live stream format, or an empty string for the default
     * button or any other id.
     */
    private class StreamFormatListener private constructor() : RadioGroup.OnCheckedChangeListener {
        companion object { val instance = StreamFormatListener() }
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            val format = when (checkedId) {
                R.id.radio_ts -> ".ts"
                R.id.radio_m3u8 -> ".m3u8"
                else -> ""
            }
            PrefsStore.INSTANCE.setLiveFormat(format)
        }
    }

    /**
     * Any id other than the hardware button, including -1 when the group is cleared, stores false,
     * i.e. software decoding.
     */
    private class DecoderGroupListener private constructor() : RadioGroup.OnCheckedChangeListener {
        companion object { val instance = DecoderGroupListener() }
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            PrefsStore.INSTANCE.setDecoder(checkedId == R.id.radio_hardware_decode)
        }
    }

    private fun setupTimeFormatListener() {
        findViewById<RadioGroup>(R.id.radioGroupTimeFormat)?.setOnCheckedChangeListener(TimeFormatListener.instance)
    }

    /**
     * Stores a date-format pattern: radio_24 gives "HH:mm" (e.g. 14:30), anything else "hh:mm a"
     * (e.g. 02:30 PM).
     */
    private class TimeFormatListener private constructor() : RadioGroup.OnCheckedChangeListener {
        companion object { val instance = TimeFormatListener() }
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            when (checkedId) {
                R.id.radio_24 -> PrefsStore.INSTANCE.setTimeFormat("HH:mm")
                else -> PrefsStore.INSTANCE.setTimeFormat("hh:mm a")
            }
        }
    }

    private fun setupSpinner() {
        // The stored EPG shift is turned into a list position by phoneOffsetToIndex, and the
        // selection is made before the listener is attached.
        findViewById<Spinner>(R.id.spinner)?.setSelection(phoneOffsetToIndex(PrefsStore.INSTANCE.getEpgTimeShift()))
        findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // A Spinner reports its selection to this listener after layout as well as on user
            // change, so this also runs once when the screen opens and stores the item already
            // shown.
            override fun onItemSelected(parentView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // keep the selected value readable on the dark background
                try {
                    (parentView?.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                } catch (e: Exception) {
                    // If the spinner has no first child or it is not a TextView, the exception is
                    // printed and the shift is still saved.
                    e.printStackTrace()
                }
                // Saves the selected item's text as the new EPG time shift.
                PrefsStore.INSTANCE.setEpgTimeShift(findViewById<Spinner>(R.id.spinner)?.selectedItem.toString() ?: "0")
            }
            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }
    }

    /**
     * Each box is set from PrefsStore before its listener is attached, so the initial values are
     * not written back.
     */
    private fun initCategoryCheckBoxes() {
        findViewById<CheckBox>(R.id.checkbox_live_cat)?.isChecked = PrefsStore.INSTANCE.isLiveType()
        findViewById<CheckBox>(R.id.checkbox_channel_last_play)?.isChecked = PrefsStore.INSTANCE.isAutoPlayLiveChannel()
        findViewById<CheckBox>(R.id.checkbox_hide_all_live_cat)?.isChecked = PrefsStore.INSTANCE.isHideAllLiveCat()
        findViewById<CheckBox>(R.id.checkbox_hide_all_movie_cat)?.isChecked = PrefsStore.INSTANCE.isHideAllMovieCat()
        findViewById<CheckBox>(R.id.checkbox_hide_all_Series_cat)?.isChecked = PrefsStore.INSTANCE.isHideAllSeriesCat()

        findViewById<CheckBox>(R.id.checkbox_live_cat)?.setOnCheckedChangeListener(LiveCatCheckListener.instance)
        findViewById<CheckBox>(R.id.checkbox_channel_last_play)?.setOnCheckedChangeListener(ChannelLastPlayListener.instance)
        findViewById<CheckBox>(R.id.checkbox_hide_all_live_cat)?.setOnCheckedChangeListener(HideAllLiveCatListener.instance)
        findViewById<CheckBox>(R.id.checkbox_hide_all_movie_cat)?.setOnCheckedChangeListener(HideAllMovieCatListener.instance)
        findViewById<CheckBox>(R.id.checkbox_hide_all_Series_cat)?.setOnCheckedChangeListener(HideAllSeriesCatListener.instance)
    }

    /**
     * Each check-box listener writes the new checked state straight to its PrefsStore setting.
     */
    private class LiveCatCheckListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = LiveCatCheckListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setLiveType(isChecked)
        }
    }

    private class ChannelLastPlayListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = ChannelLastPlayListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setAutoPlayLiveChannel(isChecked)
        }
    }

    private class HideAllLiveCatListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = HideAllLiveCatListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setHideAllLiveCat(isChecked)
            // drop the cached categories so they are rebuilt with the new setting
            LiveCategoryCache.getInstance()?.categories = null
        }
    }

    /**
     * Same as the live version but for movie categories; if getInstance returns null, the safe
     * call skips the clear.
     */
    private class HideAllMovieCatListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = HideAllMovieCatListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setHideAllMovieCat(isChecked)
            MovieCategoryCache.getInstance()?.categories = null
        }
    }

    /**
     * Same pattern for series categories, clearing SeriesCategoryCache so the next read rebuilds
     * it.
     */
    private class HideAllSeriesCatListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = HideAllSeriesCatListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setHideAllSeriesCat(isChecked)
            SeriesCategoryCache.getInstance()?.categories = null
        }
    }

    /**
     * Every radio button gets a PlainFocusScaleListener with focusScale. The spinner instead uses
     * FocusScaleListener, which takes the activity rather than a scale.
     */
    private fun setupFocusListeners() {
        findViewById<RadioButton>(R.id.radio_default_stream)?.onFocusChangeListener = PlainFocusScaleListener(findViewById(R.id.radio_default_stream), focusScale)
        findViewById<RadioButton>(R.id.radio_ts)?.onFocusChangeListener = PlainFocusScaleListener(findViewById(R.id.radio_ts), focusScale)
        findViewById<RadioButton>(R.id.radio_m3u8)?.onFocusChangeListener = PlainFocusScaleListener(findViewById(R.id.radio_m3u8), focusScale)
        findViewById<RadioButton>(R.id.radio_default_player)?.onFocusChangeListener = PlainFocusScaleListener(findViewById(R.id.radio_default_player), focusScale)
        findViewById<RadioButton>(R.id.radio_vlc)?.onFocusChangeListener = PlainFocusScaleListener(findViewById(R.id.radio_vlc), focusScale)
        findViewById<RadioButton>(R.id.radio_mx)?.onFocusChangeListener = PlainFocusScaleListener(findViewById(R.id.radio_mx), focusScale)
        findViewById<RadioButton>(R.id.radio_native_player)?.onFocusChangeListener = PlainFocusScaleListener(findViewById(R.id.radio_native_player), focusScale)
        findViewById<RadioButton>(R.id.radio_12)?.onFocusChangeListener = PlainFocusScaleListener(findViewById(R.id.radio_12), focusScale)
        findViewById<RadioButton>(R.id.radio_24)?.onFocusChangeListener = PlainFocusScaleListener(findViewById(R.id.radio_24), focusScale)
        // The spinner gets FocusScaleListener, built from the view and this activity rather than
        // focusScale.
        findViewById<Spinner>(R.id.spinner)?.onFocusChangeListener = FocusScaleListener(findViewById(R.id.spinner), this)
        findViewById<RadioButton>(R.id.radio_hardware_decode)?.onFocusChangeListener = PlainFocusScaleListener(findViewById(R.id.radio_hardware_decode), focusScale)
        findViewById<RadioButton>(R.id.radio_software_decoder)?.onFocusChangeListener = PlainFocusScaleListener(findViewById(R.id.radio_software_decoder), focusScale)
    }

    /**
     * Playback and startup toggles: each box is set from PrefsStore, then given a listener that
     * writes changes back.
     */
    private fun initToggleCheckBoxes() {
        findViewById<CheckBox>(R.id.checkbox_openSL)?.isChecked = PrefsStore.INSTANCE.isOpenSles()
        findViewById<CheckBox>(R.id.checkbox_openGL)?.isChecked = PrefsStore.INSTANCE.isOpenGlPixelFormat()
        findViewById<CheckBox>(R.id.checkbox_subtitle)?.isChecked = PrefsStore.INSTANCE.isSubTitleEnable()
        findViewById<CheckBox>(R.id.checkbox_auto_boot)?.isChecked = PrefsStore.INSTANCE.isAutoBootEnable()
        findViewById<CheckBox>(R.id.checkbox_auto_play)?.isChecked = PrefsStore.INSTANCE.isAutoPlayEnable()
        findViewById<CheckBox>(R.id.checkbox_parental)?.isChecked = PrefsStore.INSTANCE.isHideParentalLockedCat()
        findViewById<CheckBox>(R.id.checkbox_auto_update)?.isChecked = PrefsStore.INSTANCE.isAutoDataUpdateEnable()

        findViewById<CheckBox>(R.id.checkbox_openSL)?.setOnCheckedChangeListener(OpenSlListener.instance)
        findViewById<CheckBox>(R.id.checkbox_openGL)?.setOnCheckedChangeListener(OpenGlListener.instance)
        findViewById<CheckBox>(R.id.checkbox_subtitle)?.setOnCheckedChangeListener(SubtitleListener.instance)
        findViewById<CheckBox>(R.id.checkbox_auto_boot)?.setOnCheckedChangeListener(AutoBootListener.instance)
        findViewById<CheckBox>(R.id.checkbox_auto_play)?.setOnCheckedChangeListener(AutoPlayListener.instance)
        findViewById<CheckBox>(R.id.checkbox_parental)?.setOnCheckedChangeListener(ParentalListener.instance)
        findViewById<CheckBox>(R.id.checkbox_auto_update)?.setOnCheckedChangeListener(AutoUpdateListener.instance)
    }

    private class OpenSlListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = OpenSlListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setOpenSles(isChecked)
        }
    }

    private class OpenGlListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = OpenGlListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setOpenGlPixelFormat(isChecked)
        }
    }

    private class SubtitleListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = SubtitleListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setSubTitleEnable(isChecked)
        }
    }

    private class AutoBootListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = AutoBootListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setAutoBootEnable(isChecked)
        }
    }

    private class AutoPlayListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = AutoPlayListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setAutoPlayEnable(isChecked)
        }
    }

    /**
     * Unlike the hide-all toggles, changing the parental setting does not clear any category
     * cache.
     */
    private class ParentalListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = ParentalListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setHideParentalLockedCat(isChecked)
        }
    }

    private class AutoUpdateListener private constructor() : CompoundButton.OnCheckedChangeListener {
        companion object { val instance = AutoUpdateListener() }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            PrefsStore.INSTANCE.setAutoDataUpdateEnable(isChecked)
        }
    }
    /**
     * Full screen is reapplied every time the screen returns to the foreground, using the current
     * orientation.
     */
    override fun onResume() {
        super.onResume()
        try {
            setFullScreen(resources.configuration.orientation, this@SettingActivity)
        } catch (ignored: Exception) {
            // Any failure is printed and ignored so onResume still completes.
            ignored.printStackTrace()
        }
    }
}
