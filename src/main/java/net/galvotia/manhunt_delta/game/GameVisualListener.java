/*
 * Turns the manhunt's game, timer and player events into what players see and hear: chat lines,
 * titles, sounds, particles, a boss bar, blindness and end-of-game glow. Bukkit calls each handler
 * as its event fires, and the handlers read the game manager and settings cached at construction
 * to pick wording and effects. One boss bar is shared by the headstart start, tick and end
 * handlers, which set its progress, colour and name each time. Glow is tracked through two
 * main-scoreboard teams that createGlowTeams registers at game end and deleteGlowTeams removes at
 * construction and game creation. Repeating particle and firework effects run on each player's own
 * scheduler and cancel themselves through per-player counters.
 */
package net.galvotia.manhunt_delta.game;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import net.kyori.adventure.title.Title;
import net.galvotia.manhunt_delta.ManhuntDelta;
import net.galvotia.manhunt_delta.PlayerJoinManhuntDeltaEvent;
import net.galvotia.manhunt_delta.config.ManhuntSettings;
import net.galvotia.manhunt_delta.config.settings.HeadstartRestriction;
import net.galvotia.manhunt_delta.config.settings.Objective;
import net.galvotia.manhunt_delta.config.settings.StartManhuntWhen;
import net.galvotia.manhunt_delta.features.timer.TimerEndEvent;
import net.galvotia.manhunt_delta.features.timer.TimerStartEvent;
import net.galvotia.manhunt_delta.features.timer.TimerTickEvent;
import net.galvotia.manhunt_delta.features.timer.TimerType;
import net.galvotia.manhunt_delta.utils.ServerUtils;
import net.galvotia.manhunt_delta.utils.TextUtils;
import net.galvotia.manhunt_delta.utils.TitleUtils;

import org.bukkit.Bukkit;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

/**
 * Manages the presentation of key game events via chat messages, title, sounds, particles and boss bar.
 */
public final class GameVisualListener implements Listener {
    /**
     * Owner passed to every scheduler call, so each repeating or delayed task is tied to this
     * plugin.
     */
    private final ManhuntDelta plugin;
    private final GameManager gameManager;
    private final ManhuntSettings settings;
    /**
     * Single bar reused for every headstart: onHeadstartStart resets it to full and yellow, ticks
     * change only progress and name, and onHeadstartEnd empties it and turns it red before hiding
     * it.
     */
    private final BossBar headstartBar = BossBar.bossBar(TextUtils.parse(""), 0.0f, BossBar.Color.YELLOW,
            BossBar.Overlay.PROGRESS);
    /**
     * Template for the bar name, with <time> filled from the timer event. In NO_PVP mode the
     * leading words are swapped by plain string replacement, which only matches while this text
     * contains exactly "Headstart Active".
     */
    private final String HEADSTART_BAR_STRING = "<yellow>Headstart Active <gold>- <red><time> <yellow>remain";

    /**
     * Set only by createGlowTeams and read only by addGlowToPlayers; removal and deletion look the
     * teams up by name on the main scoreboard instead, so these fields are null until the first
     * non-terminated game end.
     */
    private Team winnersGlowTeam;
    private Team losersGlowTeam;
    /**
     * Key written onto each firework from winParticles, with the string value "firework".
     */
    private @NotNull final NamespacedKey entityKey = NamespacedKey.fromString("manhunt_delta:entity");

    /**
     * Game manager and settings are read once here, so the plugin must have both ready before this
     * listener is built; every handler uses these cached references.
     */
    public GameVisualListener(ManhuntDelta plugin) {
        this.plugin = plugin;
        this.gameManager = plugin.getGameManager();
        this.settings = plugin.getSettings();

        // Clear any glow and glow teams left over from a previous run.
        removeGlowFromPlayers(new HashSet<>(Bukkit.getOnlinePlayers()));
        deleteGlowTeams();
    }

    /**
     * Ensures the manhunt glow has been removed from joining players.
     * Also blinds joining players while a blinding headstart is active.
     * @param event PlayerJoinEvent
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Runs for every joining player whatever the game state, so anyone still glowing or still
        // listed in a glow team from an earlier game end is reset.
        removeGlowFromPlayers(Set.of(player));

        // If a headstart where Hunters are blinded is happening, joining players other than the
        // Hunted should also be blinded.
        if (gameManager.isHeadstartActive() && settings.getSettingValue(HeadstartRestriction.class)
                == HeadstartRestriction.HeadstartRestrictionEnum.NO_MOVING_AND_BLIND
                && !gameManager.isPlayerHunted(player.getUniqueId())) {
            // A duration of -1 makes the effect unlimited until removeBlindness clears it, and the
            // two false flags turn off the ambient look and the particles. The return skips the
            // removal below so the new effect stays.
            player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, -1, 0, false, false));
            return;
        }

        // This is done to ensure players joined mid-game after a headstart is released would not be blind.
        removeBlindness(Set.of(player));
    }

    /**
     * Lists all the hunted, their role titles, particles and sounds.
     * @param event GameCreateEvent
     */
    @EventHandler
    public void onGameCreate(GameCreateEvent event) {
        Game game = event.getGame();
        Set<Player> hunted = event.getHunted();
        Set<Player> hunters = event.getHunters();

        // Teams and glow left from the previous game's end are cleared before the new roles are
        // shown, so last game's winner and loser colours never carry over.
        deleteGlowTeams();
        removeGlowFromPlayers(new HashSet<>(Bukkit.getOnlinePlayers()));

        announceHunted(game, hunted);

        // A single Hunted is told "the HUNTED", and several are each told "a HUNTED".
        roleTitles(hunted, hunters, hunted.size() == 1);
        huntedRoleParticles(hunted);
        roleSounds(hunted, hunters);
    }

