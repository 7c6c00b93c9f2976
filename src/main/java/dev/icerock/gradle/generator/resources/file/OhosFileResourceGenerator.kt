/*
 * Copies raw files into a flat rawfile/files folder for OpenHarmony and emits Kotlin references
 * that name them by that path. Only the file name is kept, so the initializer path matches the
 * copy regardless of source directory. The property hooks delegate to the shared helpers.
 */
package dev.icerock.gradle.generator.resources.file

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.CodeBlock
import com.squareup.kotlinpoet.KModifier
import com.squareup.kotlinpoet.TypeSpec
import dev.icerock.gradle.generator.Constants
import dev.icerock.gradle.generator.PlatformResourceGenerator
import dev.icerock.gradle.generator.addEmptyPlatformResourceProperty
import dev.icerock.gradle.generator.addValuesFunction
import dev.icerock.gradle.metadata.resource.FileMetadata
import java.io.File

/**
 * Generator of file resources for OpenHarmony.
 * @param resourcesGenerationDir directory where OpenHarmony resource files will be generated
 */
class OhosFileResourceGenerator(
    private val resourcesGenerationDir: File
) : PlatformResourceGenerator<FileMetadata> {

  override fun imports(): List<ClassName> = emptyList()

  override fun generateInitializer(metadata: FileMetadata): CodeBlock {
    // A source such as res/docs/readme.txt becomes rawfile/files/readme.txt, and its directories
    // are dropped.
    val path = "rawfile/files/${metadata.filePath.name}"
    return CodeBlock.of("%T(rawResName = %S)", Constants.fileResourceName, path)
  }

  override fun generateResourceFiles(data: List<FileMetadata>) {
    val fileDirectory = File(resourcesGenerationDir, "rawfile/files").also { it.mkdirs() }
    // Two inputs with the same name map to one destination, and copyTo without overwrite throws
    // FileAlreadyExistsException for the second one or for a file left from an earlier run.
    data.forEach { metadata ->
        metadata.filePath.copyTo(File(fileDirectory, metadata.filePath.name))
      }
  }

  override fun generateBeforeProperties(
      builder: TypeSpec.Builder,
      metadata: List<FileMetadata>,
      modifier: KModifier?
  ) {
    builder.addEmptyPlatformResourceProperty(modifier = modifier)
  }

  override fun generateAfterProperties(
      builder: TypeSpec.Builder,
      metadata: List<FileMetadata>,
      modifier: KModifier?
  ) {
    builder.addValuesFunction(
        metadata = metadata,
        resourceClassName = Constants.fileResourceName,
        modifier = modifier
    )
  }
}
