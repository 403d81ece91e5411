/*
 * Provides a base screen where a password is typed twice. When both entries pass the checks, it
 * stores the password in pwd and calls onPwdConfirmed for subclasses to act on. registerListener
 * subscribes the screen to EventBus, and onDestroy unsubscribes it; a WalletHomeEvent closes the
 * screen. Focus changes swap the input outlines, and typing clears that field's error text.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import android.text.Editable
import android.text.TextUtils
import android.view.View

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityBasePwdBinding
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ClickUtil
import org.greenrobot.eventbus.EventBus
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.WalletHomeEvent

import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
open class BasePwdActivity : BaseBindingActivity<ActivityBasePwdBinding>() {
    private var pwdCheckEnabled = true
    var pwd = ""

    /**
     * Empty text is not counted as too short, because emptiness is checked separately; lengths 1
     * to 5 are too short.
     */
    private fun isPwdTooShort(pwdFirst: String): Boolean {
        return !TextUtils.isEmpty(pwdFirst) && pwdFirst.length < 6
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: WalletHomeEvent) {
        finish()
    }

    /**
     * Runs only after all checks pass and pwd is set; by default it does nothing.
     */
    open fun onPwdConfirmed() {
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        binding.txConfirm.setOnClickListener(DebouncedClickListener(500, this))
        binding.passwordEdit.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                binding.passwordLayout.setBackgroundResource(R.drawable.shape_input_outline)
            } else {
                binding.passwordLayout.setBackgroundResource(R.drawable.shape_input)
            }
        }
        binding.confirmEdit.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                binding.confirmLayout.setBackgroundResource(R.drawable.shape_input_outline)
            } else {
                binding.confirmLayout.setBackgroundResource(R.drawable.shape_input)
            }
        }
        binding.passwordEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                binding.hintText.text = ""
            }
        })
        binding.confirmEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                binding.actionText.text = ""
            }
        })
    }

    /**
     * Debounce state lives in ClickUtil's shared fields, so taps on other views also affect it. A
     * click is accepted if it is the first one ever, comes at least the interval after the last
     * click, or hits a different view.
     */
    class DebouncedClickListener(interval: Long, activity: BasePwdActivity) : View.OnClickListener {
        private val mInterval: Long = interval
        private val mActivity: BasePwdActivity = activity
        override fun onClick(v: View?) {
            val curTime = System.currentTimeMillis()
            val enable: Boolean = ClickUtil.lastClickTime == 0L
                    || curTime - ClickUtil.lastClickTime >= mInterval
                    || ClickUtil.lastClickViewId != v?.id
            // The time is recorded even for rejected clicks. For example, with a 500 ms interval,
            // taps at 1000, 1300 and 1700 on one view accept only the first, since 1700 − 1300 =
            // 400.
            ClickUtil.lastClickTime = curTime
            ClickUtil.lastClickViewId = v?.id!!
            if (enable) {
                val pwd: String = mActivity.binding.passwordEdit.text.toString()
                val confirm: String = mActivity.binding.confirmEdit.text.toString()
                // The checks run in this order: empty, too short, then mismatch. The first two
                // errors go to hintText and a mismatch goes to actionText. Success returns early
                // and writes no error.
                val textView =
                    if (TextUtil.isEmpty(pwd)) {
                        mActivity.binding.hintText
                    } else if (mActivity.isPwdTooShort(pwd)) {
                        mActivity.binding.hintText
                    } else if (!TextUtils.equals(pwd, confirm)) {
                        mActivity.binding.actionText
                    } else {
                        mActivity.pwd = pwd
                        mActivity.onPwdConfirmed()
                        return
                    }

                // Repeats the same conditions, in the same order, to pick the message that matches
                // the chosen TextView.
                val errorText: String =
                    if (TextUtil.isEmpty(pwd)) mActivity.getString(R.string.password_is_empty) else if (mActivity.isPwdTooShort(
                            pwd
                        )
                    ) mActivity.getString(R.string.password_is_too_short) else mActivity.getString(R.string.passwords_do_not_match)

                textView.text = errorText
            }
        }
    }
}
