/*
 * Drives the whole mod through ModSession.run. Each test types a script of commands, key presses,
 * clicks, ticks and waits into the host launcher. It then searches the printed output for chat,
 * action-bar, nametag, tab-list, text-display and screen lines, or reads back the trtagger.json
 * the mod saved. A null config leaves the folder empty, so ModConfig.load finds no file and writes
 * the defaults. A JSON string is written first instead, and Gson builds ModConfig through its
 * no-argument constructor, so any field missing from that JSON keeps its initial value.
 */
package com.ralreto.trtagger;

import static com.ralreto.trtagger.ModSession.run;
import static com.ralreto.trtagger.ModSession.savedConfig;
import static com.ralreto.trtagger.ModSession.screen;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's start, commands, keys, events and mixins, as the stand-in host runs them. */
class HostJobsTest {
    /**
     * JUnit gives each test its own empty folder, so a config saved by one test never reaches
     * another; two run calls inside one test share the same folder.
     */
    @TempDir Path dir;

    @Test
    void startUpCreatesConfigAndLoadsTierList() throws Exception {
        String out = run(dir, null, "/trtier Alice");
        assertTrue(out.contains("[chat] TRTIER  »  Alice  |  #1  |  320p"), out);
        // load() saved the defaults because the folder held no trtagger.json; pretty printing is
        // why the match expects a space after the colon.
        assertTrue(savedConfig(dir).contains("\"displayKit\": \"All\""));
    }

    @Test
    void bothCommandsOpenTheLeaderboard() throws Exception {
        // screen(out, n) splits the output on "[screen] ", so index 0 is the first screen line;
        // esc closes the leaderboard and leaves none open.
        String out = run(dir, null, "/trtier", "screen", "esc", "screen", "/trtiertagger", "screen");
        assertTrue(screen(out, 0).startsWith("LeaderboardScreen"));
        assertTrue(screen(out, 1).startsWith("none"));
        assertTrue(screen(out, 2).startsWith("LeaderboardScreen"));
    }

    @Test
    void playerCommandSummarisesSuggestsAndRejects() throws Exception {
        // The lowercase alice is found as well. The word 'extra' matches no node under the player
        // argument, so CommandDispatcher.execute throws and its message is printed. The last
        // /trtier Alice comes after /trtier has opened the leaderboard and ends on a profile
        // screen, while the earlier lookups only print to chat.
        String out = run(dir, null, "join Alice Zed", "/trtier alice", "/trtier Nobody", "suggest /trtier Z",
            "/trtier Alice extra", "/trtier", "/trtier Alice", "screen");
        // Retired kits keep their R prefix in the summary, as axe shows RHT3 here.
        assertTrue(out.contains("  Crystal: HT1\n  Axe: RHT3\n  Mace: LT4"), out);
        assertTrue(out.contains("  Sword: LT2 ^HT2"), out);
        // A name missing from the tier list gets a Turkish not-found chat line, since the language
        // defaults to TR.
        assertTrue(out.contains("[chat] [TRTier] Bulunamadı: Nobody"), out);
        assertTrue(out.contains("[suggest] Alice Zed"), out);
        assertTrue(out.contains("[error] Unknown or incorrect command at 'extra'"), out);
        assertTrue(screen(out, 0).startsWith("PlayerProfileScreen"));
    }

    @Test
    void nametagCarriesTierOnTheChosenSide() throws Exception {
        String out = run(dir, null, "join Alice OldGuard Stranger", "nametag Alice", "nametag OldGuard", "nametag Stranger");
        // With the default left side the tier goes before the name; a player with no entry keeps
        // the bare name.
        assertTrue(out.contains("[nametag] \uE706 HT1 Alice\n"), out);
        assertTrue(out.contains("[nametag] \uE708 RLT2 OldGuard\n"), out);
        assertTrue(out.contains("[nametag] Stranger\n"), out);
        // This second run overwrites trtagger.json. Side right moves the tier after the name, with
        // a trailing space, and displayKit axe shows that kit's RHT3 instead of the best tier HT1.
        out = run(dir, "{\"nametagSide\": \"right\", \"displayKit\": \"axe\"}", "join Alice", "nametag Alice");
        assertTrue(out.contains("[nametag] Alice \uE707 RHT3 \n"), out);
    }

