/*
 * Stand-in for Chaquopy's Python and PyObject (its runtime is built for Android only): Python modules
 * run in Debian's python3 as a child process (stubs/python/chaquopy_child.py), called by JSON lines;
 * Java arguments other than strings, numbers and booleans reach Python as objects whose method calls
 * run here.
 */
package com.chaquo.python

import com.chaquo.python.android.AndroidPlatform
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

class Python private constructor() {
    private class Call(val args: Array<out Any?>) : CompletableFuture<String>()

    private val process = ProcessBuilder("/usr/bin/python3", "stubs/python/chaquopy_child.py")
        .apply { environment()["PYTHONPATH"] = "src/main/python${File.pathSeparator}stubs/python" }
        .redirectError(ProcessBuilder.Redirect.INHERIT).start()
    private val out = process.outputStream.writer()
    private val ids = AtomicLong()
    private val calls = ConcurrentHashMap<Long, Call>()

    init {
        thread(isDaemon = true) {
            runCatching {
                process.inputStream.bufferedReader().forEachLine { line ->
                    val m = JSONObject(line)
                    val ref = m.optJSONArray("ref")
                    if (ref != null) callBack(calls.getValue(ref.getLong(0)).args[ref.getInt(1)]!!, m.getString("fn"), m.getJSONArray("args"))
                    else if (m.has("err")) calls[m.getLong("id")]?.completeExceptionally(Exception(m.getString("err")))
                    else calls[m.getLong("id")]?.complete(m.getString("ok"))
                }
            }.onFailure { it.printStackTrace() }
            calls.values.forEach { it.completeExceptionally(Exception("python3 exited")) }
        }
    }

    fun getModule(name: String) = PyObject(this, name, "<module '$name'>")

    internal fun call(module: String?, name: String, args: Array<out Any?>): String {
        val id = ids.incrementAndGet()
        val call = Call(args).also { calls[id] = it }
        val list = args.mapIndexed { i, a -> if (a is String || a is Number || a is Boolean) a else JSONObject().put("ref", JSONArray(listOf(id, i))) }
        try {
            synchronized(out) {
                out.write("${JSONObject().put("id", id).put("mod", module).put("fn", name).put("args", JSONArray(list))}\n")
                out.flush()
            }
            return call.get()
        } catch (e: ExecutionException) {
            throw RuntimeException(e.cause?.message)
        } finally {
            calls.remove(id)
        }
    }

    private fun callBack(target: Any, name: String, args: JSONArray) = runCatching {
        target.javaClass.methods.first { it.name == name && it.parameterCount == args.length() }
            .invoke(target, *Array(args.length()) { args.get(it) })
    }.onFailure { it.printStackTrace() }

    companion object {
        private var instance: Python? = null

        @Synchronized fun start(platform: AndroidPlatform) { instance = Python() }
        @Synchronized fun isStarted() = instance != null
        @Synchronized fun getInstance() = instance!!
    }
}

/** A module in Python's child process, or the str() of a call's result. */
class PyObject internal constructor(private val python: Python, private val module: String?, private val text: String) {
    fun callAttr(name: String, vararg args: Any?) = PyObject(python, null, python.call(module, name, args))

    override fun toString() = text
}
