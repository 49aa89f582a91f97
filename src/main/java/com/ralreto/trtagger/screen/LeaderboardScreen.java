/*
 * Full-screen leaderboard with two columns. The left column holds kit tabs and a settings button;
 * the right holds a search field, a scrollable list of player rows and a scrollbar. buildList
 * copies matching players from TierRegistry.getSorted() into filtered, which rendering, clicking
 * and scrolling all index from listScroll. It reruns on search edits, Clear, tab clicks, and once
 * when the registry first reports loaded. Clicking a row opens PlayerProfileScreen for that
 * player, and skins for the visible rows are prefetched through SkinCache whenever the visible
 * window changes. Drawing goes through helpers that fall back to other class_332 methods when a
 * direct call throws.
 */
package com.ralreto.trtagger.screen;

import com.ralreto.trtagger.Lang;
import com.ralreto.trtagger.SkinCache;
import com.ralreto.trtagger.TierRegistry;
import com.ralreto.trtagger.tiers.PlayerInfo;
import com.ralreto.trtagger.tiers.TierUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@SuppressWarnings("deprecation")
public class LeaderboardScreen extends class_437 {

    // Layout
    private static final int LEFT_W      = 180;
    /**
     * Height of one player row. visRows, renderRight and the click handler all divide by it, so it
     * must stay shared between them.
     */
    private static final int ROW_H       = 50;
    /**
     * Height of one kit tab; renderLeft, the click handler and the scroll handler all step by it.
     */
    private static final int KIT_H       = 32;
    /**
     * Height of the right-hand header; player rows start directly below it.
     */
    private static final int HDR_H       = 36;

    // Colors
    private static final int C_LEFT      = 0xCC111111;
    private static final int C_LEFT_S    = 0xDD7792BB;
    /**
     * Even and odd shading alternates by index in filtered, not by rank.
     */
    private static final int C_ROW_EVN  = 0x55111111;
    private static final int C_ROW_ODD  = 0x33111111;
    private static final int C_ROW_HOV  = 0x88333355;
    private static final int C_HDR       = 0xDD0A580A;
    private static final int C_ACCENT    = 0xFF7744CC; // TRTier purple

    private final class_437 parent;

    private class_342 searchField;
    /**
     * Either "All" or one of KIT_IDS. It switches buildList between registry order and per-kit
     * sorting, and switches renderRight between registry rank and list position.
     */
    private String  selectedKit = "All";
    /**
     * Index of the first visible entry in filtered, clamped by the scroll handler to the range 0
     * to size minus visRows. Tab clicks and search edits reset it to 0.
     */
    private int     listScroll  = 0;
    /**
     * Pixel offset of the kit column, clamped in the scroll handler.
     */
    private int     kitScroll   = 0;
    private List<PlayerInfo> filtered = new ArrayList<>();
    // Whether the registry had loaded when filtered was built; render rebuilds it once it has.
    private boolean builtLoaded = false;

    /**
     * Tab order. "All" is first and is drawn with a star glyph instead of a kit icon.
     */
    private static final String[] KIT_IDS = {
        "All", "nethpot", "ogv", "sword", "pot", "smp", "crystal", "axe", "uhc", "mace", "diasmp"
    };

