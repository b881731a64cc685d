/*
 * Runs the client side of one checkers table. It builds the board view, turns server turn and move
 * messages into board updates, and turns the player's drag or click input into a move sent to the
 * server. Shared state lives in the room form's property map under BOARD, BOARD_SEIZURE_HELPER,
 * PLAYING_PLAYER_NUM, POSSIBLE_MOVES and CLICK_HALF_MOVES, and message handlers find the form by
 * "FORM_PLAY_ROOM#" plus roomId. beginTurn must run before input arrives, because it stores the
 * legal moves, already mirrored into view coordinates, and enables the click handler. A drag goes
 * through onPress, onDrag and onRelease, while a click move takes two onClick calls, one on the
 * source and one on the destination. Either path mirrors the chosen move back before
 * sendMovePlayed.
 */
package com.wellevel.checkers.board;

import com.wellevel.app.net.GameClient;
import com.wellevel.a.c.d.g.form.BoardClickHandler;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.checkers.CheckersConfig;
import com.wellevel.checkers.MoveRecord;
import com.wellevel.checkers.PiecesSnapshot;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.protocol.data.AppConstants.GameType;

import java.util.Collection;
import java.util.Vector;

public class CheckersGame extends PlayRoomController implements BoardClickHandler.Listener {

    /**
     * Seat 0 plays red and seat 1 yellow; BoardModel and BoardRenderer index this same array by a
     * piece's owner.
     */
    private static final Session.Color[] PLAYER_COLORS = new Session.Color[]{Session.Color.RED, Session.Color.YELLOW};

    /**
     * Candidate moves from the last onPress, which onRelease on the same instance reads.
     */
    private Vector<MoveRecord> selectedMoves;
    private ImageFit boardView;

    public CheckersGame(Session canvas, GameClient gameController, GameForm gameForm, Integer roomID, EmptyHolder replyPreload, String replyReqID) {
        super(canvas, gameController, gameForm, roomID, replyPreload, replyReqID);
        selectedMoves = null;
    }

    // region Abstracts

    @Override
    protected Point getPoint() {
        return windowFactory.loadImage("checkers");
    }

    @Override
    protected GameType getTitleBuilder() {
        return GameType.CHECKERS;
    }

    // region Virtual

    @Override
    protected Integer getMaxTimeout() {
        return 0;
    }

    @Override
    protected Session.Color getPlayerColor(Integer pn) {
        // pn indexes PLAYER_COLORS directly, so only 0 and 1 are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        return PLAYER_COLORS[pn];
    }

    // endregion
    // endregion

    @Override
    protected void onOpened() {
        getSoundHelper(playRoomForm).removeKey("move_pawn");
    }

    @Override
    protected ImageFit createGameBoard() {
        BoardModel boardModel = new BoardModel(windowFactory, PLAYER_COLORS);
        // Stored on the form so later message handlers, including those on other CheckersGame
        // instances that CheckersLobby creates, reach the same model.
        playRoomForm.getProperties().put("BOARD", boardModel);

        boardView = windowFactory.createCanvas(ImageFit.FitMode.CROP, boardModel.getRenderer(), boardModel.getWidth(), boardModel.getHeight());

        final BoardClickHandler boardClickHandler = new BoardClickHandler();
        playRoomForm.getProperties().put("BOARD_SEIZURE_HELPER", boardClickHandler);
        // The handler reports board cells to this object's onPress, onDrag, onRelease and onClick.
        boardClickHandler.configure(CheckersConfig.BOARD_WIDTH, CheckersConfig.BOARD_HEIGHT, this);

        boardView.setImage(boardClickHandler);

        return boardView;
    }

    private BoardModel buildSettingsPanel(Control roomForm) {
        return (BoardModel) roomForm.getProperties().get("BOARD");
    }

    private BoardClickHandler onContext(Control roomForm) {
        return (BoardClickHandler) roomForm.getProperties().get("BOARD_SEIZURE_HELPER");
    }

    // Message receive

