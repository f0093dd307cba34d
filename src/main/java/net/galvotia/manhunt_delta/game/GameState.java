package net.galvotia.manhunt_delta.game;

/**
 * Represents the various states that the manhunt plugin can be in
 */
public enum GameState {

    /**
     * Listener switches treat a null state like INACTIVE for movement and ignore it on join.
     */
    INACTIVE, // no game is running, but players are in the game waiting for one to start

    WAITING, // game is about to run, but players are on a pre-game countdown

    ACTIVE, // game is running, and players are participating in the game

    FINISHED // game is done, and players are preparing to restart for another game

}
