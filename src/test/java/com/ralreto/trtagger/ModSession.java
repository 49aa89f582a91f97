package com.ralreto.trtagger;

import host.Launcher;
import host.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs the mod in the stand-in host (mixins applied) on typed lines, and returns what it printed. */
final class ModSession {
    private ModSession() {}

    /** The config folder gets `config` as trtagger.json first, when it is not null. */
    static String run(Path configDir, String config, String... lines) throws Exception {
        StandInServer.start();
        if (config != null) Files.writeString(configDir.resolve("trtagger.json"), config);
        System.setProperty("host.configDir", configDir.toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every session starts by waiting for the tier list to load.
        String input = "wait 1500\n" + String.join("\n", lines) + "\n";
        Launcher.run(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)), new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    static String savedConfig(Path configDir) throws Exception {
        return Files.readString(configDir.resolve("trtagger.json"));
    }

    /** The part of the output printed by the n-th `screen` line (0-based). */
    static String screen(String out, int n) {
        return out.split("\\[screen] ")[n + 1];
    }
}
