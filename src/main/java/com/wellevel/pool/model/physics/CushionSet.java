/*
 * Groups exactly three rails; PoolSimulator tests every rail of every set against each moving
 * ball's path.
 */
package com.wellevel.pool.model.physics;

public final class CushionSet {
    private Cushion rails[];

    public CushionSet(Cushion one, Cushion two, Cushion three) {
        rails = new Cushion[3];
        rails[0] = one;
        rails[1] = two;
        rails[2] = three;
    }

    public final Cushion[] getRails() {
        return rails;
    }
}