    /**
     * Builds the shared "deliberately" and "by" fragments once, then sends each online player a
     * line whose Hunted list is personalised. With a deliberate pick by creator Steve and Hunted
     * Alex and Bea, Bea reads "You and Alex have been deliberately chosen to be the Hunted by
     * Steve."
     */
    private void announceHunted(Game game, Set<Player> hunted) {
        boolean rigged = game.wasHuntedSelected();
        // The creator may be unset or offline; a null creator drops the "by" suffix even when the
        // pick was deliberate.
        Player creator = game.getCreator() != null ? Bukkit.getPlayer(game.getCreator()) : null;
        // Case-insensitive sorting gives every viewer the same name order, which getHuntedTag
        // relies on when it decides which name is last.
        List<String> huntedNames = hunted.stream().map(Player::getName)
                .sorted(String.CASE_INSENSITIVE_ORDER).toList();

        TagResolver deliberatelyTag = TextUtils.tag("deliberately", rigged ?
                "<i>deliberately</i> " : "");

        TagResolver byTag = TextUtils.tag("by",
                (rigged && creator != null) ? " by " + creator.getName() : "" );

        // Broadcast for each player to be able to customize who is Hunted or not.
        for (Player player : Bukkit.getOnlinePlayers()) {
            TagResolver huntedTag = getHuntedTag(player, huntedNames);
            player.sendMessage(TextUtils.parse("<red>☠ <hunted> <deliberately>chosen to be the <dark_red>Hunted</dark_red><by>.",
                    huntedTag, deliberatelyTag, byTag));
        }
    }

    /**
     * Constructs a string of the hunted's names, if the viewer is one of them their name will be replaced with the "You".
     * @param viewer     the player the string will be sent to
     * @param huntedNames list of all the hunted names
     * @return the "hunted" tag resolver
     */
    private TagResolver getHuntedTag(Player viewer, List<String> huntedNames) {
        // The lookup is by exact player name, so -1 means the viewer is not among the Hunted.
        int huntedIndex = huntedNames.indexOf(viewer.getName());
        // "You" takes "have", so a viewer who is the lone Hunted still gets the plural verb. For
        // one name, that viewer reads "You have been" and anyone else reads "Alex has been".
        boolean plural = huntedNames.size() > 1 || huntedIndex != -1;
        StringBuilder builder = new StringBuilder();

        switch (huntedNames.size()) {
            // Callers must pass at least one name; an empty list ends the announcement with an
            // exception.
            case 0 -> throw new IllegalStateException("Hunted set has 0 players");
            case 1 -> {
                if (huntedIndex != -1) builder.append("You");
                else builder.append(huntedNames.getFirst());
            }
            case 2 -> {
                // With the viewer at index 0 the other name is at index 1, and the reverse, giving
                // "You and Alex".
                if (huntedIndex != -1) {
                    builder.append("You ")
                            .append("and ")
                            .append(huntedNames.get((huntedIndex == 0) ? 1 : 0));
                } else
                    builder.append(huntedNames.getFirst())
                            .append(" and ")
                            .append(huntedNames.getLast());
            }
            // Three or more names are joined with commas, with "and" before the last name shown.
            // For Alex, Bea and Cy, viewer Bea gets "You, Alex, and Cy", viewer Cy gets "You,
            // Alex, and Bea", and a non-Hunted viewer gets "Alex, Bea, and Cy".
            default -> {
                if (huntedIndex != -1) builder.append("You, ");
                int lastI = huntedNames.size() - 1;
                // When the viewer holds the last slot, the loop skips it, so the name before it
                // must carry the "and".
                if (lastI == huntedIndex) lastI--;
                for (int i=0; i<huntedNames.size(); i++) {
                    if (i == huntedIndex) continue;
                    if (i != lastI) {
                        builder.append(huntedNames.get(i)).append(", ");
                    } else {
                        builder.append("and ").append(huntedNames.get(i));
                    }
                }
            }
        }
        builder.append(plural ? " have been" : " has been");
        return TextUtils.tag("hunted", builder.toString());
    }

    /**
     * Both titles are built once and shown to each member of the matching group. The Hunted
     * subtitle names the Hunters as the threat, and the Hunter subtitle names the Hunted as the
     * target.
     */
    private void roleTitles(Set<Player> hunted, Set<Player> hunters, boolean singularHunted) {
        Title huntedTitle = Title.title(TextUtils.parse("<dark_red>You are <a_or_the> HUNTED!",
                        TextUtils.tag("a_or_the", singularHunted ? "the" : "a")),
                TextUtils.parse("<yellow>Evade the <red>Hunters <yellow>and reach your goal!"),
                TitleUtils.defaultTimes());

        Title hunterTitle = Title.title(TextUtils.parse("<red>You are a HUNTER!"),
                TextUtils.parse("<yellow>Kill the <dark_red>Hunted <yellow>before they reach their goal!"),
                TitleUtils.defaultTimes());

        hunted.forEach(aHunted -> {
            aHunted.showTitle(huntedTitle);
        });

        hunters.forEach(hunter -> {
            hunter.showTitle(hunterTitle);
        });
    }

