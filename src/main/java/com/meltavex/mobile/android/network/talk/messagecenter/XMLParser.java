package com.meltavex.mobile.android.network.talk.messagecenter;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Ack;
import com.meltavex.mobile.android.network.talk.xmpp.node.Body;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;
import com.meltavex.mobile.android.network.talk.xmpp.node.Presence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads talk XML into nodes. The root becomes an instance of the given class; each child element
 * becomes the node class of the parent's field for its tag, else the stanza class for its tag
 * (message, iq, presence, ack, body), else a plain {@link XMPPNode}. Attributes fill the String
 * fields of the same name.
 * <p>
 * A small parser of its own (elements, attributes, text, CDATA, comments, the predefined and
 * numeric entities) that needs no platform XML library. Like {@link Utils#saxParserEscape} before
 * a SAX parse, the entities that {@link Utils#escape} writes are decoded once and then handed to
 * {@link Utils#unescape}.
 */
public final class XMLParser<T extends XMPPNode> {

    private static final Map<String, Class<? extends XMPPNode>> STANZAS = new HashMap<String, Class<? extends XMPPNode>>();

    static {
        STANZAS.put("message", Message.class);
        STANZAS.put("iq", Iq.class);
        STANZAS.put("presence", Presence.class);
        STANZAS.put("ack", Ack.class);
        STANZAS.put("body", Body.class);
    }

    private final Class<T> mRootClass;
    private T mRoot;

    private String mText;
    private int mPos;

    public XMLParser(Class<T> rootClass) {
        mRootClass = rootClass;
    }

    public T getRoot() {
        return mRoot;
    }

    public void parse(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        parse(new String(out.toByteArray(), "UTF-8"));
    }

    public void parse(String xml) throws Exception {
        mText = Utils.saxParserEscape(xml);
        mPos = 0;
        mRoot = null;
        Deque<XMPPNode> stack = new ArrayDeque<XMPPNode>();
        Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
        while (mPos < mText.length()) {
            char c = mText.charAt(mPos);
            if (c != '<') {
                int end = mText.indexOf('<', mPos);
                if (end < 0) {
                    end = mText.length();
                }
                if (!texts.isEmpty()) {
                    texts.peek().append(decode(mText.substring(mPos, end)));
                } else if (mText.substring(mPos, end).trim().length() > 0) {
                    throw new IOException("text outside the root element at " + mPos);
                }
                mPos = end;
            } else if (mText.startsWith("<!--", mPos)) {
                mPos = indexAfter("-->", mPos + 4);
            } else if (mText.startsWith("<![CDATA[", mPos)) {
                int end = mText.indexOf("]]>", mPos + 9);
                if (end < 0) {
                    throw new IOException("unclosed CDATA at " + mPos);
                }
                if (!texts.isEmpty()) {
                    texts.peek().append(mText, mPos + 9, end);
                }
                mPos = end + 3;
            } else if (mText.startsWith("<?", mPos)) {
                mPos = indexAfter("?>", mPos + 2);
            } else if (mText.startsWith("<!", mPos)) {
                mPos = indexAfter(">", mPos + 2);
            } else if (mText.startsWith("</", mPos)) {
                int end = mText.indexOf('>', mPos);
                if (end < 0 || stack.isEmpty()) {
                    throw new IOException("unexpected end tag at " + mPos);
                }
                String tag = mText.substring(mPos + 2, end).trim();
                XMPPNode node = stack.pop();
                if (!tag.equals(node.getNodeName())) {
                    throw new IOException("end tag " + tag + " closes " + node.getNodeName());
                }
                finishText(node, texts.pop());
                mPos = end + 1;
            } else {
                if (mRoot != null && stack.isEmpty()) {
                    throw new IOException("second root element at " + mPos);
                }
                boolean closed = parseStartTag(stack);
                if (closed) {
                    stack.pop();
                } else {
                    texts.push(new StringBuilder());
                }
            }
        }
        if (mRoot == null) {
            throw new IOException("no element");
        }
        if (!stack.isEmpty()) {
            throw new IOException("unclosed element " + stack.peek().getNodeName());
        }
    }

    /**
     * Reads a start tag at mPos, creates its node and pushes it; true when the tag closes itself.
     */
    private boolean parseStartTag(Deque<XMPPNode> stack) throws Exception {
        mPos++;
        String tag = readName();
        XMPPNode node = createNode(stack.peek(), tag);
        while (true) {
            skipSpace();
            if (mPos >= mText.length()) {
                throw new IOException("unclosed start tag " + tag);
            }
            char c = mText.charAt(mPos);
            if (c == '/' && mText.startsWith("/>", mPos)) {
                mPos += 2;
                attach(stack, node);
                stack.push(node);
                return true;
            }
            if (c == '>') {
                mPos++;
                attach(stack, node);
                stack.push(node);
                return false;
            }
            String name = readName();
            skipSpace();
            if (mPos >= mText.length() || mText.charAt(mPos) != '=') {
                throw new IOException("attribute " + name + " without value in " + tag);
            }
            mPos++;
            skipSpace();
            char quote = mPos < mText.length() ? mText.charAt(mPos) : 0;
            if (quote != '"' && quote != '\'') {
                throw new IOException("unquoted attribute " + name + " in " + tag);
            }
            int end = mText.indexOf(quote, mPos + 1);
            if (end < 0) {
                throw new IOException("unclosed attribute " + name + " in " + tag);
            }
            node.setAttribute(name, Utils.unescape(decode(mText.substring(mPos + 1, end))));
            mPos = end + 1;
        }
    }

    private void attach(Deque<XMPPNode> stack, XMPPNode node) {
        if (stack.isEmpty()) {
            mRoot = mRootClass.cast(node);
        } else {
            stack.peek().addChild(node);
        }
    }

    private XMPPNode createNode(XMPPNode parent, String tag) throws Exception {
        Class<? extends XMPPNode> clazz;
        if (parent == null) {
            clazz = mRootClass;
        } else {
            clazz = parent.getChildClass(tag);
            if (clazz == null) {
                clazz = STANZAS.get(tag);
            }
        }
        if (clazz == null || clazz == XMPPNode.class) {
            return new XMPPNode(tag);
        }
        return clazz.newInstance();
    }

    private static void finishText(XMPPNode node, StringBuilder text) {
        if (text.toString().trim().length() > 0) {
            node.setValue(Utils.unescape(text.toString()));
        }
    }

    private String readName() throws IOException {
        int start = mPos;
        while (mPos < mText.length()) {
            char c = mText.charAt(mPos);
            if (Character.isWhitespace(c) || c == '>' || c == '/' || c == '=') {
                break;
            }
            mPos++;
        }
        if (mPos == start) {
            throw new IOException("name expected at " + start);
        }
        return mText.substring(start, mPos);
    }

    private void skipSpace() {
        while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
            mPos++;
        }
    }

    private int indexAfter(String end, int from) throws IOException {
        int index = mText.indexOf(end, from);
        if (index < 0) {
            throw new IOException("missing " + end);
        }
        return index + end.length();
    }

    /**
     * Decodes the predefined and numeric entities; any other entity stays as written.
     */
    static String decode(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int semi = c == '&' ? text.indexOf(';', i) : -1;
            if (semi < 0 || semi - i > 10) {
                out.append(c);
                i++;
                continue;
            }
            String entity = text.substring(i + 1, semi);
            String value = null;
            if ("lt".equals(entity)) {
                value = "<";
            } else if ("gt".equals(entity)) {
                value = ">";
            } else if ("amp".equals(entity)) {
                value = "&";
            } else if ("quot".equals(entity)) {
                value = "\"";
            } else if ("apos".equals(entity)) {
                value = "'";
            } else if (entity.startsWith("#")) {
                try {
                    int code = entity.startsWith("#x") || entity.startsWith("#X")
                            ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
                    value = new String(Character.toChars(code));
                } catch (IllegalArgumentException e) {
                    value = null;
                }
            }
            if (value == null) {
                out.append(c);
                i++;
            } else {
                out.append(value);
                i = semi + 1;
            }
        }
        return out.toString();
    }
}
