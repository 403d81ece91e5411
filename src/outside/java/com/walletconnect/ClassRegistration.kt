package com.walletconnect

// Adds the classes to the definition's bound types and registers a lookup key for each of them.
fun SerialModuleCollector<*>.registerClasses(classes: Array<KClassRef<*>>): SerialModuleCollector<*> = apply {
    val definition = factory.definition
    // Classes are appended to the existing bound types, never replacing them.
    definition.boundTypes = definition.boundTypes + classes
    classes.forEach { klass ->
        val key = indexKey(klass, factory.definition.qualifier, factory.definition.scopeQualifier)
        module.saveMapping(key, factory)
    }
}
