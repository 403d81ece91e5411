/*
 * Loads the supported currency units from the wallet API, marks the one matching the saved legal
 * unit, and exposes them grouped by first character for an indexed, searchable list.
 * loadLegalUnits moves uiState from Loading to Idle or Error and fills groupedUnits. indexOfLetter
 * and filterUnits only read groupedUnits, so before a successful load they return -1 or do
 * nothing. selectUnit saves the chosen unit and broadcasts it on EventBus. The Rx subscription
 * sits in a CompositeDisposable that onCleared disposes.
 */
package com.dallavan.wallet.compose.modules.mine.preference

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.model.currencyunit.CurrencyUnit
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.storeUnitSymbolMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.DetailLoadState
import com.walletconnect.ErrorMapper
import org.greenrobot.eventbus.EventBus
import com.walletconnect.UpdateLegalUnitEvent
import io.reactivex.schedulers.Schedulers
import com.walletconnect.WalletApi2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CurrencyUnitViewModel : ViewModel() {

    /**
     * Holds the network subscription so onCleared can cancel it if the ViewModel is destroyed
     * before the response arrives.
     */
    private val disposables = CompositeDisposable()

    val searchText = MutableLiveData("")
    val searchHint = MutableLiveData("")

    /**
     * Written only by filterUnits, which replaces the whole list on each call.
     */
    val filteredUnits = MutableLiveData<List<LegalUnit>>(listOf())
    /**
     * The key is each unit's first character. The order in which the map iterates sets the flat
     * list positions that indexOfLetter computes.
     */
    val groupedUnits =
        MutableLiveData<Map<Char, List<LegalUnit>>>(emptyMap())

    val uiState = MutableLiveData<DetailLoadState>(DetailLoadState.Loading)

    init {
        loadLegalUnits()
    }

    fun loadLegalUnits() {
        // Reset on every call so a retry shows loading again.
        uiState.value = DetailLoadState.Loading
        val observable = ServiceLocator.createService(WalletApi2::class.java)
            .getCurrencyUnits()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            observable.subscribe({ result ->
                if (result.code == 0) {
                     // 构建 LegalUnit 对象
                    val units = buildLegalUnits(result.data)
                    // buildLegalUnits returns null for empty data. In that case groupedUnits keeps
                    // its previous value, but the state still becomes Idle.
                    if (!units.isNullOrEmpty()) {
                        // groupBy keeps keys in the order they first appear in the already sorted
                        // list, so groups come out in sorted order.
                        units.groupBy { item -> item.unit[0] }
                            .apply{  groupedUnits.value = this } // 按首字母分组
                    }
                    uiState.value = DetailLoadState.Idle
                } else {
                    // A response with a non-zero code counts as a failure. Transport errors go to
                    // the second callback and pass through ErrorMapper.
                    uiState.value = DetailLoadState.Error(ApiException(result.code, result.message))
                }
            }, {
                uiState.value = DetailLoadState.Error(ErrorMapper.map(it))
            })
        )
    }

    /**
     * Flags a unit as checked when its currency equals the saved legal unit. For example, with
     * "USD" saved, "USD" becomes LegalUnit("USD", true) and every other unit is false. It also
     * builds a currency-to-symbol map, and returns null when CheckDataUtil finds no data.
     */
    fun buildLegalUnits(data: List<CurrencyUnit>): List<LegalUnit>? {
        val unit = UnitUtil.legalUnit()
        if (CheckDataUtil.hasData(data)) {
            val length: Int = data.size
            val units: MutableList<LegalUnit> = ArrayList<LegalUnit>()
            val map = mutableMapOf<String, String>()
            for (length in 0 until length) {
                val result = data[length]
                val cu = result.currency
                units.add(LegalUnit(cu, unit == cu))
                map[cu] = result.symbol
            }
            // Sorts by LegalUnit's natural ordering, which loadLegalUnits relies on for ordered
            // groups.
            units.sort()
            // 在 IO 协程中存储币种符号 map
            viewModelScope.launch{
                withContext(Dispatchers.IO) {
                    storeUnitSymbolMap("key_support_currency_unit", map)
                }
            }
            return units
        }
        return null
    }

    fun selectUnit(legalUnit: LegalUnit) {
        // Selecting the unit that is already checked does nothing, and an empty unit is never
        // saved. The checked flags in this ViewModel are not updated here.
        if (!legalUnit.checked) {
            if (!TextUtil.isEmpty(legalUnit.unit)) {
                MMKVUtil.saveString("key4LegalUnit", legalUnit.unit)
                UpdateLegalUnitEvent(legalUnit.unit).let {
                    EventBus.getDefault().post(it)
                }
            }
        }

    }

    // 计算字母索引在列表中的位置（每个分组含一个首字母标题）
    fun indexOfLetter(ch: Char): Int {
        // Each group takes one header row plus its items. For groups A with 3 items and B with 2,
        // 'B' gives 1 + 3 = 4: A's header is at 0, its items at 1 to 3, and B's header at 4.
        val map = groupedUnits.value ?: return -1
        var index = 0
        var found = false
        for((letter, units) in map) {
            if (letter == ch) {
                found = true
                break
            }
            index += 1 + units.size
        }
        return if (found) index else -1
    }

    // 查询过滤,根据首字母查询并过滤
    fun filterUnits(text: String) {
        // 检查输入是否为空，如果为空则不进行过滤
        if (text.isEmpty()) return

        val groupedUnits = groupedUnits.value
        // No-op until a successful load has filled the groups.
        if (groupedUnits.isNullOrEmpty()) return

        // 根据输入长度进行过滤
        when (text.length) {
            1 -> {
                // 输入长度为1，根据首字符过滤
                val firstChar = text[0]
                // Keys are compared exactly, so matching is case-sensitive. For example, "u" does
                // not find the 'U' group.
                if (groupedUnits.containsKey(firstChar)) {
                    filteredUnits.value = groupedUnits[firstChar] ?: listOf()
                } else {
                    filteredUnits.value = listOf()
                }
            }

            else -> {
                // 输入长度大于1，根据首字符找到对应的 LegalUnit 组，再根据 unit 字符串过滤
                val firstChar = text[0]
                if (!groupedUnits.containsKey(firstChar)) {
                    filteredUnits.value = listOf()
                    return
                }

                // Substring match inside the group, also case-sensitive. For example, "US" in
                // group 'U' keeps "USD" and "USDT".
                val filteredList = groupedUnits[firstChar]?.filter { legalUnit ->
                    // 检查 unit 字符串是否包含输入字符串
                    legalUnit.unit.contains(text)
                } ?: listOf()
                filteredUnits.value = filteredList
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Cancels any request still in flight so its callbacks cannot write to LiveData after
        // clearing.
        disposables.dispose()
    }
}
