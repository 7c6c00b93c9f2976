/*
 * Copies each file under mokoGeneratedRes into harmonyEntryRoot at the same relative path. Where
 * HarmonyOhosResourcesMerger.shouldMerge accepts a file, mergeElementJson combines the target's
 * existing text with the generated text. Every other file overwrites its target. Destination files
 * with no generated counterpart are left alone, since nothing is deleted.
 */
package dev.icerock.gradle.tasks

import dev.icerock.gradle.generator.platform.ohos.HarmonyOhosResourcesMerger
import org.gradle.api.DefaultTask
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.tasks.InputDirectory
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity
import org.gradle.api.tasks.TaskAction
import org.gradle.work.DisableCachingByDefault
import java.io.File

/**
 * Copies Moko generated resources into the configured Harmony `entry` directory,
 * merging files selected by [HarmonyOhosResourcesMerger] with the existing ones.
 */
@DisableCachingByDefault(because = "Merges with existing Harmony entry files; inputs are not fully modeled.")
abstract class SyncHarmonyOhosResourcesTask : DefaultTask() {
    init {
        group = "moko-resources"
    }

    @get:InputDirectory
    @get:PathSensitive(PathSensitivity.RELATIVE)
    abstract val mokoGeneratedRes: DirectoryProperty

    @get:OutputDirectory
    abstract val harmonyEntryRoot: DirectoryProperty

    @TaskAction
    fun sync() {
        val src = mokoGeneratedRes.get().asFile
        val dst = harmonyEntryRoot.get().asFile
        // A missing source only logs a warning, so the task finishes without touching the
        // destination.
        if (!src.exists()) {
            logger.warn("moko-resources: moko generated res does not exist: {}", src)
            return
        }
        dst.mkdirs()

        src.walkTopDown()
            .filter { it.isFile }
            .forEach { source ->
                val rel = src.toURI().relativize(source.toURI()).path
                // The normalized key only drives the merge decision; the target path is still
                // built from rel as it is.
                val relKey = HarmonyOhosResourcesMerger.normalizeRelativePath(rel)
                val target = File(dst, rel)
                // Parent folders are created so that both writeText and copyTo can write into
                // nested paths.
                target.parentFile?.mkdirs()

                if (HarmonyOhosResourcesMerger.shouldMerge(relKey)) {
                    // Null tells the merger there is no earlier content to merge with.
                    val existing = if (target.exists()) target.readText() else null
                    target.writeText(
                        HarmonyOhosResourcesMerger.mergeElementJson(
                            existingContent = existing,
                            mokoContent = source.readText(),
                            fileName = source.name,
                        ),
                    )
                } else {
                    source.copyTo(target, overwrite = true)
                }
            }
    }
}
