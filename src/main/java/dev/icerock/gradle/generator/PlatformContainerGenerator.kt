package dev.icerock.gradle.generator

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.TypeSpec

/**
 * Adds a platform's members to the container object (MR) around its nested resource objects.
 */
interface PlatformContainerGenerator {
    fun getImports(): List<ClassName>

    fun generateBeforeTypes(objectName: String, builder: TypeSpec.Builder)

    fun generateAfterTypes(builder: TypeSpec.Builder)
}
