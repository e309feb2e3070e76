/*
 * Shows the result of a three-slot pick in a dialog that fills the screen height: the chosen slot
 * is highlighted and the other two show plain amounts. setSkinFireHEResult fills the slots and
 * sets every tap handler, and it must run after initView has bound the lateinit views. Each slot
 * holds a choose layout and an other layout. setChooseResult and setOtherResult show one of these,
 * hide the other and write the amount. A tap anywhere runs the caller's callback, posts a dismiss
 * event and closes the dialog.
 */
package com.tf.honourstars.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tf.honourstars.R
import com.tf.honourstars.entity.event.CommonEvent
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

class SkinFireHEResultDialog constructor(
    context: Context?
) : CCenterDialog(context) {

    private lateinit var dialog_skin_fire_he_result_close: ImageView
    private lateinit var skin_fire_result_view: View
    private lateinit var skin_fire_he_result_left: LinearLayout
    private lateinit var skin_fire_he_result_middle: LinearLayout
    private lateinit var skin_fire_he_result_right: LinearLayout

    override fun getContentViewId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_skin_fire_he_result
    }

    override fun getAnimId(): Int {
        return R.style.CenterDialogAnimation
    }

    override fun getWidthScale(): Float {
        return 1f
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun initView(bundle: Bundle?, view: View) {
        dialog_skin_fire_he_result_close = view.findViewById(R.id.dialog_skin_fire_he_result_close)
        skin_fire_he_result_left = view.findViewById(R.id.skin_fire_he_result_left)
        skin_fire_he_result_middle = view.findViewById(R.id.skin_fire_he_result_middle)
        skin_fire_he_result_right = view.findViewById(R.id.skin_fire_he_result_right)
        skin_fire_result_view = view.findViewById(R.id.skin_fire_result_view)
    }

    /**
     * position picks the highlighted slot (0 left, 1 middle, 2 right), and isZeroFlag picks
     * whether that slot shows zero or value. The other of those two goes to a neighbouring slot,
     * and bigValue goes to the slot that is left. Any other position leaves all slots as the
     * layout defines them.
     */
    fun setSkinFireHEResult(
        zero: Double,
        value: Double,
        bigValue: Double,
        position: Int,
        isZeroFlag: Boolean,
        animEnd: (() -> Unit)
    ) {
        // animEnd runs before the SkinFireDialogDismissEvent(0) post and before dismiss. All five
        // tap targets share this one handler.
        val onTap = {
            animEnd()
            EventBus.getDefault()
                .post(CommonEvent.SkinFireDialogDismissEvent(0))
            dismiss()
        }
        dialog_skin_fire_he_result_close.setOnClickListener {
            onTap()
        }
        skin_fire_result_view.setOnClickListener {
            onTap()
        }
        skin_fire_he_result_left.setOnClickListener {
            onTap()
        }
        skin_fire_he_result_middle.setOnClickListener {
            onTap()
        }
        skin_fire_he_result_right.setOnClickListener {
            onTap()
        }
        // For example, position 2 with isZeroFlag false highlights value on the right, puts zero
        // on the left and bigValue in the middle.
        when (position) {
            0 -> {
                if (isZeroFlag) {
                    setChooseResult(skin_fire_he_result_left, zero)
                    setOtherResult(skin_fire_he_result_middle, value)
                } else {
                    setChooseResult(skin_fire_he_result_left, value)
                    setOtherResult(skin_fire_he_result_middle, zero)
                }
                setOtherResult(skin_fire_he_result_right, bigValue)
            }
            1 -> {
                if (isZeroFlag) {
                    setChooseResult(skin_fire_he_result_middle, zero)
                    setOtherResult(skin_fire_he_result_left, value)
                } else {
                    setChooseResult(skin_fire_he_result_middle, value)
                    setOtherResult(skin_fire_he_result_left, zero)
                }
                setOtherResult(skin_fire_he_result_right, bigValue)
            }
            2 -> {
                if (isZeroFlag) {
                    setChooseResult(skin_fire_he_result_right, zero)
                    setOtherResult(skin_fire_he_result_left, value)
                } else {
                    setChooseResult(skin_fire_he_result_right, value)
                    setOtherResult(skin_fire_he_result_left, zero)
                }
                setOtherResult(skin_fire_he_result_middle, bigValue)
            }
        }
    }

    /**
     * findViewById searches only inside the given slot, so all three slots can reuse the same
     * child ids.
     */
    private fun setOtherResult(slot: LinearLayout, value: Double) {
        slot.findViewById<ConstraintLayout>(R.id.skin_fire_he_result_choose_layout).visibility =
            View.GONE
        val otherLayout =
            slot.findViewById<LinearLayout>(R.id.skin_fire_he_result_other_layout)
        otherLayout.visibility = View.VISIBLE
        val valueView = otherLayout.findViewById<TextView>(R.id.skin_fire_he_result_other_value)
        // Zero and whole numbers are shown without a decimal part
        if (value != 0.0 && value % 1 != 0.0) {
            valueView.text = "+$value"
        } else {
            valueView.text = "+" + BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP)
        }

    }

    /**
     * This is the mirror of setOtherResult: it shows the highlighted layout, formats the amount
     * the same way and then adds the glow.
     */
    private fun setChooseResult(slot: LinearLayout, value: Double) {
        slot.findViewById<LinearLayout>(R.id.skin_fire_he_result_other_layout).visibility =
            View.GONE
        val chooseLayout =
            slot.findViewById<ConstraintLayout>(R.id.skin_fire_he_result_choose_layout)
        chooseLayout.visibility = View.VISIBLE
        val valueView = chooseLayout.findViewById<TextView>(R.id.skin_fire_he_result_choose_value)
        // Zero and whole numbers are shown without a decimal part
        if (value != 0.0 && value % 1 != 0.0) {
            valueView.text = "+$value"
        } else {
            valueView.text = "+" + BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP)
        }
        // A radius of 8 with zero offset gives an even glow. It is applied only to the chosen
        // slot's value and tag.
        valueView.setShadowLayer(8f, 0f, 0f, Color.parseColor("#ff9600"))
        val tag = chooseLayout.findViewById<TextView>(R.id.skin_fire_he_result_choose_tag)
        tag.setShadowLayer(8f, 0f, 0f, Color.parseColor("#ff9600"))
    }

    override fun initSize() {
        super.initSize()
        val dm = context.resources.displayMetrics
        val h = dm.heightPixels
        window?.attributes?.height = h
        // The transparent window background leaves only the layout's own drawing over the dim.
        window!!.setBackgroundDrawableResource(R.color.transparent)
        // With the back key and outside touches turned off, the tap handlers from
        // setSkinFireHEResult are how this dialog closes itself.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }
}
