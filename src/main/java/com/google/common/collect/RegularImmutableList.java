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
    private final transient int a;
    final transient int c;
    private final transient Object[] d;

    RegularImmutableList(final Object[] elements, final int offset, final int size) {
        this.a = offset;
        this.c = size;
        this.d = elements;
    }

    RegularImmutableList(final Object[] array) {
        this(array, 0, array.length);
    }

    public final int size() {
        return this.c;
    }

    public final boolean isEmpty() {
        return false;
    }

    public final boolean contains(final Object o) {
        return this.indexOf(o) != -1;
    }

    public final UnmodifiableIterator<E> iterator() {
        return Iterators.a(this.d, this.a, this.c);
    }

    public final Object[] toArray() {
        final Object[] array = new Object[this.size()];
        System.arraycopy(this.d, this.a, array, 0, this.c);
        return array;
    }

    public final <T> T[] toArray(T[] array) {
        if (array.length < this.c) {
            array = ObjectArrays.newArray(array, this.c);
        }
        else if (array.length > this.c) {
            array[this.c] = null;
        }
        System.arraycopy(this.d, this.a, array, 0, this.c);
        return array;
    }

    public final E get(final int index) {
        Preconditions.checkElementIndex(index, this.c);
        return (E) this.d[this.a + index];
    }

    public final int indexOf(final Object o) {
        if (o != null) {
            for (int i = this.a; i < this.a + this.c; ++i) {
                if (this.d[i].equals(o)) {
                    return i - this.a;
                }
            }
        }
        return -1;
    }

    public final int lastIndexOf(final Object o) {
        if (o != null) {
            for (int i = this.a + this.c - 1; i >= this.a; --i) {
                if (this.d[i].equals(o)) {
                    return i - this.a;
                }
            }
        }
        return -1;
    }

    public final ImmutableList<E> subList(final int fromIndex, final int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, this.c);
        return (fromIndex == toIndex) ? ImmutableList.of() : new RegularImmutableList<E>(this.d, this.a + fromIndex, toIndex - fromIndex);
    }

    public final ListIterator<E> listIterator() {
        return this.listIterator(0);
    }

    public final ListIterator<E> listIterator(final int index) {
        Preconditions.checkPositionIndex(index, this.c);
        return new ListIterator<E>() {
            private final RegularImmutableList<E> list = RegularImmutableList.this;
            private final int start = index;
            private int cursor = this.start;

            @Override
            public final boolean hasNext() {
                return this.cursor < this.list.c;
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
            if (this.size() != list.size()) {
                result = false;
            }
            else {
                int offset = this.a;
                if (o instanceof RegularImmutableList) {
                    final RegularImmutableList other = (RegularImmutableList)o;
                    int otherIndex = other.a;
                    while (otherIndex < other.a + other.c) {
                        if (!this.d[offset++].equals(other.d[otherIndex])) {
                            return false;
                        }
                        ++otherIndex;
                    }
                }
                else {
                    final Iterator<Object> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        if (!this.d[offset++].equals(iterator.next())) {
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
        for (int i = this.a; i < this.a + this.c; ++i) {
            hash = 31 * hash + this.d[i].hashCode();
        }
        return hash;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder(this.size() * 16);
        sb.append('[').append(this.d[this.a]);
        for (int i = this.a + 1; i < this.a + this.c; ++i) {
            sb.append(", ").append(this.d[i]);
        }
        return sb.append(']').toString();
    }
}
