"""Мост между PythonEngine (Kotlin) и движком прокси."""
import json, logging
import ws_proxy

_proxy = None


class _Sink(logging.Handler):
    def __init__(self, sink):
        super().__init__()
        self.sink = sink
        self.setFormatter(logging.Formatter("%(asctime)s %(levelname)s %(message)s", "%H:%M:%S"))

    def emit(self, record):
        self.sink.log(self.format(record))


def run(settings_json, sink):
    """Журнал уходит в sink.log; возвращается, когда движок остановлен."""
    global _proxy
    settings = json.loads(settings_json)
    root = logging.getLogger()
    root.handlers = [_Sink(sink)]
    root.setLevel(logging.DEBUG if settings["verbose"] else logging.INFO)
    _proxy = ws_proxy.Proxy(settings)
    _proxy.run()


def stop():
    if _proxy:
        _proxy.stop()


def stats_json():
    return json.dumps(_proxy.stats if _proxy else {"active": 0, "total": 0, "up": 0, "down": 0})
