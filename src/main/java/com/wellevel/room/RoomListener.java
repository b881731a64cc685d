/*
 * Declares the room callbacks together with the enums used in room traffic: events, canned chat
 * phrases, visibility, and join, user and moderation errors. Each callback gets an EmptyHolder and
 * the room name or channel it concerns. The payload that follows is a flag, text, a user, a canned
 * command or the full user list. SEPARATOR is the character that Room.stripPrefix splits room
 * names on.
 */
package com.wellevel.room;

import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ProfileData;

import java.util.Collection;

/**
 * The room listener
 */
public interface RoomListener extends Item {

    /**
     * The NUL character; Room.stripPrefix keeps only the text after its first occurrence.
     */
    Character SEPARATOR = '\0';
    Integer DEFAULT_LIMIT = 50;

    enum RoomEvent {
        ON_ROOMS_LIST_RECEIVED,
        ON_ROOM_USERS_LIST_RECEIVED,
        ON_ROOM_USER_JOINED,
        ON_ROOM_USER_LEFT,
        ON_ROOM_JOINED,
        ON_ROOM_JOINED_DENY,
        ON_ROOM_USER_NEW_HOST,
        ON_ROOM_NEW_HOST,
        ON_ROOM_MSG_RECEIVED,
        ON_ROOM_MSG_AUTO_TRANSLATED_RECEIVED,
        ON_ROOM_INVITED,
        ON_ROOM_INVITE_ERROR,
        ON_ROOM_KICKED,
        ON_ROOM_KICK_DENY
    }

    /**
     * Fixed phrases a user can send instead of free text. onUserMessage delivers one as a
     * RoomCommand.
     */
    enum RoomCommand {
        HELLO,
        GOOD_BYE,
        I_HAVE_TO_LEAVE_NOW,
        SORRY_I_AM_BUISY,
        LET_S_PLAY_NOW,
        LET_S_PLAY_AGAIN,
        CAN_I_PLAY_THE_NEXT_GAME,
        PLEASE_TAKE_A_SEAT,
        ARE_YOU_READY,
        LET_S_PLAY_TO_A_DIFFERENT_GAME,
        YES,
        NO,
        NICE_MOVE,
        BAD_MOVE,
        YOU_ARE_A_VERY_GOOD_PLAYER,
        CONGRATULATIONS,
        YOU_HAVE_BEEN_LUCKY,
        I_HAVE_BEEN_LUCKY,
        THANK_YOU,
        HURRY_UP_PLEASE,
        ARE_YOU_THERE,
        I_AM_HAPPY,
        I_AM_ANGRY,
        I_AM_SAD,
        IT_S_VERY_FUNNY,
        I_CAN_T_SPEAK_YOUR_LANGUAGE
    }

    /**
     * Private room or public room
     */
    enum Visibility {
        PRIVATE,
        PUBLIC
    }

    enum JoinError {
        ROOM_IS_NOW_PRIVATE,
        ROOM_IS_FULL
    }

    /**
     * User error
     */
    enum UserError {
        NICKNAME_DOES_NOT_EXIST,
        USER_IS_OFFLINE,
        USER_IS_ALREADY_IN_THE_ROOM,
        USER_HAS_AN_OLD_VERSION_OF_THE_PROGRAM
    }

    enum ModerationError {
        PLAYING_RATED_GAME,
        CANT_KICK_MODERATOR
    }

    /**
     * Carries a single boolean for the named room.
     */
    void onRoomFlag(EmptyHolder holder, String roomName, Boolean flag);

    //Room text message
    void onRoomText(EmptyHolder holder, String roomName, String text);

    /**
     * Delivers a user's ProfileData for the named room.
     */
    void onUserStatus(EmptyHolder holder, String roomName, ProfileData user);

    /**
     * Room user
     * @param holder The holder
     * @param user The user
     */
    void onRoomUser(EmptyHolder holder, String roomName, RoomUser user);

    /**
     * Carries free text from a user, unlike onUserMessage, which carries a canned RoomCommand.
     */
    void onUserText(EmptyHolder holder, String roomName, ProfileData user, String text);

    void onUserMessage(EmptyHolder holder, String roomName, ProfileData user, RoomCommand command);

    /**
     * Full room state update
     */
    void onRoomUsers(EmptyHolder holder, String roomName, Collection<RoomUser> users);

    /**
     * Room is closing
     * @param holder The holder
     */
    public void onRoomClosed(EmptyHolder holder, String channel);

    /**
     * On the room broadcast user update
     * @param user The participating user
     */
    void onRoomUserUpdated(EmptyHolder holder, String channel, RoomUser user);

}
