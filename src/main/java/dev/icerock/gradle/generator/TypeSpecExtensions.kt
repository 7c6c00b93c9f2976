/*
 * Adds two members that a platform generator can put on a resource object in MR: an empty
 * platformDetails property and a values() function. Each adds the given modifier only when it
 * isn't null.
 */
package dev.icerock.gradle.generator

import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.CodeBlock
import com.squareup.kotlinpoet.FunSpec
import com.squareup.kotlinpoet.KModifier
import com.squareup.kotlinpoet.LIST
import com.squareup.kotlinpoet.ParameterizedTypeName.Companion.parameterizedBy
import com.squareup.kotlinpoet.PropertySpec
import com.squareup.kotlinpoet.TypeSpec
import com.squareup.kotlinpoet.joinToCode
import dev.icerock.gradle.metadata.resource.ResourceMetadata

/**
 * Adds `val platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()`, which holds
 * nothing on this platform.
 */
fun TypeSpec.Builder.addEmptyPlatformResourceProperty(modifier: KModifier?) {
    val property = PropertySpec.builder("platformDetails", Constants.resourcePlatformDetailsName)
        .initializer("%T()", Constants.resourcePlatformDetailsName)
    modifier?.let { property.addModifiers(it) }
    addProperty(property.build())
}

/**
 * Adds `fun values(): List<resourceClassName>` listing the property of each metadata, in order.
 */
fun TypeSpec.Builder.addValuesFunction(
    metadata: List<ResourceMetadata>,
    resourceClassName: ClassName,
    modifier: KModifier?
) {
    val function = FunSpec.builder("values")
        .returns(LIST.parameterizedBy(resourceClassName))
        .addStatement("return listOf(%L)", metadata.map { CodeBlock.of("%N", it.key) }.joinToCode())
    modifier?.let { function.addModifiers(it) }
    addFunction(function.build())
}
