package pro.emptyprojects.tgproxy.py

/** Обратный мост: Python зовёт sink.log("строка") → строка уходит в колбэк f. */
class LogSink(private val f: (String) -> Unit) {
    /**
     * Calls f synchronously, on whichever thread Python invoked log from.
     */
    fun log(line: String) = f(line)
}
