// Stands in for the view accessors that the kotlinx.android.synthetic compiler plugin generated for
// layout/activity_settting.xml (the plugin does not run under Maven): one property per id that
// SettingActivity uses, looked up in the activity's window.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_settting

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tf.honourstars.R

val Activity.setting_statusBar: View get() = findViewById<View>(R.id.setting_statusBar)!!
val Activity.setting_back: TextView get() = findViewById<TextView>(R.id.setting_back)!!
val Activity.setting_logo: ImageView get() = findViewById<ImageView>(R.id.setting_logo)!!
val Activity.setting_app_des: TextView get() = findViewById<TextView>(R.id.setting_app_des)!!
val Activity.setting_user_protocol: LinearLayout get() = findViewById<LinearLayout>(R.id.setting_user_protocol)!!
val Activity.setting_privacy_protocol: LinearLayout get() = findViewById<LinearLayout>(R.id.setting_privacy_protocol)!!
val Activity.setting_email: LinearLayout get() = findViewById<LinearLayout>(R.id.setting_email)!!
val Activity.setting_email_cont: TextView get() = findViewById<TextView>(R.id.setting_email_cont)!!
val Activity.setting_feedback: LinearLayout get() = findViewById<LinearLayout>(R.id.setting_feedback)!!
val Activity.setting_update: LinearLayout get() = findViewById<LinearLayout>(R.id.setting_update)!!
val Activity.setting_update_cont: TextView get() = findViewById<TextView>(R.id.setting_update_cont)!!
