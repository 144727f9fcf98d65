/*
 * Names an engine kind, reports H2 support, and creates ProxyEngine instances.
 */
package pro.emptyprojects.tgproxy

interface EngineHost {
    val engineName: String
    val supportsH2: Boolean
    fun createEngine(): ProxyEngine
}
