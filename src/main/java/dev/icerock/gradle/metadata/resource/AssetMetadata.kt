package dev.icerock.gradle.metadata.resource

import java.io.File

/**
 * An asset file, with its path below the assets folder.
 */
data class AssetMetadata(
    override val key: String,
    val pathRelativeToBase: File,
    val filePath: File,
) : ResourceMetadata
