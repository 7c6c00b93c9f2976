/*
 * Wires resource generation into a Kotlin Multiplatform build once the multiplatform plugin is
 * there. It registers a generate task and a sync task, and the sync task reads the generate task's
 * resources directory. For each Kotlin/Native target named `ohos…`, the generated sources are
 * added to the main compilation and the compile task is set up with the same resources directory.
 */
package dev.icerock.gradle

import dev.icerock.gradle.generator.platform.ohos.setupOhosKLibResources
import dev.icerock.gradle.tasks.GenerateOhosResourcesTask
import dev.icerock.gradle.tasks.SyncHarmonyOhosResourcesTask
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.jetbrains.kotlin.gradle.dsl.KotlinMultiplatformExtension
import org.jetbrains.kotlin.gradle.plugin.KotlinCompilation
import org.jetbrains.kotlin.gradle.plugin.mpp.KotlinNativeTarget

/**
 * Creates the OHOS resource tasks of a Kotlin Multiplatform project and joins them to each OHOS
 * Kotlin/Native target, a target whose name starts with `ohos`.
 */
class OhosResourcesPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        // withId runs the block as soon as the multiplatform plugin is applied, or at once if it
        // already is, so the two plugins can be applied in either order.
        project.plugins.withId("org.jetbrains.kotlin.multiplatform") {
            val generate = project.tasks.register("generateMROhos", GenerateOhosResourcesTask::class.java) {
                // These are conventions only, so a build script can set other paths;
                // resourcesPackage gets none and must be set before the task runs.
                it.resourcesSourceDir.convention(project.layout.projectDirectory.dir("src/commonMain/moko-resources"))
                it.resourcesGenerationDir.convention(project.layout.buildDirectory.dir("generated/moko-resources/ohosMain/res"))
                it.sourcesGenerationDir.convention(project.layout.buildDirectory.dir("generated/moko-resources/ohosMain/src"))
            }
            // Taken from the task provider, so the sync task and the compile setup follow whatever
            // directory the generate task ends up with.
            val resourcesGenerationDir = generate.flatMap { it.resourcesGenerationDir }
            project.tasks.register("syncHarmonyOhosResources", SyncHarmonyOhosResourcesTask::class.java) {
                it.mokoGeneratedRes.set(resourcesGenerationDir)
            }

            val kotlin = project.extensions.getByType(KotlinMultiplatformExtension::class.java)
            // all reaches targets declared both before and after this point.
            kotlin.targets.withType(KotlinNativeTarget::class.java)
                .matching { it.name.startsWith("ohos") }
                .all { target ->
                    val compilation = target.compilations.getByName(KotlinCompilation.MAIN_COMPILATION_NAME)
                    compilation.defaultSourceSet.kotlin.srcDir(generate.flatMap { it.sourcesGenerationDir })
                    compilation.compileTaskProvider.configure {
                        setupOhosKLibResources(it, resourcesGenerationDir.map { dir -> dir.asFile })
                    }
                }
        }
    }
}
