/*
 * Shows an in-game reference book as a container screen: 120 fixed text pages, six sidebar jump
 * buttons, and previous, next and close buttons. The constructor sizes the panel, then fills the
 * page list once through addPage, which also records the index where each section begins. init
 * builds buttons whose only effect is to change currentPage. Each render call reads currentPage to
 * draw that page's headings, wrapped body text and footer on top of the panel that renderBg paints
 * from solid fills. Page data must exist before init runs, because sidebar buttons are made only
 * for sections that already have a recorded start.
 */
package com.torrodex.datastone.screen;

import com.torrodex.datastone.menu.GuidebookMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/**
 * Keeps all page state on the screen instance. The menu, inventory and title go to the container
 * screen base, and this class reads none of them again.
 */
public final class GuidebookScreen extends AbstractContainerScreen<GuidebookMenu> {
    /**
     * Sidebar button left edge, measured from leftPos. The sidebar panel painted in renderBg
     * starts at 6, so the buttons sit 2 pixels inside it.
     */
    private static final int SIDEBAR_X_OFFSET = 8;
    /**
     * Sidebar panel width. renderBg paints the panel from x+6 to x+118, and init makes the buttons
     * 4 pixels narrower (108) so they fit inside it.
     */
    private static final int SIDEBAR_WIDTH = 112;
    /**
     * Left edge of page text, measured from leftPos. renderBg starts the content panel 4 pixels
     * further left, at 126, with a 2-pixel divider. render derives the wrap width from this value:
     * 404 - 130 - 12 = 262 pixels.
     */
    private static final int CONTENT_X_OFFSET = 130;

    /**
     * Sections that get a sidebar button, in top-to-bottom order. Each entry must match a section
     * string passed to addPage exactly, and init skips an entry with no recorded start. Sections
     * such as Core API or Math API are not listed, so the arrows are the only way to reach them.
     */
    private static final String[] TOP_LEVEL_SECTIONS = {
        "Getting Started",
        "Language",
        "Operators",
        "API Reference",
        "Examples",
        "Troubleshooting"
    };

    /**
     * Index into pages of the page on show. Only the button handlers change it. The arrows keep it
     * within 0..pages.size()-1, and the sidebar sets it to a recorded start index. init does not
     * reset it, so the open page survives init running again, as it does on a window resize.
     */
    private int currentPage = 0;
    /**
     * Pages in reading order, filled once by buildPages from the constructor. The arrow buttons
     * step through this list, so its order is the book's order regardless of section.
     */
    private final List<Page> pages = new ArrayList<>();
    /**
     * First page index for each section name. Because addPage uses putIfAbsent, a section name
     * that appears again later keeps its first index. For example, Data Tools maps to 88, not to
     * the base64 pages at 97. init looks sections up by name and never iterates this map.
     */
    private final Map<String, Integer> sectionStarts = new LinkedHashMap<>();

    /**
     * Sets the panel size before building pages. The superclass init computes leftPos and topPos
     * from imageWidth and imageHeight, so both must be set before the screen is first initialized.
     */
    public GuidebookScreen(GuidebookMenu menu, Inventory inv, Component title) {
        // Passes the menu, player inventory and title to the base class. renderLabels below draws
        // no title, so the title given here does not appear on screen.
        super(menu, inv, title);
        // Width 404 holds the 112-pixel sidebar plus a content area that starts at 130 and gives
        // text a 262-pixel wrap width.
        this.imageWidth = 404;
        // Height 260 puts the bottom button row at 260 - 28 = 232 and the body text cut-off at 260
        // - 34 = 226, both measured from topPos.
        this.imageHeight = 260;
        // Runs once per screen instance. pages is never cleared, so a second call would append a
        // second copy of every page and shift no start indexes.
        buildPages();
    }

    /**
     * Appends one page and records its index when it is the first page seen for its section. The
     * start index is pages.size() read before the add, which is exactly the index the new page
     * receives; swapping the two lines would record one past it. Example: the first Language call
     * runs when four Getting Started pages exist, so Language maps to 4.
     */
    private void addPage(String section, String title, String... lines) {
        sectionStarts.putIfAbsent(section, pages.size());
        // The varargs array is kept as passed. Each string is one logical line that render may
        // wrap over several rows, and an empty string becomes a short vertical gap.
        pages.add(new Page(section, title, lines));
    }

