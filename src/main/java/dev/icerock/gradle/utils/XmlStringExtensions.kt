package dev.icerock.gradle.utils

private val escapeRegex = Regex("""\\([nt'"\\])""")

/**
 * Text of an XML string resource as plain text: the escapes `\n`, `\t`, `\'`, `\"` and `\\`
 * become the characters they stand for.
 */
fun String.convertXmlStringToLocalization(): String = escapeRegex.replace(this) { match ->
    when (val char = match.groupValues[1]) {
        "n" -> "\n"
        "t" -> "\t"
        else -> char
    }
}
