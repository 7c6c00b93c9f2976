package dev.icerock.gradle.generator.resources.font

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.CodeBlock
import com.squareup.kotlinpoet.KModifier
import com.squareup.kotlinpoet.TypeSpec
import dev.icerock.gradle.generator.Constants
import dev.icerock.gradle.generator.PlatformResourceGenerator
import dev.icerock.gradle.generator.addEmptyPlatformResourceProperty
import dev.icerock.gradle.generator.addValuesFunction
import dev.icerock.gradle.metadata.resource.FontMetadata
import dev.icerock.gradle.metadata.resource.ResourceMetadata
import java.io.File

internal class OhosFontResourceGenerator(
    private val resourcesGenerationDir: File,
) : PlatformResourceGenerator<ResourceMetadata> {
    override fun imports(): List<ClassName> = emptyList()

    /**
     * Only the file name is kept, so fonts from different source folders with equal names resolve
     * to the same path.
     */
    fun generateInitializer(metadata: FontMetadata): CodeBlock = CodeBlock.of(
        "%T(fontResourceName = %S)",
        Constants.fontResourceName,
        "rawfile/fonts/${metadata.filePath.name}",
    )

    override fun generateResourceFiles(data: List<ResourceMetadata>) {
        val fontsDir = File(resourcesGenerationDir, "rawfile/fonts")
        // The directory is created first so that copyTo has an existing parent directory.
        fontsDir.mkdirs()

        // The cast throws ClassCastException for any non-font metadata. copyTo does not overwrite,
        // so it throws if a font's target name already exists.
        data.map { it as FontMetadata }.forEach { metadata ->
            metadata.filePath.copyTo(File(fontsDir, metadata.filePath.name))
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
        builder.addValuesFunction(metadata, Constants.fontResourceName, modifier)
    }

    override fun generateInitializer(metadata: ResourceMetadata): CodeBlock =
        generateInitializer(metadata as FontMetadata)
}
