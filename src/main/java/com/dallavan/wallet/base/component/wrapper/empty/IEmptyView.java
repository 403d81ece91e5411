package com.dallavan.wallet.base.component.wrapper.empty;

import android.view.View;

/**
 * The empty/loading view of a RecyclerViewWrapper list: a() starts loading, b() stops it, c() tells
 * whether it is loading, d() shows the empty state, e() the network-error state (tap to retry),
 * f() tells whether the view is shown and g() hides it.
 */
public interface IEmptyView {
    void a();

    void b();

    boolean c();

    void d();

    void e();

    boolean f();

    void g();

    int getEmptyViewStatus();

    void setOnEmptyViewClickListener(View.OnClickListener listener);
}
