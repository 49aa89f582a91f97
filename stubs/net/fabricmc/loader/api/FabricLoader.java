// Stand-in for Fabric Loader's FabricLoader: the game's version and the config folder, which is
// the system property host.configDir (default run/config).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Optional<ModContainer> getModContainer(String id) {
        if (!"minecraft".equals(id)) return Optional.empty();
        Version version = () -> "1.21.4";
        ModMetadata metadata = () -> version;
        return Optional.of(() -> metadata);
    }

    public Path getConfigDir() { return Path.of(System.getProperty("host.configDir", "run/config")); }

    public interface ModContainer { ModMetadata getMetadata(); }

    public interface ModMetadata { Version getVersion(); }

    public interface Version { String getFriendlyString(); }
}
