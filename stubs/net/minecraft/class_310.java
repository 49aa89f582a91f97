// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the members the mod calls, plus
// the window size, the task queue and the output that the stand-in host (host.Driver) drives.
package net.minecraft;

import java.io.PrintStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_437 field_1755;
    public class_638 field_1687;
    public class_742 field_1724;
    public class_634 networkHandler;
    public final class_327 field_1772 = new class_327();
    public int width = 640, height = 360;
    /** Where this host shows chat and action-bar lines. */
    public PrintStream out = System.out;
    private final class_1060 textureManager = new class_1060();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() { return INSTANCE; }

    /** Queued for the client thread, which runs them in runTasks. */
    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, width, height);
    }

    public class_634 method_1562() { return networkHandler; }

    public class_1060 method_1531() { return textureManager; }

    public void show(String where, class_2561 text) {
        out.println("[" + where + "] " + text.getString().replaceAll("§.", ""));
    }
}
