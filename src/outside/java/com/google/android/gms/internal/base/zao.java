/*
 * Registers a broadcast receiver with a context, using the flags overload when p58.a() returns
 * true and the plain overload otherwise.
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;
import com.walletconnect.p58;

public final class zao extends ContextCompat {
  @ResultIgnorabilityUnspecified
  @Deprecated
  @Nullable
  public static Intent a(Context context, @Nullable BroadcastReceiver broadcastReceiver, IntentFilter filter) {
    if (p58.a()) {
      // The flag comes from a second p58.a() call: 2 (Context.RECEIVER_EXPORTED) when it returns
      // true, otherwise 0.
      return context.registerReceiver(broadcastReceiver, filter, true != p58.a() ? 0 : 2);
    }
    return context.registerReceiver(broadcastReceiver, filter);
  }
}
