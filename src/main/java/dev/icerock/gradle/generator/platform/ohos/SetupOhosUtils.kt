/*
 * Adds PackOhosResourcesToKLibAction to run after the Kotlin/Native compile task's own actions,
 * passing it the provider of the resource generation directory.
 */
package dev.icerock.gradle.generator.platform.ohos

import dev.icerock.gradle.actions.ohos.PackOhosResourcesToKLibAction
import java.io.File
import org.gradle.api.provider.Provider
import org.jetbrains.kotlin.gradle.tasks.KotlinNativeCompile

internal fun setupOhosKLibResources(
    compileTask: KotlinNativeCompile,
    resourcesGenerationDir: Provider<File>
) {
    compileTask.doLast(PackOhosResourcesToKLibAction(resourcesGenerationDir))
}