    /**
     * For each Hunted, spawns a flame burst at chest height right away, then starts a per-player
     * repeating task that draws red dust rising around the spot where the player stood.
     */
    private void huntedRoleParticles(Set<Player> hunted) {
        for (Player aHunted : hunted) {
            // The counter is an object because locals captured by a lambda must be effectively
            // final; each Hunted gets its own counter, so the tasks run independently.
            AtomicInteger particleTicks = new AtomicInteger();
            // The location is captured once, so the column stays where the player was even if they
            // move off.
            Location loc = aHunted.getLocation();

            World world = aHunted.getWorld();

            // Spawns a burst of flame particles around the player.
            world.spawnParticle(Particle.FLAME, loc.clone().add(0, 1, 0), 100, 0.5, 0.5, 0.5, 0.15);

            // Spawns cross shaped rising particles around the player.
            aHunted.getScheduler().runAtFixedRate(plugin, task -> {
                // Ticks 0 through 10 each draw, eleven draws in all, and the twelfth run cancels.
                // Height y = tick / 5 climbs from 0 to 2.0 blocks in steps of 0.2; tick 7, for
                // example, draws at 1.4.
                int currentTick = particleTicks.getAndIncrement();

                // Repeat for 10 ticks.
                if (currentTick > 10) {
                    task.cancel();
                    return;
                }

                Particle.DustOptions dustOptions
                        = new Particle.DustOptions(org.bukkit.Color.RED, 2f);

                float y = (float) currentTick / 5;

                // Four points 0.75 blocks out on the plus and minus x and z axes form a cross that
                // rises together.
                world.spawnParticle(Particle.DUST, loc.clone().add(0.75, y, 0),
                        5, 0, 0, 0, 0, dustOptions);
                world.spawnParticle(Particle.DUST, loc.clone().add(-0.75, y, 0),
                        5, 0, 0, 0, 0, dustOptions);

                // "double" the number of particles for no reason other than aesthetics
                world.spawnParticle(Particle.DUST, loc.clone().add(0, y, 0.75),
                        5, 0, 0, 0, 0, dustOptions);
                world.spawnParticle(Particle.DUST, loc.clone().add(0, y, -0.75),
                        5, 0, 0, 0, 0, dustOptions);
            }, null, 1, 1);
        }
    }

    /**
     * Each sound goes to that player's own audience, so Hunted and Hunters each hear only their
     * own cue.
     */
    private void roleSounds(Set<Player> hunted, Set<Player> hunters) {
        hunted.forEach(aHunted -> {
            ServerUtils.broadcastSoundToAudience(aHunted, "minecraft:event.mob_effect.trial_omen");
        });

        hunters.forEach(hunter -> {
            ServerUtils.broadcastSoundToAudience(hunter, "minecraft:entity.ravager.roar");
        });
    }

    /**
     * Displays a 3, 2, 1, GO! ontop of the screen
     * @param event TimerTickEvent
     */
    @EventHandler
    public void onCountdownTick(TimerTickEvent event) {
        // Headstart ticks use the same event type and are handled by onHeadstartTick, so only
        // countdown ticks are drawn here.
        if (event.getTimerType() != TimerType.COUNTDOWN) return;
        int time = event.getTime();
        // At zero the title reads GO! in gold and the pling plays at pitch 2.0 instead of 1.0, so
        // the start sounds higher than the numbers.
        boolean timeIsZero = (event.getTime() == 0);

        ServerUtils.broadcastTitle(Title.title(
                TextUtils.parse(timeIsZero ? "<b><gold>GO!" : "<b><yellow>" + time),

                Component.empty(),

                TitleUtils.titleTimes(0, 1.2, 0)
        ));

        ServerUtils.broadcastSound("minecraft:block.note_block.pling", 0.8f,
                timeIsZero ? 2.0f : 1.0f);
    }

    /**
     * Clears the title and action bar and announces when the manhunt will start if it waits for the Hunted to move
     * @param event GamePrestartEvent
     */
    @EventHandler
    public void onGamePrestart(GamePrestartEvent event) {
        // Title and action bar are blanked for the whole server before any prestart message is
        // sent.
        resetAudienceDisplay(Bukkit.getServer(), true);

        // The rest applies only when the start waits for a Hunted to move; other start modes get
        // no message or sound here.
        if (settings.getSettingValue(StartManhuntWhen.class)
                != StartManhuntWhen.StartManhuntWhenEnum.HUNTED_MOVES) {
            return;
        }

        Set<Player> hunted = gameManager.getOnlineHunted();
        Set<Player> hunters = gameManager.getOnlineHunters();

        // With exactly one Hunted, the wording is split by role; with several, every online player
        // gets the "any Hunted" line.
        if (event.getGame().huntedCount(false) == 1) {
            hunted.forEach(aHunted -> aHunted.sendMessage(TextUtils.parse(
                    "<yellow>⚡ The manhunt will start once you move!")));

            hunters.forEach(hunter -> hunter.sendMessage(TextUtils.parse(
                    "<yellow>⚡ The manhunt will start once the <dark_red>Hunted <yellow>moves!")));
        } else {
            Bukkit.getOnlinePlayers().forEach(player -> {
                player.sendMessage(TextUtils.parse("<yellow>⚡ The manhunt will start once" +
                        " any <dark_red>Hunted <yellow>moves!"));
            });
        }

        ServerUtils.broadcastSound("minecraft:block.note_block.pling");
    }

