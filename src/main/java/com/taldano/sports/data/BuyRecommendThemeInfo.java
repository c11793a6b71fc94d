/*
 * Flat theme record with no code or wrapper. Its times are Strings, and investorCount and status
 * are ints.
 */
package com.taldano.sports.data;

public class BuyRecommendThemeInfo {

    public int themeId;
    public String name;
    public String summary;
    public String headerImageUrl;
    public String backImageUrl;
    public String thumbImageUrl;
    public int investorCount;
    public int status;
    public String createTime;
    public String lastUpdateTime;
}
