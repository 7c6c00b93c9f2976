/*
 * Builds a resource folder qualifier for a language type: Base maps to the literal base, and a
 * locale becomes its lowercased language plus an optional underscore and region.
 */
package dev.icerock.gradle.generator.localization

/**
 * OpenHarmony (DevEco / Hvigor) resource qualifier for a [LanguageType].
 */
internal fun LanguageType.ohosResQualifier(): String = when (this) {
    is LanguageType.Base -> "base"
    is LanguageType.Locale -> {
        val components = java.util.Locale.forLanguageTag(language)
        buildString {
            append(components.language.lowercase())
            // A region is appended only when the tag has one: "pt-BR" yields "pt_BR", while "en"
            // yields "en".
            if (components.country.isNotBlank()) {
                append("_")
                append(components.country)
            }
        }
    }
}
