package androidx.lifecycle.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Pairs a view model class with the lambda that builds it from extras.
 * It takes the place of the served class of this name, so its getters keep the names that the
 * served InitializerViewModelFactory calls.
 */
class ViewModelInitializer<T: ViewModel>(
    @get:JvmName("getClazz\$lifecycle_viewmodel_release") val clazz: Class<T>,
    @get:JvmName("getInitializer\$lifecycle_viewmodel_release") val initializer: (CreationExtras) -> T)
