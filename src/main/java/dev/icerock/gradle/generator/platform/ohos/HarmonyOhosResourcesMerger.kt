/*
 * Combines generated element JSON files with the content a project already holds. Callers convert
 * a relative path with normalizeRelativePath, since shouldMerge matches forward slashes only. They
 * then check shouldMerge and pass the existing and generated text to mergeElementJson. That method
 * rewrites the file as one root array under string, plural or color. Entries are matched on their
 * name field: a generated entry replaces a same-named existing one at its existing position, and
 * new names are appended.
 */
package dev.icerock.gradle.generator.platform.ohos

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Merges generated `element/` JSON resources (string, plural, color) with existing content,
 * so existing entries are kept unless a generated entry has the same name.
 */
internal object HarmonyOhosResourcesMerger {
    /**
     * Parsing is lenient and skips unknown keys in both the existing and the generated input.
     */
    private val parseJson = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    private val prettyJson = Json {
        prettyPrint = true
        prettyPrintIndent = "    "
        ignoreUnknownKeys = true
    }

    private val mergeableElementFiles = setOf(
        "string.json",
        "plural.json",
        "color.json",
    )

    /**
     * Returns true only when an element segment sits between slashes and the file name is one of
     * the three listed. For example, "base/element/string.json" passes, but "element/string.json"
     * fails because it has no leading slash.
     */
    fun shouldMerge(relativePathNormalized: String): Boolean {
        val name = File(relativePathNormalized).name
        return relativePathNormalized.contains("/element/") && name in mergeableElementFiles
    }

    fun normalizeRelativePath(relative: String): String = relative.replace(File.separatorChar, '/')

    /**
     * @param existingContent content of the file in the project, or null if missing
     * @param mokoContent fresh generated JSON string
     */
    fun mergeElementJson(existingContent: String?, mokoContent: String, fileName: String): String {
        // Any other file name returns the generated text unchanged, without parsing.
        val rootKey = when (fileName) {
            "string.json" -> "string"
            "plural.json" -> "plural"
            "color.json" -> "color"
            else -> return mokoContent
        }
        val mokoRoot = parseJson.parseToJsonElement(mokoContent).jsonObject
        // If the generated root has no array under the key, the generated object is only
        // reformatted, and the existing content is discarded.
        val mokoArr = mokoRoot[rootKey]?.jsonArray ?: return prettyJson.encodeToString(
            JsonObject.serializer(),
            mokoRoot,
        )
        // Null or blank existing content counts as having no entries.
        val existingRoot = existingContent
            ?.takeIf { it.isNotBlank() }
            ?.let { parseJson.parseToJsonElement(it).jsonObject }
        val existingArr = existingRoot?.get(rootKey)?.jsonArray

        val mergedArr = mergeArraysByNameKey(existingArr, mokoArr)
        // The output holds only the root key, so other top-level keys from either file are
        // dropped.
        val outRoot = buildJsonObject {
            put(rootKey, mergedArr)
        }
        return prettyJson.encodeToString(JsonObject.serializer(), outRoot)
    }

    private fun mergeArraysByNameKey(existing: JsonArray?, moko: JsonArray): JsonArray {
        // Reassigning a key keeps its first insertion position. Elements without a name are
        // skipped, and a name repeated within one array keeps its last occurrence. For example,
        // existing [a, b] with generated [b2, c] gives [a, b2, c].
        val byName = LinkedHashMap<String, JsonObject>()
        existing?.forEach { el ->
            val o = el.jsonObject
            val name = o["name"]?.jsonPrimitive?.content ?: return@forEach
            byName[name] = o
        }
        moko.forEach { el ->
            val o = el.jsonObject
            val name = o["name"]?.jsonPrimitive?.content ?: return@forEach
            byName[name] = o
        }
        return JsonArray(byName.values.toList())
    }
}
