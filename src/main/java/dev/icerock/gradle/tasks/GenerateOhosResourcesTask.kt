/*
 * A Gradle task that reads the project's resources, writes the platform resource files into one
 * output directory and writes a Kotlin MR object into another. Each resource kind goes through its
 * own generator in a fixed order: strings, plurals, colors, images, fonts, files, assets. Each
 * kind becomes a nested object of MR with one property per resource, and the container generator
 * adds members before and after these objects. Imports gathered from the container and from each
 * generator are added to the MR file, which is written under resourcesPackage.
 */
package dev.icerock.gradle.tasks

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.FileSpec
import com.squareup.kotlinpoet.PropertySpec
import com.squareup.kotlinpoet.TypeSpec
import dev.icerock.gradle.generator.Constants
import dev.icerock.gradle.generator.PlatformResourceGenerator
import dev.icerock.gradle.generator.container.OhosContainerGenerator
import dev.icerock.gradle.generator.resources.asset.OhosAssetResourceGenerator
import dev.icerock.gradle.generator.resources.color.OhosColorResourceGenerator
import dev.icerock.gradle.generator.resources.file.OhosFileResourceGenerator
import dev.icerock.gradle.generator.resources.font.OhosFontResourceGenerator
import dev.icerock.gradle.generator.resources.image.OhosImageResourceGenerator
import dev.icerock.gradle.generator.resources.plural.OhosPluralResourceGenerator
import dev.icerock.gradle.generator.resources.string.OhosStringResourceGenerator
import dev.icerock.gradle.metadata.ResourcesMetadataReader
import dev.icerock.gradle.metadata.resource.ResourceMetadata
import org.gradle.api.DefaultTask
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputDirectory
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.api.tasks.TaskAction

/**
 * Generates the OpenHarmony resource files and the `MR` object from the project's resources.
 */
abstract class GenerateOhosResourcesTask : DefaultTask() {
    init {
        group = "moko-resources"
    }

    /**
     * With RELATIVE, only paths below the source folder count toward the input's fingerprint, not
     * where the project lies.
     */
    @get:InputDirectory
    @get:PathSensitive(PathSensitivity.RELATIVE)
    abstract val resourcesSourceDir: DirectoryProperty

    /**
     * Package of the generated MR file; get() fails while it is unset.
     */
    @get:Input
    abstract val resourcesPackage: Property<String>

    @get:OutputDirectory
    abstract val resourcesGenerationDir: DirectoryProperty

    @get:OutputDirectory
    abstract val sourcesGenerationDir: DirectoryProperty

    @TaskAction
    fun generate() {
        val resDir = resourcesGenerationDir.get().asFile
        val srcDir = sourcesGenerationDir.get().asFile
        // The generators copy without overwriting, so files of an earlier run must go first.
        listOf(resDir, srcDir).forEach { it.deleteRecursively(); it.mkdirs() }

        val reader = ResourcesMetadataReader(resourcesSourceDir.get().asFile)
        val container = OhosContainerGenerator()
        // Kept mutable so that addKind can append each generator's imports.
        val imports = container.getImports().toMutableList()
        val mr = TypeSpec.objectBuilder("MR")
        // generateBeforeTypes runs before any kind is added and generateAfterTypes after the last
        // one, so the container's members surround the nested objects.
        container.generateBeforeTypes("MR", mr)
        // The order of these calls is the order of the nested objects in MR.
        mr.addKind("strings", OhosStringResourceGenerator(resDir), reader.strings(), Constants.stringResourceName, imports)
        mr.addKind("plurals", OhosPluralResourceGenerator(resDir), reader.plurals(), Constants.pluralsResourceName, imports)
        mr.addKind("colors", OhosColorResourceGenerator(resDir), reader.colors(), Constants.colorResourceName, imports)
        mr.addKind("images", OhosImageResourceGenerator(resDir), reader.images(), Constants.imageResourceName, imports)
        mr.addKind("fonts", OhosFontResourceGenerator(resDir), reader.fonts(), Constants.fontResourceName, imports)
        mr.addKind("files", OhosFileResourceGenerator(resDir), reader.files(), Constants.fileResourceName, imports)
        mr.addKind("assets", OhosAssetResourceGenerator(resDir), reader.assets(), Constants.assetResourceName, imports)
        container.generateAfterTypes(mr)

        // The file is named MR in resourcesPackage, so com.example.app puts it at
        // com/example/app/MR.kt below srcDir.
        val file = FileSpec.builder(resourcesPackage.get(), "MR").addType(mr.build())
        // A nested class is imported by its dotted simple names, with the outer name kept.
        imports.forEach { file.addImport(it.packageName, it.simpleNames.joinToString(".")) }
        file.build().writeTo(srcDir)
    }

    /**
     * Writes the resource files of one kind and adds its nested object to MR.
     */
    private fun <T : ResourceMetadata> TypeSpec.Builder.addKind(
        name: String,
        generator: PlatformResourceGenerator<T>,
        metadata: List<T>,
        resourceClassName: ClassName,
        imports: MutableList<ClassName>,
    ) {
        // Resource files are written before any member of the object is built.
        generator.generateResourceFiles(metadata)
        imports += generator.imports()
        val kind = TypeSpec.objectBuilder(name)
        // A null modifier means the generator adds no modifier to its members.
        generator.generateBeforeProperties(kind, metadata, null)
        // Each property is named by its key, typed as resourceClassName and initialized by the
        // generator; the keys come from the reader, so My-Font gives the property My_Font.
        metadata.forEach {
            kind.addProperty(
                PropertySpec.builder(it.key, resourceClassName)
                    .initializer(generator.generateInitializer(it))
                    .build(),
            )
        }
        generator.generateAfterProperties(kind, metadata, null)
        // The nested object is added even when the kind has no resources.
        addType(kind.build())
    }
}
