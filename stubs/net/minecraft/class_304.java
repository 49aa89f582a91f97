// Stand-in for Minecraft's KeyBinding (intermediary class_304); the host presses bindings by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    public static final Map<String, class_304> BY_ID = new LinkedHashMap<>();
    private int timesPressed;

    public class_304(String id, class_3675.class_307 type, int code, String category) { BY_ID.put(id, this); }

    public void press() { timesPressed++; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