    /**
     * Announces game start
     * @param event GameStartEvent
     */
    @EventHandler
    public void onGameStart(GameStartEvent event) {
        // Only the Hunted have their action bar cleared, and their titles are kept; Hunters'
        // displays are left as they are.
        resetAudienceDisplay(Audience.audience(event.getHunted()), false);

        ServerUtils.broadcastMessage(TextUtils.parse("\n<gold><b>🗡 The Manhunt has started!"));
        ServerUtils.broadcastSound("minecraft:entity.ender_dragon.growl", 1, 1.5f);

        // A switch expression over the enum must cover every constant, so adding an objective
        // without a phrase here stops compilation.
        String objectivePhrase = switch (settings.getSettingValue(Objective.class)) {
            case COLLECT_DIAMONDS -> "<aqua>collect diamonds</aqua>";
            case ENTER_NETHER -> "<red>enter the Nether</red>";
            case ENTER_END -> "<light_purple>enter The End</light_purple>";
            case DEFEAT_ENDER_DRAGON -> "<dark_purple>kill the Ender Dragon</dark_purple>";
        };

        // The same phrase goes into both role lines; for ENTER_NETHER, for example, the Hunted
        // read "You must enter the Nether before you get killed!".
        TagResolver objectiveTag = TextUtils.tag("objective", objectivePhrase);
        event.getHunted().forEach(aHunted -> {
            aHunted.sendMessage(TextUtils.parse("<yellow>🎯 You must <objective> before you get killed!",
                    objectiveTag));
        });

        event.getHunters().forEach(hunter -> {
            hunter.sendMessage(TextUtils.parse("<yellow>🎯 You must <red>kill the <dark_red>Hunted" +
                    "<yellow> before they <objective>!", objectiveTag));
        });
    }

    /**
     * Sends a players mid-join message.
     * @param event PlayerJoinManhuntDeltaEvent
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onLateJoin (PlayerJoinManhuntDeltaEvent event) {
        // HIGH priority lets listeners at lower priorities run first, so any entries they add come
        // earlier in the shared list. Kicked players get no lines from this handler.
        if (event.getJoinResult() == PlayerJoinManhuntDeltaEvent.JoinResult.KICKED) return;

        // Lines are appended to the event's own list instead of being sent here.
        List<Component> joinMessages = event.joinMessages();
        GameState gameState = gameManager.getGameState();

        // The null case is needed because switching on a null value without one throws
        // NullPointerException. No game and FINISHED share the same line.
        switch (gameState) {
            case null -> joinMessages.add(TextUtils.parse("<red>🚫 No manhunt is currently active."));

            case INACTIVE -> joinMessages.add(
                    TextUtils.parse("<gold>🗡 Roles have been selected, the manhunt will be starting soon!"));

            case WAITING -> joinMessages.add(TextUtils.parse("<yellow>🗡 The manhunt is about to start!"));

            case ACTIVE -> joinMessages.add(TextUtils.parse("<green>🗡 A manhunt is active!"));

            case FINISHED -> joinMessages.add(TextUtils.parse("<red>🚫 No manhunt is currently active."));
        }

        // One or two further lines depend on how the player was placed: eliminated players are
        // told they spectate, and returning or newly added players are told they hunt.
        switch (event.getJoinResult()) {
            case KICKED -> {
                joinMessages.add(TextUtils.parse("<red>⚠ Hmmm...you shouldn't be seeing this. Report it to the devs!"));
            }

            case ELIMINATED -> {
                joinMessages.add(TextUtils.parse("<gray>👁 You are eliminated and are a spectator!"));
                joinMessages.add(TextUtils.parse("<gray>👁 Press any hotbar key to open the spectator menu."));
            }

            case RETURNING -> {
                joinMessages.add(TextUtils.parse("<yellow>🪓 You are a returning <red>Hunter</red>!"));
            }

            case ADDED -> {
                joinMessages.add(TextUtils.parse("<yellow>🪓 You have been added to the <red>Hunters</red>!"));
            }
        }
    }

    /**
     * Notifies when a headstart has started and displays the timer in a boss bar
     * @param event TimerStartEvent
     */
    @EventHandler
    public void onHeadstartStart(TimerStartEvent event) {
        // Only the headstart timer drives the boss bar and the release flow.
        if (event.getTimerType() != TimerType.HEADSTART) return;

        Set<Player> hunted = gameManager.getOnlineHunted();
        Set<Player> hunters = gameManager.getOnlineHunters();

        // A local copy, so the NO_PVP branch can change the label without touching the template.
        String headstartBarString = HEADSTART_BAR_STRING;

        // Chat shows the full starting time, while the bar below is named from the event's current
        // time.
        TagResolver timeTag = TextUtils.tag("time", event.getFormattedStartingTime());
        // Each mode other than NO_PVP sends separate Hunted and Hunter lines; NO_PVP tells
        // everyone that PvP is off and relabels the bar.
        if (settings.getSettingValue(HeadstartRestriction.class)
                != HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP) {
            // The verb follows the count of online Hunted, so two online Hunted read "have" and
            // one reads "has".
            TagResolver pluralTag = TextUtils.tag("has_have", hunted.size() > 1 ? "have" : "has");
            hunted.forEach(aHunted -> {
                aHunted.sendMessage(TextUtils.parse("<yellow>» You have a headstart for <green><time><yellow>!",
                        timeTag));
            });

            hunters.forEach(hunter -> {
                hunter.sendMessage(TextUtils.parse("<yellow>» The <dark_red>Hunted <yellow><has_have> a headstart for <green><time><yellow>!",
                        pluralTag, timeTag));
            });
        } else {
            Bukkit.getOnlinePlayers().forEach(player -> {
                player.sendMessage(TextUtils.parse("<yellow>⛨ PvP is disabled for <green><time><yellow>!",
                        timeTag));
            });

            headstartBarString = headstartBarString.replace("Headstart Active", "PvP Disabled");
        }

        // Blindness goes only to Hunters online now; onPlayerJoin blinds non-Hunted players who
        // join during this mode, and onHeadstartEnd lifts it from online Hunters.
        if (settings.getSettingValue(HeadstartRestriction.class) == HeadstartRestriction.HeadstartRestrictionEnum.NO_MOVING_AND_BLIND) {
            hunters.forEach(hunter -> hunter.addPotionEffect(new PotionEffect(
                    PotionEffectType.BLINDNESS, -1, 0, false, false)));
        }

        // Progress and colour are reset because the end handler leaves the bar empty and red.
        headstartBar.progress(1);
        headstartBar.color(BossBar.Color.YELLOW);
        headstartBar.name(TextUtils.parse(headstartBarString,
                TextUtils.tag("time", event.getFormattedTime())));

        // Shown to the server audience, so every online player sees it.
        Bukkit.getServer().showBossBar(headstartBar);
    }

