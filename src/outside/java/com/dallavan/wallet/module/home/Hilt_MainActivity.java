/*
 * Base class for MainActivity that hands the activity, once, to an object reached through a c6
 * that is built on first use. The constructor registers a context listener whose callback runs
 * inject. inject casts the result of a() to pv2 and calls its c method with w16.a(this) cast to
 * MainActivity. a() forwards to the c6 kept in componentManager.
 */
package com.dallavan.wallet.module.home;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity;
import com.walletconnect.c6;
import com.walletconnect.fz0;
import com.walletconnect.ps1;
import com.walletconnect.pv2;
import com.walletconnect.w16;

public abstract class Hilt_MainActivity<VB extends ViewBinding> extends BaseFloatingActivity<VB> implements ps1 {

  public volatile c6 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_MainActivity() {
    super();
    registerContextListener();
  }

  @Override
  public final Object a() {
    return getComponentManager().a();
  }

  public final c6 getComponentManager() {
    // Double-checked locking on componentLock with the volatile field: the outer test skips the
    // lock once the field is set, and the inner test stops two threads from each creating an
    // instance.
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

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public void inject() {
    // Once the first call sets injected, later calls do nothing.
    if (!injected) {
      injected = true;
      ((pv2) a()).c((MainActivity) w16.a(this));
    }
  }
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return fz0.a(this, super.getDefaultViewModelProviderFactory());
  }
}
