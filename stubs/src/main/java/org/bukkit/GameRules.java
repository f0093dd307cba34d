// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit;

public final class GameRules {

    public static final GameRule<Boolean> LOCATOR_BAR = new GameRule<>("locator_bar", Boolean.class);
    public static final GameRule<Boolean> SPECTATORS_GENERATE_CHUNKS = new GameRule<>("spectators_generate_chunks", Boolean.class);

    private GameRules() {
    }
}
