/*
 * Finds compiled Kotlin data classes in this project and in the projects listed by the extension,
 * then writes a RandomData object with one factory function per class into the test source
 * directory that the subclass chooses. Classes are loaded with a URLClassLoader, and a class
 * counts as a data class when it has both copy and component1 methods. The parameter types of copy
 * are then mapped to argument expressions. Any other parameter type fails the build.
 */
package com.evbezo.random.plugin

import org.gradle.api.DefaultTask
import org.gradle.api.GradleException
import org.gradle.api.tasks.TaskAction
import java.net.URLClassLoader

abstract class GenerateRandomDataClassTask(private val testSourceDir: String): DefaultTask() {

    @TaskAction
    fun generate() {
        // Each project adds two directories: its Kotlin main output and its release output. The
        // other projects are looked up by path from the root project.
        val classDirs = (project.extensions.getByType(RandomDataExtension::class.java).otherTargetProjects
            .map(project.rootProject::project) + project)
            .flatMap { listOf(it.file("build/classes/kotlin/main"), it.file("build/tmp/kotlin-classes/release")) }
        val loader = URLClassLoader(classDirs.map { it.toURI().toURL() }.toTypedArray(), javaClass.classLoader)
        // A class name comes from its relative path, so com/x/User.class becomes com.x.User.
        // Classes that fail to load are dropped.
        val dataClasses = classDirs.flatMap { dir -> dir.walk().filter { it.extension == "class" }.toList().mapNotNull {
            runCatching { loader.loadClass(it.toRelativeString(dir).removeSuffix(".class").replace('/', '.'))
                .takeIf { type -> type.methods.map { it.name }.containsAll(listOf("copy", "component1")) } }.getOrNull()
        } }
        // Data classes map to their factory call, so User becomes user(). Int::class.java is named
        // int, so its entry becomes Random.nextInt().
        val values = dataClasses.associate { it to "${it.simpleName.decapitalize()}()" } + (String::class.java to "Random.nextLong().toString(36)") +
            listOf(Int::class.java, Long::class.java, Double::class.java, Boolean::class.java).associate { it to "Random.next${it.name.capitalize()}()" }
        // The parameters of copy follow the primary constructor's order, so they form the
        // constructor's argument list.
        val text = dataClasses.joinToString("", "import kotlin.random.Random\n\nobject RandomData {\n", "}\n") { type ->
            "    fun ${values[type]} = ${type.canonicalName}(" + type.methods.first { it.name == "copy" }.parameterTypes.joinToString {
                values[it] ?: throw GradleException("${type.name}: unsupported type ${it.name}")
            } + ")\n"
        }
        project.file("$testSourceDir/RandomData.kt").apply { parentFile.mkdirs() }.writeText(text)
    }
}

open class GenerateRandomDataClassTaskForJava: GenerateRandomDataClassTask("src/test/kotlin")

open class GenerateRandomDataClassTaskForAndroid: GenerateRandomDataClassTask("src/test/java")
