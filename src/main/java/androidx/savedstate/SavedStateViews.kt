package androidx.savedstate

import android.view.View

/**
 * Sets the [SavedStateOwner] to be associated with the given [View].
 */
fun View.setSavedStateOwner(owner: SavedStateOwner) {
    // Replaces any owner already tagged on this view.
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
