// Stand-in for Minecraft's ButtonWidget (intermediary class_4185) and its builder (class_7840).
package net.minecraft;

/**
 * The button is painted as a flat grey box with centred text rather than Minecraft's sprites, and
 * a left click presses it with no sound.
 */
public class class_4185 extends class_339 {
    private final class_4241 onPress;

    private class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button != 0) return false;
        onPress.onPress(this);
        return true;
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        ctx.method_25294(x, y, x + width, y + height, 0xFF3C3C3C);
        ctx.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        class_7840(class_2561 message, class_4241 onPress) { this.message = message; this.onPress = onPress; }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        public class_4185 method_46431() { return new class_4185(x, y, width, height, message, onPress); }
    }
}
