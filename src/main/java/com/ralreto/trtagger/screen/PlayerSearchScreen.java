/*
 * Lets the user type a name, looks it up with TierRegistry.get, and draws the match as a card with
 * head, position, name, title, points and a row of tier chips. doSearch is the only place where
 * result and lastQuery change, and it runs from the search button, from Enter in the name field,
 * or from method_25426 when a preset name was passed in. The card adds a button that opens
 * PlayerProfileScreen with this screen as parent. When nothing is found, a message with the last
 * query is drawn instead. Text and gradient drawing go through the same fallback helpers as the
 * profile screen.
 */
package com.ralreto.trtagger.screen;

import com.ralreto.trtagger.SkinCache;
import com.ralreto.trtagger.TierRegistry;
import com.ralreto.trtagger.tiers.PlayerInfo;
import com.ralreto.trtagger.tiers.TierUtil;

import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class PlayerSearchScreen extends class_437 {

    private final class_437 parent;
    private class_342 nameField;
    private PlayerInfo result;
    /**
     * Starts as the preset name, and afterwards holds the last non-empty trimmed query.
     */
    private String lastQuery = "";
    // Sonuç kartındaki "Profili Aç" butonu; her karede yeniden eklenmesin diye tutulur
    private class_4185 profileButton;

    /**
     * Fixed colors for the header, divider line and tier chips.
     */
    private static final int C_BG    = 0xFF06060F;
    private static final int C_HDR   = 0xFF0F0322;
    private static final int C_LINE  = 0xFF1C1C38;
    private static final int C_CARD  = 0xFF0C0C1E;

    public PlayerSearchScreen(class_437 parent)             { this(parent, ""); }
    /**
     * A non-empty preset is put into the field and searched as soon as method_25426 runs.
     */
    public PlayerSearchScreen(class_437 parent, String preset) {
        super(class_2561.method_43470("Oyuncu Ara"));
        this.parent = parent; this.lastQuery = preset;
    }

    // No default background: the base render calls this after the content, and method_25394
    // paints the gradient first.
    @Override public void method_25420(class_332 ctx, int mx, int my, float delta) {}

    @Override protected void method_25426() {
        // The field is built anew on each method_25426 call, so lastQuery is copied back into it
        // and the search is run again.
        nameField = new class_342(field_22793, field_22789 / 2 - 100, 52, 200, 16, class_2561.method_43473());
        // Input is limited to 32 characters.
        nameField.method_1880(32);
        nameField.method_47404(class_2561.method_43470("§8Oyuncu adı..."));
        nameField.method_25365(true);
        if (!lastQuery.isEmpty()) nameField.method_1852(lastQuery);
        method_37063(nameField);

        method_37063(class_4185.method_46430(class_2561.method_43470("§aAra"), b -> doSearch())
            .method_46434(field_22789 / 2 - 36, 72, 72, 16).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("§7← Geri"), b -> method_25419())
            .method_46434(8, 8, 60, 16).method_46431());

        if (!lastQuery.isEmpty()) doSearch();
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }

    /**
     * A blank or whitespace-only query returns early and leaves the previous result and message
     * unchanged.
     */
    private void doSearch() {
        String q = nameField.method_1882().trim();
        if (q.isEmpty()) return;
        lastQuery = q;
        // A null result means not found. lastQuery has already been updated, so the message names
        // the new query, and the profile button goes until a player is found again.
        result = TierRegistry.get(q);
        if (result != null) SkinCache.prefetch(result.name);
        else if (profileButton != null) method_37066(profileButton);
    }

    @Override public void method_25394(class_332 ctx, int mx, int my, float delta) {
        fillGradientSafe(ctx, 0, 0, field_22789, field_22790, 0xFF888888, 0xFF1A1A1A);
        ctx.method_25294(0, 0, field_22789, 38, C_HDR);
        // Draws a one-pixel strip, one column at a time, whose low color byte rises with x from
        // 0x3A toward 0x70; at mid-width it is 0x3A + 0x1B = 0x55.
        for (int x = 0; x < field_22789; x++) {
            float t = (float)x / field_22789;
            int b = (int)(0x3A + t * 0x36);
            ctx.method_25294(x, 37, x + 1, 38, 0xFF1A0300 | b);
        }
        drawSafeCentered(ctx, field_22793,
            class_2561.method_43470("§6§lTR§f§lTIER §8— §7Oyuncu Ara"), field_22789 / 2, 13, 0xFFFFFF);

        ctx.method_25294(0, 38, field_22789, 39, C_LINE);
        drawSafe(ctx, field_22793, class_2561.method_43470("§8Oyuncu adı:"), field_22789 / 2 - 100, 42, 0x252548, true);

        // Card layout is fixed: it spans 160 pixels either side of center, from y = 94 to 194.
        if (result != null) {
            int py = 98;
            ctx.method_25294(field_22789 / 2 - 160, py - 4, field_22789 / 2 + 160, py + 96, 0xFF0A0A1C);
            ctx.method_25294(field_22789 / 2 - 160, py - 4, field_22789 / 2 + 160, py - 3, 0xFF20205A);

            int ax = field_22789 / 2 - 155, ay = py;
            class_2960 head = SkinCache.getHead(result.name);
            if (head != null) {
                ctx.method_25294(ax-1, ay-1, ax+43, ay+43, 0xFF12102A);
                // The 32×32 head texture is drawn into a 42×42 square beside the text column.
                ctx.method_25290(class_1921::method_62277, head, ax, ay, 0, 0, 42, 42, 32, 32);
            } else {
                ctx.method_25294(ax, ay, ax+42, ay+42, 0xFF0E0E24);
                drawSafeCentered(ctx, field_22793,
                    class_2561.method_43470(result.name.substring(0,1).toUpperCase())
                             .method_27694(s -> s.method_36139(0x3A3A66).method_10982(true)),
                    ax+21, ay+15, 0x3A3A66);
            }

            int ix = ax + 50;
            // Positions 1, 2 and 3 each get their own color and bold text; every other position
            // shares one plain color.
            int pc = result.position==1 ? 0xFFD700 : result.position==2 ? 0xC0C0C0
                   : result.position==3 ? 0xCD7F32 : 0x444477;
            drawSafe(ctx, field_22793,
                class_2561.method_43470("#" + result.position)
                         .method_27694(s -> s.method_36139(pc).method_10982(result.position <= 3)),
                ix, py, pc, true);

            drawSafe(ctx, field_22793,
                class_2561.method_43470(result.name).method_27694(s -> s.method_36139(0xEEEEFF).method_10982(true)),
                ix, py+12, 0xEEEEFF, true);

            if (result.title != null)
                drawSafe(ctx, field_22793,
                    class_2561.method_43470(result.title.name).method_27694(s -> s.method_36139(0xFFD700)), ix, py+24, 0xFFD700, true);

            drawSafe(ctx, field_22793,
                class_2561.method_43470("§a" + result.totalPoints + " §7puan"), ix, py+36, 0xFFFFFF, true);

            // Tiers
            drawSafe(ctx, field_22793, class_2561.method_43470("§8Tierler:"), ax, py+50, 0x252548, true);
            int kx = ax;
            // Only kits with a tier appear, in TierUtil.ALL_KITS order, with each chip 26 wide and
            // placed 28 apart.
            if (result.kitTiers != null)
                for (String kit : TierUtil.ALL_KITS) {
                    String tier = result.kitTiers.get(kit);
                    if (tier == null) continue;
                    // A chip that would pass 155 pixels right of center is skipped; kx only grows,
                    // so every later chip is skipped as well.
                    if (kx + 26 > field_22789/2 + 155) continue;
                    boolean ret = result.isRetired(kit);
                    String dt = ret ? "R" + tier : tier;
                    int tc = TierUtil.color(tier);
                    int cy = py + 60;
                    ctx.method_25294(kx, cy, kx+26, cy+22, C_CARD);
                    // Retired kits get a grey edge; otherwise the tier color is forced to full
                    // alpha for the top and left edges.
                    ctx.method_25294(kx, cy, kx+26, cy+1, ret ? 0xFF444444 : (tc | 0xFF000000));
                    ctx.method_25294(kx, cy, kx+1, cy+22, ret ? 0xFF444444 : (tc | 0xFF000000));
                    // PNG kit icon
                    try {
                        // A failure looking up or drawing the icon only drops the icon.
                        ctx.method_25290(class_1921::method_62277,
                                 TierUtil.kitIconTex(kit), kx+8, cy+2, 0, 0, 9, 9, TierUtil.ICON_TEX_SIZE, TierUtil.ICON_TEX_SIZE);
                    } catch (Exception ignored) {}
                    // Centers the tier text in the chip: tw = 10 gives an offset of (26 − 10) / 2
                    // = 8.
                    int tw = field_22793.method_1727(dt);
                    drawSafe(ctx, field_22793, class_2561.method_43470(dt).method_27694(s -> s.method_36139(tc).method_10982(true)),
                        kx + (26-tw)/2, cy+13, tc, true);
                    kx += 28;
                }

            // The button is added again whenever the widget list from method_25396 no longer holds
            // it.
            if (profileButton == null || !method_25396().contains(profileButton)) {
                profileButton = method_37063(class_4185.method_46430(
                    class_2561.method_43470("§bProfili Aç"),
                    b -> field_22787.method_1507(new PlayerProfileScreen(this, result)))
                    .method_46434(field_22789 / 2 + 80, py + 2, 78, 16).method_46431());
            }

        } else if (!lastQuery.isEmpty()) {
            // Reached only after a search found nothing, since lastQuery stays empty until
            // doSearch accepts a query.
            drawSafeCentered(ctx, field_22793,
                class_2561.method_43470("§c'" + lastQuery + "' §7bulunamadı."), field_22789/2, 100, 0xFFFFFF);
            drawSafeCentered(ctx, field_22793,
                class_2561.method_43470("§8(Sadece tier listesindeki oyuncular)"), field_22789/2, 115, 0xFFFFFF);
        }

        // The base render runs last, so the field and buttons draw over the card.
        super.method_25394(ctx, mx, my, delta);
    }

    @Override public boolean method_25404(int kc, int sc, int mod) {
        // Enter and keypad Enter start a search only while the name field has focus. All other
        // keys go to the default handling.
        if ((kc == GLFW.GLFW_KEY_ENTER || kc == GLFW.GLFW_KEY_KP_ENTER) && nameField.method_25370()) { doSearch(); return true; }
        return super.method_25404(kc, sc, mod);
    }
    @Override public boolean method_25421() { return false; }

    // ── Farklı metin çizim imzaları için güvenli yardımcı metodlar ──

    private static java.lang.reflect.Method _drawTextMethod = null;
    /**
     * Separate static caches from the profile screen's, shared by every instance of this class
     * once filled.
     */
    private static java.lang.reflect.Method _drawCenteredMethod = null;

    private static void drawSafe(class_332 ctx, class_327 tr,
                                  class_2561 text, int x, int y, int color, boolean shadow) {
        // Tried first; reflection runs only if this call throws, and the first matching method
        // found is kept for all later calls.
        try { ctx.method_51439(tr, text, x, y, color, shadow); return; } catch (Throwable ignored) {}
        if (_drawTextMethod == null) {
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
        // If every attempt fails, nothing is drawn and no exception escapes.
        try { ctx.method_51433(tr, text.getString(), x, y, color, shadow); } catch (Throwable ignored) {}
    }

    private static void drawSafeCentered(class_332 ctx, class_327 tr,
                                          class_2561 text, int cx, int y, int color) {
        // Reflection looks for a method taking text and three ints that returns void or int; if
        // none matches, the text width is measured and the text shifted left by half of it.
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
        int w = tr.method_1727(text.getString());
        drawSafe(ctx, tr, text, cx - w / 2, y, color, true);
    }

    private static void fillGradientSafe(class_332 ctx,
                                          int x1, int y1, int x2, int y2, int c1, int c2) {
        // If the gradient call throws, the area is filled with c1 alone; any failure there is
        // swallowed.
        try { ctx.method_25296(x1, y1, x2, y2, c1, c2); return; } catch (Throwable ignored) {}
        try { ctx.method_25294(x1, y1, x2, y2, c1); } catch (Throwable ignored) {}
    }
}
