package com.ralreto.trtagger.screen;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** ModMenu integration — opens the leaderboard as the config screen. */
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor takes ModMenu's parent screen, which method_25419 reopens.
        return LeaderboardScreen::new;
    }
}
