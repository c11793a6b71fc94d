package com.meltavex.mobile.android.network.talk;

import static com.meltavex.mobile.android.network.talk.TalkClientTest.connect;
import static com.meltavex.mobile.android.network.talk.TalkClientTest.onDb;
import static com.meltavex.mobile.android.network.talk.TalkClientTest.talkState;
import static com.meltavex.mobile.android.network.talk.TalkClientTest.talkUser;
import static com.meltavex.mobile.android.network.talk.TalkClientTest.waitTalk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meltavex.mobile.android.network.talk.actions.IGetHistoryMessage;
import com.meltavex.mobile.android.network.talk.actions.MessageUtils;
import com.meltavex.mobile.android.network.talk.actions.action.message.BaseSendAction;
import com.meltavex.mobile.android.network.talk.actions.action.message.ChatResponsableMessage;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.BaseIqResponseActionHandler;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.CreateRoom;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.DeleteMessage;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.GetBlockStranger;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.InviteSomeone;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.KickSomeone;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.NotifyGroupConfig;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.QueryGroupList;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.QuitRoom;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.SetBlockStranger;
import com.meltavex.mobile.android.network.talk.db.MessageDirection;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.MessageStatus;
import com.meltavex.mobile.android.network.talk.db.MessageType;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.query.Select;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.ActionEvent;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.taldano.sports.testing.StandInServers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat and rooms over the talk connection of the logged-in user 1, with Bob (2), Carl (3), Dora (4). */
@RunWith(RobolectricTestRunner.class)
public class TalkChatTest {
    @Rule
    public StandInServers servers = new StandInServers();

    @Before
    public void setUp() throws Exception {
        for (String peer : new String[] {"2", "3", "4"}) {
            talkUser(servers, peer, "s" + peer);
        }
        connect(servers);
    }

    @Test
    public void sentMessageIsAckedAndStored() throws Exception {
        final boolean[] acked = new boolean[1];
        send(MessageSource.SINGLE, "2", "hi bob", new boolean[1], acked);
        waitTalk("ack", () -> acked[0]);

        MessageHistory sent = row("hi bob");
        assertEquals(MessageStatus.SEND_SUCCESS, sent.status);
        JsonObject stored = talkState(servers).getAsJsonObject("conversations").getAsJsonArray("chat/1/2")
                .get(0).getAsJsonObject();
        assertEquals(sent.msgKey, stored.get("msgkey").getAsLong());
        assertTrue(stored.get("xml").getAsString().contains("hi bob"));
        assertEquals(sent.msgKey, (long) contact("2").maxMsgId);
    }

    @Test
    public void receivedMessagesAreStoredAndCountedUnread() throws Exception {
        servers.talkAdmin("/admin/chat?from=2&to=1&text=hello", null);
        servers.talkAdmin("/admin/room?id=800&name=Team&owner=2&members=2,1,3", null);
        servers.talkAdmin("/admin/groupchat?from=3&room=800&text=hey", null);
        waitTalk("messages and room", () -> row("hello") != null && row("hey") != null
                && room("800") != null && "Team".equals(room("800").roomName));

        assertEquals(1, (int) contact("2").unreadCount);
        assertEquals(1, (int) room("800").unreadCount);
        assertEquals(Arrays.asList("1", "2", "3"), members("800"));
        assertEquals(MessageSource.GROUP, row("hey").source);
    }

    @Test
    public void aGapFetchesTheMissedMessagesAndHistoryPagesBack() throws Exception {
        servers.talkAdmin("/admin/chat?from=2&to=1&text=old&deliver=0", null);
        servers.talkAdmin("/admin/chat?from=2&to=1&text=hello", null);
        waitTalk("hello", () -> row("hello") != null);
        servers.talkAdmin("/admin/chat?from=2&to=1&text=missed&deliver=0", null);
        servers.talkAdmin("/admin/chat?from=2&to=1&text=third", null);
        waitTalk("the missed message", () -> row("missed") != null && row("third") != null);
        assertNull(row("old"));
        assertEquals(3, (int) contact("2").unreadCount);

        final List<String> page = Collections.synchronizedList(new ArrayList<String>());
        MessageUtils.INSTANCE.getHistoryMessage(row("hello"), 10, new IGetHistoryMessage() {
            public void onGetMessageHistory(List<MessageHistory> messages) {
                for (MessageHistory m : messages) {
                    page.add(m.data0);
                }
            }

            public void onGetFailed(int count) {
                page.add("failed");
            }
        }, 0);
        waitTalk("history", () -> !page.isEmpty());
        assertTrue(page.toString(), page.containsAll(Arrays.asList("old", "hello", "missed", "third")));
        assertTrue(row("old") != null);
    }

