package com.ralreto.trtagger.screen;

import com.ralreto.trtagger.Lang;
import com.ralreto.trtagger.ModConfig;
import com.ralreto.trtagger.TierRegistry;
import com.ralreto.trtagger.VersionChecker;
import com.ralreto.trtagger.tiers.TierUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Ayarlar ekranı.
 *
 * Tasarım prensipleri:
 * - Üst bar: sabit, koyu (başlık + durum)
 * - İçerik: ortalanmış 480px panel
 * - Grup başlıkları: renkli label + yatay çizgi
 * - Toggle: ✔/✘ yazısı
 * - Kit grid: "Off" dahil tam liste, 4 sütun
 * - Yenile butonu sağ köşede
 */
public class SettingsScreen extends class_437 {

    /**
     * Screen reopened on close, and handed to the new screen built when the language changes.
     */
    private final class_437 parent;

    // Panel genişliği (en fazla)
    private static final int PW = 480;

    // Kit seçenekleri — "Off" dahil
    private static final String[] KITS = {
        "All", "nethpot", "ogv", "sword", "pot", "smp",
        "crystal", "axe", "uhc", "mace", "diasmp", "Off"
    };

    // Renkler
    private static final int C_BG       = 0xFF1A1A1A;
    private static final int C_PANEL    = 0xFF222222;
    private static final int C_LINE     = 0xFF3A3A3A;
    private static final int C_DIM      = 0xFF666666;
    private static final int C_BLUE     = 0xFF5599FF;

