/*
 * Runs the plugin's tasks on a temporary project made by ohosProject and checks the files they
 * write and the MR source. Each test writes resource files under src/commonMain/moko-resources,
 * runs generateMROhos by calling its actions directly, and reads the output under
 * build/generated/moko-resources/ohosMain. The sync tests also check the harmony entry folder, and
 * the klib test runs the compile task's last action on a klib that the test creates.
 */
package dev.icerock.gradle

import java.io.File
import java.net.URI
import java.nio.file.FileSystems
import kotlin.io.path.readText
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import org.gradle.api.Project
import org.jetbrains.kotlin.gradle.tasks.KotlinNativeCompile
import org.junit.jupiter.api.io.TempDir

class OhosResourcesPluginTest {
    /**
     * JUnit gives each test a new folder, so no files are shared between tests.
     */
    @TempDir
    lateinit var dir: File

    /**
     * These are getters because dir is set by JUnit after construction, and a field initializer
     * would read it too early.
     */
    private val res get() = File(dir, "build/generated/moko-resources/ohosMain/res")
    /**
     * The path follows the resourcesPackage com.example.app that ohosProject sets.
     */
    private val mr get() = File(dir, "build/generated/moko-resources/ohosMain/src/com/example/app/MR.kt").readText()
    private val entry get() = File(dir, "harmony/entry/src/main/resources")

    /** Writes the resources at their paths below the resources folder and runs generateMROhos. */
    private fun generate(vararg resources: Pair<String, String>): Project {
        // Each path is relative to the resources source folder, for example base/strings.xml.
        resources.forEach { (path, text) ->
            File(dir, "src/commonMain/moko-resources/$path").apply { parentFile.mkdirs() }.writeText(text)
        }
        // Each call builds a new project, so calling generate twice runs the task twice on the
        // same folder.
        return ohosProject(dir).also { it.tasks.getByName("generateMROhos").runActions() }
    }

    private fun xml(body: String) = "<resources>$body</resources>"

