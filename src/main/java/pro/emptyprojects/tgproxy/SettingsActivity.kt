/*
 * Shows a form for proxy settings and a live log view, and saves the form when the screen is left
 * or the link is copied. onCreate binds the views, fills them from ProxySettings.load and wires
 * the buttons. onResume starts a one-second polling loop that refreshes the log only when
 * LogBuffer.version has changed. onPause stops the loop and saves the form if validate() accepts
 * it. The form is turned into settings by read() and filled from settings by show(), so a new
 * field must be added to both.
 */
package pro.emptyprojects.tgproxy

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

/**
 * Настройки прокси + живой журнал работы. Изменения сохраняются при уходе
 * с экрана и при копировании ссылки.
 */
class SettingsActivity : Activity() {

    private lateinit var battery: Button
    private lateinit var port: EditText
    private lateinit var secret: EditText
    private lateinit var dcIps: EditText
    private lateinit var poolSize: EditText
    private lateinit var cfProxy: Switch
    private lateinit var cfDomains: EditText
    private lateinit var workerDomains: EditText
    private lateinit var h2: Switch
    private lateinit var noSecure: Switch
    private lateinit var verbose: Switch
    private lateinit var log: TextView

    private val ui = Handler(Looper.getMainLooper())
    /**
     * Starts at -1 so the first tick always copies the log into the view.
     */
    private var shownLogVersion = -1L

    /**
     * Skips redrawing the log unless its version has moved, so an unchanged log costs only one
     * comparison per second.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (LogBuffer.version != shownLogVersion) {
                shownLogVersion = LogBuffer.version
                log.text = LogBuffer.text()
            }
            // Schedules itself again, so the loop runs until onPause removes it.
            ui.postDelayed(this, 1000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // The application object must implement EngineHost, or this cast throws.
        val host = application as EngineHost

        battery = findViewById(R.id.battery)
        port = findViewById(R.id.port)
        secret = findViewById(R.id.secret)
        dcIps = findViewById(R.id.dc_ips)
        poolSize = findViewById(R.id.pool_size)
        cfProxy = findViewById(R.id.cfproxy)
        cfDomains = findViewById(R.id.cf_domains)
        workerDomains = findViewById(R.id.worker_domains)
        h2 = findViewById(R.id.h2)
        noSecure = findViewById(R.id.no_secure)
        verbose = findViewById(R.id.verbose)
        log = findViewById(R.id.log)

        findViewById<TextView>(R.id.engine).text = getString(R.string.engine_label, host.engineName)
        // A hidden h2 switch is still read by read(), so its last checked value keeps being saved.
        h2.visibility = if (host.supportsH2) View.VISIBLE else View.GONE

        show(ProxySettings.load(this))

        findViewById<Button>(R.id.copy_link).setOnClickListener {
            // On invalid input saveIfValid has already shown the error, and nothing is copied.
            val s = saveIfValid() ?: return@setOnClickListener
            copy(s.link)
            toast(R.string.link_copied)
        }
        findViewById<Button>(R.id.new_secret).setOnClickListener {
            secret.setText(ProxySettings.newSecret())
        }
        findViewById<Button>(R.id.reset).setOnClickListener {
            // Сброс ко всем дефолтам, кроме секрета.
            val keep = secret.text.toString()
            show(ProxySettings(secret = keep))
        }
        battery.setOnClickListener {
            startActivity(Intent(
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:$packageName"),
            ))
        }
        findViewById<Button>(R.id.log_copy).setOnClickListener {
            copy(LogBuffer.text())
            toast(R.string.log_copied)
        }
        findViewById<Button>(R.id.log_clear).setOnClickListener { LogBuffer.clear() }
    }

    override fun onResume() {
        super.onResume()
        // This check is repeated on every resume because the user comes back here from the system
        // battery dialog, and the button should disappear once the exemption is granted.
        val pm = getSystemService(PowerManager::class.java)
        battery.visibility =
            if (pm.isIgnoringBatteryOptimizations(packageName)) View.GONE else View.VISIBLE
        // Pairs with removeCallbacks in onPause, so a pause and resume never leaves two loops
        // running.
        ui.post(tick)
    }

    override fun onPause() {
        ui.removeCallbacks(tick)
        // При уходе с экрана сохраняем введённое, если оно корректно.
        val s = read()
        // If input is invalid, the stored settings are left unchanged and the error text is placed
        // in the not_saved message.
        val err = s.validate()
        if (err == null) s.save(this)
        else Toast.makeText(this, getString(R.string.not_saved, err), Toast.LENGTH_LONG).show()
        super.onPause()
    }

    override fun onNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) onNavigateUp() else super.onOptionsItemSelected(item)

    // ---- поля формы ----

    private fun show(s: ProxySettings) {
        port.setText(s.port.toString())
        secret.setText(s.secret)
        dcIps.setText(s.dcIps.joinToString("\n"))
        poolSize.setText(s.poolSize.toString())
        cfProxy.isChecked = s.cfProxy
        cfDomains.setText(s.cfDomains.joinToString("\n"))
        workerDomains.setText(s.workerDomains.joinToString("\n"))
        h2.isChecked = s.h2Media
        noSecure.isChecked = s.noSecure
        verbose.isChecked = s.verbose
    }

    /**
     * Empty or non-numeric port and pool size become -1 instead of throwing, which leaves the
     * verdict to validate(). The secret is normalised, so " AbCd " becomes "abcd".
     */
    private fun read() = ProxySettings(
        port = port.text.toString().toIntOrNull() ?: -1,
        secret = secret.text.toString().trim().lowercase(),
        dcIps = ProxySettings.splitLines(dcIps.text.toString()),
        poolSize = poolSize.text.toString().toIntOrNull() ?: -1,
        cfProxy = cfProxy.isChecked,
        cfDomains = ProxySettings.splitList(cfDomains.text.toString()),
        workerDomains = ProxySettings.splitList(workerDomains.text.toString()),
        h2Media = h2.isChecked,
        noSecure = noSecure.isChecked,
        verbose = verbose.isChecked,
    )

    /** Валидирует и сохраняет; при успехе возвращает значение, иначе null. */
    private fun saveIfValid(): ProxySettings? {
        val s = read()
        val err = s.validate()
        if (err != null) {
            Toast.makeText(this, err, Toast.LENGTH_LONG).show()
            return null
        }
        // Если параметры реально изменились и прокси уже запущен —
        // подсказываем, что нужен перезапуск.
        val before = ProxySettings.load(this)
        s.save(this)
        // Repeated copies of unchanged settings produce no restart hint. The hint also appears
        // only while ProxyService reports RUNNING.
        if (s != before && ProxyService.state == ProxyService.State.RUNNING) {
            toast(R.string.saved_restart)
        }
        return s
    }

    private fun copy(text: String) {
        val cm = getSystemService(ClipboardManager::class.java)
        // "tg-ws-proxy" is only the clip's label. The copied content is the text passed in.
        cm.setPrimaryClip(ClipData.newPlainText("tg-ws-proxy", text))
    }

    private fun toast(res: Int) = Toast.makeText(this, res, Toast.LENGTH_SHORT).show()
}
