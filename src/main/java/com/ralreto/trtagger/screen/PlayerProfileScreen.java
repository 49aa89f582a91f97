/*
 * Shows one player's profile: a figure on the left, then name, title, region, total points and a
 * scrollable two-column grid with one cell per entry of TierUtil.ALL_KITS. The figure is a live
 * player from the current world's list when one matches the name, otherwise a cached full-body
 * image, then a cached head, then the name's first letter. Each frame repaints everything from the
 * PlayerInfo plus scrollY, which method_25401 alone changes. All text goes through drawSafe or
 * drawSafeCentered, which try a direct call first and then fall back.
 */
package com.ralreto.trtagger.screen;

import com.ralreto.trtagger.SkinCache;
import com.ralreto.trtagger.tiers.PlayerInfo;
import com.ralreto.trtagger.tiers.TierUtil;

import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_742;

public class PlayerProfileScreen extends class_437 {

    private final class_437  parent;
    private final PlayerInfo info;

    /**
     * Pixel offset subtracted from the first kit row's y, so larger values move the grid up;
     * method_25401 keeps it between 0 and its computed maximum.
     */
    private int scrollY = 0;

    // Layout
    private static final int ROW_H    = 34;
    /**
     * Vertical gap between kit rows, so each row takes ROW_H + ROW_G = 36 pixels.
     */
    private static final int ROW_G    = 2;
    private static final int SKIN_W   = 96;
    /**
     * Size of the full-body image, drawn at half scale in method_25394 so it becomes 96×192 and
     * its width equals SKIN_W.
     */
    private static final int VISAGE_W = 192;
    private static final int VISAGE_H = 384;

    public PlayerProfileScreen(class_437 parent, PlayerInfo info) {
        super(class_2561.method_43470(info.name));
        this.parent = parent;
        this.info   = info;
        // Asks for this name's skin as soon as the screen exists; method_25394 reads SkinCache
        // every frame and uses the letter fallback until it gets something back.
        SkinCache.prefetch(info.name);
    }

    // No default background: the base render calls this after the content, and method_25394
    // paints the gradient first.
    @Override public void method_25420(class_332 ctx, int mx, int my, float delta) {}

