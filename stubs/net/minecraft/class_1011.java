// Stand-in for Minecraft's NativeImage (intermediary class_1011), read with ImageIO.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 {
    public final BufferedImage image;

    private class_1011(BufferedImage image) { this.image = image; }

    public static class_1011 method_49277(byte[] bytes) throws IOException {
        return method_4310(class_1012.field_4997, new ByteArrayInputStream(bytes));
    }

    public static class_1011 method_4310(class_1012 format, InputStream stream) throws IOException {
        // ImageIO also accepts formats such as JPEG or GIF and the format argument goes unused,
        // while Minecraft's reader rejects non-PNG data.
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not an image");
        return new class_1011(image);
    }

    public int method_4307() { return image.getWidth(); }

    public int method_4323() { return image.getHeight(); }

    public enum class_1012 { field_4997 }
}
