package com.ralreto.trtagger;

import com.google.gson.Gson;
import com.ralreto.trtagger.tiers.PlayerInfo;
import com.ralreto.trtagger.tiers.TierUtil;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;

/**
 * Holds the whole player list from one API response. It is indexed by lowercased name for lookups
 * and kept in position order for the leaderboard.
 */
public class TierRegistry {

    private static final Gson GSON = new Gson();

    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(10)).build();

    // lowercase name → PlayerInfo
    private static final Map<String, PlayerInfo> BY_NAME = new ConcurrentHashMap<>();
    // sorted list for leaderboard (by position)
    private static final List<PlayerInfo> SORTED = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean loaded = false;

    /** Load all players from the configured API URL in one request, on a background thread. */
    public static void loadAll() {
        // Starts a new thread on every call. A non-200 status, or a request or parse that throws,
        // returns before anything is cleared, so previous data stays.
        new Thread(() -> {
            try {
                String url = ModConfig.get().apiUrl;
                HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(url))
                    .header("User-Agent", "TRTagger/1.0")
                    .timeout(Duration.ofSeconds(15)).GET().build();

                HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
                if (res.statusCode() != 200) return;

                PlayerInfo[] all = GSON.fromJson(res.body(), PlayerInfo[].class);
                // The list is cleared, refilled and sorted under its own lock, so readers that
                // synchronize on it see it whole; lookups by name can see the map empty or partial.
                synchronized (SORTED) {
                    BY_NAME.clear();
                    SORTED.clear();
                    for (PlayerInfo p : all) {
                        // Entries without a name are dropped from both collections. For names
                        // equal after lowercasing, the last one wins in the map, but all of them
                        // stay in the list.
                        if (p.name != null) {
                            BY_NAME.put(p.name.toLowerCase(), p);
                            SORTED.add(p);
                        }
                    }
                    // Sort by position for leaderboard
                    SORTED.sort(Comparator.comparingInt(p -> p.position));
                }
                // Set only after sorting. On a repeat load it stays true while the collections are
                // rebuilt.
                loaded = true;
                LoggerFactory.getLogger("trtagger").info("[TRTagger] {} oyuncu yuklendi.", SORTED.size());
            } catch (Exception e) {
                LoggerFactory.getLogger("trtagger").error("[TRTagger] Hata: {}", e.getMessage());
            }
        }).start();
    }

    /** Get player info by name (case-insensitive). Returns null if not loaded yet. */
    public static PlayerInfo get(String name) {
        if (name == null) return null;
        return BY_NAME.get(name.toLowerCase());
    }

    /** Get sorted list for leaderboard */
    public static List<PlayerInfo> getSorted() {
        // Returns the live synchronized list, not a copy. Iterating it while a load may run
        // requires synchronizing on the list.
        return SORTED;
    }

    public static boolean isLoaded() { return loaded; }

    public static void clear() { BY_NAME.clear(); SORTED.clear(); loaded = false; }

    /** Get tier string to display for a player given a kit selection */
    public static String getDisplayTier(PlayerInfo info, String kit) {
        if (info == null) return null;
        // Null or "All" gives the best tier, and a kit with no tier for this player falls back to
        // it too.
        if ("All".equalsIgnoreCase(kit) || kit == null) return info.getBestTier();
        String tier = info.getTierForKit(kit);
        return tier != null ? tier : info.getBestTier();
    }

    /** Get the best kit name for a player */
    public static String getBestKit(PlayerInfo info) {
        if (info == null || info.kitTiers == null || info.kitTiers.isEmpty()) return null;
        // A lower score is better. Starting at 999 means a kit scoring 999 or more is never
        // picked, and ties keep the first entry met.
        String bestKit = null; int bestScore = 999;
        for (Map.Entry<String, String> e : info.kitTiers.entrySet()) {
            int s = TierUtil.score(e.getValue());
            if (s < bestScore) { bestScore = s; bestKit = e.getKey(); }
        }
        return bestKit;
    }

    /** Get a player's rank within a kit, or overall position for "All"; -1 if not found */
    public static int getKitRank(String playerName, String kit) {
        if ("All".equalsIgnoreCase(kit)) {
            PlayerInfo p = get(playerName);
            return p != null ? p.position : -1;
        }
        // Rank the players that have a tier in this kit by their tier score
        List<PlayerInfo> kitPlayers = new ArrayList<>();
        synchronized (SORTED) {
            for (PlayerInfo p : SORTED) {
                // Kit keys are matched in lowercase, so kitTiers must be keyed in lowercase.
                if (p.kitTiers != null && p.kitTiers.containsKey(kit.toLowerCase())) kitPlayers.add(p);
            }
        }
        // The sort is stable, so equal scores keep leaderboard order. The rank is 1-based: the
        // third player after sorting gets 3.
        kitPlayers.sort(Comparator.comparingInt(p -> TierUtil.score(p.kitTiers.get(kit.toLowerCase()))));
        for (int i = 0; i < kitPlayers.size(); i++) {
            if (kitPlayers.get(i).name.equalsIgnoreCase(playerName)) return i + 1;
        }
        return -1;
    }
}
