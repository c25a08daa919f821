/*
 * Defines keyed, typed lookup of extra values, and EmptyExtras answers null for every key.
 */
package androidx.lifecycle.viewmodel

abstract class Extras {
    interface Key<T>

    abstract fun <T> get(key: Key<T>): T?

    object EmptyExtras: Extras() {
        override fun <T> get(key: Key<T>): T? = null
    }

    internal val map = mutableMapOf<Key<*>, Any?>()
}
