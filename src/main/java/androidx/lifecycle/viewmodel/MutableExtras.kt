/*
 * Holds extras that can be written, starting from a copy of another Extras' entries.
 */
package androidx.lifecycle.viewmodel

class MutableExtras(initialExtras: Extras = Extras.EmptyExtras): Extras() {
    init {
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: Key<T>): T? = map[key] as T?

    fun <T> put(key: Key<T>, value: T) {
        map[key] = value
    }
}
