// Stand-in for Minecraft's InventoryScreen (intermediary class_490): drawEntity paints a plain
// figure in place of the live player model (no renderer here).
package net.minecraft;

public class class_490 {
    public static void method_2486(class_332 ctx, int x1, int y1, int x2, int y2, int size, float f,
                                   float mouseX, float mouseY, class_1657 entity) {
        int cx = (x1 + x2) / 2, top = (y1 + y2) / 2 - size;
        ctx.method_25294(cx - size / 4, top, cx + size / 4, top + size / 2, 0xFFC69C6D);
        ctx.method_25294(cx - size / 3, top + size / 2, cx + size / 3, top + size * 2, 0xFF3A5FA0);
    }
}
