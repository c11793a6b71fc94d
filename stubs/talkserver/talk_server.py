#!/usr/bin/env python3
"""Stand-in for the talk server that the app's talk channel
(com.meltavex.mobile.android.network.talk) connects to: a small XML long-poll server over HTTP,
Python 3 standard library only, for tests and local runs.

It keeps everything in memory:
  * users (uid, secret, name) and their sessions: build gives a challenge, auth checks
    MD5(challenge + secret), poll holds until stanzas are queued for the user;
  * single and group chat messages with message keys (msgkey, and lastmsgkey = the key before it
    in the same conversation), the sr ack for each sent message, duplicates dropped by localid;
  * the iq namespaces the client asks (latest messages, history, room items/config/create/invite/
    kick/quit, group lists, message deletion, blocking strangers, public commands);
  * rooms and their members, with the presences that tell members about changes.

Client paths (POST, text/xml):  /talk  build, auth and poll     /send  outgoing stanzas
Admin paths (GET or POST, query parameters):
  /admin/user?uid=U&secret=S[&name=N&portrait=URL]   add or change a user
  /admin/push?uid=U&type=pushnotify|pushcommon|pushspecialfocus   queue a push; the request
        body is the payload (JSON text, e.g. [{"type":"1","content":"hi","url":"http://..."}])
  /admin/stanza?uid=U      queue the XML stanza in the request body (e.g. an sn presence)
  /admin/chat?from=A&to=B&text=T[&deliver=0]        A sends B a text message (deliver=0 stores it
        without queueing it, which leaves a gap in B's keys)
  /admin/groupchat?from=A&room=R&text=T[&deliver=0]
  /admin/room?id=R&name=N&owner=A&members=A,B,C[&type=1]   create or replace a room
  /admin/terminate?uid=U   end the user's session (the next poll gets type='terminate')
  /admin/state             JSON dump of users, sessions, rooms, conversations and received stanzas

Start: python3 stubs/talkserver/talk_server.py --port 8766 [--host 127.0.0.1] [--hold 20]
       [--user UID:SECRET[:NAME]]... [--sports URL --secret SECRET]
With --sports, the users of that sports server (stubs/server, asked at /talk/user.do when they first
connect) are users here too, signing in with SECRET: the app's own secret (its string secretkey).
The client reads the address from the system properties talk.host and talk.port.
"""

import argparse
import copy
import hashlib
import json
import secrets
import threading
import time
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlparse
from urllib.request import urlopen

CHAT_DOMAIN = 'talk.m.example'
MUC_DOMAIN = 'muc.talk.example'
MUC_NS_DOMAIN = 'muc.talk.meltavex.com'

NS_CHAT = 'http://chat.talk.meltavex.com/'
NS_MUC = 'http://muc.talk.meltavex.com/'
NS_BLOCK = 'http://blockstranger.talk.meltavex.com/blockstranger'
NS_COMMAND = 'http://talk.m.meltavex.com/public/command'
NS_USER = NS_MUC + 'user'
NS_GROUP = NS_MUC + 'group'

# Entities the client writes that XML does not define.
EXTRA_ENTITIES = {'&reg;': '&#174;', '&copy;': '&#169;', '&trade;': '&#8482;'}


def now_ms():
    return str(int(time.time() * 1000))


def jid_id(jid):
    if not jid:
        return ''
    return jid.split('@', 1)[0].split('/', 1)[0]


def parse_xml(text):
    """Parses a document and turns namespaced tags back into plain tags with an xmlns attribute
    where the namespace changes, as the client reads them."""
    for entity, ref in EXTRA_ENTITIES.items():
        text = text.replace(entity, ref)
    root = ET.fromstring(text)
    _strip_ns(root, '')
    return root


def _strip_ns(el, parent_ns):
    ns = ''
    if el.tag.startswith('{'):
        ns, el.tag = el.tag[1:].split('}', 1)
        if ns != parent_ns:
            el.set('xmlns', ns)
    for child in el:
        _strip_ns(child, ns)


def xml(el):
    return ET.tostring(el, encoding='unicode')


