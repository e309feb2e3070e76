package com.tf.honourstars

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import com.tf.honourstars.netreq.RetrofitManagerUtil
import com.tf.honourstars.stub.server.StubServer
import com.tf.honourstars.ui.activity.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (`mvn test -Dtest=Launch`, left out of the normal test run): starts the API
 * server stand-in on the port of the app's base_url setting, launches MainActivity, prints the
 * texts of the screen and writes target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch : AppTestBase() {

    @Test
    fun run() {
        server.stop()
        server = StubServer(Uri.parse(app.getString(R.string.base_url)).port).start()
        RetrofitManagerUtil.setBaseUrl("")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idleUntil(15) { texts(activity.window.decorView).size > 20 }
        idle()
        val root = activity.window.decorView
        println("SCREEN TEXTS: " + texts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream("target/launch.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT: target/launch.png")
    }
}
