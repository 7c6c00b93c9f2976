package dev.icerock.gradle.metadata.resource

/**
 * A color, either one value or a light and a dark one.
 */
data class ColorMetadata(
    override val key: String,
    val value: ColorItem,
) : ResourceMetadata {
    sealed interface ColorItem {
        data class Single(val color: Color) : ColorItem

        data class Themed(val light: Color, val dark: Color) : ColorItem
    }

    data class Color(val red: Int, val green: Int, val blue: Int, val alpha: Int) {
        /**
         * Eight upper-case hex digits, AARRGGBB.
         */
        fun toArgbHex(): String = "%02X%02X%02X%02X".format(alpha, red, green, blue)
    }
}
