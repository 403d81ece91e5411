package com.dallavan.wallet.base.cache;

import com.dallavan.wallet.util.AppModule;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;

/**
 * Loads data from the network (createCall); when that fails, the copy shipped in the app's assets
 * (getAssetPath, parsed as getType) is used instead.
 */
public abstract class CacheLoader<T> {

    public abstract String getAssetPath();

    public abstract Type getType();

    public abstract Observable<T> createCall();

    public Observable<T> asObservable() {
        return createCall().onErrorResumeNext(Observable.fromCallable(this::loadAsset));
    }

    private T loadAsset() throws Exception {
        try (Reader reader = new InputStreamReader(AppModule.provideContext().getAssets().open(getAssetPath()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, getType());
        }
    }
}
