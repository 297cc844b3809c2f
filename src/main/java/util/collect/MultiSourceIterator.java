/*
 * Walks one of several sources, chosen by the kind fixed at construction: source holds the
 * underlying object, and the meaning of position depends on kind. The descriptor kind counts
 * position down from the size, the array, view-group and indexed kinds count it up from zero, and
 * kind 3 uses it as the number of items still to skip. Only the view-group kind supports remove.
 */
package util.collect;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

import collections.IndexedCollection;
import markers.ReadOnlyMarker;
import sequences.ItemRange;

public class MultiSourceIterator implements Iterator, ReadOnlyMarker {
    // 0: descriptor elements, 1: array, 2: view group children,
    // 3: iterator with a skipped prefix, other: indexed collection
    public final int kind;

    public MultiSourceIterator(Object[] array) {
        this.kind = 1;
        this.source = array;
    }

    public MultiSourceIterator(IndexedTypeDescriptor collection) {
        this.kind = 0;
        this.source = collection;
        // position counts down, and next reads index size minus position, so elements come out in
        // order; for example, with size 3, positions 3, 2 and 1 yield indexes 0, 1 and 2, and 0
        // stops.
        this.position = collection.size();
    }

    /**
     * source must match the kind, or the casts throw ClassCastException: an Object[] for 1, a
     * ViewGroup for 2, an Iterator for 3 and an IndexedCollection for any other value except 0,
     * which expects an IndexedTypeDescriptor; position starts at 0 here.
     */
    public MultiSourceIterator(int _kind, Object o) {
        kind = _kind;
        source = o;
    }

    public MultiSourceIterator(ItemRange itemRange) {
        this.kind = 3;
        this.source = itemRange.source.iterator();
        // The skipped prefix is dropped lazily on the first call to hasNext or next, not here.
        this.position = itemRange.skipCount;
    }

    public final Object source;
    public int position;

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                return position > 0;
            case 1:
                return position < ((Object[]) source).length;
            case 2:
                return position < ((ViewGroup)source).getChildCount();
            case 3:
                var p = (Iterator)source;
                // Skipping stops early if the source runs out, leaving hasNext false.
                while (position > 0) {
                    if (p.hasNext()) {
                        p.next();
                        position--;
                    }
                    else {
                        break;
                    }
                }
                return p.hasNext();
            default:
                return position < ((IndexedCollection)source).size();
        }
    }

    @Override
    public final Object next() {
        int index;
        switch (kind) {
            case 0:
                var prop = ((IndexedTypeDescriptor)source);
                return prop.getElement(prop.size() - position--);
            case 1:
                try {
                    // position is advanced before the read, so on an out-of-range index it is
                    // stepped back and NoSuchElementException is thrown in place of the array
                    // exception.
                    index = position++;
                    return ((Object[]) source)[index];
                } catch (ArrayIndexOutOfBoundsException e) {
                    position--;
                    throw new NoSuchElementException(e.getMessage());
                }
            case 2:
                // getChildAt returns null for an out-of-range index, which becomes
                // IndexOutOfBoundsException here with position already advanced.
                View child = ((ViewGroup)source).getChildAt(position++);
                if (child != null) {
                    return child;
                }
                throw new IndexOutOfBoundsException();
            case 3:
                var p = (Iterator)source;
                while (position > 0) {
                    if (p.hasNext()) {
                        p.next();
                        position--;
                    }
                    else {
                        break;
                    }
                }
                // If skipping exhausted the source, this call throws the underlying iterator's
                // exception.
                return p.next();
            default:
                if (!this.hasNext()) {
                    throw new NoSuchElementException();
                } else {
                    index = position++;
                    return ((IndexedCollection)source).get(index);
                }
        }
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 2:
                ((ViewGroup)source).removeViewAt(--position);
                return;
            case 3:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
