package com.walletconnect;

import android.app.Application;

import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request: each value goes to onSuccess; a failure goes to onError as an
 * ApiException (see ApiException.from). The owner is bound by the transformer (ServiceLocator.forProvider),
 * which ends the stream when it is destroyed.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public BaseObserver(Application application) {
    }

    public BaseObserver(LifecycleProvider provider) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onError(ApiException.from(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    /** Subclasses that ignore failures leave this empty default. */
    protected void onError(ApiException e) {
    }
}
