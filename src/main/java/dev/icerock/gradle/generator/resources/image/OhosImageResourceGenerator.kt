/*
 * Prepares image resources for the OHOS target. For each image key, the highest-quality file of
 * every non-dark appearance group is copied into base/media as <key>.<extension>. The generated
 * initializer names the drawable by that key and passes the same extension as its suffix. Dark
 * variants are skipped in both places, and both methods rely on getHighestQualityItem to pick the
 * file for a group.
 */
package dev.icerock.gradle.generator.resources.image

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.CodeBlock
import com.squareup.kotlinpoet.KModifier
import com.squareup.kotlinpoet.TypeSpec
import dev.icerock.gradle.generator.Constants
import dev.icerock.gradle.generator.PlatformResourceGenerator
import dev.icerock.gradle.generator.addEmptyPlatformResourceProperty
import dev.icerock.gradle.generator.addValuesFunction
import dev.icerock.gradle.metadata.resource.ImageMetadata
import dev.icerock.gradle.metadata.resource.ResourceMetadata
import java.io.File

class OhosImageResourceGenerator(
    private val resourcesGenerationDir: File,
) : PlatformResourceGenerator<ResourceMetadata> {
    override fun imports(): List<ClassName> = emptyList()

    fun generateInitializer(metadata: ImageMetadata): CodeBlock {
        // extension of the last non-dark appearance, empty if there is none
        val extension = metadata.values.groupBy { it.appearance }.flatMap { (appearance, list) ->
            if (appearance == ImageMetadata.Appearance.DARK) return@flatMap emptyList()

            // Example: a LIGHT png group and a DARK webp group yield only png, so the suffix is
            // png. groupBy keeps first-seen order, and that order decides which group counts as
            // last.
            listOf(list.getHighestQualityItem(appearance).filePath.extension)
        }.lastOrNull().orEmpty()

        return CodeBlock.of(
            "%T(drawableName = %S, suffix = %S)",
            Constants.imageResourceName,
            metadata.key,
            extension,
        )
    }

    override fun generateResourceFiles(data: List<ResourceMetadata>) {
        val mediaDir = File(resourcesGenerationDir, "base/media")
        mediaDir.mkdirs()

        data.map { it as ImageMetadata }.forEach { metadata ->
            metadata.values.groupBy { it.appearance }.forEach { (theme, values) ->
                if (theme == ImageMetadata.Appearance.DARK) return@forEach

                val highest = values.getHighestQualityItem(theme)

                // This name matches drawableName plus suffix from generateInitializer when a key
                // has a single non-dark group.
                val targetName = "${metadata.key}.${highest.filePath.extension}"
                val targetFile = File(mediaDir, targetName)
                // copyTo does not overwrite, so it throws if targetFile already exists.
                highest.filePath.copyTo(targetFile)
            }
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
        builder.addValuesFunction(metadata, Constants.imageResourceName, modifier)
    }

    override fun generateInitializer(metadata: ResourceMetadata): CodeBlock =
        generateInitializer(metadata as ImageMetadata)
}
