package com.dallavan.wallet.util

import android.content.Context
import com.dallavan.wallet.main.find.dex.kline.KLineSettingBean
import com.dallavan.wallet.mode.response.dex.kline.KLineDot
import com.github.fujianlian.klinechart.KLineEntity
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.sqrt

/**
 * K-line helpers: the chart settings the K-line screen keeps, and the conversion of the server's
 * candles (time in seconds, decimal strings) into chart entities with their indicators: MA
 * (5/10/20/30/60 closes), BOLL (20 closes, 2 standard deviations), MACD (12/26/9), KDJ (9),
 * RSI (14), WR (14) and the volume MA (5/10). An average over n bars stays 0 until n bars exist.
 */
object KLineUtil {
    private const val KEY_SETTINGS = "key4KLineSettings"

    @JvmStatic
    fun readKLineSettings(context: Context): KLineSettingBean {
        val json = Sp.from(context).read().getString(KEY_SETTINGS, null) ?: return KLineSettingBean()
        return try {
            Gson().fromJson(json, KLineSettingBean::class.java) ?: KLineSettingBean()
        } catch (e: Exception) {
            KLineSettingBean()
        }
    }

    @JvmStatic
    fun saveKLineSettings(context: Context, settingBean: KLineSettingBean) {
        Sp.from(context).writer().putString(KEY_SETTINGS, Gson().toJson(settingBean)).apply()
    }

    /**
     * The candles oldest first, each dated for the interval (seconds): by day from one day up,
     * else by minute.
     */
    @JvmStatic
    fun convert(dots: List<KLineDot>?, interval: Int): List<KLineEntity> {
        val pattern = if (interval >= 24 * 60 * 60) "yyyy/MM/dd" else "MM/dd HH:mm"
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        val entities = (dots ?: emptyList()).sortedBy { it.time }.map { dot ->
            KLineEntity().apply {
                Date = format.format(Date(dot.time * 1000))
                Open = dot.open.toFloatOrZero()
                High = dot.high.toFloatOrZero()
                Low = dot.low.toFloatOrZero()
                Close = dot.close.toFloatOrZero()
                Volume = dot.total.toFloatOrZero()
            }
        }
        calculate(entities)
        return entities
    }

    /** Fills in every indicator of the entities, which are in time order. */
    @JvmStatic
    fun calculate(list: List<KLineEntity>) {
        calculateMA(list)
        calculateBOLL(list)
        calculateMACD(list)
        calculateKDJ(list)
        calculateRSI(list)
        calculateWR(list)
        calculateVolumeMA(list)
    }

    /** Mean of the last n values ending at i, or 0 while fewer than n exist. */
    private fun mean(values: List<Float>, i: Int, n: Int): Float {
        if (i < n - 1) return 0f
        var sum = 0.0
        for (k in i - n + 1..i) sum += values[k]
        return (sum / n).toFloat()
    }

    @JvmStatic
    fun calculateMA(list: List<KLineEntity>) {
        val closes = list.map { it.Close }
        list.forEachIndexed { i, e ->
            e.MA5Price = mean(closes, i, 5)
            e.MA10Price = mean(closes, i, 10)
            e.MA20Price = mean(closes, i, 20)
            e.MA30Price = mean(closes, i, 30)
            e.MA60Price = mean(closes, i, 60)
        }
    }

    /** Middle band the 20-close mean, upper/lower bands 2 population standard deviations away. */
    @JvmStatic
    fun calculateBOLL(list: List<KLineEntity>) {
        val n = 20
        val closes = list.map { it.Close }
        list.forEachIndexed { i, e ->
            if (i < n - 1) {
                e.mb = 0f; e.up = 0f; e.dn = 0f
            } else {
                val mb = mean(closes, i, n)
                var sq = 0.0
                for (k in i - n + 1..i) sq += (closes[k] - mb).toDouble() * (closes[k] - mb)
                val md = sqrt(sq / n).toFloat()
                e.mb = mb
                e.up = mb + 2 * md
                e.dn = mb - 2 * md
            }
        }
    }

    /** EMA12 - EMA26 (both starting at the first close), its EMA9, and the bar 2 * (DIF - DEA). */
    @JvmStatic
    fun calculateMACD(list: List<KLineEntity>) {
        var ema12 = 0f
        var ema26 = 0f
        var dea = 0f
        list.forEachIndexed { i, e ->
            if (i == 0) {
                ema12 = e.Close
                ema26 = e.Close
            } else {
                ema12 = ema12 * 11f / 13f + e.Close * 2f / 13f
                ema26 = ema26 * 25f / 27f + e.Close * 2f / 27f
            }
            val dif = ema12 - ema26
            dea = if (i == 0) dif else dea * 8f / 10f + dif * 2f / 10f
            e.dif = dif
            e.dea = dea
            e.macd = (dif - dea) * 2f
        }
    }

    /** RSV over the last 9 bars (as many as exist); K and D start at 50 and move by 1/3. */
    @JvmStatic
    fun calculateKDJ(list: List<KLineEntity>) {
        var k = 50f
        var d = 50f
        list.forEachIndexed { i, e ->
            val from = maxOf(0, i - 8)
            var high = -Float.MAX_VALUE
            var low = Float.MAX_VALUE
            for (m in from..i) {
                high = maxOf(high, list[m].High)
                low = minOf(low, list[m].Low)
            }
            val rsv = if (high == low) 0f else (e.Close - low) / (high - low) * 100f
            k = (2f * k + rsv) / 3f
            d = (2f * d + k) / 3f
            e.k = k
            e.d = d
            e.j = 3f * k - 2f * d
        }
    }

    /** Wilder's RSI over 14 bars; 0 on the first bar and while nothing moved. */
    @JvmStatic
    fun calculateRSI(list: List<KLineEntity>) {
        val n = 14f
        var gain = 0f
        var loss = 0f
        list.forEachIndexed { i, e ->
            if (i == 0) {
                e.rsi = 0f
                return@forEachIndexed
            }
            val change = e.Close - list[i - 1].Close
            gain = (maxOf(change, 0f) + (n - 1) * gain) / n
            loss = (maxOf(-change, 0f) + (n - 1) * loss) / n
            e.rsi = if (gain + loss == 0f) 0f else gain / (gain + loss) * 100f
        }
    }

    /** Williams %R over 14 bars: (highest - close) / (highest - lowest) * 100; 0 until 14 bars. */
    @JvmStatic
    fun calculateWR(list: List<KLineEntity>) {
        val n = 14
        list.forEachIndexed { i, e ->
            if (i < n - 1) {
                e.r = 0f
                return@forEachIndexed
            }
            var high = -Float.MAX_VALUE
            var low = Float.MAX_VALUE
            for (m in i - n + 1..i) {
                high = maxOf(high, list[m].High)
                low = minOf(low, list[m].Low)
            }
            e.r = if (high == low) 0f else (high - e.Close) / (high - low) * 100f
        }
    }

    @JvmStatic
    fun calculateVolumeMA(list: List<KLineEntity>) {
        val volumes = list.map { it.Volume }
        list.forEachIndexed { i, e ->
            e.MA5Volume = mean(volumes, i, 5)
            e.MA10Volume = mean(volumes, i, 10)
        }
    }

    private fun String?.toFloatOrZero(): Float = this?.toFloatOrNull() ?: 0f
}