    public LeaderboardScreen(class_437 parent) {
        super(class_2561.method_43470("TRTier"));
        this.parent = parent;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void method_25420(class_332 ctx, int mx, int my, float delta) {
        // No default background: the base render calls this after the content, and
        // method_25394 paints the gradient first.
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void method_25426() {
        // Search bar at the top of the right column
        int searchX = LEFT_W + 8;
        // Example: at width 480 the field is 480 - 180 - 100 = 200 wide from x 188, ending at 388,
        // just left of the Clear button at 390.
        int searchW = this.field_22789 - LEFT_W - 100; // leave room for Clear button
        searchField = new class_342(this.field_22793,
            searchX, 8, searchW, 20, class_2561.method_43473());
        // Caps the query at 32 characters.
        searchField.method_1880(32);
        searchField.method_47404(class_2561.method_43470(Lang.t("lb.search")));
        // Each edit restarts the list at the top before rebuilding, so a shorter result is never
        // scrolled past its end.
        searchField.method_1863(s -> { listScroll = 0; buildList(); });
        method_37063(searchField);

        // Clear: placed at far right, above list header
        method_37063(class_4185.method_46430(class_2561.method_43470(Lang.t("lb.clear")), b -> {
            searchField.method_1852("");
            buildList();
        }).method_46434(this.field_22789 - 90, 8, 82, 20).method_46431());

        // Settings button under the left panel header — opens SettingsScreen
        method_37063(class_4185.method_46430(
            class_2561.method_43470("§7⚙ " + Lang.t("lb.settings")),
            b -> this.field_22787.method_1507(new SettingsScreen(this))
        ).method_46434(4, 30, LEFT_W - 8, 14).method_46431());

        // Build comes before prefetch because prefetch reads filtered.
        buildList();
        prefetch();
    }

    @Override
    public void method_25419() {
        // Closing returns to the screen this one was opened from.
        this.field_22787.method_1507(parent);
    }

    /**
     * The query is lowercased and trimmed, and an empty query matches everyone. builtLoaded
     * records whether the registry was loaded at this moment, so that rendering can rebuild once
     * loading finishes.
     */
    private void buildList() {
        String q = searchField == null ? "" : searchField.method_1882().toLowerCase().trim();
        filtered = new ArrayList<>();
        builtLoaded = TierRegistry.isLoaded();
        // A load refills the list under its lock, so it is read under the same lock.
        synchronized (TierRegistry.getSorted()) {
            if ("All".equals(selectedKit)) {
                // Global view: every player matching the search, in registry order.
                for (PlayerInfo p : TierRegistry.getSorted()) {
                    if (!q.isEmpty() && !p.name.toLowerCase().contains(q)) continue;
                    filtered.add(p);
                }
            } else {
                // Specific kit tab: only show players who actually have a tier in that kit,
                // sorted by kit score ascending.
                for (PlayerInfo p : TierRegistry.getSorted()) {
                    if (p.kitTiers == null || !p.kitTiers.containsKey(selectedKit)) continue;
                    if (!q.isEmpty() && !p.name.toLowerCase().contains(q)) continue;
                    filtered.add(p);
                }
                // List.sort is stable, so players with equal kit scores keep registry order. The
                // lowest TierUtil.score comes first.
                filtered.sort(Comparator.comparingInt(p -> TierUtil.score(p.kitTiers.get(selectedKit))));
            }
        }
    }

    private void prefetch() {
        // Skins for the rows in view, so the profile has them when opened.
        for (int i = listScroll; i < Math.min(filtered.size(), listScroll + visRows()); i++) {
            SkinCache.prefetch(filtered.get(i).name);
        }
    }

    private int visRows() {
        // Never less than 1. Example: height 240 gives (240 - 36) / 50 = 4 rows.
        return Math.max(1, (this.field_22790 - HDR_H) / ROW_H);
    }

    // ── Render ────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Runs the one rebuild for a screen opened before the registry loaded; after it
        // builtLoaded is true, so it does not repeat.
        if (!builtLoaded && TierRegistry.isLoaded()) { buildList(); prefetch(); }
        fillGradientSafe(ctx, 0, 0, field_22789, field_22790, 0xFF888888, 0xFF1A1A1A);
        renderLeft(ctx, mx, my);
        renderRight(ctx, mx, my);
        // Widgets are drawn after the custom layers, so the search field and buttons sit on top of
        // them.
        super.method_25394(ctx, mx, my, delta);
    }

    private void renderLeft(class_332 ctx, int mx, int my) {
        ctx.method_25294(0, 0, LEFT_W, this.field_22790, C_LEFT);
        ctx.method_25294(LEFT_W - 1, 0, LEFT_W, this.field_22790, C_ACCENT);

        // Header
        ctx.method_25294(0, 0, LEFT_W, 46, 0xEE0A0A0A);
        drawSafeCentered(ctx, field_22793, class_2561.method_43470("§6§lTR§f§lTIER"), LEFT_W / 2, 7, 0xFFFFFF);
        drawSafeCentered(ctx, field_22793, class_2561.method_43470(Lang.t("lb.by")), LEFT_W / 2, 19, 0xFFFFFF);
        ctx.method_25294(0, 45, LEFT_W - 1, 46, C_ACCENT);

        // Kit rows
        int ky = 46 - kitScroll;
        for (String kitId : KIT_IDS) {
            // Tabs wholly above the top, or starting within 28 px of the bottom (where the stats
            // line sits), are skipped but still advance ky, so later tabs keep their positions.
            if (ky + KIT_H < 0 || ky >= this.field_22790 - 28) { ky += KIT_H; continue; }

            boolean sel = kitId.equals(selectedKit);
            boolean hov = mx >= 0 && mx < LEFT_W - 1 && my >= ky && my < ky + KIT_H;

            ctx.method_25294(0, ky, LEFT_W - 1, ky + KIT_H, sel ? C_LEFT_S : hov ? 0xAA1E1640 : 0xAA111111);
            if (sel) ctx.method_25294(0, ky, 3, ky + KIT_H, 0xFFFFCC00); // gold

            // Kit icon glyph
            char ic = "All".equals(kitId) ? '★' : TierUtil.kitIconChar(kitId);
            // Only the selected tab gets a bright icon: the "All" star in its own colour, kit
            // glyphs in white. Unselected icons are grey.
            int iconC = sel ? ("All".equals(kitId) ? 0xFFFFCC00 : 0xFFFFFFFF)
                        : 0xFF666666;
            int nc = sel ? 0xFFFFFF : hov ? 0xEEEEEE : 0x999999;

            // Vertically center icon+name in row
            int textY = ky + (KIT_H - 8) / 2;

            // Icon
            String iconStr = ic != '\0' ? String.valueOf(ic) : "•";
            // The colour is set both in the style and as the colour argument, so the text is
            // tinted whichever draw path succeeds.
            drawSafe(ctx, field_22793, class_2561.method_43470(iconStr).method_27694(s -> s.method_36139(iconC)),
                8, textY, iconC, true);

            // Kit name
            int iconW = field_22793.method_1727(iconStr);
            drawSafe(ctx, field_22793,
                class_2561.method_43470((sel ? "§l" : "") + Lang.kitName(kitId))
                    .method_27694(s -> s.method_36139(nc)),
                8 + iconW + 4, textY, nc, true);

            // Row bottom separator
            ctx.method_25294(4, ky + KIT_H - 1, LEFT_W - 5, ky + KIT_H,
                sel ? C_ACCENT : 0x33FFFFFF);
            // Top border is drawn only above the first tab and only while the kit column is not
            // scrolled.
            if (ky == 46) ctx.method_25294(4, ky, LEFT_W - 5, ky + 1, 0x33FFFFFF);
            ky += KIT_H;
        }

        // Stats bottom
        String stat = TierRegistry.isLoaded()
                ? "§8" + TierRegistry.getSorted().size() + Lang.t("lb.players")
                : Lang.t("lb.loading");
        // Shows the registry's total player count, not the filtered count.
        drawSafeCentered(ctx, field_22793, class_2561.method_43470(stat), LEFT_W / 2, this.field_22790 - 18, 0xFFFFFF);
    }

    private void renderRight(class_332 ctx, int mx, int my) {
        int left = LEFT_W;

        // Header
        ctx.method_25294(left, 0, field_22789, HDR_H, C_HDR);
        ctx.method_25294(left, HDR_H - 1, field_22789, HDR_H, 0xFF333333);

        // Current mode label
        drawSafe(ctx, field_22793, class_2561.method_43470(
            "§8" + Lang.kitName(selectedKit)),
            left + 10, 28, 0x666666, true);

        // Player rows
        int ly = HDR_H;
        // One row beyond visRows is drawn so that a partly visible last row is filled; the break
        // stops at the screen bottom.
        for (int i = listScroll; i < Math.min(filtered.size(), listScroll + visRows() + 1); i++) {
            PlayerInfo p = filtered.get(i);
            int ry = ly + (i - listScroll) * ROW_H;
            if (ry >= this.field_22790) break;

            boolean hov = mx >= left && my >= ry && my < ry + ROW_H;
            ctx.method_25294(left, ry, this.field_22789, ry + ROW_H,
                    hov ? C_ROW_HOV : (i % 2 == 0 ? C_ROW_EVN : C_ROW_ODD));
            if (hov) ctx.method_25294(left, ry, left + 3, ry + ROW_H, C_ACCENT);

            // In the "All" view the rank is the player's stored position. In a kit tab it is the
            // 1-based place in the sorted filtered list. Ranks 1 to 3 get their own colours and
            // bold.
            int rank = "All".equals(selectedKit) ? p.position : (i + 1);
            int rkC  = rank == 1 ? 0xFFD700 : rank == 2 ? 0xC0C0C0 : rank == 3 ? 0xCD7F32 : 0x888888;
            drawSafe(ctx, field_22793, class_2561.method_43470("#" + rank).method_27694(s -> s.method_36139(rkC).method_10982(rank <= 3)),
                left + 10, ry + (ROW_H - 8) / 2, rkC, true);

            // Tier badge
            if (!"All".equals(selectedKit)) {
                // The badge appears only in a kit tab, with "R" in front for a retired tier.
                String tier = p.kitTiers != null ? p.kitTiers.get(selectedKit) : null;
                if (tier != null) {
                    int tc = TierUtil.color(tier);
                    boolean ret = p.isRetired(selectedKit);
                    String dt = ret ? "R" + tier : tier;
                    // Small tier badge below the rank
                    drawSafe(ctx, field_22793, class_2561.method_43470(dt).method_27694(s -> s.method_36139(tc).method_10982(true)),
                        left + 10, ry + ROW_H - 10, tc, true);
                }
            }

            // Player name
            int nameX = left + 48;
            drawSafe(ctx, field_22793,
                class_2561.method_43470(p.name).method_27694(s -> s.method_36139(0xEEEEFF).method_10982(true)),
                nameX, ry + 8, 0xEEEEFF, true);

            // Sub-line: title + points
            String sub = (p.title != null ? p.title.name + " · " : "") + p.totalPoints + " pts";
            // The title prefix appears only when the player has one; points always follow.
            drawSafe(ctx, field_22793,
                class_2561.method_43470(sub).method_27694(s -> s.method_36139(0x777777)),
                nameX, ry + 20, 0x777777, true);

            ctx.method_25294(left + 4, ry + ROW_H - 1, field_22789 - 4, ry + ROW_H, 0x44FFFFFF);
        }

        // An empty list shows "no result" after loading and the loading text before it.
        if (filtered.isEmpty()) {
            drawSafeCentered(ctx, field_22793,
                class_2561.method_43470(TierRegistry.isLoaded() ? Lang.t("lb.noresult") : Lang.t("lb.loading")),
                left + (field_22789 - left) / 2, ly + 40, 0xFFFFFF);
        }

        // Scrollbar
        int lh = this.field_22790 - ly;
        int vr = visRows();
        if (filtered.size() > vr && vr > 0) {
            // Thumb height is proportional to the visible share, at least 14 px, and its offset
            // scales listScroll over the maximum scroll. Example: height 236 gives lh 200 and vr
            // 4; with 20 players th = 40, ms = 16, and listScroll 8 puts ty at 36 + 160 * 8 / 16 =
            // 116.
            int th = Math.max(14, lh * vr / filtered.size());
            int ms = Math.max(1, filtered.size() - vr);
            int ty = ly + (lh - th) * listScroll / ms;
            ctx.method_25294(field_22789 - 3, ly, field_22789, this.field_22790, 0x33000000);
            ctx.method_25294(field_22789 - 2, ty, field_22789 - 1, ty + th, C_ACCENT);
        }
    }

    // ── Interaction ───────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        if (mx < LEFT_W - 1 && btn == 0 && my >= 46) {
            // This must mirror the row layout in renderLeft: start at 46 - kitScroll, step KIT_H
            // per row and skip rows in the bottom 28 pixels. Clicks on the header above y = 46 go
            // to its settings button.
            int ky = 46 - kitScroll;
            for (String kitId : KIT_IDS) {
                // Tabs scrolled above the top are not excluded here, but the my >= 46 check above
                // already rules out clicks there. The first tab under the cursor wins and resets
                // the list to its top.
                if (ky < this.field_22790 - 28 && my >= ky && my < ky + KIT_H) {
                    selectedKit = kitId;
                    listScroll  = 0;
                    buildList();
                    prefetch();
                    return true;
                }
                ky += KIT_H;
            }
        }
        if (mx >= LEFT_W && btn == 0 && my >= HDR_H) {
            // Row index from the click height. Example: my 140 with listScroll 3 gives 3 + 104 /
            // 50 = 5.
            int i = listScroll + (int)(my - HDR_H) / ROW_H;
            if (i >= 0 && i < filtered.size()) {
                field_22787.method_1507(new PlayerProfileScreen(this, filtered.get(i)));
                return true;
            }
        }
        // Clicks not handled above go to the widgets, including the search field and buttons.
        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double hx, double vy) {
        if (mx < LEFT_W) {
            // Maximum kit scroll is how far the tabs overflow the area below the header. Example:
            // 11 tabs of 32 px is 352 against a height of 300, leaving 352 - 254 = 98 px.
            int maxS = Math.max(0, KIT_IDS.length * KIT_H - (this.field_22790 - 46));
            // Positive vy lowers the offset; one notch moves one tab height.
            kitScroll = Math.max(0, Math.min(maxS, kitScroll - (int)(vy * KIT_H)));
        } else {
            int maxS = Math.max(0, filtered.size() - visRows());
            // One notch moves two rows. Prefetch follows so that newly visible rows get their
            // skins.
            listScroll = Math.max(0, Math.min(maxS, listScroll - (int)(vy * 2)));
            prefetch();
        }
        // Wheel input is always reported as handled, on either side of the screen.
        return true;
    }

    @Override public boolean method_25421() { return false; }

    // ── Reflection helpers for version-compatible draw methods ─────────────

    private static Method _drawTextMethod = null;
    /**
     * Both cache fields are static and shared by every instance. Each is filled from the first
     * class_332 runtime class scanned and then reused.
     */
    private static Method _drawCenteredMethod = null;

    /**
     * Tries three ways in order: the direct method_51439 call, a cached reflective match called
     * without the renderer, then method_51433 with the plain string. Every failure is swallowed,
     * so if all three fail nothing is drawn.
     */
    private static void drawSafe(class_332 ctx,
            class_327 tr,
            class_2561 text, int x, int y, int color, boolean shadow) {
        // Try direct call first
        try { ctx.method_51439(tr, text, x, y, color, shadow); return; } catch (Throwable ignored) {}
        // Try to find matching method reflectively
        if (_drawTextMethod == null) {
            for (Method m : ctx.getClass().getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                // Matched by shape only: the first public method taking a supertype of the text's
                // class, then int, int, int, boolean. The scan repeats on each call while nothing
                // has matched.
                if (p.length == 5
                    && p[0].isAssignableFrom(text.getClass())
                    && p[1] == int.class && p[2] == int.class
                    && p[3] == int.class && p[4] == boolean.class) {
                    _drawTextMethod = m; break;
                }
            }
        }
        if (_drawTextMethod != null) {
            try { _drawTextMethod.invoke(ctx, text, x, y, color, shadow); return; } catch (Throwable ignored) {}
        }
        // Last resort: string-only method
        try { ctx.method_51433(tr, text.getString(), x, y, color, shadow); } catch (Throwable ignored) {}
    }

    private static void drawSafeCentered(class_332 ctx,
            class_327 tr,
            class_2561 text, int cx, int y, int color) {
        // Try direct call first
        try { ctx.method_27534(tr, text, cx, y, color); return; } catch (Throwable ignored) {}
        // Try to find matching method reflectively
        if (_drawCenteredMethod == null) {
            for (Method m : ctx.getClass().getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                // Accepts a void or int return. The first match in getMethods order is cached and
                // reused even if later calls throw.
                if (p.length == 4
                    && p[0].isAssignableFrom(text.getClass())
                    && p[1] == int.class && p[2] == int.class && p[3] == int.class
                    && (m.getReturnType() == void.class || m.getReturnType() == int.class)) {
                    _drawCenteredMethod = m; break;
                }
            }
        }
        if (_drawCenteredMethod != null) {
            try { _drawCenteredMethod.invoke(ctx, text, cx, y, color); return; } catch (Throwable ignored) {}
        }
        // Fallback: compute width manually and draw left-aligned
        int w = tr.method_1727(text.getString());
        drawSafe(ctx, tr, text, cx - w / 2, y, color, true);
    }

    private static void fillGradientSafe(class_332 ctx, int x1, int y1, int x2, int y2, int c1, int c2) {
        // If the gradient call throws, a flat fill in c1 alone is drawn. If that also throws,
        // nothing is drawn.
        try { ctx.method_25296(x1, y1, x2, y2, c1, c2); } catch (Throwable ignored) {
            try { ctx.method_25294(x1, y1, x2, y2, c1); } catch (Throwable ignored2) {}
        }
    }

}
