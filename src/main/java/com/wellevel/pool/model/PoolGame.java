/*
 * Pool-specific session that turns the game's model objects into message stream values and back,
 * using the base class's read and write primitives. Each write or apply method has a build or read
 * partner that must consume the same value types in exactly the order they were written, since the
 * stream carries no field names. Every object is prefixed by a null flag, so a null object
 * round-trips as null. Collections go through writeCollection and readCollection with a
 * per-element callback, and the objects nest: a snapshot carries a move list, and each move
 * carries a RatingChange.
 */
package com.wellevel.pool.model;

import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.PlayroomListener;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.pool.model.physics.ScratchBoard;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.net.NetMessage;

import java.util.Collection;

public class PoolGame extends PlayroomSession {

    public PoolGame(NetMessage message) {
        super(message, 0, 0, 0, 0);
    }

    public PoolGame(Boolean control, Boolean remote) {
        super(AppConstants.GameType.POOL, control, remote);
    }

    @Override
    public GameEndInfo getGameEnd() {
        GameSummary ret = null;
        // A true null flag means the writer sent no summary, so nothing more is read and null is
        // returned.
        if (!readNullFlag()) {
            // Java evaluates constructor arguments left to right, so the stream is read as
            // outcome, move number, reason, mode.
            ret = new GameSummary(
                    readEnum(PlayroomListener.GameOutcome.class),
                    readInt(),
                    readString(),
                    readEnum(ScratchBoard.Outcome.class)
            );
        }
        return ret;
    }

    public void applyRange(GameStatus point) {
        // Fields follow only for a non-null point, in the order buildStatus reads them: color
        // enum, RatingChange, boolean.
        if (!writeNullFlag(point)) {
            writeEnum(point.getType());
            applyRatingChange(point.getPoint());
            writeBoolean(point.getEnabled());
        }
    }

    public GameStatus buildStatus() {
        return readNullFlag() ? null : new GameStatus(
                readEnum(ScratchBoard.CellColor.class),
                getRatingChange(),
                readBoolean()
        );
    }

    public void applyMoves(Collection<GameStatus> moves) {
        // Each element is encoded by applyRange, the exact inverse of the buildStatus call that
        // buildMoves uses per element.
        writeCollection(moves, new NetMessage.ValueWriter<GameStatus>() {
            @Override
            public void write(GameStatus status) {
                applyRange(status);
            }
        });
    }

    public Collection<GameStatus> buildMoves() {
        return readCollection(new NetMessage.ValueReader<GameStatus>() {
            @Override
            public GameStatus read() {
                return buildStatus();
            }
        });
    }

    /**
     * Wire order is one boolean, six doubles in constructor order, then one boolean;
     * buildShotParams must read the same types in the same sequence.
     */
    public void writeProfile(ShotParams shotParams) {
        if (!writeNullFlag(shotParams)) {
            writeBoolean(shotParams.getBreaking());
            writeDouble(shotParams.getForce());
            writeDouble(shotParams.getAngle());
            writeDouble(shotParams.getSpin());
            writeDouble(shotParams.getFriction());
            writeDouble(shotParams.getCushion());
            writeDouble(shotParams.getRestitution());
            writeBoolean(shotParams.getSpinEnabled());
        }
    }

    public ShotParams buildShotParams() {
        return readNullFlag() ? null : new ShotParams(
                readBoolean(),
                readDouble(),
                readDouble(),
                readDouble(),
                readDouble(),
                readDouble(),
                readDouble(),
                readBoolean()
        );
    }

    /**
     * The scalar fields come first and the three collections last; moves go through applyMoves, so
     * each move carries its own null flag inside the collection.
     */
    public void applySnapshot(GameSnapshot snapshot) {
        if (!writeNullFlag(snapshot)) {
            writeEnum(snapshot.getKind());
            writeInt(snapshot.getIndex());
            writeEnums(snapshot.getEventTypes());
            applyMoves(snapshot.getMoves());
            writeIntegers(snapshot.getScores());
        }
    }

    public GameSnapshot buildSnapshot() {
        return readNullFlag() ? null : new GameSnapshot(
                readEnum(ScratchBoard.Outcome.class),
                readInt(),
                readEnums(ScratchBoard.CellColor.class),
                buildMoves(),
                readIntegers()
        );
    }
}
