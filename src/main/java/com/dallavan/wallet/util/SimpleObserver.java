/*
 * Base RxJava Observer that hands each item to onSuccess and shows each error message as a toast,
 * but drops both when its screen is no longer alive. It is built either with an Application, which
 * turns the alive check off, or with an RxLifecycle provider that isLifecycleProviderAlive tests
 * on every event.
 */
package com.dallavan.wallet.util;

import android.app.Application;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;
import com.trello.rxlifecycle3.components.support.RxFragment;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public abstract class SimpleObserver<T> implements Observer<T> {

    private Application application;
    private LifecycleProvider lifecycleProvider;

    public SimpleObserver(Application app) {
        application = app;
    }

    public SimpleObserver(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * Any provider that is not one of the three support types, including null, counts as not
     * alive, so events are then dropped.
     */
    private boolean isLifecycleProviderAlive() {
        if (lifecycleProvider instanceof RxFragment) {
            return CheckLifecycleUtil.isAlive((RxFragment) lifecycleProvider);
        } else if (lifecycleProvider instanceof RxDialogFragment) {
            return CheckLifecycleUtil.isAlive((RxDialogFragment) lifecycleProvider);
        } else if (lifecycleProvider instanceof RxAppCompatActivity) {
            return CheckLifecycleUtil.isAlive((RxAppCompatActivity) lifecycleProvider);
        }
        return false;
    }

    /**
     * The Disposable is not kept, so this class never disposes the stream itself.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        // Show the error toast only when bound to the application
        // or while the lifecycle provider is still alive
        if (application != null || isLifecycleProviderAlive()) {
            ToastUtil.show(e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        // Deliver onSuccess(t) only when bound to the application
        // or while the lifecycle provider is still alive
        if (application != null || isLifecycleProviderAlive()) onSuccess(t);
    }

    /**
     * Runs only for items that pass the alive check in onNext.
     */
    public abstract void onSuccess(T t);
}
