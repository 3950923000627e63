/*
 * Last-in-first-out stack over an ArrayList that pushes and pops at the list's tail, so no
 * elements are shifted.
 */
package app.codec;

import java.util.ArrayList;

public class ObjectStack<T> {
    private ArrayList<T> items;

    public ObjectStack(int initialCapacity) {
        this.items = new ArrayList<>(initialCapacity);
    }

    public T pop() {
        ArrayList<T> items = this.items;
        // An empty stack throws IndexOutOfBoundsException here, so callers check isEmpty first.
        return items.remove(items.size() - 1);
    }

    public void push(T item) {
        this.items.add(item);
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public void clear() {
        this.items.clear();
    }
}
