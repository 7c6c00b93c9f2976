/*
 * Picks the item of the given appearance with the largest quality, and throws when there is none.
 */
package dev.icerock.gradle.generator.resources.image

import dev.icerock.gradle.metadata.resource.ImageMetadata

internal fun List<ImageMetadata.ImageItem>.getHighestQualityItem(
    appearance: ImageMetadata.Appearance,
): ImageMetadata.ImageItem = filter { it.appearance == appearance }
    .maxByOrNull { it.quality }
    ?: error("no image item with appearance $appearance")
