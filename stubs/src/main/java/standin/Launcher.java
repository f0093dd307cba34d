// Part of the stand-in Paper host (see README): starts the stand-in server, loads the plug-in the
// way a server loads a plug-in jar, and reads console lines from standard input:
//   join NAME / quit NAME   connect or disconnect a player
//   NAME: text              that player types text (a command when it starts with "/")
//   tick N                  advances the clock N ticks (20 ticks are one second)
//   anything else           a console command; "stop" ends the launcher once it goes through
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public final class Launcher {

    private static final Pattern PLAYER_LINE = Pattern.compile("(\\w{1,16}): (.*)");

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        HostServer server = new HostServer();
        server.setOutput(System.out::println);
        server.loadPlugin(new File("plugins"));
        for (String name : args) server.connect(name);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.isStopped() && (line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            String[] words = line.split("\\s+");
            Matcher playerLine = PLAYER_LINE.matcher(line);
            if (words.length == 2 && words[0].equals("join")) {
                server.connect(words[1]);
            } else if (words.length == 2 && words[0].equals("quit")) {
                HostPlayer player = (HostPlayer) server.getPlayerExact(words[1]);
                if (player == null) System.out.println(words[1] + " is not online");
                else player.quit();
            } else if (words.length == 2 && words[0].equals("tick") && words[1].matches("\\d+")) {
                server.tick(Integer.parseInt(words[1]));
            } else if (playerLine.matches()) {
                Player player = server.getPlayerExact(playerLine.group(1));
                if (player == null) System.out.println(playerLine.group(1) + " is not online");
                else ((HostPlayer) player).chat(playerLine.group(2));
            } else {
                server.runConsoleCommand(line);
            }
        }
    }
}
