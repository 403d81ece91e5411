/*
 * Bounded queue for one producer thread and one consumer thread, storing elements in the atomic
 * array itself at ever-growing indices masked into range. offer writes the slot before publishing
 * the producer index; poll reads the slot, advances the consumer index, then nulls the slot, so a
 * null slot tells the producer it may reuse it. isEmpty compares the two indices.
 */
package com.walletconnect;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * A Single-Producer-Single-Consumer queue backed by a pre-allocated buffer.
 */
public final class SpscArrayQueue<E> extends AtomicReferenceArray<E> implements Queue<E>
{
    public static final Integer LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    public final int mask;
    public final AtomicLong producerIndex;
    public final AtomicLong consumerIndex;
    public long producerLookAhead;
    public final int lookAheadStep;


    public SpscArrayQueue(final int capacity)
    {
        super(CapacityUtil.roundToPowerOfTwo(capacity));
        // With a 16-slot array the mask is 15, so index 17 maps to slot 1; this needs length() to
        // be a power of two.
        mask = length() - 1;
        producerIndex = new AtomicLong();
        consumerIndex = new AtomicLong();
        // E.g. capacity 64 gives a step of 16, never more than LOOKAHEAD_STEP.
        lookAheadStep = Math.min(capacity / 4, LOOKAHEAD_STEP);
    }

    public int calcIndex(final long producerIndex)
    {
        return (int) producerIndex & mask;
    }

    public int calcMaskedIndex(final long index, final int offset)
    {
        return (int) index & offset;
    }

    public E elementAt(final int index)
    {
        return get(index);
    }

    @Override
    public void clear()
    {
        while (poll() != null || !isEmpty()) {
        }
    }

    public void soConsumerIndex(final long value)
    {
        consumerIndex.lazySet(value);
    }

    public void soElement(final int offset, final E element)
    {
        lazySet(offset, element);
    }

    public void soProducerIndex(final long value)
    {
        producerIndex.lazySet(value);
    }

    @Override
    public boolean isEmpty()
    {
        return producerIndex.get() == consumerIndex.get();
    }

    @Override
    public boolean offer(final E element)
    {
        if (element == null) {
            throw new NullPointerException("Null is not a valid element");
        }

        final int mask = this.mask;
        final long producerIndex = this.producerIndex.get();
        final int offset = calcMaskedIndex(producerIndex, mask);

        // Past the last checked position, test the slot lookAheadStep ahead: if it is empty, the
        // slots before it are free too, so later offers skip checks until reaching it; otherwise
        // test the own slot, and an occupied slot means full.
        if (producerIndex >= producerLookAhead) {
            final long lookAheadIndex = producerIndex + lookAheadStep;
            if (elementAt(calcMaskedIndex(lookAheadIndex, mask)) == null) {
                producerLookAhead = lookAheadIndex;
            }
            else if (elementAt(offset) != null) {
                return false;
            }
        }

        soElement(offset, element);
        soProducerIndex(producerIndex + 1);
        return true;
    }

    @Override
    public E poll()
    {
        final long consumerIndex = this.consumerIndex.get();
        final int offset = calcIndex(consumerIndex);
        final E element = elementAt(offset);
        if (element == null) {
            return null;
        }

        soConsumerIndex(consumerIndex + 1);
        soElement(offset, null);
        return element;
    }
}
