#!/usr/bin/env python3
"""Stand-in for the driver app's servers: the mobile auth service (login, logout, profile,
configuration), the cloud connector (vehicle search, login sessions, push access, and the
requests that the app's senders queue), MyGaldavik (password rules and change), the log proxy and
the fleet webservice (/flex: the device's pairing and the messages posted to it, such as route requests).
It is a separate program, not compiled into the app; Python 3 standard library only.

    python3 stubs/server/server.py [PORT] [DATA_FILE]

PORT 0 (the default) takes a free port. The first line printed is the address to type into the
login form's URL field. DATA_FILE (default drivers.json beside this file) lists the company, its
drivers (user code, password, password state) and its vehicles. The login reply names this
server's own address for every endpoint (CloudConnector, DeviceCloudConnector, LoggsProxy,
MyGaldavik). Each request is printed (method, path, body) and kept, one JSON line each, in
received-PORT.jsonl beside this file. The sessions (login tokens and login sessions) are kept in
sessions-PORT.json beside it, so a restart on the same port still knows the app's session; so are
the ids that it gives (planning transfer ids, the server ids of the planning items that the vehicle
creates, activity and text message ids), each one higher than the last. The instruction set that
the app asks for at login is the fleet's, the one that the OBC stand-in sends
(../obc/messages/instructionset.xml), with its Version as its id.

Push messages travel over PubNub, which this stand-in does not play: authenticateVehicle answers
with an empty subscribe key, so the app opens no PubNub connection.
"""
import base64
import json
import os
import secrets
import sys
import threading
import time
import xml.etree.ElementTree as ET
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
# The fleet's instruction set: the one that the OBC stand-in sends, so both hosts agree
INSTRUCTION_SET_FILE = os.path.join(HERE, "..", "obc", "messages", "instructionset.xml")
PASSWORD_RESET_MANDATORY = "password_reset_mandatory"


class State:
    def __init__(self, data, keep_path, sessions_path):
        self.data = data
        self.keep_path = keep_path
        self.sessions_path = sessions_path
        self.lock = threading.Lock()
        self.tokens = {}        # token -> driver
        self.sessions = {}      # session id -> login session
        self.next_session = 1000
        self.counters = {"transfer": 0, "item": 100000, "activity": 0, "text": 0}  # the last id given of each kind
        self.items = {}         # "vehicleId:vehiclePlanningId" -> the server planning id given to that item
        self.address = ""
        if os.path.isfile(sessions_path):
            with open(sessions_path, encoding="utf-8") as f:
                saved = json.load(f)
            self.tokens = {t: self.driver_by_code(code) for t, code in saved["tokens"].items()
                           if self.driver_by_code(code)}
            self.sessions = {s["sessionId"]: s for s in saved["sessions"]}
            self.next_session = saved["nextSession"]
            self.counters.update(saved.get("counters", {}))
            self.items = saved.get("items", {})

    def driver_by_code(self, code):
        for driver in self.data["drivers"]:
            if driver["userCode"].lower() == (code or "").lower():
                return driver
        return None

    def take(self, kind):
        """The next id of that kind (one higher than the last given)."""
        with self.lock:
            self.counters[kind] += 1
            return self.counters[kind]

    def keep(self, record):
        with self.lock:
            with open(self.keep_path, "a", encoding="utf-8") as out:
                out.write(json.dumps(record) + "\n")

    def save_sessions(self):
        with self.lock:
            text = json.dumps({"tokens": {t: d["userCode"] for t, d in self.tokens.items()},
                               "sessions": list(self.sessions.values()), "nextSession": self.next_session,
                               "counters": self.counters, "items": self.items})
            with open(self.sessions_path, "w", encoding="utf-8") as out:
                out.write(text)


STATE = None


