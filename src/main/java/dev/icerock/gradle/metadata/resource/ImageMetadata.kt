package dev.icerock.gradle.metadata.resource

import java.io.File

/**
 * An image with its files for each quality and appearance.
 */
data class ImageMetadata(
    override val key: String,
    val values: List<ImageItem>,
) : ResourceMetadata {
    data class ImageItem(val quality: Int, val appearance: Appearance, val filePath: File)

    enum class Appearance { LIGHT, DARK }
}
