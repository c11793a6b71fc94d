/*
 * Helpers for the chat message layer: XML entity escaping and unescaping, parsing XML text into
 * XMPPNode trees through XMLParser, reading a tag name from a node class or raw XML, building an
 * HTTP client, and checking network and foreground state through the context held by
 * TalkManager.INSTANCE. The escape helpers run String.replaceAll over the maps below, so each key
 * is used as a regular expression. The Android checks need TalkManager.INSTANCE to hold a context
 * before they are called.
 */
package com.meltavex.mobile.android.network.talk.messagecenter;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.db.orm.util.ReflectionUtils;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public final class Utils {

    /**
     * Pairs each raw character with its XML entity. escape reads the pairs left to right and
     * unescape reads them right to left; because no entity contains another, the HashMap's
     * iteration order does not change the result.
     */
    public static final HashMap<String, String> ESCAPE_MAP = new HashMap<String, String>() {
        {
            put("<", "&lt;");
            put(">", "&gt;");
            put("\'", "&apos;");
            put("\"", "&quot;");
            put("®","&reg;");
            put("©","&copy;");
            put("™","&trade;");
        }
    };

    /**
     * Looked up by getTagFromNodeClass before it falls back to instantiating the class; nothing in
     * this class adds entries.
     */
    static final HashMap<Class<? extends XMPPNode>, String> NODE_TAG_MAP = new HashMap<>();

    /**
     * Maps each entity from ESCAPE_MAP to the same entity with its ampersand escaped.
     */
    public static final HashMap<String, String> SAX_PARSER_ESCAPE_MAP = new HashMap<String, String>() {
        {
            put("&lt;", "&amp;lt;");
            put("&gt;", "&amp;gt;");
            put("&apos;", "&amp;apos;");
            put("&quot;", "&amp;quot;");
            put("&reg;","&amp;reg;");
            put("&copy;","&amp;copy;");
            put("&trade;","&amp;trade;");
        }
    };

    public static String escape(String src) {
        // The ampersand must be escaped before the map is applied, or the "&" inside each inserted
        // entity would be escaped again: "<" would end up as "&amp;lt;" instead of "&lt;".
        String result = src.replaceAll("&", "&amp;");
        for (Map.Entry<String, String> entry : ESCAPE_MAP.entrySet()) {
           result = result.replaceAll(entry.getKey(), entry.getValue());
        }
        return result;
    }
    
    /**
     * Only the seven listed entities get their ampersand escaped, so one XML decoding pass gives
     * back the entity text, e.g. "&lt;" becomes "&amp;lt;", which decodes to "&lt;". A bare "&" is
     * left as is.
     */
    public static String saxParserEscape(String src) {
        String result = src;
        for (Map.Entry<String, String> entry : SAX_PARSER_ESCAPE_MAP.entrySet()) {
           result = result.replaceAll(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static String unescape(String src) {
        String result = src;
        for (Map.Entry<String, String> entry : ESCAPE_MAP.entrySet()) {
            result = result.replaceAll(entry.getValue(), entry.getKey());
        }
        // The ampersand is restored last so escaped entity text survives: "&amp;lt;" is untouched
        // by the loop and becomes "&lt;", not "<".
        return result.replaceAll("&amp;", "&");
    }

    /**
     * The same value, in milliseconds, is used as both the connect timeout and the socket read
     * timeout, and the socket buffer is fixed at 8 KB.
     */
    public static HttpClient createHttpClient(int time) {
        HttpParams params = new BasicHttpParams();
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, time);
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, time);
        params.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE,
                8 * 1024);

        return new DefaultHttpClient(params); 
    }

    /**
     * Returns null without creating a parser when the input is null, empty or only whitespace,
     * e.g. "  " gives null.
     */
    public static <T extends XMPPNode> T parseString(String str, Class<T> nodeclass)
            throws Exception {
        T root = null;
        if (!TextUtils.isEmpty(str) && !str.trim().isEmpty()) {
            XMLParser<T> parser = new XMLParser<T>(nodeclass);
            parser.parse(str);
            root = parser.getRoot();
        }
        return root;
    }

    /**
     * Unlike parseString, this does not check for empty input and always hands the stream to the
     * parser.
     */
    public static <T extends XMPPNode> T parseStream(InputStream str, Class<T> nodeclass)
            throws Exception {
        XMLParser<T> parser = new XMLParser<T>(nodeclass);
        parser.parse(str);
        return parser.getRoot();
    }

    /**
     * 等待至少<b>timeMillis</b>毫秒，无视InterruptedException，循环到保证等待至少timeMillis的时间
     * 
     * @param timeMillis
     */
    public static void waitTimeWithoutInterrupt(long timeMillis) {
        long startTime = System.currentTimeMillis();
        while (true) {
            try {
                // Each pass sleeps the full timeMillis again, not just the time left. For example,
                // with timeMillis 100 and an interrupt at 30 ms, the second sleep ends near 130
                // ms. The loop exits only once the elapsed time is strictly greater than
                // timeMillis.
                Thread.sleep(timeMillis);
            } catch (InterruptedException e) {
            }
            long now = System.currentTimeMillis();
            long timeGot = now - startTime;
            if (timeGot > timeMillis) {
                break;
            }
        }

    }

    public static String transFormIDToUrl(String icId) {
        return "http://img.chat.example/gn?op=resize&w=50&h=50&p=" + icId;
    }

    public static boolean isNetworkWell() {
        ConnectivityManager connectivityManager = (ConnectivityManager) TalkManager.INSTANCE.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo, meaning there is no active network, counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isForeground() {
        Context context = TalkManager.INSTANCE.getContext();
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first task returned is inspected, and its top activity must come from this
        // app's package.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(5);
        assert (!TextUtils.isEmpty(packageName));

        if (tasksInfo != null && !tasksInfo.isEmpty()
                && tasksInfo.get(0).topActivity != null) {
            return packageName.equals(tasksInfo.get(0).topActivity.getPackageName());
        } else {
            return false;
        }
    }

    public static boolean isWifiOn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) TalkManager.INSTANCE.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives true only if Wi-Fi info exists and reports connected. Other connected network
        // types give false.
        NetworkInfo infoWired = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (infoWired != null && infoWired.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getTagFromNodeClass(Class<?> nodeClazz) {
        // Returns "" for null, for the base XMPPNode class itself and for any class that does not
        // extend it.
        if (nodeClazz == null || XMPPNode.class == nodeClazz
                || !ReflectionUtils.isSubclassOf(nodeClazz, XMPPNode.class)) {
            return "";
        }
        String nodeTag = NODE_TAG_MAP.get(nodeClazz);
        if (TextUtils.isEmpty(nodeTag)) {
            try {
                // Needs an accessible no-argument constructor. If instantiation fails, the tag
                // falls back to "".
                XMPPNode node = (XMPPNode) nodeClazz.newInstance();
                nodeTag = node.getNodeName();
            } catch (InstantiationException e) {
                e.printStackTrace();
                nodeTag = "";
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                nodeTag = "";
            }
        }
        return nodeTag;
    }

    /**
     * Expects non-blank input that starts with '<' once trimmed.
     */
    public static String getTagFromXMLStr(String xmlStr) {
        assert (!TextUtils.isEmpty(xmlStr));
        assert (xmlStr.trim().charAt(0) == '<');
        String trimedXMLStr = xmlStr.trim();
        if (trimedXMLStr.charAt(0) != '<') {
            return "";
        }
        int start = 1;
        // Skips an XML declaration. For "<?xml version='1.0'?><message to='a'>", start moves past
        // the '<' of "<message".
        if (trimedXMLStr.startsWith("<?")) {
            int startXMPP = trimedXMLStr.indexOf(">");
            start = trimedXMLStr.indexOf("<", startXMPP) + 1;
        }
        int end = trimedXMLStr.indexOf(">", start);
        if (end < 0) {
            return "";
        }
        String contents = trimedXMLStr.substring(start, end);
        // 有属性时截到第一个空格，只保留标签名
        if (contents.contains(" ")) {
            // For "<message to='a'>", the cut at the first space gives "message". For a
            // self-closing "<br/>", the contents "br/" have no space, so the slash is dropped
            // instead and the result is "br".
            end = trimedXMLStr.indexOf(" ", start);
        } else if (contents.endsWith("/")) {
            end = end - 1;
        }

        contents = trimedXMLStr.substring(start, end);
        return contents;

    }

    public static String join(String delimiter, Object... objArray) {
        return TextUtils.join(delimiter, objArray);
    }
    
    public static String getXMPPNodeValue(XMPPNode node) {
        return node == null ? null : node.getValue();
    }
    
    public static boolean isPublicAccount(long userId) {
        // Both bounds are exclusive: 630000001 gives true, while 630000000 and 640000000 give
        // false.
        return userId > 630000000L && userId < 640000000L;
    }
    
    public static boolean isPublicAccount(String userId) {
        // The string must be non-empty and all digits before it is parsed, so "abc" or "" gives
        // false.
        return !TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId) && isPublicAccount(Long.parseLong(userId));
    }
}
