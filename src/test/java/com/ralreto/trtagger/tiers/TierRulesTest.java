/*
 * Checks the tier rules without network or game: the ordering scores and colours in TierUtil, the
 * choice of best kit and the per-kit tier in PlayerInfo, the display tier in TierRegistry, and
 * Lang's lookup by the configured language. alice() builds a PlayerInfo by hand. The Lang test
 * changes ModConfig's shared language and restores it afterwards.
 */
package com.ralreto.trtagger.tiers;

import static org.junit.jupiter.api.Assertions.*;

import com.ralreto.trtagger.Lang;
import com.ralreto.trtagger.ModConfig;
import com.ralreto.trtagger.TierRegistry;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class TierRulesTest {

    /**
     * Sword is inserted first although crystal's HT1 is better, so the tests show that the choice
     * goes by score and not by insertion order; axe is marked retired.
     */
    private static PlayerInfo alice() {
        PlayerInfo p = new PlayerInfo();
        p.name = "Alice";
        p.kitTiers = new LinkedHashMap<>();
        p.kitTiers.put("sword", "LT2");
        p.kitTiers.put("crystal", "HT1");
        p.kitTiers.put("axe", "HT3");
        p.retiredKits = Map.of("axe", true);
        return p;
    }

    @Test
    void scoreOrdersTiersAndRejectsGarbage() {
        // Listed from best to worst, since a lower score means a better tier.
        List<String> order = List.of("HT1", "LT1", "HT2", "LT2", "HT3", "LT3", "HT4", "LT4", "HT5", "LT5");
        for (int i = 1; i < order.size(); i++) {
            assertTrue(TierUtil.score(order.get(i - 1)) < TierUtil.score(order.get(i)), order.get(i));
        }
        // HT1 scores 0, the lowest of all.
        assertEquals(0, TierUtil.score("HT1"));
        // A leading R, the retired prefix, does not change the score.
        assertEquals(TierUtil.score("HT2"), TierUtil.score("RHT2"));
        assertEquals(TierUtil.score("LT3"), TierUtil.score("RLT3"));
        // Null, empty, a wrong letter pair and a non-digit all score 9999, which is above every
        // valid tier, so they sort last.
        for (String bad : new String[] {null, "", "X1", "HTx"}) {
            assertEquals(9999, TierUtil.score(bad), String.valueOf(bad));
        }
    }

    @Test
    void colorsIgnoreRetiredPrefixAndDefaultToGrey() {
        // An unknown or null tier gets 0x666666 and §8, and the R prefix is ignored here just as
        // in score.
        assertAll(
            () -> assertEquals(0xFFD700, TierUtil.color("HT1")),
            () -> assertEquals(0xFF8800, TierUtil.color("LT1")),
            () -> assertEquals(TierUtil.color("HT2"), TierUtil.color("RHT2")),
            () -> assertEquals(0x666666, TierUtil.color(null)),
            () -> assertEquals(0x666666, TierUtil.color("X9")),
            () -> assertEquals("§6", TierUtil.colorCode("HT1")),
            () -> assertEquals("§c", TierUtil.colorCode("LT1")),
            () -> assertEquals(TierUtil.colorCode("LT2"), TierUtil.colorCode("RLT2")),
            () -> assertEquals("§8", TierUtil.colorCode(null)),
            () -> assertEquals("§8", TierUtil.colorCode("X9")));
    }

    @Test
    void playerChoicesPickLowestScore() {
        // HT1 scores below both LT2 and HT3, so crystal wins. CRYSTAL and Axe show that kit
        // lookups ignore case. The display tier for null or All is the best tier, for sword it is
        // that kit's tier, and for mace, which she lacks, it falls back to the best tier.
        PlayerInfo p = alice();
        assertAll(
            () -> assertEquals("HT1", p.getBestTier()),
            () -> assertEquals("crystal", p.getBestKit()),
            () -> assertEquals("HT1", p.getTierForKit("CRYSTAL")),
            () -> assertTrue(p.isRetired("Axe")),
            () -> assertFalse(p.isRetired("sword")),
            () -> assertEquals("crystal", TierRegistry.getBestKit(p)),
            () -> assertEquals("HT1", TierRegistry.getDisplayTier(p, "All")),
            () -> assertEquals("HT1", TierRegistry.getDisplayTier(p, null)),
            () -> assertEquals("LT2", TierRegistry.getDisplayTier(p, "sword")),
            () -> assertEquals("HT1", TierRegistry.getDisplayTier(p, "mace")));

        // A fresh PlayerInfo gives null or false everywhere instead of throwing.
        PlayerInfo empty = new PlayerInfo();
        // getDisplayTier also takes a null player and returns null.
        assertAll(
            () -> assertNull(empty.getBestTier()),
            () -> assertNull(empty.getBestKit()),
            () -> assertNull(empty.getTierForKit("sword")),
            () -> assertNull(empty.getPeak("sword")),
            () -> assertFalse(empty.isRetired("sword")),
            () -> assertNull(TierRegistry.getBestKit(empty)),
            () -> assertNull(TierRegistry.getDisplayTier(null, "All")));
    }

    @Test
    void langFollowsConfiguredLanguage() {
        // ModConfig's instance is a shared static, so the language is put back in finally.
        String saved = ModConfig.get().language;
        try {
            ModConfig.get().language = "TR";
            assertEquals("TRTIER Sıralama", Lang.t("lb.title"));
            ModConfig.get().language = "EN";
            assertEquals("TRTIER Leaderboard", Lang.t("lb.title"));
            // An unknown language such as de gives the English text.
            ModConfig.get().language = "de";
            assertEquals("TRTIER Leaderboard", Lang.t("lb.title"));
            // A key with no entry comes back as itself.
            assertEquals("no.such.key", Lang.t("no.such.key"));
            assertEquals("Crystal", Lang.kitName("crystal"));
        } finally {
            ModConfig.get().language = saved;
        }
    }
}
