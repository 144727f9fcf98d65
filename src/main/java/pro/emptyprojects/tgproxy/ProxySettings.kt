package pro.emptyprojects.tgproxy

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.security.SecureRandom

/** Настройки прокси; хранятся в SharedPreferences строкой toJson(). */
data class ProxySettings(
    val port: Int = 1443,
    val secret: String = newSecret(),
    val dcIps: List<String> = emptyList(),
    val poolSize: Int = 4,
    val cfProxy: Boolean = false,
    val cfDomains: List<String> = emptyList(),
    val workerDomains: List<String> = emptyList(),
    val h2Media: Boolean = false,
    val noSecure: Boolean = false,
    val verbose: Boolean = false,
) {
    /** "dd" — режим с дополнением (secure). */
    val link get() = "tg://proxy?server=127.0.0.1&port=$port&secret=${if (noSecure) "" else "dd"}$secret"

    fun validate(): String? = when {
        port !in 1..65535 -> "порт от 1 до 65535"
        !secret.matches(Regex("[0-9a-f]{32}")) -> "секрет — 32 шестнадцатеричные цифры"
        dcIps.any { !it.matches(DC_IP) } -> "DC:IP — номер DC и IPv4"
        poolSize !in 1..16 -> "пул от 1 до 16"
        cfProxy && cfDomains.isEmpty() -> "нужен домен Cloudflare"
        else -> null
    }

    fun save(ctx: Context) = prefs(ctx).edit().putString("settings", toJson()).apply()

    fun toJson(): String = JSONObject().put("port", port).put("secret", secret).put("dc_ips", JSONArray(dcIps))
        .put("pool_size", poolSize).put("cf_proxy", cfProxy).put("cf_domains", JSONArray(cfDomains))
        .put("worker_domains", JSONArray(workerDomains)).put("h2_media", h2Media)
        .put("no_secure", noSecure).put("verbose", verbose).toString()

    companion object {
        private const val OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)"
        private val DC_IP = Regex("[1-9]\\d*:($OCTET\\.){3}$OCTET")

        private fun prefs(ctx: Context) = ctx.getSharedPreferences("proxy", Context.MODE_PRIVATE)

        private fun JSONObject.list(key: String) = getJSONArray(key).let { a -> List(a.length()) { a.getString(it) } }

        /** Первый запуск: значения по умолчанию с новым секретом, сразу сохранённые. */
        fun load(ctx: Context): ProxySettings {
            val j = JSONObject(prefs(ctx).getString("settings", null) ?: return ProxySettings().also { it.save(ctx) })
            return ProxySettings(j.getInt("port"), j.getString("secret"), j.list("dc_ips"), j.getInt("pool_size"),
                j.getBoolean("cf_proxy"), j.list("cf_domains"), j.list("worker_domains"),
                j.getBoolean("h2_media"), j.getBoolean("no_secure"), j.getBoolean("verbose"))
        }

        fun newSecret() = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }

        fun splitLines(text: String) = text.lines().map { it.trim() }.filter { it.isNotEmpty() }

        fun splitList(text: String) = text.split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
    }
}
