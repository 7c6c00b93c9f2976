/*
 * Runs as an action of a Kotlin/Native compile task and copies each generated resource file into
 * the klib that the task wrote, under `default/resources/` with its relative path kept. A klib
 * folder is written in place; a klib file is opened as a zip file system.
 */
package dev.icerock.gradle.actions.ohos

import java.io.File
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.provider.Provider
import org.jetbrains.kotlin.gradle.tasks.KotlinNativeCompile

/**
 * Puts the generated OHOS resources under `default/resources/` of the klib that the compile task
 * wrote, whether the klib is a directory or a .klib zip.
 */
class PackOhosResourcesToKLibAction(
    private val resourcesGenerationDir: Provider<File>
) : Action<Task> {
    override fun execute(task: Task) {
        val resourcesDir = resourcesGenerationDir.get()
        // With no generated resources, the klib is left as it is.
        if (!resourcesDir.exists()) return
        val klib = (task as KotlinNativeCompile).outputFile.get()
        if (klib.isDirectory) {
            copyResources(resourcesDir, klib.toPath())
        } else {
            // use closes the zip file system, which writes the copied entries back into the klib
            // file.
            FileSystems.newFileSystem(klib.toPath()).use { zip -> copyResources(resourcesDir, zip.getPath("/")) }
        }
    }

    private fun copyResources(resourcesDir: File, klibRoot: Path) {
        resourcesDir.walkTopDown().filter { it.isFile }.forEach { file ->
            val target = klibRoot.resolve("default/resources/${file.relativeTo(resourcesDir).invariantSeparatorsPath}")
            Files.createDirectories(target.parent)
            // REPLACE_EXISTING lets the action run again on the same klib.
            Files.copy(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING)
        }
    }
}
