/*
 * Drives one chess play room's board on screen and turns the local player's drags and clicks into
 * moves. The board model and click handler are stored as properties of the play-room window found
 * as "FORM_PLAY_ROOM#" plus roomId. Later calls read them back through buildSettingsPanel and
 * onContext, so createGameBoard must run before the rest. The server's turn prompt
 * (showPossibleMoves) fills POSSIBLE_MOVES and PLAYING_PLAYER_NUM. The pointer callbacks filter
 * those moves and hand a chosen one, flipped back by the board model, to
 * ChessController.sendMovePlayed.
 */
package com.wellevel.chess.play;

import com.wellevel.a.c.d.g.form.BoardClickHandler;
import com.wellevel.a.c.d.g.form.GameForm;
import com.wellevel.a.c.d.g.form.PlayRoomController;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.Color;
import com.wellevel.ui.base.ImageFit;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.chess.ChessConfig;
import com.wellevel.chess.ChessGameResult;
import com.wellevel.chess.ChessMove;
import com.wellevel.chess.ChessSnapshot;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.translation.Translations;
import com.wellevel.misc.EmptyHolder;

import java.util.Collection;
import java.util.Vector;

/**
 * Registered in createGameBoard as the listener of its BoardClickHandler, which calls onPress,
 * onDrag, onRelease and onClick.
 */
public class ChessGameForm extends PlayRoomController implements BoardClickHandler.Listener {
    public ChessGameForm(Session session, GameClient client, GameForm controller, Integer playerCount, EmptyHolder holder, String form) {
        super(session, client, controller, playerCount, holder, form);
    }

    @Override
    protected Point getPoint() {
        return windowFactory.loadImage("chess");
    }

    @Override
    protected GameType getTitleBuilder() {
        return GameType.CHESS;
    }

    @Override
    protected Integer getMaxTimeout() {
        return 0;
    }

    @Override
    protected void onOpened() {
        // Drops the "move_pawn" key from the room's sound helper; playMove later passes that same
        // key to logDefault.
        getSoundHelper(playRoomForm).removeKey("move_pawn");
    }

