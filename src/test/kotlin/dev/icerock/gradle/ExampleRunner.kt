package dev.icerock.gradle

import dev.icerock.gradle.tasks.GenerateOhosResourcesTask
import dev.icerock.gradle.tasks.SyncHarmonyOhosResourcesTask
import java.io.File
import kotlin.system.exitProcess
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.internal.TaskInternal
import org.gradle.api.internal.tasks.TaskExecutionOutcome
import org.gradle.testfixtures.ProjectBuilder
import org.jetbrains.kotlin.gradle.dsl.KotlinMultiplatformExtension
import org.jetbrains.kotlin.gradle.tasks.KotlinNativeCompile

/**
 * Does Gradle's part for the example: ProjectBuilder stands in for a Gradle build, the
 * linuxArm64 target named `ohosArm64` for an OHOS target, and a created klib folder for the
 * Kotlin/Native compiler's output.
 */
fun main() {
    val dir = File("target/example").absoluteFile.apply { deleteRecursively() }
    File("example").copyRecursively(dir)
    val project = ohosProject(dir)
    val generate = project.tasks.getByName("generateMROhos") as GenerateOhosResourcesTask
    val sync = project.tasks.getByName("syncHarmonyOhosResources") as SyncHarmonyOhosResourcesTask
    val compile = project.tasks.getByName("compileKotlinOhosArm64") as KotlinNativeCompile
    generate.runActions()
    sync.runActions()
    val klib = compile.outputFile.get().apply { mkdirs() }
    compile.actions.last().execute(compile)

    listOf(generate.resourcesGenerationDir.get().asFile, sync.harmonyEntryRoot.get().asFile, File(klib, "default/resources"))
        .forEach { root ->
            println("== ${root.relativeTo(dir)}")
            root.walkTopDown().filter { it.isFile }.sorted().forEach { println("   ${it.relativeTo(root)}") }
        }
    generate.sourcesGenerationDir.get().asFile.walkTopDown().filter { it.name == "MR.kt" }
        .forEach { println("== ${it.relativeTo(dir)}\n${it.readText()}") }
    // Gradle's services leave threads running that would keep the JVM alive.
    exitProcess(0)
}

/**
 * A Kotlin Multiplatform project in [dir] with an `ohosArm64` target and the plugin applied by id.
 */
fun ohosProject(dir: File): Project {
    val project = ProjectBuilder.builder().withProjectDir(dir).build()
    project.plugins.apply("org.jetbrains.kotlin.multiplatform")
    project.extensions.getByType(KotlinMultiplatformExtension::class.java).linuxArm64("ohosArm64")
    project.plugins.apply("dev.icerock.gradle.ohos-resources")
    (project.tasks.getByName("generateMROhos") as GenerateOhosResourcesTask).resourcesPackage.set("com.example.app")
    (project.tasks.getByName("syncHarmonyOhosResources") as SyncHarmonyOhosResourcesTask)
        .harmonyEntryRoot.set(dir.resolve("harmony/entry/src/main/resources"))
    return project
}

/** Runs the task's actions and marks it executed, as Gradle would. */
fun Task.runActions() {
    actions.forEach { it.execute(this) }
    (this as TaskInternal).state.setOutcome(TaskExecutionOutcome.EXECUTED)
}