    /**
     * Updates the boss bar with the latest headstart times and name
     * @param event TimerTickEvent
     */
    @EventHandler
    public void onHeadstartTick(TimerTickEvent event) {
        if (event.getTimerType() != TimerType.HEADSTART) return;

        String headstartBarString = HEADSTART_BAR_STRING;
        // The label is worked out again on each tick from the template, matching the choice made
        // at start.
        if (settings.getSettingValue(HeadstartRestriction.class) == HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP) {
            headstartBarString = headstartBarString.replace("Headstart Active", "PvP Disabled");
        }

        // The float cast before dividing avoids integer division: 45 left of 60 gives 0.75, where
        // int division would give 0.
        headstartBar.progress((float) event.getTime() / event.getStartingTime());
        headstartBar.name(TextUtils.parse(headstartBarString,
                TextUtils.tag("time", event.getFormattedTime())));

        // The bar is shown to the whole server again on each tick, so players who came online
        // after the start also get it.
        Bukkit.getServer().showBossBar(headstartBar);
    }

    /**
     * Notifies when a headstart end and releases the Hunters
     * @param event TimerEndEvent
     */
    @EventHandler
    public void onHeadstartEnd(TimerEndEvent event) {
        if (event.getTimerType() != TimerType.HEADSTART) return;

        // The action bar is cleared for everyone, whatever the end reason.
        resetAudienceDisplay(Bukkit.getServer(), false);

        // A headstart that ended other than by expiring, or while the game is no longer active,
        // only hides the bar and skips the release message, sound and blindness removal.
        if (event.getReason() != TimerEndEvent.TimerEndReason.EXPIRED) {
            Bukkit.getServer().hideBossBar(headstartBar);
            return;
        }

        if (gameManager.getGameState() != GameState.ACTIVE) {
            Bukkit.getServer().hideBossBar(headstartBar);
            return;
        }

        // Blindness is lifted from online Hunters here; a Hunter who is offline now has it cleared
        // by onPlayerJoin once no blinding headstart is active.
        Set<Player> hunters = gameManager.getOnlineHunters();

        removeBlindness(hunters);

        // The wording follows the restriction: NO_PVP announces that PvP is on, and the other
        // modes announce that the Hunters are released.
        ServerUtils.broadcastMessage(TextUtils.parse(
                settings.getSettingValue(HeadstartRestriction.class)
                != HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP ?
                "\n<red><b>🗡 The Hunters have been released!"
                :
                "\n<red><b>🗡 PvP is now enabled!"
        ));

        ServerUtils.broadcastSound("minecraft:entity.wither.spawn", 1, 1);

        // Show the finished state on the bar, then hide it after 100 ticks.
        headstartBar.progress(0);
        // The empty red bar with the final label stays visible until the delayed hide below runs.
        headstartBar.color(BossBar.Color.RED);
        headstartBar.name(TextUtils.parse(
                settings.getSettingValue(HeadstartRestriction.class)
                != HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP ? "<b><red>HEADSTART OVER!"
                : "<b><red>PVP ENABLED!"
        ));

        // 100 ticks is about five seconds at the normal 20 ticks per second. The global region
        // scheduler is used because the bar belongs to the whole server, not to one entity.
        Bukkit.getGlobalRegionScheduler().runDelayed(plugin, task -> {
            Bukkit.getServer().hideBossBar(headstartBar);
        }, 100L);
    }

    /**
     * Tells everyone about an elimination, adds lightning and a redstone burst while any Hunted
     * remain, and then reports either the remaining count or that none are left.
     */
    @EventHandler
    public void onPlayerEliminate(GamePlayerEliminateEvent event) {
        Player player = event.getPlayerInstance();

        int huntedLeft = event.huntedRemaining();

        // Effects play only while at least one Hunted remains; the elimination that leaves none
        // gets messages only.
        if (huntedLeft > 0) {
            ServerUtils.broadcastSound("minecraft:entity.stray.death", 1, 0.8f);
            // The lightning is visual only and deals no damage and starts no fire.
            player.getWorld().strikeLightningEffect(player.getLocation());

            // Burst of redstone block particles
            player.getWorld().spawnParticle(Particle.ITEM, player.getLocation().add(0, 1, 0), 500,
                    0, 0, 0, 0.5, new ItemStack(Material.REDSTONE_BLOCK));
        }

        // The eliminated player gets a second-person line, and every other online player gets the
        // name.
        for (Player aPlayer : Bukkit.getOnlinePlayers()) {
            if (aPlayer.equals(player)) {
                aPlayer.sendMessage(TextUtils.parse("<red>☠ You have been eliminated!"));
                continue;
            }
            aPlayer.sendMessage(TextUtils.parse("<red>☠ " + player.getName() + " has been eliminated!"));
        }

        // A count of zero or less means none remain. Otherwise the count is broadcast, for example
        // "2 Hunted left.", and only then is the eliminated player told about spectating.
        if (huntedLeft <= 0) {
            ServerUtils.broadcastMessage("<red>☠ All <dark_red>Hunted <red>have been eliminated!");
        } else {
            ServerUtils.broadcastMessage("<red>☠ " + huntedLeft + " <dark_red>Hunted <red>left.");

            player.sendMessage(TextUtils.parse("<gray>👁 You are now a spectator!"));
            player.sendMessage(TextUtils.parse("<gray>👁 Press any hotbar key to open the spectator menu."));
        }
    }

