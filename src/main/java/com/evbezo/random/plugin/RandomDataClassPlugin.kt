/*
 * Registers a "randomData" extension and, once the project is evaluated, adds a
 * generateRandomDataClass task of the Android or Java kind, depending on which plugins are
 * applied. Each such task depends on the compile task named in the extension, or on a default when
 * none is set.
 */
package com.evbezo.random.plugin

import com.android.build.gradle.AppPlugin
import com.android.build.gradle.LibraryPlugin
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.plugins.JavaLibraryPlugin
import org.gradle.api.plugins.JavaPlugin

@Suppress("unused")
class RandomDataClassPlugin: Plugin<Project> {

    override fun apply(project: Project?) {
        project?.run {
            extensions.create("randomData", RandomDataExtension::class.java)

            // Deferred until after evaluation so that applied plugins and values the build script
            // sets on the extension are visible here.
            afterEvaluate {
            val isAndroid = project.plugins.hasPlugin(AppPlugin::class.java) || project.plugins.hasPlugin(LibraryPlugin::class.java)
            if (isAndroid) {
                tasks.create("generateRandomDataClass", GenerateRandomDataClassTaskForAndroid::class.java).apply {
                    // A null dependsCompileTask falls back to compileReleaseKotlin, so the release
                    // compile runs first.
                    val dependsCompileTask = project.extensions.getByType(RandomDataExtension::class.java).dependsCompileTask ?: "compileReleaseKotlin"
                    dependsOn(dependsCompileTask)
                }
            }
            val isApplicationOrJavaLibrary = plugins.hasPlugin(JavaPlugin::class.java) || plugins.hasPlugin(JavaLibraryPlugin::class.java)
            if (isApplicationOrJavaLibrary) {
                tasks.create("generateRandomDataClass", GenerateRandomDataClassTaskForJava::class.java).apply {
                    val dependsCompileTask = project.extensions.getByType(RandomDataExtension::class.java).dependsCompileTask ?: "compileKotlin"
                    dependsOn(dependsCompileTask)
                }
            }
            }
        }
    }
}
