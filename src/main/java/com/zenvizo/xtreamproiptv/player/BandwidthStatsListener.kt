package com.zenvizo.xtreamproiptv.player

import android.util.Log
import android.view.Surface
import android.widget.TextView

import com.galvilor.sdk.P2pEngine
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.j_2
import com.google.android.exoplayer2.m0.d_2
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.w
import com.google.android.exoplayer2.trackselection.h_2
import com.google.android.exoplayer2.x

import com.google.android.exoplayer2.k0.c_2

import com.p2p.meuapp.R.id as ViewIds

import java.io.IOException

/**
 * Listener whose only added behaviour is the five-argument a() below. Every other override just
 * calls super, so it keeps the interface's behaviour.
 */
internal class  BandwidthStatsListener(engine: P2pEngine,private val activity:StreamLivePlayerActivity) :
    c_2 {

    override fun a(eventTime: c_2.a?) {
        super.a(eventTime)
    }

    override fun a(eventTime: c_2.a?, i: Int) {
        super.a(eventTime, i)
    }

    override fun a(eventTime: c_2.a?, i: Int, i1: Int) {
        super.a(eventTime, i, i1)
    }

    override fun a(
        eventTime: c_2.a?,
        i: Int,
        i1: Int,
        i2: Int,
        f: Float
    ) {
        super.a(eventTime, i, i1, i2, f)
    }

    override fun a(eventTime: c_2.a?, i: Int, l: Long) {
        super.a(eventTime, i, l)
    }

    /**
     * Logs the three values, then writes a summary into the tvP2PRate view if that view exists in
     * the activity.
     */
    override fun a(
        eventTime: c_2.a,
        i: Int,
        l: Long,
        l1: Long
    ) {
        // Dividing by 80000.0 means an l1 of 8,000,000 shows as 100.0. Floating division keeps
        // fractions, so 40,000 gives 0.5.
        val bitrateEstimate = l1 / 80000.0 //kbps
        Log.i(
            "p2p",
            "bandwidth -> totalLoad-$i  totalbytesloaded $l  bitrateEstimate-${bitrateEstimate}kbps"
        )
        // The value from getP2pDataKb is divided by 1024 to show MB, so 2048 shows as " 2.00MB".
        // String.format uses the default locale, so the decimal separator can vary.
        val strMb = String.format(" %.2fMB", StreamLivePlayerActivity.getP2pDataKb(activity)/1024)
        // "%.0f" rounds to a whole number, so 99.6 shows as "100kbps".
        val strKbps = String.format("%.0fkbps", bitrateEstimate)
        val tvP2pUpload = activity.findViewById<TextView>(ViewIds.tvP2PRate)
        // The safe call skips the update if the layout has no such view.
        tvP2pUpload?.text = "$strMb - $strKbps"
    }

    override fun a(
        eventTime: c_2.a?,
        i: Int,
        format: Format?
    ) {
        super.a(eventTime, i, format)
    }

    override fun a(
        eventTime: c_2.a?,
        i: Int,
        d: d_2?
    ) {
        super.a(eventTime, i, d)
    }

    override fun a(
        eventTime: c_2.a?,
        i: Int,
        s: String?,
        l: Long
    ) {
        super.a(eventTime, i, s, l)
    }

    override fun a(eventTime: c_2.a?, surface: Surface?) {
        super.a(eventTime, surface)
    }

    override fun a(eventTime: c_2.a?, j: j_2?) {
        super.a(eventTime, j)
    }

    override fun a(eventTime: c_2.a?, metadata: Metadata?) {
        super.a(eventTime, metadata)
    }

    override fun a(
        eventTime: c_2.a?,
        array: TrackGroupArray?,
        h: h_2?
    ) {
        super.a(eventTime, array, h)
    }

    override fun a(
        eventTime: c_2.a?,
        b: w.b?,
        c: w.c_2?
    ) {
        super.a(eventTime, b, c)
    }

    override fun a(
        eventTime: c_2.a?,
        b: w.b?,
        c: w.c_2?,
        e: IOException?,
        z: Boolean
    ) {
        super.a(eventTime, b, c, e, z)
    }

    override fun a(eventTime: c_2.a?, c: w.c_2?) {
        super.a(eventTime, c)
    }

    override fun a(eventTime: c_2.a?, x: x?) {
        super.a(eventTime, x)
    }

    override fun a(eventTime: c_2.a?, e: Exception?) {
        super.a(eventTime, e)
    }

    override fun a(eventTime: c_2.a?, z: Boolean) {
        super.a(eventTime, z)
    }

    override fun a(eventTime: c_2.a?, z: Boolean, i: Int) {
        super.a(eventTime, z, i)
    }

    override fun b(eventTime: c_2.a?) {
        super.b(eventTime)
    }

    override fun b(eventTime: c_2.a?, i: Int) {
        super.b(eventTime, i)
    }

    override fun b(
        eventTime: c_2.a?,
        i: Int,
        l: Long,
        l1: Long
    ) {
        super.b(eventTime, i, l, l1)
    }

    override fun b(
        eventTime: c_2.a?,
        i: Int,
        d: d_2?
    ) {
        super.b(eventTime, i, d)
    }

    override fun b(
        eventTime: c_2.a?,
        b: w.b?,
        c: w.c_2?
    ) {
        super.b(eventTime, b, c)
    }

    override fun b(eventTime: c_2.a?, c: w.c_2?) {
        super.b(eventTime, c)
    }

    override fun b(eventTime: c_2.a?, z: Boolean) {
        super.b(eventTime, z)
    }

    override fun c(eventTime: c_2.a?) {
        super.c(eventTime)
    }

    override fun c(eventTime: c_2.a?, i: Int) {
        super.c(eventTime, i)
    }

    override fun c(
        eventTime: c_2.a?,
        b: w.b?,
        c: w.c_2?
    ) {
        super.c(eventTime, b, c)
    }

    override fun d(eventTime: c_2.a?) {
        super.d(eventTime)
    }

    override fun d(eventTime: c_2.a?, i: Int) {
        super.d(eventTime, i)
    }

    override fun e(eventTime: c_2.a?) {
        super.e(eventTime)
    }

    override fun f(eventTime: c_2.a?) {
        super.f(eventTime)
    }

    override fun g(eventTime: c_2.a?) {
        super.g(eventTime)
    }

    override fun h(eventTime: c_2.a?) {
        super.h(eventTime)
    }

    override fun i(eventTime: c_2.a?) {
        super.i(eventTime)
    }
}
