/*
 * Builds a hang-up reason dialog from the given texts and one clickable row per option. Picking a
 * row closes the dialog with dismiss and hands the option to the listener, if one is set. The back
 * row cancels instead, and every cancel tells the hosting dating screen through onDialogDismissed.
 */
package com.brabera.chat.biz.trtcdating

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.brabera.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.hainan.liaodekaidef.R

/**
 * Asks why the user hangs up: [firstName] title, [secondName] text, one row per option, and
 * [thirdName] to go back to the call (which counts as the dialog dismissed).
 */
class DatingOptionsDialog(context: Context, firstName: String?, secondName: String?, thirdName: String?, options: List<String>?) : Dialog(context) {

    interface OnOptionSelectedListener {
        fun onOptionSelected(selectedOption: String?)
    }

    private var listener: OnOptionSelectedListener? = null

    init {
        setContentView(R.layout.dialog_dating_options)
        // The layout must hold these ids; a missing one fails here with a null pointer exception.
        findViewById<TextView>(R.id.tv_first)!!.text = firstName
        findViewById<TextView>(R.id.tv_second)!!.text = secondName
        val back = findViewById<TextView>(R.id.tv_third)!!
        back.text = thirdName
        back.setOnClickListener { cancel() }
        val box = findViewById<LinearLayout>(R.id.ll_options)!!
        // A null or empty list gives a dialog with no option rows.
        options?.forEach { option ->
            val row = TextView(context)
            row.text = option
            row.setOnClickListener {
                // Unlike cancel, dismiss does not fire the cancel listener, so a chosen option
                // does not count as a dismissal.
                dismiss()
                listener?.onOptionSelected(option)
            }
            box.addView(row)
        }
        // Also fires on the system back key; only a dialog built directly on a dating screen
        // reaches that screen, and the safe cast skips any other context.
        setOnCancelListener { (context as? BaseTrtcVideoDatingActivity)?.onDialogDismissed() }
    }

    fun setOnOptionSelectedListener(listener: OnOptionSelectedListener) {
        this.listener = listener
    }
}
