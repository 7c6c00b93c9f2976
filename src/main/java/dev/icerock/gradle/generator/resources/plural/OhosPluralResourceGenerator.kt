/*
 * Writes plural strings as OHOS element resources and emits initializer code that refers to them
 * by key. generateResourceFiles groups the metadata by language through processLanguages and maps
 * each language to a LanguageType. It then writes one plural.json per language under that
 * qualifier's element folder. Each entry's name is the plural key, which generateInitializer also
 * passes as resourceName, so the two must stay equal. The before and after hooks add an empty
 * platform resource property and a values function over the metadata.
 */
package dev.icerock.gradle.generator.resources.plural

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.CodeBlock
import com.squareup.kotlinpoet.KModifier
import com.squareup.kotlinpoet.TypeSpec
import dev.icerock.gradle.generator.Constants
import dev.icerock.gradle.generator.OhosResourceJson
import dev.icerock.gradle.generator.PlatformResourceGenerator
import dev.icerock.gradle.generator.addEmptyPlatformResourceProperty
import dev.icerock.gradle.generator.addValuesFunction
import dev.icerock.gradle.generator.localization.LanguageType
import dev.icerock.gradle.generator.localization.ohosResQualifier
import dev.icerock.gradle.metadata.resource.PluralMetadata
import dev.icerock.gradle.metadata.resource.ResourceMetadata
import dev.icerock.gradle.utils.convertXmlStringToLocalization
import java.io.File
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class OhosPluralResourceGenerator(
    private val resourcesGenerationDir: File,
) : PlatformResourceGenerator<ResourceMetadata> {
    override fun imports(): List<ClassName> = emptyList()

    fun generateInitializer(metadata: PluralMetadata): CodeBlock = CodeBlock.of(
        "%T(resourceName = %S)",
        Constants.pluralsResourceName,
        metadata.key,
    )

    override fun generateResourceFiles(data: List<ResourceMetadata>) {
        data.processLanguages()
            .forEach { (language, values) ->
                val type = LanguageType.fromLanguage(language)
                writePluralJson(type, values)
            }
    }

    override fun generateBeforeProperties(
        builder: TypeSpec.Builder,
        metadata: List<ResourceMetadata>,
        modifier: KModifier?,
    ) {
        builder.addEmptyPlatformResourceProperty(modifier)
    }

    override fun generateAfterProperties(
        builder: TypeSpec.Builder,
        metadata: List<ResourceMetadata>,
        modifier: KModifier?,
    ) {
        builder.addValuesFunction(metadata, Constants.pluralsResourceName, modifier)
    }

    /**
     * strings maps each plural key to a map of quantity to text. For one language the output looks
     * like
     * {"plural":[{"name":"items","value":[{"quantity":"one","value":...},{"quantity":"other","value":...}]}]}.
     */
    private fun writePluralJson(
        language: LanguageType,
        strings: Map<String, Map<String, String>>,
    ) {
        val localeQualifier = language.ohosResQualifier()
        // mkdirs creates the qualifier folder and any missing parents before the file is written.
        val dir = File(resourcesGenerationDir, "$localeQualifier/element").apply { mkdirs() }

        // Entries follow the iteration order of the given maps, so the order in the JSON follows
        // the input.
        val pluralJson = buildJsonArray {
            strings.forEach { (pluralKey, values) ->
                add(
                    buildJsonObject {
                        put("name", pluralKey)
                        put(
                            "value",
                            buildJsonArray {
                                values.forEach { (quantity, text) ->
                                    add(
                                        buildJsonObject {
                                            put("quantity", quantity)
                                            put(
                                                "value",
                                                text.convertXmlStringToLocalization(),
                                            )
                                        },
                                    )
                                }
                            },
                        )
                    },
                )
            }
        }

        val jsonRoot = buildJsonObject {
            put("plural", pluralJson)
        }

        // writeText replaces any existing plural.json, so if two languages map to the same
        // qualifier, only the last one written remains.
        File(dir, "plural.json").writeText(
            OhosResourceJson.pretty.encodeToString(JsonObject.serializer(), jsonRoot),
        )
    }

    /**
     * The cast throws ClassCastException for any non-plural metadata.
     */
    override fun generateInitializer(metadata: ResourceMetadata): CodeBlock =
        generateInitializer(metadata as PluralMetadata)
}
