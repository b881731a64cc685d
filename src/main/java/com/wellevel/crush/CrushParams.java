/*
 * Holds the enabled flag, minimum score and maximum score, in the order CrushClient.getCrushParams
 * reads them. Values are kept as given, nulls included.
 */
package com.wellevel.crush;

/**
 * The crush params
 */
public class CrushParams {

    private Boolean enabled;

    private Integer minScore;

    private Integer maxScore;

    public CrushParams(Boolean enabled, Integer minScore, Integer maxScore) {
        this.enabled = enabled;
        this.minScore = minScore;
        this.maxScore = maxScore;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public Integer getMinScore() {
        return minScore;
    }

    public Integer getMaxScore() {
        return maxScore;
    }

}
