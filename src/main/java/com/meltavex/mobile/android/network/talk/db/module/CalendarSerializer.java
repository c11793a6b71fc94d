/*
 * Lets the ORM store Calendar fields as a Long column of epoch milliseconds and rebuild them on
 * load.
 */
package com.meltavex.mobile.android.network.talk.db.module;

import com.meltavex.mobile.android.network.talk.db.orm.serializer.TypeSerializer;

import java.util.Calendar;

public final class CalendarSerializer extends TypeSerializer<Long, Calendar> {

    @Override
    public Class<Calendar> getDeserializedType() {
        return Calendar.class;
    }

    @Override
    public Class<Long> getSerializedType() {
        return Long.class;
    }

    @Override
    public Long serialize(Calendar data) {
        return data.getTimeInMillis();
    }

    @Override
    public Calendar deserialize(Long data) {
        // The rebuilt Calendar takes the default time zone and locale, so only the instant
        // survives the round trip.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data);
        return calendar;
    }
}
