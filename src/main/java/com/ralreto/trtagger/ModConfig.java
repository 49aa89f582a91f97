package com.ralreto.trtagger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, kept as JSON in the config folder. load() writes the defaults when the file
 * is missing.
 */
public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ModConfig instance = new ModConfig();

    public boolean enabled       = true;
    public boolean showInNametag = true;
    public boolean showInTabList = true;
    public boolean showAvatars   = true;
    // "left" or "right" of the name
    public String nametagSide = "left";
    // "TR" or "EN"
    public String language    = "TR";
    // "All" (best kit), a kit id, or "Off"
    public String displayKit  = "All";
    // Tier list API: GET answers a JSON array of players
    public String apiUrl      = "http://127.0.0.1:8765/api/tierlist";

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("trtagger.json");
    }

    public static void load() {
        Path file = file();
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                ModConfig read = GSON.fromJson(r, ModConfig.class);
                if (read != null) instance = read;
            } catch (Exception e) {
                TrTagger.LOG.warn("[TRTier] Config okunamadi: {}", e.getMessage());
            }
        } else {
            save();
        }
    }

    public static ModConfig get() { return instance; }

    public static void save() {
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, w);
            }
        } catch (Exception e) {
            TrTagger.LOG.warn("[TRTier] Config kaydedilemedi: {}", e.getMessage());
        }
    }
}
