/*
 * Shows the address-book cloud backup status for the user's wallets and opens the backup and
 * delete-backup screens. requestData calls fetchData, which builds one check request per stored
 * wallet id and sends them all in a single checkSecrets call. renderBackupStatus then sets the
 * action label and last-update hint, and shows or hides the delete entry. When a child screen
 * returns RESULT_OK with request code 100 or 200, the status is fetched again.
 */
package com.dallavan.wallet.module.wallet.addressbook.backup

import android.content.Intent
import android.view.View
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityAddressSettingBinding
import com.dallavan.wallet.model.response.CheckSecretResp
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AddrBookUtil
import com.walletconnect.SecretPayload
import com.walletconnect.ApiException
import com.walletconnect.AppLogger
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2

class AddrBookSettingActivity : BaseBindingActivity<ActivityAddressSettingBinding>() {
    override fun getTitleId(): Int = R.string.settings_address

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // If a child screen is cancelled, the current status stays as it is and nothing is
        // refetched.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            200 -> {
                val needShowTip = AddrBookUtil.needShowTip()
                // fetchData runs only after this branch, so contentLayout's visibility still
                // reflects the previous render. The dialog appears only if that render found no
                // backups and the stored flag still allows the tip.
                if (binding.contentLayout.visibility
                    == View.GONE &&
                    needShowTip
                ) {
                    MsgWithTipDialog(
                        getString(R.string.address_book_clear_all),
                        getString(R.string.address_book_clear_all_tip),
                        getString(R.string.address_book_clear_all_sub_tip),
                        getString(R.string.confirm),
                        "",
                        false,
                    )
                        .apply {
                            setConfirmClickListener {
                                dismiss()
                            }
                        }
                        .show(supportFragmentManager)
                    // Clearing the flag right after showing the dialog means it is shown once;
                    // later results take the toast branch.
                    AddrBookUtil.setNeedShowTip(false)
                } else {
                    AppLogger.toast(this, getString(R.string.address_book_clear_all))
                }
                fetchData()
            }

            100 -> fetchData()
        }
    }

    override fun registerListener() {
        super.registerListener()

        binding.container.setOnClickListener {
            // Taps that ClickUtil reports as too fast are dropped, so the list screen is not
            // started twice.
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            if (NetworkUtil.isNetworkConnected(
                    AppModule.provideContext(),
                )
            ) {
                AddrBookBackupListActivity.start(
                    this,
                )
            } else {
                AppLogger.toast(this, getString(R.string.page_connect_failed))
            }
        }

        binding.contentLayout.setOnClickListener {
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            if (NetworkUtil.isNetworkConnected(
                    AppModule.provideContext(),
                )
            ) {
                AddrBookDeleteBackupListActivity.start(
                    this,
                )
            } else {
                AppLogger.toast(this, getString(R.string.page_connect_failed))
            }
        }
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    private fun fetchData() {
        // Without a connection it only shows a toast and returns, and the views keep their current
        // state.
        if (!NetworkUtil.isNetworkConnected(AppModule.provideContext())) {
            AppLogger.toast(this, getString(R.string.page_connect_failed))
            return
        }
        val list = mutableListOf<JsonObject>()
        // Each stored wallet id gets one payload with the "addr_book" type. With no stored ids, an
        // empty list is sent.
        StoredKeyUtil.getWids().forEach { it ->
            list.add(
                SecretPayload.checkRequest(
                    it.value,
                    "addr_book",
                ),
            )
        }
        ServiceLocator.createService(WalletApi2::class.java)
            .checkSecrets(list)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(
                object : ServiceLocator.HttpObserver<HttpResult<List<CheckSecretResp>>>(this) {
                    override fun onSuccess(result: HttpResult<List<CheckSecretResp>>) {
                        // Only code 0 is handled as success. Any other code, and any transport
                        // error in onError, shows the message and closes the screen.
                        if (result.code == 0) {
                            renderBackupStatus(result.data)
                        } else {
                            AppLogger.toast(this, result.message)
                            finish()
                        }
                    }

                    override fun onError(responseThrowable: ApiException) {
                        AppLogger.toast(this, responseThrowable.message)
                        finish()
                    }
                },
            )
    }

    private fun renderBackupStatus(data: List<CheckSecretResp>) {
        // With entries whose update times are 100 and 250, and one with empty content, this ends
        // at backupCount 1 and lastUpdateTime 250. That gives the partial-update label. With an
        // empty list the time stays 0, but the hint is hidden below.
        var lastUpdateTime = 0L
        var backupCount = 0
        data.forEach {
            if (!it.content_is_empty) {
                backupCount++
            }
            // Update times count even for entries whose content is empty.
            if (it.update_time > lastUpdateTime) {
                lastUpdateTime = it.update_time
            }
        }
        binding.hintText.text =
            getString(
                R.string.cloud_last_update,
                TimeUtil.formatLong2Time(lastUpdateTime),
            )
        // No non-empty entry, including an empty response, hides both the hint and the delete
        // entry. That hidden state is what the 200 branch checks.
        if (backupCount == 0) {
            binding.actionText.text = getString(R.string.address_book_backup)
            binding.hintText.visibility = View.GONE
            binding.contentLayout.visibility = View.GONE
        } else {
            binding.actionText.text =
                if (backupCount == data.size) {
                    getString(R.string.address_book_update_backup)
                } else {
                    getString(R.string.address_book_update_backup_part)
                }
            binding.hintText.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.VISIBLE
        }
    }
}
