/*
 * Wires the tier tagger into the Fabric client at startup. It loads config and the tier registry,
 * starts a background update check, and registers optional keybinds, the /trtier and /trtiertagger
 * commands, and handlers for entity load, ticks and disconnect. Nametag state always goes through
 * applyTier, which reads ModConfig and TierRegistry and writes suffix, icon kit and retired flag
 * onto players through TierModifier. applyTier runs on entity load, after kit cycling and every
 * 100 ticks. Screen changes and chat output are posted to the client thread with execute.
 */
package com.ralreto.trtagger;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.ralreto.trtagger.screen.LeaderboardScreen;
import com.ralreto.trtagger.screen.PlayerProfileScreen;
import com.ralreto.trtagger.screen.PlayerSearchScreen;
import com.ralreto.trtagger.tiers.PlayerInfo;
import com.ralreto.trtagger.tiers.TierUtil;

import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrTagger implements ClientModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("trtagger");

    /**
     * Both stay null if registration throws, and every tick check tests for null first, so the mod
     * keeps running without keybinds.
     */
    private static class_304 openGuiKey;
    private static class_304 cycleKitKey;

    @Override
    public void onInitializeClient() {
        // Config loads first because every handler below reads ModConfig.get(); the update check
        // gets its own thread so a slow request cannot hold up startup.
        ModConfig.load();
        TierRegistry.loadAll();
        new Thread(VersionChecker::check).start();

        // Keybind registration — isolated so a failure here never kills the mod
        try {
            // Both keys start unbound (GLFW_KEY_UNKNOWN), so they do nothing until the player
            // assigns them in the controls menu.
            openGuiKey = KeyBindingHelper.registerKeyBinding(new class_304("key.trtagger.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, "TRTier"));
            cycleKitKey = KeyBindingHelper.registerKeyBinding(new class_304("key.trtagger.cycle_kit", class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, "TRTier"));
        } catch (Throwable t) {
            openGuiKey = null;
            cycleKitKey = null;
            LOG.warn("[TRTier] Keybindings unavailable on this MC version: " + t.getMessage());
        }

        // Commands
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // The same command tree is registered under both literals, so the two names behave
            // identically.
            for (String cmd : new String[]{"trtier", "trtiertagger"}) {
                dispatcher.register(ClientCommandManager.literal(cmd)
                    .executes(ctx -> {
                        ctx.getSource().getClient().execute(() ->
                            ctx.getSource().getClient().method_1507(new LeaderboardScreen(ctx.getSource().getClient().field_1755)));
                        return 1;
                    })
                    .then(ClientCommandManager.argument("oyuncu", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // Suggestions come from the connection's player list, and none are
                            // offered without a connection; if reading an entry's profile name
                            // throws, its display text is offered instead, or an empty string when
                            // that is null.
                            class_310 mc = class_310.method_1551();
                            if (mc.method_1562() != null) {
                                mc.method_1562().method_2880().forEach(e -> {
                                    try { builder.suggest(e.method_2966().getName()); }
                                    catch (Throwable ignored) { builder.suggest(e.method_2971() != null ? e.method_2971().getString() : ""); }
                                });
                            }
                            return builder.buildFuture();
                        })
                        .executes(ctx -> {
                            String name = StringArgumentType.getString(ctx, "oyuncu");
                            class_310 mc = ctx.getSource().getClient();
                            // For a known player the summary goes to chat, and the profile screen
                            // opens only if a LeaderboardScreen is showing when the task runs.
                            PlayerInfo info = TierRegistry.get(name);
                            if (info != null) {
                                sendTierInfo(info, ctx.getSource()::sendFeedback);
                                mc.execute(() -> {
                                    class_437 current = mc.field_1755;
                                    if (current instanceof LeaderboardScreen lb) {
                                        mc.method_1507(new PlayerProfileScreen(lb, info));
                                    }
                                });
                            } else {
                                ctx.getSource().sendFeedback(class_2561.method_43470("§c[TRTier] §fBulunamadı: §7" + name));
                                // The search screen opens with the name, so the player can try again.
                                mc.execute(() -> mc.method_1507(new PlayerSearchScreen(mc.field_1755, name)));
                            }
                            return 1;
                        })
                    )
                );
            }
        });

        // Entity load
        ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (!ModConfig.get().enabled) return;
            if (entity instanceof class_1657 player) {
                String name = player.method_5477().getString();
                SkinCache.prefetch(name);
                // If the registry is not ready, a helper thread polls it once a second up to 15
                // times, then gives up; the 100-tick refresh below can still tag the player later.
                if (TierRegistry.isLoaded()) applyTier(player);
                else new Thread(() -> {
                    for (int i = 0; i < 15; i++) {
                        // The tag is applied on the client thread, where rendering reads it.
                        if (TierRegistry.isLoaded()) { class_310.method_1551().execute(() -> applyTier(player)); return; }
                        try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
                    }
                }).start();
            }
        });

        // Tick — keybinds + periodic refresh every 100 ticks
        int[] ticks = {0};
        // One-element arrays let the tick lambda keep mutable state; icons load once, on the first
        // tick, when a client instance is at hand.
        boolean[] iconsLoaded = {false};
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (!iconsLoaded[0]) {
                iconsLoaded[0] = true;
                IconLoader.loadAll(client);
            }
            // Each while loop drains every queued press, so several presses within one tick each
            // take effect.
            while (openGuiKey != null && openGuiKey.method_1436()) {
                client.execute(() -> client.method_1507(new LeaderboardScreen(client.field_1755)));
            }
            while (cycleKitKey != null && cycleKitKey.method_1436()) {
                // Cycling follows this fixed order and wraps from Off (index 11) to All, since 12
                // >= size resets idx to 0. An unlisted displayKit gives indexOf -1, so idx is 0
                // and cycling restarts at All; from mace, 9 + 1 = 10 selects diasmp.
                final List<String> kits = List.of("All","nethpot","ogv","sword","pot","smp","crystal","axe","uhc","mace","diasmp","Off");
                int idx = kits.indexOf(ModConfig.get().displayKit) + 1;
                if (idx >= kits.size()) idx = 0;
                ModConfig.get().displayKit = kits.get(idx);
                // The choice is saved at once, shown to the local player, and reapplied to every
                // loaded player so nametags change without waiting for the refresh.
                ModConfig.save();
                if (client.field_1724 != null) {
                    String lbl = switch (ModConfig.get().displayKit) {
                        case "All" -> "§aEn Iyi";
                        case "Off" -> "§cKapali";
                        default    -> "§f" + TierUtil.kitLabel(ModConfig.get().displayKit);
                    };
                    client.field_1724.method_7353(class_2561.method_43470("§6[TR Tiers] §7Kit: " + lbl), true);
                }
                if (client.field_1687 != null) {
                    client.field_1687.method_18456().forEach(TrTagger::applyTier);
                }
            }
            // Every 100 ticks, about five seconds at 20 ticks per second, all world players are
            // retagged, which picks up registry loads and config changes.
            if (++ticks[0] % 100 == 0 && TierRegistry.isLoaded() && client.field_1687 != null) {
                client.field_1687.method_18456().forEach(TrTagger::applyTier);
            }
        });

        // Disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // The registry and skin cache are emptied and the registry load starts again, so the
            // next session starts without the old session's entries.
            TierRegistry.clear();
            SkinCache.clear();
            TierRegistry.loadAll();
        });

        LOG.info("[TRTier] v1.0.0 - TRTier & Vireo");
    }

    /**
     * The cast requires every player object to implement TierModifier, or a ClassCastException is
     * thrown. Disabling the mod, hiding nametags or choosing Off clears all three fields, while a
     * player absent from the registry is left unchanged.
     */
    public static void applyTier(class_1657 player) {
        ModConfig cfg = ModConfig.get();
        TierModifier mod = (TierModifier) player;

        if (!cfg.enabled || !cfg.showInNametag || "Off".equalsIgnoreCase(cfg.displayKit)) {
            mod.setSuffix(null);
            mod.setDisplayKit(null);
            mod.setRetiredTier(false);
            return;
        }

        PlayerInfo info = TierRegistry.get(player.method_5477().getString());
        if (info == null) return;

        String tier;
        String iconKit;

        // "All" modunda icon gosterilecek kiti en iyi tier'a gore sec (suffix mantigiyla ayni)
        boolean retired = false;
        // In All mode the registry's best kit supplies both tier and icon; with no best kit,
        // suffix and icon become null and retired stays false.
        if ("All".equalsIgnoreCase(cfg.displayKit)) {
            iconKit = TierRegistry.getBestKit(info);
            tier = iconKit != null ? info.getTierForKit(iconKit) : null;
            if (iconKit != null) retired = info.isRetired(iconKit);
        } else {
            iconKit = cfg.displayKit;
            tier = info.getTierForKit(cfg.displayKit);
            retired = info.isRetired(cfg.displayKit);
            // A selected kit without a tier falls back to the best kit: with sword selected, a
            // player ranked only in axe shows the axe tier and icon, and retired follows axe.
            if (tier == null) {
                iconKit = TierRegistry.getBestKit(info);
                tier = iconKit != null ? info.getTierForKit(iconKit) : null;
                if (iconKit != null) retired = info.isRetired(iconKit);
            }
        }

        mod.setSuffix(tier);
        mod.setDisplayKit(iconKit);
        mod.setRetiredTier(retired);
    }

    /**
     * Builds one chat message: a header with name, position, points and optional title, then one
     * line per kit that has a tier, in TierUtil.ALL_KITS order. A retired tier T shows as RT, and
     * a recorded peak follows a caret. Sending is posted to the client thread.
     */
    private static void sendTierInfo(PlayerInfo info, Consumer<class_2561> send) {
        class_5250 msg = class_2561.method_43473()
            .method_10852(class_2561.method_43470("§6§lTRTIER  §8»  §f" + info.name + "  §8|  §7#" + info.position + "  §8|  §f" + info.totalPoints + "p"));
        if (info.title != null) msg.method_10852(class_2561.method_43470("  §e" + info.title.name));
        msg.method_10852(class_2561.method_43470("\n"));
        if (info.kitTiers != null) for (String kit : TierUtil.ALL_KITS) {
            String tier = info.kitTiers.get(kit);
            if (tier != null) {
                boolean ret = info.isRetired(kit);
                String dt = ret ? "R" + tier : tier;
                String peak = info.getPeak(kit);
                msg.method_10852(class_2561.method_43470("§8  " + TierUtil.kitLabel(kit) + ": " + TierUtil.colorCode(tier) + "§l" + dt + (peak != null ? " §7^§b" + peak : "") + "\n"));
            }
        }
        class_310.method_1551().execute(() -> send.accept(msg));
    }
}
