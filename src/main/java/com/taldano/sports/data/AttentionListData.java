package com.taldano.sports.data;

import java.util.List;

/**
 * Paged list response in which data holds EVentData items, with index and pageTotal kept at the
 * top level beside code.
 */
public class AttentionListData {

    public int code;
    public String codeMessage;
    public List<EVentData> data;
    public int index;
    public int pageTotal;

    public class EVentData {
        public int id;
        public String img;
        public String title;
    }
}
