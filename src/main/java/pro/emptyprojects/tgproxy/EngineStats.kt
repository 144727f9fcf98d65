package pro.emptyprojects.tgproxy

/** Snapshot of connection counters from an active proxy engine. */
data class EngineStats(
    val active: Long, val total: Long, val bytesUp: Long, val bytesDown: Long
) { companion object { val EMPTY = EngineStats(0, 0, 0, 0) } }
