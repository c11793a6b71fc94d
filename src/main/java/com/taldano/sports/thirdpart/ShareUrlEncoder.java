/*
 * Builds short share links for feeds, person pages and hashtag pages. An id is first mixed with a
 * share-channel tag into one number. That number is written in base 62 twice, once with each of
 * two character tables: the first result is the visible code and the second is a check code
 * appended after it. The link is the configured host, a page path, the code and the check code.
 */
package com.taldano.sports.thirdpart;

import java.util.HashMap;
import java.util.Map;

public class ShareUrlEncoder {
    public static final String WEIBO_SHARE = "weibo";
    public static final String RENREN_SHARE = "renren";
    public static final String PENGYOUQUAN_SHARE = "pengyouquan";
    public static final String QZONE_SHARE = "qzone";
    public static final String WECHAT_FRIEND_SHARE = "weixin";
    private static final Map<String, Integer> Tag2Index = new HashMap<>();
    public static String SHARE_THIRD_URL = "http://share.example";
    public static String SHARE_URL_PERSON_PAGE = "/u/";
    public static String SHARE_URL_HASHTAG_PAGE = "/t/";
    /**
     * Copied from SHARE_THIRD_URL when the class loads, so later reassigning that public field
     * does not change this value.
     */
    private static String SHARE_URL_INS_RELATE = SHARE_THIRD_URL;
    private static final String SHARE_URL_PRE = "/f/";
    private static final int TAG_RESERVE = 100;
    private static final long BEGIN_FEED_ID = 100000;
    private static final int SCALE = 62;
    private static final char[] ENCRYPT_DIC = "Mqs8kHbclZgfpdDmzAJLXxPo13h27eRtQCFnUIuj9rBEYWOySvNiTaK45G06Vw"
         .toCharArray();
    private static final char[] CHECK_DIC = "D4dxSziRk83EqusecTXfmrBwtIMWJ5ZGLY1V27lH9Kjb0OhnCPAygQ6UavpNoF"
         .toCharArray();
    private static final char BASE = '0';
    private static final Map<Integer, Integer> alph2Index = new HashMap<>();

    static {
        for (int i = 0; i < ENCRYPT_DIC.length; i++) {
            alph2Index.put(ENCRYPT_DIC[i] - BASE, i);
        }

        // tags
        Tag2Index.put(RENREN_SHARE, 1);
        Tag2Index.put(PENGYOUQUAN_SHARE, 2);
        Tag2Index.put(WECHAT_FRIEND_SHARE, 3);
        Tag2Index.put(WEIBO_SHARE, 4);
    }

    private ShareUrlEncoder() {
    }

    public static String getFeedShareUri(long feedId, String tag) {
        long varyFeedId = varyFeedId(feedId, tag);
        String encode = encode(varyFeedId);
        String checkCode = getCheckCode(varyFeedId);
        return SHARE_THIRD_URL + SHARE_URL_PRE + encode + checkCode;
    }

    public static String getPersonPageShareUri(long userId, String tag) {
        long varyFeedId = varyFeedId(userId, tag);
        String encode = encode(varyFeedId);
        String checkCode = getCheckCode(varyFeedId);
        return SHARE_THIRD_URL + SHARE_URL_PERSON_PAGE + encode + checkCode;
    }

    public static String getHashTagPageShareUri(long tagId, String tag) {
        long varyFeedId = varyFeedId(tagId, tag);
        String encode = encode(varyFeedId);
        String checkCode = getCheckCode(varyFeedId);
        return SHARE_THIRD_URL + SHARE_URL_HASHTAG_PAGE + encode + checkCode;
    }

    public static String getInsRelateShareUri() {
        return SHARE_URL_INS_RELATE;
    }

    /**
     * Multiplies the id by 100 and adds the tag's channel index plus 100000; for example id 5 with
     * the renren tag gives 5*100+1+100000 = 100501. Tags absent from Tag2Index, including qzone
     * and null, add nothing, and ids above Long.MAX_VALUE/100 wrap around.
     */
    private static long varyFeedId(long feedId, String tag) {
        long l = (long) (feedId * TAG_RESERVE);
        Integer referIndex = Tag2Index.get(tag);
        if (referIndex != null) {
            l += referIndex.intValue();
        }
        return l + BEGIN_FEED_ID;
    }

    public static String encode(long number) {
        return encode(number, ENCRYPT_DIC);
    }

    public static String getCheckCode(long number) {
        return encode(number, CHECK_DIC);
    }

    /**
     * Writes the number in base 62 using dic as digits, so dic needs at least 62 entries. Digits
     * come out least significant first and are reversed at the end: 100501 yields remainders 61,
     * 8, 26, giving dic[26] dic[8] dic[61]. Zero gives dic[0]; negative numbers skip the loop and
     * give an empty string.
     */
    private static String encode(long number, char[] dic) {
        StringBuilder sb = new StringBuilder();
        if (number == 0) {
            sb.append(dic[0]);
        }
        while (number > 0) {
            int val = (int) (number % SCALE);
            sb.append(dic[val]);
            number /= SCALE;
        }
        return sb.reverse().toString();
    }

    public static void main(String[] args) {
        for (long feedId = 0; feedId < 1000000; feedId++) {
            String encodeUri = getFeedShareUri(feedId, RENREN_SHARE);
            System.out.println(encodeUri);
        }
    }
}
