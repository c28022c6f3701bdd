package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.data.ExternalPlayerDb as ExternalPlayerLoader
import app.data.PrefsStore
import com.p2p.meuapp.R
import com.zenvizo.xtreamproiptv.models.PlayerModel
import com.zenvizo.xtreamproiptv.utils.ThemeUtils

class PlayerSelectionActivity : AppCompatActivity() {
    /**
     * Rebuilt on every resume. Its indices must match the spinner positions, because the listeners
     * read it by position.
     */
    var externalPlayerList = ArrayList<PlayerModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.layout002c)

        setupViews()
    }

    /**
     * Reloads in onResume so players added in ShowExternalPlayerListActivity appear on return.
     */
    override fun onResume() {
        super.onResume()
        loadPlayerSpinners()
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.str0216)
        findViewById<LinearLayout>(R.id.ll_add)?.visibility = View.VISIBLE

        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(View.OnClickListener { onBackPressed() })
        findViewById<LinearLayout>(R.id.ll_add)?.setOnClickListener(View.OnClickListener {
            openExternalPlayerList()
        })
        findViewById<ImageView>(R.id.iv_add)?.setOnClickListener(View.OnClickListener {
            openExternalPlayerList()
        })

        // The catch-up row is hidden for this login type.
        if (PrefsStore.loginType == "xtream code m3u") {
            findViewById<LinearLayout>(R.id.ll_catchup)?.visibility = View.GONE
        }
    }

    private fun openExternalPlayerList() {
        startActivity(Intent(this, ShowExternalPlayerListActivity::class.java))
    }

    private fun loadPlayerSpinners() {
        val loader = ExternalPlayerLoader(this)
        val loaded = loader.loadPlayers()
        // A null or empty result becomes a new list, so the two built-in entries can still be
        // added.
        externalPlayerList = if(loaded.isNullOrEmpty())  arrayListOf() else loaded
        val defaultPlayer = PlayerModel().apply {
            name = "Default Player"
        }
        val nativePlayer = PlayerModel().apply {
            name = "Native Player"
        }

        // Order matters: inserting Native at 0 after Default leaves Native at 0, Default at 1, and
        // external players from 2.
        externalPlayerList.add(0, defaultPlayer)
        externalPlayerList.add(0, nativePlayer)

        // The names run parallel to externalPlayerList, so one shared adapter serves all four
        // spinners.
        val listPlayerNames = ArrayList<String?>()
        for (player in externalPlayerList) {
            listPlayerNames.add(player.name)
        }
        val listAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            listPlayerNames
        )
        listAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)

        findViewById<Spinner>(R.id.spinner_live)!!.adapter = listAdapter
        findViewById<Spinner>(R.id.spinner_movie)!!.adapter = listAdapter
        findViewById<Spinner>(R.id.spinner_series)!!.adapter = listAdapter
        findViewById<Spinner>(R.id.spinner_catchUp)!!.adapter = listAdapter

        // Index 0 (Native Player) is used when a saved name is not found. If names repeat, the
        // last match wins.
        var livePlayer = 0
        var moviePlayer = 0
        var seriesPlayer = 0
        var catchupPlayer = 0

        for (j in listPlayerNames.indices) {
            if (listPlayerNames[j] == PrefsStore.livePlayerName) {
                livePlayer = j
            }
            if (listPlayerNames[j] == PrefsStore.moviePlayerName) {
                moviePlayer = j
            }
            if (listPlayerNames[j] == PrefsStore.seriesPlayerName) {
                seriesPlayer = j
            }
            if (listPlayerNames[j] == PrefsStore.catchupPlayerName) {
                catchupPlayer = j
            }
        }

        // The selections are applied before the listeners below are attached.
        try {
            findViewById<Spinner>(R.id.spinner_live)!!.setSelection(livePlayer)
            findViewById<Spinner>(R.id.spinner_movie)!!.setSelection(moviePlayer)
            findViewById<Spinner>(R.id.spinner_series)!!.setSelection(seriesPlayer)
            findViewById<Spinner>(R.id.spinner_catchUp)!!.setSelection(catchupPlayer)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<Spinner>(R.id.spinner_live)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i1: Int,
                l: Long
            ) {
                try {
                    (adapterView?.getChildAt(0) as TextView).setTextColor(-0x1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The spinner position indexes externalPlayerList directly, which relies on the
                // order built above.
                PrefsStore.setLivePlayer(externalPlayerList[i1])
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }

        findViewById<Spinner>(R.id.spinner_movie)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i1: Int,
                l: Long
            ) {
                try {
                    (adapterView?.getChildAt(0) as TextView).setTextColor(-0x1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                PrefsStore.setMoviePlayer(externalPlayerList[i1])
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }

        findViewById<Spinner>(R.id.spinner_series)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i1: Int,
                l: Long
            ) {
                try {
                    (adapterView?.getChildAt(0) as TextView).setTextColor(-0x1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                PrefsStore.setSeriesPlayer(externalPlayerList[i1])
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }

        findViewById<Spinner>(R.id.spinner_catchUp)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i1: Int,
                l: Long
            ) {
                try {
                    (adapterView?.getChildAt(0) as TextView).setTextColor(-0x1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                PrefsStore.setCatchupPlayer(externalPlayerList[i1])
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }
    }
}
