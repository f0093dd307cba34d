// Part of the stand-in Paper host (see README): the main scoreboard and its teams.
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class HostScoreboard implements Scoreboard {

    private final Map<String, Team> teams = new HashMap<>();

    @Override
    public Team getTeam(String name) {
        return teams.get(name);
    }

    @Override
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new HostTeam(name);
        teams.put(name, team);
        return team;
    }

    private final class HostTeam implements Team {

        private final String name;
        private final Set<String> entries = new HashSet<>();
        private NamedTextColor color = NamedTextColor.WHITE;

        private HostTeam(String name) {
            this.name = name;
        }

        private void checkRegistered() {
            if (teams.get(name) != this) throw new IllegalStateException("Unregistered scoreboard component");
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void addPlayer(OfflinePlayer player) {
            checkRegistered();
            // A player is on one team at a time.
            teams.values().forEach(team -> ((HostTeam) team).entries.remove(player.getName()));
            entries.add(player.getName());
        }

        @Override
        public boolean removePlayer(OfflinePlayer player) {
            checkRegistered();
            return entries.remove(player.getName());
        }

        @Override
        public boolean hasPlayer(OfflinePlayer player) {
            checkRegistered();
            return entries.contains(player.getName());
        }

        @Override
        public NamedTextColor color() {
            checkRegistered();
            return color;
        }

        @Override
        public void color(NamedTextColor color) {
            checkRegistered();
            this.color = color;
        }

        @Override
        public void unregister() {
            checkRegistered();
            teams.remove(name);
        }
    }
}
