// Stand-in for Minecraft's PlayerListEntry (intermediary class_640).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) { this.profile = profile; }

    public GameProfile method_2966() { return profile; }

    /** No custom tab-list name is set on this host. */
    public class_2561 method_2971() { return null; }
}
