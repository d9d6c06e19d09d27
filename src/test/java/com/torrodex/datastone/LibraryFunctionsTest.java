/*
 * Runs scripts on a processor in the test game and checks what its built-in library functions
 * return, each turned into text. The helper saves a main function that runs the given statements
 * and then stores one array of expressions under memory key "r". After four ticks it checks that
 * no error was reported and reads the array back. One test covers well-formed input; the other
 * checks which value each function gives when its input is bad.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrodex.datastone.blockentity.ProcessorBlockEntity;
import com.torrodex.datastone.data.DataValue;

import java.util.List;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class LibraryFunctionsTest {
    /** Runs the statements, then stores the array of expressions and gives back its items as text. */
    private static List<String> results(String statements, String expressions) {
        GameFixture game = new GameFixture();
        BlockPos pos = new BlockPos(0, 65, 0);
        ProcessorBlockEntity p = game.place("processor", pos);
        // The statements come before set_mem, so variables they declare, such as `a`, are in scope
        // for the expressions. The order of the array literal sets the order of the returned list.
        game.edit(pos, "processor", "fn main() { " + statements + " set_mem(\"r\", [" + expressions + "]) }", "");
        // lastError is checked before the cast, so a script error fails with its message rather
        // than as a missing or wrongly typed "r".
        game.tick(4);
        assertEquals("", p.lastError());
        // asString sets the text form each expected value must match: some numbers come back as
        // "2.0", others as "3".
        return ((DataValue.ArrayValue) p.memory().get("r")).values().stream().map(DataValue::asString).toList();
    }

    @Test
    void functionsGiveTheDocumentedValues() {
        // `a` is [1, 2, 3, 4] before the expressions run, and they are evaluated left to right.
        // arr_pop(a) gives 4, so the arr_length, arr_get and arr_slice calls after it see [1, 2,
        // 3].
        List<String> r = results("let a = [1, 2, 3] arr_push(a, 4)", """
            str_join(str_split("a,b,,c", ","), "|"), str_upper("ab") + str_lower("CD"), str_substring("Datastone", 0, 4),
            str_substring("hello", 2), str_indexOf("hello", "ll"), str_replace("a-b-a", "a", "x"), str_trim("  hi "),
            str_charAt("abc", 1), str_length("hello"), str_contains("hello", "ell"), str_startsWith("hello", "he"),
            str_endsWith("f.txt", ".txt"), str_repeat("ab", 3), str_reverse("abc"), str_repeat("-", 3), str_replace("a-b", "-", ":"),
            arr_pop(a), arr_length(a), arr_get(a, 1), arr_contains(a, 3), arr_indexOf(a, 3), str_join(arr_slice(a, 1, 3), ","),
            str_join(range(0, 5, 2), ","), str_join(range(3, 0, -1), ","),
            math_abs(-2), math_min(3, 7), math_max(3, 7), math_floor(3.7), math_ceil(3.2), math_round(2.5),
            math_sqrt(16), math_pow(2, 10),
            json_parse("{\\"k\\": \\"x,y\\"}").k, json_stringify(["a", 1, true, null]),
            json_stringify(json_parse("{\\"a\\":[1,2]}")),
            hash_md5("hello"), hash_sha256("hello"),
            decrypt_aes(encrypt_aes("secret", "key"), "key"), encrypt_aes("secret", "key") == "secret",
            str_join(regex_match("abc123x45", "[0-9]+"), ","), regex_replace("a1b2", "[0-9]", "*"), regex_test("abc123", "[0-9]+"), regex_test("administrator", "^admin"),
            base64_encode("hello"), base64_decode("aGVsbG8=")""");
        // str_split keeps the empty piece between two commas, so "a,b,,c" joins back as "a|b||c".
        // math_abs, math_min and math_max give "2.0"-style text, while math_floor, math_ceil and
        // math_round give whole-number text such as "3" for 2.5.
        assertEquals(List.of("a|b||c", "ABcd", "Data", "llo", "2", "x-b-x", "hi", "b", "5", "true", "true", "true",
            "ababab", "cba", "---", "a:b", "4", "3", "2", "true", "2", "2,3", "0,2,4", "3,2,1",
            "2.0", "3.0", "7.0", "3", "4", "3", "4.0", "1024.0",
            "x,y", "[\"a\",1,true,null]", "{\"a\":[1,2]}",
            "5d41402abc4b2a76b9719d911017c592", "2cf24dba5fb0a30e26e83b2ac5b9e29e1b161e5c1fa7425e73043362938b9824",
            "secret", "false", "123,45", "a*b*", "true", "true", "aGVsbG8=", "hello"), r);
    }

    @Test
    void badInputGivesNullOrEmptyAsCoded() {
        // No statements run here, so every call gets its bad input directly: an out-of-range
        // index, a negative count, a non-array where an array is expected, a zero step, text that
        // is not JSON or base64, and a broken regex pattern.
        List<String> r = results("", """
            str_charAt("abc", 5), str_substring("abc", 5, 9), str_repeat("a", -2), str_indexOf("abc", "z"),
            str_join("text", ","), arr_get([1], 3), arr_pop([]), arr_indexOf([1], 2), arr_length("x"),
            str_join(arr_slice("x", 0, 1), ","), str_join(range(0, 5, 0), ","), math_sqrt(-1),
            json_parse("nope"), base64_decode("!!"), decrypt_aes("junk", "k"),
            str_join(regex_match("abc", "("), ","), regex_replace("(", "(", "x"), regex_test("abc", "(")""");
        // A failed lookup gives null, a missing index gives -1, and an impossible slice, repeat or
        // match gives an empty string. A bad regex makes regex_replace return its input unchanged,
        // so "(" comes back as "(".
        assertEquals(List.of("null", "", "", "-1", "null", "null", "null", "-1", "0", "", "", "NaN",
            "null", "null", "null", "", "(", "false"), r);
    }
}
