package androidx.lifecycle.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Pairs a view model class with the lambda that builds it from extras.
 */
class ViewModelInitializer<T: ViewModel>(val clazz: Class<T>, val initializer: (Extras) -> T)
