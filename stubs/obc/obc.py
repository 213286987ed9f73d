#!/usr/bin/env python3
"""Stand-in for the on-board computer (OBC) on the driver app's TCP link. A separate program, not
compiled into the app; Python 3 standard library only.

    python3 stubs/obc/obc.py [--port PORT] [MESSAGE_FILE ...]

It listens on 127.0.0.1:PORT (0, the default, takes a free port) and prints that address first.
The app connects to it when its pairing screen is given the code 127.0.0.1:PORT. That code is the
app's literal pairing form (IdentifierParser's LiteralResult), which opens the TCP link as a
passthrough (ObcPassthroughComm over TcpIpClient): plain TxFlex XML both ways, no framing. (The
STX / escaped 16-byte header / zlib / EOT framing with ACKs and alives is the Bluetooth link's,
ObcCommunicationProtocol, which a TCP pairing does not use.)

On each connection it sends its Identification (as an OBC does when the app connects), waits for
the app's Identification in answer, sends Connect, then the TxFlex messages from the files named
on the command line, in order, each as one write, a moment apart. The app's SensorConfiguration
(the sensors it asks for) gets SensorsData with the values that it has for the asked sensors
(SENSOR_VALUES). It prints each message it sends and everything the app sends, and keeps the
connection open until it is stopped (Ctrl-C).
"""
import argparse
import os
import re
import socket
import sys
import threading
import time

IDENTIFICATION = ("<TxFlex><Identification><Mac>00:1A:7D:DA:71:13</Mac><Name>TRUCK1</Name>"
                  "<TruckCode>TRUCK1</TruckCode><DeviceSerial>356000000000001</DeviceSerial>"
                  "<DeviceType>7</DeviceType><Version>20</Version></Identification></TxFlex>")
MESSAGE = re.compile(r"<TxFlex>.*?</TxFlex>", re.S)
# The values it has for the sensors that the app's SensorConfiguration may ask for: 709, the
# tachograph activity (2 = work; ModeChecker counts 2 and 3 as an active link).
SENSOR_VALUES = {"709": "2"}


def log(text):
    print(text, flush=True)


class Link:
    def __init__(self, conn):
        self.conn = conn
        self.received = ""
        self.app_identified = threading.Event()
        self.open = True
        self.lock = threading.Lock()

    def send(self, xml):
        with self.lock:
            log(">>> " + xml if len(xml) <= 300 else ">>> %s... (%d chars)" % (xml[:300], len(xml)))
            self.conn.sendall(xml.encode("utf-8"))

    def answer_sensors(self, request):
        """SensorsData with the values it has for the sensors that the request names."""
        sensors = "".join("<Sensor><ID>%s</ID><Values><Data><Value>%s</Value></Data></Values></Sensor>"
                          % (i, SENSOR_VALUES[i]) for i in re.findall(r"<ID>(\d+)</ID>", request)
                          if i in SENSOR_VALUES)
        if sensors:
            self.send("<TxFlex><SensorsData>%s</SensorsData></TxFlex>" % sensors)

    def read_loop(self):
        while True:
            try:
                data = self.conn.recv(65536)
            except OSError:
                data = b""
            if not data:
                self.open = False
                log("--- the app closed the link")
                return
            self.received += data.decode("utf-8", "replace")
            for message in MESSAGE.findall(self.received):
                log("<<< " + message)
                if "<Identification>" in message or "<Identification " in message:
                    self.app_identified.set()
                if "<SensorConfiguration>" in message:
                    self.answer_sensors(message)
            end = self.received.rfind("</TxFlex>")
            if end >= 0:
                self.received = self.received[end + len("</TxFlex>"):]


def serve(conn, files, pause):
    link = Link(conn)
    threading.Thread(target=link.read_loop, daemon=True).start()
    link.send(IDENTIFICATION)
    if not link.app_identified.wait(10):
        log("--- no Identification from the app within 10 s; going on")
    time.sleep(pause)
    link.send("<TxFlex><Connect><Timestamp>%d</Timestamp></Connect></TxFlex>" % int(time.time()))
    for name in files:
        time.sleep(pause)
        if not link.open:
            return
        with open(name, encoding="utf-8") as f:
            text = f.read()
        for message in MESSAGE.findall(text):
            link.send(re.sub(r">\s+<", "><", message.strip()))
    log("--- all messages sent; the link stays open")
    while link.open:
        time.sleep(0.5)


def main():
    parser = argparse.ArgumentParser(description="OBC stand-in on the app's TCP link")
    parser.add_argument("--port", type=int, default=0)
    parser.add_argument("--pause", type=float, default=2.0, help="seconds between messages")
    parser.add_argument("files", nargs="*")
    args = parser.parse_args()
    for name in args.files:
        if not os.path.isfile(name):
            sys.exit("no such message file: " + name)
    server = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind(("127.0.0.1", args.port))
    server.listen(1)
    port = server.getsockname()[1]
    log("OBC stand-in listening on 127.0.0.1:%d (pairing code 127.0.0.1:%d)" % (port, port))
    try:
        while True:
            conn, peer = server.accept()
            log("--- the app connected from %s:%d" % peer)
            threading.Thread(target=serve, args=(conn, args.files, args.pause), daemon=True).start()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
