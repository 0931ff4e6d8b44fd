// Stand-in for Minecraft's client launcher (the real game can't be had here): only what MCTGames needs.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import stubhost.Host;

/**
 * Starts the host with the mod: game folder {@code run/} (or the first argument), the integrated
 * server on its {@code world/}, the local player "Dev" logged in, then one input per line from stdin:
 * {@code /command}, {@code console /command}, {@code tick [n]}, {@code key CODE [shift]},
 * {@code type TEXT}, {@code click X Y [BUTTON] [double]}, {@code screen}, {@code png FILE}, {@code quit}.
 */
public final class Main {

    private Main() {}

    public static void main(String[] args) throws IOException {
        // `mvn -q` asks the simple logger for errors only; the launcher's log is its output.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        Host.start(Path.of(args.length > 0 ? args[0] : "run"));
        ServerPlayer player = Host.joinLocal("Dev");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                handle(player, line);
            } catch (RuntimeException e) {
                System.out.println("[host] " + line + " failed: " + e);
                e.printStackTrace();
            }
        }
        Host.stop();
    }

    private static void handle(ServerPlayer player, String line) {
        String[] words = line.split(" +");
        switch (words[0]) {
            case "console" -> Host.run(null, line.substring(line.indexOf(' ') + 1).strip());
            case "tick" -> Host.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "key" -> Host.key(Integer.parseInt(words[1]), words.length > 2 && words[2].equals("shift"));
            case "type" -> Host.type(line.substring(Math.min(line.length(), 5)));
            case "click" -> Host.click(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                    words.length > 3 && !words[3].equals("double") ? Integer.parseInt(words[3]) : 1, line.endsWith(" double"));
            case "screen" -> Host.screen().forEach(System.out::println);
            case "png" -> Host.png(Path.of(line.substring(4).strip()));
            default -> {
                if (line.startsWith("/")) {
                    Host.run(player, line);
                } else {
                    System.out.println("[host] unknown input: " + line);
                }
            }
        }
    }
}
