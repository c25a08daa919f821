/*
 * Collects pairs of a class and a lambda, then packs them into an InitializerFactory that builds
 * view models from them.
 */
package androidx.lifecycle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class InitializerBuilder {
    private val initializers = ArrayList<ViewModelInitializer<*>>()

    fun <VM: ViewModel> addInitializer(clazz: KClass<VM>, initializer: (CreationExtras) -> VM) {
        initializers += ViewModelInitializer(clazz.java, initializer)
    }

    /**
     * The list is copied into an array, so addInitializer calls made after build do not reach that
     * factory.
     */
    fun build(): ViewModelProvider.Factory = InitializerFactory(*initializers.toTypedArray())
}