    public void loadState(PiecesSnapshot piecesSnapshot) {
        // Re-reads the form and stores it in playRoomForm, which the input callbacks use later.
        playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playRoomForm != null) {
            buildSettingsPanel(playRoomForm).loadState(piecesSnapshot);
            ((ImageFit)playRoomForm.findComponent("DRA_GAME")).refresh();

            Integer idx = 0;
            // Each value in the snapshot's squares list is passed to updateClock as a clock value,
            // with its position in the list as the seat number.
            for (Integer widgetIndex : piecesSnapshot.getSquares()) {
                updateClock(playRoomForm, idx, widgetIndex);
                idx++;
            }
        }
    }

    public void beginTurn(Integer pn, Collection<MoveRecord> moves, Integer timeLeft) {
        final Control roomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (roomForm == null) return;

        roomForm.getProperties().put("PLAYING_PLAYER_NUM", pn);

        final BoardModel boardModel = buildSettingsPanel(roomForm);
        // flipMoves mutates the server's move objects into view coordinates, so the stored moves
        // can be compared directly with clicked cells.
        roomForm.getProperties().put("POSSIBLE_MOVES", boardModel.flipMoves(moves));
        // Clears any half-finished click selection left from an earlier turn.
        roomForm.getProperties().put("CLICK_HALF_MOVES", null);

        onContext(roomForm).setEnabled(true);
        startTimer(roomForm, pn, timeLeft, true);

        roomForm.markHandled();
    }

    @Override
    public Boolean onPress(Integer cx, Integer cy) {
        // POSSIBLE_MOVES must already have been stored by beginTurn; a null collection would make
        // the loop throw.
        final Collection<MoveRecord> possibleMoves = (Collection<MoveRecord>) playRoomForm.getProperties().get("POSSIBLE_MOVES");

        final Vector<MoveRecord> presentedMoves = new Vector<MoveRecord>();
        for (MoveRecord possibleMove : possibleMoves) {

            final MoveLocation from = possibleMove.getFrom();
            if (!from.getX().equals(cx) || !from.getY().equals(cy)) continue;

            presentedMoves.add(possibleMove);
        }

        // True only if at least one legal move starts on the pressed cell, so every candidate
        // shares that source.
        final Boolean ret = presentedMoves.size() > 0;
        if (ret) {
            final Vector<MoveRecord> suppliedMoves = (Vector<MoveRecord>) playRoomForm.getProperties().get("CLICK_HALF_MOVES");
            // getRoomTitle drops a pending click selection and its black frame before the drag
            // starts.
            if (suppliedMoves != null)
                getRoomTitle();

            final BoardModel panel = buildSettingsPanel(playRoomForm);
            panel.setSelectedSquare(presentedMoves.get(0).getFrom());
            // The offsets are zeroed so the lifted piece starts on its own cell rather than at a
            // stale offset.
            panel.setOffsetX(0);
            panel.setOffsetY(0);

            selectedMoves = presentedMoves;
        }

        return ret;
    }

    @Override
    public void onDrag(Double offsetX, Double offsetY) {
        BoardModel boardModel = buildSettingsPanel(playRoomForm);
        // The offsets are fractions of the board size, since BoardRenderer multiplies them by the
        // board's width and height.
        boardModel.setOffsetX(offsetX);
        boardModel.setOffsetY(offsetY);
        boardView.refresh();
    }

    @Override
    public void onRelease(Boolean complete, Integer dx, Integer dy, Integer newX, Integer newY) {
        final BoardModel boardModel = buildSettingsPanel(playRoomForm);

        Boolean sent = false;
        // The drop is matched whenever complete is non-null, and selectedMoves must then hold the
        // candidates from onPress.
        if (complete != null) {
            for (MoveRecord suppliedMove : selectedMoves) {
                final Integer toY = suppliedMove.getTo().getY();
                // Only a candidate whose destination equals the drop cell is sent, and the first
                // match wins.
                if (!suppliedMove.getTo().getX().equals(newX) || !toY.equals(newY)) continue;

                onContext(playRoomForm).setEnabled(false);
                stopTimer();

                boardModel.setSelectedSquare(null);

                final Integer pn = (Integer) playRoomForm.getProperties().get("PLAYING_PLAYER_NUM");
                // The clock value is read first; flipMove then mutates the move back into server
                // coordinates for sendMovePlayed.
                final Integer timeLeft = getTimerValue(playRoomForm, pn);
                ((RemoteGameClient) gameController).sendMovePlayed(roomRef, roomId, pn, boardModel.flipMove(suppliedMove), timeLeft);
                sent = true;
                break;
            }
        }

        // When no destination matched, the selection is cleared and the view repainted, so the
        // piece returns to its cell.
        if (!sent) {
            boardModel.setSelectedSquare(null);
            boardView.refresh();
        }
    }

    @Override
    public void onClick(Integer cx, Integer cy) {
        final Collection<MoveRecord> possibleMoves = (Collection<MoveRecord>) playRoomForm.getProperties().get("POSSIBLE_MOVES");
        final Vector<MoveRecord> suppliedMoves = (Vector<MoveRecord>) playRoomForm.getProperties().get("CLICK_HALF_MOVES");
        final BoardModel boardModel = buildSettingsPanel(playRoomForm);

        // Clicking the already selected source again cancels the selection.
        if (suppliedMoves != null) {
            final MoveRecord existingSelectMove = suppliedMoves.firstElement();

            final Integer fromX = existingSelectMove.getFrom().getX();
            final Integer fromY = existingSelectMove.getFrom().getY();
            if (fromX.equals(cx) && fromY.equals(cy)) {
                getRoomTitle();
                return;
            }
        }

        final Vector<MoveRecord> presentedMoves = new Vector<>();
        for (MoveRecord possibleMove : possibleMoves) {

            final MoveLocation from = possibleMove.getFrom();
            if (!from.getX().equals(cx) || !from.getY().equals(cy)) continue;

            presentedMoves.add(possibleMove);
        }

        // A click on another movable piece replaces any pending selection and moves the black
        // frame to it.
        final Boolean selected = presentedMoves.size() > 0;

        if (selected) {
            boardModel.setDragSquare(presentedMoves.get(0).getFrom());
            boardView.refresh();

            playRoomForm.getProperties().put("CLICK_HALF_MOVES", presentedMoves);
        }

        // Otherwise a pending selection is completed only when the clicked cell is the destination
        // of one of its moves; any other click leaves the selection in place.
        if (!selected && suppliedMoves != null) {
            for (MoveRecord suppliedMove : suppliedMoves) {
                final Integer toY = suppliedMove.getTo().getY();
                if (!suppliedMove.getTo().getX().equals(cx) || !toY.equals(cy)) continue;

                onContext(playRoomForm).setEnabled(false);
                clearReadyLabels();
                stopTimer();

                // The frame is cleared and repainted before flipMove mutates the move's squares
                // into server coordinates.
                getRoomTitle();

                final Integer pn = (Integer) playRoomForm.getProperties().get("PLAYING_PLAYER_NUM");
                final Integer timeLeft = getTimerValue(playRoomForm, pn);
                ((RemoteGameClient) gameController).sendMovePlayed(roomRef, roomId, pn, boardModel.flipMove(suppliedMove), timeLeft);
                break;
            }

        }
    }

    /**
     * Does nothing when no click selection is pending; otherwise it removes the black frame,
     * repaints and clears CLICK_HALF_MOVES.
     */
    private void getRoomTitle() {
        if ((Vector<MoveRecord>) playRoomForm.getProperties().get("CLICK_HALF_MOVES") != null) {
            buildSettingsPanel(playRoomForm).setDragSquare(null);
            boardView.refresh();
            playRoomForm.getProperties().put("CLICK_HALF_MOVES", null);
        }
    }

    public void applyRemoteMove(Integer pn, MoveRecord move, Integer timeLeft) {
        playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playRoomForm != null) {
            final ImageFit boardImageFit = (ImageFit) playRoomForm.findComponent("DRA_GAME");

            // The timer is stopped, then the mover's clock is set to the server's timeLeft.
            stopTimer();
            updateClock(playRoomForm, pn, timeLeft);
            getSoundHelper(playRoomForm).logDefault("move_pawn");
            // applyMove mirrors the move into view coordinates, clears any captured square and
            // records the move for the green frame.
            buildSettingsPanel(playRoomForm).applyMove(move, pn);
            boardImageFit.refresh();
        }
    }

    @Override
    protected String describeOutcome(GameEndInfo gameEndInfo) {
        final Control roomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        // Board input is disabled when the form exists, and null is returned either way.
        if (roomForm != null)
            onContext(roomForm).setEnabled(false);

        return null;
    }

    public void setCoordsFlipped(Boolean flip) {
        final Control roomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            // The flag affects only later loadState, beginTurn and applyRemoteMove calls; pieces
            // already on the board keep their coordinates.
            roomForm.getProperties().put("COORDS_FLIPPED", flip);
            buildSettingsPanel(roomForm).setFlipped(flip);
        }
    }

    public void padTwoDigits(Integer margin) {
        clearReadyLabels();
    }
}
