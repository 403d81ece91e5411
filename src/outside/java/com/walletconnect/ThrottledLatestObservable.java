/*
 * Lets the first item pass at once, then emits at most once per period, keeping only the newest
 * item seen in between. Every signal, including the timer's run(), goes to drain, which uses the
 * inherited AtomicInteger as a work counter so only one thread emits at a time. On completion the
 * pending item is emitted only if emitLast is set. An error is delivered at once and the pending
 * item is dropped.
 */
package com.walletconnect;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.operators.observable.AbstractObservableWithUpstream;

public final class ThrottledLatestObservable<T> extends AbstractObservableWithUpstream<T, T> {
    public final boolean emitLast;
    public final long period;
    public final Scheduler scheduler;
    public final TimeUnit unit;

    public static final class ThrottledLatestObserver<T> extends AtomicInteger implements Observer<T>, Disposable, Runnable {

        /**
         * The newest item not yet emitted; null means nothing is pending.
         */
        public final AtomicReference<T> latest;
        public final Scheduler.Worker worker;
        public Disposable upstream;
        public final Observer<? super T> downstream;
        public final long period;
        public final TimeUnit unit;
        public Throwable error;
        public final boolean emitLast;
        public volatile boolean done;

        /**
         * Set by run() from the worker and cleared in drain, so it is volatile. hasEmitted is
         * touched only inside drain.
         */
        public volatile boolean timerFired;
        public boolean hasEmitted = false;

        public volatile boolean disposed = false;

        public ThrottledLatestObserver(Observer<? super T> actual, long period, TimeUnit unit, Scheduler.Worker worker, boolean emitLast) {
            super();
            this.downstream = actual;
            this.period = period;
            this.unit = unit;
            this.worker = worker;
            this.emitLast = emitLast;
            this.latest = new AtomicReference<T>();
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            this.latest.set(t);
            drain();
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            this.done = true;
            drain();
        }

        @Override
        public void onComplete() {
            this.done = true;
            drain();
        }

        @Override
        public void run() {
            this.timerFired = true;
            drain();
        }

        public void drain() {
            // A non-zero count means another thread is draining; the increment makes that thread
            // loop once more, so this signal is not lost.
            if (getAndIncrement() != 0) {
                return;
            }

            final AtomicReference<T> latest = this.latest;
            final Observer<? super T> downstream = this.downstream;
            int missed = 1;

            for (;;) {

                if (disposed) {
                    latest.lazySet(null);
                    break;
                }

                boolean d = done;
                // error is written before the volatile done, so reading done first makes the error
                // visible.
                if (d && error != null) {
                    latest.lazySet(null);
                    downstream.onError(error);
                    worker.dispose();
                    break;
                }

                boolean empty = latest.get() == null;

                if (d) {
                    T v = latest.getAndSet(null);
                    if (!empty && emitLast) {
                        downstream.onNext(v);
                    }
                    downstream.onComplete();
                    worker.dispose();
                    break;
                } else if (empty) {
                    // A tick with nothing pending ends the window. With a 100 ms period: A at 0
                    // goes out, B at 30 is overwritten by C at 60, and C goes out at 100. If the
                    // tick at 200 finds nothing, D at 250 goes out at once.
                    if (timerFired) {
                        this.hasEmitted = false;
                        this.timerFired = false;
                    }
                } else if (!hasEmitted || timerFired) {
                    T v = latest.getAndSet(null);
                    downstream.onNext(v);
                    this.timerFired = false;
                    this.hasEmitted = true;
                    // Each emission passes this observer and the period to worker.c so run() later
                    // reopens the window. continue rechecks state without the missed accounting.
                    worker.c(this, period, unit);
                    continue;
                }

                // Subtracts the passes already handled; a non-zero result means new signals
                // arrived during this pass.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            upstream.dispose();
            worker.dispose();
            // With no drain running, the pending item is cleared here; otherwise the running drain
            // sees disposed and clears it. The counter stays raised, so later drain calls return
            // at once.
            if (getAndIncrement() == 0) {
                latest.lazySet(null);
            }
        }

    }

    public ThrottledLatestObservable(Observable<T> source, long period, TimeUnit unit, Scheduler scheduler, boolean emitLast) {
        super(source);
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
        this.emitLast = emitLast;
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {

        // Each subscriber gets its own observer with a fresh Worker from scheduler.b().
        a_5.subscribe(new ThrottledLatestObserver<T>(t, period, unit, scheduler.b(), emitLast));
    }
}
