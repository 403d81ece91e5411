/*
 * Lists the device's stored keys with their balances so the user can pick one to back up, then
 * sends that choice through a password dialog to either the backup guide or the private-key export
 * screen. requestData builds the adapter and calls loadWalletBalances, which turns each usable
 * stored key into a WidBalanceBody and posts them all in one WalletBalanceRequest; the reply fills
 * the adapter. The activity registers on the default EventBus: a BackUpSuccessEvent refreshes the
 * list and a BgMoreThanLimitTimeEvent closes it. onUpdateClick posts BackupCompleted4UpdateEvent,
 * which UpdateBackupRemindActivity also listens for.
 */
package com.dallavan.wallet.base.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.ActivityUpdate4MultWalletsBinding
import com.dallavan.wallet.model.body.WidBalanceBody
import com.dallavan.wallet.model.response.wallet.manage.WalletBalance
import com.dallavan.wallet.module.mine.UpdateExportPrivateKeyActivity
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.NetworkBoundResource
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.BackUpSuccessEvent
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type

class Update4BackupMultWalletsActivity :
    BaseBindingActivity<ActivityUpdate4MultWalletsBinding>() {
    /**
     * Created in requestData; the balance callbacks and onBackupSuccess read it, so they rely on
     * requestData having run first.
     */
    private lateinit var mWalletsManageAdapter: MultWallets4UpdateAdapter

    /**
     * Builds one body per stored key that has both an identifier and a mapped wid, and skips keys
     * missing either without error. With no stored keys it clears the progress view and sends no
     * request. If every key is skipped, a request still goes out with an empty list.
     */
    private fun loadWalletBalances() {
        val storedKeys = StoredKeyUtil.loadStoredKeys()
        if (!CheckDataUtil.hasData(storedKeys)) {
            showContent()
            return
        }
        val idBalances = ArrayList<WidBalanceBody>()
        for (s in storedKeys) {
            val storedKeyId = s.identifier()
            if (TextUtil.isEmpty(storedKeyId)) {
                continue
            }
            val wid = StoredKeyUtil.getWidByStoredKeyId(storedKeyId)
            if (TextUtil.isEmpty(wid)) {
                continue
            }
            val accountDisplay = PersonalDisplayUtil.getAccountDisplay(storedKeyId)
            // A key with no display settings, or no display tokens, still gets a body with an
            // empty token array, so its wid is still queried.
            val body = if (accountDisplay == null || accountDisplay.displayTokens == null) {
                WidBalanceBody(emptyArray(), wid)
            } else {
                val tokenKeys = TokenUrlBuilder.getTokenKeys(accountDisplay.displayTokens)
                WidBalanceBody(tokenKeys, wid)
            }
            idBalances.add(body)
        }
        WalletBalanceRequest(idBalances)
            .asObservable()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<WalletBalance>>>(this) {
                // On failure the adapter keeps whatever it already shows; only the progress state
                // is cleared.
                override fun onError(e: ApiException) {
                    showContent()
                }

                // Balances are applied only when the server code is 0. Any other code leaves the
                // adapter unchanged, but showContent runs in both cases so the progress view does
                // not stay up.
                override fun onSuccess(result: HttpResult<List<WalletBalance>>) {
                    if (result.code == 0) {
                        mWalletsManageAdapter.setWalletBalances(result.data)
                        mWalletsManageAdapter.refresh()
                    }
                    showContent()
                }
            })
    }

    override fun getTitleId(): Int {
        return R.string.select_wallet_to_backup
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.walletRecyclerView.layoutManager = layoutManager
        val color = getColor(R.color.cc_line_catr_bg)
        val itemDecoration =
            LinearItemDecoration(color, ScreenUtil.dp2px(14f))
        binding.walletRecyclerView.addItemDecoration(itemDecoration)
    }

    /**
     * Posting before finish lets UpdateBackupRemindActivity, which subscribes to this event, close
     * too, so both screens leave together.
     */
    fun onUpdateClick(view: View) {
        EventBus.getDefault().post(BackupCompleted4UpdateEvent())
        finish()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        binding.selectAllCheckBox.setOnCheckedChangeListener { _, isChecked ->
            binding.descriptionTextView.isEnabled = isChecked
        }
    }

    override fun requestData() {
        super.requestData()
        mWalletsManageAdapter = MultWallets4UpdateAdapter(this)
        mWalletsManageAdapter.setOnItemClickListener(object : MultWallets4UpdateAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, storeKeyId: String, itemView: View) {
                // The fast-click guard keeps a double tap from opening two password dialogs.
                if (ClickUtil.isFastClick(itemView)) {
                    return
                }

                showPasswordDialog(position, storeKeyId)
            }
        })
        binding.walletRecyclerView.adapter = mWalletsManageAdapter
        showProgress()
        loadWalletBalances()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        // Redraws rows from the adapter's current data; no new balance request is made.
        mWalletsManageAdapter.refresh()
    }

    /**
     * Nothing happens when the dialog reports failure. Position 0 opens the compose route
     * wallet/backup_guide with the password, type backup_after_create, wallet name and key id in a
     * Bundle. Any other position, for example 2, opens UpdateExportPrivateKeyActivity with the
     * password and key id.
     */
    private fun showPasswordDialog(num: Int, storeKeyId: String) {
        PasswordUtil.showDialog(this) { isSuccess, pwd ->
            if (isSuccess) {
                if (num == 0) {
                    val args = Bundle()
                    args.putString("pwd", pwd)
                    args.putString("type", "backup_after_create")
                    args.putString("walletName", StoredKeyUtil.getWalletName())
                    args.putString("storedKeyId", storeKeyId)
                    ComposeMainActivity.start(this, "wallet/backup_guide", args)
                } else {
                    UpdateExportPrivateKeyActivity.launch(this, pwd, storeKeyId)
                }
            }
        }
    }

    /**
     * Sends every wid/token body in one call together with the current legal unit.
     */
    private class WalletBalanceRequest(private val walletBalances: List<WidBalanceBody>) :
        NetworkBoundResource<HttpResult<List<WalletBalance>>>() {
        override fun createCall(): Observable<HttpResult<List<WalletBalance>>> {
            return ServiceLocator.createService(WalletApi2::class.java).postWidBalances(
                walletBalances,
                UnitUtil.legalUnit()
            )
        }

        override fun getType(): Type {
            // The anonymous TypeToken subclass keeps the full generic type
            // HttpResult<List<WalletBalance>>, which a plain class literal loses to type erasure.
            return object : TypeToken<HttpResult<List<WalletBalance>>>() {}.type
        }

        override fun isWidRelated(): Boolean {
            return false
        }
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, Update4BackupMultWalletsActivity::class.java)
            context.startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgMoreThanLimitTime(bgMoreThanLimitTimeEvent: BgMoreThanLimitTimeEvent) {
        finish()
    }
}
