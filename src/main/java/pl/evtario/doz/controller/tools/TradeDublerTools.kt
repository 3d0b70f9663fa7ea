/*
 * Stores a tracking id taken from an incoming link in the default shared preferences under "TUID",
 * then reports install and sale events as GET requests built around that id. Each report runs on
 * its own new thread, its response is discarded and any exception is only printed. Sales are
 * reported only once an id is stored. They are split into own-brand and other products, and each
 * non-empty group is sent with its own event, summed total and encoded product list.
 */
package pl.evtario.doz.controller.tools

import android.content.Context
import android.preference.PreferenceManager

import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import pl.evtario.doz.model.api.response.Order

object TradeDublerTools {

    @JvmStatic
    fun addTUID(link: String, context: Context) {
        // the tduid value is the (at most) 32 characters following "tduid="
        val tduidIndex = link.indexOf("tduid=")
        if (tduidIndex < 0) {
            return
        }
        // The cut does not stop at '&'. For "x?tduid=ab&y=1", start is 2 + 6 = 8 and the stored
        // value is "ab&y=1", while longer values are cut to 32 characters.
        val start = tduidIndex + 6
        val tuid = link.substring(start, minOf(start + 32, link.length))

        // A link ending in "tduid=" yields an empty value and leaves any previously stored id in
        // place.
        if (tuid.isEmpty()) {
            return
        }

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context).edit()
        sharedPref.putString("TUID", tuid)
        sharedPref.apply()
    }

    fun getTUID(context: Context): String {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPref.getString("TUID", "")
    }

    @JvmStatic
    fun sentInstallRequest(tuid: String) {
        // The id is appended to the query unencoded. The URL is built on the caller's thread, so a
        // malformed URL throws there rather than in the background.
        val installTrakingUrl = URL("https://tbl.tradedoubler.com/report?organization=ORGANIZATION_ID&event=375025&leadNumber=auto&tduid=" + tuid)
        val networkThread = Thread(Runnable {
            try {
                val con = installTrakingUrl.openConnection() as HttpURLConnection
                // Reading the response message connects and sends the request, and its value is
                // ignored.
                con.responseMessage
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        networkThread.start()
    }


    @JvmStatic
    fun sentSellRequest(context: Context, orderNumber: String, voucher: String, products: List<Order.Product>) {
        // Without a stored id, no sale is reported at all.
        if (getTUID(context).isEmpty() || getTUID(context).isBlank()) {
            return
        }

        // Products with ownBrand true go here, while false or null go to the other group below.
        val ownProducts: MutableList<Order.Product> = ArrayList()
        for (product in products) {
            if (product.ownBrand == true) {
                ownProducts.add(product)
            }
        }

        val notOwnProducts: MutableList<Order.Product> = ArrayList()
        for (product in products) {
            if (product.ownBrand != true) {
                notOwnProducts.add(product)
            }
        }

        // Empty groups are skipped, so one order sends zero, one or two reports. For example, own
        // totals "10.5" and "4.25" sum to 14.75 and are sent as "14.75".
        if (ownProducts.size>0) {
            var productTotalPrice = 0f
            for (product in ownProducts) {
                // priceTotal is taken as the line total, and a null value throws. The sum is a
                // Float, so its string can carry rounding error or exponent form.
                productTotalPrice += product.priceTotal!!.toFloat()
            }

            sentSellOurProductsRequest(context, productTotalPrice.toString(), orderNumber, voucher, ownProducts)
        }

        if (notOwnProducts.size>0 ) {
            var productTotalPrice = 0f
            for (product in notOwnProducts) {
                productTotalPrice += product.priceTotal!!.toFloat()
            }

            sentSellRequestNotOurProducts(context, productTotalPrice.toString(), orderNumber, voucher, notOwnProducts)
        }
    }


    @JvmStatic
    fun sentSellRequestNotOurProducts(context: Context, orderValue: String, orderNumber: String, voucher: String, products: List<Order.Product>) {
        // Built like the own-brand report apart from the event number. orderNumber and voucher are
        // appended as given, and only reportinfo is encoded.
        val sellTrakingUrl = URL("https://tbs.tradedoubler.com/report?organization=ORGANIZATION_ID" +
                "&event=375051" +
                "&orderValue=" + orderValue +
                "&orderNumber=" + orderNumber +
                "&currency=PLN" +
                "&tduid=" + getTUID(context) +
                "&voucher=" + voucher +
                "&reportinfo=" + prepareReportInfo(products) )
        val networkThread = Thread(Runnable {
            try {
                val con = sellTrakingUrl.openConnection() as HttpURLConnection
                con.responseMessage
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        networkThread.start()
    }


    @JvmStatic
    fun sentSellOurProductsRequest(context: Context, orderValue: String, orderNumber: String, voucher: String, products: List<Order.Product>) {
        val sellTrakingUrl = URL("https://tbs.tradedoubler.com/report?organization=ORGANIZATION_ID" +
                "&event=375049" +
                "&orderValue=" + orderValue +
                "&orderNumber=" + orderNumber +
                "&currency=PLN" +
                "&tduid=" + getTUID(context) +
                "&voucher=" + voucher +
                "&reportinfo=" + prepareReportInfo(products) )
        val networkThread = Thread(Runnable {
            try {
                val con = sellTrakingUrl.openConnection() as HttpURLConnection
                con.responseMessage
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        networkThread.start()
    }

    @Throws(UnsupportedEncodingException::class)
    fun prepareReportInfo(products: List<Order.Product>): String {
        // Each product adds "f1=id&f2=name&f3=price&f4=quantity|", so two products give two such
        // blocks ending in "|". Null fields become "null", and an empty list yields an empty
        // string.
        var reportInfo = ""
        for (product in products) {
            reportInfo += "f1=" + product.id + "&"
            reportInfo += "f2=" + product.name + "&"
            reportInfo += "f3=" + product.price + "&"
            reportInfo += "f4=" + product.quantity + "|"
        }

        // Encoding the whole string turns the inner & and | into %26 and %7C, so they stay inside
        // the reportinfo parameter.
        return URLEncoder.encode(reportInfo, "utf-8")
    }
}
