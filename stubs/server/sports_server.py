#!/usr/bin/env python3
"""Stand-in for the sports server that the app talks to (ServiceProvider, the CWebView pages,
images, uploads and the WeChat sign-in calls). It is a small working server, not the real one:
Python 3 standard library only, all state in memory, loaded at start from seed.json beside this
file. Every answer is computed from that data and from the request, in the reply shape the app
reads: {"code": 200, "codeMessage": "ok", "data": ...}, or {"code": n, "codeMessage": "..."} for
an error (1024 = login token missing or expired, which makes the app log out).

Run:  python3 stubs/server/sports_server.py [--port 8765] [--host 127.0.0.1] [--seed FILE]

The app finds it at ServiceProvider.DEFAULT_SERVER (http://127.0.0.1:8765) or at the address in
the system property sports.server. The login token travels in the tj_gg header, wrapped in DES (des.py) as the app keeps it. SMS codes are
not sent anywhere: they are printed on stdout ("[sms] ..."). Payments through the Ping++ stand-in
stay unpaid; POST /pay/notify.do {orderId} plays the payment provider's "paid" notification.
GET /log/crash.do lists the crash logs received. GET /talk/user.do?userId=U answers the talk server
(stubs/talkserver, started with --sports) which users there are.
"""
import argparse
import base64
import datetime as dt
import email.parser
import email.policy
import hashlib
import html
import json
import os
import random
import re
import struct
import sys
import threading
import time
import urllib.parse
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

import des

HERE = os.path.dirname(os.path.abspath(__file__))
SPORT = {1: "篮球", 2: "足球"}
MATCH_TYPES = {1: "周擂赛", 2: "月度决赛", 3: "年度决赛"}
PAY_TIMEOUT = 30 * 60          # a pending order times out after 30 minutes (payStatus 6)
PAID, PENDING, PAY_ERROR, CANCELLED, REFUNDED, TIMEOUT = 1, 2, 3, 4, 5, 6
ENROLL, VOUCHER, ACTIVITY = 0, 1, 2   # orderType
FMT = "%Y-%m-%d %H:%M:%S"


class ApiError(Exception):
    def __init__(self, code, msg):
        Exception.__init__(self, msg)
        self.code, self.msg = code, msg


def fail(code, msg):
    raise ApiError(code, msg)


def ok(data=None, **extra):
    reply = {"code": 200, "codeMessage": "ok"}
    if data is not None:
        reply["data"] = data
    reply.update(extra)
    return reply


class Page:
    """A non-JSON answer."""
    def __init__(self, body, ctype="text/html; charset=utf-8", status=200):
        self.body = body.encode("utf-8") if isinstance(body, str) else body
        self.ctype, self.status = ctype, status


# ---------------------------------------------------------------- data

class Store:
    def __init__(self, seed):
        self.lock = threading.RLock()
        self.start = dt.datetime.now().replace(microsecond=0)
        self.today = self.start.date()
        self.rand = random.Random()
        s = json.loads(json.dumps(seed))
        self.version = s["version"]
        self.events = {e["id"]: e for e in s["events"]}
        self.venues = {v["id"]: v for v in s["venues"]}
        self.users = {u["id"]: u for u in s["users"]}
        self.teams = {t["id"]: t for t in s["teams"]}
        self.members = s["members"]
        self.schedules = {x["id"]: x for x in s["schedules"]}
        self.items = {x["id"]: x for x in s["items"]}
        self.pstats, self.tstats = s["playerStats"], s["teamStats"]
        self.news = {n["id"]: n for n in s["news"]}
        self.media = {m["id"]: m for m in s["media"]}
        self.match_media = s["matchMedia"]
        self.messages = {m["id"]: m for m in s["messages"]}
        self.tickets = {t["id"]: t for t in s["tickets"]}
        self.vouchers = {v["id"]: v for v in s["vouchers"]}
        self.orders = {o["id"]: o for o in s["orders"]}
        self.logos = {int(k): list(range(a, b + 1)) for k, (a, b) in s["logos"].items()}
        self.hobbys = s["hobbys"]
        for u in self.users.values():
            u.setdefault("read", [])
            u["createTime"] = self.at(u.pop("createDay", 0), "09:00:00")
        for t in self.teams.values():
            t.setdefault("isDelete", 0)
            t["createTime"] = self.at(t.pop("createDay", 0), "10:00:00")
        for m in self.members:
            m["joinTime"] = self.at(m.pop("joinDay", 0), "10:30:00")
        for sc in self.schedules.values():
            sc["date"] = self.date(sc["day"])
        for o in self.orders.values():
            o["createTime"] = self.at(o.pop("day"), "12:00:00")
            o["payTime"] = self.at(o.pop("payDay"), "12:05:00") if "payDay" in o else ""
            o["created"] = time.mktime(time.strptime(o["createTime"], FMT))
        for v in self.vouchers.values():
            v.update(buyDate=self.at(v.pop("buyDay"), "12:05:00"), hasUsed=0, useItemId=0)
        self.sessions = {}      # token -> user id
        self.rsa = {}           # the login key of encrypt_key
        self.codes = {}         # identifyCode -> sms code record
        self.wx_tokens = {}     # access_token -> openid
        self.uploads = {}       # name -> (content type, bytes)
        self.feedback, self.crashlogs, self.entries = [], [], []
        self.next_ids = {}

    def new_id(self, table):
        if table not in self.next_ids:
            self.next_ids[table] = max(list(getattr(self, table).keys()) + [0]) + 1
        self.next_ids[table] += 1
        return self.next_ids[table] - 1

    def date(self, day):
        return (self.today + dt.timedelta(days=day)).isoformat()

    def at(self, day, clock):
        return "%s %s" % (self.date(day), clock)


DB = None


def now_str():
    return dt.datetime.now().strftime(FMT)


def to_int(value, default=0):
    try:
        return int(str(value).strip())
    except (TypeError, ValueError):
        return default


