/*
 * Builds a root project with a child model project and puts compiled Address and User class files
 * into their output directories. It then runs the task and checks both the generated file and the
 * compile dependency.
 */
import com.evbezo.random.plugin.*
import org.gradle.testfixtures.ProjectBuilder
import org.junit.Assert.*
import org.junit.Test

data class Address(val number: Int)
data class User(val address: Address)

class RandomDataClassPluginTest {
    @Test
    fun generatesRandomData() {
        val root = ProjectBuilder.builder().build()
        listOf("com.evbezo.random", "java").forEach { root.plugins.apply(it) }
        root.extensions.getByType(RandomDataExtension::class.java).run { otherTargetProjects = setOf(":model"); dependsCompileTask = "classes" }
        val task = root.getTasksByName("generateRandomDataClass", false).single() as GenerateRandomDataClassTask
        assertTrue("classes" in task.dependsOn)
        // Address is found only because :model is listed in otherTargetProjects, while User sits
        // in the root project.
        for ((project, type) in mapOf(ProjectBuilder.builder().withName("model").withParent(root).build() to "Address", root to "User"))
            project.file("build/classes/kotlin/main/$type.class").apply { parentFile.mkdirs() }.writeBytes(javaClass.getResource("$type.class").readBytes())
        task.generate()
        // User's argument is address() because Address is also a data class, and Int becomes
        // Random.nextInt().
        assertEquals("import kotlin.random.Random\n\nobject RandomData {\n    fun address() = Address(Random.nextInt())\n    fun user() = User(address())\n}\n",
            root.file("src/test/kotlin/RandomData.kt").readText())
    }
}
