/*
 * Acts as both the Application and the EngineHost, and passes itself to each new PythonEngine so
 * that engine can start Chaquopy.
 */
package pro.emptyprojects.tgproxy.py

import android.app.Application
import pro.emptyprojects.tgproxy.EngineHost
import pro.emptyprojects.tgproxy.ProxyEngine

/** Application-класс: даёт движку контекст для инициализации Chaquopy. */
class PyApp : Application(), EngineHost {
    override val engineName = "Python (оригинальный tg-ws-proxy)"
    override val supportsH2 = true

    override fun createEngine(): ProxyEngine = PythonEngine(this)
}
