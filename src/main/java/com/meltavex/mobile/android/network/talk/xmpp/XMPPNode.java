package com.meltavex.mobile.android.network.talk.xmpp;

import com.meltavex.mobile.android.network.talk.messagecenter.Utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One XML element of the talk protocol.
 * <p>
 * A subclass describes its element with public fields: a String field is an attribute, a field of
 * a node type is a child element and a List of a node type holds repeated child elements. The XML
 * name of an attribute, or of a child held in a plain {@link XMPPNode} field, is the lower-cased
 * field name; a typed child uses the tag of its class. {@link Tag} gives any other name. Every
 * subclass needs a public no-argument constructor that names its tag.
 * <p>
 * {@link #mChilds} holds the parsed children in document order (typed children are also set on
 * their fields). Serialisation writes mChilds first, then the field children not among them.
 */
public class XMPPNode {

    /**
     * XML name of a field when it is neither the lower-cased field name nor the tag of the field's
     * node class.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Tag {
        String value();
    }

    public List<XMPPNode> mChilds = new ArrayList<XMPPNode>();

    private final String mNodeName;

    private String mValue;

    private int mLocation = 0;

    /** Attributes without a field of their own. */
    private final LinkedHashMap<String, String> mAttributes = new LinkedHashMap<String, String>();

    public XMPPNode(String name) {
        mNodeName = name;
    }

    public String getNodeName() {
        return mNodeName;
    }

    /**
     * Text content of the element.
     */
    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    /**
     * Position among the parent's parsed children, 0 for a node built in code.
     */
    public int getLocation() {
        return mLocation;
    }

    public void setLocation(int location) {
        mLocation = location;
    }

    public String getAttribute(String name) {
        FieldInfo info = findAttribute(getClass(), name);
        if (info != null) {
            return (String) info.get(this);
        }
        return mAttributes.get(name);
    }

    /**
     * Sets the String field named by the attribute, or keeps the attribute by itself.
     */
    public void setAttribute(String name, String value) {
        FieldInfo info = findAttribute(getClass(), name);
        if (info != null) {
            info.set(this, value);
        } else {
            mAttributes.put(name, value);
        }
    }

    /**
     * The node class of the field holding a child with this tag, {@link XMPPNode} for a plain node
     * field, or null when no field takes the tag.
     */
    public Class<? extends XMPPNode> getChildClass(String tag) {
        for (FieldInfo info : fieldsOf(getClass())) {
            if (info.kind != FieldInfo.ATTRIBUTE && info.xmlName.equals(tag)) {
                return info.nodeClass;
            }
        }
        return null;
    }

    /**
     * Appends a parsed child: it gets the next location, joins {@link #mChilds} and is set on the
     * field (or added to the list) that takes its tag and type.
     */
    @SuppressWarnings("unchecked")
    public void addChild(XMPPNode child) {
        child.mLocation = mChilds.size();
        mChilds.add(child);
        for (FieldInfo info : fieldsOf(getClass())) {
            if (info.kind == FieldInfo.ATTRIBUTE || !info.xmlName.equals(child.getNodeName())
                    || !info.nodeClass.isInstance(child)) {
                continue;
            }
            if (info.kind == FieldInfo.NODE) {
                info.set(this, child);
            } else {
                List<XMPPNode> list = (List<XMPPNode>) info.get(this);
                if (list == null) {
                    list = new ArrayList<XMPPNode>();
                    info.set(this, list);
                }
                list.add(child);
            }
            return;
        }
    }

    /**
     * Called before the node is written for sending; completes values that the builders leave
     * open, here and in every child.
     */
    public void finishSetValues() {
        for (XMPPNode child : collectChildren()) {
            child.finishSetValues();
        }
    }

    public String toXMLString() {
        StringBuilder builder = new StringBuilder();
        appendXML(builder);
        return builder.toString();
    }

    @Override
    public String toString() {
        return toXMLString();
    }

    private void appendXML(StringBuilder builder) {
        builder.append('<').append(mNodeName);
        for (FieldInfo info : fieldsOf(getClass())) {
            if (info.kind == FieldInfo.ATTRIBUTE) {
                appendAttribute(builder, info.xmlName, (String) info.get(this));
            }
        }
        for (Map.Entry<String, String> entry : mAttributes.entrySet()) {
            appendAttribute(builder, entry.getKey(), entry.getValue());
        }
        List<XMPPNode> children = collectChildren();
        if (mValue == null && children.isEmpty()) {
            builder.append("/>");
            return;
        }
        builder.append('>');
        if (mValue != null) {
            builder.append(Utils.escape(mValue));
        }
        for (XMPPNode child : children) {
            child.appendXML(builder);
        }
        builder.append("</").append(mNodeName).append('>');
    }

    private static void appendAttribute(StringBuilder builder, String name, String value) {
        if (value != null) {
            builder.append(' ').append(name).append("=\"").append(Utils.escape(value)).append('"');
        }
    }

