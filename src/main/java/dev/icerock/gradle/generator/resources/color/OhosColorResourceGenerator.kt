/*
 * Publishes color metadata to OpenHarmony as one JSON element file and points each generated
 * Kotlin color at its entry by key. generateResourceFiles writes every color in a single pass.
 * generateInitializer emits a reference whose resourceName equals the key written as the JSON
 * name, so the two must agree. The shared helpers are called before and after the per-color
 * properties, with the modifier passed through.
 */
package dev.icerock.gradle.generator.resources.color

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.CodeBlock
import com.squareup.kotlinpoet.KModifier
import com.squareup.kotlinpoet.TypeSpec
import dev.icerock.gradle.generator.Constants
import dev.icerock.gradle.generator.OhosResourceJson
import dev.icerock.gradle.generator.PlatformResourceGenerator
import dev.icerock.gradle.generator.addEmptyPlatformResourceProperty
import dev.icerock.gradle.generator.addValuesFunction
import dev.icerock.gradle.metadata.resource.ColorMetadata
import java.io.File
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Generator of color resources for OpenHarmony.
 * @param resourcesGenerationDir directory where OpenHarmony resource files will be generated
 */
class OhosColorResourceGenerator(
    private val resourcesGenerationDir: File
) : PlatformResourceGenerator<ColorMetadata> {

  override fun imports(): List<ClassName> = emptyList()

  override fun generateInitializer(metadata: ColorMetadata): CodeBlock {
    // %T is replaced by Constants.colorResourceName and %S quotes the key, so key primary becomes
    // resourceName = "primary".
    return CodeBlock.of("%T(resourceName = %S)", Constants.colorResourceName, metadata.key)
  }

  /**
   * Writes a single `base/element/color.json` containing all colors of this module.
   */
  override fun generateResourceFiles(data: List<ColorMetadata>) {
    val elementDir = File(resourcesGenerationDir, "base/element").also { it.mkdirs() }
    val jsonFile = File(elementDir,"color.json")

    val json = buildJsonObject {
      put("color", buildJsonArray {
        // Only one value fits each JSON entry, so a themed color contributes its light variant and
        // the dark one is not written.
        data.forEach { metadata ->
          val colorValue = when (val value = metadata.value) {
            is ColorMetadata.ColorItem.Single -> value.color
            is ColorMetadata.ColorItem.Themed -> value.light
          }
          add(buildJsonObject {
            put("name", metadata.key)
            put("value", "#${colorValue.toArgbHex()}")
          })
        }
      })
    }
    // writeText replaces any earlier color.json, and an empty list still produces a file holding
    // an empty color array.
    jsonFile.writeText(OhosResourceJson.pretty.encodeToString(JsonObject.serializer(), json))
  }

  override fun generateBeforeProperties(
      builder: TypeSpec.Builder,
      metadata: List<ColorMetadata>,
      modifier: KModifier?
  ) {
    builder.addEmptyPlatformResourceProperty(modifier = modifier)
  }

  override fun generateAfterProperties(
      builder: TypeSpec.Builder,
      metadata: List<ColorMetadata>,
      modifier: KModifier?
  ) {
    builder.addValuesFunction(
        metadata = metadata,
        resourceClassName = Constants.colorResourceName,
        modifier = modifier
    )
  }
}
