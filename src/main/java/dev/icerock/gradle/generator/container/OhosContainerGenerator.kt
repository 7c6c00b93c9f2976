/*
 * Container generator for the OHOS platform that adds no imports and writes no members before or
 * after the generated types, leaving the container object empty.
 */
package dev.icerock.gradle.generator.container

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.TypeSpec
import dev.icerock.gradle.generator.PlatformContainerGenerator

class OhosContainerGenerator : PlatformContainerGenerator {
    override fun getImports(): List<ClassName> = emptyList()

    override fun generateBeforeTypes(objectName: String, builder: TypeSpec.Builder) {
    }

    override fun generateAfterTypes(builder: TypeSpec.Builder) {
    }
}