    @Override protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("§7← Leaderboard"), b -> method_25419())
            .method_46434(8, 8, 100, 16).method_46431());
    }

    /**
     * Hands the saved parent screen to method_1507, which is also what the back button added in
     * method_25426 triggers.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        fillGradientSafe(ctx, 0, 0, field_22789, field_22790, 0xFF888888, 0xFF1A1A1A);

        int skinX = 12;
        int skinY = 28;
        // The panel fills the height below y = 28 with a 16 pixel bottom margin; for example, a
        // height of 240 gives skinH = 196.
        int skinH = field_22790 - skinY - 16;

        // Arka plan kutusu
        ctx.method_25294(skinX - 2, skinY - 2, skinX + SKIN_W + 2, skinY + skinH + 2, 0x33000000);

        // ── Canlı 3D dış görünüm ──────────────────────────────────────────────
        class_742 entity = null;
        // With no world there is no player list, so entity stays null and the cached image path is
        // used.
        if (field_22787.field_1687 != null) {
            for (class_742 pl : field_22787.field_1687.method_18456()) {
                // The name match ignores case and the first match wins.
                if (pl.method_5477().getString().equalsIgnoreCase(info.name)) { entity = pl; break; }
            }
        }

        if (entity != null) {
            // The matched entity is the live object from the world's list, so these three values
            // are saved before being overwritten and restored after drawing.
            float savedBody  = entity.field_6283;
            float savedHead  = entity.field_6241;
            float savedPitch = entity.method_36455();
            entity.field_6283 = 180f;
            entity.field_6241 = 180f;
            entity.method_36457(0f);

            // Clipping opened here is closed by method_44380 below; the calls must stay paired.
            ctx.method_44379(skinX, skinY, skinX + SKIN_W, skinY + skinH);
            // Scale grows with panel height but is capped at 60: skinH = 196 gives 49, and skinH =
            // 300 gives 60.
            int scale = Math.min(60, skinH / 4);
            class_490.method_2486(ctx, skinX, skinY, skinX + SKIN_W, skinY + skinH,
                scale, 0f, 999f, 999f, entity);
            ctx.method_44380();

            entity.field_6283 = savedBody;
            entity.field_6241 = savedHead;
            entity.method_36457(savedPitch);
        } else {
            // Body image is preferred over the head, and the head over the letter.
            class_2960 body = SkinCache.getBody(info.name);
            class_2960 head = SkinCache.getHead(info.name);

            if (body != null) {
                // ── Visage tam skin (192×384 render) ─────────────────────────
                float s = 0.5f; // 0.5 → 96×192 — panele sığar
                int dh = (int)(VISAGE_H * s);
                // Centers the 192-pixel image vertically when there is room: skinH = 196 gives dy
                // = 28 + 2 = 30. With a shorter panel, max(0, …) pins the image to the top.
                int dy = skinY + Math.max(0, (skinH - dh) / 2);
                // The translate and scale apply only to this image because they sit between the
                // push and the matching pop.
                ctx.method_51448().method_22903();
                ctx.method_51448().method_46416(skinX, dy, 0.0f);
                ctx.method_51448().method_22905(s, s, 1.0f);
                ctx.method_25290(class_1921::method_62277, body, 0, 0, 0, 0,
                         VISAGE_W, VISAGE_H, VISAGE_W, VISAGE_H);
                ctx.method_51448().method_22909();

            } else if (head != null) {
                // ── Sadece HD head kare ───────────────────────────────────────
                // Alanı dikdörtgen olduğu için kafa merkeze değil yukarı kaydırılmış
                int hs = 64; // blit'teki boyut
                // Centers the 64-pixel head horizontally: 12 + (96 − 64) / 2 = 28.
                int hx = skinX + (SKIN_W - hs) / 2;
                int hy = skinY + skinH / 4; // panelİN üst çeyreğine yaslan
                // Arka plan doldur
                ctx.method_25294(skinX, skinY, skinX + SKIN_W, skinY + skinH, 0x22000000);
                ctx.method_51448().method_22903();
                ctx.method_51448().method_46416(hx, hy, 0.0f);
                // Doubling the 32×32 blit gives the 64 pixels assumed by hs.
                ctx.method_51448().method_22905(2.0f, 2.0f, 1.0f);
                ctx.method_25290(class_1921::method_62277, head, 0, 0, 0, 0, 32, 32, 32, 32);
                ctx.method_51448().method_22909();
                drawSafeCentered(ctx, field_22793, class_2561.method_43470("§8⏳"), skinX + SKIN_W / 2, skinY + skinH - 14, 0x555555);

            } else {
                // With no entity and neither image, only the name's first letter, upper-cased and
                // bold, fills the panel.
                ctx.method_25294(skinX, skinY, skinX + SKIN_W, skinY + skinH, 0x22000000);
                // Büyük harf başlangıcı + bold
                drawSafeCentered(ctx, field_22793,
                    class_2561.method_43470("§8" + info.name.substring(0,1).toUpperCase())
                        .method_27694(s -> s.method_10982(true)),
                    skinX + SKIN_W / 2, skinY + skinH / 2 - 4, 0x555555);
            }
        }

        // ── Sağ panel ─────────────────────────────────────────────────────────
        int px = skinX + SKIN_W + 12;
        int py = 28;

        // İsim
        ctx.method_51448().method_22903();
        // Because the matrix is scaled by 1.5, the coordinates are divided by 1.5 so the name
        // still starts at screen position (px, py), which is (120, 28).
        ctx.method_51448().method_22905(1.5f, 1.5f, 1.0f);
        drawSafe(ctx, field_22793,
            class_2561.method_43470("§f§l" + info.name),
            (int)(px / 1.5f), (int)(py / 1.5f), 0xFFFFFF, true);
        ctx.method_51448().method_22909();
        int iy = py + 18;

        // Ünvan + Bölge
        if (info.title != null) {
            drawSafe(ctx, field_22793,
                class_2561.method_43470(info.title.name).method_27694(s -> s.method_36139(0xAAAAAA)),
                px, iy, 0xAAAAAA, true);
            // The line advances only when a title exists, so the region moves up to take its
            // place.
            iy += 11;
        }
        // A null or empty region draws nothing.
        if (info.region != null && !info.region.isEmpty()) {
            drawSafe(ctx, field_22793,
                class_2561.method_43470("§8[§7" + info.region + "§8]"),
                px, iy, 0x777777, true);
        }

        // Sağ üst: Toplam puan (büyük)
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(1.5f, 1.5f, 1.0f);
        String pts = info.totalPoints + " pts";
        drawSafe(ctx, field_22793,
            class_2561.method_43470("§f§l" + pts),
            (int)((field_22789 - 8) / 1.5f) - field_22793.method_1727(pts), 20, 0xFFFFFF, true);
        ctx.method_51448().method_22909();

        // ── Kit bölümü ───────────────────────────────────────────────────────
        int divY = 66;
        ctx.method_25294(px, divY, field_22789 - 8, divY + 1, 0x44FFFFFF);

        int cols = 2;
        // Two equal columns span from px to 8 pixels before the right edge: a width of 420 gives
        // (420 − 120 − 8) / 2 = 146.
        int colW = (field_22789 - px - 8) / cols;
        int startY = divY + 8 - scrollY;

        int idx = 0;
        for (String kit : TierUtil.ALL_KITS) {
            // A kit is locked when there is no tier map or the map has no entry for it; only
            // unlocked kits are checked for retirement.
            String tier    = info.kitTiers != null ? info.kitTiers.get(kit) : null;
            boolean lock   = tier == null;
            boolean ret    = !lock && info.isRetired(kit);
            int     tc     = lock ? 0x444444 : TierUtil.color(tier);
            // Retired tiers display with an R prefix; locked kits have no display text.
            String  dt     = lock ? null : ret ? "R" + tier : tier;

            int col = idx % cols;
            // Cells fill row by row: idx 3 gives col 1 and row 1, so ry = startY + 36.
            int row = idx / cols;
            int rx  = px + col * colW;
            int ry  = startY + row * (ROW_H + ROW_G);
            idx++;

            // Skips cells lying fully above the divider area or starting below the bottom margin.
            // idx was already incremented, so later cells keep their positions.
            if (ry + ROW_H < divY + 4 || ry > field_22790 - 8) continue;

            // Hücre arka planı
            ctx.method_25294(rx, ry, rx + colW - 3, ry + ROW_H,
                lock ? 0x11000000 : (row % 2 == 0 ? 0x22000000 : 0x18000000));

            // Sol şerit
            if (!lock) ctx.method_25294(rx, ry, rx + 2, ry + ROW_H, tc | 0xFF000000);

            // Kit ikon karakteri (solda)
            char ic = TierUtil.kitIconChar(kit);
            drawSafe(ctx, field_22793,
                class_2561.method_43470(ic != 0 ? String.valueOf(ic) : "•")
                         .method_27694(s -> s.method_36139(lock ? 0x333333 : 0xCCCCCC)),
                rx + 5, ry + 13, lock ? 0x333333 : 0xCCCCCC, true);

            if (!lock) {
                // Tier rozeti sağ üstte
                try {
                    // Any exception from looking up or drawing the badge only drops the badge; the
                    // rest of the cell still draws.
                    ctx.method_25290(class_1921::method_62277,
                             TierUtil.tierBadgeTex(tier), rx + colW - 38, ry + 1, 0, 0, 32, 32, 32, 32);
                } catch (Exception ignored) {}
            }

            // Kit adı
            drawSafe(ctx, field_22793,
                class_2561.method_43470(TierUtil.kitLabel(kit))
                    .method_27694(s -> s.method_36139(lock ? 0x444444 : 0xCCCCCC).method_10982(!lock)),
                rx + 17, ry + 5, lock ? 0x444444 : 0xCCCCCC, true);

            // Tier + peak alt satırda
            if (lock) {
                drawSafe(ctx, field_22793,
                    class_2561.method_43470("§8—").method_27694(s -> s.method_10978(true)),
                    rx + 17, ry + 17, 0x444444, true);
            } else {
                drawSafe(ctx, field_22793,
                    class_2561.method_43470(dt).method_27694(s -> s.method_36139(tc).method_10982(true)),
                    rx + 17, ry + 17, tc, true);
                // The peak is shown only for unlocked kits, placed 2 pixels after the measured
                // width of dt.
                String peak = info.getPeak(kit);
                if (peak != null)
                    drawSafe(ctx, field_22793,
                        class_2561.method_43470(" §8^§7" + peak),
                        rx + 17 + field_22793.method_1727(dt != null ? dt : "") + 2, ry + 17, 0x666666, true);
            }
        }

        // The base render runs last, so the back button draws over the painted content.
        super.method_25394(ctx, mx, my, delta);
    }

    @Override public boolean method_25401(double mx, double my, double h, double v) {
        // Maximum scroll is the grid's total row height minus the space under the header: 9 kits
        // give 5 rows × 36 = 180, and a height of 240 leaves 164, so maxS = 16.
        int maxS = Math.max(0, (int)Math.ceil(TierUtil.ALL_KITS.length / 2.0) * (ROW_H + ROW_G) - (field_22790 - 76));
        // Each wheel step of 1 moves the grid by 12 pixels, clamped to 0..maxS.
        scrollY = Math.max(0, Math.min(maxS, scrollY - (int)(v * 12)));
        return true;
    }

    @Override public boolean method_25421() { return false; }

    /**
     * Static caches, filled on the first failed direct call and then reused by every instance for
     * the rest of the run.
     */
    private static java.lang.reflect.Method _drawTextMethod = null;
    private static java.lang.reflect.Method _drawCenteredMethod = null;

    /** Metin çizimini farklı çizim imzalarında güvenli hale getirir. */
    private static void drawSafe(class_332 ctx, class_327 tr,
                                  class_2561 text, int x, int y, int color, boolean shadow) {
        // 1. Önce direkt Component overload dene
        try { ctx.method_51439(tr, text, x, y, color, shadow); return; } catch (Throwable ignored) {}
        // 2. Reflection: (Component/FormattedText, int, int, int, boolean) imzasını bul
        if (_drawTextMethod == null) {
            // Picks the first public method with five parameters that accepts this text's class,
            // followed by three ints and a boolean.
            for (java.lang.reflect.Method m : ctx.getClass().getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (p.length == 5 && p[0].isAssignableFrom(text.getClass())
                        && p[1] == int.class && p[2] == int.class && p[3] == int.class && p[4] == boolean.class) {
                    _drawTextMethod = m; break;
                }
            }
        }
        if (_drawTextMethod != null) {
            try { _drawTextMethod.invoke(ctx, text, x, y, color, shadow); return; } catch (Throwable ignored) {}
        }
        // 3. Son fallback: plain string
        try { ctx.method_51433(tr, text.getString(), x, y, color, shadow); } catch (Throwable ignored) {}
    }

    private static void drawSafeCentered(class_332 ctx, class_327 tr,
                                          class_2561 text, int cx, int y, int color) {
        // Same approach as drawSafe, but the reflection match takes four parameters and must
        // return void or int.
        try { ctx.method_27534(tr, text, cx, y, color); return; } catch (Throwable ignored) {}
        if (_drawCenteredMethod == null) {
            for (java.lang.reflect.Method m : ctx.getClass().getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (p.length == 4 && p[0].isAssignableFrom(text.getClass())
                        && p[1] == int.class && p[2] == int.class && p[3] == int.class
                        && (m.getReturnType() == void.class || m.getReturnType() == int.class)) {
                    _drawCenteredMethod = m; break;
                }
            }
        }
        if (_drawCenteredMethod != null) {
            try { _drawCenteredMethod.invoke(ctx, text, cx, y, color); return; } catch (Throwable ignored) {}
        }
        // fallback: genişliği ölçüp elle ortala
        int w = tr.method_1727(text.getString());
        // Centers by hand: cx = 100 with a width of 40 starts the text at 80.
        drawSafe(ctx, tr, text, cx - w / 2, y, color, true);
    }

    private static void fillGradientSafe(class_332 ctx,
                                          int x1, int y1, int x2, int y2, int c1, int c2) {
        // If method_25296 throws, the area is filled with c1 alone; a second failure is swallowed.
        try { ctx.method_25296(x1, y1, x2, y2, c1, c2); return; } catch (Throwable ignored) {}
        // Fallback: düz arkaplan
        try { ctx.method_25294(x1, y1, x2, y2, c1); } catch (Throwable ignored) {}
    }
}
