/*
 * Turns asset metadata into OpenHarmony output: each asset is copied under rawfile/assets, and the
 * generated Kotlin refers to it by that same relative path. generateInitializer handles one
 * metadata item at a time, while generateResourceFiles and the two property hooks receive the
 * whole list. Both places build the path the same way, so they must stay identical for lookups to
 * find the copied files.
 */
package dev.icerock.gradle.generator.resources.asset

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.CodeBlock
import com.squareup.kotlinpoet.KModifier
import com.squareup.kotlinpoet.TypeSpec
import dev.icerock.gradle.generator.Constants
import dev.icerock.gradle.generator.PlatformResourceGenerator
import dev.icerock.gradle.generator.addEmptyPlatformResourceProperty
import dev.icerock.gradle.generator.addValuesFunction
import dev.icerock.gradle.metadata.resource.AssetMetadata
import java.io.File

/**
 * Generator of asset resources for OpenHarmony.
 * @param resourcesGenerationDir directory where OpenHarmony resource files will be generated
 */
class OhosAssetResourceGenerator(
    private val resourcesGenerationDir: File
) : PlatformResourceGenerator<AssetMetadata> {

  override fun imports(): List<ClassName> = emptyList()

  override fun generateInitializer(metadata: AssetMetadata): CodeBlock {
    // Prepend "rawfile/assets/" and use forward slashes for cross-platform compatibility.
    val path = "rawfile/assets/${metadata.pathRelativeToBase.invariantSeparatorsPath}"
    return CodeBlock.of("%T(path = %S)", Constants.assetResourceName, path)
  }

  /**
   * Copies all asset files into `<resourcesGenerationDir>/rawfile/assets/<relativePath>`.
   */
  override fun generateResourceFiles(data: List<AssetMetadata>) {
    data.forEach { metadata ->
      val dest = File(
          resourcesGenerationDir,
          "rawfile/assets/${metadata.pathRelativeToBase.invariantSeparatorsPath}"
      )
      // Creates nested folders such as rawfile/assets/fonts for an asset at fonts/a.ttf, since
      // copyTo would fail without an existing parent.
      dest.parentFile.mkdirs()
      // copyTo is called without overwrite, so it throws FileAlreadyExistsException when the
      // destination file already exists.
      metadata.filePath.copyTo(dest)
    }
  }

  override fun generateBeforeProperties(
      builder: TypeSpec.Builder,
      metadata: List<AssetMetadata>,
      modifier: KModifier?
  ) {
    builder.addEmptyPlatformResourceProperty(modifier = modifier)
  }

  override fun generateAfterProperties(
      builder: TypeSpec.Builder,
      metadata: List<AssetMetadata>,
      modifier: KModifier?
  ) {
    builder.addValuesFunction(
        metadata = metadata,
        resourceClassName = Constants.assetResourceName,
        modifier = modifier
    )
  }
}
