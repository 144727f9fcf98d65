package pro.emptyprojects.tgproxy

import org.junit.Assert.*
import org.junit.Test

class ProxySettingsTest {
    private val ok = ProxySettings(secret = "0123456789abcdef".repeat(2), dcIps = listOf("2:127.0.0.1", "203:127.0.0.255"))

    @Test
    fun validateRejectsEachBadField() {
        assertNull(ok.validate())
        assertNull(ok.copy(cfProxy = true, cfDomains = listOf("a.com")).validate())
        listOf(ok.copy(port = 0), ok.copy(port = 65536), ok.copy(secret = "0123"), ok.copy(secret = "g".repeat(32)),
            ok.copy(dcIps = listOf("0:127.0.0.1")), ok.copy(dcIps = listOf("2:127.0.0.256")),
            ok.copy(dcIps = listOf("127.0.0.1")), ok.copy(poolSize = -1), ok.copy(cfProxy = true),
        ).forEach { assertNotNull(it.toString(), it.validate()) }
    }

    @Test
    fun linkIsPaddedUnlessNoSecure() {
        val link = "tg://proxy?server=127.0.0.1&port=1443&secret="
        assertEquals(link + "dd" + ok.secret, ok.link)
        assertEquals(link + ok.secret, ok.copy(noSecure = true).link)
    }

    @Test
    fun splitsLinesAndLists() {
        assertEquals(listOf("2:127.0.0.1", "4:x"), ProxySettings.splitLines(" 2:127.0.0.1 \n\n4:x\n"))
        assertEquals(listOf("a", "b", "c", "d"), ProxySettings.splitList("a, b\nc  d,,"))
    }
}
