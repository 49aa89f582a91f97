/*
 * Calls TierRegistry, SkinCache and VersionChecker directly against StandInServer, without the
 * scripted launcher. Loads and skin fetches finish later, so await polls a condition while running
 * the tasks queued on class_310.method_1551(). ModConfig's static instance and the registry are
 * shared, so tests that change them clear them first or put them back.
 */
package com.ralreto.trtagger;

import static org.junit.jupiter.api.Assertions.*;

import com.ralreto.trtagger.tiers.PlayerInfo;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.class_1043;
import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StandInServicesTest {

    @BeforeAll
    static void startServer() throws Exception {
        host.StandInServer.start();
    }

    /**
     * Polls every 50 ms for up to 10 seconds; each round runs the tasks queued on the client, so
     * work posted there can complete.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for " + what);
            class_310.method_1551().runTasks();
            Thread.sleep(50);
        }
    }

    @Test
    void tierListLoadsAndSurvivesFailedReload() throws Exception {
        // Clearing first makes isLoaded report this load, not one left over from an earlier test.
        TierRegistry.clear();
        TierRegistry.loadAll();
        await("tier list", TierRegistry::isLoaded);

        assertEquals("Alice", TierRegistry.get("alice").name);
        // Lookups ignore case and return the same object for either spelling.
        assertSame(TierRegistry.get("alice"), TierRegistry.get("ALICE"));
        List<Integer> positions = TierRegistry.getSorted().stream().map(p -> p.position).toList();
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), positions);
        // sword: bob_PvP HT2, Alice LT2, KenjiAxe LT4, Ahmet_TR HT5
        assertEquals(2, TierRegistry.getKitRank("Alice", "sword"));
        // Kit and name are matched regardless of case, and ranks count from 1 among the holders of
        // that kit.
        assertEquals(3, TierRegistry.getKitRank("kenjiaxe", "SWORD"));
        // Newbie gets -1.
        assertEquals(-1, TierRegistry.getKitRank("Newbie", "sword"));
        // With All, the rank is the overall position, 3 for zeynepx.
        assertEquals(3, TierRegistry.getKitRank("zeynepx", "All"));
        // Ranks read while reloads clear and refill the list see it whole.
        for (int i = 0; i < 20; i++) TierRegistry.loadAll();
        // The loop keeps reading for 1.5 seconds while the twenty reloads run.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; )
            assertEquals(2, TierRegistry.getKitRank("Alice", "sword"));

        String saved = ModConfig.get().apiUrl;
        try {
            // A failing address makes the reload fail; finally puts the URL back for the other
            // tests.
            ModConfig.get().apiUrl = "http://127.0.0.1:8765/missing";
            TierRegistry.loadAll();
            Thread.sleep(1000);
        } finally {
            ModConfig.get().apiUrl = saved;
        }
        // The failed reload left the previous ten players and their tiers in place.
        assertEquals(10, TierRegistry.getSorted().size());
        PlayerInfo bob = TierRegistry.get("BOB_pvp");
        assertNotNull(bob);
        assertEquals("HT2", bob.getTierForKit("sword"));
    }

    @Test
    void skinTexturesAreRegisteredWithTheirSizes() throws Exception {
        // prefetch returns before the textures exist, so await polls until both ids are
        // registered.
        SkinCache.prefetch("Alice");
        await("skin textures", () -> SkinCache.getHead("Alice") != null && SkinCache.getBody("Alice") != null);

        class_1043 head = class_310.method_1551().method_1531().method_4619(SkinCache.getHead("Alice"));
        class_1043 body = class_310.method_1551().method_1531().method_4619(SkinCache.getBody("Alice"));
        // The head texture measures 32 and 32 in the two dimensions read here, and the body render
        // measures 192 and 384.
        assertEquals(32, head.image.method_4307());
        assertEquals(32, head.image.method_4323());
        assertEquals(192, body.image.method_4307());
        assertEquals(384, body.image.method_4323());
    }

    @Test
    void versionCheckPicksFirstEntryForGameVersion() {
        // The fields are read straight after check(), so it has finished by the time it returns.
        VersionChecker.check();
        // versions.json: 1.2.0 is for 1.21.5 only; 1.1.0 is the first listing 1.21.4
        assertEquals("1.1.0", VersionChecker.latestVersion);
        assertTrue(VersionChecker.updateAvailable);
        assertEquals("https://cdn.modrinth.com/data/trtagger/versions/1.1.0/trtagger-1.1.0.jar",
            VersionChecker.modrinthUrl);
    }
}
