/*
 * Reads and writes the user list message with the DataStream codec. It is built either around a
 * received NetMessage or fresh for the USERLIST game type. Each pop reads and each push writes in
 * a fixed field order, so a reader must pop fields in the order the sender pushed them.
 */
package com.wellevel.userlist2;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;
import com.wellevel.protocol.data.ProfileData;

import java.util.Collection;

/**
 * The user list message
 */
public class Userlist extends DataStream {

    /**
     * @param message The message
     */
    public Userlist(NetMessage message) {
        super(message);
    }

    /**
     * Creates a user list message
     */
    public Userlist() {
        super(AppConstants.GameType.USERLIST);
    }

    public <E extends Enum<E>> E popEnum(Class<E> enumClass) {
        return readEnum(enumClass);
    }

    public ProfileData popUser() {
        return readProfile();
    }

    public Collection<UserlistEntry> popValue() {
        // Reads a collection whose elements each come through popEntry; a set null flag yields a
        // null element in place of an entry.
        return readCollection(new NetMessage.ValueReader() {
            @Override
            public Object read() {
                return popEntry();
            }

            public UserlistEntry popEntry() {
                // Layout: null flag, profile, date added.
                return readNullFlag() ? null : new UserlistEntry(readProfile(), readDate());
            }
        });
    }

    public <E extends Enum<E>> void push(E value) {
        writeEnum(value);
    }

    public void push(ProfileData user) {
        writeProfile(user);
    }

}
