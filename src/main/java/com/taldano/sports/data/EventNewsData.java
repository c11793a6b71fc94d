package com.taldano.sports.data;

import java.util.List;

/**
 * Paged news response in which the page index, pageTotal and item list sit inside Data, so items
 * are reached as data.data.
 */
public class EventNewsData {

    public int code;
    public String codeMessage;
    public Data data;

    public class Data {
        public int index;
        public int pageTotal;
        public List<NewsData> data;

        public class NewsData {
            public String create_date;
            public String h5URL;
            public int id;
            public String img;
            public String title;
        }
    }
}
