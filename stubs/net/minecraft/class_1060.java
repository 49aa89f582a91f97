// Stand-in for Minecraft's TextureManager (intermediary class_1060): registered textures by id; an
// id that nothing registered is loaded from the assets on the class path, as resource textures are.
package net.minecraft;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
    private final Map<class_2960, class_1043> textures = new ConcurrentHashMap<>();

    public void method_4616(class_2960 id, class_1043 texture) { textures.put(id, texture); }

    public class_1043 method_4619(class_2960 id) {
        class_1043 texture = textures.get(id);
        if (texture != null) return texture;
        try (InputStream in = class_1060.class.getResourceAsStream("/assets/" + id.namespace() + "/" + id.path())) {
            if (in == null) return null;
            texture = new class_1043(class_1011.method_49277(in.readAllBytes()));
            textures.put(id, texture);
            return texture;
        } catch (Exception e) {
            return null;
        }
    }
}
