package com.taldano.sports.data;

import java.util.List;

/**
 * Paged video response whose Data holds index, pageTotal and a VideoData list reached as
 * data.data. Each item carries an int id and Strings for the title, url, img, uuid and vuid.
 */
public class EventVideoData {

    public int code;
    public String codeMessage;
    public Data data;

    public class Data {
        public int index;
        public int pageTotal;
        public List<VideoData> data;

        public class VideoData {
            public int id;
            public String title;
            public String url;
            public String uuid;
            public String img;
            public String vuid;
        }
    }
}
