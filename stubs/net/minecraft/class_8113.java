// Stand-in for Minecraft's DisplayEntity (intermediary class_8113) and its TextDisplayEntity
// (class_8123), whose method_48915 (getText) is the target of MixinTextDisplayEntity.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    protected class_8113() { super(null, null); }

    public static class class_8123 extends class_8113 {
        private final class_2561 text;

        public class_8123(class_2561 text) { this.text = text; }

        public class_2561 method_48915() { return text; }
    }
}
