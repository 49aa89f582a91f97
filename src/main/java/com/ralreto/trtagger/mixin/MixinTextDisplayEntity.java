/*
 * On the client, prefixes the text returned by getText of the targeted display entity with a tier
 * badge, but only when that display rides a class_1657 and its text contains the player's name.
 * The tier comes from the suffix and kit stored on the player by MixinPlayerEntity. When no suffix
 * is stored, it falls back to TierRegistry's best kit for that name. The suffix is shown as-is,
 * with no retired prefix, before the original text.
 */
package com.ralreto.trtagger.mixin;

import com.ralreto.trtagger.ModConfig;
import com.ralreto.trtagger.TierModifier;
import com.ralreto.trtagger.TierRegistry;
import com.ralreto.trtagger.tiers.PlayerInfo;
import com.ralreto.trtagger.tiers.TierUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_8113.class_8123.class)
public abstract class MixinTextDisplayEntity extends class_1297 {

    // Stub constructor so the mixin compiles against the entity superclass
    @SuppressWarnings("null")
    public MixinTextDisplayEntity() { super(null, null); }

    @Inject(method = "getText", at = @At("RETURN"), cancellable = true)
    private void trt$addTierToDisplay(CallbackInfoReturnable<class_2561> cir) {
        ModConfig cfg = ModConfig.get();
        if (!cfg.enabled || !cfg.showInNametag) return;
        if ("Off".equalsIgnoreCase(cfg.displayKit)) return;
        // Even a suffix already stored on the player is not shown until the registry reports it
        // has loaded.
        if (!TierRegistry.isLoaded()) return;

        class_2561 original = cir.getReturnValue();
        if (original == null) return;

        // The vehicle is the entity this display rides; displays not mounted on a class_1657 are
        // left alone.
        class_1297 vehicle = this.method_5854();
        if (!(vehicle instanceof class_1657 player)) return;

        String name = player.method_5477().getString();
        // Only plain-string containment is checked, so any text that includes the name as a
        // substring qualifies.
        if (!original.getString().contains(name)) return;

        // The cast holds because MixinPlayerEntity makes class_1657 implement TierModifier.
        String suffix  = ((TierModifier) player).getSuffix();
        String iconKit = ((TierModifier) player).getDisplayKit();
        // The registry is used only when nothing was stored. A stored suffix is kept together with
        // whatever kit was stored, which may be null and then gives no glyph.
        if (suffix == null) {
            PlayerInfo info = TierRegistry.get(name);
            if (info == null) return;
            iconKit = TierRegistry.getBestKit(info);
            suffix  = iconKit != null ? info.getTierForKit(iconKit) : info.getBestTier();
        }
        if (suffix == null) return;

        int tc = TierUtil.color(suffix);
        char ic = (iconKit != null) ? TierUtil.kitIconChar(iconKit) : '\0';

        class_5250 prefix = class_2561.method_43473();
        if (ic != '\0')
            prefix.method_10855().add(
                class_2561.method_43470(String.valueOf(ic))
                    .method_10862(class_2583.field_24360.method_36139(0xFFFFFF)));
        prefix.method_10855().add(
            class_2561.method_43470((ic != '\0' ? " " : "") + suffix + " ")
                .method_10862(class_2583.field_24360.method_36139(tc).method_10982(true)));

        // The badge always goes first here; nametagSide is not read.
        cir.setReturnValue(class_2561.method_43473().method_10852(prefix).method_10852(original));
    }
}
