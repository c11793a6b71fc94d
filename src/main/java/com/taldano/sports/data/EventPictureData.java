package com.taldano.sports.data;

import java.util.List;

/**
 * Paged picture response whose items are reached as data.data. Its EVentData is a separate class
 * from AttentionListData.EVentData despite the shared name.
 */
public class EventPictureData {

    public int code;
    public String codeMessage;
    public Data data;

    public class Data {
        public int index;
        public int pageTotal;
        public List<EVentData> data;

        public class EVentData {
            public int id;
            public String title;
            public String url;
        }
    }
}
