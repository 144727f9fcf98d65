/*
 * Holds the 1,000 most recent log lines, masking domain-like text in each before storing; version
 * rises on every add and clear.
 */
package pro.emptyprojects.tgproxy

/**
 * In-memory ring buffer of log lines.
 */
object LogBuffer {
    private const val MAX_LINES = 1_000
    private val lines = ArrayDeque<String>()
    @Volatile var version: Long = 0
        private set

    fun add(line: String) {
        val clean = censor(line)
        synchronized(lines) {
            lines.addLast(clean)
            while (lines.size > MAX_LINES) lines.removeFirst()
            version += 1
        }
    }

    fun text(): String = synchronized(lines) { lines.joinToString("\n") }

    /**
     * Returns the pre-clear version.
     */
    fun clear(): Long = synchronized(lines) { lines.clear(); version++ }

    private val domainPattern = Regex("""\b(?:[A-Za-z0-9-]+\.)+[A-Za-z]+\b\.?""")

    private fun censor(line: String): String = domainPattern.replace(line) { m ->
        val domain = m.value
        // Lowercasing and dropping a trailing dot let the telegram.org and .log checks match
        // regardless of case or a final dot.
        val norm = domain.lowercase().trimEnd('.')
        // Don't censor telegram.org subdomains
        // e.g. web.telegram.org, matrix.telegram.org, api.telegram.org
        if (norm == "telegram.org" || norm.endsWith(".telegram.org") ||
            norm.endsWith(".log")) return@replace domain
        val parts = domain.split('.')
        // Each label except the last keeps its first half and stars the rest: example.com becomes
        // exa****.com.
        parts.mapIndexed { i, p ->
            if (i == parts.size - 1) p
            else p.substring(0, p.length / 2) + "*".repeat(p.length - p.length / 2)
        }.joinToString(".")
    }
}
