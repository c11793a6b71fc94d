package com.meltavex.mobile.android.network.talk;

public final class R {
    public static final class string {
        public static int big_emj=0x7f080024;
        public static int image=0x7f080021;
        public static int invitation=0x7f080026;
        public static int poi_recv=0x7f080034;
        public static int poi_send=0x7f080033;
        public static int secret_image=0x7f080023;
        public static int unknown_message=0x7f080027;
        public static int video=0x7f080022;
        public static int voice=0x7f080020;
        public static int business_card_recv=0x7f080032;
        public static int business_card_send=0x7f080031;
        public static int group_system_message=0x7f080028;
        public static int group_feed_publish_pushtxt=0x7f080030;
        public static int group_feed_publish_photo=0x7f08002f;
        public static int group_feed_publish_status=0x7f08002e;
        public static int feed_shared=0x7f08002c;
        public static int upload_photos=0x7f08002b;
        public static int cancel_activity=0x7f08002a;
        public static int create_activity=0x7f080029;
        public static int unknown_room=0x7f080025;
        public static int appmsg_push_hint=0x7f08002d;
    }
}
