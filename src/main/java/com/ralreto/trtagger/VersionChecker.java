/*
 * Checks once, on the background thread started at client init, whether a newer build exists for
 * the running Minecraft version, and publishes the result in public static fields. It reads the
 * project's version list from the Modrinth API and uses only the first entry whose game_versions
 * contains the running version.
 */
package com.ralreto.trtagger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import net.fabricmc.loader.api.FabricLoader;

public class VersionChecker {
    /**
     * These defaults stay when the request fails, returns non-200, or has no entry for this game
     * version.
     */
    public static String latestVersion = "Bilinmiyor";
    public static boolean updateAvailable = false;
    public static String modrinthUrl = "https://modrinth.com";
    private static final String CURRENT = "1.0.0";
    public static void check() {
        try {
            String mcVer = FabricLoader.getInstance().getModContainer("minecraft").get().getMetadata().getVersion().getFriendlyString();
            HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
            HttpRequest req = HttpRequest.newBuilder().uri(URI.create("https://api.modrinth.com/v2/project/trtagger/version"))
                .header("User-Agent", "TRTagger/Updater").timeout(Duration.ofSeconds(8)).build();
            // Any exception, from network, timeout or a missing or mistyped JSON field, is
            // swallowed, keeping whatever fields were already set.
            HttpResponse<String> res = client.send(req, HttpResponse.BodyHandlers.ofString());
            if (res.statusCode() != 200) return;
            for (JsonElement el : JsonParser.parseString(res.body()).getAsJsonArray()) {
                JsonObject v = el.getAsJsonObject();
                for (JsonElement gv : v.getAsJsonArray("game_versions"))
                    if (gv.getAsString().equals(mcVer)) {
                        latestVersion = v.get("version_number").getAsString();
                        // Any version_number differing from CURRENT as a string counts as an
                        // update, with no ordering compared; modrinthUrl changes only if a file is
                        // flagged primary.
                        if (!latestVersion.equals(CURRENT)) {
                            updateAvailable = true;
                            for (JsonElement f : v.getAsJsonArray("files")) {
                                JsonObject fo = f.getAsJsonObject();
                                if (fo.get("primary").getAsBoolean()) { modrinthUrl = fo.get("url").getAsString(); break; }
                            }
                        }
                        return;
                    }
            }
        } catch (Exception ignored) {}
    }
}
