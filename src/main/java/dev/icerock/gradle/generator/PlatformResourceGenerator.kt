package dev.icerock.gradle.generator

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.CodeBlock
import com.squareup.kotlinpoet.KModifier
import com.squareup.kotlinpoet.TypeSpec
import dev.icerock.gradle.metadata.resource.ResourceMetadata

/**
 * Generates one kind of resource for a platform: its resource files and the members of its
 * nested object in MR.
 */
interface PlatformResourceGenerator<T : ResourceMetadata> {
    fun imports(): List<ClassName>

    fun generateInitializer(metadata: T): CodeBlock

    fun generateResourceFiles(data: List<T>)

    fun generateBeforeProperties(builder: TypeSpec.Builder, metadata: List<T>, modifier: KModifier?)

    fun generateAfterProperties(builder: TypeSpec.Builder, metadata: List<T>, modifier: KModifier?)
}
