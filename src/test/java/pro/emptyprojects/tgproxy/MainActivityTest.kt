package pro.emptyprojects.tgproxy

import android.os.Looper
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Robolectric.buildService
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) check(System.currentTimeMillis() < end) { LogBuffer.text() }.also { Thread.sleep(50) }
    }

    @Test
    fun toggleRunsTheProxyAndShowsItsClients() {
        val port = ServerSocket(0).use { it.localPort }
        ProxySettings(port = port).save(app)
        val screen = buildActivity(MainActivity::class.java).setup().get()
        val view = { id: Int -> screen.findViewById<TextView>(id) }
        view(R.id.toggle).performClick()
        buildService(ProxyService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitFor { "127.0.0.1:$port" in LogBuffer.text() }
        Socket("127.0.0.1", port).use {
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                view(R.id.stats).text.toString() == app.getString(R.string.stats_line, 1L, 1L, 0L, 0L)
            }
        }
        assertEquals(app.getString(R.string.state_running), view(R.id.status).text.toString())
        view(R.id.toggle).performClick()
        waitFor { ProxyService.state == ProxyService.State.STOPPED }
        assertThrows(ConnectException::class.java) { Socket("127.0.0.1", port) }
    }

    @Test
    fun engineFailureStopsTheServiceAndIsLogged() = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use {
        ProxySettings(port = it.localPort).save(app)
        buildService(ProxyService::class.java).create().startCommand(0, 1)
        waitFor { ProxyService.state == ProxyService.State.STOPPED }
        val last = LogBuffer.text().lines().last()
        assertTrue(last, last.startsWith("Ошибка движка") && "${it.localPort}" in last)
    }
}
