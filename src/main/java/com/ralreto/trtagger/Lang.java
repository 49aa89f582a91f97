/*
 * Maps fixed UI text keys to Turkish or English strings. The language is read from the config on
 * every call, so a changed setting applies to the next lookup.
 */
package com.ralreto.trtagger;

public class Lang {
    public static String t(String key) {
        // Only a value equal to TR, ignoring case, selects Turkish; any other value, including
        // null, gives English.
        boolean tr = "TR".equalsIgnoreCase(ModConfig.get().language);
        return switch (key) {
            // Leaderboard
            case "lb.title"     -> tr ? "TRTIER Sıralama" : "TRTIER Leaderboard";
            // A § with the character after it is an in-game formatting code and is kept inside the
            // translated string.
            case "lb.by"        -> tr ? "§5yapımcı Kestrel" : "§5by Kestrel";
            case "lb.overall"   -> tr ? "Genel" : "Overall";
            case "lb.search"    -> tr ? "§8Oyuncu ara..." : "§8Search...";
            case "lb.clear"     -> tr ? "Temizle" : "Clear Search";
            case "lb.players"   -> tr ? " oyuncu" : " players";
            case "lb.loading"   -> tr ? "§e⏳ Yükleniyor..." : "§e⏳ Loading...";
            case "lb.noresult"  -> tr ? "§7Sonuç yok." : "§7No results.";
            case "lb.settings"  -> tr ? "⚙ Ayarlar" : "⚙ Settings";
            // Profile
            case "prof.back"    -> tr ? "← Sıralamaya Dön" : "← Leaderboard";
            case "prof.pts"     -> tr ? " puan" : " pts";
            case "prof.kits"    -> tr ? "Kit Tierleri" : "Kit Tiers";
            case "prof.retired" -> tr ? "emekli" : "retired";
            case "prof.best"    -> tr ? "En İyi" : "Best";
            case "prof.kit_count" -> tr ? " kit" : " kits";
            // Settings
            case "set.title"    -> tr ? "TRTIER — Ayarlar" : "TRTIER — Settings";
            case "set.mod"      -> tr ? "Mod" : "Mod";
            case "set.nametag"  -> tr ? "İsim Etiketi" : "Nametag";
            case "set.tablist"  -> tr ? "Tab Listesi" : "Tab List";
            case "set.avatars"  -> tr ? "Avatarlar" : "Avatars";
            case "set.tag_left" -> tr ? "Etiket: ← Sol" : "Tag: Left →";
            case "set.tag_right"-> tr ? "Etiket: Sağ →" : "Tag: → Right";
            case "set.reload"   -> tr ? "↻ Yenile" : "↻ Reload";
            case "set.kit"      -> tr ? "Kit Seçimi" : "Kit Selection";
            case "set.lang"     -> tr ? "Dil: Türkçe 🇹🇷" : "Lang: English 🇬🇧";
            case "set.loaded"   -> tr ? "oyuncu yüklendi" : "players loaded";
            case "set.back"     -> tr ? "← Geri" : "← Back";
            // Kit names
            case "kit.All"      -> tr ? "Genel" : "Overall";
            // Kit names other than the overall entry are the same in both languages.
            case "kit.nethpot"  -> "Netherite Pot";
            case "kit.ogv"      -> "OG Vanilla";
            case "kit.sword"    -> "Sword";
            case "kit.pot"      -> "Pot";
            case "kit.smp"      -> "SMP";
            case "kit.crystal"  -> "Crystal";
            case "kit.axe"      -> "Axe";
            case "kit.uhc"      -> "UHC";
            case "kit.mace"     -> "Mace";
            case "kit.diasmp"   -> "Dia SMP";
            // An unknown key comes back unchanged, so a missing entry shows its key instead of
            // failing.
            default -> key;
        };
    }

    /**
     * kitName("sword") gives "Sword", while "foo" falls through to the default and returns
     * "kit.foo". Matching is case-sensitive, so "Sword" also returns "kit.Sword".
     */
    public static String kitName(String kitId) {
        return t("kit." + kitId);
    }
}
