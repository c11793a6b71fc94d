/*
 * Turns a feed id and an optional share tag into a short share parameter and then back into a
 * query string. encodeParams writes the id with Base61Encoder and, if the tag is known, adds "V"
 * and the tag's number. decodeParams splits on "V", decodes the id and maps the number back to its
 * tag, giving "feed_id=<id>&refer=<tag>". The two lookup maps are filled once in the static block
 * and are exact inverses.
 */
package com.taldano.sports.utils;

import java.util.HashMap;
import java.util.Map;

public class ShareUrlEncoder {
    private static final String FEED_ID_KEY="feed_id";
    private static final String REFER_KEY="refer";
    
    private static final String SEPERATOR="V";
    
    /**
     * Numbers 1 to 8 map to the share channel tags; 0 is never used, so a failed parse in
     * decodeParams finds no tag.
     */
    private static final Map<Integer,String> Index2Tag=new HashMap<Integer,String>();
    private static final Map<String,Integer> Tag2Index=new HashMap<String,Integer>();
    static{
        Index2Tag.put(1, "outshare_renren");
        Index2Tag.put(2, "outshare_renrenchat");
        Index2Tag.put(3, "outshare_pengyouquan");
        Index2Tag.put(4, "outshare_weixin");
        Index2Tag.put(5, "outshare_weibo");
        Index2Tag.put(6, "outshare_duanxin");
        Index2Tag.put(7, "outshare_qq");
        Index2Tag.put(8, "outshare_qzone");
        
        // Builds the reverse map from the forward one, so each tag is added in one place only.
        for(Map.Entry<Integer, String> entry:Index2Tag.entrySet()){
            Tag2Index.put(entry.getValue(), entry.getKey());
        }
    }
    
    public static String encodeParams(long feedId,String tag){
        String feedIdStr=Base61Encoder.encode(feedId);
        // A tag that is null or not in the map gives no index, and the result is then just the
        // encoded id.
        Integer index=Tag2Index.get(tag);
        
        StringBuilder sb=new StringBuilder()
        .append(feedIdStr);
        
        if(index!=null){
            // For example, "outshare_qq" has index 7, so "V7" follows the encoded id.
            sb.append(SEPERATOR).append(index);
        }
        return sb.toString();
    }
    
    public static String decodeParams(String paramStr){
        StringBuilder sb=new StringBuilder();
        if(paramStr!=null&&!paramStr.isEmpty()){
            // split takes "V" as a regex; three or more pieces fail the length check below and
            // give an empty string.
            String[] params=paramStr.split(SEPERATOR);
            if(params.length==1||params.length==2){
                String feedIdStr=params[0];
                long feed_id=Base61Encoder.decode(feedIdStr);
                sb.append(FEED_ID_KEY)
                .append("=")
                .append(feed_id);
                
                if(params.length==2){
                
                    int index=0;
                    try{
                        // A bad number leaves index at 0, which has no tag, so only the feed_id
                        // part is returned.
                        index=Integer.parseInt(params[1]);
                    }catch(Exception ex){
                    
                    }
                    
                    String tag=Index2Tag.get(index);
                    
                    if(tag!=null&&!tag.isEmpty()){
                        sb.append("&")
                        .append(REFER_KEY)
                        .append("=")
                        .append(tag);
                    }
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Demo that encodes one id with the renren tag and prints it together with its decoded query
     * string.
     */
    public static void main(String[] args){
        long feedId=760225L;
        String tag="outshare_renren";
        String param=ShareUrlEncoder.encodeParams(feedId, tag);
        System.out.println(ShareUrlEncoder.encodeParams(feedId, tag));
        System.out.println(ShareUrlEncoder.decodeParams(param));
    }
}
