// Stand-in for Minecraft's Screen (intermediary class_437): size, widgets, and the input a screen
// hands to them as Minecraft does (clicks focus and press, keys and typed text go to the focused one).
// render paints the background hook first and then the widgets, as Minecraft 1.21.4's does.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public int field_22789, field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) {}

    /** init(client, width, height): drops the old widgets and builds them anew. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {}

    public <T extends class_339> T method_37063(T widget) { children.add(widget); return widget; }

    protected void method_37066(class_339 widget) { children.remove(widget); }

    public List<class_339> method_25396() { return children; }

    public void method_25420(class_332 ctx, int mx, int my, float delta) {}

    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        for (class_339 widget : List.copyOf(children)) widget.method_25394(ctx, mx, my, delta);
    }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }

    public boolean method_25402(double mx, double my, int button) {
        for (class_339 widget : List.copyOf(children)) {
            if (widget.method_25405(mx, my)) {
                for (class_339 other : children) other.method_25365(other == widget);
                return widget.method_25402(mx, my, button);
            }
        }
        return false;
    }

    public boolean method_25401(double mx, double my, double horizontal, double vertical) { return false; }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { method_25419(); return true; }
        for (class_339 widget : List.copyOf(children))
            if (widget.method_25370() && widget.method_25404(keyCode, scanCode, modifiers)) return true;
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        for (class_339 widget : List.copyOf(children))
            if (widget.method_25370() && widget.method_25400(chr, modifiers)) return true;
        return false;
    }
}