    public SettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Ayarlar"));
        this.parent = parent;
    }

    // ── Kit buton takibi (highlight güncelleme için) ──────────────
    private record KitButton(class_4185 widget, String kit) {}
    private final List<KitButton> kitBtns = new ArrayList<>();

    // No default background: the base render calls this after the content, and method_25394
    // paints C_BG first.
    @Override
    public void method_25420(class_332 ctx, int mx, int my, float delta) {}

    @Override
    protected void method_25426() {
        // Drops widgets from an earlier run of this method, so the kit handler relabels only the
        // buttons on screen now.
        kitBtns.clear();

        int cx  = field_22789 / 2;
        // The panel is at most 480px wide and keeps a 20px margin on each side. A 400px-wide
        // screen gives pw 360 and lx 20.
        int pw  = Math.min(PW, field_22789 - 40);
        int lx  = cx - pw / 2;  // sol kenar
        // Two columns with an 8px gap. With pw 480, hw is 236 and the right column starts at
        // lx+244.
        int hw  = (pw - 8) / 2; // yarım genişlik

        // Geri sol üstte, Yenile sağ üstte
        // (bar y=0..36, buton y=8, h=20)
        method_37063(class_4185.method_46430(class_2561.method_43470("§7← Geri"), b -> method_25419())
            .method_46434(8, 8, 70, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("§7↻ Yenile"), b -> {
            TierRegistry.clear();
            TierRegistry.loadAll();
        }).method_46434(field_22789 - 80, 8, 72, 20).method_46431());

        // ── GRUP 1: Özellikler — başlık 50, toggle'lar 60 ────────
        int y = 60;
        addToggle(lx,      y, hw, "Mod",         ModConfig.get().enabled,        v -> ModConfig.get().enabled = v);
        addToggle(lx+hw+8, y, hw, "İsim Etiketi", ModConfig.get().showInNametag, v -> ModConfig.get().showInNametag = v);
        y += 28;
        addToggle(lx,      y, hw, "Tab Listesi", ModConfig.get().showInTabList, v -> ModConfig.get().showInTabList = v);
        addToggle(lx+hw+8, y, hw, "Avatarlar",   ModConfig.get().showAvatars,    v -> ModConfig.get().showAvatars = v);
        y += 28;
        // Etiket yönü — solda
        method_37063(class_4185.method_46430(
            class_2561.method_43470("Etiket: §b" + ("right".equals(ModConfig.get().nametagSide) ? "Sağ →" : "← Sol")),
            b -> {
                // Holds the side before the flip, which is why the new label below tests !right.
                boolean right = "right".equals(ModConfig.get().nametagSide);
                ModConfig.get().nametagSide = right ? "left" : "right";
                ModConfig.save();
                // Label'i güncelle
                b.method_25355(class_2561.method_43470("Etiket: §b" + (!right ? "Sağ →" : "← Sol")));
            }
        ).method_46434(lx, y, hw, 20).method_46431());
        // Dil seçici — sağda
        method_37063(class_4185.method_46430(
            class_2561.method_43470(Lang.t("set.lang")),
            b -> {
                ModConfig.get().language = "TR".equals(ModConfig.get().language) ? "EN" : "TR";
                ModConfig.save();
                // The screen is rebuilt instead of relabeled, so every Lang.t text is read again
                // in the new language.
                field_22787.method_1507(new SettingsScreen(parent));
            }
        ).method_46434(lx+hw+8, y, hw, 20).method_46431());
        // y is 60+28+28 = 116 here, so this step makes 152, the Kit Nametag header row drawn in
        // method_25394.
        y += 36; // toggle 20px + 16px boşluk

        // ── GRUP 2: Kit Nametag — başlık 152, grid 170 ───────────
        // Başlık için 18px boşluk
        y += 18;
        // The three 5px gaps take 15px. With pw 480, kw is 116 and the columns start at lx,
        // lx+121, lx+242 and lx+363.
        final int kw = (pw - 15) / 4; // 4 sütun, 5px gap
        // Twelve kits fill three rows 26px apart, at y 170, 196 and 222.
        for (int i = 0; i < KITS.length; i++) {
            final String kit = KITS[i];
            // Off için kit adı yerine "Kapalı" yaz
            String lbl = "Off".equals(kit) ? "Kapalı" : Lang.kitName(kit);
            var btn = method_37063(
                class_4185.method_46430(kitLabel(kit, lbl), b -> {
                    ModConfig.get().displayKit = kit;
                    ModConfig.save();
                    // Every button is relabeled because the highlight has to leave the old kit as
                    // well as reach the new one.
                    for (var kb : kitBtns) {
                        String l2 = "Off".equals(kb.kit()) ? "Kapalı" : Lang.kitName(kb.kit());
                        kb.widget().method_25355(kitLabel(kb.kit(), l2));
                    }
                }).method_46434(lx + (i % 4) * (kw + 5), y + (i / 4) * 26, kw, 20).method_46431()
            );
            kitBtns.add(new KitButton(btn, kit));
        }
    }

    // ── Yardımcı widget metodları ─────────────────────────────────

    /** ✔/✘ toggle butonu — 20px yükseklik, okunaklı */
    private void addToggle(int x, int y, int w, String lbl, boolean init, Consumer<Boolean> setter) {
        // A one-element array lets the click handler flip the captured state. The value is kept
        // here and not re-read from ModConfig.
        final boolean[] s = {init};
        method_37063(class_4185.method_46430(
            class_2561.method_43470(s[0] ? "§a✔ §f" + lbl : "§c✘ §8" + lbl),
            b -> {
                s[0] = !s[0];
                setter.accept(s[0]);
                ModConfig.save();
                b.method_25355(class_2561.method_43470(s[0] ? "§a✔ §f" + lbl : "§c✘ §8" + lbl));
            }
        ).method_46434(x, y, w, 20).method_46431());
    }

    /** Kit buton label'ı — seçili ise parlak renkli, değilse soluk */
    private class_2561 kitLabel(String kit, String lbl) {
        boolean sel = kit.equals(ModConfig.get().displayKit);
        if (sel) {
            // All shows green, Off shows red, and every other kit uses the HT3 color.
            int c = "All".equals(kit) ? 0x44FF44 : "Off".equals(kit) ? 0xFF4444 : TierUtil.color("HT3");
            return class_2561.method_43470("§l" + lbl).method_27694(s -> s.method_36139(c));
        }
        return class_2561.method_43470("§8" + lbl);
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Arka plan: koyu gri
        ctx.method_25294(0, 0, field_22789, field_22790, C_BG);

        // Same width math as method_25426. If the two differ, the section headers drift away from
        // the buttons.
        int cx = field_22789 / 2;
        int pw = Math.min(PW, field_22789 - 40);
        int lx = cx - pw / 2;

        // Üst bar: y=0..35 (36px) — butonlar y=8'den başlıyor
        ctx.method_25294(0, 0,  field_22789, 36,  0xFF111111);
        // One-pixel line on the bar's last row.
        ctx.method_25294(0, 35, field_22789, 36,  C_LINE);
        drawSafeCentered(ctx, this.field_22793,
            class_2561.method_43470("§f§lTRTIER  §8|  §7Ayarlar"), cx, 11, 0xFFFFFF);
        String stat = TierRegistry.isLoaded()
            ? "§a✔ §7" + TierRegistry.getSorted().size() + " oyuncu"
            : "§e⏳";
        drawSafe(ctx, this.field_22793, class_2561.method_43470(stat), lx, 12, 0xFFFFFF, true);

        // Grup başlıkları — bar'dan 15px sonra
        drawSection(ctx, "Özellikler", lx, 50, pw);
        // The rows 50 and 152 are fixed numbers. Changing the y steps in method_25426 means moving
        // these as well.
        drawSection(ctx, "Kit Nametag", lx, 152, pw);
        // Under the kit grid (rows 170, 196 and 222): the update check's result.
        drawSafe(ctx, this.field_22793, class_2561.method_43470((VersionChecker.updateAvailable ? "§a" : "§7")
            + "Son sürüm: " + VersionChecker.latestVersion), lx, 252, 0xFFFFFF, true);

        // Called last so the widgets paint over the bar and the section headers.
        super.method_25394(ctx, mx, my, delta);
    }

    /** Grup başlığı: mavi label + yatay çizgi */
    private void drawSection(class_332 ctx, String label, int lx, int y, int pw) {
        int lw = this.field_22793.method_1727(label);
        drawSafe(ctx, this.field_22793, class_2561.method_43470("§b" + label), lx, y, C_BLUE, true);
        // A 1px rule runs from 5px past the label to the panel's right edge.
        ctx.method_25294(lx + lw + 5, y + 4, lx + pw, y + 5, 0xFF2A3A5A);
    }

    @Override public boolean method_25421() { return false; }

    // ── Güvenli çizim yardımcıları ────────────────────────────────
    // Çizim metodları sürüme göre değişebildiği için yansımayla yedek yollar deneniyor

    private static Method _drawTextMethod = null;
    private static Method _drawCenteredMethod = null;

    /**
     * Güvenli metin çizimi — doğrudan çağrı başarısız olursa uygun metot
     * yansıma ile bulunup çağrılıyor, o da olmazsa düz metin çiziliyor.
     */
    private static void drawSafe(class_332 ctx, class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        // Tries the direct call first, then a reflective match, then plain text. Each failure is
        // swallowed, so at worst nothing is drawn.
        try {
            ctx.method_51439(font, text, x, y, color, shadow);
            return;
        } catch (Throwable ignored) {}

        // The lookup runs once. The method it finds is cached in a static field and reused for
        // every later call.
        if (_drawTextMethod == null) {
            for (var m : ctx.getClass().getMethods()) {
                var p = m.getParameterTypes();
                // Matches (text, x, y, color, shadow) with no font argument. The first match in
                // getMethods order wins.
                if (p.length == 5
                 && p[0].isAssignableFrom(text.getClass())
                 && p[1] == int.class && p[2] == int.class
                 && p[3] == int.class && p[4] == boolean.class) {
                    _drawTextMethod = m; break;
                }
            }
        }
        if (_drawTextMethod != null) {
            try { _drawTextMethod.invoke(ctx, text, x, y, color, shadow); return; }
            catch (Throwable ignored) {}
        }

        try {
            // Drawing the plain string drops the Text's styling.
            ctx.method_51433(font, text.getString(), x, y, color, shadow);
        } catch (Throwable ignored) {}
    }

    /**
     * Güvenli ortalanmış metin çizimi — drawCenteredString imzası sürüme göre değişiyor.
     */
    private static void drawSafeCentered(class_332 ctx, class_327 font, class_2561 text, int cx, int y, int color) {
        // Önce doğrudan dene
        try {
            ctx.method_27534(font, text, cx, y, color);
            return;
        } catch (Throwable ignored) {}

        // Yansımayla dene
        if (_drawCenteredMethod == null) {
            for (var m : ctx.getClass().getMethods()) {
                var p = m.getParameterTypes();
                // Matches (text, centerX, y, color) with a void or int return type.
                if (p.length == 4
                 && p[0].isAssignableFrom(text.getClass())
                 && p[1] == int.class && p[2] == int.class && p[3] == int.class
                 && (m.getReturnType() == void.class || m.getReturnType() == int.class)) {
                    _drawCenteredMethod = m; break;
                }
            }
        }
        if (_drawCenteredMethod != null) {
            try { _drawCenteredMethod.invoke(ctx, text, cx, y, color); return; }
            catch (Throwable ignored) {}
        }

        // Fallback: ortalanmış başlangıç pozisyonuyla çiz
        int w = font.method_1727(text.getString());
        drawSafe(ctx, font, text, cx - w / 2, y, color, true);
    }

    /**
     * Güvenli gradient çizim — gradient çizimi başarısız olursa düz dolguya düşer.
     */
    private static void fillGradientSafe(class_332 ctx, int x1, int y1, int x2, int y2, int c1, int c2) {
        try { ctx.method_25296(x1, y1, x2, y2, c1, c2); } catch (Throwable ignored) {
            try { ctx.method_25294(x1, y1, x2, y2, c1); } catch (Throwable ignored2) {}
        }
    }
}
