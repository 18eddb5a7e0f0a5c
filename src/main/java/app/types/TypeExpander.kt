/*
 * Expands a wrapped type by looking up a substitution for its constructor alone, which subclasses
 * supply through findSubstitution. The nested factory builds substitutions from a constructor and
 * its arguments: a map keyed by parameter type when the first parameter is reified, otherwise
 * parallel parameter and argument arrays.
 */
package app.types

abstract class TypeExpander : ExpandableType() {

    companion object {
        val Factory: SimpleTypeFactory = SimpleTypeFactory()
    }

    final override fun expand(globalIdentifier: TypeWrapper): TypeArgument {
        return findSubstitution(globalIdentifier.constructor)
    }

    abstract fun findSubstitution(typeConstructor: TypeConstructor): TypeArgument

    class SimpleTypeFactory {

        fun createFromType(type: TypeWrapper): ExpandableType {
            return createFromConstructor(type.constructor, type.arguments)
        }

        fun createFromConstructor(
            constructor: TypeConstructor,
            arguments: List<TypeArgument>
        ): ExpandableType {
            val typeParams = constructor.parameters
            return if (typeParams.firstOrNull()?.isReified == true) {
                // Pair each parameter's type with the argument at the same position
                val typeMap = constructor.parameters.map { it.type }.zip(arguments).toMap()
                MapTypeSubstitution(typeMap, false)
            } else {
                ArrayTypeSubstitution(typeParams.toTypedArray(), arguments.toTypedArray(), false)
            }
        }
    }
}
