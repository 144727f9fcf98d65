package pro.emptyprojects.tgproxy

import org.junit.Assert.assertEquals
import org.junit.Test

class LogBufferTest {
    @Test
    fun censorsDomainsButTelegramAddressesAndLogFiles() {
        LogBuffer.add("к example.com и cdn.my-site.net через api.telegram.org. 127.0.0.1:443 proxy.log")
        assertEquals("к exa****.com и c**.my-****.net через api.telegram.org. 127.0.0.1:443 proxy.log",
            LogBuffer.text().lines().last())
    }
}