    /**
     * mChilds in order, then the nodes held by fields that mChilds does not already contain.
     */
    private List<XMPPNode> collectChildren() {
        List<XMPPNode> result = new ArrayList<XMPPNode>(mChilds);
        Map<XMPPNode, Boolean> seen = new IdentityHashMap<XMPPNode, Boolean>();
        for (XMPPNode node : mChilds) {
            seen.put(node, Boolean.TRUE);
        }
        for (FieldInfo info : fieldsOf(getClass())) {
            if (info.kind == FieldInfo.NODE) {
                XMPPNode node = (XMPPNode) info.get(this);
                if (node != null && seen.put(node, Boolean.TRUE) == null) {
                    result.add(node);
                }
            } else if (info.kind == FieldInfo.LIST) {
                List<?> list = (List<?>) info.get(this);
                if (list != null) {
                    for (Object item : list) {
                        if (item != null && seen.put((XMPPNode) item, Boolean.TRUE) == null) {
                            result.add((XMPPNode) item);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The part of a JID before '@' (before '/' when it has no '@').
     */
    protected static String getIdFromJid(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        if (at >= 0) {
            return jid.substring(0, at);
        }
        int slash = jid.indexOf('/');
        return slash >= 0 ? jid.substring(0, slash) : jid;
    }

    /**
     * The part of a JID between '@' and '/'.
     */
    protected static String getDomainFromJid(String jid) {
        if (jid == null) {
            return null;
        }
        int start = jid.indexOf('@') + 1;
        int slash = jid.indexOf('/', start);
        return slash >= 0 ? jid.substring(start, slash) : jid.substring(start);
    }

    // ******* field descriptions *******

    private static final Map<Class<?>, List<FieldInfo>> FIELDS = new ConcurrentHashMap<Class<?>, List<FieldInfo>>();

    private static final Map<Class<?>, String> TAGS = new ConcurrentHashMap<Class<?>, String>();

    /**
     * The tag a node class writes, taken from an instance made by its no-argument constructor.
     */
    public static String getTag(Class<? extends XMPPNode> clazz) {
        String tag = TAGS.get(clazz);
        if (tag == null) {
            try {
                tag = clazz.newInstance().getNodeName();
            } catch (Exception e) {
                throw new IllegalStateException("node class without public no-arg constructor: " + clazz, e);
            }
            TAGS.put(clazz, tag);
        }
        return tag;
    }

    private static FieldInfo findAttribute(Class<?> clazz, String name) {
        for (FieldInfo info : fieldsOf(clazz)) {
            if (info.kind == FieldInfo.ATTRIBUTE && info.xmlName.equals(name)) {
                return info;
            }
        }
        return null;
    }

    private static List<FieldInfo> fieldsOf(Class<?> clazz) {
        List<FieldInfo> infos = FIELDS.get(clazz);
        if (infos == null) {
            infos = new ArrayList<FieldInfo>();
            List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> c = clazz; c != null && c != XMPPNode.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    FieldInfo info = FieldInfo.of(field);
                    if (info != null) {
                        infos.add(info);
                    }
                }
            }
            infos = Collections.unmodifiableList(infos);
            FIELDS.put(clazz, infos);
        }
        return infos;
    }

    private static final class FieldInfo {
        static final int ATTRIBUTE = 0;
        static final int NODE = 1;
        static final int LIST = 2;

        final Field field;
        final int kind;
        final String xmlName;
        final Class<? extends XMPPNode> nodeClass;

        private FieldInfo(Field field, int kind, String xmlName, Class<? extends XMPPNode> nodeClass) {
            this.field = field;
            this.kind = kind;
            this.xmlName = xmlName;
            this.nodeClass = nodeClass;
        }

        @SuppressWarnings("unchecked")
        static FieldInfo of(Field field) {
            int modifiers = field.getModifiers();
            if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                return null;
            }
            Tag tag = field.getAnnotation(Tag.class);
            String lowerName = field.getName().toLowerCase(Locale.US);
            Class<?> type = field.getType();
            if (type == String.class) {
                return new FieldInfo(field, ATTRIBUTE, tag != null ? tag.value() : lowerName, null);
            }
            if (XMPPNode.class.isAssignableFrom(type)) {
                Class<? extends XMPPNode> nodeClass = (Class<? extends XMPPNode>) type;
                String name = tag != null ? tag.value()
                        : (nodeClass == XMPPNode.class ? lowerName : getTag(nodeClass));
                return new FieldInfo(field, NODE, name, nodeClass);
            }
            if (List.class.isAssignableFrom(type)) {
                Type generic = field.getGenericType();
                if (generic instanceof ParameterizedType) {
                    Type element = ((ParameterizedType) generic).getActualTypeArguments()[0];
                    if (element instanceof Class && XMPPNode.class.isAssignableFrom((Class<?>) element)) {
                        Class<? extends XMPPNode> nodeClass = (Class<? extends XMPPNode>) element;
                        String name = tag != null ? tag.value()
                                : (nodeClass == XMPPNode.class ? lowerName : getTag(nodeClass));
                        return new FieldInfo(field, LIST, name, nodeClass);
                    }
                }
            }
            return null;
        }

        Object get(Object target) {
            try {
                return field.get(target);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Object target, Object value) {
            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