    @Override
    protected Color getPlayerColor(Integer playerNum) {
        // Refreshes the shared playRoomForm field as a side effect, and returns null when the
        // window is gone.
        playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playRoomForm == null) {
            return null;
        }
        // Reads the array that updateGame stores. Before the first snapshot arrives there is none,
        // so every player falls back to black.
        Color[] colors = (Color[])playRoomForm.getProperties().get("PLAYERS_COLORS");
        if (colors != null) {
            return colors[playerNum];
        }
        return Color.BLACK;
    }

    /**
     * Maps the protocol colour to the render colour. Null becomes black, and any value other than
     * BLACK or WHITE throws.
     */
    private Color toColor(ChessConfig.Color color) {
        if (color == null) {
            return Color.BLACK;
        }
        Color renderColor;
        switch (color) {
            case BLACK: renderColor = Color.BLACK; break;
            case WHITE: renderColor = Color.WHITE; break;
            default: throw new RuntimeException("unknown player type" + color);
        }
        return renderColor;
    }

    /**
     * Uses the playRoomForm field, which must already point at this room's window. The two
     * properties stored here are the only source for buildSettingsPanel and onContext.
     */
    @Override
    protected ImageFit createGameBoard() {
        BoardModel boardModel = new BoardModel(windowFactory);
        playRoomForm.getProperties().put("BOARD", boardModel);
        board = windowFactory.createCanvas(ImageFit.FitMode.CROP, boardModel.getRenderer(), boardModel.getBoardWidth(), boardModel.getBoardHeight());
        BoardClickHandler boardSeizureHelper = new BoardClickHandler();
        playRoomForm.getProperties().put("BOARD_SEIZURE_HELPER", boardSeizureHelper);
        // The click grid uses the chess board's dimensions, so the x and y passed to the callbacks
        // are square coordinates rather than pixels.
        boardSeizureHelper.configure(ChessConfig.BOARD_WIDTH, ChessConfig.BOARD_HEIGHT, this);
        board.setImage(boardSeizureHelper);
        return board;
    }

    /**
     * Loads the snapshot into the board model and redraws the "DRA_GAME" canvas. It then updates
     * one clock per entry in getSquares(), in order, so entry 0 goes to player 0. Finally it
     * records player colours. For example, colours [WHITE, BLACK] give player 0 white and player 1
     * black, and the array is saved for getPlayerColor.
     */
    public void updateGame(ChessSnapshot snapshot) {
        playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playRoomForm == null) {
           return;
        }
        BoardModel boardModel = buildSettingsPanel(playRoomForm);
        boardModel.loadPosition(snapshot);
        ImageFit simpleShape = (ImageFit) playRoomForm.findComponent("DRA_GAME");
        simpleShape.refresh();
        Integer playerNum = 0;
        for (Integer square : snapshot.getSquares()) {
            updateClock(playRoomForm, playerNum, square);
            playerNum++;
        }
        Color[] playerColors = new Color[snapshot.getColors().size()];
        Integer colorNum = 0;
        for (ChessConfig.Color color : snapshot.getColors()) {
            playerColors[colorNum] = toColor(color);
            setPlayerColor(colorNum, playerColors[colorNum]);
            colorNum++;
        }
        playRoomForm.getProperties().put("PLAYERS_COLORS", playerColors);
    }

    /**
     * This local variable shadows the playRoomForm field, so the field is not refreshed here. The
     * player number is kept for the send step, and the moves are flipped into board orientation
     * before onPress and onClick match against them.
     */
    public void showPossibleMoves(Integer playerNum, Collection<ChessMove> moves, Integer millis) {
        Control playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playRoomForm != null) {
            playRoomForm.getProperties().put("PLAYING_PLAYER_NUM", playerNum);
            BoardModel boardModel = buildSettingsPanel(playRoomForm);
            playRoomForm.getProperties().put("POSSIBLE_MOVES", boardModel.flipMoves(moves));
            // Nulling CLICK_HALF_MOVES drops any selection left over from an earlier turn before
            // input is enabled again.
            playRoomForm.getProperties().put("CLICK_HALF_MOVES", null);
            onContext(playRoomForm).setEnabled(true);
            startTimer(playRoomForm, playerNum, millis, true);
            playRoomForm.markHandled();
        }
    }

    /**
     * Applies a move the server reports as played. It stops this side's timer, sets the mover's
     * clock to the reported milliseconds, plays the move sound, then updates and redraws the
     * model.
     */
    public void playMove(Integer playerNum, ChessMove move, Integer millis) {
        playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playRoomForm == null) {
            return;
        }
        ImageFit gameBoardShape = (ImageFit)playRoomForm.findComponent("DRA_GAME");
        clearReadyLabels();
        stopTimer();
        updateClock(playRoomForm, playerNum, millis);
        getSoundHelper(playRoomForm).logDefault("move_pawn");
        BoardModel boardModel = buildSettingsPanel(playRoomForm);
        boardModel.applyMove(move);
        gameBoardShape.refresh();
    }

    @Override
    public void onDrag(Double offsetX, Double offsetY) {
        BoardModel boardModel = buildSettingsPanel(playRoomForm);
        boardModel.setOffsetX(offsetX);
        boardModel.setOffsetY(offsetY);
        board.refresh();
    }

    @Override
    public Boolean onPress(Integer x, Integer y) {
        System.out.println("onDragStart");
        Collection<ChessMove> possibleMoves = ((Collection<ChessMove>)playRoomForm.getProperties().get("POSSIBLE_MOVES"));
        Vector<ChessMove> dragMoves = new Vector<>();
        for (ChessMove possibleMove :possibleMoves) {
            MoveLocation from = possibleMove.getFrom().getSquare();
            if (from.getY().equals(x) && from.getX().equals(y)) {
                dragMoves.add(possibleMove);
            }
        }

        Boolean isPress = dragMoves.size() > 0;
        if (isPress) {
            Vector<ChessMove> halfMoves = ((Vector<ChessMove>) playRoomForm.getProperties().get("CLICK_HALF_MOVES"));
            if (halfMoves != null) {
                clearHalfMove();
            }
            BoardModel boardModel = buildSettingsPanel(playRoomForm);
            boardModel.setSelectedSquare(dragMoves.get(0).getFrom().getSquare());
            boardModel.setOffsetX(0.0);
            boardModel.setOffsetY(0.0);
            this.dragMoves = dragMoves;
        }
        return isPress;
    }

    @Override
    public void onRelease(Boolean success, Integer xFrom, Integer yFrom, Integer xTo, Integer yTo) {
        System.out.println("onDrop");
        BoardModel boardModel = buildSettingsPanel(playRoomForm);
        Boolean applied = false;
        if (success != null) {
            for (ChessMove dragMove : dragMoves) {
                Integer x = dragMove.getTo().getSquare().getX();
                if (dragMove.getTo().getSquare().getY().equals(xTo) && x.equals(yTo)) {
                    onContext(playRoomForm).setEnabled(false);
                    clearReadyLabels();
                    stopTimer();
                    boardModel.setSelectedSquare((MoveLocation) null);
                    Integer sendingPlayerNum = (Integer) playRoomForm.getProperties().get("PLAYING_PLAYER_NUM");
                    Integer timerMillis = getTimerValue(playRoomForm, sendingPlayerNum);
                    ((ChessController) gameController).sendMovePlayed(roomRef, roomId, sendingPlayerNum, boardModel.flipMove(dragMove), timerMillis);
                    applied = true;
                    break;
                }
            }
        }
        if (!applied) {
            boardModel.setSelectedSquare((MoveLocation)null);
            board.refresh();
        }
    }

    @Override
    public void onClick(Integer x, Integer y) {
        System.out.println("onClick");
        Collection<ChessMove> possibleMoves = ((Collection<ChessMove>)playRoomForm.getProperties().get("POSSIBLE_MOVES"));
        Vector<ChessMove> halfMoves = ((Vector<ChessMove>)playRoomForm.getProperties().get("CLICK_HALF_MOVES"));
        BoardModel boardModel = buildSettingsPanel(playRoomForm);
        if (halfMoves != null) {
            // a second click on the selected square cancels the selection
            ChessMove halfMove = halfMoves.firstElement();
            Integer xHalf = halfMove.getFrom().getSquare().getY();
            Integer yHalf = halfMove.getFrom().getSquare().getX();
            if (xHalf.equals(x) && yHalf.equals(y)) {
                clearHalfMove();
                return;
            }
        }
        Vector<ChessMove> dragMoves = new Vector<>();
        for (ChessMove possibleMove :possibleMoves) {
            MoveLocation from = possibleMove.getFrom().getSquare();
            if (from.getY().equals(x) && from.getX().equals(y)) {
                dragMoves.add(possibleMove);
            }
        }
        Boolean isHalfMove = dragMoves.size() > 0;
        if (isHalfMove) {
            boardModel.setBlackHighlightSquare(dragMoves.get(0).getFrom().getSquare());
            board.refresh();
            playRoomForm.getProperties().put("CLICK_HALF_MOVES", dragMoves);
        }
        // Only the moves saved by an earlier click are searched; a click on a square that is
        // neither an origin nor a listed target changes nothing.
        if (!isHalfMove && halfMoves != null) {
            for (ChessMove dragMove : halfMoves) {
                Integer xTo = dragMove.getTo().getSquare().getX();
                if (dragMove.getTo().getSquare().getY().equals(x) && xTo.equals(y)) {
                    onContext(playRoomForm).setEnabled(false);
                    clearReadyLabels();
                    stopTimer();
                    clearHalfMove();
                    Integer sendingPlayerNum = (Integer)playRoomForm.getProperties().get("PLAYING_PLAYER_NUM");
                    Integer timerMillis = getTimerValue(playRoomForm, sendingPlayerNum);
                    ((ChessController)gameController).sendMovePlayed(roomRef, roomId, sendingPlayerNum, boardModel.flipMove(dragMove), timerMillis);
                    return;
                }
            }
        }
    }

    /**
     * Does nothing unless a click selection is pending; otherwise it removes the highlight,
     * redraws, and clears the stored moves.
     */
    private void clearHalfMove() {
        if ((Vector<ChessMove>) playRoomForm.getProperties().get("CLICK_HALF_MOVES") != null) {
            BoardModel boardModel = buildSettingsPanel(playRoomForm);
            boardModel.setBlackHighlightSquare(null);
            board.refresh();
            playRoomForm.getProperties().put("CLICK_HALF_MOVES", null);
        }
    }

    @Override
    protected String describeOutcome(GameEndInfo endData) {
        String loserText = null;
        Control playRoomForm = windowFactory
                .getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playRoomForm != null) {
            BoardClickHandler settingsPanel = onContext(playRoomForm);
            settingsPanel.setEnabled(false);
            ChessGameResult chessEndData = (ChessGameResult) endData;
            if (chessEndData.getResult() != null) {
                switch (chessEndData.getResult()) {
                    case MATE_BLACK_WIN:
                    case MATE_WHITE_WIN:
                        loserText = Translations.translate("FRM_CHESS:CHECKMATE");
                        break;
                    case STALEMATE:
                        loserText = Translations.translate("FRM_CHESS:STALEMATE");
                        break;
                    case NOT_ENOUGH_MATERIAL:
                        loserText = Translations.translate("FRM_CHESS:NOT_ENOUGH_MATERIAL");
                        break;
                    case THREE_REPETITIONS:
                        loserText = Translations.translate("FRM_CHESS:THREE_REPETITIONS");
                        break;
                    default:
                        throw new RuntimeException("no valid reason to end chess game");
                }
            }
        }
        return loserText;
    }

    /**
     * Saves the flag on the window and on the board model; no redraw is triggered here.
     */
    public void setCoordsFlipped(Boolean coordsFlipped) {
        Control playRoomForm = windowFactory.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playRoomForm != null) {
            playRoomForm.getProperties().put("COORDS_FLIPPED", coordsFlipped);
            BoardModel boardModel = buildSettingsPanel(playRoomForm);
            boardModel.setFlipped(coordsFlipped);
        }
    }

    /**
     * Returns the BoardModel stored by createGameBoard, or null if that has not run for this
     * window.
     */
    private BoardModel buildSettingsPanel(Control form) {
        return (BoardModel) form.getProperties().get("BOARD");
    }

    private BoardClickHandler onContext(Control form) {
        return (BoardClickHandler)form.getProperties().get("BOARD_SEIZURE_HELPER");
    }

    /**
     * Set by a successful onPress and read by onRelease; stays null until the first drag begins.
     */
    private Vector<ChessMove> dragMoves = null;
    private ImageFit board;
}
