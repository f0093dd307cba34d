package net.galvotia.manhunt_delta;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.HostPlayer;
import standin.HostServer;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Starts the stand-in host and loads the plug-in from its plugin.yml before each test, the way a
 * server does; after each test, no handler or command may have thrown.
 */
public abstract class ManhuntTest {

    @TempDir
    protected Path pluginsFolder;
    protected HostServer server;
    protected ManhuntDelta plugin;

    @BeforeEach
    void startServer() {
        restart();
    }

    @AfterEach
    void nothingThrew() {
        assertEquals(List.of(), server.errors);
    }

    /** A new server over the same plugins folder, so the plug-in reads back what it wrote. */
    protected void restart() {
        server = new HostServer();
        plugin = (ManhuntDelta) server.loadPlugin(pluginsFolder.toFile());
    }

    protected File dataFile(String name) {
        return new File(plugin.getDataFolder(), name);
    }

    protected HostPlayer op(String name) {
        HostPlayer player = server.connect(name);
        player.setOp(true);
        return player;
    }

    protected static boolean saw(HostPlayer player, String text) {
        return player.chatLines().stream().anyMatch(line -> line.contains(text));
    }

    protected boolean consoleSaw(String text) {
        return server.consoleLines.stream().anyMatch(line -> line.contains(text));
    }
}
