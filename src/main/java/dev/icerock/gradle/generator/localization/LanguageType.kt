package dev.icerock.gradle.generator.localization

/**
 * Language of a resource: the base one, or a locale given by its BCP 47 tag.
 */
sealed class LanguageType {
    object Base : LanguageType()

    data class Locale(val language: String) : LanguageType()

    companion object {
        private const val BASE = "base"

        fun fromLanguage(languageId: String): LanguageType =
            if (languageId == BASE) Base else Locale(languageId)
    }
}
