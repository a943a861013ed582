/*
 * Stand-alone helpers for showing and hiding the soft keyboard, email validation, opening a URL,
 * time conversion and formatting, dp-to-pixel scaling, storing a supported language, connectivity
 * checks and euro pricing. getPriceFor picks a unit price from VolumePricings ranges and passes
 * the total to formatPrice.
 */
package com.evvirel.nebben.utilities

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.evvirel.nebben.db.models.VolumePricings

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

const val lorem =
    "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Vestibulum et libero quis justo malesuada dictum vel vitae mi. Etiam ut dui sed metus vestibulum placerat elementum vel libero. \nNullam libero massa, sagittis ut consequat vel, malesuada sed tortor. Ut dictum, massa at eleifend porttitor, tortor odio tempor neque, eu dapibus felis nibh ac mi. "

fun openKeyboard(v: View) {
    val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
}

fun closeKeyboard(v: View) {
    val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm!!.hideSoftInputFromWindow(v.windowToken, 0)
}

/**
 * A null address counts as invalid rather than being matched.
 */
fun isEmailValid(email: String?): Boolean = email?.let {
    Patterns.EMAIL_ADDRESS.matcher(it).matches()
} ?: false

fun openUrl(ctx: Context, urlToOpen: String) {
    val browserIntent = Intent(
        Intent.ACTION_VIEW, Uri.parse(urlToOpen)
    )
    ctx.startActivity(browserIntent)
}

fun getMillisFromTime(hours: Long, minutes: Long): Long {
    return TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes)
}

fun getParsedTimeFromMinutes(timeToParse: Long?): String {
    timeToParse?.let { time ->
        var min = time
        var hours = 0
        // Repeated subtraction splits minutes into hours, so 135 becomes 2h 15m, while a negative
        // input skips the loop and prints as 0h 0m.
        while (min > 59) {
            hours += 1
            min -= 60
        }
        return "${if (hours >= 0) hours else 0}h ${if (min >= 0) min else 0}m"
    }
    return "0h 0m"
}

fun dpToPx(dp: Int): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    // Scales by densityDpi over the 160 dpi baseline of the device display and rounds to nearest,
    // so 16 dp at 480 dpi gives 48 px.
    return (dp * (displayMetrics.densityDpi / 160f)).roundToInt()
}

fun setLang(context: Context, language: String) {
    // Longer tags are lower-cased and cut to two letters, so "es-ES" stores "es"; codes of two
    // letters or fewer are compared as given, and anything unmatched stores "en".
    val lang: String = if (language.length > 2) language.toLowerCase(Locale.getDefault())
        .substring(0, 2) else language
    when (lang) {
        "ca" -> {
            PreferencesHelper(context).userLocale = "ca"
        }
        "es" -> {
            PreferencesHelper(context).userLocale = "es"
        }
        else -> {
            PreferencesHelper(context).userLocale = "en"
        }
    }
}

fun isOnline(context: Context): Boolean {
    val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Only cellular, Wi-Fi or Ethernet transports count; with no active network the capabilities
    // are null and the result is false.
    val capabilities = conn.getNetworkCapabilities(conn.activeNetwork)
    if (capabilities != null) {
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return true
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return true
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return true
        }
    }
    return false
}

fun getPriceFor(qty: Int, volume_pricings: List<VolumePricings>?, price_unit: Double?): String {
    if (qty == 1 || volume_pricings == null)
        return formatPrice((price_unit ?: 0.0) * qty)

    if (volume_pricings.isEmpty())
        return formatPrice((price_unit ?: 0.0) * qty)

    var unit = price_unit ?: 0.0
    var found = false
    // Entries are checked in order: for 2..9 at 4.5 and 10+ at 4.0, a quantity of 12 skips the
    // first entry, matches the second and formats 48.0.
    for (i in volume_pricings.indices) {
        if (found) break
        val split = volume_pricings[i].range
        // Ranges are either open-ended ("N+") or bounded ("A..B")
        if (split.contains("+")) {
            // The first open-ended entry ends the search either way, giving its amount if the
            // quantity reaches N and otherwise the plain unit price.
            val number = split.removeSuffix("+").toInt()
            if (number <= qty) {
                found = true
                unit = volume_pricings[i].amount
            } else {
                found = true
                unit = price_unit ?: 0.0
            }
        } else {
            val splitted = split.split("..").toMutableList()
            // Single dots are removed from each bound after splitting, so "1.000" reads as 1000,
            // and both bounds are inclusive.
            if (qty < splitted[0].replace(".", "").toInt())
                continue
            else if( qty > splitted[1].replace(".", "").toInt())
                continue
            else {
                unit = volume_pricings[i].amount
                found = true
            }
        }
    }
    // A zero or missing unit price shows a bare euro dash instead of a total.
    return if (unit > 0.0) formatPrice(unit * qty) else "-€"
}

fun formatPrice(price: Double): String {
    // Uses the default locale's number layout with the currency forced to euros and at most two
    // decimals.
    return NumberFormat.getCurrencyInstance().apply {
        maximumFractionDigits = 2
        currency = Currency.getInstance("EUR")
    }.format(price)
}
