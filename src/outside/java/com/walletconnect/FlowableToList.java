/*
 * Gathers every item from an upstream source into one collection and delivers it as a single
 * result when the source completes. For each subscription, subscribeActual gets a fresh collection
 * from collectionSupplier and wraps the observer in a ToCollectionSubscriber, which adds items and
 * emits the collection on completion. fuseToObservable offers the same collecting behavior as an
 * observable built on the same source and supplier.
 */
package com.walletconnect;

import java.util.Collection;
import java.util.concurrent.Callable;

public final class FlowableToList<T, U extends Collection<? super T>> extends SingleOperation<U> implements ObservableFusible<U> {
    public final Callable<U> collectionSupplier;
    public final ReactiveSource<T> source;

    public FlowableToList(ReactiveSource<T> reactiveSource, Callable<U> collectionSupplier) {
        this.source = reactiveSource;
        this.collectionSupplier = collectionSupplier;
    }

    @Override // com.walletconnect.SingleOperation
    public void subscribeActual(SingleResultObserver<? super U> observer) {
        U collection;
        // If the supplier throws or returns null, the error is passed to FatalErrors.throwIfFatal
        // and then to the observer through EmptyDisposables.error. The return then leaves the
        // source unsubscribed.
        try {
            collection = NullChecks.requireNonNull(this.collectionSupplier.call(), "The collectionSupplier returned a null collection. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable error) {
            FatalErrors.throwIfFatal(error);
            EmptyDisposables.error(error, observer);
            return;
        }
        this.source.subscribe(new ToCollectionSubscriber<>(observer, collection));
    }

    /**
     * Alternative constructor that uses Suppliers.arrayListWithCapacity(capacity) as the
     * collection supplier.
     */
    public FlowableToList(ReactiveSource<T> reactiveSource, int capacity) {
        this.source = reactiveSource;
        this.collectionSupplier = Suppliers.arrayListWithCapacity(capacity);
    }

    @Override // com.walletconnect.ObservableFusible
    public Call<U> fuseToObservable() {
        return AssemblyHooks.onAssembly(new ObservableToCollection<>(this.source, this.collectionSupplier));
    }

    public static final class ToCollectionSubscriber<T, U extends Collection<? super T>> implements ValueObserver<T>, TimerDisposable {
        public U collection;
        public final SingleResultObserver<? super U> downstream;
        public TimerDisposable upstream;

        public ToCollectionSubscriber(SingleResultObserver<? super U> observer, U collection) {
            this.downstream = observer;
            this.collection = collection;
        }

        @Override // com.walletconnect.TimerDisposable
        public void dispose() {
            this.upstream.dispose();
        }

        @Override // com.walletconnect.ValueObserver
        public void onComplete() {
            // The field is cleared before onSuccess so the subscriber no longer holds the
            // collection once the result is handed over. An onNext after this would hit the null
            // field, so items must not arrive after a terminal event.
            U collection = this.collection;
            this.collection = null;
            this.downstream.onSuccess(collection);
        }

        @Override // com.walletconnect.ValueObserver
        public void onError(Throwable error) {
            this.collection = null;
            this.downstream.onError(error);
        }

        @Override // com.walletconnect.ValueObserver
        public void onNext(T value) {
            this.collection.add(value);
        }

        @Override // com.walletconnect.ValueObserver
        public void onSubscribe(TimerDisposable disposable) {
            if (DisposableChecks.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
