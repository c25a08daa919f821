package androidx.savedstate

import androidx.lifecycle.LifecycleOwner

/**
 * An interface implemented by objects that have an associated [SavedStateRegistry].
 */
interface SavedStateOwner : LifecycleOwner {
    /**
     * Returns the [SavedStateRegistry] owned by this object.
     */
    val savedStateRegistry: SavedStateRegistry
}
