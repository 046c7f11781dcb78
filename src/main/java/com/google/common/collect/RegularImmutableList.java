/*
 * Presents a fixed window of a backing Object array as an immutable list. offset marks where the
 * window starts in the array and size how many slots it covers, so list index i always maps to
 * array[offset + i]. Lookups, copies, equality and hashing walk only that window. subList builds
 * another instance over the same array with a shifted offset rather than copying elements. The
 * list iterator keeps its own cursor and reads through get, so bounds checking lives in one place,
 * and its mutating calls throw UnsupportedOperationException.
 */
package com.google.common.collect;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import javax.annotation.Nullable;

@GwtCompatible(serializable = true)
final class RegularImmutableList<E> extends ImmutableList<E> {
    /**
     * Start of this list's window within array; nonzero for lists made by subList.
     */
    private final transient int offset;
    final transient int size;
    /**
     * Stored as passed, not copied, and shared by every instance made through subList, so a write
     * to it would show through each of them.
     */
    private final transient Object[] array;

    /**
     * Callers must keep offset and size within elements.length; nothing is checked here, and every
     * walk below indexes array directly from offset.
     */
    RegularImmutableList(final Object[] elements, final int offset, final int size) {
        this.offset = offset;
        this.size = size;
        this.array = elements;
    }

    RegularImmutableList(final Object[] array) {
        this(array, 0, array.length);
    }

    public final int size() {
        return this.size;
    }

    /**
     * Reports non-empty unconditionally, so an instance is expected to hold at least one element;
     * subList returns ImmutableList.of() for an empty range instead of building one with size 0.
     */
    public final boolean isEmpty() {
        return false;
    }

    public final boolean contains(final Object o) {
        return this.indexOf(o) != -1;
    }

    public final UnmodifiableIterator<E> iterator() {
        return Iterators.a(this.array, this.offset, this.size);
    }

    public final Object[] toArray() {
        // Copies only the window, so the result has length size and starts at the list's first
        // element even when offset is nonzero.
        final Object[] array = new Object[this.size()];
        System.arraycopy(this.array, this.offset, array, 0, this.size);
        return array;
    }

    public final <T> T[] toArray(T[] array) {
        // A too-short array is replaced by a new one of the same component type and length size. A
        // longer one keeps its length and gets null written just past the last element, per the
        // List.toArray contract, so callers can see where the list ends.
        if (array.length < this.size) {
            array = ObjectArrays.newArray(array, this.size);
        }
        else if (array.length > this.size) {
            array[this.size] = null;
        }
        System.arraycopy(this.array, this.offset, array, 0, this.size);
        return array;
    }

    public final E get(final int index) {
        // Checks index against size, not the array length, so a sublist cannot reach slots of the
        // shared array outside its window.
        Preconditions.checkElementIndex(index, this.size);
        return (E) this.array[this.offset + index];
    }

    public final int indexOf(final Object o) {
        // A null argument matches nothing and returns -1 without scanning; the loop calls equals
        // on the stored element, so elements are expected to be non-null.
        if (o != null) {
            for (int i = this.offset; i < this.offset + this.size; ++i) {
                if (this.array[i].equals(o)) {
                    // Converts the array position back to a list index: with offset 2, a match at
                    // array[4] returns 2.
                    return i - this.offset;
                }
            }
        }
        return -1;
    }

    public final int lastIndexOf(final Object o) {
        if (o != null) {
            // Scans backwards from the last slot of the window, array[offset + size - 1], so the
            // first match found is the last occurrence.
            for (int i = this.offset + this.size - 1; i >= this.offset; --i) {
                if (this.array[i].equals(o)) {
                    return i - this.offset;
                }
            }
        }
        return -1;
    }

    public final ImmutableList<E> subList(final int fromIndex, final int toIndex) {
        // Requires 0 <= fromIndex <= toIndex <= size. Example: on a list with offset 3, subList(1,
        // 4) yields a view with offset 4 and size 3 over the same array.
        Preconditions.checkPositionIndexes(fromIndex, toIndex, this.size);
        return (fromIndex == toIndex) ? ImmutableList.of() : new RegularImmutableList<E>(this.array, this.offset + fromIndex, toIndex - fromIndex);
    }

