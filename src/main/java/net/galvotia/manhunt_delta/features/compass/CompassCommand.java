/*
 * Gives a Hunter a tracking compass during an active manhunt. The checks run in a fixed order:
 * player sender, active game, not Hunted, headstart rule, no compass already held. The first check
 * that fails ends the command with its own message, so a sender who fails several checks only sees
 * the first one. Tab completion offers nothing.
 */
package net.galvotia.manhunt_delta.features.compass;

import java.util.Arrays;
import java.util.List;

import net.galvotia.manhunt_delta.config.ManhuntSettings;
import net.galvotia.manhunt_delta.config.settings.HeadstartRestriction;
import net.galvotia.manhunt_delta.game.GameManager;
import net.galvotia.manhunt_delta.game.GameState;
import net.galvotia.manhunt_delta.utils.CommandUtils;
import net.galvotia.manhunt_delta.utils.TextUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class CompassCommand implements CommandExecutor, TabExecutor {

	private final GameManager gameManager;
	private final ManhuntSettings settings;

	public CompassCommand(GameManager gameManager, ManhuntSettings settings) {
		this.gameManager = gameManager;
		this.settings = settings;
	}

	@Override
	public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
		// Returning true here and after success keeps Bukkit from printing the command's usage
		// text.
		if (!CommandUtils.senderIsPlayer(commandSender, "<gold>\uD83E\uDDED Sorry, but you can't have a compass!")) {
			return true;
		}
		Player player = (Player) commandSender;
		if (gameManager.getGameState() != GameState.ACTIVE) {
			return CommandUtils.invalidCommandUsage(player, "<red>\uD83E\uDDED A manhunt must be active in order to use this command!");
		}
		if (gameManager.isPlayerHunted(player.getUniqueId())) {
			return CommandUtils.invalidCommandUsage(player, "<red>\uD83E\uDDED You must be a Hunter to receive a <green>Tracking Compass<red>!");
		}
		// During headstart the command is allowed only when the restriction setting is NO_PVP; any
		// other value blocks it.
		if (gameManager.isHeadstartActive() && settings.getSettingValue(HeadstartRestriction.class) != HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP) {
			return CommandUtils.invalidCommandUsage(player, "<red>\uD83E\uDDED You cannot use this command during the headstart phase!");
		}
		// getContents can hold null slots; isCompass returns false for those, so the scan needs no
		// null filter.
		if (Arrays.stream(player.getInventory().getContents()).anyMatch(Compass::isCompass)) {
			return CommandUtils.invalidCommandUsage(player, "<red>\uD83E\uDDED You already have a <green>Tracking Compass<red>!");
		}
		player.sendMessage(TextUtils.parse("<green>\uD83E\uDDED You have received a new Tracking Compass!"));
		player.give(Compass.getCompass());
		return true;
	}

	@Override
	public List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
		// An empty list, rather than null, stops the server from suggesting player names.
		return List.of();
	}
}
