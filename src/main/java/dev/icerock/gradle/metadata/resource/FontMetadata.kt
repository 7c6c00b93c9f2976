/*
 * One font file from the fonts folder, named by its key.
 */
package dev.icerock.gradle.metadata.resource

import java.io.File

data class FontMetadata(
    override val key: String,
    val filePath: File,
) : ResourceMetadata
