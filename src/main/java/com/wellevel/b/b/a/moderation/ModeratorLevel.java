/*
 * Pairs an int level with a long user id; ModerationResponseParser reads and writes it as int then
 * long.
 */
package com.wellevel.b.b.a.moderation;

public class ModeratorLevel {
    private Integer level;
    private Long userId;

    public ModeratorLevel(Integer level, Long userId) {
        this.level = level;
        this.userId = userId;
    }

    public Integer getLevel() {
        return level;
    }

    public Long getUserId() {
        return userId;
    }
}
