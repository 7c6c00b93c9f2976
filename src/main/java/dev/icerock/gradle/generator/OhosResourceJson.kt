/*
 * Shared JSON encoder that pretty-prints output with four-space indentation.
 */
package dev.icerock.gradle.generator

import kotlinx.serialization.json.Json

internal object OhosResourceJson {
    val pretty = Json {
        prettyPrint = true
        prettyPrintIndent = "    "
    }
}
