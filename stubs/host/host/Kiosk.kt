// Part of the Robolectric host (Robolectric stands in for the kiosk's Android device), shared by
// the launcher and the tests: starts the launcher activity, runs its main looper, reads its screen.
package host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.androidnetworking.AndroidNetworking
import com.soldalor.data.model.MerchantBusinesses
import com.soldalor.data.model.MerchantCardReader
import com.soldalor.ui.base.MainActivity
import com.soldalor.ui.base.MyApp
import com.soldalor.ui.card_reader_payment.CardReaderState
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

object Kiosk {
    private val step = Duration.ofMillis(100)
    private var messageObserver: ObserverHandle? = null

    /** Stores the kiosk's settings, as its menu would: the business, its card reader and whether that is on USB. */
    fun configure(business: String = "biz_1", connectivity: String = "bluetooth", location: String = "tml_1", usb: Boolean = false) {
        val preferences = MyApp.instance.myPreferences
        preferences.merchantBusinesses = MerchantBusinesses(id = business)
        preferences.cardReader = MerchantCardReader(id = "reader_1", connectivity = connectivity, s_location_id = location)
        preferences.setCardReaderConnectedViaUsb(usb)
    }

    /**
     * Starts the launcher activity with a donation of amount (pounds), as the kiosk's menu would;
     * each message that the screen is given from then on goes to onMessage, where one is given, and
     * no longer to an earlier start's.
     */
    fun start(amount: String, onMessage: ((String) -> Unit)? = null): MainActivity {
        messageObserver?.dispose()
        messageObserver = onMessage?.let { report ->
            Snapshot.registerGlobalWriteObserver { if (it === CardReaderState.message) report(CardReaderState.message.value) }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_AMOUNT, amount)
        return launch(MainActivity::class.java, intent)
    }

    fun <A : Activity> launch(type: Class<A>, intent: Intent? = null): A {
        // A spinning progress indicator asks for frame after frame: draw them only as the clock moves.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(step)
        return activity
    }

    /**
     * Runs the main looper, its clock advancing with real time given to the network, until no
     * request is under way and the screen's message has not changed for quiet (of that clock).
     */
    fun runUntilRest(quiet: Duration = Duration.ofSeconds(2)) {
        var last = CardReaderState.message.value
        var still = Duration.ZERO
        while (still < quiet || AndroidNetworking.executor.activeCount > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(10)
            val message = CardReaderState.message.value
            if (message != last) {
                last = message
                still = Duration.ZERO
            } else {
                still += step
            }
        }
    }

    private fun nodes(activity: Activity) =
        (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0)
            .let { it as ViewRootForTest }.semanticsOwner.getAllSemanticsNodes(true)

    private fun texts(node: SemanticsNode) = node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

    /** The texts on the activity's Compose screen, and whether a progress indicator shows. */
    fun screen(activity: Activity): Pair<List<String>, Boolean> {
        val nodes = nodes(activity)
        val texts = nodes.flatMap(::texts)
        return texts to nodes.any { SemanticsProperties.ProgressBarRangeInfo in it.config }
    }

    /** Clicks what shows text, as a finger would. */
    fun click(activity: Activity, text: String) {
        val node = nodes(activity).first { text in texts(it) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(step)
    }
}