def page_of(rows, req, size=20):
    """Rows of page pageNum (from 1) of pageSize; pageNum or pageSize 0 means all rows."""
    num, per = to_int(req.p.get("pageNum"), 1), to_int(req.p.get("pageSize"), size)
    if num <= 0 or per <= 0:
        return rows, 1, max(num, 1)
    total = max(1, (len(rows) + per - 1) // per)
    return rows[(num - 1) * per: num * per], total, num


# ---------------------------------------------------------------- users

def img(req, kind, key):
    return "%s/images/%s/%s.png" % (req.base, kind, key)


def head_url(req, u):
    return u.get("headUrl") or img(req, "avatar", u["id"])


def age_of(u):
    m = re.match(r"(\d{4})", u.get("birthday") or "")
    return DB.today.year - int(m.group(1)) if m else 0


def user_json(req, u):
    return {"id": u["id"], "mobile": u.get("mobile", ""), "nickName": u.get("nickName", ""), "realName": u.get("realName", ""),
            "headUrl": head_url(req, u), "height": u.get("height", ""), "weight": u.get("weight", ""), "sex": str(u.get("sex", 1)),
            "birthday": u.get("birthday", ""), "age": str(age_of(u)), "idCardNum": u.get("idCardNum", ""), "passport": u.get("passport", ""),
            "address": u.get("address", ""), "province": u.get("province", ""), "city": u.get("city", ""), "country": u.get("country", ""),
            "createTime": u["createTime"], "type": "0", "state": "1", "subscribe": str(u.get("subscribe", 0)),
            "isBound": 1 if u.get("mobile") else 0}


def user_teams(u):
    ids = [m["teamId"] for m in DB.members if m["userId"] == u["id"]]
    return [DB.teams[i] for i in ids if not DB.teams[i]["isDelete"]]


def team_info(u):
    if u is None:
        return []
    return [{"teamId": t["id"], "eventId": t["eventId"], "memberType": 1 if t["leaderId"] == u["id"] else 2,
             "teamNum": len(team_members(t)), "minNum": DB.events[t["eventId"]]["minNum"],
             "maxNum": DB.events[t["eventId"]]["maxNum"]} for t in user_teams(u)]


def new_session(u):
    token = "tk" + hashlib.sha1(("%s-%s-%s" % (u["id"], time.time(), DB.rand.random())).encode()).hexdigest()[:20]
    DB.sessions[token] = u["id"]
    return token


def wrap_token(token):
    """The form the app keeps a token in (UserInfo.getCurrentToken): a 32-character key, then the token
    in DES under that key, Base64. The app wraps it under a new key for every request."""
    key = "".join(DB.rand.choice("abcdefghijklmnopqrstuvwxyz0123456789") for _ in range(32))
    return key + base64.b64encode(des.encrypt(token.encode(), key.encode())).decode()


def unwrap_token(header):
    try:
        return des.decrypt(base64.b64decode(header[32:]), header[:32].encode()).decode()
    except (ValueError, IndexError, UnicodeDecodeError):
        return header


def login_data(req, u, token):
    return {"token": wrap_token(token), "userInfo": user_json(req, u), "teamInfo": team_info(u),
            "attentionInfo": sorted(u.get("attention", [])), "hobbys": [{"hobbyId": h} for h in u.get("hobbys", [])]}


def need_login(req):
    if req.user is None:
        fail(1024, "登录已失效，请重新登录")
    return req.user


def user_by_mobile(mobile):
    return next((u for u in DB.users.values() if mobile and u.get("mobile") == mobile), None)


def check_mobile(mobile):
    if not re.fullmatch(r"1\d{10}", mobile or ""):
        fail(2001, "请输入正确的手机号")


def take_code(req, kind, consume=True):
    p = req.p
    rec = DB.codes.get(p.get("identifyCode", ""))
    if rec is None or rec["mobile"] != p.get("mobile") or rec["type"] != kind or rec["expires"] < time.time():
        fail(2002, "验证码已失效，请重新获取")
    right = rec["code"] == p.get("authCode", "").strip()
    if right and consume:
        del DB.codes[p["identifyCode"]]
    return right


def user_login(req):
    p = req.p
    u = user_by_mobile(p.get("mobile", ""))
    if u is None:
        fail(1001, "该手机号尚未注册")
    if not u.get("password") or u["password"] != p.get("password", ""):
        fail(1002, "密码错误")
    return ok(login_data(req, u, new_session(u)))


def user_third_login(req):
    p = req.p
    unionid = p.get("unionid", "")
    if not unionid:
        fail(400, "缺少第三方账号")
    kind = p.get("type") or "WX"     # "WX" (WeChat union id) or "QQ" (QQ open id): one account each
    u = next((x for x in DB.users.values() if x.get("unionid") == unionid and x.get("thirdType", "WX") == kind), None)
    if u is None:
        uid = DB.new_id("users")
        u = DB.users[uid] = {"id": uid, "mobile": "", "password": "", "unionid": unionid, "thirdType": kind, "nickName": p.get("nickName", ""),
                             "headUrl": p.get("headUrl", ""), "sex": 1, "hobbys": [], "attention": [], "read": [], "createTime": now_str()}
    return ok(login_data(req, u, new_session(u)))


def user_logout(req):
    DB.sessions.pop(req.token, None)
    return ok()


def user_auth_code(req):
    p = req.p
    mobile, kind = p.get("mobile", ""), p.get("type", "")
    check_mobile(mobile)
    if kind == "AUTHCODE_RESETPASSWD" and user_by_mobile(mobile) is None:
        fail(2003, "该手机号尚未注册")
    if kind == "AUTHCODE_BINDMOBILE" and user_by_mobile(mobile) is not None:
        fail(2004, "该手机号已绑定其他账号")
    if kind not in ("AUTHCODE_RESETPASSWD", "AUTHCODE_BINDMOBILE"):
        fail(400, "验证码类型错误")
    if any(r["mobile"] == mobile and r["sent"] > time.time() - 60 for r in DB.codes.values()):
        fail(2005, "验证码发送过于频繁，请60秒后再试")
    ident = hashlib.md5(("%s%s%s" % (mobile, time.time(), DB.rand.random())).encode()).hexdigest()[:16]
    code = "%06d" % DB.rand.randint(0, 999999)
    DB.codes[ident] = {"mobile": mobile, "type": kind, "code": code, "sent": time.time(), "expires": time.time() + 600}
    print("[sms] %s %s code %s" % (mobile, kind, code), flush=True)
    return ok({"identifyCode": ident})


def user_check_code(req):
    right = take_code(req, req.p.get("type", ""), consume=False)
    u = user_by_mobile(req.p.get("mobile"))
    return ok({"isRight": right, "nickName": (u.get("nickName") or u.get("mobile")) if (right and u) else ""})


def user_bind_mobile(req):
    p = req.p
    check_mobile(p.get("mobile"))
    if not take_code(req, "AUTHCODE_BINDMOBILE"):
        fail(2006, "验证码错误")
    if user_by_mobile(p["mobile"]) is not None:
        fail(2004, "该手机号已绑定其他账号")
    u = DB.users.get(to_int(p.get("userId")))
    if u is None:       # no account yet: this registers one for the mobile
        uid = DB.new_id("users")
        u = DB.users[uid] = {"id": uid, "password": "", "nickName": "用户" + p["mobile"][-4:], "sex": 1, "hobbys": [],
                             "attention": [], "read": [], "createTime": now_str()}
    u["mobile"] = p["mobile"]
    return ok(login_data(req, u, new_session(u)))


def user_reset_password(req):
    p = req.p
    pwd = p.get("password", "")
    if not 6 <= len(pwd) <= 20:
        fail(2007, "密码应为6-20位")
    if not take_code(req, "AUTHCODE_RESETPASSWD"):
        fail(2006, "验证码错误")
    u = user_by_mobile(p.get("mobile"))
    u["password"] = pwd
    for token in [t for t, uid in DB.sessions.items() if uid == u["id"]]:
        del DB.sessions[token]
    return ok()


def user_feedback(req):
    text = req.p.get("content", "").strip()
    if not text:
        fail(400, "反馈内容不能为空")
    DB.feedback.append({"userId": req.user["id"] if req.user else 0, "content": text, "time": now_str()})
    return ok({"id": len(DB.feedback)})


EDITABLE = ("nickName", "realName", "height", "weight", "sex", "birthday", "idCardNum", "passport", "headUrl", "address",
            "province", "city", "country", "subscribe")


def user_update(req):
    u = need_login(req)
    if req.p.get("userInfo"):
        try:
            info = json.loads(req.p["userInfo"])
        except ValueError:
            fail(400, "用户信息格式错误")
        if str(info.get("id", u["id"])) not in ("", str(u["id"])):
            fail(403, "只能修改自己的资料")
        for k in EDITABLE:
            if info.get(k) not in (None, ""):
                u[k] = str(info[k])
        if info.get("password") and 6 <= len(info["password"]) <= 20:
            u["password"] = info["password"]
    return ok(user_json(req, u), token=wrap_token(req.token))


def user_get(req):
    need_login(req)
    u = DB.users.get(to_int(req.p.get("userId")))
    if u is None:
        fail(404, "用户不存在")
    return ok(user_json(req, u), token=wrap_token(req.token))


def talk_user(req):
    """The talk server asks for a user of this server (the two share their users): no login, as between servers."""
    u = DB.users.get(to_int(req.p.get("userId")))
    if u is None:
        fail(404, "用户不存在")
    return ok({"id": u["id"], "nickName": u.get("nickName", ""), "headUrl": head_url(req, u)})


def user_hobbys(req):
    u = need_login(req)
    ids = [to_int(x, -1) for x in req.p.get("hobbys", "").split(",") if x.strip()]
    if not ids or any(i not in DB.hobbys for i in ids):
        fail(400, "请选择爱好")
    u["hobbys"] = ids
    return ok({"hobbys": [{"hobbyId": h} for h in ids]})


def user_upload_head(req):
    url = save_upload(req)
    if not url:
        fail(400, "没有收到图片")
    if req.user:
        req.user["headUrl"] = url
    return ok(url)


def user_baller_card(req):
    need_login(req)
    u = DB.users.get(to_int(req.p.get("userId")))
    if u is None:
        fail(404, "用户不存在")
    cards = []
    for t in user_teams(u):
        m = member_of(t, u["id"])
        cards.append({"eventId": t["eventId"], "eventName": DB.events[t["eventId"]]["title"], "teamId": t["id"],
                      "teamLogo": team_logo(req, t), "teamName": t["name"], "userId": u["id"],
                      "userName": u.get("realName") or u.get("nickName", ""), "userNo": m["memberNum"]})
    return ok(cards)


def version_check(req):
    v, code = DB.version, to_int(req.p.get("versionCode"))
    update = 2 if code < v["minVersionCode"] else (1 if code < v["versionCode"] else 0)
    return ok({"isUpdate": update, "versionName": v["versionName"], "verInfo": v["verInfo"] if update else "已是最新版本",
               "downloadUrl": "%s/download/sports-%s.apk" % (req.base, v["versionName"])})


def user_contacts(req):
    """The logged-in user's contacts from the phone: their numbers (digests), kept for the user. GET ?userId=U shows them."""
    if req.method == "GET":
        u = DB.users.get(to_int(req.p.get("userId")))
        return ok(u.get("contacts", []) if u else [])
    u = need_login(req)
    u["contacts"] = [n for n in req.p.get("contacts", "").split(",") if n]
    return ok({"count": len(u["contacts"])})


def crash_log(req):
    if req.method == "GET":
        return ok(DB.crashlogs)
    DB.crashlogs.append({"time": now_str(), "log": req.p.get("log", "")})
    print("[crash] %d chars" % len(req.p.get("log", "")), flush=True)
    return ok()


def hot_push(req):
    open_ = [a for a in DB.events.values() if a.get("signUp") and a["beginDay"] > 0 and a.get("hot")]
    if open_:
        a = min(open_, key=lambda a: a["beginDay"])
        return ok(type="activity", text="%s报名中，%s开始" % (a["title"], DB.date(a["beginDay"])))
    n = max(DB.news.values(), key=lambda n: n["day"])
    return ok(type="news", text=n["title"])


# ---------------------------------------------------------------- login key (RSA.init)

def _prime(bits):
    while True:
        n = DB.rand.getrandbits(bits) | (1 << (bits - 1)) | 1
        d, r = n - 1, 0
        while d % 2 == 0:
            d, r = d // 2, r + 1
        for _ in range(20):
            x = pow(DB.rand.randrange(2, n - 1), d, n)
            if x in (1, n - 1):
                continue
            for _ in range(r - 1):
                x = pow(x, 2, n)
                if x == n - 1:
                    break
            else:
                break
        else:
            return n


def encrypt_key(req):
    """The public RSA key and its key id for the login password, made once per server run."""
    if not DB.rsa:
        DB.rsa = {"n": "%x" % (_prime(512) * _prime(512)), "rkey": "%032x" % DB.rand.getrandbits(128)}
    return {"isok": True, "e": "10001", "n": DB.rsa["n"], "maxdigits": "131", "rkey": DB.rsa["rkey"]}


# ---------------------------------------------------------------- WeChat sign-in stand-in

def wx_access_token(req):
    code = req.p.get("code", "")
    if not code:
        return {"errcode": 40029, "errmsg": "invalid code"}
    openid = "o" + hashlib.sha1(code.encode()).hexdigest()[:16]
    token = "wxat" + hashlib.sha1((code + str(time.time())).encode()).hexdigest()[:24]
    DB.wx_tokens[token] = openid
    return {"access_token": token, "expires_in": 7200, "refresh_token": "wxrt" + token[4:], "openid": openid,
            "scope": "snsapi_userinfo", "unionid": "u" + openid[1:]}


def wx_userinfo(req):
    openid = DB.wx_tokens.get(req.p.get("access_token", ""))
    if openid is None or openid != req.p.get("openid"):
        return {"errcode": 40001, "errmsg": "invalid credential"}
    return {"openid": openid, "nickname": "微信用户" + openid[-4:], "sex": 1, "province": "北京", "city": "北京",
            "country": "中国", "headimgurl": img(req, "avatar", "wx" + openid[-6:]), "unionid": "u" + openid[1:]}


# ---------------------------------------------------------------- activities, news, messages

def activity_brief(req, a):
    return {"id": a["id"], "type": a["type"], "title": a["title"], "img": img(req, "activity", a["id"])}


def activity_hot(req):
    rows = [activity_brief(req, a) for a in sorted(DB.events.values(), key=lambda a: -a["beginDay"]) if a.get("hot")][:5]
    return ok({"data": rows, "index": 1, "pageTotal": 1})


def activity_list(req):
    rows, total, num = page_of(sorted(DB.events.values(), key=lambda a: a["id"]), req)
    return ok({"data": [activity_brief(req, a) for a in rows], "index": num, "pageTotal": total})


def activity_attent_list(req):
    u = DB.users.get(to_int(req.p.get("userId")))
    if u is None:
        fail(404, "用户不存在")
    rows = [activity_brief(req, DB.events[i]) for i in sorted(u.get("attention", [])) if i in DB.events]
    return ok(rows, index=1, pageTotal=1)


def activity_attent(req):
    p = req.p
    u = DB.users.get(to_int(p.get("userId")))
    aid = to_int(p.get("activityId"))
    if u is None or aid not in DB.events:
        fail(404, "活动或用户不存在")
    att = set(u.get("attention", []))
    (att.add if to_int(p.get("follow")) == 1 else att.discard)(aid)
    u["attention"] = sorted(att)
    return ok({"code": 200, "follow": 1 if aid in att else 0, "attentionInfo": u["attention"]})


def news_brief(req, n):
    return {"id": n["id"], "title": n["title"], "img": img(req, "news", n["id"]), "h5URL": "%s/news/detail.do?id=%d" % (req.base, n["id"]),
            "create_date": DB.date(n["day"])}


def news_hot(req):
    rows = [dict(news_brief(req, n), h5RUL="%s/news/detail.do?id=%d" % (req.base, n["id"]))
            for n in sorted(DB.news.values(), key=lambda n: -n["day"]) if n["hot"]][:10]
    return ok({"newsList": rows, "index": 1, "pageTotal": 1})


def activity_news(req):
    aid = to_int(req.p.get("activityId"))
    rows, total, num = page_of([n for n in sorted(DB.news.values(), key=lambda n: -n["day"]) if n["activityId"] == aid], req)
    return ok({"index": num, "pageTotal": total, "data": [news_brief(req, n) for n in rows]})


def activity_media(kind):
    def handler(req):
        aid = to_int(req.p.get("activityId"))
        rows = [m for m in sorted(DB.media.values(), key=lambda m: -m["day"]) if m["activityId"] == aid and m["kind"] == kind]
        rows, total, num = page_of(rows, req)
        out = []
        for m in rows:
            r = {"id": m["id"], "title": m["title"], "url": img(req, "photo", m["id"])}
            if kind == "video":
                r.update(url="%s/activity/video.do?id=%d" % (req.base, m["id"]), img=img(req, "video", m["id"]), uuid=m["uuid"], vuid=m["vuid"])
            out.append(r)
        return ok({"index": num, "pageTotal": total, "data": out})
    return handler


def news_list(req):
    cat = to_int(req.p.get("type"), 1)
    rows, total, num = page_of([n for n in sorted(DB.news.values(), key=lambda n: -n["day"]) if n["category"] == cat], req)
    out = []
    for n in rows:
        a = DB.events.get(n["activityId"], {})
        d = DB.date(n["day"]) + " 09:00:00"
        out.append({"h5URL": "%s/news/detail.do?id=%d" % (req.base, n["id"]),
                    "News": {"id": n["id"], "title": n["title"], "subject": n["subject"], "source": n["source"], "content": n["content"],
                             "isHot": n["hot"], "isDelete": 0, "isPublish": 1, "createDate": d, "modifyDate": d, "publishDate": d,
                             "image": {"id": n["id"], "imgName": img(req, "news", n["id"]), "createDate": d, "modifyDate": d},
                             "activity": {"id": a.get("id", ""), "title": a.get("title", ""), "details": a.get("details", ""),
                                          "addr": a.get("addr", ""), "begin_date": DB.date(a.get("beginDay", 0)), "hot": a.get("hot", 0),
                                          "image": img(req, "activity", a.get("id", 0)), "activity_type": a.get("type", 0)}}})
    return ok({"newsList": out, "index": num, "pageTotal": total})


def message_json(m, u):
    t = "%s %s" % (DB.date(m["day"]), m["time"])
    return {"id": m["id"], "mobile": u.get("mobile", "") if u else "", "sendType": 1, "sendTime": t, "pushTime": t, "createTime": t,
            "readStatus": 1 if (u and m["id"] in u["read"]) else 0, "pushType": m["pushType"], "objId": m["eventId"], "objType": 1,
            "pushStatus": 1, "showStatus": 1, "title": m["title"], "content": m["content"], "tapeOut": "", "isDelete": 0, "isPush": 1}


def message_list(req):
    ev, u = to_int(req.p.get("eventId")), req.user
    rows = [m for m in sorted(DB.messages.values(), key=lambda m: (m["day"], m["time"]), reverse=True)
            if (m["userId"] is None or (u and m["userId"] == u["id"])) and (ev == 0 or m["eventId"] == ev)]
    page, _, num = page_of(rows, req, 15)
    return ok({"item": [message_json(m, u) for m in page], "count": len(rows), "pageNum": num, "num": len(page)})


def message_detail(req):
    m = DB.messages.get(to_int(req.p.get("id")))
    if m is None or (m["userId"] is not None and (req.user is None or req.user["id"] != m["userId"])):
        fail(404, "消息不存在")
    if req.user and m["id"] not in req.user["read"]:
        req.user["read"].append(m["id"])
    return ok(message_json(m, req.user))


def news_notify_list(req):
    """The messages to everyone or to the logged-in user newer than lastNotifyId, one notification each."""
    u, last = need_login(req), to_int(req.p.get("lastNotifyId"))
    out = []
    for m in sorted(DB.messages.values(), key=lambda m: m["id"]):
        if m["id"] > last and m["userId"] in (None, u["id"]):
            when = int(time.mktime(time.strptime("%s %s" % (DB.date(m["day"]), m["time"]), FMT)) * 1000)
            out.append({"feed_id": m["id"], "feed_type": m["pushType"], "feed_bg_image_url": "", "feed_sys_bg_id": 0,
                        "feed_content": m["title"], "feed_voice_length": 0, "last_notify_id": m["id"], "last_notify_time": when,
                        "notify_count": 1, "notify_type": m["pushType"], "comment_id": 0})
    return ok({"newsList": out})


# ---------------------------------------------------------------- teams

def team_members(t):
    return [m for m in DB.members if m["teamId"] == t["id"]]


def member_of(t, uid):
    return next((m for m in team_members(t) if m["userId"] == uid), None)


def team_logo(req, t):
    return t.get("logoUrl") or img(req, "logo", t["logoId"])


def team_json(req, t, viewer=None, millis=False):
    ev = DB.events[t["eventId"]]
    leader = DB.users.get(t["leaderId"], {})
    show_code = viewer is not None and member_of(t, viewer["id"]) is not None
    created = t["createTime"]
    if millis:
        created = int(time.mktime(time.strptime(created, FMT)) * 1000)
    return {"id": t["id"], "name": t["name"], "logo": team_logo(req, t), "eventId": t["eventId"], "note": t.get("note", ""),
            "creatorId": t.get("creatorId", t["leaderId"]), "isDelete": t["isDelete"], "memberNum": len(team_members(t)),
            "teamLeaderName": t.get("leaderName") or leader.get("realName") or leader.get("nickName", ""),
            "teamLeaderId": t["leaderId"], "createTime": created, "status": 1, "authCode": t["authCode"] if show_code else "",
            "minNum": ev["minNum"], "maxNum": ev["maxNum"]}


def live_team(req, key="teamId"):
    t = DB.teams.get(to_int(req.p.get(key)))
    if t is None or t["isDelete"]:
        fail(404, "球队不存在")
    return t


def member_json(req, m):
    u = DB.users[m["userId"]]
    return {"id": u["id"], "memberNum": m["memberNum"], "nickName": u.get("nickName", ""), "realName": u.get("realName", ""),
            "age": age_of(u), "headUrl": head_url(req, u), "height": u.get("height", ""), "weight": u.get("weight", ""),
            "joinTime": m["joinTime"]}


def team_members_get(req):
    t = live_team(req)
    rows = [member_json(req, m) for m in sorted(team_members(t), key=lambda m: (m["userId"] != t["leaderId"], m["memberNum"]))]
    return ok({"team": team_json(req, t, req.user), "teamMembers": {"count": len(rows), "num": len(rows), "pageNum": 1, "item": rows},
               "teamInfo": team_info(req.user)})


def check_free_for(u, event_id):
    if any(t["eventId"] == event_id for t in user_teams(u)):
        fail(401, "同一赛事只允许加入一支球队")


def team_create(req):
    u = need_login(req)
    p = req.p
    ev = DB.events.get(to_int(p.get("eventId")))
    name = p.get("teamName", "").strip()
    if ev is None or ev["type"] != 1:
        fail(400, "赛事不存在")
    if not name or not p.get("teamLeaderName") or not p.get("idCardNum"):
        fail(400, "请填写队名、队长姓名和身份证号")
    check_free_for(u, ev["id"])
    if any(t["name"] == name and t["eventId"] == ev["id"] and not t["isDelete"] for t in DB.teams.values()):
        fail(402, "队名已被使用")
    logo = to_int(p.get("logoId"), ev["defaultLogo"])
    if logo not in DB.logos[ev["id"]]:
        logo = ev["defaultLogo"]
    tid = DB.new_id("teams")
    t = DB.teams[tid] = {"id": tid, "eventId": ev["id"], "name": name, "logoId": logo, "leaderId": u["id"], "creatorId": u["id"],
                         "leaderName": p["teamLeaderName"], "note": "", "isDelete": 0, "createTime": now_str(),
                         "authCode": "T%dK%04d" % (tid, DB.rand.randint(1000, 9999))}
    url = save_upload(req)
    if url:
        t["logoUrl"] = url
    u.update(realName=p["teamLeaderName"], idCardNum=p["idCardNum"])
    DB.members.append({"teamId": tid, "userId": u["id"], "memberNum": 1, "joinTime": now_str()})
    return ok({"team": team_json(req, t, u, millis=True), "teamInfo": team_info(u)})


def team_by_code(req):
    ev = to_int(req.p.get("eventId"))
    code = req.p.get("authCode", "").strip().upper()
    t = next((t for t in DB.teams.values() if not t["isDelete"] and t["authCode"].upper() == code and (ev == 0 or t["eventId"] == ev)), None)
    if t is None:
        fail(404, "邀请码无效")
    return ok({"team": dict(team_json(req, t), authCode=t["authCode"]), "eventName": DB.events[t["eventId"]]["title"],
               "teamInfo": team_info(req.user)})


def team_join(req):
    u = need_login(req)
    t = live_team(req)
    if not req.p.get("realName"):
        fail(400, "请填写真实姓名")
    check_free_for(u, t["eventId"])
    members = team_members(t)
    if len(members) >= DB.events[t["eventId"]]["maxNum"]:
        fail(403, "球队人数已满")
    used = {m["memberNum"] for m in members}
    DB.members.append({"teamId": t["id"], "userId": u["id"], "memberNum": next(n for n in range(1, 100) if n not in used),
                       "joinTime": now_str()})
    u["realName"] = req.p["realName"]
    if req.p.get("idCardNum"):
        u["idCardNum"] = req.p["idCardNum"]
    return ok({"team": team_json(req, t, u), "teamInfo": team_info(u)})


def team_logos(req):
    ev = to_int(req.p.get("eventId"))
    rows = [{"logoId": i, "logoName": img(req, "logo", i)} for i in DB.logos.get(ev, [])]
    return ok({"count": len(rows), "num": len(rows), "pageNum": 1, "item": rows})


def led_team(req):
    u = need_login(req)
    t = live_team(req)
    if t["leaderId"] != u["id"]:
        fail(403, "只有队长可以操作")
    return u, t


def team_remove(req):
    u, t = led_team(req)
    if any(o["teamId"] == t["id"] and o["orderType"] == ENROLL and o["payStatus"] == PAID and item_status(DB.items[o["itemId"]]) == 1
           for o in DB.orders.values() if "itemId" in o):
        fail(405, "球队还有未进行的比赛，不能解散")
    t["isDelete"] = 1
    DB.members[:] = [m for m in DB.members if m["teamId"] != t["id"]]
    return ok({"teamInfo": team_info(u)})


def team_remove_member(req):
    u, t = led_team(req)
    uid = to_int(req.p.get("memberId"))
    if uid == u["id"]:
        fail(406, "队长不能移除自己")
    if member_of(t, uid) is None:
        fail(404, "该队员不在球队中")
    DB.members[:] = [m for m in DB.members if not (m["teamId"] == t["id"] and m["userId"] == uid)]
    return ok({"teamInfo": team_info(u)})


def team_change_leader(req):
    u, t = led_team(req)
    uid = to_int(req.p.get("memberId"))
    if member_of(t, uid) is None:
        fail(404, "该队员不在球队中")
    t["leaderId"] = uid
    t.pop("leaderName", None)
    return ok({"teamInfo": team_info(u)})


def team_apply(req):
    t = live_team(req)
    return ok(team_json(req, t, req.user))


# ---------------------------------------------------------------- matches and results

def item_sched(it):
    return DB.schedules[it["scheduleId"]]


def item_status(it):
    """1 not started, 2 finished, 3 cancelled."""
    if it.get("cancelled"):
        return 3
    sc = item_sched(it)
    start = dt.datetime.strptime("%s %s" % (sc["date"], it["time"]), "%Y-%m-%d %H:%M")
    return 2 if start + dt.timedelta(hours=2) <= dt.datetime.now() and it["homeTeamId"] and it["guestTeamId"] else 1


def item_stats(it, team_id):
    return [s for s in DB.pstats if s["itemId"] == it["id"] and s["teamId"] == team_id]


def points_of(s, sport):
    return s.get("goalsFor", 0) if sport == 2 else 2 * s.get("twoScore", 0) + 3 * s.get("threeScore", 0) + s.get("foulShot", 0)


def item_score(it, team_id):
    return sum(points_of(s, DB.events[item_sched(it)["eventId"]]["sport"]) for s in item_stats(it, team_id))


def paid_enrolls(it):
    return [o for o in DB.orders.values() if o.get("itemId") == it["id"] and o["orderType"] == ENROLL and o["payStatus"] == PAID]


def item_json(req, it, for_team=0):
    sc = item_sched(it)
    v = DB.venues[it["venueId"]]
    st = item_status(it)
    h, g = DB.teams.get(it["homeTeamId"]), DB.teams.get(it["guestTeamId"])
    hs, gs = (item_score(it, h["id"]), item_score(it, g["id"])) if st == 2 else (0, 0)
    final = sc["matchType"] in (2, 3) and st == 2
    return {"id": it["id"], "eventId": sc["eventId"], "scheduleId": sc["id"], "matchType": sc["matchType"], "venueId": v["id"],
            "venueName": v["name"], "status": st, "statusDesc": {1: "未开始", 2: "已结束", 3: "已取消"}[st],
            "homeTeamId": it["homeTeamId"], "homeTeamName": h["name"] if h else "待定", "homeTeamLogo": team_logo(req, h) if h else "",
            "homeTeamScore": hs, "homeTeamPenalty": it.get("homeTeamPenalty", 0),
            "guestTeamId": it["guestTeamId"], "guestTeamName": g["name"] if g else "待定", "guestTeamLogo": team_logo(req, g) if g else "",
            "guestTeamScore": gs, "guestTeamPenalty": it.get("guestTeamPenalty", 0), "hasPenalty": 1 if it.get("homeTeamPenalty") else 0,
            "playTime": "%s %s" % (sc["date"], it["time"]), "createTime": "%s 08:00:00" % DB.date(sc["day"] - 14),
            "lastUpdateTime": "%s 22:00:00" % sc["date"] if st == 2 else "%s 08:00:00" % DB.date(sc["day"] - 14),
            "canOrderNum": max(0, it["canOrderNum"] - len(paid_enrolls(it))) if st == 1 else 0, "orderedNum": len(paid_enrolls(it)),
            "isPublish": 1 if st == 2 else 0, "isHomeChampion": 1 if final and hs > gs else 0, "isGuestChampion": 1 if final and gs > hs else 0,
            "home": "1" if for_team and for_team == it["homeTeamId"] else "0"}


def days_of(ev):
    """Match days of an event: the past ones newest first, then the coming ones nearest first."""
    rows = [s for s in DB.schedules.values() if s["eventId"] == ev]
    past = sorted([s for s in rows if s["day"] <= 0], key=lambda s: -s["day"])
    return past + sorted([s for s in rows if s["day"] > 0], key=lambda s: s["day"])


def match_day(ev, sid, when):
    days = sorted([s for s in DB.schedules.values() if s["eventId"] == ev], key=lambda s: s["day"])
    if not days:
        return None, {}
    sc = next((s for s in days if s["id"] == sid), None) or next((s for s in days if s["date"] == when), None) or days_of(ev)[0]
    i = days.index(sc)
    left, right = (days[i - 1] if i > 0 else None), (days[i + 1] if i + 1 < len(days) else None)
    its = [it for it in DB.items.values() if it["scheduleId"] == sc["id"]]
    v = DB.venues[its[0]["venueId"]] if its else {"id": 0, "name": "", "address": ""}
    return sc, {"scheduleId": sc["id"], "matchTime": sc["date"], "matchType": sc["matchType"], "eventId": ev,
                "leftScheduleId": left["id"] if left else 0, "leftMatchTime": left["date"] if left else "",
                "rightScheduleId": right["id"] if right else 0, "rightMatchTime": right["date"] if right else "",
                "venueId": v["id"], "venueName": v["name"], "address": v["address"], "homeTeamId": its[0]["homeTeamId"] if its else 0}


def schedule_times(req):
    ev = to_int(req.p.get("eventId"))
    return ok([match_day(ev, s["id"], "")[1] for s in days_of(ev)])


def schedule_result(req):
    p = req.p
    ev, venue = to_int(p.get("eventId")), to_int(p.get("venueId"))
    sc, _ = match_day(ev, to_int(p.get("scheduleId")), p.get("matchTime", ""))
    groups = []
    for v in sorted(DB.venues.values(), key=lambda v: v["id"]):
        its = [it for it in DB.items.values() if sc and it["scheduleId"] == sc["id"] and it["venueId"] == v["id"]]
        if its and venue in (0, v["id"]):
            groups.append({"venueName": v["name"], "venueAddress": v["address"],
                           "itemList": [item_json(req, it) for it in sorted(its, key=lambda it: it["time"])]})
    return ok(groups)


def schedule_venues(req):
    ev = to_int(req.p.get("eventId"))
    sc, _ = match_day(ev, 0, req.p.get("matchTime", ""))
    ids = sorted({it["venueId"] for it in DB.items.values() if sc and it["scheduleId"] == sc["id"]})
    return ok([{"id": v, "name": DB.venues[v]["name"], "address": DB.venues[v]["address"]} for v in ids])


def schedule_media(kind):
    key = {"photo": "photoList", "report": "reportList", "video": "videoList"}[kind]

    def handler(req):
        p = req.p
        ev, venue = to_int(p.get("eventId")), to_int(p.get("venueId"))
        sc, day = match_day(ev, to_int(p.get("scheduleId")), p.get("matchTime", ""))
        rows = [m for m in DB.match_media if sc and m["scheduleId"] == sc["id"] and m["kind"] == kind and venue in (0, m["venueId"])]
        page, _, num = page_of(rows, req)
        out = []
        for m in page:
            u = DB.users[m["userId"]]
            pics = [img(req, "match", "%d-%d" % (m["id"], i)) for i in range(m["images"])]
            r = {"id": m["id"], "scheduleId": m["scheduleId"], "title": m["title"], "content": m["content"],
                 "createTime": "%s 21:00:00" % sc["date"], "status": 1, "imgCount": len(pics), "imgArray": pics, "imgUrl": pics[0],
                 "user": {"id": u["id"], "userName": u.get("nickName", ""), "password": "", "createTime": u["createTime"], "isDelete": 0}}
            if kind == "video":
                r.update(videoUrl="%s/schedule/video.do?id=%d" % (req.base, m["id"]), coverUrl=pics[0], uuid=m["uuid"], vuid=m["vuid"])
            out.append(r)
        return ok({"num": len(page), "count": len(rows), "pageNum": num, key: out, "matchDay": day})
    return handler


def team_matches(req):
    t = live_team(req)
    rows = [it for it in DB.items.values() if t["id"] in (it["homeTeamId"], it["guestTeamId"])]
    rows.sort(key=lambda it: (item_sched(it)["date"], it["time"]), reverse=True)
    page, _, num = page_of(rows, req)
    return ok({"team": team_json(req, t, req.user),
               "teamItem": {"count": len(rows), "num": len(page), "pageNum": num, "item": [item_json(req, it, t["id"]) for it in page]}})


def match_detail(req):
    it = DB.items.get(to_int(req.p.get("itemId")))
    if it is None:
        fail(404, "比赛不存在")
    out = {}
    for side in ("home", "guest"):
        tid = it[side + "TeamId"]
        ts = next((s for s in DB.tstats if s["itemId"] == it["id"] and s["teamId"] == tid), {})
        ps = item_stats(it, tid) if item_status(it) == 2 else []
        out[side + "Team"] = {"goalsFor": sum(s.get("goalsFor", 0) for s in ps), "yellowCard": sum(s.get("yellowCard", 0) for s in ps),
                              "redCard": sum(s.get("redCard", 0) for s in ps), "shoot": ts.get("shoot", 0), "shotTarget": ts.get("shotTarget", 0),
                              "corner": ts.get("corner", 0), "freeKick": ts.get("freeKick", 0), "foul": ts.get("foul", 0),
                              "saveScore": ts.get("saveScore", 0), "penaltyScore": it.get(side + "TeamPenalty", 0)}
        rows = []
        for s in ps:
            u = DB.users[s["userId"]]
            score = points_of(s, 1) if "twoScore" in s else 0
            attr = ("进球" if s.get("goalsFor") else "红牌" if s.get("redCard") else "黄牌" if s.get("yellowCard") else "")
            rows.append({"id": s["userId"], "memberId": s["userId"], "memberName": u.get("realName") or u.get("nickName"),
                         "memberLogo": head_url(req, u), "score": score, "twoScore": s.get("twoScore", 0), "threeScore": s.get("threeScore", 0),
                         "foulShot": s.get("foulShot", 0), "rebounds": s.get("rebounds", 0), "assists": s.get("assists", 0),
                         "foul": s.get("foul", 0), "fieldScore": float(score), "fieldRebounds": float(s.get("rebounds", 0)),
                         "fieldAssists": float(s.get("assists", 0)), "fieldFoul": float(s.get("foul", 0)),
                         "fieldThreeScore": float(s.get("threeScore", 0)), "attrId": 1 if attr else 0, "attrName": attr,
                         "time": s.get("time", ""), "type": 1, "recordMonth": item_sched(it)["date"][:7]})
        out[side + "Data"] = rows
    return ok(out)


# ---------------------------------------------------------------- ranks

def in_period(date, kind, when):
    when = (when or "").strip()
    if kind == 2:
        m = re.match(r"(\d{4})-(\d{1,2})", when)
        ym = "%s-%02d" % (m.group(1), int(m.group(2))) if m else DB.today.strftime("%Y-%m")
        return date.startswith(ym)
    if kind == 3:
        return date.startswith(when[:4] if re.match(r"\d{4}", when) else str(DB.today.year - 1))
    return True


def finished(ev, kind, when):
    return [it for it in DB.items.values() if item_sched(it)["eventId"] == ev and item_status(it) == 2
            and in_period(item_sched(it)["date"], kind, when)]


def avg(total, n):
    return "%.1f" % (total / n) if n else "0.0"


def team_record(req, t, its, sport):
    r = dict.fromkeys(("matchesPlay", "matchesWin", "matchesLose", "draws", "point", "totalScore", "totalLose", "totalRebounds",
                       "totalAssists", "totalFoul", "totalThreeScore", "card", "assists"), 0)
    for it in its:
        if t["id"] not in (it["homeTeamId"], it["guestTeamId"]):
            continue
        other = it["guestTeamId"] if it["homeTeamId"] == t["id"] else it["homeTeamId"]
        mine, theirs = item_score(it, t["id"]), item_score(it, other)
        r["matchesPlay"] += 1
        r["matchesWin" if mine > theirs else "matchesLose" if mine < theirs else "draws"] += 1
        r["totalScore"] += mine
        r["totalLose"] += theirs
        for s in item_stats(it, t["id"]):
            r["totalRebounds"] += s.get("rebounds", 0)
            r["totalAssists"] += s.get("assists", 0)
            r["totalFoul"] += s.get("foul", 0)
            r["totalThreeScore"] += s.get("threeScore", 0)
            r["card"] += s.get("yellowCard", 0) + s.get("redCard", 0)
    n = r["matchesPlay"]
    r["point"] = (3 * r["matchesWin"] + r["draws"]) if sport == 2 else (2 * r["matchesWin"] + r["matchesLose"])
    r["assists"] = r["totalAssists"]
    rate = r["matchesWin"] / n if n else 0.0
    r.update(id=t["id"], team=team_json(req, t), winRate=round(rate, 3), winRatePercent="%.1f%%" % (rate * 100),
             goalsFor=r["totalScore"], goalsAgainst=r["totalLose"], goalsDifferential=r["totalScore"] - r["totalLose"],
             pointDifferential=r["totalScore"] - r["totalLose"], teamPoint=r["point"], fieldScore=avg(r["totalScore"], n),
             fieldLose=avg(r["totalLose"], n), fieldRebounds=avg(r["totalRebounds"], n), fieldAssists=avg(r["totalAssists"], n),
             fieldFoul=avg(r["totalFoul"], n), fieldThreeScore=avg(r["totalThreeScore"], n))
    return r


def player_record(req, uid, its, sport):
    r = dict.fromkeys(("matchesPlay", "score", "twoScore", "threeScore", "foulShot", "rebounds", "assists", "foul", "goalsFor",
                       "yellowCard", "redCard"), 0)
    for it in its:
        for s in [s for s in DB.pstats if s["itemId"] == it["id"] and s["userId"] == uid]:
            r["matchesPlay"] += 1
            r["score"] += points_of(s, 1) if sport == 1 else 0
            for k in ("twoScore", "threeScore", "foulShot", "rebounds", "assists", "foul", "goalsFor", "yellowCard", "redCard"):
                r[k] += s.get(k, 0)
    n = r["matchesPlay"] or 1
    u = DB.users[uid]
    r.update(id=uid, memberId=uid, memberName=u.get("realName") or u.get("nickName", ""), memberLogo=head_url(req, u),
             card=r["yellowCard"] + r["redCard"], sendingOff=r["redCard"], fieldScore=round(r["score"] / n),
             fieldRebounds=round(r["rebounds"] / n), fieldAssists=round(r["assists"] / n), fieldFoul=round(r["foul"] / n),
             fieldThreeScore=round(r["threeScore"] / n), type=1)
    return r


TEAM_SORT = {"JF": "point", "SL": "winRate", "ZDF": "totalScore", "ZSF": "totalLose", "ZLB": "totalRebounds", "ZZG": "totalAssists",
             "ZFG": "totalFoul", "Z3F": "totalThreeScore", "JQ": "goalsFor", "DP": "card"}
PLAYER_SORT = {"ZDF": "score", "ZLB": "rebounds", "ZZG": "assists", "ZFG": "foul", "Z3F": "threeScore", "JQ": "goalsFor", "ZG": "assists",
               "DP": "card"}


def ranked(rows, key, ascending=False):
    rows.sort(key=lambda r: ((r[key] if ascending else -r[key]), -r.get("point", 0), r["id"]))
    for i, r in enumerate(rows):
        r["rank"] = i + 1
    return rows


def rank_board(req):
    p = req.p
    kind, when = to_int(p.get("type"), 1), p.get("recordTime", "")
    return kind, when, ("%s" % when) if when else (DB.today.strftime("%Y-%m") if kind == 2 else "")


def team_rank(sport):
    def handler(req):
        kind, when, label = rank_board(req)
        its = finished(sport, kind, when)
        played = {x for it in its for x in (it["homeTeamId"], it["guestTeamId"])}
        rows = [team_record(req, t, its, sport) for t in DB.teams.values() if t["eventId"] == sport and t["id"] in played]
        sort = req.p.get("sort", "JF")
        rows = ranked(rows, TEAM_SORT.get(sort, "point"), ascending=(sort == "ZSF"))
        for r in rows:
            r.update(recordType=kind, recordMonth=label)
        mine = None
        if req.user:
            my = {t["id"] for t in user_teams(req.user) if t["eventId"] == sport}
            mine = next((r for r in rows if r["id"] in my), None)
        page, _, _ = page_of(rows, req)
        return ok({"myList": mine, "teamList": page})
    return handler


def player_rank(sport):
    def handler(req):
        kind, when, label = rank_board(req)
        its = finished(sport, kind, when)
        uids = {s["userId"] for it in its for s in DB.pstats if s["itemId"] == it["id"]}
        rows = ranked([player_record(req, u, its, sport) for u in uids], PLAYER_SORT.get(req.p.get("sort", ""), "score" if sport == 1 else "goalsFor"))
        for r in rows:
            r.update(recordTime=label, recordMonth=label)
        mine = next((r for r in rows if req.user and r["id"] == req.user["id"]), None)
        page, _, _ = page_of(rows, req)
        return ok({"myList": mine, "memberList": page})
    return handler


def member_total(req):
    t = live_team(req)
    m = member_of(t, to_int(req.p.get("memberId")))
    if m is None:
        fail(404, "该队员不在球队中")
    sport = t["eventId"]
    its = finished(sport, 1, "")
    key = "score" if sport == 1 else "goalsFor"
    uids = {s["userId"] for it in its for s in DB.pstats if s["itemId"] == it["id"]} | {m["userId"]}
    rows = ranked([player_record(req, u, its, sport) for u in uids], key)
    total = next(r for r in rows if r["id"] == m["userId"])
    return ok({"teamMember": member_json(req, m), "totalData": dict(total, recordMonth="")})


def team_record_achieve(req):
    t = live_team(req)
    sport = t["eventId"]
    data = {"team": team_json(req, t, req.user)}
    for key, kind, when in (("totalData", 1, ""), ("yearData", 3, str(DB.today.year)), ("monthData", 2, DB.today.strftime("%Y-%m"))):
        its = finished(sport, kind, when)
        board = ranked([team_record(req, x, its, sport) for x in DB.teams.values() if x["eventId"] == sport and not x["isDelete"]], "point")
        data[key] = dict(next(r for r in board if r["id"] == t["id"]), recordType=kind, recordMonth=when)
    achieve = []
    for it in sorted(finished(sport, 1, ""), key=lambda it: item_sched(it)["date"]):
        j = item_json(req, it)
        won = (j["homeTeamId"] == t["id"] and j["isHomeChampion"]) or (j["guestTeamId"] == t["id"] and j["isGuestChampion"])
        if won:
            name = "%s冠军" % MATCH_TYPES[j["matchType"]]
            achieve.append({"id": it["id"], "type": j["matchType"], "name": name, "status": 1, "createDate": j["playTime"][:10],
                            "content": "%s %s" % (j["playTime"][:10], name), "icoUrl": img(req, "achieve", j["matchType"])})
    data["teamAchieve"] = achieve
    return ok(data)


# ---------------------------------------------------------------- orders, tickets, payment

def order_state(o):
    if o["payStatus"] == PENDING and time.time() - o["created"] > PAY_TIMEOUT:
        o["payStatus"] = TIMEOUT
    return o["payStatus"]


def order_json(req, o):
    st = order_state(o)
    r = {"id": o["id"], "userId": o["userId"], "teamId": o.get("teamId", 0), "createTime": o["createTime"], "payTime": o.get("payTime", ""),
         "payStatus": st, "orderStatus": st, "orderType": o["orderType"], "payWay": o.get("payWay", 0), "price": 0.0, "totalNum": 1,
         "discount": 0, "discountInfo": "", "fieldId": 0, "fieldName": "", "playTime": "", "matchType": 0, "scheduleItemId": 0,
         "cardType": 0, "cardName": "", "teamName": "", "eventName": "", "eventId": 0}
    t = DB.teams.get(o.get("teamId"))
    if t:
        r.update(teamName=t["name"], eventId=t["eventId"], eventName=DB.events[t["eventId"]]["title"])
    if o["orderType"] == ENROLL:
        it = DB.items[o["itemId"]]
        j = item_json(req, it)
        r.update(fieldId=j["venueId"], fieldName=j["venueName"], playTime=j["playTime"], matchType=j["matchType"], scheduleItemId=it["id"],
                 price=0.0 if o.get("payWay") == 3 else float(DB.events[j["eventId"]]["entryFee"]))
    elif o["orderType"] == VOUCHER:
        tk = DB.tickets[o["configId"]]
        r.update(cardType=tk["id"], cardName=tk["name"], totalNum=o["num"], discount=o["giveNum"], price=tk["price"] * o["num"],
                 discountInfo="赠送%d张" % o["giveNum"] if o["giveNum"] else "")
    else:
        a = DB.events[o["activityId"]]
        r.update(eventId=a["id"], eventName=a["title"], fieldName=a["addr"], playTime=DB.date(a["beginDay"]) + " 09:00",
                 price=float(a.get("price", 0)))
    return r


def can_back(o):
    """0 may refund; 1 one refund a month already used; 2 the match is today or over."""
    it = DB.items[o["itemId"]]
    if item_sched(it)["date"] <= DB.today.isoformat() or item_status(it) != 1:
        return 2
    month = DB.today.strftime("%Y-%m")
    if any(x["userId"] == o["userId"] and x["orderType"] == ENROLL and x["payStatus"] == REFUNDED and x.get("refundTime", "").startswith(month)
           for x in DB.orders.values()):
        return 1
    return 0


def my_order(req, types=None):
    u = need_login(req)
    o = DB.orders.get(to_int(req.p.get("orderId")))
    if o is None or o["userId"] != u["id"] or (types and o["orderType"] not in types):
        fail(404, "订单不存在")
    return o


def new_order(u, **fields):
    oid = DB.new_id("orders")
    o = DB.orders[oid] = dict(id=oid, userId=u["id"], payStatus=PENDING, createTime=now_str(), payTime="", created=time.time(), **fields)
    return o


def settle(o, pay_way):
    """Marks the order paid and applies it: a team takes its place in the match, vouchers are issued."""
    o.update(payStatus=PAID, payWay=pay_way, payTime=now_str())
    if o["orderType"] == ENROLL:
        it = DB.items[o["itemId"]]
        side = "homeTeamId" if not it["homeTeamId"] else "guestTeamId"
        if o["teamId"] not in (it["homeTeamId"], it["guestTeamId"]) and not it[side]:
            it[side] = o["teamId"]
    elif o["orderType"] == VOUCHER:
        for _ in range(o["num"] + o["giveNum"]):
            vid = DB.new_id("vouchers")
            DB.vouchers[vid] = {"id": vid, "configId": o["configId"], "teamId": o["teamId"], "userId": o["userId"], "orderId": o["id"],
                                "buyDate": now_str(), "hasUsed": 0, "useItemId": 0}


def charge(req, o, pay_way):
    # a free activity is settled when its order is made: its charge is one of nothing, already paid
    free = o["orderType"] == ACTIVITY and order_state(o) == PAID and order_json(req, o)["price"] == 0
    if order_state(o) != PENDING and not free:
        fail(501, "订单状态不能支付")
    if pay_way not in (1, 4):
        fail(400, "请选择微信或支付宝")
    o["payWay"] = pay_way
    j = order_json(req, o)
    now = int(time.time())
    channel = "wx" if pay_way == 1 else "alipay"
    return {"id": "ch_" + hashlib.md5(("%s%s" % (o["id"], now)).encode()).hexdigest()[:24], "object": "charge", "created": now,
            "livemode": False, "paid": free, "refunded": False, "app": "app_standin", "channel": channel, "order_no": str(o["id"]),
            "client_ip": req.client, "amount": int(round(j["price"] * 100)), "currency": "cny", "subject": j["eventName"] or "订单",
            "body": "%s %s" % (j["eventName"], j["teamName"]), "time_expire": int(o["created"]) + PAY_TIMEOUT,
            "credential": {"object": "credential", channel: {"orderInfo": "standin-%d" % o["id"]}}, "extra": {}}


def team_vouchers(team_id, event_id):
    return [v for v in DB.vouchers.values() if v["teamId"] == team_id and not v["hasUsed"] and DB.tickets[v["configId"]]["eventId"] == event_id]


def voucher_json(v):
    tk = DB.tickets[v["configId"]]
    buy = dt.datetime.strptime(v["buyDate"], FMT)
    return {"id": v["id"], "configId": v["configId"], "eventId": tk["eventId"], "eventName": DB.events[tk["eventId"]]["title"],
            "teamId": v["teamId"], "teamName": DB.teams[v["teamId"]]["name"], "orderId": v["orderId"], "buyDate": v["buyDate"],
            "expireDate": (buy + dt.timedelta(days=365)).strftime(FMT), "hasUsed": v["hasUsed"], "useItemId": v["useItemId"],
            "status": 1, "ticketType": tk["name"], "entryFee": "%g" % tk["price"], "remark": tk["ruleDesc"]}


def enroll_apply(req):
    u = need_login(req)
    t = live_team(req)
    it = DB.items.get(to_int(req.p.get("itemId")))
    if it is None:
        fail(404, "场次不存在")
    ev = DB.events[item_sched(it)["eventId"]]
    if t["eventId"] != ev["id"]:
        fail(301, "球队与赛事不符")
    if t["leaderId"] != u["id"]:
        fail(302, "只有队长才能报名")
    if len(team_members(t)) < ev["minNum"]:
        fail(303, "该球队人数未达到要求")
    j = item_json(req, it)
    if j["status"] != 1 or j["canOrderNum"] <= 0:
        fail(304, "该场次已满或已结束")
    if any(o.get("itemId") == it["id"] and o["teamId"] == t["id"] and order_state(o) in (PAID, PENDING) for o in DB.orders.values()):
        fail(305, "该场次已报名，请到我的订单查看")
    return ok({"id": it["id"], "eventId": ev["id"], "eventName": ev["title"], "matchType": j["matchType"], "playTime": j["playTime"],
               "venueName": j["venueName"], "teamId": t["id"], "teamName": t["name"], "entryFee": ev["entryFee"], "useItemId": it["id"],
               "ticketList": [voucher_json(v) for v in team_vouchers(t["id"], ev["id"])]})


def order_apply(req):
    u = need_login(req)
    enroll_apply(req)       # the same checks
    pay_way = to_int(req.p.get("payWay"))
    if pay_way not in (1, 3, 4):
        fail(400, "支付方式错误")
    o = new_order(u, orderType=ENROLL, itemId=to_int(req.p["itemId"]), teamId=to_int(req.p["teamId"]), payWay=pay_way)
    return ok(order_json(req, o))


def order_pay(req):
    o = my_order(req)
    return ok(charge(req, o, to_int(req.p.get("payWay"))))


def order_repay(req):
    o = my_order(req)
    return ok(charge(req, o, o.get("payWay") if o.get("payWay") in (1, 4) else 4))


def order_ticket_pay(req):
    o = my_order(req, (ENROLL,))
    if order_state(o) != PENDING:
        fail(501, "订单状态不能支付")
    v = DB.vouchers.get(to_int(req.p.get("ticketId")))
    ev = item_sched(DB.items[o["itemId"]])["eventId"]
    if v is None or v not in team_vouchers(o["teamId"], ev):
        fail(502, "参赛券不可用")
    v.update(hasUsed=1, useItemId=o["itemId"])
    settle(o, 3)
    return ok({"id": o["id"], "payStatus": o["payStatus"]})


def order_state_get(req):
    o = my_order(req)
    return ok({"id": o["id"], "payStatus": order_state(o), "orderStatus": order_state(o)})


def order_cancel(types):
    def handler(req):
        o = my_order(req, types)
        if order_state(o) != PENDING:
            fail(503, "只有待支付的订单可以取消")
        o["payStatus"] = CANCELLED
        return ok(order_json(req, o))
    return handler


def order_charge_back(req):
    o = my_order(req, (ENROLL,))
    if order_state(o) != PAID:
        fail(504, "只有已支付的订单可以退单")
    back = can_back(o)
    if back == 1:
        fail(505, "当月报名只可退单一次")
    if back == 2:
        fail(506, "比赛当天不可退单")
    o.update(payStatus=REFUNDED, refundTime=now_str())
    it = DB.items[o["itemId"]]
    for side in ("homeTeamId", "guestTeamId"):
        if it[side] == o["teamId"]:
            it[side] = 0
    for v in DB.vouchers.values():
        if o.get("payWay") == 3 and v["teamId"] == o["teamId"] and v["useItemId"] == it["id"]:
            v.update(hasUsed=0, useItemId=0)
    return ok({"orderInfo": order_json(req, o), "canBackOrder": can_back(o)})


def order_info(req):
    o = my_order(req)
    return ok({"orderInfo": order_json(req, o), "canBackOrder": can_back(o) if o["orderType"] == ENROLL else 2})


def order_list(req):
    u = need_login(req)
    rows = sorted([o for o in DB.orders.values() if o["userId"] == u["id"]], key=lambda o: (o["createTime"], o["id"]), reverse=True)
    page, _, num = page_of(rows, req)
    return ok({"count": len(rows), "num": len(page), "pageNum": num, "item": [order_json(req, o) for o in page]})


def activity_order_info(req):
    o = my_order(req, (ACTIVITY,))
    a = DB.events[o["activityId"]]
    return ok({"activity": {"title": a["title"], "addr": a["addr"], "begin_date": DB.date(a["beginDay"]),
                            "signUp": {"addr": a["addr"], "pay_money": a.get("price", "0"), "pay_way": 1}},
               "orderInfo": order_json(req, o), "canBackOrder": 2})


def activity_sign_state(u, a):
    if a is None or not a.get("signUp"):
        return 201
    if u is None:
        return 301
    if any(o["userId"] == u["id"] and o.get("activityId") == a["id"] and order_state(o) == PAID for o in DB.orders.values()):
        return 203
    if a["beginDay"] <= 0:
        return 302
    return 200


def activity_sign_up(req):
    a = DB.events.get(to_int(req.p.get("activityId")))
    u = DB.users.get(to_int(req.p.get("userId")))
    code = activity_sign_state(u, a)
    data = {"code": code}
    if a:
        data.update(activity_id=a["id"], activity_title=a["title"], activity_addr=a["addr"], activity_date=DB.date(a["beginDay"]),
                    price=float(a.get("price", 0)))
    return ok(data)


def activity_order_apply(req):
    u = need_login(req)
    a = DB.events.get(to_int(req.p.get("activityId")))
    if str(u["id"]) != req.p.get("userId", str(u["id"])):
        fail(301, "报名信息错误")
    code = activity_sign_state(u, a)
    if code != 200:
        fail(code, {201: "活动不存在", 203: "已报名", 302: "报名已截止"}.get(code, "报名信息错误"))
    pay_way = to_int(req.p.get("payWay"))
    if pay_way not in (1, 4):
        fail(400, "支付方式错误")
    o = new_order(u, orderType=ACTIVITY, activityId=a["id"], payWay=pay_way)
    if float(a.get("price", 0)) == 0:
        settle(o, pay_way)
    return ok(order_json(req, o))


def ticket_list(req):
    u = DB.users.get(to_int(req.p.get("userId")))
    rows = []
    for tk in sorted(DB.tickets.values(), key=lambda t: t["eventId"]):
        teams = [t for t in user_teams(u) if t["eventId"] == tk["eventId"]] if u else []
        has = sum(len([v for v in team_vouchers(t["id"], tk["eventId"]) if v["configId"] == tk["id"]]) for t in teams)
        rows.append(dict({k: tk[k] for k in ("id", "name", "price", "isDiscount", "discountN", "discountM", "ruleDesc", "eventId")},
                         hasNum=has, status=1))
    return ok(rows)


def ticket_buy(req):
    u, t = led_team(req)
    tk = DB.tickets.get(to_int(req.p.get("ticketId")))
    num = to_int(req.p.get("num"))
    if tk is None or tk["eventId"] != t["eventId"]:
        fail(404, "参赛券不存在")
    if not 1 <= num <= 100:
        fail(400, "购买数量应为1-100张")
    give = tk["discountM"] * (num // tk["discountN"]) if tk["isDiscount"] else 0
    o = new_order(u, orderType=VOUCHER, configId=tk["id"], teamId=t["id"], num=num, giveNum=give)
    return ok(order_json(req, o))


def pay_notify(req):
    """The payment provider's notification that a charge was paid."""
    o = DB.orders.get(to_int(req.p.get("orderId")))
    if o is None:
        fail(404, "订单不存在")
    if order_state(o) != PENDING:
        fail(501, "订单状态不能支付")
    settle(o, o.get("payWay") or 4)
    return ok({"id": o["id"], "payStatus": o["payStatus"]})


# ---------------------------------------------------------------- uploads, images, pages

def save_upload(req):
    f = next(iter(req.files.values()), None)
    if not f or not f[1]:
        return ""
    ext = {"image/png": "png", "image/jpeg": "jpg", "image/gif": "gif", "image/webp": "webp"}.get(f[0], "png")
    name = "%s.%s" % (hashlib.md5(f[1]).hexdigest()[:16], ext)
    DB.uploads[name] = (f[0] if f[0].startswith("image/") else "image/png", f[1])
    return "%s/upload/%s" % (req.base, name)


def png(key, size=160):
    """A solid tile whose colour and stripe come from the key, so each image is recognisable."""
    h = hashlib.md5(key.encode()).digest()
    bg, fg = (h[0], h[1], h[2]), (255 - h[0], 255 - h[1], 255 - h[2])
    rows = b""
    for y in range(size):
        row = bytearray(b"\x00")
        for x in range(size):
            row += bytes(fg if abs(x - y) < size // 8 or abs(x + y - size) < size // 16 else bg)
        rows += bytes(row)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


PNG_CACHE = {}


def image(req):
    m = re.fullmatch(r"/images/(\w+)/([\w-]+)\.png", req.path)
    if not m:
        return Page("not found", "text/plain", 404)
    key = m.group(1) + "/" + m.group(2)
    if key not in PNG_CACHE:
        PNG_CACHE[key] = png(key)
    return Page(PNG_CACHE[key], "image/png")


def uploaded(req):
    f = DB.uploads.get(req.path.rsplit("/", 1)[-1])
    return Page(f[1], f[0]) if f else Page("not found", "text/plain", 404)


def apk(req):
    v = DB.version
    return Page(("stand-in package %s (%d)\n" % (v["versionName"], v["versionCode"])).encode(), "application/vnd.android.package-archive")


def page(title, body):
    return Page("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                "<title>%s</title><style>body{font-family:sans-serif;margin:12px;color:#333}a.btn{display:inline-block;padding:6px 12px;"
                "background:#2a8;color:#fff;border-radius:4px;text-decoration:none}td,th{padding:4px;border-bottom:1px solid #ddd}"
                "</style></head><body><h3>%s</h3>%s</body></html>" % (html.escape(title), html.escape(title), body))


E = html.escape


def event_of(req):
    ev = DB.events.get(to_int(req.p.get("eventId")))
    if ev is None or ev["type"] != 1:
        return None
    return ev


def html_agreement(req):
    ev = event_of(req)
    if ev is None:
        return page("报名协议", "<p>赛事不存在</p>")
    return page("%s报名协议" % ev["title"], "<ol><li>参赛球队须由队长报名，球队人数不少于%d人、不超过%d人。</li>"
                "<li>每场报名费%s元，可用参赛券抵扣。</li><li>报名成功后每月可退单一次，比赛当天不可退单。</li>"
                "<li>参赛队员须如实填写身份信息，并自行承担运动风险。</li></ol>" % (ev["minNum"], ev["maxNum"], E(ev["entryFee"])))


def html_event_detail(req):
    ev = event_of(req)
    if ev is None:
        return page("赛事详情", "<p>赛事不存在</p>")
    coming = [s for s in days_of(ev["id"]) if s["day"] > 0]
    rows = "".join("<tr><td>%s</td><td>%s</td></tr>" % (s["date"], MATCH_TYPES[s["matchType"]]) for s in coming)
    venues = "".join("<li>%s（%s）</li>" % (E(v["name"]), E(v["address"])) for v in DB.venues.values() if v["eventId"] == ev["id"])
    return page(ev["title"], "<p>%s</p><p>报名费：%s元/场，球队人数%d-%d人。</p><h4>场地</h4><ul>%s</ul><h4>近期赛程</h4><table>%s</table>"
                % (E(ev["details"]), E(ev["entryFee"]), ev["minNum"], ev["maxNum"], venues, rows or "<tr><td>暂无</td></tr>"))


def html_ranking_rule(req):
    ev = event_of(req)
    if ev is None:
        return page("排名规则", "<p>赛事不存在</p>")
    rule = "胜一场积3分，平一场积1分，负一场积0分" if ev["sport"] == 2 else "胜一场积2分，负一场积1分"
    return page("%s排名规则" % SPORT[ev["sport"]], "<p>%s。积分相同时按胜率排名。</p><p>月度榜统计当月已结束的比赛，历史榜按年份统计。</p>" % rule)


def html_select_venue(req):
    ev = event_of(req)
    t = DB.teams.get(to_int(req.p.get("teamId")))
    if ev is None:
        return page("选择场次", "<p>赛事不存在</p>")
    count = len(team_members(t)) if t and not t["isDelete"] else 0
    out = ["<p>%s</p>" % ("球队：%s（%d人）" % (E(t["name"]), count) if count else "您还没有球队，组建或加入球队后由队长报名。"),
           "<p><a href='%s/schedule/eventDetail.do?eventId=%d'>报名须知</a></p><table><tr><th>时间</th><th>场地</th><th>余位</th><th></th></tr>"
           % (req.base, ev["id"])]
    for s in [s for s in days_of(ev["id"]) if s["day"] > 0]:
        for it in sorted([it for it in DB.items.values() if it["scheduleId"] == s["id"]], key=lambda it: it["time"]):
            j = item_json(req, it)
            mine = [o for o in DB.orders.values() if t and o.get("itemId") == it["id"] and o["teamId"] == t["id"]
                    and order_state(o) in (PAID, PENDING)]
            if mine and mine[0]["payStatus"] == PENDING:
                act = "<a class='btn' href='waitorder:%d'>待支付</a>" % mine[0]["id"]
            elif mine:
                act = "已报名"
            elif j["canOrderNum"] > 0:
                act = "<a class='btn' href='applyitem:%d/%d'>报名</a>" % (it["id"], count)
            else:
                act = "已满"
            out.append("<tr><td>%s %s<br>%s</td><td>%s</td><td>%d</td><td>%s</td></tr>"
                       % (s["date"], it["time"], MATCH_TYPES[s["matchType"]], E(j["venueName"]), j["canOrderNum"], act))
    return page("%s选择场次" % SPORT[ev["sport"]], "".join(out) + "</table>")


def html_signup(req):
    a = DB.events.get(to_int(req.p.get("activity_id")))
    u = DB.users.get(to_int(req.p.get("user_id")))
    if a is None or not a.get("signUp"):
        return page("活动报名", "<p>活动不存在或无需报名</p>")
    order = next((o for o in sorted(DB.orders.values(), key=lambda o: -o["id"]) if u and o["userId"] == u["id"]
                  and o.get("activityId") == a["id"] and order_state(o) in (PAID, PENDING)), None)
    form = "%s/activity/signupForm.do?activity_id=%d&user_id=%s&type=2" % (req.base, a["id"], u["id"] if u else "")
    state = activity_sign_state(u, a)
    if order:
        act = "<a class='btn' href='%s/activity/toSignup.do?type=1&order_id=%d'>%s</a>" % (
            req.base, order["id"], "查看订单" if order["payStatus"] == PAID else "继续支付")
    elif state == 302:
        act = "报名已截止"
    else:
        act = "<a class='btn' href='%s/activity/toSignup.do?type=1&order_id=0'>立即报名</a>" % req.base
    entries = len([e for e in DB.entries if e["activityId"] == a["id"]])
    return page(a["title"], "<p>%s</p><p>时间：%s　地点：%s</p><p>费用：%s元　已提交报名表：%d份</p><p>%s　<a href='%s'>填写报名表</a></p>"
                % (E(a["details"]), DB.date(a["beginDay"]), E(a["addr"]), E(a.get("price", "0")), entries, act, E(form)))


def html_signup_form(req):
    p = req.p
    a = DB.events.get(to_int(p.get("activity_id")))
    if req.method == "POST":
        if a is None or not p.get("name", "").strip() or not re.fullmatch(r"1\d{10}", p.get("mobile", "")):
            return {"code": 400, "codeMessage": "请填写姓名和正确的手机号"}
        DB.entries.append({"activityId": a["id"], "userId": to_int(p.get("user_id")), "name": p["name"].strip(), "mobile": p["mobile"],
                           "time": now_str()})
        return ok({"count": len([e for e in DB.entries if e["activityId"] == a["id"]])})
    if p.get("result"):
        return page("报名表", "<p>%s</p>" % ("提交成功" if p["result"] == "1" else "提交失败"))
    if a is None:
        return page("报名表", "<p>活动不存在</p>")
    u = DB.users.get(to_int(p.get("user_id")), {})
    back = "%s/activity/signupForm.do?activity_id=%d" % (req.base, a["id"])
    return page("%s报名表" % a["title"], """<form id='f'>姓名 <input name='name' value='%s'><br>手机 <input name='mobile' value='%s'><br>
<input type='hidden' name='activity_id' value='%d'><input type='hidden' name='user_id' value='%s'><button type='submit'>提交</button></form>
<script>document.getElementById('f').onsubmit=function(e){e.preventDefault();var x=new XMLHttpRequest();
x.open('POST','%s/activity/signupForm.do');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');
x.onload=function(){var ok=false;try{ok=JSON.parse(x.responseText).code==200}catch(err){}location.href='%s&result='+(ok?1:0)};
x.onerror=function(){location.href='%s&result=0'};x.send(new URLSearchParams(new FormData(this)).toString())};</script>"""
                % (E(u.get("realName", "")), E(u.get("mobile", "")), a["id"], E(str(p.get("user_id", ""))), req.base, back, back))


def html_invite(req):
    t = DB.teams.get(to_int(req.p.get("teamId")))
    if t is None or t["isDelete"]:
        return page("球队邀请", "<p>球队不存在</p>")
    return page("加入%s" % t["name"], "<p><img src='%s' width='80'></p><p>%s · %s · 现有队员%d人</p><p>邀请码：<b>%s</b></p>"
                "<p>在应用中打开“加入球队”，输入邀请码即可申请加入。</p>"
                % (team_logo(req, t), E(DB.events[t["eventId"]]["title"]), E(t["name"]), len(team_members(t)), E(t["authCode"])))


def html_news(req):
    n = DB.news.get(to_int(req.p.get("id")))
    if n is None:
        return page("资讯", "<p>资讯不存在</p>")
    return page(n["title"], "<p>%s · %s</p><p><img src='%s' width='100%%'></p><p>%s</p>"
                % (E(n["source"]), DB.date(n["day"]), img(req, "news", n["id"]), E(n["content"])))


def html_video(kind):
    def handler(req):
        m = (DB.media.get(to_int(req.p.get("id"))) if kind == "activity"
             else next((x for x in DB.match_media if x["id"] == to_int(req.p.get("id"))), None))
        if m is None:
            return page("视频", "<p>视频不存在</p>")
        return page(m["title"], "<p><img src='%s' width='100%%'></p><p>视频编号 %s / %s</p>"
                    % (img(req, "video" if kind == "activity" else "match", m["id"] if kind == "activity" else "%d-0" % m["id"]),
                       E(m["uuid"]), E(m["vuid"])))
    return handler


ROUTES = {
    "/user/login.do": user_login, "/user/thirdLogin.do": user_third_login, "/user/logout.do": user_logout,
    "/user/getAuthCode.do": user_auth_code, "/user/checkAuthCode.do": user_check_code, "/user/bindMobile.do": user_bind_mobile,
    "/user/resetPassword.do": user_reset_password, "/user/feedback.do": user_feedback, "/user/updateUser.do": user_update,
    "/user/getUserById.do": user_get, "/user/updateHobbys.do": user_hobbys, "/user/updateHeadImg.do": user_upload_head,
    "/user/getBallerCard.do": user_baller_card, "/talk/user.do": talk_user, "/user/uploadContacts.do": user_contacts, "/version/check.do": version_check, "/log/crash.do": crash_log,
    "/push/hot.do": hot_push, "/ajax/getEncryptKey": encrypt_key, "/sns/oauth2/access_token": wx_access_token, "/sns/userinfo": wx_userinfo,
    "/activity/hotList.do": activity_hot, "/activity/list.do": activity_list, "/activity/attentList.do": activity_attent_list,
    "/activity/attent.do": activity_attent, "/activity/news.do": activity_news, "/activity/pictures.do": activity_media("photo"),
    "/activity/videos.do": activity_media("video"), "/news/hotList.do": news_hot, "/news/list.do": news_list,
    "/news/notifyList.do": news_notify_list,
    "/message/list.do": message_list, "/message/detail.do": message_detail,
    "/schedule/matchTime.do": schedule_times, "/schedule/result.do": schedule_result, "/schedule/venues.do": schedule_venues,
    "/schedule/photos.do": schedule_media("photo"), "/schedule/reports.do": schedule_media("report"),
    "/schedule/videos.do": schedule_media("video"), "/schedule/apply.do": enroll_apply,
    "/team/createTeam.do": team_create, "/team/getByAuthCode.do": team_by_code, "/team/join.do": team_join, "/team/logos.do": team_logos,
    "/team/members.do": team_members_get, "/team/remove.do": team_remove, "/team/removeMember.do": team_remove_member,
    "/team/changeLeader.do": team_change_leader, "/team/apply.do": team_apply, "/team/matches.do": team_matches,
    "/team/matchDetail.do": match_detail, "/team/memberTotalRecord.do": member_total, "/team/recordAndAchieve.do": team_record_achieve,
    "/team/jhlqTeamList.do": team_rank(1), "/team/jhzqTeamList.do": team_rank(2),
    "/list/jhlqMemberList.do": player_rank(1), "/list/jhzqMemberList.do": player_rank(2),
    "/ticket/list.do": ticket_list, "/ticket/buy.do": ticket_buy, "/ticket/pay.do": order_pay,
    "/order/orderApply.do": order_apply, "/order/activityOrderApply.do": activity_order_apply, "/order/pay.do": order_pay,
    "/order/rePay.do": order_repay, "/order/ticketPay.do": order_ticket_pay, "/order/state.do": order_state_get,
    "/order/cancel.do": order_cancel((ENROLL, VOUCHER)), "/order/cancelActivity.do": order_cancel((ACTIVITY,)),
    "/order/chargeBack.do": order_charge_back, "/order/orderInfo.do": order_info, "/order/queryOrderList.do": order_list,
    "/order/activityOrderInfo.do": activity_order_info, "/activity/signUp.do": activity_sign_up, "/pay/notify.do": pay_notify,
    "/schedule/agreement.do": html_agreement, "/schedule/eventDetail.do": html_event_detail, "/schedule/rankingRule.do": html_ranking_rule,
    "/schedule/toSelectVenue.do": html_select_venue, "/activity/toSignup.do": html_signup, "/activity/signupForm.do": html_signup_form,
    "/team/invite.do": html_invite, "/news/detail.do": html_news, "/activity/video.do": html_video("activity"),
    "/schedule/video.do": html_video("match"),
}


# ---------------------------------------------------------------- HTTP

class Req:
    pass


def parse_body(headers, body):
    """Form fields and uploaded files ({name: (content type, bytes)}) of a urlencoded or multipart body."""
    ctype = headers.get("Content-Type", "")
    params, files = {}, {}
    if ctype.startswith("multipart/"):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
        for part in msg.iter_parts() if msg.is_multipart() else []:
            name = part.get_param("name", header="content-disposition")
            data = part.get_payload(decode=True) or b""
            if part.get_filename() is not None:
                if data:
                    files[name or "file"] = (part.get_content_type(), data)
            elif name:
                params[name] = data.decode(part.get_content_charset() or "utf-8", "replace")
    elif body:
        for k, v in urllib.parse.parse_qsl(body.decode("utf-8", "replace").strip("\x00"), keep_blank_values=True):
            params[k] = v
    return params, files


class Handler(BaseHTTPRequestHandler):
    server_version = "SportsStandIn/1.0"
    protocol_version = "HTTP/1.1"

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def handle_any(self, method):
        url = urllib.parse.urlsplit(self.path)
        req = Req()
        req.method, req.client = method, self.client_address[0]
        req.path = re.sub(r"/{2,}", "/", url.path)
        req.base = "http://%s" % (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        req.p, req.files = parse_body(self.headers, body)
        for k, v in urllib.parse.parse_qsl(url.query, keep_blank_values=True):
            req.p.setdefault(k, v)
        with DB.lock:
            req.token = unwrap_token(self.headers.get("tj_gg", ""))
            uid = DB.sessions.get(req.token)
            req.user = DB.users.get(uid) if uid else None
            fn = ROUTES.get(req.path)
            if fn is None and req.path.startswith("/images/"):
                fn = image
            elif fn is None and req.path.startswith("/upload/"):
                fn = uploaded
            elif fn is None and req.path.startswith("/download/"):
                fn = apk
            try:
                reply = fn(req) if fn else Page(json.dumps({"code": 404, "codeMessage": "no such path: " + req.path}),
                                                 "application/json; charset=utf-8", 404)
            except ApiError as e:
                reply = {"code": e.code, "codeMessage": e.msg}
            except Exception as e:      # a bug here must not look like a network failure to the app
                import traceback
                traceback.print_exc()
                reply = {"code": 500, "codeMessage": "服务器错误: %s" % e}
        if isinstance(reply, dict):
            reply = Page(json.dumps(reply, ensure_ascii=False), "application/json; charset=utf-8")
        self.send_response(reply.status)
        self.send_header("Content-Type", reply.ctype)
        self.send_header("Content-Length", str(len(reply.body)))
        self.end_headers()
        self.wfile.write(reply.body)

    def log_message(self, fmt, *args):
        sys.stderr.write("[%s] %s\n" % (self.log_date_time_string(), fmt % args))


def main(argv=None):
    global DB
    ap = argparse.ArgumentParser(description="Stand-in sports server for the app (see the top of this file).")
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    args = ap.parse_args(argv)
    with open(args.seed, encoding="utf-8") as f:
        DB = Store(json.load(f))
    httpd = ThreadingHTTPServer((args.host, args.port), Handler)
    httpd.daemon_threads = True
    print("sports stand-in server on http://%s:%d/ (seed %s)" % (args.host, httpd.server_address[1], args.seed), flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
