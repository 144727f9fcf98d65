package pro.emptyprojects.tgproxy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import pro.emptyprojects.tgproxy.ProxyService.State

/** Главный экран: запуск и остановка прокси, состояние и счётчики. */
class MainActivity : Activity() {

    private lateinit var toggle: Button
    private lateinit var status: TextView
    private lateinit var stats: TextView

    private val ui = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            val state = ProxyService.state
            status.setText(when (state) {
                State.STOPPED -> R.string.state_stopped
                State.STARTING -> R.string.state_starting
                State.RUNNING -> R.string.state_running
            })
            toggle.setText(if (state == State.STOPPED) R.string.start else R.string.stop)
            val s = ProxyService.stats()
            stats.text = getString(R.string.stats_line, s.active, s.total, s.bytesUp, s.bytesDown)
            ui.postDelayed(this, 1000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toggle = findViewById(R.id.toggle)
        status = findViewById(R.id.status)
        stats = findViewById(R.id.stats)
        toggle.setOnClickListener {
            if (ProxyService.state == State.STOPPED) startForegroundService(Intent(this, ProxyService::class.java))
            else ProxyService.stop()
        }
        findViewById<Button>(R.id.settings).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        ui.post(tick)
    }

    override fun onPause() {
        ui.removeCallbacks(tick)
        super.onPause()
    }
}