    /**
     * Notifies and displays some special effects when the manhunt ends.
     * @param event GameEndEvent
     */
    @EventHandler
    public void onGameEnd(GameEndEvent event) {
        // Messages, sounds and particles each branch on TERMINATED themselves; blindness is lifted
        // from every player in the event, and glow is added only for an actual win.
        endMessages(event);
        endSounds(event);
        endParticles(event);

        removeBlindness(event.getPlayers());

        if (event.getResult() != GameEndEvent.GameResult.TERMINATED) addGlowToPlayers(event);
    }

    private void endMessages(GameEndEvent event) {
        // An early end gets its own wording and skips the win and defeat texts.
        if (event.getResult() == GameEndEvent.GameResult.TERMINATED) {
            sendEarlyEndMessages(event);
            return;
        }

        sendNormalEndMessages(event);
    }

    /**
     * Each player in the event gets a chat line and a title, and the chat line names the causing
     * player when one is recorded.
     */
    private void sendEarlyEndMessages(GameEndEvent event) {
        UUID causingPlayer = event.getCausingPlayer();

        TagResolver byTag = TextUtils.tag("by", causingPlayer == null ? "" : " by " + Bukkit.getPlayer(causingPlayer).getName());

        for (Player player : event.getPlayers()) {
            player.sendMessage(TextUtils.parse("<yellow>⚑ <b>The manhunt has been ended early<by>!",
                    byTag));

            player.showTitle(Title.title(
                    TextUtils.parse("<yellow><b>MANHUNT OVER!"),
                    TextUtils.parse("The manhunt has been ended early!"),
                    TitleUtils.titleTimes(0, 5, 0)
            ));
        }
    }

    private void sendNormalEndMessages(GameEndEvent event) {
        // The <color> tag opens the line in green for winners and in red for losers, while the
        // rest of the text is the same.
        String endChatMessage = "<color><b>🏆 The <role> won the manhunt!";

        // The verb follows the current game's Hunted count, not the size of the event's winner or
        // loser sets.
        TagResolver pluralHuntedTag = TextUtils.tag("has_have",
                (gameManager.getGame().huntedCount(false) > 1) ? "have" : "has");

        // endMessages diverts TERMINATED, so its null branch only completes the exhaustive switch.
        // For HUNTERS_WON, winners read "The Hunters have won the manhunt!" with the title "The
        // Hunted has been defeated!", and losers see "The Hunters have defeated you!".
        TagResolver roleTag = TextUtils.tag("role", switch (event.getResult()) {
            case TERMINATED -> null;
            case HUNTERS_WON -> "<red>Hunters</red> have";
            case HUNTED_WON -> "<dark_red>Hunted</dark_red> <has_have>";
        });

        TagResolver roleTagInverted = TextUtils.tag("role_inverted", switch (event.getResult()) {
            case TERMINATED -> null;
            case HUNTERS_WON -> "<dark_red>Hunted</dark_red> <has_have>";
            case HUNTED_WON -> "<red>Hunters</red> have";
        });

        for (Player winner : event.getWinners()) {
            // pluralHuntedTag is passed in every parse because the role texts themselves contain
            // <has_have>.
            winner.sendMessage(TextUtils.parse(endChatMessage, roleTag, pluralHuntedTag,
                    TextUtils.tag("color", "<green>")));

            winner.showTitle(Title.title(
                    TextUtils.parse("<green><b>VICTORY!"),

                    TextUtils.parse("The <role_inverted> <defeated>!",
                            roleTagInverted, pluralHuntedTag,
                            TextUtils.tag("defeated", "been defeated")),

                    TitleUtils.titleTimes(0, 5, 0)
            ));
        }

        for (Player loser : event.getLosers()) {
            loser.sendMessage(TextUtils.parse(endChatMessage, roleTag, pluralHuntedTag,
                    TextUtils.tag("color", "<red>")));

            loser.showTitle(Title.title(
                    TextUtils.parse("<red><b>DEFEAT!"),

                    TextUtils.parse("The <role> <defeated>!",
                            roleTag, pluralHuntedTag,
                            TextUtils.tag("defeated", "defeated you")),

                    TitleUtils.titleTimes(0, 5, 0)
            ));
        }
    }

    private void endSounds(GameEndEvent event) {
        switch (event.getResult()) {
            // A terminated game plays one sound for the whole server.
            case TERMINATED -> {
                ServerUtils.broadcastSound("minecraft:block.respawn_anchor.deplete", 1f, 1);
            }

            // On a win, each winner and each loser hears their own cue through their own audience.
            case HUNTERS_WON, HUNTED_WON -> {
                event.getWinners().forEach(winner -> {
                    ServerUtils.broadcastSoundToAudience(winner, "minecraft:ui.toast.challenge_complete", 1f, 1.15f);
                });

                event.getLosers().forEach(loser -> {
                    ServerUtils.broadcastSoundToAudience(loser, "minecraft:entity.wither.death", 1, 1);
                });
            }
        }
    }

    /**
     * A terminated game gets the yellow cross for everyone; otherwise winners and losers get their
     * own spirals.
     */
    private void endParticles(GameEndEvent event) {
       if (event.getResult() == GameEndEvent.GameResult.TERMINATED) {
           terminatedParticles(event.getPlayers());
           return;
       }

       winParticles(event.getWinners());
       loseParticles(event.getLosers());
    }

