/*
 * Settings read after evaluation; a null dependsCompileTask selects a default compile task.
 */
package com.evbezo.random.plugin

open class RandomDataExtension {
    var otherTargetProjects: Set<String> = emptySet()
    var dependsCompileTask: String? = null
}
