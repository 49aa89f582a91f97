package com.ralreto.trtagger.tiers;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;

/**
 * Tier skor sistemi ve renk yardımcıları.
 *
 * Skorlama (daha düşük = daha iyi):
 *   HT1 → 0,  LT1 → 1,  HT2 → 2,  LT2 → 3,  HT3 → 4, ...
 *   Yani: total = (HT n) → 2*(n-1),  (LT n) → 2*(n-1)+1,  R prefix skoru etkilemez.
 *
 * Tier renkleri:
 *   HT1 altın, HT2 mor, HT3 cyan, HT4 yeşil, HT5 gri
 *   LT1 turuncu, LT2 sarı, LT3+ gri
 *
 * Rozet textürleri:
 *   textures/tier/ altındaki PNG'ler (ht1.png, lt2.png, vb.)
 */
public class TierUtil {

    // ── Logo ─────────────────────────────────────────────────────
    public static final class_2960 LOGO_TEX = class_2960.method_60655(
        "trtagger", "textures/logo/logo.png"
    );

    public static final int ICON_TEX_SIZE = 32; // kit ikonu texture boyutu

    /** Kit için font karakter kodu (Unicode private use area). */
    public static char kitIconChar(String kit) {
        // 0 is the "no icon" value that kitIconText checks for.
        if (kit == null) return 0;
        return switch (kit.toLowerCase()) {
            case "nethpot"  -> 0xE701;
            case "ogv"      -> 0xE702;
            case "sword"    -> 0xE703;
            case "pot"      -> 0xE704;
            case "smp"      -> 0xE705;
            case "crystal"  -> 0xE706;
            case "axe"      -> 0xE707;
            case "uhc"      -> 0xE708;
            case "mace"     -> 0xE709;
            case "diasmp"   -> 0xE70A;
            default          -> 0;
        };
    }

    /** Kit ikonu için beyaz renkli metin; bilinmeyen kit için boş metin. */
    public static class_2561 kitIconText(String kit) {
        char c = kitIconChar(kit);
        // Null and unknown kits get empty text instead of a char 0 glyph.
        if (c == 0) return class_2561.method_43473();
        return class_2561.method_43470(String.valueOf(c))
            .method_10862(class_2583.field_24360.method_36139(0xFFFFFF));
    }

    /** Kit için texture kaynağı. */
    public static class_2960 kitIconTex(String kit) {
        // kit must be non-null. Unknown kits still produce a path.
        return class_2960.method_60655("trtagger",
            "textures/kit/" + kit.toLowerCase() + ".png");
    }

    // ── Skorlama ─────────────────────────────────────────────────

    /**
     * Tier'ı sayısal skora çevir. Küçük değer → daha iyi.
     * @return bilinmeyen tier → 9999
     */
    public static int score(String tier) {
        if (tier == null || tier.isEmpty()) return 9999;
        // Only one leading R is stripped, so "RHT2" scores 2, the same as HT2.
        String t = tier.toUpperCase();
        // R ön eki etkilemiyor
        if (t.startsWith("R")) t = t.substring(1);
        try {
            if (t.startsWith("HT")) {
                // A non-numeric suffix such as "HTx" throws and ends at 9999.
                int n = Integer.parseInt(t.substring(2));
                return n * 2 - 2; // HT1 = 0, HT2 = 2, HT3 = 4 ...
            }
            if (t.startsWith("LT")) {
                int n = Integer.parseInt(t.substring(2));
                return n * 2 - 1; // LT1 = 1, LT2 = 3, LT3 = 5 ...
            }
        } catch (Exception ignored) {}
        // Anything that does not start with HT or LT after the R, such as "X1", scores 9999, worse
        // than every valid tier.
        return 9999;
    }

    // ── Tier Renkleri ─────────────────────────────────────────────

    /**
     * Tier string'inden RGB renk döndür (alpha=0).
     * Üst kademe = altın/parlak, alt kademe = gri/soluk.
     */
    public static int color(String tier) {
        // Null gets the same gray as unlisted tiers.
        if (tier == null) return 0x666666;
        // Unlike score, this removes every R, not only a leading one.
        String t = tier.toUpperCase().replace("R", "");
        return switch (t) {
            case "HT1" -> 0xFFD700; // Altın
            case "HT2" -> 0xCC44FF; // Mor
            case "HT3" -> 0x00CCFF; // Cyan
            case "HT4" -> 0x44FF44; // Yeşil
            case "HT5" -> 0x888888; // Koyu gri
            case "LT1" -> 0xFF8800; // Turuncu
            case "LT2" -> 0xFFFF44; // Sarı
            default    -> 0x666666; // Diğer (LT3 dahil)
        };
    }

    /**
     * Tier için Minecraft renk kodu (§).
     */
    public static String colorCode(String tier) {
        if (tier == null) return "§8";
        // Same R removal as color, but the palette differs: LT1 is red here and orange in color.
        String t = tier.toUpperCase().replace("R", "");
        return switch (t) {
            case "HT1" -> "§6"; // altın
            case "HT2" -> "§5"; // mor
            case "HT3" -> "§b"; // açık camgöbeği
            case "HT4" -> "§a"; // yeşil
            case "HT5" -> "§7"; // gri
            case "LT1" -> "§c"; // kırmızı
            case "LT2" -> "§e"; // sarı
            default    -> "§8"; // koyu gri
        };
    }

    // ── Kit Meta ─────────────────────────────────────────────────

    /** Tüm desteklenen kitlerin sırası. */
    public static final String[] ALL_KITS = {
        "nethpot", "ogv", "sword", "pot", "smp", "crystal", "axe", "uhc", "mace", "diasmp"
    };

    /** Kit için kısa İngilizce etiket. Türkçe için Lang.kitName() kullan. */
    public static String kitLabel(String k) {
        if (k == null) return "?";
        return switch (k.toLowerCase()) {
            case "nethpot" -> "Netherite Pot";
            case "ogv"     -> "OG Vanilla";
            case "sword"   -> "Sword";
            case "pot"     -> "Pot";
            case "smp"     -> "SMP";
            case "crystal" -> "Crystal";
            case "axe"     -> "Axe";
            case "uhc"     -> "UHC";
            case "mace"    -> "Mace";
            case "diasmp"  -> "Dia SMP";
            default        -> k;
        };
    }

    // ── Rozet Textürü ─────────────────────────────────────────────

    /**
     * Tier rozeti texture'ı — textures/tier/unranked.png veya textures/tier/ht1.png.
     */
    public static class_2960 tierBadgeTex(String tier) {
        // A null tier gets the unranked badge.
        if (tier == null) {
            return class_2960.method_60655("trtagger", "textures/tier/unranked.png");
        }
        // Dosya adı küçük harf: ht1.png, lt2.png, vb.
        String t = tier.toLowerCase().replace("r", "");
        return class_2960.method_60655("trtagger", "textures/tier/" + t + ".png");
    }
}