    /**
     * For each winner, draws a rising green four-armed spiral from a fixed start point and sets
     * off six lime fireworks around the winner's current position.
     */
    private void winParticles(Set<Player> winners) {
        final double radius = 2;
        Particle.DustOptions dustOptions
                = new Particle.DustOptions(org.bukkit.Color.LIME, 2f);

        for (Player winner : winners) {
            Location loc = winner.getLocation();

            // Separate counters for each winner keep the spiral and firework tasks independent of
            // other winners.
            AtomicInteger degrees = new AtomicInteger();
            AtomicInteger fireworks = new AtomicInteger();

            // Spawn rising spiral particles
            winner.getScheduler().runAtFixedRate(plugin, task -> {
                // The angle grows 10 degrees per tick and the height is degrees / 45, so 90
                // degrees draws at height 2, and the task cancels once the angle nears 180 degrees
                // and y reaches 4, after about 18 draws.
                double rad = Math.toRadians(degrees.getAndAdd(10));
                double y = Math.toDegrees(rad) / 45;

                if (y >= 4) {
                    task.cancel();
                    return;
                }

                // Arms B, C and D are arm A turned by +90, -90 and 180 degrees, since (-sin, cos)
                // is (cos, sin) turned a quarter turn. Each arm sweeps half a circle at radius 2,
                // so together they cover every direction.
                Vector vectorA = new Vector(radius * Math.cos(rad), y, radius * Math.sin(rad));
                Vector vectorB = new Vector(-radius * Math.sin(rad), y, radius * Math.cos(rad));
                Vector vectorC = new Vector(radius * Math.sin(rad), y, -radius * Math.cos(rad));
                Vector vectorD = new Vector(-radius * Math.cos(rad), y, -radius * Math.sin(rad));

                winner.getWorld().spawnParticle(Particle.DUST, loc.clone().add(vectorA), 5,
                        0, 0,  0, 0, dustOptions);

                winner.getWorld().spawnParticle(Particle.DUST, loc.clone().add(vectorB), 5,
                        0, 0,  0, 0, dustOptions);

                winner.getWorld().spawnParticle(Particle.DUST, loc.clone().add(vectorC), 5,
                        0, 0,  0, 0, dustOptions);

                winner.getWorld().spawnParticle(Particle.DUST, loc.clone().add(vectorD), 5,
                        0, 0,  0, 0, dustOptions);
            }, null, 1, 1);

            // Spawn a firework at a random spot near the winner every 4 ticks.
            winner.getScheduler().runAtFixedRate(plugin, task -> {
                // Counter values 0 through 5 each spawn one firework, six in all, four ticks apart
                // after a one-tick delay; the seventh run cancels.
                if (fireworks.getAndIncrement() > 5) {
                    task.cancel();
                    return;
                }

                // Uses the winner's live location with x and z offsets drawn from -3 up to 3, so
                // unlike the spiral the fireworks follow a winner who moves.
                Location fireworkLocation = winner.getLocation().add(
                        ThreadLocalRandom.current().nextDouble(-3, 3),
                        0, ThreadLocalRandom.current().nextDouble(-3, 3)
                );

                // The effect is set in the spawn consumer, which runs before the entity is added
                // to the world.
                Firework firework = winner.getWorld().spawn(fireworkLocation, Firework.class, fw -> {
                    FireworkMeta meta = fw.getFireworkMeta();

                    meta.addEffect(FireworkEffect.builder()
                            .withColor(org.bukkit.Color.LIME)
                            .build());
                    fw.setFireworkMeta(meta);
                });

                // 20 ticks until the firework bursts.
                firework.setTicksToDetonate(20);
                // Tag the firework so it can be recognized as spawned by the plugin.
                firework.getPersistentDataContainer().set(entityKey, PersistentDataType.STRING, "firework");
            }, null, 1, 4);
        }
    }

    /**
     * For each loser, a flame burst at chest height followed by a red four-armed spiral that
     * descends from 4 blocks to the ground.
     */
    private void loseParticles(Set<Player> losers) {
        final double radius = 2;
        Particle.DustOptions dustOptions
                = new Particle.DustOptions(org.bukkit.Color.RED, 2f);

        for (Player loser : losers) {
            Location loc = loser.getLocation();

            AtomicInteger degrees = new AtomicInteger();

            loser.getWorld().spawnParticle(Particle.FLAME,
                    loc.clone().add(0, 1, 0),
                    70, 0.5, 0.5,  0.5, 0.3);

            // Spawn descending spiral particles
            loser.getScheduler().runAtFixedRate(plugin, task -> {
                double rad = Math.toRadians(degrees.getAndAdd(10));
                // Height starts at 4 and drops 10/45 of a block per tick, so 90 degrees draws at
                // 2, and the task cancels once y reaches 0 near 180 degrees.
                double y = 4 - Math.toDegrees(rad) / 45;

                if (y <= 0) {
                    task.cancel();
                    return;
                }

                // Unlike the winner spiral, arms B, C and D mirror arm A across the axes, so arms
                // A and D turn one way while B and C turn the other.
                Vector vectorA = new Vector(radius * Math.cos(rad), y, radius * Math.sin(rad));
                Vector vectorB = new Vector(-radius * Math.cos(rad), y, radius * Math.sin(rad));
                Vector vectorC = new Vector(radius * Math.cos(rad), y, -radius * Math.sin(rad));
                Vector vectorD = new Vector(-radius * Math.cos(rad), y, -radius * Math.sin(rad));

                loser.getWorld().spawnParticle(Particle.DUST, loc.clone().add(vectorA), 5,
                        0, 0,  0, 0, dustOptions);

                loser.getWorld().spawnParticle(Particle.DUST, loc.clone().add(vectorB), 5,
                        0, 0,  0, 0, dustOptions);

                loser.getWorld().spawnParticle(Particle.DUST, loc.clone().add(vectorC), 5,
                        0, 0,  0, 0, dustOptions);

                loser.getWorld().spawnParticle(Particle.DUST, loc.clone().add(vectorD), 5,
                        0, 0,  0, 0, dustOptions);
            }, null, 1, 1);
        }
    }

