/*
 * Names the runtime classes of dev.icerock.moko.resources as KotlinPoet ClassNames, so generated
 * code can refer to them and their imports can be added.
 */
package dev.icerock.gradle.generator

import com.squareup.kotlinpoet.ClassName

/**
 * Runtime classes that the generated code constructs.
 */
object Constants {
    private const val RUNTIME_PACKAGE = "dev.icerock.moko.resources"

    val stringResourceName = ClassName(RUNTIME_PACKAGE, "StringResource")
    val pluralsResourceName = ClassName(RUNTIME_PACKAGE, "PluralsResource")
    val colorResourceName = ClassName(RUNTIME_PACKAGE, "ColorResource")
    val imageResourceName = ClassName(RUNTIME_PACKAGE, "ImageResource")
    val fontResourceName = ClassName(RUNTIME_PACKAGE, "FontResource")
    val fileResourceName = ClassName(RUNTIME_PACKAGE, "FileResource")
    val assetResourceName = ClassName(RUNTIME_PACKAGE, "AssetResource")
    /**
     * Type of the property that addEmptyPlatformResourceProperty adds.
     */
    val resourcePlatformDetailsName = ClassName(RUNTIME_PACKAGE, "ResourcePlatformDetails")
}
