/*
 * Declares thirteen void callbacks that an implementer receives, four taking a Pursuit, two an
 * Equipment and the rest plain numbers or arrays; since none returns a value, a sink can only
 * react to what it is given.
 */
package unnamed;

public interface CallbackSink {
    void onAction(int action);

    void onClanChanged(Pursuit clan);

    void onClanCreated(Pursuit clan, long id, short first, short second, short third, short[] values);

    void onClanRemoved(Pursuit clan);

    void onPlayerUpdated(Equipment equipment, Combatant combatant);

    void onPlayerMoved(Equipment equipment, int x, int y);

    void onTransfer(short first, short second, short third, byte type, long value);

    void onRankChanged(short first, short second, short third);

    void onTimeout(long time);

    void onStatusChanged(byte status, short value, byte flag);

    void onBatch(int count, long[] ids);

    void onClanUpdated(Pursuit clan);

    void onIndex(int index);
}
