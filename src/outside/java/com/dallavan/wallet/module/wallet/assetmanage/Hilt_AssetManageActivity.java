/*
 * Base class for AssetManageActivity that passes the activity, once, to an object reached through
 * a c6 that is built on first use. Construction registers a listener. When the context becomes
 * available, inject casts a() to wl and calls its e method with w16.a(this) cast to
 * AssetManageActivity.
 */
package com.dallavan.wallet.module.wallet.assetmanage;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.dallavan.wallet.base.component.BaseBindingActivity;
import com.walletconnect.c6;
import com.walletconnect.fz0;
import com.walletconnect.ps1;
import com.walletconnect.w16;
import com.walletconnect.wl;

public abstract class Hilt_AssetManageActivity<VB extends ViewBinding> extends BaseBindingActivity<VB> implements ps1 {

  /**
   * volatile, so a thread that reads this field outside the lock in getComponentManager sees a
   * fully assigned reference.
   */
  public volatile c6 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_AssetManageActivity() {
    super();
    registerContextListener();
  }

  @Override
  public final Object a() {
    return getComponentManager().a();
  }

  public final c6 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public c6 createComponentManager() {
    return new c6(this);
  }

  public final void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public void inject() {
    // The injected flag limits the e call to the first run.
    if (!injected) {
      injected = true;
      ((wl) a()).e((AssetManageActivity) w16.a(this));
    }
  }
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory rather than replacing it, and gives fz0.a both this activity
    // and that factory.
    return fz0.a(this, super.getDefaultViewModelProviderFactory());
  }
}
