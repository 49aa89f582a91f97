// Stand-in for Minecraft's PlayerListHud (intermediary class_355). method_1918 (getPlayerName) is
// the target of MixinPlayerListHud.
package net.minecraft;

public class class_355 {
    public class_2561 method_1918(class_640 entry) {
        return entry.method_2971() != null ? entry.method_2971() : class_2561.method_43470(entry.method_2966().getName());
    }
}
