package dev.icerock.gradle.metadata.resource

/**
 * A string with its text per language id (`base` or a BCP 47 tag).
 */
data class StringMetadata(
    override val key: String,
    val values: List<LocaleItem>,
) : ResourceMetadata {
    data class LocaleItem(val locale: String, val value: String)
}
