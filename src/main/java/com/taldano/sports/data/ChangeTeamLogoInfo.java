/*
 * Logo list response whose code is a String. Its data carries count, num and pageNum alongside an
 * item list of logo id and name pairs.
 */
package com.taldano.sports.data;

import java.util.List;

public class ChangeTeamLogoInfo {

    public String code;
    public String codeMessage;
    public TeamLogoData data;

    public static class TeamLogoData {
        public int count;
        public int num;
        public int pageNum;
        public List<Item> item;

        public static class Item {
            public int logoId;
            public String logoName;
        }
    }
}
