/*
 * Extends ArrayList so that registered listeners hear about add and remove calls. Each overridden
 * method first calls dataChange on every entry in changeListeners and then delegates to ArrayList.
 * Listeners therefore run before the contents change and still see the old list.
 */
package com.elmemex.weather.utils

import java.util.HashSet
import java.util.function.Predicate

class MyArrayList<E> : ArrayList<E>() {

    /**
     * dataChange has an empty default body and receives no details about what changed.
     */
    interface DataChangeListener {
        fun dataChange() {}
    }

    /**
     * Created on first access. HashSet keeps one entry per equal listener and gives no call order.
     * Changing the set from inside dataChange during a notification can throw
     * ConcurrentModificationException.
     */
    val changeListeners: HashSet<DataChangeListener> by lazy { HashSet<DataChangeListener>() }

    override fun add(element: E): Boolean {
        for (listener in changeListeners) {
            listener.dataChange()
        }
        return super.add(element)
    }

    override fun add(index: Int, element: E) {
        for (listener in changeListeners) {
            listener.dataChange()
        }
        super.add(index, element)
    }

    override fun addAll(elements: Collection<E>): Boolean {
        for (listener in changeListeners) {
            listener.dataChange()
        }
        return super.addAll(elements)
    }

    override fun addAll(index: Int, elements: Collection<E>): Boolean {
        for (listener in changeListeners) {
            listener.dataChange()
        }
        return super.addAll(index, elements)
    }

    /**
     * Listeners are called even when nothing changes, for example when removing an absent element
     * or when removeIf matches nothing.
     */
    override fun remove(element: E): Boolean {
        for (listener in changeListeners) {
            listener.dataChange()
        }
        return super.remove(element)
    }

    override fun removeAt(index: Int): E {
        for (listener in changeListeners) {
            listener.dataChange()
        }
        return super.removeAt(index)
    }

    override fun removeIf(filter: Predicate<in E>): Boolean {
        for (listener in changeListeners) {
            listener.dataChange()
        }
        return super.removeIf(filter)
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        for (listener in changeListeners) {
            listener.dataChange()
        }
        super.removeRange(fromIndex, toIndex)
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        for (listener in changeListeners) {
            listener.dataChange()
        }
        return super.removeAll(elements)
    }
}
