package com.dallavan.wallet.base.component.wrapper.empty;

import android.view.View;

/** Hands a list's empty-view calls to the empty view on screen (e.g. WalletEmptyView). */
public class EmptyViewWrapper implements IEmptyView {
    private final IEmptyView view;

    public EmptyViewWrapper(IEmptyView view) {
        this.view = view;
    }

    @Override
    public void a() {
        view.a();
    }

    @Override
    public void b() {
        view.b();
    }

    @Override
    public boolean c() {
        return view.c();
    }

    @Override
    public void d() {
        view.d();
    }

    @Override
    public void e() {
        view.e();
    }

    @Override
    public boolean f() {
        return view.f();
    }

    @Override
    public void g() {
        view.g();
    }

    @Override
    public int getEmptyViewStatus() {
        return view.getEmptyViewStatus();
    }

    @Override
    public void setOnEmptyViewClickListener(View.OnClickListener listener) {
        view.setOnEmptyViewClickListener(listener);
    }
}
