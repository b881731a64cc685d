/*
 * Decodes crush-feature values from a received network message in a fixed field order. Each getter
 * first reads a null flag and, only when it is clear, reads its fields one after another and wraps
 * them in a value object. getCrushList nests getCrushes, which calls getCrushEntry once per
 * element, so every read must follow the sender's layout exactly or later fields come out
 * misaligned.
 */
package com.wellevel.crush;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;
import com.wellevel.protocol.data.ProfileData;

import java.util.Collection;
import java.util.Date;

/**
 * The crush client
 */
public class CrushClient extends DataStream {

    /**
     * Creates a crush message
     *
     * @param msg The message
     */
    public CrushClient(NetMessage msg) {
        // Wraps a received message so the getters can read values from it.
        super(msg);
    }

    /**
     * Creates a crush message
     */
    public CrushClient() {
        // Starts an outgoing stream tagged with the crush game type.
        super(AppConstants.GameType.CRUSH);
    }

    public CrushParams getCrushParams() {
        CrushParams result = null;
        // A set null flag means no fields follow, so the method returns null and reads nothing
        // more.
        if (!readNullFlag()) {
            Boolean enabled = readBoolean();
            Integer min = readInt();
            Integer max = readInt();
            result = new CrushParams(enabled, min, max);
        }
        return result;
    }

    public CrushEntry getCrushEntry() {
        CrushEntry result = null;
        if (!readNullFlag()) {
            Long id = readLong();
            Date date = readDate();
            ProfileData user = readProfile();
            result = new CrushEntry(id, date, user);
        }
        return result;
    }

    public Collection<CrushEntry> getCrushes() {
        // readCollection calls this reader once per element, and each element goes through
        // getCrushEntry, so a single element can itself come back null.
        return readCollection(new NetMessage.ValueReader() {
            @Override
            public Object read() {
                return readCrushEntry();
            }

            public CrushEntry readCrushEntry() {
                return getCrushEntry();
            }
        });
    }

    public CrushList getCrushList() {
        CrushList result = null;
        if (!readNullFlag()) {
            // The count is read on its own before the collection, so it is a separate value and is
            // not taken from the number of entries read.
            Integer count = readInt();
            Collection<CrushEntry> crushes = getCrushes();
            result = new CrushList(count, crushes);
        }
        return result;
    }

}
