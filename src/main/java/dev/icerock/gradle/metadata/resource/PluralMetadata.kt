package dev.icerock.gradle.metadata.resource

/**
 * A plural with, per language id, its text for each quantity.
 */
data class PluralMetadata(
    override val key: String,
    val values: List<LocaleItem>,
) : ResourceMetadata {
    data class LocaleItem(val locale: String, val value: Map<String, String>)
}