    /**
     * Each player in the event gets yellow dust points sliding outward along the plus and minus x
     * and z axes at height 1.
     */
    private void terminatedParticles(Set<Player> players) {
        Particle.DustOptions dustOptions
                = new Particle.DustOptions(org.bukkit.Color.YELLOW, 2f);

        for (Player player : players) {
            AtomicInteger ticks = new AtomicInteger();

            player.getScheduler().runAtFixedRate(plugin, task -> {
                // The location is read again on every tick, so the cross follows the player as
                // they move.
                Location loc = player.getLocation();

                // pos grows 0.1 block per tick. Counter values 0 through 29 draw, reaching 2.9
                // blocks, and the run at 30 gives 3.0 and cancels.
                double pos = ticks.getAndIncrement() / 10.0;

                if (pos >= 3) {
                    task.cancel();
                    return;
                }

                player.getWorld().spawnParticle(Particle.DUST, loc.clone().add(pos, 1, 0), 5,
                        0, 0,  0, 0, dustOptions);

                player.getWorld().spawnParticle(Particle.DUST, loc.clone().add(-pos, 1, 0), 5,
                        0, 0,  0, 0, dustOptions);

                player.getWorld().spawnParticle(Particle.DUST, loc.clone().add(0, 1, pos), 5,
                        0, 0,  0, 0, dustOptions);

                player.getWorld().spawnParticle(Particle.DUST, loc.clone().add(0, 1, -pos), 5,
                        0, 0,  0, 0, dustOptions);
            }, null, 1, 1);
        }
    }

    /**
     * Adds a glowing effect for all players in a particular GameEndEvent.
     * Winners = green, losers = red.
     * @param event GameEndEvent
     */
    private void addGlowToPlayers(GameEndEvent event) {
        // The teams must exist before players are added, since the fields stay null until
        // createGlowTeams first runs.
        createGlowTeams();

        // Put winners and losers into their glow teams
        event.getWinners().forEach((Player winner) -> winnersGlowTeam.addPlayer(winner));
        event.getLosers().forEach((Player loser) -> losersGlowTeam.addPlayer(loser));

        // Glow is turned on for every player in the event, and each outline takes the colour of
        // the team that player is in.
        event.getPlayers().forEach((Player player) -> {
            player.setGlowing(true);
        });
    }

    /**
     * Looks the teams up by name instead of using the fields, so it works before any game has
     * ended and after the teams are unregistered; a missing team is skipped.
     */
    private void removeGlowFromPlayers(Set<Player> players) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        Team winnersGlowTeam = scoreboard.getTeam("manhunt_delta_winners");
        Team losersGlowTeam = scoreboard.getTeam("manhunt_delta_losers");

        for (Player player : players) {
            player.setGlowing(false);

            if (winnersGlowTeam != null) winnersGlowTeam.removePlayer(player);
            if (losersGlowTeam != null) losersGlowTeam.removePlayer(player);
        }
    }

    private void removeBlindness(Set<Player> players) {
        players.forEach(player -> player.removePotionEffect(PotionEffectType.BLINDNESS));
    }

    /**
     * Reuses teams already on the main scoreboard, because registering a name that already exists
     * throws.
     */
    private void createGlowTeams() {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

        // Create green glow team with name "manhunt_delta_winners"
        if (scoreboard.getTeam("manhunt_delta_winners") == null) {
            winnersGlowTeam = scoreboard.registerNewTeam("manhunt_delta_winners");
        } else {
            winnersGlowTeam = scoreboard.getTeam("manhunt_delta_winners");
        }

        // Create red glow team with name "manhunt_delta_losers"
        if (scoreboard.getTeam("manhunt_delta_losers") == null) {
            losersGlowTeam = scoreboard.registerNewTeam("manhunt_delta_losers");
        } else {
            losersGlowTeam = scoreboard.getTeam("manhunt_delta_losers");
        }

        // Set the glow color of the teams
        winnersGlowTeam.color(NamedTextColor.GREEN);
        // The team colour sets the glow outline colour of its members: green for winners and red
        // for losers.
        losersGlowTeam.color(NamedTextColor.RED);
    }

    /**
     * Unregistering a team drops all of its entries, so glowing players lose their colour
     * assignment too. The fields are not cleared here.
     */
    private void deleteGlowTeams() {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

        Team winnersGlowTeam = scoreboard.getTeam("manhunt_delta_winners");
        Team losersGlowTeam = scoreboard.getTeam("manhunt_delta_losers");

        if (winnersGlowTeam != null) winnersGlowTeam.unregister();
        if (losersGlowTeam != null) losersGlowTeam.unregister();
    }

    /**
     * Clears the action bar of the audience, and the title too if requested.
     */
    private void resetAudienceDisplay(Audience audience, boolean title) {
        // Showing an empty title replaces any title currently on screen; callers pass false to
        // leave titles alone.
        if (title) audience.showTitle(Title.title(
                Component.empty(),
                Component.empty()
        ));

        audience.sendActionBar(Component.empty());
    }
}
