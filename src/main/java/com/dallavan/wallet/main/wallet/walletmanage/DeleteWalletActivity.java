/*
 * Deletes one wallet after the user ticks a confirmation box. requestData reads the key id from
 * the launch intent and shows that key's name, and the confirm button is enabled only while the
 * box is ticked. deleteWallet removes the key. If it was the current key and others remain, it
 * makes the first sorted key current, rebinds the push alias and posts SwitchWalletEvent. A
 * DeleteWalletEvent then tells subscribers such as the wallet list to reload, and the screen
 * closes.
 */
package com.dallavan.wallet.main.wallet.walletmanage;

import android.content.Context;
import android.content.Intent;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.push.PushManager;
import com.walletconnect.DeleteWalletEvent;
import com.walletconnect.SwitchWalletEvent;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import wallet.core.jni.StoredKey;

public final class DeleteWalletActivity extends BaseActionbarActivity {

    public static final Launcher launcher = new Launcher();

    /**
     * Read from the "storedKeyId" extra that Launcher sets. When it is null or empty, deleteWallet
     * does nothing.
     */
    private String storedKeyId;
    /**
     * Looked up from storedKeyId in requestData. When no key matches it is null, and the name
     * field keeps its layout text.
     */
    private StoredKey storedKey;

    private HashMap viewCache;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_delete_wallet;
    }

    // Looks up views by id once and keeps them for later calls
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void requestData() {
        super.requestData();
        this.storedKeyId = getIntent().getStringExtra("storedKeyId");
        this.storedKey = StoredKeyUtil.getStoredKeyByStoredKeyId(this.storedKeyId);
        if (this.storedKey != null) {
            String walletName = this.storedKey.name();
            TextView textView = (TextView) findViewCached(R.id.tx_wallet_name);
            textView.setText(walletName);
        }
    }

    @Override
    public void initializeView() {
        super.initializeView();
        ((AppCompatCheckBox) findViewCached(R.id.check_box_delete)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The confirm button's enabled state mirrors the box, so deletion needs an
                // explicit tick.
                TextView textView = (TextView) DeleteWalletActivity.this.findViewCached(R.id.tx_confirm);
                textView.setEnabled(isChecked);
            }
        });
        ((TextView) findViewCached(R.id.tx_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The fast-click guard keeps a double tap from running deleteWallet twice.
                if (ClickUtil.isFastClick(view)) {
                    return;
                }
                deleteWallet();
            }
        });
    }

    @Override
    public int getTitleId() {
        return R.string.delete_wallet;
    }

    // Binds the push alias to the given xwid
    private void pushDeleteNotification(String xwid) {
        PushManager.AliasInfo aliasInfo = new PushManager.AliasInfo();
        aliasInfo.action = 2;
        // PushManager.sequence is a shared static counter, raised before use so this request gets
        // its own number. MultWalletsActivity raises the same counter.
        PushManager.sequence++;
        aliasInfo.alias = xwid;
        aliasInfo.aliasAction = true;
        PushManager.getInstance().handleAction(AppContext.getContext(), PushManager.sequence, aliasInfo);
    }

    private void deleteWallet() {
        if (!TextUtils.isEmpty(this.storedKeyId)) {
            // Read before deletion, so the check below compares against the key that was current
            // when the user confirmed.
            String currentId = StoredKeyUtil.getCurrentStoredKeyId();
            // When deletion reports failure, nothing is shown and the screen stays open.
            if (StoredKeyUtil.deleteWallet(this.storedKeyId)) {
                ToastUtil.show(getString(R.string.delete_success));
                if (!TextUtils.isEmpty(this.storedKeyId) && this.storedKeyId.equals(currentId)) {
                    List<StoredKey> storedKeys = StoredKeyUtil.loadSortStoredKeys();
                    // If the deleted key was the last one, no key is made current and no switch
                    // event is posted.
                    if (CheckDataUtil.hasData(storedKeys)) {
                        // The first key in the sorted list becomes current, and the wallet id tied
                        // to it goes both to AppModule and to the push alias.
                        String identifier = storedKeys.get(0).identifier();
                        StoredKeyUtil.setCurrentStoredKeyId(identifier);
                        String xwid = StoredKeyUtil.getWidByStoredKeyId(identifier);
                        AppModule.setXWID(xwid);
                        pushDeleteNotification(xwid);
                        EventBus.getDefault().post(new SwitchWalletEvent());
                        JPushInterface.clearAllNotifications(AppContext.getContext());
                    }
                }
                // Posted after any switch so subscribers reload their key lists. The screen then
                // closes.
                EventBus.getDefault().post(new DeleteWalletEvent());
                finish();
            }
        }
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context, String storedKeyId) {
            Intent intent = new Intent(context, DeleteWalletActivity.class);
            intent.putExtra("storedKeyId", storedKeyId);
            context.startActivity(intent);
        }
    }
}
