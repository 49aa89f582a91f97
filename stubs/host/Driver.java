// Stand-in host, loaded through the mod's class loader (host.Launcher): it creates the entrypoints
// that fabric.mod.json names and starts them as Fabric would, then turns each typed line into what
// the player does and prints what the player would see. `help` lists the lines.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_8113;

public final class Driver {
    private static final String HELP = "lines: /<command> | suggest /<command> <part> | join <name>... | tick [n] | key open|cycle"
        + " | nametag <name> | tablist | textdisplay <name> <text> | modmenu | click x y | scroll x y amount | type <text>"
        + " | press <keycode> | esc | screen | shot <file.png> | disconnect | wait <ms>";

    private final class_310 client = class_310.method_1551();
    private final PrintStream out;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = new FabricClientCommandSource(client);
    private final List<ModMenuApi> modMenu = new ArrayList<>();
    private class_332 frame;

    private Driver(PrintStream out) throws Exception {
        this.out = out;
        client.out = out;
        JsonObject entrypoints;
        try (InputStream in = Driver.class.getResourceAsStream("/fabric.mod.json")) {
            entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement e : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) create(e.getAsString())).onInitializeClient();
        for (JsonElement e : entrypoints.getAsJsonArray("modmenu"))
            modMenu.add((ModMenuApi) create(e.getAsString()));
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className, true, Driver.class.getClassLoader()).getConstructor().newInstance();
    }

    public static void run(InputStream in, PrintStream out) throws Exception {
        Driver driver = new Driver(out);
        BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                driver.handle(line);
            } catch (Exception e) {
                out.println("[error] " + e.getMessage());
            }
            driver.frame();
        }
    }

    private void handle(String line) throws Exception {
        if (line.startsWith("/")) { dispatcher.execute(line.substring(1), source); return; }
        String[] w = line.split(" +");
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "suggest" -> out.println("[suggest] " + String.join(" ",
                dispatcher.getCompletionSuggestions(rest.substring(1), source).join().getList()));
            case "join" -> { for (int i = 1; i < w.length; i++) join(w[i]); }
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "key" -> {
                class_304 key = class_304.BY_ID.entrySet().stream().filter(k -> k.getKey().startsWith("key.trtagger." + w[1]))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("no key " + w[1])).getValue();
                key.press();
                tick(1);
            }
            case "nametag" -> client.show("nametag", player(w[1]).method_5476());
            case "tablist" -> {
                class_355 hud = new class_355();
                for (class_640 entry : handler().method_2880()) client.show("tab", hud.method_1918(entry));
            }
            case "textdisplay" -> {
                class_8113.class_8123 display = new class_8113.class_8123(class_2561.method_43470(rest.substring(w[1].length()).trim()));
                display.vehicle = player(w[1]);
                client.show("textdisplay", display.method_48915());
            }
            case "modmenu" -> client.method_1507(modMenu.get(0).getModConfigScreenFactory().create(client.field_1755));
            case "click" -> screen().method_25402(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
            case "scroll" -> screen().method_25401(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
            case "type" -> { for (char c : rest.toCharArray()) screen().method_25400(c, 0); }
            case "press" -> screen().method_25404(Integer.parseInt(w[1]), 0, 0);
            case "esc" -> screen().method_25404(256, 0, 0);
            case "screen" -> {
                frame();
                out.println("[screen] " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()));
                if (frame != null) for (String text : frame.texts) out.println("[text] " + text);
            }
            case "shot" -> {
                frame();
                if (frame == null) throw new IllegalStateException("no screen open");
                ImageIO.write(frame.image, "png", new File(w[1]));
                out.println("[shot] " + w[1]);
            }
            case "disconnect" -> {
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.networkHandler, client);
                client.networkHandler = null;
                client.field_1687 = null;
                client.field_1724 = null;
                out.println("[disconnected]");
            }
            case "wait" -> {
                long end = System.currentTimeMillis() + Long.parseLong(w[1]);
                while (System.currentTimeMillis() < end) { client.runTasks(); Thread.sleep(10); }
            }
            case "help" -> out.println(HELP);
            default -> throw new IllegalArgumentException("unknown line; " + HELP);
        }
    }

    /** The first player to join is the one playing. */
    private void join(String name) {
        if (client.field_1687 == null) { client.field_1687 = new class_638(); client.networkHandler = new class_634(); }
        class_742 player = new class_742(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        if (client.field_1724 == null) client.field_1724 = player;
        client.field_1687.method_18456().add(player);
        client.networkHandler.method_2880().add(new class_640(player.getProfile()));
        ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(player, client.field_1687);
        out.println("[joined] " + name);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            client.runTasks();
        }
    }

    /** Runs the queued client tasks and draws the open screen, as each frame does. */
    private void frame() {
        client.runTasks();
        class_437 screen = client.field_1755;
        frame = null;
        if (screen == null) return;
        frame = new class_332(client.width, client.height);
        screen.method_25394(frame, -1, -1, 0f);
    }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen open");
        return client.field_1755;
    }

    private class_634 handler() {
        if (client.networkHandler == null) throw new IllegalStateException("not in a world: join first");
        return client.networkHandler;
    }

    private class_742 player(String name) {
        if (client.field_1687 == null) throw new IllegalStateException("not in a world: join first");
        return client.field_1687.method_18456().stream().filter(p -> p.getProfile().getName().equals(name)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }
}
