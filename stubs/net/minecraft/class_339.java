// Stand-in for Minecraft's ClickableWidget (intermediary class_339): position, message and focus.
package net.minecraft;

/**
 * The hit test ignores the active and visible flags Minecraft's widget checks, and a base click
 * returns false here.
 */
public abstract class class_339 {
    protected int x, y, width, height;
    protected class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public void method_25355(class_2561 message) { this.message = message; }

    public void method_25365(boolean focused) { this.focused = focused; }

    public boolean method_25370() { return focused; }

    public boolean method_25405(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    public boolean method_25402(double mx, double my, int button) { return false; }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }

    public boolean method_25400(char chr, int modifiers) { return false; }

    public abstract void method_25394(class_332 ctx, int mx, int my, float delta);
}
