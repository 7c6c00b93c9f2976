/*
 * One file from the files folder, named by its key.
 */
package dev.icerock.gradle.metadata.resource

import java.io.File

data class FileMetadata(
    override val key: String,
    val filePath: File,
) : ResourceMetadata
