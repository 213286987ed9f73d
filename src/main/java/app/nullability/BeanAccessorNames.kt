/*
 * Maps accessor method names to candidate property names. Getter and setter names both go through
 * stripAccessorPrefix, which returns null for special names, for a missing prefix, for a prefix
 * that is the whole identifier, or for a prefix followed by a lowercase letter.
 */
package app.nullability

import kotlin.reflect.jvm.internal.impl.name.Name
import strings.EntryDetailWriter

fun propertyNamesFor(name: Name): List<Name> {
    val identifier = name.asString()
    return when {
        BaseFormFragment.isGetterName(identifier) -> listOfNotNull(getterPropertyName(name))
        BaseFormFragment.isSetterName(identifier) -> setterPropertyNames(name)
        else -> Feature.propertyNames(name)
    }
}

fun getterPropertyName(methodName: Name): Name? {
    // "get" is tried first; the "is" fallback returns the name unchanged, so "isEmpty" yields
    // "isEmpty".
    return stripAccessorPrefix(methodName, "get") ?: stripAccessorPrefix(methodName, "is", false)
}

fun setterPropertyName(methodName: Name, withIsPrefix: Boolean): Name? {
    return stripAccessorPrefix(methodName, "set", newPrefix = if (withIsPrefix) "is" else null)
}

private fun setterPropertyNames(methodName: Name): List<Name> {
    // Yields up to two names, nulls dropped: for "setEmpty", the stripped form and "isEmpty".
    return listOfNotNull(setterPropertyName(methodName, false), setterPropertyName(methodName, true))
}

fun stripAccessorPrefix(
    methodName: Name,
    prefix: String,
    removeCapitalized: Boolean = true,
    newPrefix: String? = null
): Name? {
    if (methodName.isSpecial()) {
        return null
    }

    val identifier = methodName.getIdentifier()

    if (!identifier.startsWith(prefix)) {
        return null
    }

    if (identifier.length == prefix.length) {
        return null
    }

    // A lowercase letter right after the prefix means it is not an accessor prefix
    val charAt = identifier[prefix.length]
    // '{' follows 'z', so only a to z is rejected; uppercase letters, digits and other characters
    // pass.
    if (('a' <= charAt && charAt < '{')) {
        return null
    }

    if (newPrefix != null) {
        // The prefix is swapped without changing case, before removeCapitalized is checked:
        // "setEmpty" with "is" gives "isEmpty".
        return Name.identifier(newPrefix + identifier.removePrefix(prefix))
    }

    return when {
        removeCapitalized -> {
            val capitalize = EntryDetailWriter.decapitalize(identifier.removePrefix(prefix), true)
            if (!Name.isValidIdentifier(capitalize)) null else Name.identifier(capitalize)
        }
        else -> methodName
    }
}
