/*
 * Downloads head and full-body skin images from two web render services and registers each as a
 * texture on the client thread. Each texture id and its pixel size are cached under a normalized
 * name key. Callers start downloads with prefetch and poll getHead or getBody, which return null
 * until the image arrives. A pending set per kind keeps one request in flight per key, and
 * failures release the key so a later prefetch retries.
 */
package com.ralreto.trtagger;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.Normalizer;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class SkinCache {
    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(5)).build();
    private static final String UA = "TRTier/1.0";

    // Head textures (32px)
    private static final ConcurrentHashMap<String, class_2960> HEAD_TEX  = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, int[]> HEAD_DIMS = new ConcurrentHashMap<>();
    private static final Set<String> HEAD_PEND = ConcurrentHashMap.newKeySet();

    // Body textures (full body render)
    private static final ConcurrentHashMap<String, class_2960> BODY_TEX  = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, int[]> BODY_DIMS = new ConcurrentHashMap<>();
    private static final Set<String> BODY_PEND = ConcurrentHashMap.newKeySet();

    /**
     * Accented letters lose their marks and are lowercased, and anything outside a-z, digits, dot,
     * underscore and dash becomes an underscore. For example, "Zoë Mk2" becomes "zoe_mk2".
     * Distinct names can share a key: "a b" and "a_b" both give "a_b".
     */
    private static String sanitize(String name) {
        String n = Normalizer.normalize(name, Normalizer.Form.NFD)
            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
            .toLowerCase();
        return n.replaceAll("[^a-z0-9._-]", "_");
    }

    public static class_2960 getHead(String name) { return HEAD_TEX.get(sanitize(name)); }
    /**
     * Falls back to 32 by 32 until a head image has arrived; the body getter below falls back to
     * 192 by 384.
     */
    public static int[] getHeadDims(String name) { int[] d = HEAD_DIMS.get(sanitize(name)); return d != null ? d : new int[]{32, 32}; }
    public static class_2960 getBody(String name) { return BODY_TEX.get(sanitize(name)); }
    public static int[] getBodyDims(String name) { int[] d = BODY_DIMS.get(sanitize(name)); return d != null ? d : new int[]{192, 384}; }

    /**
     * Fetches both head and body skin renders for a player if not already cached or pending.
     */
    public static void prefetch(String name) {
        // With avatars off nothing new is requested, but already cached textures stay readable.
        if (!ModConfig.get().showAvatars) return;
        String key = sanitize(name);

        // Head (32x32)
        if (!HEAD_TEX.containsKey(key) && HEAD_PEND.add(key)) {
            // The pending add succeeds only for the first caller, so concurrent prefetches start
            // one download. The URL uses the raw name; the texture id uses the sanitized key.
            String url = "https://mc-heads.net/avatar/" + name + "/32";
            fetch(url, class_2960.method_60655("trtagger", "skin_head/" + key),
                  HEAD_TEX, HEAD_PEND, key, HEAD_DIMS);
        }

        // Body (full body render)
        if (!BODY_TEX.containsKey(key) && BODY_PEND.add(key)) {
            String url = "https://visage.surgeplay.com/full/384/" + name;
            fetch(url, class_2960.method_60655("trtagger", "skin_body/" + key),
                  BODY_TEX, BODY_PEND, key, BODY_DIMS);
        }
    }

    private static void fetch(String url, class_2960 texId, ConcurrentHashMap<String, class_2960> cache, Set<String> pending, String key, ConcurrentHashMap<String, int[]> dimsMap) {
        HttpRequest req = HttpRequest.newBuilder()
            .uri(URI.create(url))
            .header("User-Agent", UA)
            .timeout(Duration.ofSeconds(10)).GET().build();

        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofByteArray())
            .thenAccept(resp -> {
                // A non-200 status drops the key from pending without caching, so a later prefetch
                // retries; the exceptionally handler does the same for transport failures.
                if (resp.statusCode() != 200) { pending.remove(key); return; }
                try {
                    class_1011 img = class_1011.method_4310(class_1011.class_1012.field_4997,
                        new ByteArrayInputStream(resp.body()));
                    // The size is read off the client thread. The id is cached before the size, so
                    // a reader may briefly get the texture with the default dimensions.
                    int w = img.method_4307(), h = img.method_4323();
                    // Texture registration must happen on the client thread
                    class_310.method_1551().execute(() -> {
                        try {
                            class_310.method_1551().method_1531()
                                .method_4616(texId, new class_1043(img));
                            cache.put(key, texId);
                            if (dimsMap != null) dimsMap.put(key, new int[]{w, h});
                        } catch (Throwable ignored) {}
                    });
                } catch (Throwable e) {
                    pending.remove(key);
                }
            })
            .exceptionally(e -> { pending.remove(key); return null; });
    }

    /**
     * Empties every cache and pending set, so the next prefetch downloads each name again.
     */
    public static void clear() {
        HEAD_TEX.clear(); HEAD_DIMS.clear();
        BODY_TEX.clear(); BODY_DIMS.clear();
        HEAD_PEND.clear(); BODY_PEND.clear();
    }
}
