/*
 * Shows language names as rows with a check box, checking the row whose first two letters,
 * lowercased, equal the stored selection. Tapping a row passes the full name to the listener,
 * stores its short code as the new selection and rebinds every row so the check moves.
 */
package com.evvirel.nebben.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evvirel.nebben.R

import java.util.Locale

class LanguageListAdapter(
    private val context: Context,
    private var languageList: Array<String>,
    private var selectedLang: String,
    private val listener: LangSelectedListener
) : RecyclerView.Adapter<LanguageListAdapter.LanguageListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageListViewHolder {
        val inflater = LayoutInflater.from(context)
        val parentView = inflater.inflate(R.layout.view_li_language, parent, false)

        return LanguageListViewHolder(parentView)
    }

    override fun onBindViewHolder(holder: LanguageListViewHolder, position: Int) {
        holder.tvLanguage.text = languageList[position]
        holder.checkBox.isChecked = isLangSelected(languageList[position])
        // The check box only displays state; with clicks and focus turned off, taps reach the
        // row's click listener instead.
        holder.checkBox.isClickable = false
        holder.checkBox.isFocusable = false
        holder.itemView.setOnClickListener {
            listener.langSelected(languageList[position])
            selectedLang = shortLang(languageList[position])
            // A full rebind is needed because the row that was checked before, at a position not
            // tracked here, must be unchecked too.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return languageList.size
    }

    private fun isLangSelected(lang: String): Boolean {
        // For any row to match at first, selectedLang must already be in the lowercased two-letter
        // form; for example "English" matches only "en".
        return shortLang(lang) == selectedLang
    }

    // Two-letter lowercase code taken from the start of the language entry
    private fun shortLang(lang: String): String {
        // Entries must have at least two characters, or substring throws.
        return lang.substring(0, 2).lowercase(Locale.getDefault())
    }

    inner class LanguageListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLanguage: TextView = itemView.findViewById(R.id.tvLanguage)
        val bottomLine: RelativeLayout = itemView.findViewById(R.id.bottomLine)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
    }
}
