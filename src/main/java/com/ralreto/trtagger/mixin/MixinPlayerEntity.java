/*
 * Adds three per-player fields to class_1657 through the TierModifier interface and rewrites the
 * value returned by getDisplayName so that it carries a tier badge. Other code stores the tier
 * suffix, kit and retired flag with the setters, and the injected handler reads them each time the
 * name is asked for. The badge is an optional white kit glyph followed by the tier text, bold and
 * in the tier's colour. It goes before the name, or after it with a space when the config's
 * nametagSide is "right".
 */
package com.ralreto.trtagger.mixin;

import com.ralreto.trtagger.ModConfig;
import com.ralreto.trtagger.TierModifier;
import com.ralreto.trtagger.tiers.TierUtil;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class MixinPlayerEntity implements TierModifier {

    /**
     * All three start unset. A null or empty suffix makes the name handler leave the name
     * unchanged. MixinTextDisplayEntity reads these values through a cast to TierModifier.
     */
    @Unique private String trt_suffix      = null;
    @Unique private String trt_displayKit  = null;
    @Unique private boolean trt_retired    = false;

    @Override public String  getSuffix()     { return trt_suffix; }
    @Override public void    setSuffix(String s) { trt_suffix = s; }
    @Override public String  getDisplayKit() { return trt_displayKit; }
    @Override public void    setDisplayKit(String k) { trt_displayKit = k; }
    @Override public boolean isRetiredTier() { return trt_retired; }
    @Override public void    setRetiredTier(boolean r) { trt_retired = r; }

    @Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
    public void trt$addTier(CallbackInfoReturnable<class_2561> cir) {
        // Returns before the config is read, so a player with no suffix keeps the returned name
        // object untouched.
        if (trt_suffix == null || trt_suffix.isEmpty()) return;
        ModConfig cfg = ModConfig.get();

        // R prefix if retired
        String display = trt_retired ? "R" + trt_suffix : trt_suffix;
        // The colour comes from the bare suffix, so a retired tier has the same colour as the
        // active one; only the text gains the leading "R".
        int tc = TierUtil.color(trt_suffix);

        // Kit icon (white colour)
        char ic = (trt_displayKit != null) ? TierUtil.kitIconChar(trt_displayKit) : '\0';

        // Empty root text whose siblings hold the glyph and then the tier text, in that order.
        class_5250 prefix = class_2561.method_43473();
        if (ic != '\0')
            prefix.method_10855().add(
                class_2561.method_43470(String.valueOf(ic))
                    .method_10862(class_2583.field_24360.method_36139(0xFFFFFF)));

        // The space before the tier text is added only when a glyph precedes it. The trailing
        // space separates the badge from the name when the badge sits on the left.
        prefix.method_10855().add(
            class_2561.method_43470((ic != '\0' ? " " : "") + display + " ")
                .method_10862(class_2583.field_24360.method_36139(tc).method_10982(true)));

        class_2561 original = cir.getReturnValue();
        // Any value other than "right" (compared ignoring case) puts the badge before the name.
        if ("right".equalsIgnoreCase(cfg.nametagSide))
            cir.setReturnValue(class_2561.method_43473().method_10852(original)
                    .method_10852(class_2561.method_43470(" ")).method_10852(prefix));
        else
            cir.setReturnValue(class_2561.method_43473().method_10852(prefix)
                    .method_10852(original));
    }
}
