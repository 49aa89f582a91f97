/*
 * Opens the mod's screens through ModSession.run and drives them with clicks, scrolls, typed text
 * and key presses at fixed pixel positions. It then checks the text each screen line printed, one
 * pixel of a saved screenshot, and the saved config. The coordinates follow the screen layouts, so
 * moving a button means changing the numbers here. With no config given the language is TR, which
 * is why most expected strings are Turkish.
 */
package com.ralreto.trtagger;

import static com.ralreto.trtagger.ModSession.run;
import static com.ralreto.trtagger.ModSession.savedConfig;
import static com.ralreto.trtagger.ModSession.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The leaderboard, profile, search and settings screens, clicked and typed at in a 640x360 window. */
class ScreenJobsTest {
    @TempDir Path dir;

    @Test
    void leaderboardTabsSearchScrollAndOpen() throws Exception {
        // Each screen line snapshots what is open at that moment: after the first click, after
        // typing bob, after the scroll, after clicking a row, after the click at 90 37, and after
        // reopening the leaderboard during a reload.
        String out = run(dir, null, "/trtier", "click 50 250", "screen", "click 50 60", "click 300 18", "type bob", "screen",
            "click 590 18", "scroll 400 200 -1", "screen", "click 400 60", "screen", "esc", "scroll 50 200 -1", "click 90 37",
            "screen", "disconnect", "/trtier", "wait 1500", "screen");
        String crystal = screen(out, 0);
        // Each leaderboard row prints its rank, tier and name in that order; bob_PvP has no entry
        // in this view.
        assertTrue(crystal.contains("[text] #1\n[text] HT1\n[text] Alice\n"), crystal);
        assertTrue(crystal.contains("[text] #2\n[text] RHT3\n[text] OldGuard\n"), crystal);
        assertFalse(crystal.contains("bob_PvP"), crystal);
        String search = screen(out, 1);
        // The search keeps only names matching bob.
        assertTrue(search.contains("bob_PvP") && !search.contains("Alice"), search);
        String scrolled = screen(out, 2);
        // After one downward scroll step Alice's row is out of view and the #3 row is shown.
        assertTrue(scrolled.contains("[text] #3\n[text] ZeynepX") && !scrolled.contains("Alice"), scrolled);
        // Clicking a row opens that player's profile.
        assertTrue(screen(out, 3).startsWith("PlayerProfileScreen") && screen(out, 3).contains("ZeynepX"));
        // The settings button wins over the kit row scrolled under the header.
        assertTrue(screen(out, 4).startsWith("SettingsScreen"), screen(out, 4));
        // Opened while the list reloads, the leaderboard fills once it has loaded.
        assertTrue(screen(out, 5).contains("[text] Alice\n"), screen(out, 5));
    }

    @Test
    void leaderboardFetchesSkinsForRowsInView() throws Exception {
        // ZeynepX is on the third row: her body render is there before her profile opens.
        String out = run(dir, null, "/trtier", "wait 1500", "/trtier ZeynepX", "screen");
        assertTrue(screen(out, 0).startsWith("PlayerProfileScreen"));
        // "[text] Z" would be her initial, which the profile draws when it has no body render for
        // her.
        assertFalse(screen(out, 0).contains("[text] Z\n"), out);
    }

    @Test
    void profileShowsPlayerKitsAndSkinPanel() throws Exception {
        // With showAvatars false the profile prints the initial A, which the loop below checks.
        String out = run(dir, "{\"showAvatars\": false}", "/trtier", "/trtier Alice", "screen", "shot " + dir.resolve("p.png"),
            "click 20 12", "screen", "join Alice", "/trtier Alice", "screen");
        String profile = screen(out, 0);
        // UHC, a kit with no tier, shows a dash; Sword prints a second tier after ^ on its own
        // text line.
        for (String text : new String[]{"Alice", "Combat Grandmaster", "[EU]", "320 pts", "Crystal\n[text] HT1",
                "Axe\n[text] RHT3", "Sword\n[text] LT2\n[text]  ^HT2", "UHC\n[text] —", "A"})
            assertTrue(profile.contains("[text] " + text + "\n"), text + " in " + profile);
        // The background is not painted over the content: Sword's LT2 stripe shows in its cell.
        assertEquals(0xFFFFFF44, ImageIO.read(dir.resolve("p.png").toFile()).getRGB(120, 120));
        // The click at 20 12 goes back to the leaderboard the profile was opened from.
        assertTrue(screen(out, 1).startsWith("LeaderboardScreen"));
        // With Alice in the world her live model stands in the panel instead of her initial.
        assertFalse(screen(out, 2).contains("[text] A\n"), out);
    }