def escape_text(text):
    return (text.replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;'))


class State:
    """All server data; every access holds self.cond."""

    def __init__(self, hold, sports=None, secret=''):
        self.cond = threading.Condition()
        self.hold = hold
        self.sports = sports     # the sports server whose users are this server's users too
        self.secret = secret     # the secret those users sign in with
        self.users = {}          # uid -> {'secret', 'name', 'portrait'}
        self.sessions = {}       # sid -> {'uid', 'challenge', 'authed', 'alive'}
        self.active = {}         # uid -> sid
        self.queues = {}         # uid -> [stanza xml]
        self.next_key = 1000
        self.convs = {}          # conversation key -> [{'msgkey', 'lastmsgkey', 'el', 'deleted'}]
        self.localids = {}       # (uid, localid) -> (msgkey, lastmsgkey)
        self.rooms = {}          # room id -> {'name', 'owner', 'members', 'type', 'headurl', 'common'}
        self.next_room = 700000001
        self.block = {}          # uid -> '0' | '1'
        self.received = []       # (uid, stanza xml) the clients sent, newest last

    # ---- users and queues ----

    def shared_user(self, uid):
        """The sports server's user uid, as a user of this server; None if it has none. Called without the lock."""
        if not self.sports:
            return None
        try:
            with urlopen('%s/talk/user.do?userId=%s' % (self.sports, quote(uid)), timeout=5) as r:
                reply = json.loads(r.read().decode('utf-8'))
        except (OSError, ValueError):
            return None
        if reply.get('code') != 200:
            return None
        data = reply['data']
        return {'secret': self.secret, 'name': data.get('nickName') or uid, 'portrait': data.get('headUrl', '')}

    def user_name(self, uid):
        user = self.users.get(uid)
        return user['name'] if user and user.get('name') else uid

    def portrait(self, uid):
        user = self.users.get(uid)
        return user.get('portrait', '') if user else ''

    def queue(self, uid, stanza):
        self.queues.setdefault(uid, []).append(stanza)
        self.cond.notify_all()

    # ---- messages ----

    @staticmethod
    def conv_key(kind, a, b=None):
        if kind == 'chat':
            return ('chat',) + tuple(sorted((a, b)))
        return ('muc', a)

    def store(self, conv, el):
        """Gives the message the next key, chained to the conversation's last key."""
        msgs = self.convs.setdefault(conv, [])
        last = msgs[-1]['msgkey'] if msgs else 0
        self.next_key += 1
        key = self.next_key
        el.set('msgkey', str(key))
        el.set('lastmsgkey', str(last))
        msgs.append({'msgkey': key, 'lastmsgkey': last, 'el': el, 'deleted': False})
        return key, last

    def chat_message(self, sender, peer, richbody, fname=None, mtype='chat'):
        el = ET.Element('message', {'type': mtype, 'from': '%s@%s' % (sender, CHAT_DOMAIN),
                                    'to': '%s@%s' % (peer, CHAT_DOMAIN), 'time': now_ms(),
                                    'fname': fname or self.user_name(sender)})
        el.append(richbody)
        return el

    def muc_message(self, sender, room, richbody, fname=None):
        el = ET.Element('message', {'type': 'muc', 'from': '%s@%s' % (sender, MUC_DOMAIN),
                                    'to': '%s@%s' % (room, MUC_DOMAIN), 'time': now_ms(),
                                    'fname': fname or self.user_name(sender)})
        el.append(richbody)
        return el

    @staticmethod
    def text_richbody(text, localid=None):
        rb = ET.Element('richbody', {'type': 'dialog', 'localid': localid or secrets.token_hex(6)})
        font = ET.SubElement(rb, 'font')
        font.text = text
        return rb

    def send_chat(self, sender, peer, richbody, fname=None, deliver=True):
        el = self.chat_message(sender, peer, richbody, fname)
        key, last = self.store(self.conv_key('chat', sender, peer), el)
        if deliver and peer != sender:
            self.queue(peer, xml(el))
        return key, last

    def send_muc(self, sender, room, richbody, fname=None, deliver=True):
        el = self.muc_message(sender, room, richbody, fname)
        key, last = self.store(self.conv_key('muc', room), el)
        if deliver:
            for member in self.rooms[room]['members']:
                if member != sender:
                    self.queue(member, xml(el))
        return key, last

    # ---- rooms ----

    def room_presence(self, room_id, items, with_room=True, resource=None):
        room = self.rooms[room_id]
        frm = '%s@%s' % (room_id, MUC_NS_DOMAIN) + ('/' + resource if resource else '')
        pres = ET.Element('presence', {'from': frm})
        x = ET.SubElement(pres, 'x', {'xmlns': NS_USER})
        if with_room:
            ET.SubElement(x, 'room', {'name': room['name']})
        for uid, kind in items:
            ET.SubElement(x, 'item', {'uid': uid, 'name': self.user_name(uid),
                                      'portrait': self.portrait(uid), 'type': kind})
        return xml(pres)

    def new_room(self, owner, members, name=None, room_id=None, rtype='1'):
        if room_id is None:
            room_id = str(self.next_room)
            self.next_room += 1
        ordered = []
        for uid in [owner] + list(members):
            if uid and uid not in ordered:
                ordered.append(uid)
        if not name:
            name = '、'.join(self.user_name(uid) for uid in ordered[:4])
        self.rooms[room_id] = {'name': name, 'owner': owner, 'members': ordered, 'type': rtype,
                               'headurl': '', 'common': set()}
        return room_id

    def dump(self):
        return {
            'users': {uid: {'name': u['name']} for uid, u in self.users.items()},
            'sessions': {sid: {'uid': s['uid'], 'authed': s['authed'], 'alive': s['alive']}
                         for sid, s in self.sessions.items()},
            'active': self.active,
            'queues': self.queues,
            'rooms': {rid: dict(r, common=sorted(r['common'])) for rid, r in self.rooms.items()},
            'conversations': {'/'.join(k): [{'msgkey': m['msgkey'], 'lastmsgkey': m['lastmsgkey'],
                                             'deleted': m['deleted'], 'xml': xml(m['el'])} for m in v]
                              for k, v in self.convs.items()},
            'block': self.block,
            'received': [{'uid': u, 'xml': s} for u, s in self.received],
        }


class TalkHandler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    state = None
    verbose = False

    def log_message(self, fmt, *args):
        if self.verbose:
            super().log_message(fmt, *args)

    def reply(self, text, status=200, ctype='text/xml; charset=utf-8'):
        data = text.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def read_body(self):
        length = int(self.headers.get('Content-Length') or 0)
        return self.rfile.read(length).decode('utf-8') if length else ''

    def do_GET(self):
        self.dispatch('')

    def do_POST(self):
        self.dispatch(self.read_body())

    def dispatch(self, body):
        url = urlparse(self.path)
        params = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        try:
            if url.path == '/talk':
                self.reply(self.on_talk(body))
            elif url.path == '/send':
                result = self.on_send(body)
                if result is None:
                    self.reply('no session', status=403, ctype='text/plain; charset=utf-8')
                else:
                    self.reply(result)
            elif url.path.startswith('/admin/'):
                status, text = self.on_admin(url.path[len('/admin/'):], params, body)
                self.reply(text, status=status, ctype='application/json; charset=utf-8')
            else:
                self.reply('not found', status=404, ctype='text/plain; charset=utf-8')
        except ET.ParseError as e:
            self.reply('bad xml: %s' % e, status=400, ctype='text/plain; charset=utf-8')

    # ---- build, auth, poll ----

    def on_talk(self, body):
        st = self.state
        root = parse_xml(body)
        sid = root.get('sid')
        shared = None if sid or jid_id(root.get('from')) in st.users else st.shared_user(jid_id(root.get('from')))
        with st.cond:
            if not sid:
                uid = jid_id(root.get('from'))
                if shared is not None:
                    st.users.setdefault(uid, shared)
                if uid not in st.users:
                    return '<body/>'
                sid = secrets.token_hex(8)
                challenge = secrets.token_hex(8)
                st.sessions[sid] = {'uid': uid, 'challenge': challenge, 'authed': False, 'alive': True,
                                    'wait': int(root.get('wait') or st.hold)}
                return "<body sid='%s'><auth>%s</auth></body>" % (sid, challenge)
            sess = st.sessions.get(sid)
            response = root.find('response')
            if response is not None:
                if sess is None or not sess['alive']:
                    return "<body type='terminate'/>"
                secret = st.users.get(sess['uid'], {}).get('secret', '')
                expected = hashlib.md5((sess['challenge'] + secret).encode('utf-8')).hexdigest()
                if (response.text or '').strip().lower() != expected:
                    sess['alive'] = False
                    return '<body><failure/></body>'
                sess['authed'] = True
                old = st.active.get(sess['uid'])
                if old and old != sid and old in st.sessions:
                    st.sessions[old]['alive'] = False
                st.active[sess['uid']] = sid
                st.cond.notify_all()
                return '<body><success/></body>'
            # poll
            if sess is None or not sess['alive'] or not sess['authed']:
                return "<body type='terminate'/>"
            uid = sess['uid']
            deadline = time.time() + min(st.hold, sess['wait'])
            while not st.queues.get(uid) and sess['alive']:
                left = deadline - time.time()
                if left <= 0:
                    break
                st.cond.wait(left)
            if not sess['alive']:
                return "<body type='terminate'/>"
            stanzas = st.queues.pop(uid, [])
            return '<body>%s</body>' % ''.join(stanzas)

    # ---- outgoing stanzas ----

    def on_send(self, body):
        st = self.state
        root = parse_xml(body)
        with st.cond:
            sess = st.sessions.get(root.get('sid'))
            if sess is None or not sess['alive'] or not sess['authed']:
                return None
            uid = sess['uid']
            replies = []
            for stanza in list(root):
                st.received.append((uid, xml(stanza)))
                del st.received[:-200]
                if stanza.tag == 'message':
                    replies.append(self.on_message(uid, stanza))
                elif stanza.tag == 'iq':
                    replies.append(self.on_iq(uid, stanza))
            return '<body>%s</body>' % ''.join(r for r in replies if r)

    def on_message(self, uid, el):
        st = self.state
        rb = el.find('richbody')
        mtype = el.get('type', '')
        target = jid_id(el.get('to'))
        localid = rb.get('localid') if rb is not None else None
        ack = ET.Element('ack', {'type': 'sr', 'from': el.get('to', ''), 'to': el.get('from', '')})
        if localid:
            ack.set('localid', localid)
        if rb is None or not localid:
            ack.set('msgkey', '0')
            return xml(ack)
        known = st.localids.get((uid, localid))
        if known:
            key, last = known
        elif mtype.startswith('muc'):
            room = st.rooms.get(target)
            if room is None or uid not in room['members']:
                ack.set('msgkey', '0')
                return xml(ack)
            key, last = st.send_muc(uid, target, copy.deepcopy(rb), el.get('fname'))
            st.localids[(uid, localid)] = (key, last)
        else:
            key, last = st.send_chat(uid, target, copy.deepcopy(rb), el.get('fname'))
            st.localids[(uid, localid)] = (key, last)
        ack.set('msgkey', str(key))
        ack.set('lastmsgkey', str(last))
        return xml(ack)

    def on_iq(self, uid, iq):
        st = self.state
        query = iq.find('query')
        ns = query.get('xmlns', '') if query is not None else ''
        result = ET.Element('iq', {'type': 'result', 'id': iq.get('id', ''),
                                   'to': '%s@%s' % (uid, CHAT_DOMAIN)})
        rq = ET.SubElement(result, 'query', {'xmlns': ns})
        room_id = jid_id(iq.get('to'))
        room = st.rooms.get(room_id)

        def error(code):
            result.set('type', 'error')
            ET.SubElement(rq, 'error', {'code': code})
            return xml(result)

        def messages(conv, pick):
            msgs = [m for m in st.convs.get(conv, []) if not m['deleted'] and pick(m)]
            return msgs

        kind = 'muc' if ns.startswith(NS_MUC) else 'chat'
        name = ns.rsplit('/', 1)[-1]
        if ns in (NS_CHAT + 'latestmsgs', NS_MUC + 'latestmsgs', NS_CHAT + 'msgs', NS_MUC + 'msgs'):
            for item in query.findall('item'):
                sid = item.get('id', '')
                if kind == 'muc':
                    if sid not in st.rooms or uid not in st.rooms[sid]['members']:
                        return error('403')
                    conv = st.conv_key('muc', sid)
                else:
                    conv = st.conv_key('chat', uid, sid)
                count = int(item.get('count') or 15)
                if name == 'latestmsgs':
                    local_max = int(item.get('local_max_msg_id') or 0)
                    found = messages(conv, lambda m: m['msgkey'] > local_max)
                else:
                    upper = int(item.get('msg_id') or 0)
                    found = messages(conv, lambda m: m['msgkey'] < upper)
                for m in found[-count:]:
                    out = ET.SubElement(rq, 'item', {'id': sid})
                    out.append(copy.deepcopy(m['el']))
            return xml(result)
        if ns in (NS_CHAT + 'delmsg', NS_MUC + 'delmsg'):
            dm = query.find('delmsg')
            if dm is None:
                return error('400')
            sid = dm.get('id', '')
            conv = st.conv_key('muc', sid) if kind == 'muc' else st.conv_key('chat', uid, sid)
            for m in st.convs.get(conv, []):
                if str(m['msgkey']) == dm.get('msgkey'):
                    m['deleted'] = True
            return xml(result)
        if ns == NS_MUC + 'items':
            if room is None:
                return error('404')
            result.set('from', '%s@%s/%s' % (room_id, MUC_NS_DOMAIN, uid))
            ET.SubElement(rq, 'name').text = room['name']
            ET.SubElement(rq, 'creator').text = room['owner']
            ET.SubElement(rq, 'itemscount').text = str(len(room['members']))
            for member in room['members']:
                ET.SubElement(rq, 'item', {'uid': member, 'name': st.user_name(member),
                                           'portrait': st.portrait(member)})
            return xml(result)
        if ns == NS_MUC + 'config':
            if room is None:
                return error('404')
            result.set('from', '%s@%s' % (room_id, MUC_NS_DOMAIN))
            if iq.get('type') == 'set':
                new_name = query.find('name')
                relation = query.find('relationtype')
                if new_name is not None and new_name.text:
                    room['name'] = new_name.text
                    ET.SubElement(rq, 'name').text = room['name']
                    # The other members learn the name from the first item of an x in the
                    # group namespace.
                    notice = ET.Element('presence', {'from': '%s@%s' % (room_id, MUC_NS_DOMAIN)})
                    x = ET.SubElement(notice, 'x', {'xmlns': NS_GROUP})
                    ET.SubElement(x, 'item', {'id': room_id, 'name': room['name']})
                    for member in room['members']:
                        if member != uid:
                            st.queue(member, xml(notice))
                if relation is not None:
                    if (relation.text or '').strip() == '1':
                        room['common'].add(uid)
                    else:
                        room['common'].discard(uid)
                return xml(result)
            ET.SubElement(rq, 'id').text = room_id
            ET.SubElement(rq, 'name').text = room['name']
            ET.SubElement(rq, 'relationtype').text = '1' if uid in room['common'] else '0'
            ET.SubElement(rq, 'type').text = room['type']
            ET.SubElement(rq, 'headurl').text = room['headurl']
            return xml(result)
        if ns == NS_MUC + 'create':
            item = query.find('item')
            members = [m.text for m in item.findall('member')] if item is not None else []
            new_id = st.new_room(uid, members)
            new = st.rooms[new_id]
            result.set('from', '%s@%s' % (new_id, MUC_NS_DOMAIN))
            ET.SubElement(rq, 'item', {'name': new['name']})
            notice = st.room_presence(new_id, [(m, 'join') for m in new['members']])
            for member in new['members']:
                if member != uid:
                    st.queue(member, notice)
            return xml(result)
        if ns == NS_MUC + 'invite':
            if room is None or uid not in room['members']:
                return error('403')
            added = [m.text for m in query.findall('member') if m.text and m.text not in room['members']]
            room['members'].extend(added)
            if added:
                to_old = st.room_presence(room_id, [(m, 'join') for m in added])
                to_new = st.room_presence(room_id, [(m, 'join') for m in room['members']])
                for member in room['members']:
                    if member == uid:
                        continue
                    st.queue(member, to_new if member in added else to_old)
            return xml(result)
        if ns == NS_MUC + 'kick':
            if room is None or uid != room['owner']:
                return error('403')
            kicked = [i.get('uid') for i in query.findall('item') if i.get('uid') in room['members']]
            if kicked:
                notice = st.room_presence(room_id, [(k, 'kick') for k in kicked], with_room=False)
                for member in room['members']:
                    if member != uid:
                        st.queue(member, notice)
                room['members'] = [m for m in room['members'] if m not in kicked]
            return xml(result)
        if ns == NS_MUC + 'quit':
            if room is None:
                return error('404')
            result.set('from', '%s@%s' % (room_id, MUC_NS_DOMAIN))
            if uid in room['members']:
                room['members'].remove(uid)
                notice = st.room_presence(room_id, [(uid, 'out')], with_room=False, resource=uid)
                for member in room['members']:
                    st.queue(member, notice)
            return xml(result)
        if ns == NS_MUC + 'grouplist':
            types = [t for t in (query.get('type') or '').split(',') if t]
            for rid, r in st.rooms.items():
                if uid in r['members'] and (not types or r['type'] in types):
                    ET.SubElement(rq, 'item', {'id': rid, 'name': r['name'], 'type': r['type'],
                                               'relationtype': '1' if uid in r['common'] else '0'})
            return xml(result)
        if ns == NS_BLOCK:
            if iq.get('type') == 'set':
                value = query.find('blockvalue')
                st.block[uid] = (value.text or '0').strip() if value is not None else '0'
            else:
                ET.SubElement(rq, 'blockvalue').text = st.block.get(uid, '0')
            return xml(result)
        if ns == NS_COMMAND:
            return xml(result)
        return error('501')

    # ---- admin ----

    def on_admin(self, path, p, body):
        st = self.state
        with st.cond:
            if path == 'state':
                return 200, json.dumps(st.dump(), ensure_ascii=False, indent=1)
            if path == 'user':
                if not p.get('uid'):
                    return 400, '{"error": "uid"}'
                user = st.users.setdefault(p['uid'], {'secret': '', 'name': p['uid'], 'portrait': ''})
                for key in ('secret', 'name', 'portrait'):
                    if key in p:
                        user[key] = p[key]
                return 200, '{"ok": true}'
            if path == 'push':
                ptype = p.get('type', 'pushnotify')
                stanza = "<body type='%s'><pushmessage>%s</pushmessage></body>" % (ptype, escape_text(body))
                st.queue(p['uid'], stanza)
                return 200, '{"ok": true}'
            if path == 'stanza':
                parse_xml(body)
                st.queue(p['uid'], body)
                return 200, '{"ok": true}'
            deliver = p.get('deliver', '1') != '0'
            if path == 'chat':
                key, last = st.send_chat(p['from'], p['to'], st.text_richbody(p.get('text', '')),
                                         deliver=deliver)
                return 200, json.dumps({'msgkey': key, 'lastmsgkey': last})
            if path == 'groupchat':
                if p.get('room') not in st.rooms:
                    return 404, '{"error": "room"}'
                key, last = st.send_muc(p['from'], p['room'], st.text_richbody(p.get('text', '')),
                                        deliver=deliver)
                return 200, json.dumps({'msgkey': key, 'lastmsgkey': last})
            if path == 'room':
                members = [m for m in p.get('members', '').split(',') if m]
                owner = p.get('owner') or (members[0] if members else '')
                rid = st.new_room(owner, members, p.get('name'), p.get('id') or None, p.get('type', '1'))
                return 200, json.dumps({'id': rid})
            if path == 'terminate':
                for sess in st.sessions.values():
                    if sess['uid'] == p.get('uid'):
                        sess['alive'] = False
                st.active.pop(p.get('uid'), None)
                st.cond.notify_all()
                return 200, '{"ok": true}'
        return 404, '{"error": "unknown admin path"}'


def main():
    parser = argparse.ArgumentParser(description='Stand-in talk server (XML long-poll over HTTP).')
    parser.add_argument('--host', default='127.0.0.1')
    parser.add_argument('--port', type=int, default=8766)
    parser.add_argument('--hold', type=float, default=20.0,
                        help='longest time in seconds a poll is held (capped by the client wait)')
    parser.add_argument('--user', action='append', default=[], metavar='UID:SECRET[:NAME]')
    parser.add_argument('--sports', metavar='URL', help='sports server whose users sign in here too')
    parser.add_argument('--secret', default='', help='the secret that the users of --sports sign in with')
    parser.add_argument('--verbose', action='store_true')
    args = parser.parse_args()

    state = State(args.hold, args.sports, args.secret)
    for spec in args.user:
        parts = spec.split(':', 2)
        if len(parts) < 2:
            parser.error('--user needs UID:SECRET')
        state.users[parts[0]] = {'secret': parts[1], 'name': parts[2] if len(parts) > 2 else parts[0],
                                 'portrait': ''}
    TalkHandler.state = state
    TalkHandler.verbose = args.verbose
    server = ThreadingHTTPServer((args.host, args.port), TalkHandler)
    server.daemon_threads = True
    print('talk server on http://%s:%d' % (args.host, args.port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
