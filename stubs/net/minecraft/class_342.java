// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): typed text, backspace, the
// length limit, the placeholder and the changed listener.
package net.minecraft;

import java.util.function.Consumer;

/**
 * Without a cursor or selection, typing appends and backspace (key 259) drops the last character,
 * where Minecraft edits at the cursor.
 */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /**
     * Unlike Minecraft, text already longer than the new limit is not cut.
     */
    public void method_1880(int maxLength) { this.maxLength = maxLength; }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    public String method_1882() { return text; }

    @Override
    public boolean method_25402(double mx, double my, int button) { return true; }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (text.length() < maxLength) method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 259 || text.isEmpty()) return false;
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        ctx.method_25294(x, y, x + width, y + height, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        ctx.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        class_2561 shown = text.isEmpty() && placeholder != null ? placeholder : class_2561.method_43470(text);
        ctx.method_51439(class_310.method_1551().field_1772, shown, x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