    public final ListIterator<E> listIterator() {
        return this.listIterator(0);
    }

    public final ListIterator<E> listIterator(final int index) {
        // index may equal size, which places the cursor after the last element, so at first only
        // previous succeeds.
        Preconditions.checkPositionIndex(index, this.size);
        return new ListIterator<E>() {
            private final RegularImmutableList<E> list = RegularImmutableList.this;
            private final int start = index;
            // cursor is the index the next call to next would return; it ranges from 0 to size.
            private int cursor = this.start;

            @Override
            public final boolean hasNext() {
                return this.cursor < this.list.size;
            }

            @Override
            public final boolean hasPrevious() {
                return this.cursor > 0;
            }

            @Override
            public final int nextIndex() {
                return this.cursor;
            }

            @Override
            public final int previousIndex() {
                return this.cursor - 1;
            }

            @Override
            public final E next() {
                E value;
                try {
                    // Reading through get reuses its bounds check, and an out-of-range cursor
                    // becomes NoSuchElementException as the Iterator contract asks. cursor moves
                    // only after a successful read, so a failed call leaves the iterator
                    // unchanged.
                    value = this.list.get(this.cursor);
                }
                catch (IndexOutOfBoundsException ex) {
                    throw new NoSuchElementException();
                }
                ++this.cursor;
                return value;
            }

            @Override
            public final E previous() {
                E value;
                try {
                    // Reads the element just before cursor, then steps back; at cursor 0, get(-1)
                    // fails and the cursor stays at 0.
                    value = this.list.get(this.cursor - 1);
                }
                catch (IndexOutOfBoundsException ex) {
                    throw new NoSuchElementException();
                }
                --this.cursor;
                return value;
            }

            @Override
            public final void set(final E e) {
                throw new UnsupportedOperationException();
            }

            @Override
            public final void add(final E e) {
                throw new UnsupportedOperationException();
            }

            @Override
            public final void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public final boolean equals(@Nullable final Object o) {
        boolean result;
        if (o == this) {
            result = true;
        }
        else if (!(o instanceof List)) {
            result = false;
        }
        else {
            final List list = (List)o;
            // Sizes are compared first, so both loops below can index this.array without running
            // past the window.
            if (this.size() != list.size()) {
                result = false;
            }
            else {
                int offset = this.offset;
                // When the other list is also of this class, its backing array is read directly
                // from its own offset with no iterator; any other List is walked with its
                // iterator.
                if (o instanceof RegularImmutableList) {
                    final RegularImmutableList other = (RegularImmutableList)o;
                    int otherIndex = other.offset;
                    while (otherIndex < other.offset + other.size) {
                        // offset and otherIndex advance together, pairing element i of each
                        // window.
                        if (!this.array[offset++].equals(other.array[otherIndex])) {
                            return false;
                        }
                        ++otherIndex;
                    }
                }
                else {
                    final Iterator<Object> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        if (!this.array[offset++].equals(iterator.next())) {
                            return false;
                        }
                    }
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        // Uses the List.hashCode formula, so equal lists of other types hash alike. For element
        // hashes 5 and 7: hash = 31 * (31 * 1 + 5) + 7 = 1123.
        for (int i = this.offset; i < this.offset + this.size; ++i) {
            hash = 31 * hash + this.array[i].hashCode();
        }
        return hash;
    }

    @Override
    public final String toString() {
        // Pre-sizes the builder at 16 characters per element. The first element is appended before
        // the loop without a separator by reading array[offset] directly, which relies on the list
        // being non-empty.
        final StringBuilder sb = new StringBuilder(this.size() * 16);
        sb.append('[').append(this.array[this.offset]);
        for (int i = this.offset + 1; i < this.offset + this.size; ++i) {
            sb.append(", ").append(this.array[i]);
        }
        return sb.append(']').toString();
    }
}
