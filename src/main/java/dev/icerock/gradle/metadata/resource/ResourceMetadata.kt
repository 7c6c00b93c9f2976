package dev.icerock.gradle.metadata.resource

/**
 * One resource read from the project, named by its key.
 */
sealed interface ResourceMetadata {
    val key: String
}