    @Test
    fun `strings are written per qualifier, unescaped, and listed in MR`() {
        // hi has the \' and \n escapes in base and escaped quotes in en-US; bye is in base only.
        generate(
            "base/strings.xml" to xml("""<string name="hi">It\'s\nhere</string><string name="bye">Bye</string>"""),
            "en-US/strings.xml" to xml("""<string name="hi">Hi \"US\"</string>"""),
        )
        assertContains(File(res, "base/element/string.json").readText(), """"value": "It's\nhere"""")
        // The en-US folder comes out as en_US.
        assertContains(File(res, "en_US/element/string.json").readText(), """"value": "Hi \"US\""""")
        assertContains(mr, """val hi: StringResource = StringResource(resourceName = "hi")""")
        // values() keeps the read order: hi, then bye.
        assertContains(mr, "fun values(): List<StringResource> = listOf(hi, bye)")
    }

    @Test
    fun `plurals are written with their quantities`() {
        generate("base/plurals.xml" to xml("""<plural name="items"><item quantity="one">%d item</item><item quantity="other">%d items</item></plural>"""))
        // Whitespace is removed so the check doesn't depend on the JSON's layout; this also turns
        // %d item into %ditem.
        val json = File(res, "base/element/plural.json").readText().replace(Regex("\\s"), "")
        assertContains(json, """{"name":"items","value":[{"quantity":"one","value":"%ditem"},{"quantity":"other","value":"%ditems"}]}""")
        assertContains(mr, """val items: PluralsResource = PluralsResource(resourceName = "items")""")
    }

    @Test
    fun `colors are written as AARRGGBB, a themed one by its light value`() {
        // accent is a single color; bg is themed, with light #10203080 and its alpha last.
        generate("base/colors.xml" to xml("""<color name="accent">#FF5722</color><color name="bg"><light>#10203080</light><dark>#000000</dark></color>"""))
        val json = File(res, "base/element/color.json").readText()
        assertContains(json, "#FFFF5722")
        // #10203080 read as RRGGBBAA gives #80102030 in AARRGGBB.
        assertContains(json, "#80102030")
        // The dark value #000000 would show as #FF000000, so its absence shows that only the light
        // one is written.
        assertFalse("#FF000000" in json)
        assertContains(mr, """val bg: ColorResource = ColorResource(resourceName = "bg")""")
    }

    @Test
    fun `images copy the highest light quality and leave the dark one out`() {
        // All three files get the key logo: the light ones have qualities 1 and 2, the dark one 3.
        generate("images/logo.png" to "1x", "images/logo@2x.png" to "2x", "images/logo-dark@3x.png" to "dark")
        assertEquals(listOf("logo.png"), File(res, "base/media").list()!!.toList())
        // The content shows that the 2x file was copied, though the dark one has the higher
        // quality.
        assertEquals("2x", File(res, "base/media/logo.png").readText())
        assertContains(mr, """ImageResource(drawableName = "logo", suffix = "png")""")
    }

    @Test
    fun `fonts, files and nested assets are copied to rawfile`() {
        generate("fonts/My-Font.ttf" to "font", "files/docs.txt" to "file", "assets/a/b/data.json" to "asset")
        assertEquals("font", File(res, "rawfile/fonts/My-Font.ttf").readText())
        assertEquals("file", File(res, "rawfile/files/docs.txt").readText())
        assertEquals("asset", File(res, "rawfile/assets/a/b/data.json").readText())
        // The key becomes My_Font while the rawfile path keeps My-Font.
        assertContains(mr, """val My_Font: FontResource = FontResource(fontResourceName = "rawfile/fonts/My-Font.ttf")""")
        assertContains(mr, """val docs: FileResource = FileResource(rawResName = "rawfile/files/docs.txt")""")
        // The nested path a/b/data becomes the key a_b_data.
        assertContains(mr, """val a_b_data: AssetResource = AssetResource(path = "rawfile/assets/a/b/data.json")""")
    }

    @Test
    fun `generation runs twice in a row`() {
        generate("files/docs.txt" to "file")
        // The second run finds the first run's output already in place and must regenerate over
        // it; the source file from the first call is still there.
        generate()
        assertEquals("file", File(res, "rawfile/files/docs.txt").readText())
    }

    @Test
    fun `sync merges element json with the entry and overwrites other files`() {
        File(entry, "base/element").mkdirs()
        // The entry's JSON holds its own string, one without a name and an old hi.
        File(entry, "base/element/string.json").writeText(
            """{"string":[{"name":"own","value":"kept"},{"value":"nameless"},{"name":"hi","value":"old"}]}""",
        )
        File(entry, "rawfile/files").mkdirs()
        File(entry, "rawfile/files/docs.txt").writeText("old")
        val project = generate("base/strings.xml" to xml("""<string name="hi">new</string>"""), "files/docs.txt" to "new")
        project.tasks.getByName("syncHarmonyOhosResources").runActions()
        val json = File(entry, "base/element/string.json").readText().replace(Regex("\\s"), "")
        // own is kept, the nameless entry is dropped, and hi takes the generated value.
        assertEquals("""{"string":[{"name":"own","value":"kept"},{"name":"hi","value":"new"}]}""", json)
        assertEquals("new", File(entry, "rawfile/files/docs.txt").readText())
    }

    @Test
    fun `sync without generated resources leaves the entry untouched`() {
        File(entry, "base").mkdirs()
        // generateMROhos never runs here, so there are no generated resources.
        ohosProject(dir).tasks.getByName("syncHarmonyOhosResources").runActions()
        // Only the base folder made above remains.
        assertEquals(listOf("base"), entry.list()!!.toList())
    }

    @Test
    fun `klib packing adds the resources to a klib zip or folder`() {
        val compile = generate("files/docs.txt" to "file").tasks.getByName("compileKotlinOhosArm64") as KotlinNativeCompile
        val klib = compile.outputFile.get().apply { parentFile.mkdirs() }
        // The create option makes an empty zip at the klib path.
        FileSystems.newFileSystem(URI("jar:${klib.toURI()}"), mapOf("create" to "true")).close()
        compile.actions.last().execute(compile)
        FileSystems.newFileSystem(klib.toPath()).use { zip ->
            assertEquals("file", zip.getPath("default/resources/rawfile/files/docs.txt").readText())
        }

        // The same klib path as a folder covers the directory branch.
        klib.delete()
        klib.mkdirs()
        compile.actions.last().execute(compile)
        assertEquals("file", File(klib, "default/resources/rawfile/files/docs.txt").readText())

        File(klib, "default").deleteRecursively()
        // With the generated resources gone, the action returns early and the emptied klib folder
        // stays empty.
        res.deleteRecursively()
        compile.actions.last().execute(compile)
        assertEquals(0, klib.list()!!.size, "no generated resources, klib left as it is")
    }
}
