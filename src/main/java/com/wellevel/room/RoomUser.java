/*
 * Represents one participant in a room: an online flag, an identity profile and a score. The score
 * is the only field that can change after construction.
 */
package com.wellevel.room;

import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;

public class RoomUser implements Serializable {

    private Boolean online;
    private ProfileData identity;
    private Integer score;

    public RoomUser(Boolean online, ProfileData identity, Integer score) {
        this.online = online;
        this.identity = identity;
        this.score = score;
    }

    public Boolean getOnline() {
        return online;
    }

    public ProfileData getIdentity() {
        return identity;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    /**
     * Compares by identity alone and ignores online and score. Two users with null identities are
     * equal, and a null argument gives false.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean eq = false;
        RoomUser nick = (RoomUser)obj;
        if (nick != null) {
            if (this.identity == null) {
                if (nick.getIdentity() == null) {
                    eq = true;
                }
            } else {
                eq = this.identity.equals(nick.getIdentity());
            }
        }
        return eq;
    }
}