    @Test
    void tabListCarriesTier() throws Exception {
        String out = run(dir, null, "join Alice Stranger", "tablist");
        assertTrue(out.contains("[tab] \uE706 HT1 Alice\n[tab] Stranger\n"), out);
        // With showInTabList false, even a listed player's tab entry stays bare.
        out = run(dir, "{\"showInTabList\": false}", "join Alice", "tablist");
        assertTrue(out.contains("[tab] Alice\n"), out);
    }

    @Test
    void textDisplayRidingPlayerCarriesTier() throws Exception {
        // The display reading "Alice 12 kills" gets the tier put in front, while the one reading
        // hello is left as it is.
        String out = run(dir, null, "join Alice", "textdisplay Alice Alice 12 kills", "textdisplay Alice hello");
        assertTrue(out.contains("[textdisplay] \uE706 HT1 Alice 12 kills\n"), out);
        assertTrue(out.contains("[textdisplay] hello\n"), out);
    }

    @Test
    void openKeyOpensLeaderboard() throws Exception {
        String out = run(dir, null, "key open", "screen");
        assertTrue(screen(out, 0).startsWith("LeaderboardScreen"));
    }

    @Test
    void cycleKeySavesNextKitAndReappliesTags() throws Exception {
        // Cycling from crystal moves to axe, and the nametag shows the axe tier RHT3 right away,
        // with no tick in between.
        String out = run(dir, "{\"displayKit\": \"crystal\"}", "join Alice", "key cycle", "nametag Alice");
        assertTrue(out.contains("[actionbar] [TR Tiers] Kit: Axe"), out);
        assertTrue(out.contains("[nametag] \uE707 RHT3 Alice"), out);
        assertTrue(savedConfig(dir).contains("\"displayKit\": \"axe\""));
    }

    @Test
    void tagsAreRefreshedEveryHundredTicks() throws Exception {
        // Switching the nametag off in the settings takes effect at the next refresh.
        String out = run(dir, null, "join Alice", "modmenu", "click 90 37", "click 400 70", "esc", "esc",
            "nametag Alice", "tick 99", "nametag Alice", "tick", "nametag Alice");
        // The tier is still there after 99 ticks and gone after the 100th, so the changed setting
        // reaches nametags only at the refresh.
        assertTrue(out.contains("[nametag] \uE706 HT1 Alice\n[nametag] \uE706 HT1 Alice\n[nametag] Alice\n"), out);
    }

    @Test
    void disconnectReloadsTierList() throws Exception {
        // The disconnect empties the list, and the lookup works again after wait 1500, so the
        // disconnect started a reload.
        String out = run(dir, null, "join Alice", "disconnect", "wait 1500", "/trtier Alice");
        assertTrue(out.contains("[disconnected]\n[chat] TRTIER  »  Alice"), out);
    }

    @Test
    void kitIconsAreRegisteredOnFirstTick() throws Exception {
        // The log is expected on System.err, so that stream is swapped for a buffer and restored
        // in finally even when run throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            run(dir, null, "tick");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Kit icons loaded."));
        assertFalse(log.toString(StandardCharsets.UTF_8).contains("Missing icon"));
    }

    @Test
    void modMenuOpensLeaderboardOverItsParent() throws Exception {
        // esc goes back to the screen the leaderboard was opened over, which is none in this
        // session.
        String out = run(dir, null, "modmenu", "screen", "esc", "screen");
        assertTrue(screen(out, 0).startsWith("LeaderboardScreen"));
        assertTrue(screen(out, 1).startsWith("none"));
    }
}
