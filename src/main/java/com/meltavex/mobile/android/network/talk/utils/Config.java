package com.meltavex.mobile.android.network.talk.utils;

/**
 * Address of the talk server. Host and port come from the system properties "talk.host" and
 * "talk.port" (default 127.0.0.1:8766); the fields may also be set before the first connection.
 */
public final class Config {

    public static final String HOST_PROPERTY = "talk.host";
    public static final String PORT_PROPERTY = "talk.port";

    static final String DEFAULT_HOST = "127.0.0.1";
    static final int DEFAULT_PORT = 8766;

    /** Path of build, auth and poll requests. */
    static final String TALK_PATH = "/talk";
    /** Path of outgoing stanzas. */
    static final String SEND_PATH = "/send";

    public static String HOST_NAME = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);

    public static int HTTP_DEFAULT_PORT = readPort();

    public static String HTTP_TALK_URL = "";

    public static String HTTP_SEND_URL = "";

    /** Only a WAP gateway needs the X-Online-Host header. */
    public static boolean IS_ADD_XONLINEHOST = false;

    private Config() {
    }

    private static int readPort() {
        try {
            return Integer.parseInt(System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT)).trim());
        } catch (NumberFormatException e) {
            return DEFAULT_PORT;
        }
    }

    /**
     * Builds the poll and send URLs from the system properties, or from HOST_NAME and
     * HTTP_DEFAULT_PORT where no property is set.
     */
    public static void initTalkURL() {
        HOST_NAME = System.getProperty(HOST_PROPERTY, HOST_NAME);
        if (System.getProperty(PORT_PROPERTY) != null) {
            HTTP_DEFAULT_PORT = readPort();
        }
        String base = "http://" + HOST_NAME + ":" + HTTP_DEFAULT_PORT;
        HTTP_TALK_URL = base + TALK_PATH;
        HTTP_SEND_URL = base + SEND_PATH;
    }
}
