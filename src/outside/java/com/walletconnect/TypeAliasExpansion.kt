/*
 * Holds one alias expansion with a map from each alias parameter to its argument, linked to its
 * parent so containsDescriptor can find an alias already expanded higher in the chain.
 */
package com.walletconnect

class TypeAliasExpansion private constructor(
    val parent: TypeAliasExpansion?,
    val descriptor: TypeAliasDescriptor,
    val arguments: List<TypeProjection>,
    val mapping: Map<TypeParameterDescriptor, TypeProjection>
) {

    /**
     * Null unless the constructor is a mapped type parameter.
     */
    fun substituteConstructor(constructor: TypeConstructor): TypeProjection? = (constructor.declarationDescriptor as? TypeParameterDescriptor)?.let {
        mapping[it]
    }

    companion object {
        fun expand(parent: TypeAliasExpansion?, typeAliasDescriptor: TypeAliasDescriptor, arguments: List<TypeProjection>): TypeAliasExpansion {
            val parameters = typeAliasDescriptor.typeConstructor.parameters
            // zip stops at the shorter list, so unmatched parameters or arguments get no entry.
            val mapping = parameters.map { it.original }.zip(arguments).toMap()

            return TypeAliasExpansion(parent, typeAliasDescriptor, arguments, mapping)
        }
    }

    fun containsDescriptor(descriptor: TypeAliasDescriptor): Boolean =
        (this.descriptor == descriptor) || (parent?.containsDescriptor(descriptor) == true)

}
