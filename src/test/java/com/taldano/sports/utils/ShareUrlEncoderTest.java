package com.taldano.sports.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShareUrlEncoderTest {

    @Test
    public void shareLinkParameterDecodesBackToFeedIdAndTag() {
        String param = ShareUrlEncoder.encodeParams(760225L, "outshare_weibo");
        assertEquals("feed_id=760225&refer=outshare_weibo", ShareUrlEncoder.decodeParams(param));
    }

    @Test
    public void unknownTagOrTooManySeparatorsKeepOnlyWhatDecodes() {
        assertEquals("feed_id=42", ShareUrlEncoder.decodeParams(ShareUrlEncoder.encodeParams(42L, "nope")));
        assertEquals("", ShareUrlEncoder.decodeParams("AV1V2"));
    }
}