def profile_of(driver):
    data = STATE.data
    return {
        "id": driver["id"],
        "company": data["company"],
        "companyName": data["companyName"],
        "accessableCompanies": [data["company"]],
        "customerId": data["customerId"],
        "customerName": data["companyName"],
        "displayName": driver["givenName"] + " " + driver["familyName"],
        "name": {"givenName": driver["givenName"], "familyName": driver["familyName"]},
        "language": driver["language"],
        "locale": driver["locale"],
        "passwordState": driver.get("passwordState", ""),
        "permissions": [],
        "emails": [],
        "locations": [],
        "timezone": "UTC",
        "isIntegrator": False,
    }


def configuration():
    url = STATE.address
    return {
        "application": {"title": STATE.data["companyName"], "settings": {"showDebug": False}},
        "requestHandler": {"endpoints": [
            {"name": "CloudConnector", "url": url},
            {"name": "DeviceCloudConnector", "url": url},
            {"name": "LoggsProxy", "url": url},
            {"name": "MyGaldavik", "url": url},
        ]},
    }


def instruction_set():
    """The fleet's instruction set as the OBC sends it: the text of its InstructionSet_V2's IS
    element (the document that the app stores and parses), and its Version, the set's id."""
    text = ET.parse(INSTRUCTION_SET_FILE).getroot().find("InstructionSet_V2/IS").text
    return int(ET.fromstring(text).find("InstructionSetInfo/Version").text), text


def json_param(query, name):
    try:
        return json.loads(query.get(name, ["{}"])[0])
    except ValueError:
        return {}


def password_fits(password, rules):
    if len(password) < int(rules.get("minimumLength") or 0):
        return False
    if rules.get("maximumLength") and len(password) > int(rules["maximumLength"]):
        return False
    if rules.get("requireCapital") and not any(c.isupper() for c in password):
        return False
    if rules.get("requireLower") and not any(c.islower() for c in password):
        return False
    if rules.get("requireNumber") and not any(c.isdigit() for c in password):
        return False
    if rules.get("requireSpecial") and all(c.isalnum() for c in password):
        return False
    return True


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def do_PUT(self):
        self.handle_any("PUT")

    def do_DELETE(self):
        self.handle_any("DELETE")

    def reply(self, status, body):
        raw = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            raw = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    return raw
                raw += self.rfile.read(size)
                self.rfile.readline()
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length else b""

    def token(self, query):
        token = query.get("token", [""])[0]
        header = self.headers.get("Authorization", "")
        if not token and header.startswith("Bearer "):
            token = header[len("Bearer "):]
        return token

    def handle_any(self, method):
        parts = urlsplit(self.path)
        path = "/" + "/".join(p for p in parts.path.split("/") if p)
        query = parse_qs(parts.query)
        raw = self.read_body()
        text = raw.decode("utf-8", "replace")
        try:
            body = json.loads(text) if text else {}
        except ValueError:
            body = {}
        shown = text if len(text) <= 2000 else text[:2000] + "...(%d bytes)" % len(raw)
        print("%s %s %s" % (method, unquote(self.path), shown), flush=True)
        STATE.keep({"time": int(time.time() * 1000), "method": method, "path": path,
                    "query": parts.query, "body": text})
        try:
            status, answer = route(method, path.lower(), query, body, self.token(query))
        except Exception as e:  # a malformed request gets a 400, the server keeps running
            status, answer = 400, {"code": 400, "error": str(e)}
        self.reply(status, answer)


def unauthorized():
    return 401, {"code": 401, "error": "Unauthorized"}


# The fleet webservice's devices, by device serial number: the channel name and security token
# given at its first pairing (the same on each later pairing), its pairing time and whether it is
# paired now
DEVICES = {}


def fleet_webservice(path, body):
    serial = body.get("DeviceSerialNumber") or ((body.get("WhoAmI") or {}).get("IMEI")) or ""
    if path == "/flex/pairdevicetoskyv2":
        with STATE.lock:
            device = DEVICES.setdefault(serial, {"ChannelName": "flex-%s" % (serial or "device%d" % (len(DEVICES) + 1)),
                                                 "SecurityToken": secrets.token_hex(16)})
            device["PairingTime"] = int(time.time())
            device["paired"] = True
        return 200, {"ChannelName": device["ChannelName"], "SecurityToken": device["SecurityToken"],
                     "PairingTime": device["PairingTime"]}
    if path == "/flex/getpairedtoskystatus":
        return 200, {"PairedStatus": DEVICES.get(serial, {}).get("paired", False)}
    if path == "/flex/unpairdevicefromskyv2" and serial in DEVICES:
        DEVICES[serial]["paired"] = False
    # The other messages (route requests, login at home, force logoff replies) need no answer
    return 200, {}