    /**
     * Adds every page in reading order. The order of these calls fixes both the arrow sequence and
     * each section's start index. Inserting a page shifts every later index and the page numbers
     * in the footer. Sidebar targets still follow, because init looks them up after this has run.
     */
    private void buildPages() {
        // Index 0 is shown when the screen opens, since currentPage starts at 0. Getting Started
        // is recorded at index 0.
        addPage("Getting Started", "Welcome to Datastone",
            "Datastone is a programmable",
            "Minecraft computer mod.",
            "",
            "Build a processor, connect",
            "data cables, then script it.",
            "",
            "Use the guidebook to learn",
            "blocks, language, and API.",
            "",
            "Browse with the section",
            "buttons on the left.");

        // Nine text rows and two gaps take 9 × 11 + 2 × 6 = 111 pixels below topPos + 58 when no
        // line wraps, well above the cut-off at 226.
        addPage("Getting Started", "How the Processor Works",
            "The processor runs scripts",
            "and reacts to world events.",
            "",
            "Inputs can come from:",
            "• redstone",
            "• data ports",
            "• WiFi packets",
            "• sensors",
            "",
            "State can live in memory",
            "or on disk.");

        // The continuation lines keep their leading spaces when drawn, because render trims only a
        // copy for its color check. The arrows therefore appear indented under the first line.
        addPage("Getting Started", "First Starter Build",
            "Recommended starter chain:",
            "Processor -> Cable -> Monitor",
            "                 -> Keyboard",
            "                 -> Storage",
            "",
            "Paste a script, then test it",
            "with a small redstone lamp.",
            "",
            "If a side number is wrong,",
            "the output will miss the block.");

        // Last Getting Started page, index 3. The Troubleshooting page at index 118 repeats the
        // same side list.
        addPage("Getting Started", "Side Numbers",
            "Most side-accepting calls use",
            "the same side order:",
            "",
            "0 = Down",
            "1 = Up",
            "2 = North",
            "3 = South",
            "4 = West",
            "5 = East",
            "",
            "Use the same mapping when",
            "reading input or writing output.");

        // First Language page, index 4, which the Lang sidebar button opens.
        addPage("Language", "Variables",
            "Variables store values.",
            "",
            "let count = 10",
            "let name = \"hello\"",
            "let active = true",
            "let items = [1, 2, 3]",
            "",
            "Use variables to keep state",
            "between calculations.");

        addPage("Language", "Assignment",
            "Assignment updates a variable.",
            "",
            "count = count + 1",
            "name = \"Datastone\"",
            "",
            "Use = when you want to store",
            "a new value in an existing name.",
            "",
            "Use == to compare values,",
            "not to assign them.");

        addPage("Language", "Types",
            "Common values in the runtime:",
            "",
            "number   text   bool",
            "array    null   object",
            "",
            "Numbers are used for math.",
            "Strings are quoted text.",
            "Arrays hold ordered values.",
            "Null means no value.");

        // Braces and indented lines are plain text here. They are drawn as written, with their
        // leading spaces kept.
        addPage("Language", "Control Flow",
            "Scripts branch with if/else.",
            "They repeat with loops.",
            "",
            "if power > 10 {",
            "  set_redstone(0, 15)",
            "} else {",
            "  set_redstone(0, 0)",
            "}",
            "",
            "while and for are used for",
            "repeated work.");

        addPage("Language", "Functions",
            "Functions package repeated code.",
            "",
            "fn blink() {",
            "  set_redstone(0, 15)",
            "  sleep(10)",
            "  set_redstone(0, 0)",
            "}",
            "",
            "ret sends a value back.");

        // First Operators page, index 9, opened by the Ops button. The thirteen operator pages run
        // through index 21.
        addPage("Operators", "Assignment =",
            "Purpose: Stores a value in a variable.",
            "",
            "Example: let x = 10",
            "Example: x = x + 1",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        addPage("Operators", "Plus +",
            "Purpose: Adds numbers or joins text.",
            "",
            "Example: 5 + 2",
            "Example: \"A\" + \"B\"",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        addPage("Operators", "Minus -",
            "Purpose: Subtracts numbers.",
            "",
            "Example: 10 - 3",
            "Example: x - 1",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        addPage("Operators", "Multiply *",
            "Purpose: Multiplies numbers.",
            "",
            "Example: 4 * 3",
            "Example: size * 2",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        addPage("Operators", "Divide /",
            "Purpose: Divides numbers.",
            "",
            "Example: 8 / 2",
            "Example: distance / time",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        addPage("Operators", "Equals ==",
            "Purpose: Checks if two values match.",
            "",
            "Example: x == 10",
            "Example: name == \"Alex\"",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        addPage("Operators", "Not equal !=",
            "Purpose: Checks for difference.",
            "",
            "Example: x != 0",
            "Example: mode != \"off\"",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        addPage("Operators", "Greater >",
            "Purpose: True when left is larger.",
            "",
            "Example: power > 10",
            "Example: a > b",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        addPage("Operators", "Greater or equal >=",
            "Purpose: True when left is larger or equal.",
            "",
            "Example: count >= 1",
            "Example: age >= 18",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        addPage("Operators", "Less <",
            "Purpose: True when left is smaller.",
            "",
            "Example: value < 5",
            "Example: temperature < 0",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        addPage("Operators", "Less or equal <=",
            "Purpose: True when left is smaller or equal.",
            "",
            "Example: count <= 64",
            "Example: size <= limit",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        // The in and out helper pages use the Operators section, so they fall inside the Ops range
        // and show Operators in the footer.
        addPage("Operators", "Port helper in",
            "Purpose: Low-level block-side input helper.",
            "",
            "Example: in(0)",
            "Example: in(1)",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        addPage("Operators", "Port helper out",
            "Purpose: Low-level block-side output helper.",
            "",
            "Example: out(0)",
            "Example: out(1)",
            "",
            "These are used inside normal",
            "expressions and block helpers.");

        // First API Reference page, index 22, target of the API button. Two pages with this title
        // are added, so they occupy indexes 22 and 23.
        addPage("API Reference", "Reference Overview",
            "This section documents the",
            "current scripting runtime.",
            "",
            "Use the arrows to browse one",
            "function at a time.",
            "",
            "Families included here:",
            "core I/O, strings, arrays,",
            "math, WiFi, scanners, inventory,",
            "data tools, crypto, GPU, and",
            "interrupts.");

        addPage("API Reference", "Reference Overview",
            "This section documents the",
            "current scripting runtime.",
            "",
            "You will find one page per",
            "function, operator, and helper.",
            "",
            "Families included here:",
            "core I/O, strings, arrays,",
            "math, WiFi, scanners, inventory,",
            "data tools, crypto, GPU, and",
            "interrupts.");

        // Core API has no sidebar entry. It starts at index 24, right after the two API Reference
        // pages, and is reached from there with the > button. Its pages use the Syntax, Example,
        // Notes and Related prefixes that render colors by.
        addPage("Core API", "input()",
            "Syntax: input(side)",
            "Reads a value from a side.",
            "Returns: any value or null.",
            "",
            "Example: let value = input(0)",
            "Example: output(1, value)",
            "",
            "Notes:",
            "Use the same side map as",
            "the rest of the processor.",
            "",
            "Related: output(), side()");

        addPage("Core API", "output()",
            "Syntax: output(side, value)",
            "Sends a value out of a side.",
            "Returns: null.",
            "",
            "Example: output(1, \"boot\")",
            "Example: output(2, 42)",
            "",
            "Notes:",
            "Use this with lamps, gates,",
            "and other data-aware blocks.",
            "",
            "Related: input(), set_redstone()");

        addPage("Core API", "mem()",
            "Syntax: mem(key)",
            "Reads RAM stored on the processor.",
            "Returns: any value or null.",
            "",
            "Example: let count = mem(\"count\")",
            "Example: let mode = mem(\"mode\")",
            "",
            "Notes:",
            "Memory is temporary and",
            "stays with the processor.",
            "",
            "Related: set_mem(), read()");

        addPage("Core API", "set_mem()",
            "Syntax: set_mem(key, value)",
            "Writes RAM stored on the processor.",
            "Returns: null.",
            "",
            "Example: set_mem(\"count\", 1)",
            "Example: set_mem(\"mode\", \"auto\")",
            "",
            "Notes:",
            "Use it for counters, flags,",
            "and cached script state.",
            "",
            "Related: mem(), write()");

        addPage("Core API", "read()",
            "Syntax: read(path)",
            "Reads a value from the disk.",
            "Returns: any stored value.",
            "",
            "Example: let txt = read(\"/log.txt\")",
            "Example: let cfg = read(\"/config.json\")",
            "",
            "Notes:",
            "Paths are processor-local.",
            "Use exists() first when needed.",
            "",
            "Related: write(), exists(), delete()");

        addPage("Core API", "write()",
            "Syntax: write(path, value)",
            "Writes a value to the disk.",
            "Returns: null.",
            "",
            "Example: write(\"/log.txt\", \"ready\")",
            "Example: write(\"/save.dat\", count)",
            "",
            "Notes:",
            "Use this for persistent state,",
            "logs, and saved settings.",
            "",
            "Related: read(), exists(), delete()");

        addPage("Core API", "exists()",
            "Syntax: exists(path)",
            "Checks whether a path exists.",
            "Returns: bool.",
            "",
            "Example: if exists(\"/save.dat\") {",
            "  ...",
            "}",
            "",
            "Notes:",
            "Great before read(), delete(),",
            "or overwrite logic.",
            "",
            "Related: read(), write()");

        addPage("Core API", "delete()",
            "Syntax: delete(path)",
            "Deletes a file or folder.",
            "Returns: null.",
            "",
            "Example: delete(\"/old.txt\")",
            "Example: delete(\"/temp/\")",
            "",
            "Notes:",
            "Use with care. There is no",
            "undo in the runtime.",
            "",
            "Related: read(), write(), exists()");

        addPage("Core API", "redstone()",
            "Syntax: redstone(side)",
            "Reads redstone power on a side.",
            "Returns: power level 0-15.",
            "",
            "Example: let power = redstone(0)",
            "Example: if redstone(2) > 0 { ... }",
            "",
            "Notes:",
            "This is the input side",
            "reader for redstone circuits.",
            "",
            "Related: set_redstone(), sleep()");

        // On this page, render draws the Syntax line in the Syntax shade, Notes and Related in the
        // notes shade, both Example lines in the example shade, and every other line in the body
        // color.
        addPage("Core API", "set_redstone()",
            "Syntax: set_redstone(side, power)",
            "Outputs a redstone signal.",
            "Returns: null.",
            "",
            "Example: set_redstone(0, 15)",
            "Example: set_redstone(0, 0)",
            "",
            "Notes:",
            "Power is clamped to 0-15.",
            "It now updates neighbors too.",
            "",
            "Related: redstone(), sleep()");

        // The example's continuation lines start with spaces. After trimming they begin with sleep
        // or set_redstone rather than Example, so they are drawn in the default body color.
        addPage("Core API", "sleep()",
            "Syntax: sleep(ticks)",
            "Pauses script execution.",
            "Returns: null.",
            "",
            "Example: sleep(20)",
            "Example: set_redstone(0, 15)",
            "         sleep(20)",
            "         set_redstone(0, 0)",
            "",
            "Notes:",
            "20 ticks = 1 second.",
            "Use it for blink, debounce,",
            "timers, and rate limits.",
            "",
            "Related: set_redstone(), range()");

        addPage("Core API", "send()",
            "Syntax: send(channel, value)",
            "Broadcasts a data packet.",
            "Returns: null.",
            "",
            "Example: send(\"alarm\", \"intruder\")",
            "Example: send(\"status\", count)",
            "",
            "Notes:",
            "Use channels to separate",
            "different kinds of messages.",
            "",
            "Related: channel(), set_channel()");

        addPage("Core API", "channel()",
            "Syntax: channel()",
            "Reads the current data channel name.",
            "Returns: text.",
            "",
            "Example: let ch = channel()",
            "Example: print(ch)",
            "",
            "Notes:",
            "This is useful for debugging",
            "and shared script state.",
            "",
            "Related: set_channel(), send()");

        addPage("Core API", "set_channel()",
            "Syntax: set_channel(name)",
            "Changes the active data channel.",
            "Returns: null.",
            "",
            "Example: set_channel(\"base\")",
            "Example: send(channel(), 1)",
            "",
            "Notes:",
            "Pair it with send() for",
            "simple message routing.",
            "",
            "Related: channel(), send()");

        addPage("Core API", "list()",
            "Syntax: list(path)",
            "Lists entries inside a folder.",
            "Returns: array of names.",
            "",
            "Example: let files = list(\"/\")",
            "Example: print(arr_length(files))",
            "",
            "Notes:",
            "Useful for scripts that",
            "inspect saved data.",
            "",
            "Related: read(), write(), mkdir()");

        addPage("Core API", "mkdir()",
            "Syntax: mkdir(path)",
            "Creates a folder path.",
            "Returns: null.",
            "",
            "Example: mkdir(\"/logs\")",
            "Example: mkdir(\"/saves/world1\")",
            "",
            "Notes:",
            "Create folders before you",
            "write structured files.",
            "",
            "Related: list(), write()");

        addPage("Core API", "side()",
            "Syntax: side(index)",
            "Converts a number into a side value.",
            "Returns: a side token.",
            "",
            "Example: let north = side(2)",
            "Example: output(side(5), 1)",
            "",
            "Notes:",
            "Use this when another API",
            "expects a side object.",
            "",
            "Related: input(), output(), redstone()");

        // The example lines here are long. render wraps any line wider than 262 pixels onto extra
        // 11-pixel rows, and those rows keep the color of the line they came from.
        addPage("Core API", "storage_write()",
            "Syntax: storage_write(side, key, value)",
            "Writes data to attached storage.",
            "Returns: null.",
            "",
            "Example: storage_write(0, \"count\", 42)",
            "Example: storage_write(1, \"mode\", \"auto\")",
            "",
            "Notes:",
            "Attach a storage block to",
            "the chosen side.",
            "",
            "Related: storage_read(), mem()");

        addPage("Core API", "storage_read()",
            "Syntax: storage_read(side, key)",
            "Reads data from attached storage.",
            "Returns: stored value or null.",
            "",
            "Example: let saved = storage_read(0, \"count\")",
            "Example: let mode = storage_read(1, \"mode\")",
            "",
            "Notes:",
            "Pair with storage_write()",
            "for networked persistence.",
            "",
            "Related: storage_write(), mem()");

        // String API starts at index 43, after the nineteen Core API pages.
        addPage("String API", "str_split()",
            "Syntax: str_split(text, delim)",
            "Splits text into an array.",
            "Returns: array of strings.",
            "",
            "Example: str_split(\"a b\", \" \")",
            "Example: str_split(\"1,2,3\", \",\")",
            "",
            "Notes:",
            "The delimiter is treated",
            "as plain text, not regex.",
            "",
            "Related: str_join(), arr_length()");

        // Two empty strings in a row give two 6-pixel gaps, 12 pixels in all, before the Related
        // line.
        addPage("String API", "str_upper()",
            "Syntax: str_upper(text)",
            "Converts text to uppercase.",
            "Returns: text.",
            "",
            "Example: str_upper(\"hello\")",
            "Example: str_upper(name)",
            "",
            "Notes:",
            "Useful for normalizing input.",
            "",
            "",
            "Related: str_lower(), str_trim()");

        addPage("String API", "str_lower()",
            "Syntax: str_lower(text)",
            "Converts text to lowercase.",
            "Returns: text.",
            "",
            "Example: str_lower(\"HELLO\")",
            "Example: str_lower(name)",
            "",
            "Notes:",
            "Useful for comparisons.",
            "",
            "",
            "Related: str_upper(), str_trim()");

        addPage("String API", "str_substring()",
            "Syntax: str_substring(text, start, end)",
            "Cuts out a slice of text.",
            "Returns: text.",
            "",
            "Example: str_substring(\"Datastone\", 0, 4)",
            "Example: str_substring(text, 2, 5)",
            "",
            "Notes:",
            "The end index is optional",
            "in the runtime.",
            "",
            "Related: str_length(), str_charAt()");

        addPage("String API", "str_indexOf()",
            "Syntax: str_indexOf(text, part)",
            "Finds the first matching index.",
            "Returns: number, or -1.",
            "",
            "Example: str_indexOf(\"hello\", \"ell\")",
            "Example: str_indexOf(text, \".\")",
            "",
            "Notes:",
            "Use it to locate separators",
            "and keywords.",
            "",
            "Related: str_contains(), str_replace()");

        addPage("String API", "str_replace()",
            "Syntax: str_replace(text, from, to)",
            "Replaces matching text.",
            "Returns: text.",
            "",
            "Example: str_replace(\"a-b\", \"-\", \":\")",
            "Example: str_replace(msg, \"old\", \"new\")",
            "",
            "Notes:",
            "This replaces every match",
            "of the plain text fragment.",
            "",
            "Related: str_split(), str_join()");

        addPage("String API", "str_trim()",
            "Syntax: str_trim(text)",
            "Removes leading and trailing spaces.",
            "Returns: text.",
            "",
            "Example: str_trim(\"  hi  \")",
            "Example: str_trim(input(0))",
            "",
            "Notes:",
            "Use this on player input.",
            "",
            "",
            "Related: str_length(), str_contains()");

        addPage("String API", "str_charAt()",
            "Syntax: str_charAt(text, index)",
            "Gets one character at an index.",
            "Returns: one-character text or null.",
            "",
            "Example: str_charAt(\"abc\", 1)",
            "Example: str_charAt(name, 0)",
            "",
            "Notes:",
            "Indexes start at 0.",
            "",
            "",
            "Related: str_substring(), str_length()");

        addPage("String API", "str_length()",
            "Syntax: str_length(text)",
            "Counts characters in text.",
            "Returns: number.",
            "",
            "Example: str_length(\"hello\")",
            "Example: str_length(msg)",
            "",
            "Notes:",
            "This counts characters, not",
            "words or lines.",
            "",
            "Related: str_charAt(), str_split()");

        addPage("String API", "str_contains()",
            "Syntax: str_contains(text, part)",
            "Checks for a matching fragment.",
            "Returns: bool.",
            "",
            "Example: str_contains(\"hello\", \"ell\")",
            "Example: str_contains(name, \"admin\")",
            "",
            "Notes:",
            "Good for filters and triggers.",
            "",
            "",
            "Related: str_indexOf(), str_startsWith()");

        addPage("String API", "str_startsWith()",
            "Syntax: str_startsWith(text, prefix)",
            "Checks the start of text.",
            "Returns: bool.",
            "",
            "Example: str_startsWith(\"hello\", \"he\")",
            "Example: str_startsWith(path, \"/\")",
            "",
            "Notes:",
            "Useful for command parsing.",
            "",
            "",
            "Related: str_contains(), str_endsWith()");

        addPage("String API", "str_endsWith()",
            "Syntax: str_endsWith(text, suffix)",
            "Checks the end of text.",
            "Returns: bool.",
            "",
            "Example: str_endsWith(\"file.txt\", \".txt\")",
            "Example: str_endsWith(name, \"_ok\")",
            "",
            "Notes:",
            "Great for file filters.",
            "",
            "",
            "Related: str_startsWith(), str_replace()");

        addPage("String API", "str_repeat()",
            "Syntax: str_repeat(text, count)",
            "Repeats the text a number of times.",
            "Returns: text.",
            "",
            "Example: str_repeat(\"-\", 10)",
            "Example: str_repeat(\"hi\", 3)",
            "",
            "Notes:",
            "Counts below zero become zero.",
            "",
            "",
            "Related: str_reverse(), range()");

        addPage("String API", "str_reverse()",
            "Syntax: str_reverse(text)",
            "Reverses the characters in text.",
            "Returns: text.",
            "",
            "Example: str_reverse(\"abc\")",
            "Example: str_reverse(name)",
            "",
            "Notes:",
            "Handy for quick transformations.",
            "",
            "",
            "Related: str_repeat(), str_split()");

        addPage("String API", "str_join()",
            "Syntax: str_join(array, delim)",
            "Joins array items into one string.",
            "Returns: text.",
            "",
            "Example: str_join([\"a\", \"b\"], \",\")",
            "Example: str_join(words, \" \")",
            "",
            "Notes:",
            "Each item is converted to text.",
            "",
            "",
            "Related: str_split(), arr_length()");

        // Array API begins at index 58.
        addPage("Array API", "arr_length()",
            "Syntax: arr_length(array)",
            "Counts items in an array.",
            "Returns: number.",
            "",
            "Example: arr_length([1, 2, 3])",
            "Example: arr_length(players)",
            "",
            "Notes:",
            "Empty arrays return 0.",
            "",
            "",
            "Related: arr_get(), arr_push()");

        addPage("Array API", "arr_push()",
            "Syntax: arr_push(array, value)",
            "Adds a value to the end.",
            "Returns: null.",
            "",
            "Example: arr_push(items, \"gold\")",
            "Example: arr_push(items, 64)",
            "",
            "Notes:",
            "The array is modified in place.",
            "",
            "",
            "Related: arr_pop(), arr_length()");

        addPage("Array API", "arr_pop()",
            "Syntax: arr_pop(array)",
            "Removes and returns the last item.",
            "Returns: value or null.",
            "",
            "Example: let last = arr_pop(items)",
            "Example: print(arr_pop(queue))",
            "",
            "Notes:",
            "Use this for stacks and queues.",
            "",
            "",
            "Related: arr_push(), arr_get()");

        addPage("Array API", "arr_get()",
            "Syntax: arr_get(array, index)",
            "Reads the item at an index.",
            "Returns: value or null.",
            "",
            "Example: arr_get(items, 0)",
            "Example: let first = arr_get(players, 0)",
            "",
            "Notes:",
            "Indexes start at 0.",
            "Out-of-range indexes return null.",
            "",
            "Related: arr_set(), arr_length()");

        addPage("Array API", "arr_contains()",
            "Syntax: arr_contains(array, value)",
            "Checks whether the array has a value.",
            "Returns: bool.",
            "",
            "Example: arr_contains(items, \"iron\")",
            "Example: arr_contains(players, name)",
            "",
            "Notes:",
            "Matches by text form in the runtime.",
            "",
            "",
            "Related: arr_indexOf(), arr_get()");

        addPage("Array API", "arr_indexOf()",
            "Syntax: arr_indexOf(array, value)",
            "Finds the index of a value.",
            "Returns: number or -1.",
            "",
            "Example: arr_indexOf(items, \"iron\")",
            "Example: arr_indexOf(players, name)",
            "",
            "Notes:",
            "Useful when you need a position.",
            "",
            "",
            "Related: arr_contains(), arr_get()");

        addPage("Array API", "arr_slice()",
            "Syntax: arr_slice(array, start, end)",
            "Copies part of an array.",
            "Returns: array.",
            "",
            "Example: arr_slice(items, 0, 3)",
            "Example: arr_slice(players, 2, 5)",
            "",
            "Notes:",
            "Start is inclusive. End is exclusive.",
            "",
            "",
            "Related: arr_length(), arr_get()");

        // Math API begins at index 65.
        addPage("Math API", "math_abs()",
            "Syntax: math_abs(value)",
            "Returns the absolute value.",
            "Returns: number.",
            "",
            "Example: math_abs(-5)",
            "Example: math_abs(delta)",
            "",
            "Notes:",
            "Negative values become positive.",
            "",
            "",
            "Related: math_min(), math_max()");

        addPage("Math API", "math_min()",
            "Syntax: math_min(a, b)",
            "Chooses the smaller number.",
            "Returns: number.",
            "",
            "Example: math_min(3, 7)",
            "Example: math_min(temp, limit)",
            "",
            "Notes:",
            "Great for clamps and bounds.",
            "",
            "",
            "Related: math_max(), math_abs()");

        addPage("Math API", "math_max()",
            "Syntax: math_max(a, b)",
            "Chooses the larger number.",
            "Returns: number.",
            "",
            "Example: math_max(3, 7)",
            "Example: math_max(speed, 0)",
            "",
            "Notes:",
            "Useful for minimum floors.",
            "",
            "",
            "Related: math_min(), math_abs()");

        addPage("Math API", "math_floor()",
            "Syntax: math_floor(value)",
            "Rounds down toward negative infinity.",
            "Returns: whole number.",
            "",
            "Example: math_floor(3.7)",
            "Example: math_floor(y)",
            "",
            "Notes:",
            "Use it to drop decimals.",
            "",
            "",
            "Related: math_ceil(), math_round()");

        addPage("Math API", "math_ceil()",
            "Syntax: math_ceil(value)",
            "Rounds up toward positive infinity.",
            "Returns: whole number.",
            "",
            "Example: math_ceil(3.2)",
            "Example: math_ceil(y)",
            "",
            "Notes:",
            "Use it when you need the next step.",
            "",
            "",
            "Related: math_floor(), math_round()");

        addPage("Math API", "math_round()",
            "Syntax: math_round(value)",
            "Rounds to the nearest whole number.",
            "Returns: whole number.",
            "",
            "Example: math_round(3.5)",
            "Example: math_round(2.4)",
            "",
            "Notes:",
            "Normal rounding rules apply.",
            "",
            "",
            "Related: math_floor(), math_ceil()");

        addPage("Math API", "math_sqrt()",
            "Syntax: math_sqrt(value)",
            "Returns the square root.",
            "Returns: number.",
            "",
            "Example: math_sqrt(16)",
            "Example: math_sqrt(distance)",
            "",
            "Notes:",
            "Use only non-negative inputs.",
            "",
            "",
            "Related: math_pow(), math_abs()");

        addPage("Math API", "math_pow()",
            "Syntax: math_pow(base, exponent)",
            "Raises a number to a power.",
            "Returns: number.",
            "",
            "Example: math_pow(2, 3)",
            "Example: math_pow(speed, 2)",
            "",
            "Notes:",
            "Good for squares and scaling.",
            "",
            "",
            "Related: math_sqrt(), math_random()");

        addPage("Math API", "math_random()",
            "Syntax: math_random()",
            "Gives a random number from 0 to 1.",
            "Returns: decimal number.",
            "",
            "Example: math_random()",
            "Example: if math_random() > 0.5 { ... }",
            "",
            "Notes:",
            "Use it for chance and variation.",
            "",
            "",
            "Related: range(), math_round()");

        // Last Math API page, index 74. The next > press opens WiFi API at 75.
        addPage("Math API", "range()",
            "Syntax: range(start, end, step)",
            "Builds an array of numbers.",
            "Returns: array.",
            "",
            "Example: range(0, 10, 1)",
            "Example: range(10, 0, -1)",
            "",
            "Notes:",
            "Great for loops and prebuilt lists.",
            "Step is optional in the runtime.",
            "",
            "Related: math_random(), arr_length()");

        // WiFi API begins at index 75.
        addPage("WiFi API", "wifi_send()",
            "Syntax: wifi_send(channel, value)",
            "Sends a packet over WiFi.",
            "Returns: null.",
            "",
            "Example: wifi_send(\"alarm\", \"intruder\")",
            "Example: wifi_send(\"status\", count)",
            "",
            "Notes:",
            "Use matching channels on both ends.",
            "",
            "",
            "Related: wifi_receive(), wifi_set_channel()");

        addPage("WiFi API", "wifi_receive()",
            "Syntax: wifi_receive(channel)",
            "Reads the latest packet on a channel.",
            "Returns: value or null.",
            "",
            "Example: let msg = wifi_receive(\"alarm\")",
            "Example: let data = wifi_receive(\"status\")",
            "",
            "Notes:",
            "WiFi reception is channel based.",
            "",
            "",
            "Related: wifi_send(), wifi_get_channel()");

        addPage("WiFi API", "wifi_set_channel()",
            "Syntax: wifi_set_channel(channel)",
            "Changes the local WiFi channel.",
            "Returns: null.",
            "",
            "Example: wifi_set_channel(\"base\")",
            "Example: wifi_send(\"base\", 1)",
            "",
            "Notes:",
            "Set it before sending or reading.",
            "",
            "",
            "Related: wifi_get_channel(), wifi_send()");

        addPage("WiFi API", "wifi_get_channel()",
            "Syntax: wifi_get_channel()",
            "Reads the local WiFi channel.",
            "Returns: text.",
            "",
            "Example: let ch = wifi_get_channel()",
            "Example: print(ch)",
            "",
            "Notes:",
            "Useful for debugging radio setup.",
            "",
            "",
            "Related: wifi_set_channel(), wifi_send()");

        // Sensors begins at index 79.
        addPage("Sensors", "scan_blocks()",
            "Syntax: scan_blocks(radius, detail)",
            "Scans nearby blocks around the processor.",
            "Returns: array of results.",
            "",
            "Example: scan_blocks(8, 1)",
            "Example: let blocks = scan_blocks(16, 0)",
            "",
            "Notes:",
            "Use it for block detection and",
            "world-aware automation.",
            "",
            "Related: scan_block_at(), scan_entities()");

        addPage("Sensors", "scan_block_at()",
            "Syntax: scan_block_at(x, y, z, detail)",
            "Scans a block at a specific position.",
            "Returns: scan result.",
            "",
            "Example: scan_block_at(0, 64, 0, 1)",
            "Example: scan_block_at(x, y, z, 0)",
            "",
            "Notes:",
            "Use world coordinates or offsets.",
            "",
            "",
            "Related: scan_blocks(), scan_players()");

        addPage("Sensors", "scan_entities()",
            "Syntax: scan_entities(radius, detail)",
            "Scans nearby entities.",
            "Returns: array of entities.",
            "",
            "Example: scan_entities(12, 1)",
            "Example: let mobs = scan_entities(20, 0)",
            "",
            "Notes:",
            "Good for mob or machine tracking.",
            "",
            "",
            "Related: scan_players(), scan_items()");

        addPage("Sensors", "scan_players()",
            "Syntax: scan_players(radius, detail)",
            "Scans nearby players.",
            "Returns: array of players.",
            "",
            "Example: scan_players(20, 1)",
            "Example: let players = scan_players(8, 0)",
            "",
            "Notes:",
            "Useful for security systems.",
            "",
            "",
            "Related: scan_entities(), set_redstone()");

        addPage("Sensors", "scan_items()",
            "Syntax: scan_items(radius, detail)",
            "Scans nearby dropped items.",
            "Returns: array of item entities.",
            "",
            "Example: scan_items(8, 1)",
            "Example: let loot = scan_items(12, 0)",
            "",
            "Notes:",
            "Great for pickup automation.",
            "",
            "",
            "Related: scan_entities(), chest_list()");

        // Inventory begins at index 84.
        addPage("Inventory", "chest_list()",
            "Syntax: chest_list(side)",
            "Lists item stacks in a chest.",
            "Returns: array.",
            "",
            "Example: chest_list(0)",
            "Example: let items = chest_list(1)",
            "",
            "Notes:",
            "The side must touch a chest",
            "or inventory interface.",
            "",
            "Related: chest_count(), chest_extract()");

        addPage("Inventory", "chest_count()",
            "Syntax: chest_count(side, item)",
            "Counts matching items in a chest.",
            "Returns: number.",
            "",
            "Example: chest_count(0, \"iron_ingot\")",
            "Example: chest_count(1, \"coal\")",
            "",
            "Notes:",
            "Use it for stock checks and sorting.",
            "",
            "",
            "Related: chest_list(), chest_extract()");

        addPage("Inventory", "chest_extract()",
            "Syntax: chest_extract(side, item, count)",
            "Pulls items out of a chest.",
            "Returns: number moved.",
            "",
            "Example: chest_extract(0, \"iron_ingot\", 16)",
            "Example: chest_extract(1, \"coal\", 1)",
            "",
            "Notes:",
            "The count is optional in the runtime.",
            "",
            "",
            "Related: chest_insert(), chest_count()");

        addPage("Inventory", "chest_insert()",
            "Syntax: chest_insert(side, item, count)",
            "Pushes items into a chest.",
            "Returns: number moved.",
            "",
            "Example: chest_insert(0, \"iron_ingot\", 16)",
            "Example: chest_insert(1, \"coal\", 1)",
            "",
            "Notes:",
            "The count is optional in the runtime.",
            "",
            "",
            "Related: chest_extract(), chest_list()");

        // First Data Tools page, index 88. This is the index recorded for Data Tools.
        addPage("Data Tools", "json_parse()",
            "Syntax: json_parse(text)",
            "Turns JSON text into a value.",
            "Returns: object or array.",
            "",
            "Example: json_parse('{\"x\":1}')",
            "Example: let obj = json_parse(msg)",
            "",
            "Notes:",
            "Use this when reading network",
            "payloads or saved text.",
            "",
            "Related: json_stringify(), mem()");

        addPage("Data Tools", "json_stringify()",
            "Syntax: json_stringify(value)",
            "Turns a value into JSON text.",
            "Returns: text.",
            "",
            "Example: json_stringify([1,2,3])",
            "Example: json_stringify(obj)",
            "",
            "Notes:",
            "Pairs with json_parse().",
            "",
            "",
            "Related: json_parse(), write()");

        // The Crypto pages, indexes 90 to 93, sit between the two groups of Data Tools pages in
        // reading order.
        addPage("Crypto", "hash_md5()",
            "Syntax: hash_md5(text)",
            "Computes an MD5 hash.",
            "Returns: text.",
            "",
            "Example: hash_md5(\"hello\")",
            "Example: hash_md5(msg)",
            "",
            "Notes:",
            "Useful for quick fingerprints.",
            "",
            "",
            "Related: hash_sha256(), base64_encode()");

        addPage("Crypto", "hash_sha256()",
            "Syntax: hash_sha256(text)",
            "Computes a SHA-256 hash.",
            "Returns: text.",
            "",
            "Example: hash_sha256(\"hello\")",
            "Example: hash_sha256(msg)",
            "",
            "Notes:",
            "Better for strong integrity checks.",
            "",
            "",
            "Related: hash_md5(), encrypt_aes()");

        addPage("Crypto", "encrypt_aes()",
            "Syntax: encrypt_aes(text, key)",
            "Encrypts text with AES.",
            "Returns: text.",
            "",
            "Example: encrypt_aes(\"secret\", key)",
            "Example: encrypt_aes(data, password)",
            "",
            "Notes:",
            "Use the same key to decrypt.",
            "",
            "",
            "Related: decrypt_aes(), hash_sha256()");

        addPage("Crypto", "decrypt_aes()",
            "Syntax: decrypt_aes(text, key)",
            "Decrypts AES text.",
            "Returns: text.",
            "",
            "Example: decrypt_aes(blob, key)",
            "Example: decrypt_aes(packet, password)",
            "",
            "Notes:",
            "Needs the matching key from encrypt_aes().",
            "",
            "",
            "Related: encrypt_aes(), hash_sha256()");

        // Regex begins at index 94.
        addPage("Regex", "regex_match()",
            "Syntax: regex_match(text, pattern)",
            "Finds matches for a pattern.",
            "Returns: array or match result.",
            "",
            "Example: regex_match(\"abc123\", \"[0-9]+\")",
            "Example: regex_match(msg, \"error\")",
            "",
            "Notes:",
            "Use regex when plain text checks",
            "are not enough.",
            "",
            "Related: regex_test(), regex_replace()");

        addPage("Regex", "regex_replace()",
            "Syntax: regex_replace(text, pattern, repl)",
            "Replaces matched text.",
            "Returns: text.",
            "",
            "Example: regex_replace(\"a1b2\", \"[0-9]\", \"*\")",
            "Example: regex_replace(msg, \"old\", \"new\")",
            "",
            "Notes:",
            "Works with real regex patterns.",
            "",
            "",
            "Related: regex_match(), regex_test()");

        addPage("Regex", "regex_test()",
            "Syntax: regex_test(text, pattern)",
            "Checks whether a pattern matches.",
            "Returns: bool.",
            "",
            "Example: regex_test(\"abc123\", \"[0-9]+\")",
            "Example: regex_test(name, \"^admin\")",
            "",
            "Notes:",
            "Use it for fast yes/no checks.",
            "",
            "",
            "Related: regex_match(), regex_replace()");

        // Data Tools appears again here, at index 97. putIfAbsent leaves the recorded start at 88,
        // while the footer still names Data Tools for these pages.
        addPage("Data Tools", "base64_encode()",
            "Syntax: base64_encode(text)",
            "Encodes text in Base64.",
            "Returns: text.",
            "",
            "Example: base64_encode(\"hello\")",
            "Example: base64_encode(msg)",
            "",
            "Notes:",
            "Useful for transport-safe data.",
            "",
            "",
            "Related: base64_decode(), json_stringify()");

        addPage("Data Tools", "base64_decode()",
            "Syntax: base64_decode(text)",
            "Decodes Base64 text.",
            "Returns: text.",
            "",
            "Example: base64_decode(\"aGVsbG8=\")",
            "Example: base64_decode(msg)",
            "",
            "Notes:",
            "Pairs with base64_encode().",
            "",
            "",
            "Related: base64_encode(), json_parse()");

        // The single GPU page, index 99.
        addPage("GPU", "gpu_thread_count()",
            "Syntax: gpu_thread_count()",
            "Reads the available worker thread count.",
            "Returns: number.",
            "",
            "Example: let threads = gpu_thread_count()",
            "Example: print(threads)",
            "",
            "Notes:",
            "Useful for tuning heavy jobs.",
            "",
            "",
            "Related: interrupt_send(), interrupt_read()");

        // Interrupts begins at index 100.
        addPage("Interrupts", "interrupt_send()",
            "Syntax: interrupt_send(id, name, value)",
            "Queues an interrupt signal.",
            "Returns: null.",
            "",
            "Example: interrupt_send(0, \"alarm\", 1)",
            "Example: interrupt_send(1, \"tick\", 0)",
            "",
            "Notes:",
            "The receiver can read queued",
            "signals later.",
            "",
            "Related: interrupt_check(), interrupt_read()");

        addPage("Interrupts", "interrupt_check()",
            "Syntax: interrupt_check(id)",
            "Checks whether an interrupt is waiting.",
            "Returns: bool.",
            "",
            "Example: if interrupt_check(0) { ... }",
            "Example: interrupt_check(1)",
            "",
            "Notes:",
            "Use before reading the queue.",
            "",
            "",
            "Related: interrupt_read(), interrupt_clear()");

        addPage("Interrupts", "interrupt_read()",
            "Syntax: interrupt_read(id)",
            "Reads one interrupt from the queue.",
            "Returns: queued value.",
            "",
            "Example: let msg = interrupt_read(0)",
            "Example: let signal = interrupt_read(1)",
            "",
            "Notes:",
            "Each read consumes one queued item.",
            "",
            "",
            "Related: interrupt_check(), interrupt_clear()");

        addPage("Interrupts", "interrupt_clear()",
            "Syntax: interrupt_clear(id)",
            "Clears queued interrupts.",
            "Returns: null.",
            "",
            "Example: interrupt_clear(0)",
            "Example: interrupt_clear(1)",
            "",
            "Notes:",
            "Use this when stale signals",
            "should be discarded.",
            "",
            "Related: interrupt_read(), interrupt_check()");

        // Runtime Objects begins at index 104 and runs through 110.
        addPage("Runtime Objects", "redstoneOut()",
            "Syntax: redstoneOut(side, power)",
            "Low-level redstone output helper.",
            "Returns: null.",
            "",
            "Example: redstoneOut(0, 15)",
            "Example: redstoneOut(0, 0)",
            "",
            "Notes:",
            "This is a block-object helper,",
            "not the normal script call.",
            "",
            "Related: set_redstone(), redstone()");

        addPage("Runtime Objects", "data()",
            "Syntax: data() / data(value)",
            "Reads or writes port data.",
            "Returns: current port data or null.",
            "",
            "Example: let d = data()",
            "Example: data(\"hello\")",
            "",
            "Notes:",
            "Used on data-capable block objects.",
            "",
            "",
            "Related: get(), set()");

        addPage("Runtime Objects", "get()",
            "Syntax: get(key)",
            "Reads a stored key from an object.",
            "Returns: value or null.",
            "",
            "Example: get(\"count\")",
            "Example: let v = get(\"mode\")",
            "",
            "Notes:",
            "Think of it as a small key/value store.",
            "",
            "",
            "Related: set(), has()");

        addPage("Runtime Objects", "set()",
            "Syntax: set(key, value)",
            "Writes a key/value pair to an object.",
            "Returns: null.",
            "",
            "Example: set(\"count\", 1)",
            "Example: set(\"mode\", \"auto\")",
            "",
            "Notes:",
            "Stores values on the object itself.",
            "",
            "",
            "Related: get(), remove()");

        addPage("Runtime Objects", "remove()",
            "Syntax: remove(key)",
            "Deletes a stored key.",
            "Returns: null.",
            "",
            "Example: remove(\"temp\")",
            "Example: remove(\"old\")",
            "",
            "Notes:",
            "Use this to clean stale data.",
            "",
            "",
            "Related: set(), has()");

        addPage("Runtime Objects", "has()",
            "Syntax: has(key)",
            "Checks whether a key exists.",
            "Returns: bool.",
            "",
            "Example: if has(\"mode\") { ... }",
            "Example: has(\"count\")",
            "",
            "Notes:",
            "Good for safe reads.",
            "",
            "",
            "Related: get(), set()");

        addPage("Runtime Objects", "dump()",
            "Syntax: dump()",
            "Dumps object data as text.",
            "Returns: text.",
            "",
            "Example: dump()",
            "Example: print(dump())",
            "",
            "Notes:",
            "Useful when debugging what",
            "is stored on an object.",
            "",
            "Related: get(), set(), has()");

        // First Examples page, index 111, opened by the Examples sidebar button.
        addPage("Examples", "Hello World",
            "fn main() {",
            "  output(1, \"Hello World\")",
            "}",
            "",
            "A tiny script to prove the",
            "processor is running.");

        // Example pages hold script text with no Syntax, Example, Notes or Related prefix, so
        // every line uses the default body color.
        addPage("Examples", "Counter",
            "fn main() {",
            "  let c = mem(\"count\")",
            "  if c == null { c = 0 }",
            "  c = c + 1",
            "  set_mem(\"count\", c)",
            "  output(1, c)",
            "}",
            "",
            "Counts how many times the",
            "script has run.");

        addPage("Examples", "Blinking Redstone",
            "fn main() {",
            "  set_redstone(0, 15)",
            "  sleep(20)",
            "  set_redstone(0, 0)",
            "}",
            "",
            "Good for lamps, alarms,",
            "and pulse triggers.");

        addPage("Examples", "WiFi Ping",
            "fn main() {",
            "  wifi_send(\"ping\", \"hello\")",
            "  let reply = wifi_receive(\"pong\")",
            "  print(reply)",
            "}",
            "",
            "A simple wireless test.");

        addPage("Examples", "Security Alarm",
            "fn main() {",
            "  let players = scan_players(12, 1)",
            "  if arr_length(players) > 0 {",
            "    set_redstone(0, 15)",
            "    send(\"alarm\", \"intruder\")",
            "  }",
            "}",
            "",
            "Detects nearby players and",
            "raises a local alarm.");

        addPage("Examples", "Factory Dashboard",
            "fn main() {",
            "  let files = list(\"/\")",
            "  let power = redstone(0)",
            "  output(1, str_join(files, \", \"))",
            "  output(2, power)",
            "}",
            "",
            "Shows a compact status",
            "snapshot for monitoring.");

        // First Troubleshooting page, index 117, opened by the Fixes button. The book ends at
        // index 119, so the footer reads 120 / 120 on the last page.
        addPage("Troubleshooting", "Nothing Happens",
            "Check the basics first:",
            "• processor is powered",
            "• script is saved",
            "• correct side number",
            "• correct block wiring",
            "",
            "Then test a tiny script like",
            "output(1, 1)");

        // Nine text rows and one gap take 9 × 11 + 6 = 105 pixels, so the side list stays above
        // the cut-off without wrapping.
        addPage("Troubleshooting", "Wrong Side or No Output",
            "Redstone and data ports both",
            "depend on the side number.",
            "",
            "0 = Down",
            "1 = Up",
            "2 = North",
            "3 = South",
            "4 = West",
            "5 = East");

        // The last page added. The > button stops here because currentPage cannot pass
        // pages.size() - 1.
        addPage("Troubleshooting", "Common Script Mistakes",
            "Use = for assignment.",
            "Use == for comparison.",
            "",
            "Strings need quotes:",
            "  \"hello\"",
            "",
            "Arrays use square brackets:",
            "  [1, 2, 3]",
            "",
            "sleep(20) is one second.");
    }

    /**
     * Builds every widget. When the framework re-runs init, as on a resize, it clears the old
     * widgets first, so buttons are not duplicated.
     */
    @Override
    protected void init() {
        // Must run first because it sets leftPos and topPos, which every button position below
        // depends on.
        super.init();
        // Sidebar buttons stack from topPos + 28, just under the header band that ends at 24.
        int buttonY = topPos + 28;

        // Iterates the fixed array, not sectionStarts, so button order follows TOP_LEVEL_SECTIONS
        // and sections outside it get no button.
        for (String section : TOP_LEVEL_SECTIONS) {
            Integer targetPage = sectionStarts.get(section);
            // A listed section with no pages is skipped without leaving a gap, because buttonY
            // advances only after a button is added.
            if (targetPage == null) continue;

            // Each lambda captures its own targetPage from this iteration and unboxes it on click;
            // for example, the Ops button sets currentPage to 9. Buttons are 108 pixels wide and
            // 16 high, at leftPos + 8.
            addRenderableWidget(
                Button.builder(
                    Component.literal(sidebarLabel(section)),
                    btn -> currentPage = targetPage
                )
                .bounds(leftPos + SIDEBAR_X_OFFSET, buttonY, SIDEBAR_WIDTH - 4, 16)
                .build()
            );
            // An 18-pixel step leaves 2 pixels between 16-pixel buttons. The six buttons span
            // topPos + 28 to topPos + 134.
            buttonY += 18;
        }

        // Previous-page button at leftPos + 320 on the bottom row, topPos + 232, inside the band
        // renderBg paints from topPos + 230.
        addRenderableWidget(
            Button.builder(Component.literal("<"), btn -> {
                // On page 0 a click does nothing, so the index never goes negative.
                if (currentPage > 0) currentPage--;
            })
            .bounds(leftPos + imageWidth - 84, topPos + imageHeight - 28, 24, 20)
            .build()
        );

        // Next-page button at leftPos + 348, 4 pixels right of the previous button.
        addRenderableWidget(
            Button.builder(Component.literal(">"), btn -> {
                // Stops at the last index: with 120 pages, a click on index 119 leaves it
                // unchanged. On an empty list the bound is -1, so the index does not move.
                if (currentPage < pages.size() - 1) currentPage++;
            })
            .bounds(leftPos + imageWidth - 56, topPos + imageHeight - 28, 24, 20)
            .build()
        );

        // Close button from leftPos + 278 to 318, left of the arrows. It uses the inherited
        // onClose, which for a container screen also closes the player's open menu.
        addRenderableWidget(
            Button.builder(Component.literal("Close"), btn -> onClose())
                .bounds(leftPos + imageWidth - 126, topPos + imageHeight - 28, 40, 20)
                .build()
        );
    }

    /**
     * Draws one frame: the inherited parts first, then the current page's headings, body and
     * footer. All positions are recomputed from leftPos and topPos on every frame, so nothing here
     * needs rebuilding after a resize.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background, then the panel through renderBg and the widgets, so
        // the page text drawn below lands on top of both.
        super.render(graphics, mouseX, mouseY, partialTick);

        // Skips page drawing when there are no pages or currentPage is out of range, where
        // pages.get would throw. The panel and buttons are still drawn by the call above.
        if (pages.isEmpty() || currentPage < 0 || currentPage >= pages.size()) {
            return;
        }

        // Fetched on every frame, so a button click shows on the next frame without any extra
        // redraw call.
        Page page = pages.get(currentPage);
        int contentX = leftPos + CONTENT_X_OFFSET;
        // Wrap width is 404 - 130 - 12 = 262 pixels, leaving a 12-pixel margin; the content panel
        // itself ends 6 pixels in from the right edge.
        int contentWidth = imageWidth - CONTENT_X_OFFSET - 12;

        // The three heading rows sit 10, 22 and 36 pixels below topPos; the first lands in the
        // header band renderBg paints from 6 to 24. The final false turns off the text shadow.
        graphics.drawString(font, "Datastone Guidebook", contentX, topPos + 10, 0x4A3524, false);
        // The second row shows the current page's section. For sections without a sidebar button,
        // such as String API, this and the footer are the only places its name appears.
        graphics.drawString(font, page.section, contentX, topPos + 22, 0x7A5A3E, false);
        // The title row is drawn with a single drawString and is not wrapped, unlike body lines.
        graphics.drawString(font, page.title, contentX, topPos + 36, 0x201913, false);

        // Body text starts at topPos + 58, and y only advances from there. Each page's layout
        // therefore depends on nothing but its own line list.
        int y = topPos + 58;
        for (String line : page.lines) {
            // An empty line draws nothing and adds only 6 pixels, about half a text row.
            if (line.isEmpty()) {
                y += 6;
                continue;
            }

            // Default body color. The prefix checks below give labelled lines their own shade.
            int color = 0x40352A;
            // trimmed is used only to test prefixes, so indented lines still match. The untrimmed
            // line is what gets drawn, keeping its indentation.
            String trimmed = line.trim();
            // The first matching prefix decides the color. The Example test matches any line that
            // begins with that word, not only lines starting with "Example:".
            if (trimmed.startsWith("Syntax:")) {
                color = 0x7A5A3E;
            } else if (trimmed.startsWith("Notes:") || trimmed.startsWith("Related:")) {
                color = 0x6A4E33;
            } else if (trimmed.startsWith("Example")) {
                color = 0x2D241B;
            }

            // font.split breaks the line into rows no wider than 262 pixels. A line that fits
            // gives a single row.
            List<FormattedCharSequence> wrapped = font.split(Component.literal(line), contentWidth);
            for (FormattedCharSequence seq : wrapped) {
                // Rows whose top would pass topPos + 226 are dropped. The break leaves only the
                // inner loop, but y keeps its value, so every later non-empty line also breaks at
                // once, while empty lines still add 6. Rows start at 58, 69 and so on, so at most
                // 16 rows fit, the last at 223.
                if (y > topPos + imageHeight - 34) break;
                graphics.drawString(font, seq, contentX, y, color, false);
                // Each row advances 11 pixels: the font's 9-pixel line height plus 2 pixels of
                // spacing.
                y += 11;
            }
        }

        // Shows a 1-based page number over the total, for example 10 / 120 on index 9, the first
        // Operators page.
        String pageNum = (currentPage + 1) + " / " + pages.size();
        // The footer sits at topPos + 242 inside the bottom band and names the page's own section.
        // Pages such as Core API or Data Tools therefore show their real section even without a
        // sidebar entry.
        graphics.drawString(font, page.section + " • " + pageNum, contentX, topPos + imageHeight - 18, 0x6E6258, false);
    }

    /**
     * Draws no title or inventory label: the header line drawn in render names the book, and the
     * inherited labels would land on the sidebar buttons.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    /**
     * Paints the whole panel with solid fills and no texture. Fills are drawn in order, each
     * covering what came before, so the header and bottom bands overlay the tops and bottoms of
     * both side panels.
     */
    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Local copies of the panel box keep the fill coordinates short; none of them change
        // during the method.
        int x = leftPos;
        int y = topPos;
        int w = imageWidth;
        int h = imageHeight;

        // A dark full-size rectangle. The light fill inset by 2 pixels leaves it showing as a
        // 2-pixel border. The colors here carry full alpha in the top byte.
        graphics.fill(x, y, x + w, y + h, 0xFF1B130C);
        graphics.fill(x + 2, y + 2, x + w - 2, y + h - 2, 0xFFF0E0C2);

        // Sidebar panel from x+6 to x+118, behind the sidebar buttons at x+8 to x+116.
        graphics.fill(x + 6, y + 6, x + SIDEBAR_WIDTH + 6, y + h - 6, 0xFFD5BF96);
        // Content panel from x+126 to x+398, behind the page text that starts at x+130.
        graphics.fill(x + CONTENT_X_OFFSET - 4, y + 6, x + w - 6, y + h - 6, 0xFFFFFBF6);

        // Header band across the top, from y+6 to y+24, drawn over both panels. The sidebar
        // buttons start just below it, at y+28.
        graphics.fill(x + 6, y + 6, x + w - 6, y + 24, 0xFFB9895A);

        // A 2-pixel divider on the content panel's left edge, from below the header band to the
        // bottom inset.
        graphics.fill(x + CONTENT_X_OFFSET - 4, y + 24, x + CONTENT_X_OFFSET - 2, y + h - 6, 0xFFD9C7A8);
        // Bottom band from y+230 to y+254, behind the Close and arrow buttons at y+232 and the
        // footer text at y+242.
        graphics.fill(x + 6, y + h - 30, x + w - 6, y + h - 6, 0xFFE7D3B1);
    }

    /**
     * Shortens section names to fit the 108-pixel sidebar buttons. init passes only
     * TOP_LEVEL_SECTIONS entries, and each has a case here, so the default branch, which returns
     * the name unchanged, is not reached from init. A section newly added to that array shows its
     * full name until it gets a case.
     */
    private static String sidebarLabel(String section) {
        return switch (section) {
            case "Getting Started" -> "Start";
            case "Language" -> "Lang";
            case "Operators" -> "Ops";
            case "API Reference" -> "API";
            case "Examples" -> "Examples";
            case "Troubleshooting" -> "Fixes";
            default -> section;
        };
    }

    /**
     * Holds one page. The fields are final, but lines is the array given to addPage, stored
     * without a copy. render uses section for the second heading row and the footer, title for the
     * third row, and lines for the body.
     */
    private static final class Page {
        final String section;
        final String title;
        final String[] lines;

        Page(String section, String title, String... lines) {
            this.section = section;
            this.title = title;
            this.lines = lines;
        }
    }
}
