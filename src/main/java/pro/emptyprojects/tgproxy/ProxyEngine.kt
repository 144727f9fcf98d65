package pro.emptyprojects.tgproxy

/** Движок прокси, который запускает ProxyService. */
interface ProxyEngine {
    /** Работает, пока не вызван stop(); строки журнала отдаёт в log. */
    fun run(settings: ProxySettings, log: (String) -> Unit)
    fun stop()
    fun stats(): EngineStats
}