def route(method, path, query, body, token):
    driver = STATE.tokens.get(token)

    # Mobile auth service
    if path == "/v1/login" and method == "POST":
        found = STATE.driver_by_code(body.get("username"))
        if found is None or found["password"] != body.get("password"):
            return unauthorized()
        new_token = secrets.token_hex(16)
        STATE.tokens[new_token] = found
        STATE.save_sessions()
        return 200, {"token": new_token, "environment": STATE.data["companyName"],
                     "profile": profile_of(found), "configuration": configuration()}
    if path == "/v1/logout" and method == "POST":
        known = STATE.tokens.pop(body.get("token"), None) is not None
        STATE.save_sessions()
        return 200, {"success": known}
    if path == "/v1/profile":
        return (200, {"profile": profile_of(driver)}) if driver else unauthorized()
    if path == "/v1/configuration":
        return (200, configuration()) if driver else unauthorized()

    # MyGaldavik
    if path == "/passwordrulesdetails":
        return 200, {"passwordRules": STATE.data["passwordRules"]}
    if path == "/v2/users/password/update" and method == "POST":
        changing = STATE.tokens.get(body.get("token"))
        if changing is None or changing["id"] != (body.get("query") or {}).get("userId"):
            return unauthorized()
        password = (body.get("update") or {}).get("password") or ""
        if not password_fits(password, STATE.data["passwordRules"]) or password == changing["password"]:
            return 200, {"returns": {"success": False}}
        changing["password"] = password
        changing["passwordState"] = ""
        return 200, {"returns": {"success": True}}

    # Log proxy
    if path in ("/v1/device/logline", "/v1/device/logfile"):
        return 200, {"returns": {"success": True}}

    # The fleet webservice (the WebserviceURL of the OBC's TechnicalConfig, this server's /flex):
    # the device's pairing and status, and the messages that the app posts to it, are kept and answered
    if path.startswith("/flex/") and method == "POST":
        return fleet_webservice(path, body)

    # Cloud connector: everything below needs a token from the login
    if not path.startswith("/api/"):
        return 404, {"code": 404, "error": "Not found"}
    if driver is None:
        return unauthorized()

    if path == "/api/v1/vehicles/search":
        constraints = json_param(query, "params").get("constraints") or {}
        code = (constraints.get("vehicleIdentifier") or "").lower()
        found = [{"vehicleId": v["vehicleId"], "name": v["code"], "licensePlate": v["licensePlate"],
                  "isActive": v["isActive"], "isVirtual": False, "customerId": int(STATE.data["customerId"])}
                 for v in STATE.data["vehicles"] if v["code"].lower() == code]
        return 200, {"data": found}
    if path == "/api/v1/loginsessions/start" and method == "POST":
        vehicle_ids = [v["vehicleId"] for v in STATE.data["vehicles"]]
        if body.get("vehicleId") not in vehicle_ids:
            return 200, {"code": 404, "error": "Unknown vehicle"}
        with STATE.lock:
            session_id = STATE.next_session
            STATE.next_session += 1
        STATE.sessions[session_id] = {
            "sessionId": session_id, "vehicleId": body.get("vehicleId"), "driverId": driver["driverId"],
            "driverType": "driver",
            "events": [{"type": "login", "date": {"value": int(time.time() * 1000)}}]}
        STATE.save_sessions()
        return 200, {"returns": {"sessionId": session_id}}
    if path == "/api/v1/loginsessions/stop" and method == "POST":
        session = STATE.sessions.get(int(body.get("sessionId") or 0))
        if session is None:
            return 200, {"returns": {"sessionId": body.get("sessionId"), "success": False}}
        session["events"].append({"type": "logout", "date": {"value": int(time.time() * 1000)}})
        STATE.save_sessions()
        return 200, {"returns": {"sessionId": session["sessionId"], "success": True}}
    if path == "/api/v1/loginsessions" and method == "GET":
        wanted = (json_param(query, "params").get("constraints") or {}).get("sessionId")
        return 200, {"data": [s for s in STATE.sessions.values() if wanted is None or s["sessionId"] == wanted]}

    # Push access (the transport itself, PubNub, is not played here)
    if path == "/api/v1/pushaccess/authenticatevehicle":
        update = body.get("update") or {}
        return 200, {"returns": {"technologyType": 0, "subKey": "",
                                 "channel": "vehicle-%s" % update.get("vehicleId", ""),
                                 "securityToken": token, "errors": []}}
    if path in ("/api/v1/pushaccess/subscribetofeature", "/api/v2/pushaccess/unsubscribe"):
        return 200, {"returns": {"isSuccess": True, "errors": []}}
    if path == "/api/v1/pushaccess/keepchannelalive":
        return 200, {"returns": {"isSucceeded": True, "missedNotifications": False, "errors": []}}

    # Planning: each status sent is answered with its planning id, its id type and a server transfer
    # id; an item that the vehicle created gets a server planning id, the same one when it is sent again
    if path == "/api/v1/planning/createplanningstatus" and method == "POST":
        answered = [{"planningId": status.get("planningId"), "planningIdType": status.get("planningIdType"),
                     "serverTransferId": STATE.take("transfer")} for status in body.get("statuses") or []]
        STATE.save_sessions()
        return 200, {"returns": {"success": True, "response": answered}}
    if path == "/api/v1/planning/createitemfromvehicle" and method == "POST":
        item = "%s:%s" % (body.get("vehicleId"), body.get("vehiclePlanningId"))
        if item not in STATE.items:
            STATE.items[item] = STATE.take("item")
        STATE.save_sessions()
        return 200, {"returns": {"success": True, "response": {
            "vehiclePlanningId": body.get("vehiclePlanningId"), "serverPlanningId": STATE.items[item]}}}
    # An activity or registration started gets the server's activity id; a text message from the
    # vehicle a server text message id, answered with the vehicle's own id for it
    if path == "/api/v1/actions/create" and method == "POST":
        activity_id = STATE.take("activity")
        STATE.save_sessions()
        return 200, {"returns": {"success": True, "activityId": activity_id}}
    if path == "/api/v1/textmessages/createfromvehicle" and method == "POST":
        text_id = STATE.take("text")
        STATE.save_sessions()
        return 200, {"returns": {"success": True, "response": {
            "vehicleTextMessageId": body.get("vehicleMessageId"), "serverTextMessageId": text_id}}}

    # The instruction set asked for at login: its id and its text as Base64 of zlib data, or an
    # empty set when the vehicle already holds that id
    if path == "/api/v1/instructionsets/issyncrequestfromvehicle" and method == "POST":
        set_id, text = instruction_set()
        sent = "" if body.get("currentInstructionsetId") == set_id else \
            base64.b64encode(zlib.compress(text.encode("utf-8"))).decode("ascii")
        return 200, {"returns": {"success": True, "response": {"instructionSetId": set_id, "instructionSet": sent}}}

    # Queries of device settings: this server holds none (they come from the OBC)
    if method == "GET":
        return 200, {"data": []}
    # Everything else the app's senders post (entry feedback, closed paths, consultations, text
    # message statuses, positions, doc scans, sensors, trailer coupling, ...) is kept and acknowledged.
    return 200, {"returns": {"success": True}}


def main():
    global STATE
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    data_file = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "drivers.json")
    with open(data_file, encoding="utf-8") as f:
        data = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    port = server.server_address[1]
    STATE = State(data, os.path.join(HERE, "received-%d.jsonl" % port),
                  os.path.join(HERE, "sessions-%d.json" % port))
    STATE.address = "http://127.0.0.1:%d/" % port
    print("Server stand-in (%s) listening on %s" % (data["companyName"], STATE.address), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
