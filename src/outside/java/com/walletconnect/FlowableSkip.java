/*
 * Operator that drops the first count items from an upstream source and forwards the remaining
 * items, completion and errors unchanged. Each subscription gets its own SkipSubscriber, so the
 * countdown in remaining belongs to one subscriber and is not shared.
 */
package com.walletconnect;

public final class FlowableSkip<T> extends SourcedObservable<T, T> {
    public final long count;

    public FlowableSkip(ReactiveSource<T> reactiveSource, long count) {
        super(reactiveSource);
        this.count = count;
    }

    @Override // com.walletconnect.ReactiveSource
    public void subscribeActual(ValueObserver<? super T> observer) {
        this.source.subscribe(new SkipSubscriber<>(observer, this.count));
    }

    public static final class SkipSubscriber<T> implements ValueObserver<T>, TimerDisposable {
        public final ValueObserver<? super T> downstream;
        public long remaining;
        public TimerDisposable upstream;

        public SkipSubscriber(ValueObserver<? super T> observer, long remaining) {
            this.downstream = observer;
            this.remaining = remaining;
        }

        @Override // com.walletconnect.TimerDisposable
        public void dispose() {
            this.upstream.dispose();
        }

        @Override // com.walletconnect.ValueObserver
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override // com.walletconnect.ValueObserver
        public void onError(Throwable error) {
            this.downstream.onError(error);
        }

        @Override // com.walletconnect.ValueObserver
        public void onNext(T value) {
            // With count 2 and items a, b, c: a moves remaining from 2 to 1, b moves it from 1 to
            // 0, and only c reaches downstream. A count of 0 forwards every item.
            long left = this.remaining;
            if (left != 0) {
                this.remaining = left - 1;
            } else {
                this.downstream.onNext(value);
            }
        }

        @Override // com.walletconnect.ValueObserver
        public void onSubscribe(TimerDisposable disposable) {
            // Only when DisposableChecks.validate approves is the upstream stored and this
            // subscriber handed downstream, so that downstream disposal reaches the upstream
            // through dispose().
            if (DisposableChecks.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
