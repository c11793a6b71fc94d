/*
 * Maps one row of room_contact, linking one Room to one Contact. Room's contact queries join
 * through this table's room and contact columns.
 */
package com.meltavex.mobile.android.network.talk.db.module;

import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Column;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Table;

/**
 * Internal table which represents the relations between {@link Contact} and {@link Room}.
 *
 */
@Table(RoomContactRelation.TABLE_NAME)
public final class RoomContactRelation extends Model {

    static final String TABLE_NAME = "room_contact";
    static final String FIELD_ROOM = "room";
    static final String FIELD_CONTACT = "contact";

    @Column(value = FIELD_ROOM, notNull = true)
    public Room room;

    @Column(value = FIELD_CONTACT, notNull = true)
    public Contact contact;

    public RoomContactRelation() {
        super();
    }

    @Override
    public RoomContactRelation clone() {
        try {
            RoomContactRelation clone = (RoomContactRelation) super.clone();
            clone.room = this.room.clone();
            clone.contact = this.contact.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
    
}
