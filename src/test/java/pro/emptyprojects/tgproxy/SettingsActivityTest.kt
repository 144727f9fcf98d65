package pro.emptyprojects.tgproxy

import android.content.ClipboardManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val screen = buildActivity(SettingsActivity::class.java)

    private fun <T : View> view(id: Int) = screen.get().findViewById<T>(id)!!
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun click(id: Int) = view<View>(id).performClick()
    private fun clip() = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
    private fun saved() = ProxySettings.load(app)
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun showsEditsAndSavesOnLeavingUnlessInvalid() {
        ProxySettings(port = 2000, dcIps = listOf("2:127.0.0.1")).save(app)
        screen.setup()
        assertEquals("2:127.0.0.1", text(R.id.dc_ips))
        view<EditText>(R.id.port).setText("2001")
        screen.pause()
        assertEquals(2001, saved().port)
        view<EditText>(R.id.port).setText("x")
        screen.resume().pause()
        assertEquals(2001, saved().port)
        assertEquals(app.getString(R.string.not_saved, ProxySettings(port = -1).validate()), getTextOfLatestToast())
    }

    @Test
    fun copiesTheLinkOfTheSavedSettings() {
        screen.setup()
        view<EditText>(R.id.secret).setText("AB".repeat(16))
        click(R.id.copy_link)
        assertEquals("ab".repeat(16), saved().secret)
        assertEquals(saved().link, clip())
        assertEquals(app.getString(R.string.link_copied), getTextOfLatestToast())
    }

    @Test
    fun newSecretFillsInAFreshOne() {
        screen.setup()
        val old = text(R.id.secret)
        click(R.id.new_secret)
        assertNotEquals(old, text(R.id.secret))
        assertNull(ProxySettings(secret = text(R.id.secret)).validate())
    }

    @Test
    fun resetRestoresDefaultsButTheSecret() {
        screen.setup()
        view<EditText>(R.id.port).setText("2002")
        view<Switch>(R.id.verbose).isChecked = true
        click(R.id.reset)
        screen.pause()
        assertEquals(ProxySettings(secret = text(R.id.secret)), saved())
    }

    @Test
    fun batteryButtonAsksForTheExemptionUntilGranted() {
        screen.setup()
        click(R.id.battery)
        val request = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS to "package:${app.packageName}", request.action to request.dataString)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        screen.pause().resume()
        assertEquals(View.GONE, view<View>(R.id.battery).visibility)
    }

    @Test
    fun liveLogShowsCopiesAndClears() {
        screen.setup()
        LogBuffer.add("новая строка")
        tick()
        assertTrue("новая строка" in text(R.id.log))
        click(R.id.log_copy)
        assertEquals(LogBuffer.text(), clip())
        assertEquals(app.getString(R.string.log_copied), getTextOfLatestToast())
        click(R.id.log_clear)
        tick()
        assertEquals("", text(R.id.log))
    }

    @Test
    fun showsTheEngineAndItsHttp2Switch() {
        screen.setup()
        assertEquals(app.getString(R.string.engine_label, (app as EngineHost).engineName), text(R.id.engine))
        assertEquals(View.VISIBLE, view<View>(R.id.h2).visibility)
    }
}
