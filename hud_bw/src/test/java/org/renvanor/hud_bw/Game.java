package org.renvanor.hud_bw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in game as the README's start command does (its launcher, with the mod's class),
 * in its own JVM with a game folder of its own, fed actions on standard input.
 */
final class Game {
    final Path dir;

    Game(Path dir) { this.dir = dir; }

    /** Plays the actions (each string one or more lines) and returns all that the game printed. */
    String play(String... actions) throws IOException, InterruptedException {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process game = new ProcessBuilder(java, "-cp", classPath, "net.minecraft.client.main.Main",
                HudBw.class.getName(), "--gameDir", dir.toString()).redirectErrorStream(true).start();
        try (OutputStream in = game.getOutputStream()) {
            in.write(String.join("\n", actions).getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, game.exitValue(), out);
        return out;
    }

    Path config(String name) { return dir.resolve("config").resolve(name); }

    /** A config file as saved, without its whitespace. */
    String saved(String configFile) throws IOException {
        return Files.readString(config(configFile)).replaceAll("\\s", "");
    }

    void write(String configFile, String text) throws IOException {
        Files.createDirectories(config(configFile).getParent());
        Files.writeString(config(configFile), text);
    }

    /** The drawing lines of frame n (1 is the first) in the output. */
    static String frame(String out, int n) {
        int start = out.indexOf("== frame " + n + " ==");
        assertTrue(start >= 0, "no frame " + n + " in:\n" + out);
        return out.substring(start, out.indexOf("== end of frame " + n + " ==", start));
    }

    static void assertHas(String text, String... parts) {
        for (String part : parts) assertTrue(text.contains(part), () -> "expected '" + part + "' in:\n" + text);
    }

    static void assertHasNot(String text, String... parts) {
        for (String part : parts) assertFalse(text.contains(part), () -> "did not expect '" + part + "' in:\n" + text);
    }
}
