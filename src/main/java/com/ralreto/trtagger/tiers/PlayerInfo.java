package com.ralreto.trtagger.tiers;

import java.util.Map;

/**
 * Oyuncuya ait özet bilgi.
 */
public class PlayerInfo {

    public String name;
    public int totalPoints;
    public Map<String, String>  kitTiers;     // kit → tier
    public Map<String, Boolean> retiredKits;  // kit → retired
    public Map<String, String>  peakTiers;    // kit → peak tier
    public String region;
    public int    position;
    public Title  title;

    /** Oyuncunun verilen kitteki tier'ı. Yoksa null. */
    public String getTierForKit(String kit) {
        // The kit is lowercased before lookup, so the maps must hold lowercase kit names. A null
        // kit throws.
        return kitTiers == null ? null : kitTiers.get(kit.toLowerCase());
    }

    /** Verilen kit retired mi? */
    public boolean isRetired(String kit) {
        // A missing or null entry counts as not retired.
        return retiredKits != null && Boolean.TRUE.equals(retiredKits.get(kit.toLowerCase()));
    }

    /** Verilen kittin peak tier'ı. */
    public String getPeak(String kit) {
        return peakTiers == null ? null : peakTiers.get(kit.toLowerCase());
    }

    /** En yüksek tier (en iyi = en düşük skor). */
    public String getBestTier() {
        if (kitTiers == null || kitTiers.isEmpty()) return null;
        String best = null;
        // Unknown tiers score 9999, above this 999 start, so they never win. If every tier is
        // unknown, null is returned. Ties keep the first entry in map iteration order.
        int bs = 999;
        for (var e : kitTiers.entrySet()) {
            int s = TierUtil.score(e.getValue());
            if (s < bs) { bs = s; best = e.getValue(); }
        }
        return best;
    }

    /** En iyi tier'ın hangi kitte olduğu. */
    public String getBestKit() {
        if (kitTiers == null || kitTiers.isEmpty()) return null;
        String bestKit = null;
        // Same scan as getBestTier, but it returns the key instead of the tier.
        int bs = 999;
        for (var e : kitTiers.entrySet()) {
            int s = TierUtil.score(e.getValue());
            if (s < bs) { bs = s; bestKit = e.getKey(); }
        }
        return bestKit;
    }

    /** Oyuncunun title bilgisi. */
    public static class Title {
        public String name;
        public int    points;
    }
}
