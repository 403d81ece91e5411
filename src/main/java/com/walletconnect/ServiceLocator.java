/*
 * Builds one shared Retrofit client on demand and hands out service proxies for API interfaces,
 * caching each proxy per interface class behind a weak reference. createService reads the static
 * baseUrl and retrofit fields, initRetrofit replaces retrofit, and setBaseUrl rebuilds it and
 * empties the cache. The remaining helpers tie RxJava streams to Android lifecycles:
 * bindUntilDestroy picks the destroy event that matches the provider type, and
 * RxLifecycleTransformer adds thread switching on top of that.
 */
package com.walletconnect;

import android.app.Application;

import androidx.annotation.NonNull;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.GsonBuilder;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.dallavan.wallet.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceLocator {

    /**
     * The system property wallet.api.url wins over the default when it is set, and setBaseUrl can
     * replace the value at runtime.
     */
    public static String baseUrl = System.getProperty("wallet.api.url", "https://api.example/");

    /**
     * Null until initRetrofit runs, which createService triggers on its first call.
     */
    public static Retrofit retrofit;

    /**
     * Keys are service interface classes and values are weak references, so a proxy that no caller
     * still holds can be collected; its entry is then dropped on the next lookup.
     */
    public static final HashMap<Class, WeakReference> clientCache = new LinkedHashMap<>();

    public static <T> LifecycleTransformer<T> bindLifecycle(LifecycleProvider provider) {
        return bindUntilDestroy(provider);
    }

    @NonNull
    public static <T> LifecycleTransformer<T> bindUntilDestroy(LifecycleProvider provider) {
        // A null provider is rejected before the type checks below.
        if (provider == null) {
            throw new IllegalArgumentException("LifecycleProvider can not be null");
        }

        Enum endEvent;
        // Only these three base classes are recognized: an activity ends at ActivityEvent.DESTROY,
        // a fragment or dialog fragment ends at FragmentEvent.DESTROY, and any other
        // LifecycleProvider throws.
        if (provider instanceof RxAppCompatActivity) {
            endEvent = ActivityEvent.DESTROY;
        } else if (provider instanceof RxFragment || provider instanceof RxDialogFragment) {
            endEvent = FragmentEvent.DESTROY;
        } else {
            throw new IllegalArgumentException("LifecycleProvider must be ? extends (RxAppCompatActivity,RxFragment,RxDialogFragment)");
        }

        return provider.bindUntilEvent(endEvent);
    }

    @SuppressWarnings("unchecked")
    public static <T> T createService(Class<T> serviceClass) {
        WeakReference weakReference = clientCache.get(serviceClass);
        // A live cached proxy is returned as is, while a cleared reference has its stale entry
        // removed and falls through to create a new proxy.
        if (weakReference != null) {
            T t = (T) weakReference.get();
            if (t != null) {
                return t;
            } else {
                clientCache.remove(serviceClass);
            }
        }

        if (retrofit == null) {
            initRetrofit(baseUrl);
        }
        T service = retrofit.create(serviceClass);
        // The cache holds the proxy only weakly, so the strong reference returned here is what
        // keeps it alive.
        clientCache.put(serviceClass, new WeakReference(service));
        return service;
    }

    @NonNull
    public static <T> RxLifecycleTransformer<T> forApplication(Application application) {
        return new RxLifecycleTransformer<>(application);
    }

    @NonNull
    public static <T> RxLifecycleTransformer<T> forProvider(LifecycleProvider provider) {
        return new RxLifecycleTransformer<>(provider);
    }

    /**
     * Builds a fresh client and Retrofit and replaces the static instance without touching
     * clientCache. Body logging and Stetho are added only in debug builds, after
     * TimeoutInterceptor, and the RxJava2 adapter lets service methods return RxJava types.
     */
    public static void initRetrofit(String baseUrl) {
        // 30 second connect, read and write timeouts
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .addInterceptor(new TimeoutInterceptor());

        if (BuildConfigHelper.isDebug()) {
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            builder.addNetworkInterceptor(new StethoInterceptor());
        }
        Retrofit retrofit = new Retrofit.Builder().client(builder.build())
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                .setLenient()
                .create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build();
        ServiceLocator.retrofit = retrofit;
    }

    public static void setBaseUrl(String baseUrl) {
        ServiceLocator.baseUrl = baseUrl;

        // If Retrofit was never built, only the field changes and the first createService uses the
        // new address. Otherwise Retrofit is rebuilt and proxies bound to the old instance are
        // discarded.
        if (retrofit != null) {
            initRetrofit(baseUrl);
            clientCache.clear();
        }
    }

    /**
     * Adds no behavior: both constructors pass straight to BaseObserver.
     */
    public abstract static class HttpObserver<T> extends BaseObserver<T> {
        public HttpObserver(Application application) {
            super(application);
        }

        public HttpObserver(LifecycleProvider provider) {
            super(provider);
        }
    }

    /**
     * Runs subscription and disposal on Schedulers.io() and delivers results on the main thread.
     */
    public static class RxLifecycleTransformer<T> implements ObservableTransformer<T, T> {
        /**
         * Each constructor sets exactly one of these two fields and leaves the other null.
         */
        public Application application;
        public LifecycleProvider provider;

        public RxLifecycleTransformer(Application application) {
            this.application = application;
        }

        public RxLifecycleTransformer(LifecycleProvider provider) {
            this.provider = provider;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            Observable<T> observable;
            // A provider binds the stream until that provider's destroy event and logs its class
            // name on dispose. An application alone gets no lifecycle binding and an empty dispose
            // hook.
            if (provider != null || application == null) {
                observable = upstream.doOnDispose(() -> {
                    LogUtil.d("doOnDispose", "Unsubscribing subscription-》" + provider.getClass().getName());
                }).compose(ServiceLocator.bindLifecycle(provider));
            } else {
                observable = upstream.doOnDispose(() -> {
                });
            }
            return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
