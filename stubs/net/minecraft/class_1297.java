// Stand-in for Minecraft's Entity (intermediary class_1297): vehicle and pitch only.
package net.minecraft;

public abstract class class_1297 {
    /** The entity this one rides; set by the host. */
    public class_1297 vehicle;
    private float pitch;

    public class_1297(Object type, Object world) {}

    public class_1297 method_5854() { return vehicle; }

    public float method_36455() { return pitch; }

    public void method_36457(float pitch) { this.pitch = pitch; }
}
