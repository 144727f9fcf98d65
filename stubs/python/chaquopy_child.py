"""Stand-in for Chaquopy's Python side: the child process of com.chaquo.python.Python. Each call
comes as a JSON line and runs on its own thread; its str() result or error, and the method calls
on Java objects passed in, go back as JSON lines."""
import importlib, json, sys, threading

lock = threading.Lock()


def send(**message):
    with lock:
        print(json.dumps(message), flush=True)


class JavaObject:
    def __init__(self, ref):
        self.ref = ref

    def __getattr__(self, name):
        return lambda *args: send(ref=self.ref, fn=name, args=args)


def call(m):
    try:
        args = [JavaObject(a["ref"]) if isinstance(a, dict) else a for a in m["args"]]
        send(id=m["id"], ok=str(getattr(importlib.import_module(m["mod"]), m["fn"])(*args)))
    except BaseException as e:
        send(id=m["id"], err=f"{type(e).__name__}: {e}")


for line in sys.stdin:
    threading.Thread(target=call, args=(json.loads(line),), daemon=True).start()