    @Test
    void searchScreenOpensForUnknownNameAndFindsPlayers() throws Exception {
        // The number of 259 presses matches the length of the text already in the field: six for
        // Nobody, five for alice. A 257 press after each typed name comes before the result is
        // checked.
        String out = run(dir, null, "/trtier Nobody", "screen", "press 259", "press 259", "press 259", "press 259",
            "press 259", "press 259", "type alice", "press 257", "screen", "click 420 108", "screen", "esc",
            "press 259", "press 259", "press 259", "press 259", "press 259", "type zzz", "press 257", "click 420 108", "screen",
            "click 20 12", "screen");
        String notFound = screen(out, 0);
        // A /trtier name that is not on the list opens the search screen, which shows a not-found
        // line.
        assertTrue(notFound.startsWith("PlayerSearchScreen") && notFound.contains("[text] 'Nobody' bulunamadı."), notFound);
        String card = screen(out, 1);
        // The card lists rank, name, title and points in that order.
        assertTrue(card.contains("[text] #1\n[text] Alice\n[text] Combat Grandmaster\n[text] 320 puan\n"), card);
        assertTrue(card.contains("[text] Profili Aç"), card);
        // The card's button at 420 108 opens the profile.
        assertTrue(screen(out, 2).startsWith("PlayerProfileScreen"));
        // After a search that finds nobody, the old card's profile button is gone.
        assertTrue(screen(out, 3).startsWith("PlayerSearchScreen") && screen(out, 3).contains("'zzz' bulunamadı"), out);
        // The whole session prints no error line, including the click at 420 108 made after the
        // empty search.
        assertFalse(out.contains("[error]"), out);
        // The click at 20 12 leaves no screen open.
        assertTrue(screen(out, 4).startsWith("none"));
    }

    @Test
    void settingsAreSavedAndShowUpdateCheck() throws Exception {
        // Three clicks change three settings, and each change is checked both in the screen text
        // and in the saved file.
        String out = run(dir, null, "modmenu", "click 90 37", "click 100 70", "click 100 126",
            "click 330 200", "screen", "click 590 18", "wait 1500", "screen");
        String settings = screen(out, 0);
        assertTrue(settings.contains("[text] ✘ Mod\n") && settings.contains("[text] Etiket: Sağ →\n"), settings);
        // The update line comes from VersionChecker, which picks 1.1.0, as StandInServicesTest
        // also checks.
        assertTrue(settings.contains("[text] Son sürüm: 1.1.0\n"), settings);
        String saved = savedConfig(dir);
        // The changes are in the file although the script has no save step, so each click saves.
        assertTrue(saved.contains("\"enabled\": false") && saved.contains("\"nametagSide\": \"right\"")
            && saved.contains("\"displayKit\": \"crystal\""), saved);
        // Reloaded after the reload button cleared the list.
        assertTrue(screen(out, 1).contains("[text] ✔ 10 oyuncu\n"), out);
    }

    @Test
    void languageSwitchChangesLeaderboardAndSettingsTexts() throws Exception {
        // Settings is opened from the leaderboard, so esc after the language click returns to the
        // leaderboard, whose texts now read in English.
        String out = run(dir, null, "modmenu", "click 90 37", "click 400 126", "screen", "esc", "screen");
        assertTrue(screen(out, 0).contains("[text] Lang: English 🇬🇧\n"), out);
        String board = screen(out, 1);
        assertTrue(board.contains("[text] by Kestrel\n") && board.contains("[text] Overall\n")
            && board.contains("[text] Clear Search\n"), board);
        assertTrue(savedConfig(dir).contains("\"language\": \"EN\""));
    }
}
