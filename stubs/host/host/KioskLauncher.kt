// The Robolectric host's launcher (Robolectric stands in for the kiosk's Android device; not a
// test, and not run by the test command). Arguments are key=value: amount, readers (the serial
// numbers in range), card (the card presented), usb, connectivity, location and business. It starts
// the backend stand-in on loopback, stores the kiosk's settings, starts the launcher activity with
// the amount, prints each message that the screen shows and what the backend captured, and saves
// a picture of the screen as target/kiosk-screen.png.
package host

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1080dp-h1920dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KioskLauncher {
    private fun arg(name: String, default: String) = System.getProperty("kiosk.launch.$name") ?: default

    @Test
    fun start() {
        DonationBackend().use { backend ->
            System.setProperty("kiosk.backend.url", backend.baseUrl)
            Kiosk.configure(arg("business", "biz_1"), arg("connectivity", "bluetooth"), arg("location", "tml_1"), arg("usb", "false").toBoolean())
            val activity = Kiosk.start(arg("amount", "")) { println("message: $it") }
            Kiosk.runUntilRest(Duration.ofSeconds(35))
            Kiosk.screen(activity).first.forEach { println("screen: ${it.replace('\n', ' ')}") }
            backend.intents.values.filter { it.captured }.forEach { println("captured: ${it.amount} pence ${it.currency}") }
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/kiosk-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            for ((key, value) in args.map { it.substringBefore('=') to it.substringAfter('=') }) {
                when (key) {
                    "readers" -> System.setProperty("stub.reader.serials", value)
                    "card" -> System.setProperty("stub.reader.card", value)
                    else -> System.setProperty("kiosk.launch.$key", value)
                }
            }
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(KioskLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
