package app.game;

/**
 * Base of GameConstants2, which holds the game's tables; only constants declared nowhere else
 * belong here. Actor2, ResourceUtil (and so GameText, MapMover and GameLogic) implement it.
 */
public interface GameConstants {

    /**
     * One start slot, set once at startup to defaultSlot (GameLogic state 2) and read nowhere.
     * Interface arrays stay writable.
     */
    int[] startSlots = {0};
    int defaultSlot = 0;
}
