/*
 * Loads a PNG for each kit in TierUtil.ALL_KITS from the mod's bundled resources and registers it
 * as a texture under the id TierUtil.kitIconTex gives that kit.
 */
package com.ralreto.trtagger;

import com.ralreto.trtagger.tiers.TierUtil;

import java.io.InputStream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.LoggerFactory;

public class IconLoader {
    public static void loadAll(class_310 client) {
        for (String kit : TierUtil.ALL_KITS) {
            String path = "/assets/trtagger/textures/kit/" + kit + ".png";
            // Each kit is tried on its own, so a missing resource or any throwable skips only that
            // kit. The final info line is logged even if every icon failed.
            try (InputStream stream = IconLoader.class.getResourceAsStream(path)) {
                if (stream == null) { LoggerFactory.getLogger("trtagger").warn("Missing icon: {}", path); continue; }
                byte[] bytes = stream.readAllBytes();
                class_1011 img = class_1011.method_49277(bytes);
                class_2960 id = TierUtil.kitIconTex(kit);
                client.method_1531().method_4616(id, new class_1043(img));
            } catch (Throwable e) { LoggerFactory.getLogger("trtagger").warn("Icon load failed ({}): {}", kit, e.getMessage()); }
        }
        LoggerFactory.getLogger("trtagger").info("[TRTagger] Kit icons loaded.");
    }
}
