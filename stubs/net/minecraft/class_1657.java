// Stand-in for Minecraft's PlayerEntity (intermediary class_1657). method_5476 (getDisplayName) is
// the target of MixinPlayerEntity; the yaw fields are LivingEntity's in Minecraft.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1297 {
    private final GameProfile profile;
    public float field_6283, field_6241;

    protected class_1657(GameProfile profile) {
        super(null, null);
        this.profile = profile;
    }

    public GameProfile getProfile() { return profile; }

    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    public class_2561 method_5476() { return class_2561.method_43473().method_10852(method_5477()); }

    public void method_7353(class_2561 message, boolean overlay) {
        class_310.method_1551().show(overlay ? "actionbar" : "chat", message);
    }
}
