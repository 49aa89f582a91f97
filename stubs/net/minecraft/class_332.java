// Stand-in for Minecraft's DrawContext (intermediary class_332). Not a renderer: it paints fills,
// text and registered textures into a BufferedImage and keeps the texts drawn, so that the host can
// save a frame as a PNG and list what it shows.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class class_332 {
    public final BufferedImage image;
    public final List<String> texts = new ArrayList<>();
    private final Graphics2D g;
    private final class_4587 matrices = new class_4587();

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
    }

    public class_4587 method_51448() { return matrices; }

    private Graphics2D paint(int argb) {
        g.setTransform(matrices.transform());
        g.setColor(new Color(argb, true));
        return g;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        paint(argb).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        paint(top).setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        String plain = text.replaceAll("§.", "");
        texts.add(plain);
        // Minecraft draws a colour with no alpha as opaque.
        paint((color & 0xFC000000) == 0 ? color | 0xFF000000 : color).drawString(plain, x, y + 8);
        return x + textRenderer.method_1727(text);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_51439(textRenderer, text, centerX - textRenderer.method_1727(text.getString()) / 2, y, color, true);
    }

    /** The whole texture is stretched over the width x height at x, y. */
    public void method_25290(Function<class_2960, class_1921> renderLayers, class_2960 texture, int x, int y,
                             float u, float v, int width, int height, int textureWidth, int textureHeight) {
        class_1043 tex = class_310.method_1551().method_1531().method_4619(texture);
        if (tex != null) paint(0xFFFFFFFF).drawImage(tex.image.image, x, y, width, height, null);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        g.setTransform(new AffineTransform());
        g.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void method_44380() {
        g.setTransform(new AffineTransform());
        g.setClip(null);
    }
}
