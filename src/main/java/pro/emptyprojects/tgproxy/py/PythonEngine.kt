/*
 * Runs the proxy in an embedded Python runtime. Settings go to the android_bridge module as JSON,
 * log lines return through a LogSink that wraps the callback, and counters come back as a JSON
 * string. The runtime starts on first use of the module.
 */
package pro.emptyprojects.tgproxy.py

import android.app.Application
import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform
import org.json.JSONObject
import pro.emptyprojects.tgproxy.EngineStats
import pro.emptyprojects.tgproxy.ProxyEngine
import pro.emptyprojects.tgproxy.ProxySettings

/**
 * Движок из исходного Python-проекта, встроенный в APK через Chaquopy.
 */
class PythonEngine(private val app: Application) : ProxyEngine {
    // Python запускается лениво при первом обращении к модулю android_bridge.
    private val bridge by lazy {
        if (!Python.isStarted()) Python.start(AndroidPlatform(app))
        Python.getInstance().getModule("android_bridge")
    }

    override fun run(settings: ProxySettings, log: (String) -> Unit) {
        bridge.callAttr("run", settings.toJson(), LogSink(log))
    }

    override fun stop() {
        // The isStarted check stops stop and stats from launching Python only to query it.
        if (Python.isStarted())
            bridge.callAttr("stop")
    }

    override fun stats(): EngineStats {
        if (!Python.isStarted()) return EngineStats.EMPTY
        // The JSON must hold long fields active, total, up and down, or getLong throws.
        val j = JSONObject(bridge.callAttr("stats_json").toString())
        return EngineStats(
            j.getLong("active"),
            j.getLong("total"),
            j.getLong("up"),
            j.getLong("down"),
        )
    }
}
