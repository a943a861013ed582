/*
 * Shows the user's affiliation code, read from preferences, and shares an invitation text
 * containing it. One button limits sharing to WhatsApp and the other offers any app that handles
 * plain text. onCreateView loads the code into invitationCode, which both the label and the share
 * text then use.
 */
package com.evvirel.nebben.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.evvirel.nebben.R
import com.evvirel.nebben.ui.widgets.CustomTextView
import com.evvirel.nebben.utilities.PreferencesHelper

class InviteFragment : Fragment() {

    private var invitationCode: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{
        // Read each time the view is created, so the label and later shares use the code stored at
        // that moment.
        invitationCode = PreferencesHelper(requireContext()).affiliationCode
        val view = inflater.inflate(R.layout.fragment_invite, container, false)

        view.findViewById<CardView>(R.id.cvWhatsappBtn).setOnClickListener{
            share(true)
        }
        view.findViewById<CardView>(R.id.cvOtrosBtn).setOnClickListener {
            share(false)
        }
        view.findViewById<CustomTextView>(R.id.tvPersonalCodeValue).text = invitationCode
        return view
    }

    /**
     * Sends the invitation through a chooser, restricted to WhatsApp when whatsapp is true.
     */
    private fun share(whatsapp: Boolean) {
        try {
            var shareText = Intent(Intent.ACTION_SEND)
            shareText.type = "text/plain"
            if(whatsapp)
                shareText.setPackage("com.whatsapp")

            shareText.putExtra(
                Intent.EXTRA_TEXT,
                getString(
                    R.string.invited,
                    invitationCode
                )
            )
            startActivity(Intent.createChooser(shareText, "Share with"))
        } catch (e: Exception) {
            if(whatsapp)
                Toast.makeText(activity, R.string.share_whatsapp_noapp, Toast.LENGTH_SHORT)
                    .show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
