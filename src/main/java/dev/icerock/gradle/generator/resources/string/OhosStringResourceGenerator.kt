/*
 * Writes ohos string resource JSON and the Kotlin code that refers to each string by its key.
 * generateResourceFiles groups the metadata by language and writes one string.json per language
 * under resourcesGenerationDir, in a folder named by that language's ohos qualifier followed by
 * element. The code hooks add an empty platform resource property before the properties and a
 * values function after them. Each property's initializer builds a Constants.stringResourceName
 * instance from the key.
 */
package dev.icerock.gradle.generator.resources.string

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
import dev.icerock.gradle.metadata.resource.StringMetadata
import dev.icerock.gradle.utils.convertXmlStringToLocalization
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.io.File

internal class OhosStringResourceGenerator(
    private val resourcesGenerationDir: File,
) : PlatformResourceGenerator<StringMetadata> {

    override fun imports(): List<ClassName> = emptyList()

    override fun generateInitializer(metadata: StringMetadata): CodeBlock {
        // The key passed as resourceName is the same text written as "name" in string.json, so the
        // two must stay in step.
        return CodeBlock.of(
            "%T(resourceName = %S)",
            Constants.stringResourceName,
            metadata.key
        )
    }

    override fun generateResourceFiles(data: List<StringMetadata>) {
        data.processLanguages().forEach { (languageId, strings) ->
            val language = LanguageType.fromLanguage(languageId)
            writeStringJson(language, strings)
        }
    }

    override fun generateBeforeProperties(
        builder: TypeSpec.Builder,
        metadata: List<StringMetadata>,
        modifier: KModifier?
    ) {
        builder.addEmptyPlatformResourceProperty(modifier)
    }

    override fun generateAfterProperties(
        builder: TypeSpec.Builder,
        metadata: List<StringMetadata>,
        modifier: KModifier?
    ) {
        builder.addValuesFunction(
            metadata = metadata,
            resourceClassName = Constants.stringResourceName,
            modifier = modifier
        )
    }

    private fun writeStringJson(language: LanguageType, strings: Map<String, String>) {
        val folderName = language.ohosResQualifier()
        val elementDir = File(resourcesGenerationDir, "$folderName/element")
        // mkdirs creates the whole qualifier/element path, without which the write below would
        // fail.
        elementDir.mkdirs()

        // For a map of hello to Hi this yields {"string":[{"name":"hello","value":...}]}, one
        // entry per map entry in iteration order. Only the value goes through
        // convertXmlStringToLocalization; the name is written unchanged.
        val json: JsonObject = buildJsonObject {
            put("string", buildJsonArray {
                strings.forEach { (key, value) ->
                    add(buildJsonObject {
                        put("name", key)
                        put("value", value.convertXmlStringToLocalization())
                    })
                }
            })
        }

        // writeText replaces any string.json from an earlier run rather than appending to it.
        File(elementDir, "string.json").writeText(
            OhosResourceJson.pretty.encodeToString(JsonObject.serializer(), json),
        )
    }
}