    @Test
    public void roomsAreMadeChangedListedAndLeft() throws Exception {
        final ArrayList<Contact> bobCarl = onDb(() -> new ArrayList<Contact>(
                Arrays.asList(Contact.getContact("2", "U2", null), Contact.getContact("3", "U3", null))));
        ask(CreateRoom.createNode(bobCarl), new CreateRoom(bobCarl) {
        });
        final Room room = onDb(() -> new Select().from(Room.class).executeSingle());
        final String id = room.roomId;
        assertEquals(Arrays.asList("1", "2", "3"), serverMembers(id));
        assertEquals(Arrays.asList("1", "2", "3"), members(id));

        ask(NotifyGroupConfig.createNode(id, "Match day"), new NotifyGroupConfig(room) {
        });
        assertEquals("Match day", room(id).roomName);
        assertEquals("Match day", serverRoom(id).get("name").getAsString());

        final ArrayList<Contact> dora = onDb(() -> new ArrayList<Contact>(
                Collections.singletonList(Contact.getContact("4", "U4", null))));
        ask(InviteSomeone.createNode(id, new ArrayList<String>(Arrays.asList("4"))), new InviteSomeone(room, dora) {
        });
        ask(KickSomeone.createNode(id, Arrays.asList("3")), new KickSomeone(room, Arrays.asList("3")));
        assertEquals(Arrays.asList("1", "2", "4"), members(id));
        assertEquals(Arrays.asList("1", "2", "4"), serverMembers(id));

        servers.talkAdmin("/admin/groupchat?from=2&room=" + id + "&text=oops", null);
        waitTalk("oops", () -> row("oops") != null);
        MessageHistory oops = row("oops");
        ask(DeleteMessage.createNode(oops), new DeleteMessage(oops));
        assertNull(row("oops"));
        assertTrue(talkState(servers).getAsJsonObject("conversations").getAsJsonArray("muc/" + id)
                .get(0).getAsJsonObject().get("deleted").getAsBoolean());

        final boolean[] blocked = new boolean[1];
        ask(SetBlockStranger.createNode(SetBlockStranger.BLOCK_STRANGER_VALUE), new SetBlockStranger());
        ask(GetBlockStranger.createNode(), new GetBlockStranger() {
            public void onGetValue(boolean isBlock) {
                blocked[0] = isBlock;
            }
        });
        assertTrue(blocked[0]);

        // a room that someone else made with us: the group list brings it, its info its members
        servers.talkAdmin("/admin/room?id=801&name=Other&owner=2&members=2,1", null);
        ask(QueryGroupList.createNode(), new QueryGroupList() {
        });
        waitTalk("room info", () -> members("801").size() == 2);
        assertEquals("Other", room("801").roomName);

        ask(QuitRoom.createNode("801"), new QuitRoom() {
        });
        assertNull(room("801"));
        assertEquals(Arrays.asList("2"), serverMembers("801"));
    }

    @Test
    public void requestsTheServerRefusesChangeNothing() throws Exception {
        // a message to a room we are not in
        servers.talkAdmin("/admin/room?id=900&name=Theirs&owner=2&members=2,3", null);
        final boolean[] failed = new boolean[1];
        send(MessageSource.GROUP, "900", "let me in", failed, new boolean[1]);
        waitTalk("refused message", () -> failed[0]);
        assertFalse(talkState(servers).getAsJsonObject("conversations").has("muc/900"));

        // a kick by someone who does not own the room
        servers.talkAdmin("/admin/room?id=901&name=Bobs&owner=2&members=2,1,3", null);
        onDb(() -> Room.getRoom("901", null));
        waitTalk("room info", () -> members("901").size() == 3);
        final boolean[] refused = new boolean[1];
        ask(KickSomeone.createNode("901", Arrays.asList("3")), new KickSomeone(room("901"), Arrays.asList("3")) {
            public void onRecvErrorNode(Iq node) {
                refused[0] = true;
            }
        });
        assertTrue(refused[0]);
        assertEquals(Arrays.asList("1", "2", "3"), members("901"));
    }

    // ---- helpers ----

    /** Sends a text as a chat screen would: stored as sending, marked sent on the ack. */
    private static void send(final MessageSource source, final String sessionId, final String text,
            final boolean[] failed, final boolean[] acked) {
        onDb(() -> {
            final MessageHistory m = new MessageHistory();
            m.source = source;
            m.sessionId = sessionId;
            m.room = source == MessageSource.GROUP ? Room.getRoom(sessionId, null) : null;
            m.direction = MessageDirection.SEND_TO_SERVER;
            m.status = MessageStatus.SEND_ING;
            m.type = MessageType.TEXT;
            m.data0 = text;
            m.fname = "U1";
            m.save();
            new ChatResponsableMessage(m.getMessageNode(), new BaseSendAction(m) {
                public void onSendSuccess() {
                    m.status = MessageStatus.SEND_SUCCESS;
                    m.save();
                    acked[0] = true;
                }

                public void onSendFailed(boolean needUpdate) {
                    failed[0] = true;
                }

                public void onUpdate() {
                }
            }).send();
            return null;
        });
    }

    /** Sends the request and waits until its reply has been handled. */
    private static void ask(Iq request, final BaseIqResponseActionHandler handler) {
        new IqNodeMessage(request, handler).send();
        waitTalk("reply to " + request.query.xmlns, () -> onDb(() -> !ActionEvent.ACTIONS.contains(handler)));
    }

    private static MessageHistory row(String text) {
        return onDb(() -> Model.load(MessageHistory.class, "data0 = ?", text));
    }

    private static Contact contact(String uid) {
        return onDb(() -> Model.load(Contact.class, "userid = ?", uid));
    }

    private static Room room(String id) {
        return onDb(() -> Model.load(Room.class, "room_id = ?", id));
    }

    private static List<String> members(String roomId) {
        return onDb(() -> {
            Room r = Model.load(Room.class, "room_id = ?", roomId);
            List<String> ids = r == null ? new ArrayList<String>() : new ArrayList<String>(r.getContactsIdList());
            Collections.sort(ids);
            return ids;
        });
    }

    private JsonObject serverRoom(String id) throws Exception {
        return talkState(servers).getAsJsonObject("rooms").getAsJsonObject(id);
    }

    private List<String> serverMembers(String id) throws Exception {
        List<String> ids = new ArrayList<String>();
        serverRoom(id).getAsJsonArray("members").forEach(m -> ids.add(m.getAsString()));
        Collections.sort(ids);
        return ids;
    }
}
