/*
 * Keeps an ordered list of weakly held elements, so being listed does not stop an element from
 * being garbage collected. add and addFirst first drop cleared references and skip any object
 * already present by identity, while remove clears matching references and then purges. Iteration
 * walks a copy taken under the lock, so later changes to the list do not affect it.
 */
package com.telnevex.commons.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

@Deprecated
@SuppressWarnings("rawtypes")
public class IRGWeakRefLinkedList<T> implements Iterable<T> {

    private LinkedList<WeakReference<T>> references;

    public IRGWeakRefLinkedList() {
        references = new LinkedList<WeakReference<T>>();
    }

    /**
     * Walks backwards so that removing an entry does not shift the indices still to visit.
     */
    private synchronized void purgeCleared() {
        WeakReference tmp;
        for (int i = references.size() - 1; i >= 0; i--) {
            tmp = references.get(i);
            if (tmp == null || tmp.get() == null) {
                references.remove(tmp);
            }
        }
    }

    /**
     * Compares with ==, so equal but distinct objects are kept as separate entries. It holds no
     * lock itself and relies on its synchronized callers.
     */
    private boolean containsRef(T o) {
        int count = references.size();
        WeakReference<T> ref;
        for (int index = 0; index < count; index++) {
            ref = references.get(index);
            if (ref != null && ref.get() == o) {
                return true;
            }
        }
        return false;
    }

    public synchronized void add(T o) {
        purgeCleared();
        if (containsRef(o))
            return;
        references.add(new WeakReference<T>(o));
    }

    public synchronized void addFirst(T o) {
        purgeCleared();
        if (containsRef(o))
            return;
        references.addFirst(new WeakReference<T>(o));
    }

    public synchronized Iterator<T> iterator() {
        return new WeakRefIterator(new ArrayList<WeakReference<T>>(references));
    }

    /**
     * Clears every reference to o and then lets purgeCleared drop the cleared entries.
     */
    public synchronized void remove(T o) {
        WeakReference ref;
        int count = references.size();
        for (int i = 0; i < count; i++) {
            ref = references.get(i);
            if (ref == null) {
                continue;
            }

            if (ref.get() == o) {
                ref.clear();
            }
        }

        purgeCleared();
    }

    public String toString() {
        int count = references.size();
        WeakReference value;
        String result = "";
        for (int i = 0; i < count; i++) {
            value = references.get(i);
            if (value == null || value.get() == null) {
                continue;
            }

            // The index is the list position, so gaps appear where references were cleared; this
            // method takes no lock.
            result += "\n " + i + ": " + value.get();
        }

        return result;
    }

    private class WeakRefIterator implements Iterator<T> {

        private Iterator<WeakReference<T>> delegate;

        public WeakRefIterator(ArrayList<WeakReference<T>> arrList) {
            delegate = arrList.iterator();
        }

        public boolean hasNext() {
            return delegate.hasNext();
        }

        /**
         * Can return null when the element was collected after the snapshot was copied.
         */
        public T next() {
            return delegate.next().get();
        }

        public void remove() {
            throw new RuntimeException("do not support remove() function");
        }
    }
}
