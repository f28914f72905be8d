// Stand-in for the game's text (not the game): translatable texts come from assets/*/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Component {
    /**
     * Texts are read only once, when the class loads, and only in English; the game loads the
     * chosen language from resource packs and reloads it with them.
     */
    private static final Map<String, String> LANGUAGE = loadLanguage();

    private final String key, literal;
    private final Object[] args;
    private Style style = Style.EMPTY;

    private Component(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, null, args);
    }

    public static Component literal(String text) {
        return new Component(null, text, new Object[0]);
    }

    public static Component empty() {
        return literal("");
    }

    public Component withStyle(UnaryOperator<Style> styler) {
        style = styler.apply(style);
        return this;
    }

    public String getString() {
        if (key == null) return literal;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format(LANGUAGE.getOrDefault(key, key), shown);
    }

    // Every namespace's English file, as the game loads its assets
    private static Map<String, String> loadLanguage() {
        Map<String, String> language = new HashMap<>();
        try {
            for (URL root : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                List<Path> namespaces;
                try (Stream<Path> s = Files.list(Path.of(root.toURI()))) {
                    namespaces = s.toList();
                }
                for (Path ns : namespaces) {
                    Path file = ns.resolve("lang/en_us.json");
                    if (!Files.exists(file)) continue;
                    try (Reader r = Files.newBufferedReader(file)) {
                        language.putAll(new Gson().<Map<String, String>>fromJson(r, new TypeToken<Map<String, String>>() {}.getType()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the language files", e);
        }
        return language;
    }
}
