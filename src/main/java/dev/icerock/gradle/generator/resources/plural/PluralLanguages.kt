package dev.icerock.gradle.generator.resources.plural

import dev.icerock.gradle.metadata.resource.PluralMetadata
import dev.icerock.gradle.metadata.resource.ResourceMetadata

/**
 * Groups the plurals by language id: each language maps key to (quantity to text).
 */
internal fun List<ResourceMetadata>.processLanguages(): Map<String, Map<String, Map<String, String>>> {
    val languages = LinkedHashMap<String, LinkedHashMap<String, Map<String, String>>>()
    map { it as PluralMetadata }.forEach { metadata ->
        metadata.values.forEach { item ->
            languages.getOrPut(item.locale) { LinkedHashMap() }[metadata.key] = item.value
        }
    }
    return languages
}
