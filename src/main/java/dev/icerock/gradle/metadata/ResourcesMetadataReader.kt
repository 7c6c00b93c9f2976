/*
 * Turns the resources source folder into one metadata list per resource kind. Strings and plurals
 * come from an XML file in each language folder and are merged by name, so each key carries one
 * value per language id. Colors are read only from the base folder. Images, fonts, files and
 * assets come from walking their folders, and their keys are built from file names with every
 * character outside letters, digits and underscore replaced by `_`. A missing folder or file gives
 * an empty list.
 */
package dev.icerock.gradle.metadata

import dev.icerock.gradle.metadata.resource.AssetMetadata
import dev.icerock.gradle.metadata.resource.ColorMetadata
import dev.icerock.gradle.metadata.resource.FileMetadata
import dev.icerock.gradle.metadata.resource.FontMetadata
import dev.icerock.gradle.metadata.resource.ImageMetadata
import dev.icerock.gradle.metadata.resource.PluralMetadata
import dev.icerock.gradle.metadata.resource.StringMetadata
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Reads the resources folder of a project: `<lang>/strings.xml`, `<lang>/plurals.xml`,
 * `base/colors.xml`, and the `images/`, `fonts/`, `files/` and `assets/` folders.
 */
internal class ResourcesMetadataReader(private val sourceDir: File) {

    fun strings(): List<StringMetadata> = readLanguages("strings.xml", "string") { it.textContent }
        .map { (key, values) -> StringMetadata(key, values.map { StringMetadata.LocaleItem(it.first, it.second) }) }

    /**
     * Each plural maps the quantity attribute of its item elements to their text; a quantity given
     * twice keeps the last item.
     */
    fun plurals(): List<PluralMetadata> = readLanguages("plurals.xml", "plural") { plural ->
        plural.children("item").associate { it.getAttribute("quantity") to it.textContent }
    }.map { (key, values) -> PluralMetadata(key, values.map { PluralMetadata.LocaleItem(it.first, it.second) }) }

    fun colors(): List<ColorMetadata> {
        val file = File(sourceDir, "base/colors.xml")
        if (!file.exists()) return emptyList()
        return file.rootElement().children("color").map { color ->
            val light = color.children("light").firstOrNull()
            val dark = color.children("dark").firstOrNull()
            // A color is themed only when it has both a light and a dark child; otherwise the
            // color element's own text is parsed.
            val value = if (light != null && dark != null) {
                ColorMetadata.ColorItem.Themed(parseColor(light.textContent), parseColor(dark.textContent))
            } else {
                ColorMetadata.ColorItem.Single(parseColor(color.textContent))
            }
            ColorMetadata(color.getAttribute("name"), value)
        }
    }

    fun images(): List<ImageMetadata> = files("images")
        .map { file -> file to imageNameRegex.matchEntire(file.nameWithoutExtension)!!.groupValues }
        .groupBy({ (_, groups) -> groups[1] }) { (file, groups) ->
            ImageMetadata.ImageItem(
                quality = groups[3].toIntOrNull() ?: 1,
                appearance = if (groups[2].isEmpty()) ImageMetadata.Appearance.LIGHT else ImageMetadata.Appearance.DARK,
                filePath = file,
            )
        }
        .map { (name, items) -> ImageMetadata(toKey(name), items) }

    fun fonts(): List<FontMetadata> = files("fonts").map { FontMetadata(toKey(it.nameWithoutExtension), it) }

    fun files(): List<FileMetadata> = files("files").map { FileMetadata(toKey(it.nameWithoutExtension), it) }

    fun assets(): List<AssetMetadata> {
        val assetsDir = File(sourceDir, "assets")
        return files("assets").map { file ->
            val relative = file.relativeTo(assetsDir)
            // The key is built from the path below assets without its last extension, so
            // a/b/data.json becomes a_b_data.
            AssetMetadata(toKey(relative.invariantSeparatorsPath.substringBeforeLast('.')), relative, file)
        }
    }

    /**
     * Key to (language id, value) pairs, from each `<lang>/<fileName>` in the languages' order.
     */
    private fun <T> readLanguages(
        fileName: String,
        tag: String,
        value: (Element) -> T,
    ): Map<String, List<Pair<String, T>>> {
        val result = LinkedHashMap<String, MutableList<Pair<String, T>>>()
        // Language folders are visited in sorted order, so each key lists its languages in that
        // order, and keys come in first-seen order. A folder without the file is skipped.
        sourceDir.listFiles().orEmpty().sorted().forEach { languageDir ->
            val file = File(languageDir, fileName)
            if (!file.isFile) return@forEach
            file.rootElement().children(tag).forEach { element ->
                result.getOrPut(element.getAttribute("name")) { mutableListOf() }
                    .add(languageDir.name to value(element))
            }
        }
        return result
    }

    private fun files(folder: String): List<File> =
        File(sourceDir, folder).walkTopDown().filter { it.isFile }.sorted().toList()

    private fun File.rootElement(): Element =
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(this).documentElement

    private fun Element.children(tag: String): List<Element> {
        val nodes = getElementsByTagName(tag)
        // getElementsByTagName finds matching elements at any depth, not only direct children, in
        // document order.
        return (0 until nodes.length).map { nodes.item(it) as Element }
    }

    /**
     * `#RRGGBB`, or `#RRGGBBAA` with the alpha last.
     */
    private fun parseColor(text: String): ColorMetadata.Color {
        val hex = text.trim().removePrefix("#")
        // Each channel is the two hex digits at index*2: #10203080 gives red 0x10, green 0x20,
        // blue 0x30, alpha 0x80.
        val channel = { index: Int -> hex.substring(index * 2, index * 2 + 2).toInt(16) }
        // Six digits give alpha 0xFF, so #FF5722 becomes FF, 57, 22 with alpha FF.
        return ColorMetadata.Color(channel(0), channel(1), channel(2), if (hex.length == 8) channel(3) else 0xFF)
    }

    /**
     * My-Font becomes My_Font.
     */
    private fun toKey(name: String): String = name.replace(keyCharRegex, "_")

    private companion object {
        /** `<name>`, an optional `-dark`, an optional `@<quality>x`. */
        val imageNameRegex = Regex("""(.+?)(-dark)?(?:@(\d+)x)?""")

        /** A character that a key can't hold. */
        val keyCharRegex = Regex("[^A-Za-z0-9_]")
    }
}
