/*
 * Bottom sheet that lets the user pick a transaction type, a status and a time range, and writes
 * each pick into filterData as it happens. Opening the sheet replays the stored values through
 * updateType, updateStatus and updateTimeType so the option views show the current state. After
 * that, every option view calls one of those same three methods. The two date boxes open a picker,
 * and whatever date it returns turns the range into a custom one (timeType -1). Times are kept as
 * Unix seconds in Int fields, and the confirm view dismisses the sheet and hands the same
 * filterData to the listener.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.core.view.isInvisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogFilterBinding
import com.dallavan.wallet.model.filter.FilterData
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.AppLogger
import com.walletconnect.onClick
import java.util.Calendar

/**
 * Bottom sheet for choosing type, status and date range. It edits the passed filterData in place,
 * so the caller's object already holds every choice, even if the sheet is closed without
 * confirming. The defaults give the no-argument constructor through which the system re-creates a
 * shown sheet, e.g. after a rotation.
 */
class FilterDialog(private val tokenItem: TokenItem = TokenItem(), val filterData: FilterData = FilterData()) :
    BaseBindingDialogFragment<DialogFilterBinding>() {
    /**
     * Stays null unless setOnItemClickListener is called, in which case confirming only dismisses
     * the sheet.
     */
    private var itemClickListener: OnItemClickListener? = null

    companion object {

        /**
         * Only forwards to the constructor; no arguments Bundle is written, so nothing here
         * survives re-creation beyond the constructor defaults.
         */
        fun newInstance(tokenItem: TokenItem, filterData: FilterData): FilterDialog {
            return FilterDialog(tokenItem, filterData)
        }

    }

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(0f)
        paddingParams.right = AppLogger.dpToPx(0f)
    }

    /**
     * Calendar.add accepts negative counts to go back, and it clamps the day of month: going back
     * one month from 31 March gives the last day of February. The result is shifted to seconds
     * before formatting.
     */
    private fun getDateMonthsAgo(monthNum: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, monthNum)
        return TimeUtil.formatLong2Time(
            (calendar.time.time / 1000),
            TimeUtil.TIME_STYLE_1
        )
    }

    /**
     * Formatted in the same style as getDateMonthsAgo so that both strings can be parsed back by
     * formatTime2TimeSeconds.
     */
    private fun getTodayDate(): String {
        return TimeUtil.formatLong2Time(System.currentTimeMillis() / 1000, TimeUtil.TIME_STYLE_1)
    }

    /**
     * Replaying timeType 1 to 3 recomputes the range from today instead of keeping the stored
     * times, and replaying 0 clears both times. Only -1 keeps the stored begin and end times,
     * which the block below then displays.
     */
    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
        updateType(filterData.type)
        updateStatus(filterData.status)
        updateTimeType(filterData.timeType)


        if (filterData.timeType == -1) {
            // Zero means no date was chosen, so that box keeps the text and background it already
            // has.
            if (filterData.beginTime != 0) {
                val beginTime = TimeUtil.formatLong2Time(
                    filterData.beginTime.toLong(),
                    TimeUtil.TIME_STYLE_1
                )
                binding.amountText.text = beginTime
                setDateRangeHighlight(true, true)
            }
            if (filterData.endTime != 0) {
                val endTime = TimeUtil.formatLong2Time(
                    filterData.endTime.toLong(),
                    TimeUtil.TIME_STYLE_1
                )
                binding.categoryText.text = endTime
                setDateRangeHighlight(false, true)
            }
        }

        // The contract option (type 2) is shown only for non-token coins whose type is listed in
        // DApp_COINS. isInvisible keeps its space in the layout, and a stored type 2 is still
        // styled and kept while hidden.
        val isShowContract = !CoinUtil.isToken(tokenItem) && CoinConfig.DApp_COINS.contains(tokenItem.type)
        binding.addressText?.isInvisible = !isShowContract

    }


    /**
     * Only "0" gives the start-date title; any other string gives the end-date title.
     */
    private fun getTimeTypeTitle(timeType: String): String {
        return if (timeType == "0") {
            requireActivity().getString(R.string.chose_start_date)
        } else {
            requireActivity().getString(R.string.chose_end_date)
        }
    }

    /**
     * Each type view is highlighted only when pos equals its value: statusText 0, option4Text -1,
     * tagText 1, addressText 2. Any other pos is still stored, but no view is highlighted.
     */
    private fun updateType(pos: Int) {
        filterData.type = pos
        if (pos == 0) {
            setSelectedStyle(binding.statusText)
        } else {
            setUnselectedStyle(binding.statusText)
        }
        if (pos == -1) {
            setSelectedStyle(binding.option4Text)
        } else {
            setUnselectedStyle(binding.option4Text)
        }
        if (pos == 1) {
            setSelectedStyle(binding.tagText)
        } else {
            setUnselectedStyle(binding.tagText)
        }
        if (pos == 2) {
            setSelectedStyle(binding.addressText)
        } else {
            setUnselectedStyle(binding.addressText)
        }
    }

    /**
     * Unlike type and status, only 0 to 3 and -1 change filterData.timeType; any other value
     * leaves it unchanged. Presets 1, 2 and 3 set the end to today plus 86399 and the begin to 1,
     * 6 or 12 months back.
     */
    private fun updateTimeType(pos: Int) {
        if (pos == 0) {
            setSelectedStyle(binding.sortText)
            binding.amountText.text = requireActivity().getString(R.string.start_date)
            setDateRangeHighlight(true, false)
            // Zero is the unset value that initializeViews and openDatePicker test for.
            filterData.beginTime = 0
            binding.categoryText.text = requireActivity().getString(R.string.end_date)
            setDateRangeHighlight(false, false)
            filterData.endTime = 0
            filterData.timeType = 0
        } else {
            setUnselectedStyle(binding.sortText)
        }
        if (pos == 1) {
            setSelectedStyle(binding.colorText)
            val date = getTodayDate()
            binding.categoryText.text = date
            setDateRangeHighlight(false, true)
            val start = getDateMonthsAgo(-1)
            binding.amountText.text = start
            setDateRangeHighlight(true, true)
            // The begin time is parsed back from the displayed string, so it has the precision of
            // TIME_STYLE_1 rather than of the current instant.
            filterData.beginTime = TimeUtil.formatTime2TimeSeconds(start).toInt()
            // end time covers the whole selected day (86399 s = 23:59:59)
            filterData.endTime = BigDecimalUtil.add(
                TimeUtil.formatTime2TimeSeconds(
                    date
                ), "86399", 0).toInt()
            filterData.timeType = 1
        } else {
            setUnselectedStyle(binding.colorText)
        }
        if (pos == 2) {
            setSelectedStyle(binding.valueText)
            val date = getTodayDate()
            binding.categoryText.text = date
            setDateRangeHighlight(false, true)
            val start = getDateMonthsAgo(-6)
            binding.amountText.text = start
            setDateRangeHighlight(true, true)
            filterData.beginTime = TimeUtil.formatTime2TimeSeconds(start).toInt()
            filterData.endTime = BigDecimalUtil.add(
                TimeUtil.formatTime2TimeSeconds(
                    date
                ), "86399", 0).toInt()
            filterData.timeType = 2
        } else {
            setUnselectedStyle(binding.valueText)
        }

        if (pos == 3) {
            setSelectedStyle(binding.nameText)
            val date = getTodayDate()
            binding.categoryText.text = date
            setDateRangeHighlight(false, true)
            val start = getDateMonthsAgo(-12)
            binding.amountText.text = start
            setDateRangeHighlight(true, true)
            filterData.beginTime = TimeUtil.formatTime2TimeSeconds(start).toInt()
            filterData.endTime = BigDecimalUtil.add(
                TimeUtil.formatTime2TimeSeconds(
                    date
                ), "86399", 0).toInt()
            filterData.timeType = 3
        } else {
            setUnselectedStyle(binding.nameText)
        }
        // -1 is the custom range: no preset is highlighted and both dates are left as they are.
        if (pos == -1) {
            filterData.timeType = -1
        }

    }

    /**
     * Status views map as follows: typeText 0, option2Text 2, priceText -1, sizeText 1. An
     * unmatched pos is stored with no view highlighted.
     */
    private fun updateStatus(pos: Int) {
        filterData.status = pos
        if (pos == 0) {
            setSelectedStyle(binding.typeText)
        } else {
            setUnselectedStyle(binding.typeText)
        }
        if (pos == 2) {
            setSelectedStyle(binding.option2Text)
        } else {
            setUnselectedStyle(binding.option2Text)
        }
        if (pos == -1) {
            setSelectedStyle(binding.priceText)
        } else {
            setUnselectedStyle(binding.priceText)
        }
        if (pos == 1) {
            setSelectedStyle(binding.sizeText)
        } else {
            setUnselectedStyle(binding.sizeText)
        }

    }

    /**
     * Grey background with note-coloured text marks an option as off; setSelectedStyle below gives
     * the green pair.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setUnselectedStyle(textView: TextView) {
        textView.background = requireActivity().getDrawable(R.drawable.text_bg_ee)
        textView.setTextColor(requireActivity().getColor(R.color.color_note_314156))
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setSelectedStyle(textView: TextView) {
        textView.background = requireActivity().getDrawable(R.drawable.text_bg_green)
        textView.setTextColor(requireActivity().getColor(R.color.color_green_2abc93))
    }

    override fun registerListener() {
        super.registerListener()
        // Closes without calling the listener.
        binding.icon.onClick {
            dismiss()
        }
        // A picked begin date switches to the custom range through updateTimeType(-1), which keeps
        // the end date. A preset's end date therefore stays paired with a hand-picked begin.
        binding.firstContainer.onClick {
            openDatePicker("0") { millisecond: Long ->
                val time = TimeUtil.formatLong2Time(
                    (millisecond / 1000),
                    TimeUtil.TIME_STYLE_1
                )
                binding.amountText.text = time
                setDateRangeHighlight(true, true)
                filterData.beginTime = TimeUtil.formatTime2TimeSeconds(time).toInt()
                updateTimeType(-1)
            }

        }

        // The picked end date gets the same 86399-second extension as the presets, so that whole
        // day is included.
        binding.secondContainer.onClick {
            openDatePicker("1") { millisecond: Long ->
                val time = TimeUtil.formatLong2Time(
                    (millisecond / 1000),
                    TimeUtil.TIME_STYLE_1
                )
                binding.categoryText.text = time
                setDateRangeHighlight(false, true)
                filterData.endTime = BigDecimalUtil.add(
                    TimeUtil.formatTime2TimeSeconds(
                        time
                ), "86399", 0).toInt()
                updateTimeType(-1)
            }
        }


        binding.sortText.onClick {
            updateTimeType(0)
        }

        binding.colorText.onClick {
            updateTimeType(1)
        }
        binding.valueText.onClick {
            updateTimeType(2)
        }
        binding.nameText.onClick {
            updateTimeType(3)
        }
        binding.statusText.onClick {
            updateType(0)
        }

        binding.option4Text.onClick {
            updateType(-1)
        }

        binding.tagText.onClick {
            updateType(1)
        }
        binding.addressText.onClick {
            updateType(2)
        }


        binding.typeText.onClick {
            updateStatus(0)
        }
        binding.option2Text.onClick {
            updateStatus(2)
        }
        binding.priceText.onClick {
            updateStatus(-1)
        }
        binding.sizeText.onClick {
            updateStatus(1)
        }
        // Reset sends all three groups back to 0, and time type 0 also clears both dates.
        binding.option1Text.onClick {
            updateTimeType(0)
            updateType(0)
            updateStatus(0)
        }
        // Dismisses first, then passes the same filterData instance, not a copy, to the listener.
        binding.timeText.onClick {
            dialog!!.dismiss()
            itemClickListener?.onItemClick(filterData)
        }


    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener): FilterDialog {
        itemClickListener = onItemClickListener
        return this
    }

    interface OnItemClickListener {
        fun onItemClick(data: FilterData)
    }


    /**
     * isBegin chooses the box (firstContainer for begin, secondContainer for end); hasData chooses
     * the green or the grey border.
     */
    private fun setDateRangeHighlight(isBegin: Boolean, hasData: Boolean) {
        if (isBegin) {
            if (hasData) binding.firstContainer.apply { setBackgroundResource(R.drawable.rt4_green_fill_light_stroke) }
            else binding.firstContainer.apply { setBackgroundResource(R.drawable.rt4_grey_fill_stroke) }
        } else {
            if (hasData) binding.secondContainer.apply { setBackgroundResource(R.drawable.rt4_green_fill_light_stroke) }
            else binding.secondContainer.apply { setBackgroundResource(R.drawable.rt4_grey_fill_stroke) }
        }


    }

    /**
     * With no dates set, the lower bound is 0 and the upper bound is now, so future dates cannot
     * be picked.
     */
    private fun openDatePicker(timeType: String, block: (Long) -> Unit) {
        val list: MutableList<Int> = ArrayList()
        list.add(0)
        list.add(1)
        list.add(2)

        // the begin date may not pass the chosen end date, the end date may not precede the chosen begin date
        var endTime = System.currentTimeMillis()
        var startTime = 0L
        if (timeType == "0") {
            if (filterData.endTime != 0) {
                 // Converting with toLong before multiplying by 1000 keeps the product out of Int
                 // overflow; for example, an endTime of 86400 s becomes 86400000 ms.
                 endTime = filterData.endTime.toLong() * 1000
            }
        }
        if (timeType == "1") {
            if (filterData.beginTime != 0) {
                startTime = filterData.beginTime.toLong() * 1000
            }
        }

        // The two builders differ only in showDateLabel, which is turned off for non-Chinese
        // languages, and in setTouchHideable.
        val dialog = if (LanguageUtil.isChinese()) {
            CardDatePickerDialog.builder(requireActivity())
                .setTitle(getTimeTypeTitle(timeType))
                .setDisplayType(list)
                .setMinTime(startTime)
                .setMaxTime(endTime)
                .showBackNow(false).showFocusDateInfo(false).setWrapSelectorWheel(false).setOnChoose(getString(R.string.select)) { millisecond: Long ->
                    block(millisecond)
                }.setOnCancel(getString(R.string.back)) {
                }.setTouchHideable(false).build()
        } else {
            CardDatePickerDialog.builder(requireActivity())
                .setTitle(getTimeTypeTitle(timeType))
                .setDisplayType(list)
                .setMinTime(startTime)
                .setMaxTime(endTime)
                .showDateLabel(false)
                .showBackNow(false).showFocusDateInfo(false).setWrapSelectorWheel(false).setOnChoose(getString(R.string.select)) { millisecond: Long ->
                    block(millisecond)
                }.setOnCancel(getString(R.string.back)) {
                }.setTouchHideable(true).build()
        }

        // The cast requires the built dialog to be a BottomSheetDialog. Setting isHideable to
        // false after show stops the sheet from being swiped away.
        dialog.show()
        (dialog as BottomSheetDialog).behavior.isHideable = false
    }
}
