"""Stand-in for the original Python proxy engine, which can't be had here: a small working relay of
Telegram's obfuscated transport to the DCs over WebSocket (the websockets package). It acts on port,
secret, dc_ips and no_secure; pool_size, cf_proxy, cf_domains, worker_domains and h2_media reach it
unused."""
import asyncio, hashlib, logging, os, ssl, struct
import websockets
from cryptography.hazmat.primitives.ciphers import Cipher, algorithms, modes

log = logging.getLogger("proxy")
logging.getLogger("websockets").setLevel(logging.INFO)  # no frame dumps in the verbose log
TAGS = (b"\xdd" * 4, b"\xee" * 4, b"\xef" * 4)
TLS = ssl.SSLContext(ssl.PROTOCOL_TLS_CLIENT)  # one for all DCs; no certificate check: MTProto has its own encryption
TLS.check_hostname, TLS.verify_mode = False, ssl.CERT_NONE


def ciphers(init, secret):
    """AES-256-CTR by a 64-byte init: (sender's, reply's)."""
    key = (lambda b: hashlib.sha256(b + secret).digest()) if secret else (lambda b: b)
    return [Cipher(algorithms.AES(key(k[:32])), modes.CTR(k[32:48])).encryptor() for k in (init[8:56], init[55:7:-1])]


def new_init(tag, dc):
    while True:
        b = os.urandom(56)
        if b[0] != 0xEF and b[:4] not in (b"HEAD", b"POST", b"GET ", b"OPTI", b"\x16\x03\x01\x02", *TAGS[:2]) \
                and b[4:8] != b"\0" * 4:
            return b + tag + struct.pack("<h", dc) + os.urandom(2)


class Proxy:
    def __init__(self, settings):
        self.port, self.secret = settings["port"], bytes.fromhex(settings["secret"])
        self.tags = TAGS if settings["no_secure"] else TAGS[:1]
        self.dc_ips = dict(line.split(":", 1) for line in settings["dc_ips"])
        self.stats = {"active": 0, "total": 0, "up": 0, "down": 0}
        self.loop, self.done, self.stopping = None, asyncio.Event(), False

    def run(self):
        asyncio.run(self._serve())

    def stop(self):
        self.stopping = True
        if self.loop:
            self.loop.call_soon_threadsafe(self.done.set)

    async def _serve(self):
        self.loop = asyncio.get_running_loop()
        server = await asyncio.start_server(self._client, "127.0.0.1", self.port)
        log.info("Прокси слушает 127.0.0.1:%d", self.port)
        if self.stopping:
            self.done.set()
        await self.done.wait()
        server.close()

    async def _client(self, r, w):
        st, ws = self.stats, None
        st["active"] += 1
        st["total"] += 1
        try:
            init = await r.readexactly(64)
            decrypt, encrypt = ciphers(init, self.secret)
            plain = decrypt.update(init)
            tag, dc = plain[56:60], struct.unpack("<h", plain[60:62])[0]
            if tag not in self.tags:
                return log.warning("Неизвестный протокол (неверный секрет?), соединение сброшено")
            host = f"kws{abs(dc)}.web.telegram.org"
            address = self.dc_ips.get(str(abs(dc)), host)
            log.debug("DC %d: %s через %s", dc, host, address)
            ws = await websockets.connect(f"wss://{host}/apiws", host=address, port=443, ssl=TLS,
                                          subprotocols=["binary"], compression=None, ping_interval=None)
            out = new_init(tag, dc)
            to_dc, from_dc = ciphers(out, b"")
            await ws.send(out[:56] + to_dc.update(out)[56:])

            async def up():
                while data := await r.read(65536):
                    st["up"] += len(data)
                    await ws.send(to_dc.update(decrypt.update(data)))

            async def down():
                async for data in ws:
                    st["down"] += len(data)
                    w.write(encrypt.update(from_dc.update(data)))
                    await w.drain()

            tasks = [asyncio.create_task(up()), asyncio.create_task(down())]
            try:
                done, _ = await asyncio.wait(tasks, return_when=asyncio.FIRST_COMPLETED)
            finally:
                for t in tasks:
                    t.cancel()
            for t in done:
                t.result()
        except (OSError, EOFError, websockets.WebSocketException) as e:
            log.warning("Соединение прервано: %s", e or type(e).__name__)
        finally:
            st["active"] -= 1
            w.close()
            if ws:
                await ws.close()
