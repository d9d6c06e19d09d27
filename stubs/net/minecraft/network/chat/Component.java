// Stand-in for Minecraft 1.21.1 (not the game): a piece of text, literal or looked up in the en_us language files.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class Component {
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Map<String, String> language;

    // Exactly one of these is set: literal text, or a translation key.
    private final String text;
    private final String key;

    private Component(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key) {
        return new Component(null, key);
    }

    /** The text as shown: a translatable gives its en_us line, or the key itself when no file has it. */
    public String getString() {
        if (key == null) {
            return text;
        }
        return language().getOrDefault(key, key);
    }

    /**
     * Reads every assets/<namespace>/lang/en_us.json on the classpath once. The classpath roots are
     * found through their "assets" folders; files read later override earlier keys.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> lines = new HashMap<>();
            try {
                ClassLoader loader = Component.class.getClassLoader();
                for (URL assets : Collections.list(loader.getResources("assets"))) {
                    if (assets.getProtocol().equals("jar")) {
                        JarFile jar = ((JarURLConnection) assets.openConnection()).getJarFile();
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            if (LANG_ENTRY.matcher(entry.getName()).matches()) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    readLanguage(in, lines);
                                }
                            }
                        }
                    } else {
                        Path root = Path.of(assets.toURI());
                        try (Stream<Path> namespaces = Files.list(root)) {
                            for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).toList()) {
                                if (Files.isRegularFile(file)) {
                                    try (InputStream in = Files.newInputStream(file)) {
                                        readLanguage(in, lines);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            language = lines;
        }
        return language;
    }

    /** A language file is one JSON object of key to text. */
    private static void readLanguage(InputStream in, Map<String, String> lines) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                lines.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
