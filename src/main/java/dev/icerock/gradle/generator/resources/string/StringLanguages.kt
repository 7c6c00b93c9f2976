package dev.icerock.gradle.generator.resources.string

import dev.icerock.gradle.metadata.resource.StringMetadata

/**
 * Groups the strings by language id: each language maps key to text, keys in the metadata's order.
 */
internal fun List<StringMetadata>.processLanguages(): Map<String, Map<String, String>> {
    val languages = LinkedHashMap<String, LinkedHashMap<String, String>>()
    forEach { metadata ->
        metadata.values.forEach { item ->
            languages.getOrPut(item.locale) { LinkedHashMap() }[metadata.key] = item.value
        }
    }
    return languages
}
