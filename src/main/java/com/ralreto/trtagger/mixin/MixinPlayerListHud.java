/*
 * Prefixes the name returned by getPlayerName in class_355 with a tier badge, looked up in
 * TierRegistry by the entry's profile name. The global displayKit setting picks which tier is
 * shown. "Off" disables the badge, "All" uses the player's best kit, and any other value names one
 * kit, falling back to the best kit when the player has no tier in it. The badge is built as in
 * the nametag mixins: an optional white kit glyph, then the tier (with "R" in front if retired),
 * bold and in its colour. Here it is always placed before the name.
 */
package com.ralreto.trtagger.mixin;

import com.ralreto.trtagger.ModConfig;
import com.ralreto.trtagger.TierRegistry;
import com.ralreto.trtagger.tiers.PlayerInfo;
import com.ralreto.trtagger.tiers.TierUtil;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_355;
import net.minecraft.class_5250;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_355.class)
public abstract class MixinPlayerListHud {

    @Inject(method = "getPlayerName", at = @At("RETURN"), cancellable = true)
    private void trt$tabTier(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        ModConfig cfg = ModConfig.get();
        // Every failed check returns early and leaves the vanilla name in place.
        if (!cfg.enabled || !cfg.showInTabList) return;
        if ("Off".equalsIgnoreCase(cfg.displayKit)) return; // unified global setting

        String name;
        // The direct getter is tried first. If it throws anything, a public no-argument method
        // called name on the profile's runtime class is invoked by reflection. If that also fails,
        // the entry is left untouched.
        try { name = entry.method_2966().getName(); }
        catch (Throwable e) {
            try { name = (String) entry.method_2966().getClass().getMethod("name").invoke(entry.method_2966()); }
            catch (Throwable e2) { return; }
        }

        PlayerInfo info = TierRegistry.get(name);
        // Players absent from the registry keep their plain name.
        if (info == null) return;

        // "All": show the tier of the player's best kit
        String tier, iconKit;
        boolean retired;
        if ("All".equalsIgnoreCase(cfg.displayKit)) {
            iconKit  = TierRegistry.getBestKit(info);
            // With no best kit, the overall best tier is shown without a glyph and is never marked
            // retired.
            tier     = iconKit != null ? info.getTierForKit(iconKit) : info.getBestTier();
            retired  = iconKit != null && info.isRetired(iconKit);
        } else {
            // Specific kit selected globally — use it but fallback to best if missing
            iconKit  = cfg.displayKit;
            tier     = info.getTierForKit(cfg.displayKit);
            retired  = info.isRetired(cfg.displayKit);
            // Worked case: displayKit names a kit the player has no tier in, so tier is null. The
            // best kit then replaces the icon, tier and retired flag read above. If there is no
            // best kit either, tier stays null and the method returns below.
            if (tier == null) { iconKit = TierRegistry.getBestKit(info); tier = iconKit != null ? info.getTierForKit(iconKit) : null; retired = iconKit != null && info.isRetired(iconKit); }
        }
        if (tier == null) return;

        String display = retired ? "R" + tier : tier;
        int tc = TierUtil.color(tier);
        char ic = (iconKit != null) ? TierUtil.kitIconChar(iconKit) : '\0';

        class_5250 prefix = class_2561.method_43473();
        if (ic != '\0')
            prefix.method_10855().add(class_2561.method_43470(String.valueOf(ic)).method_10862(class_2583.field_24360.method_36139(0xFFFFFF)));
        prefix.method_10855().add(
            class_2561.method_43470((ic != '\0' ? " " : "") + display + " ")
                .method_10862(class_2583.field_24360.method_36139(tc).method_10982(true)));
        // Unlike the player-name mixin, nametagSide is not consulted here.
        cir.setReturnValue(class_2561.method_43473().method_10852(prefix).method_10852(cir.getReturnValue()));
    }
}
