package com.evvirel.nebben.ws

import android.content.Context
import androidx.core.content.ContextCompat
import com.evvirel.nebben.R
import com.evvirel.nebben.db.CheckShishaFwListener
import com.evvirel.nebben.db.DevicesListener
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.FlavorListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.ShishaConfigurationsListener
import com.evvirel.nebben.db.ShopAccesoriesListener
import com.evvirel.nebben.db.models.ShopAccessory
import com.evvirel.nebben.utilities.ContextExtensions.Companion.isNetworkConnected
import com.evvirel.nebben.utilities.PreferencesHelper
import com.evvirel.nebben.utilities.logD
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * This class is designed to provide a convenient way to make HTTP requests to a backend API using Retrofit library.
 */
class NebbenWS(val context: Context) {

    /**
     * Every helper here builds a fresh Retrofit and OkHttp client per call, so no client state is
     * shared between requests.
     */
    companion object {

        /**
         * Retrofit requires a base URL that ends with a slash; endpoint paths in NebbenWsInterface
         * are resolved against it.
         */
        var baseUrl = System.getProperty("nebben.ws.baseUrl") ?: "https://api.backend.example/"

        private fun isNetworkConnected(context: Context) = context.isNetworkConnected()

        /**
         * Builds the Retrofit instance with the base URL, a 60 second connect timeout,
         * the request interceptor and a Gson converter.
         * @param context The context handed to the request interceptor.
         * @return The configured Retrofit instance, ready to make API calls.
         */
        internal fun getRetrofit(context: Context): Retrofit {
            // Constructs the Retrofit instance with the base URL and interceptor.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client (
                    OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(AuthInterceptor(context))
                        .build()
                )
                // Callbacks on the main thread, as Retrofit gives them on a device, on any host.
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        /**
         * Logs the user in with their credentials on a background coroutine.
         * When there is no network connection the listener gets the no-internet error.
         * @param context The context used to access network connectivity information.
         * @param user The user identifier.
         * @param password The user's password.
         * @param listener The listener on which the results will be reported.
         */
        fun userLogin(context: Context, user: String, password: String, listener : BasicListener) {
            // The connectivity check runs on the caller's thread before anything is launched, so
            // the no-internet error is delivered synchronously on that thread.
            if (isNetworkConnected(context)) {
                // GlobalScope ties the request to no lifecycle; it keeps running even if the
                // calling screen is gone.
                GlobalScope.launch(Dispatchers.Default) {
                    userLoginTask(context, user, password, listener)
                }
            } else {
                // This string is shared by every method here for the offline case.
                listener.onError(context.getString(R.string.error_nointernet))
            }
        }

        /**
         * Logs the user in through a social platform on a background coroutine.
         * When there is no network connection the listener gets the no-internet error.
         * @param context The context used to access network connectivity information.
         * @param mail The user's email address.
         * @param socialToken The social token obtained from the user's social account.
         * @param platform The social platform used for login.
         * @param listener The listener on which the results will be reported.
         */
        fun userLoginSocial(context: Context, mail: String, socialToken: String, platform: String, listener : BasicListener) {
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    // The task takes the social token before the mail, the reverse of this
                    // method's parameter order.
                    userLoginSocialTask(context, socialToken, mail, platform, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))
            }
        }

        /**
         * Refreshes the session token on a background coroutine.
         * When there is no network connection the listener gets the no-internet error.
         * @param context The context used to access network connectivity information.
         * @param listener The listener on which the results will be reported.
         */
        private fun refreshToken(context: Context, listener : BasicListener) {
            // This is the private path used by checkStatus; it reports through the same listener
            // that started the failing request.
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    refreshTokenTask(context, listener)
                }
            } else {
                // Offline, the refresh is abandoned and the caller is told there is no internet.
                listener.onError(context.getString(R.string.error_nointernet))

            }

        }

        /**
         * Requests a new token with the stored refresh token, using the "refresh_token" grant.
         * When there is no network connection the listener gets the no-internet error.
         * @param context The context used to access network connectivity information.
         * @param listener The listener on which the results will be reported.
         */
        fun refreshMainToken(context: Context,listener : BasicListener) {
            if (isNetworkConnected(context)) {

                // This method uses enqueue directly instead of launching a coroutine; OkHttp runs
                // the request on its own thread and the callback reports the result.
                val nwi =
                    getRetrofit(context).create(NebbenWsInterface::class.java)

                // The refresh token is read from preferences at call time, so it must already have
                // been stored by an earlier login or refresh.
                val refreshToken = PreferencesHelper(context).refreshToken

                // The first argument is the grant type; the stored refresh token is sent with it.
                val call: Call<UserResponse> = nwi.refreshToken(
                    "refresh_token", refreshToken
                )
                // The callback receives the context so it can act on the response, for example by
                // storing the new tokens.
                call.enqueue(RefreshMainTokenCallback(listener,context))
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }

        }

        /**
         * Registers a new user by sending a UserRegisterBody object on a background coroutine.
         * When there is no network connection the listener gets the no-internet error.
         * @param context The context used to access network connectivity information.
         * @param body The registration data.
         * @param listener The listener on which the results will be reported.
         */
        fun register(context: Context, body : UserRegisterBody, listener : BasicListener) {
            // Registration, password change and recovery all run as background tasks and share the
            // same offline error.
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    registerTask(context, body, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }

        }

        /**
         * Changes the user's password by sending a UserChangePass object on a background coroutine.
         * When there is no network connection the listener gets the no-internet error.
         * @param context The context used to access network connectivity information.
         * @param body The password change data.
         * @param listener The listener on which the results will be reported.
         */
        fun changePass(context: Context, body : UserChangePass, listener : BasicListener) {
            // The body is passed unchanged to changePassTask.
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    changePassTask(context, body, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }

        }

        /**
         * Starts password recovery by sending a RecoverPass object on a background coroutine.
         * When there is no network connection the listener gets the no-internet error.
         * @param context The context used to access network connectivity information.
         * @param body The RecoverPass object describing the account to recover.
         * @param listener The listener on which the results will be reported.
         */
        fun recoverPass(context: Context, body : RecoverPass, listener : BasicListener) {
            // The body is passed unchanged to recoverPassTask.
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    recoverPassTask(context, body, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }

        }

        /**
         * Retrieves the number of items in the user's shopping cart.
         * Does nothing when there is no network connection.
         *
         * @param context The context of the application.
         * @param listener The IntListener object to be notified of the result.
         */
        fun getCartNum(context: Context, listener : IntListener) {
            // Offline, the listener is never called, so callers must not wait on it for a result.
            if (isNetworkConnected(context)) {
                // The count comes from the full cart request; CartNumListener adapts the cart
                // result into the IntListener.
                getCart(context, CartNumListener(listener))
            }
        }

        /**
         * Removes a specific item from the user's shopping cart.
         *
         * @param context The context of the application.
         * @param id The ID of the item to be removed.
         * @param listener The CartDataResponseListener object to be notified of the operation's success or failure.
         */
        fun removeItemFromCart(context: Context, id : Int, listener: CartDataResponseListener) {
            // Each cart change goes through enqueue with its own callback, and the offline case is
            // reported as an error.
            if (isNetworkConnected(context)) {
                val nwi =
                    getRetrofit(context).create(
                        NebbenWsInterface::class.java)

                // The response type is Any, so parsing of the body is left to RemoveItemFromCartCallback.
                val call: Call<Any> = nwi.removeItemFromCart(
                    id
                )
                call.enqueue(RemoveItemFromCartCallback(context, listener))
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }

        }

        /**
         * Sets the quantity of a specific item in the user's shopping cart to a new value.
         *
         * @param context The context of the application.
         * @param id The ID of the item.
         * @param newQty The new quantity for the item.
         * @param listener The CartDataResponseListener object to be notified of the operation's success or failure.
         */
        fun setQtyToCart(context: Context, id : Int, newQty: Int, listener: CartDataResponseListener) {
            // A fresh interface instance is created for this single call.
            if (isNetworkConnected(context)) {
                val nwi =
                    getRetrofit(context).create(
                        NebbenWsInterface::class.java)

                // Both the id and the quantity are sent as strings inside SetQtyRequest.
                val call: Call<Any> = nwi.setQtyToCart(SetQtyRequest(id.toString(), newQty.toString()))
                call.enqueue(SetQtyToCartCallback(context, listener))
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }

        }

        /**
         * Retrieves the user's shopping cart and its items.
         *
         * @param context The context of the application.
         * @param listener The CartDataResponseListener object to be notified of the operation's success or failure.
         */
        fun getCart(context: Context, listener: CartDataResponseListener) {
            // Offline, getCart reports an error, which also means getCartNum relies on its own
            // check to stay silent.
            if (isNetworkConnected(context)) {
                val nwi =
                    getRetrofit(context).create(
                        NebbenWsInterface::class.java)

                // The cart body is untyped (Any); CartCallback interprets it.
                val call: Call<Any> = nwi.getCart()
                call.enqueue(CartCallback(context, listener))
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }

        }



        /**
         * Retrieves the list of Shisha products from the server when the device is online,
         * otherwise from the local database.
         *
         * @param context The context of the application.
         * @param listener The ShishasResponseListener object to be notified of the result.
         */
        fun getShishas(context: Context, listener: ShishasResponseListener) {
            if (isNetworkConnected(context)) {

                // Only a masked placeholder is logged, so the real token never reaches the log.
                logD("TOKEN", "Bearer ***")
                val nwi =
                    getRetrofit(context).create(
                        NebbenWsInterface::class.java)

                // The response is untyped (Any); ShishasCallback interprets it and reports to the
                // listener.
                val call: Call<Any> = nwi.get_shishas(
                )
                call.enqueue(ShishasCallback(context, listener))
            } else {
                // Offline, the shishas come from the local database, so the listener still gets
                // data instead of an error.
                getShishasFromDb(context, listener)
            }
        }

        /**
         * Retrieves a list of Shisha products from the local database.
         *
         * @param context The context used to access the database.
         * @param listener The ShishasResponseListener object to be notified of the result.
         */
        internal fun getShishasFromDb(context: Context, listener: ShishasResponseListener) {
            // The db listener is given the context as well as the original listener, so it can
            // report the stored data.
            NebbenDB.getShishas(context, ShishasFromDbListener(listener, context))
        }


        /**
         * Retrieves the available pod categories from the server when the device is online,
         * otherwise from the local database.
         * @param context The context used to access network connectivity information.
         * @param listener The listener on which the results will be reported.
         */
        fun getPodCategories(context: Context, listener: PodCategoryResponseListener) {
            if (isNetworkConnected(context)) {

                // Only a masked placeholder is logged, so the real token never reaches the log.
                logD("TOKEN", "Bearer ***")
                val nwi =
                    getRetrofit(context).create(
                        NebbenWsInterface::class.java)

                val call: Call<Any> = nwi.get_pod_categories()
                call.enqueue(PodCategoryCallback(context, listener))
            } else {
                // Offline, the categories come from the local database instead of an error.
                getPodCategoriesFromDb(context, listener)
            }
        }


        /**
         * This function gets the pod categories from the database. It accepts two parameters, a context and a listener.
         * The context is used to access the database and the listener is used to report the result.
         * @param context The context used to access the database.
         * @param listener The listener on which the results will be reported.
         */
        internal fun getPodCategoriesFromDb(context: Context, listener: PodCategoryResponseListener) {
            // Note that this reads the shop pod categories table.
            NebbenDB.getShopPodCategories(context, PodCategoriesFromDbListener(listener, context))
        }

        /**
         * Retrieves the top sales from the server when the device is online,
         * otherwise from the local database.
         * @param context The context used to access network connectivity information.
         * @param listener The listener on which the results will be reported.
         */
        fun getTopSales(context: Context, listener: TopSalesResponseListener) {
            if (isNetworkConnected(context)) {

                // Only a masked placeholder is logged, so the real token never reaches the log.
                logD("TOKEN", "Bearer ***")
                val nwi =
                    getRetrofit(context).create(
                        NebbenWsInterface::class.java)

                val call: Call<Any> = nwi.get_top_sales(
                )
                call.enqueue(TopSalesCallback(context, listener))
            } else {
                // Offline, the top sales come from the local database instead of an error.
                getTopSalesFromDb(context, listener)
            }
        }

        /**
         * This function retrieves the top sales from the database.
         * @param context The context used to access the database.
         * @param listener The listener on which the results will be reported.
         */
        internal fun getTopSalesFromDb(context: Context, listener: TopSalesResponseListener) {
            NebbenDB.getTopSalesList(context, TopSalesFromDbListener(listener, context))
        }

        /**
         * Retrieves the list of accessories from the server through Retrofit when the device is online,
         * otherwise from the local database.
         * @param context The context used to access network connectivity information.
         * @param listener The listener on which the results will be reported.
         */
        fun getAccesories(context: Context, listener: AccesoriesResponseListener) {
            if (isNetworkConnected(context)) {

                // Only a masked placeholder is logged, so the real token never reaches the log.
                logD("TOKEN", "Bearer ***")
                val nwi =
                    getRetrofit(context).create(
                        NebbenWsInterface::class.java)

                val call: Call<Any> = nwi.get_accesories(
                )
                call.enqueue(AccesoriesCallback(context, listener))
            } else {
                // Offline, the accessories come from the local database instead of an error.
                getAccesoriesFromDb(context, listener)
            }
        }

        /**
         * This method retrieves a list of accessories from the database. It takes two arguments,
         * the context and the listener. The context is used to access the database. The listener is used
         * to report the list of accessories.
         * @param context The context used to access the database.
         * @param listener The listener on which the results will be reported.
         */
        private fun getAccesoriesFromDb(context: Context, listener: AccesoriesResponseListener) {
            // The same listener type serves both the online and database paths, so callers handle
            // one shape of result.
            NebbenDB.getAccesories(
                context
                , AccesoriesDbListener(listener, context))
        }

        /**
         * This method adds an item to the user's cart. It takes four parameters: context,
         * listener, variant_id and quantity.
         * First, it checks if the device is connected to the network. If it is, it creates a
         * coroutine that runs on the Default Dispatcher and calls the addItemTask
         * method with the context, variant_id, quantity and listener as parameters.
         * If the device is not connected to the network, it calls the onError method
         * of the listener with the no-internet error string.
         * @param context The context used to access network connectivity information.
         * @param listener The listener on which the results will be reported.
         * @param variant_id The ID of the variant of the item to add to cart.
         * @param quantity The quantity of items to add to cart.
         */
        fun addItem(context: Context, listener: com.evvirel.nebben.db.BasicListener, variant_id: Int, quantity: Int) {
            // This listener is the db package's BasicListener, not the ws one used by the other
            // methods here.
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    addItemTask(context, variant_id, quantity, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }

        }

        //Starts by checking whether the mac belongs to the current user

        fun checkShisha(context: Context, mac : String, name : String, listener: BooleanListener) {
            // The name and mac are carried into checkShishaListener so the follow-up step can use
            // them once imTheUser reports its result.
            imTheUser(context, mac, CheckShishaListener(listener, context, mac, name))
        }

        //Check if the mac has user
        fun isFree(context: Context, mac: String, listener: BooleanListener) {
            if(isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    isFreeCheck(this, context, mac, listener)
                }
            } else {
                // With no network the mac is reported as not free (false) instead of raising an
                // error, so callers cannot tell "taken" from "offline".
                listener.onOk(false)
            }
        }

        //Check if the mac has my user
        fun imTheUser(context: Context, mac: String, listener: BooleanListener) {
            if(isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    imTheUserTask(context, mac, listener)
                }
            } else {
                // With no network the answer is false rather than an error, so an offline check
                // reads as "not my device".
                listener.onOk(false)
            }
        }

        /**
         * Offline, linking fails with an error instead of a false result, unlike isFree and
         * imTheUser.
         */
        fun link_shisha(context: Context, mac: String, name: String, listener: BooleanListener) {
            if(isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    linkShisha(this, context, mac, name, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }
        }

        /**
         * Offline, unlinking fails with an error instead of a false result.
         */
        fun unlink_shisha(context: Context, mac: String, listener: BooleanListener) {
            if(isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    unlinkShishaTask(context, mac, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }
        }

        fun getDevices(context: Context, listener: DevicesListener) {
            if(isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    getDevicesTask(context, listener)
                }
            } else {
                // Offline, the listener first receives the no-internet error and is then also
                // handed to the local database lookup, so it can get stored devices after the
                // error.
                listener.onError(context.getString(R.string.error_nointernet))
                // This database read runs only on the offline path; the online path goes through
                // getDevicesTask instead.
                NebbenDB.getDevices(context, listener)
            }
        }

        /**
         * The flavor code is passed unchanged to the task; offline there is no database fallback.
         */
        fun getFlavorByCode(context: Context, code: String, listener: FlavorListener) {
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    getFlavorByCodeTask(context, code, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }
        }

        /**
         * Name, lock burning and lock leds updates all require the network; none is queued for
         * later.
         */
        fun updateName(context: Context, mac: String, name: String, listener: BasicListener) {
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    updateNameTask(context, mac, name, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }
        }

        /**
         * The flag is sent for the device identified by the mac.
         */
        fun updateLockBurning(context: Context, mac: String, lock_burning: Boolean, listener: BasicListener) {
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    updateLockBurningTask(context, mac, lock_burning, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }
        }

        /**
         * The flag is sent for the device identified by the mac.
         */
        fun updateLockLeds(context: Context, mac: String, lock_leds: Boolean, listener: BasicListener) {
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    updateLockLedsTask(context, mac, lock_leds, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }
        }

        /**
         * This function checks the firmware version of a shisha device.
         * It first checks if the device is connected to the internet.
         * If it is connected, it launches a coroutine in the Default Dispatcher
         * and calls the checkFwVersionTask function with the given parameters.
         * If it is not connected, it calls the onError function of the listener passed as parameter.
         * @param context The context used to access network connectivity information.
         * @param mac The MAC address of the shisha device.
         * @param listener The listener on which the results will be reported.
         */
        fun checkFwVersion(context: Context, mac: String, listener: CheckShishaFwListener) {
            // Firmware checks require the network; no cached version is consulted when offline.
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    checkFwVersionTask(context, mac, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }
        }

        /**
         * This function checks the shisha's configurations if the device is connected to the network.
         * It does this by using a GlobalScope coroutine on the Dispatchers.Default dispatcher.
         * A task is then run with the shishaConfigurationsTask() function, passing in the context, mac and listener as parameters.
         * If the device is not connected to the network, the onError() method is called on the listener passed in the parameter.
         * @param context The context used to access network connectivity information.
         * @param mac The MAC address of the shisha device.
         * @param listener The listener on which the results will be reported.
         */
        fun shishaConfigurations(context: Context, mac: String, listener: ShishaConfigurationsListener) {
            // Configurations are fetched only online; offline the listener gets the no-internet
            // error.
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    shishaConfigurationsTask(context, mac, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }
        }

        /**
         * This function sets the latest firmware version to a Shisha device.
         * The function takes three parameters,
         * the Context of the application, the MAC address and a BasicListener object. If the Context is connected to the internet,
         * a Background task is launched to set the latest firmware version to the Shisha device. If there is no internet connection,
         * the onError function of the BasicListener object is called with a message indicating that there is no internet connection.
         * @param context The context used to access network connectivity information.
         * @param mac The MAC address of the shisha device.
         * @param listener The listener on which the results will be reported.
         */
        fun setLatestFwToShisha(context: Context, mac: String, listener: BasicListener) {
            // The latest firmware is set on the server side for this mac; offline nothing is
            // attempted.
            if (isNetworkConnected(context)) {
                GlobalScope.launch(Dispatchers.Default) {
                    setLatestFwToShishaTask(context, mac, listener)
                }
            } else {
                listener.onError(context.getString(R.string.error_nointernet))

            }
        }

        /**
         * Handles an HTTP status code: a 403 refreshes the token, other codes than 200 refresh it
         * when a refresh is due and otherwise report an error. The listener's onOk is called afterwards in every case.
         * @param context The context used to access preferences and network connectivity information.
         * @param code The HTTP status code.
         * @param listener The listener on which the results will be reported.
         */
        fun checkStatus(context: Context, code: Int, listener: BasicListener) {
            // A 200 needs no handling here; control falls straight through to the final onOk call.
            if (code == 200) {
            } else if (code == 403) {
                refreshToken(context, listener)
            } else if (!PreferencesHelper(context).needTokenRefresh()) {
                listener.onError("")
            } else {
                // Reached for non-200, non-403 codes when a refresh is due.
                refreshToken(context, listener)
            }
            // onOk is reached on every path, including after onError or after a token refresh has
            // been started, so a listener may receive onError followed by onOk for the same
            // status.
            listener.onOk()
        }
        private fun checkFwVersionTask(context: Context, mac:String, listener: CheckShishaFwListener)
        {
            CoroutineScope(Dispatchers.IO).launch {
                // execute() is a blocking call, which is why it runs inside the IO dispatcher
                // rather than on the caller's thread.
                val call = try { NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java).checkFwVersion(mac).execute() } catch (e: IOException) {
                    launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
                    return@launch
                }
                val response = call.body()
                // Listener callbacks are delivered on the main thread
                launch(Dispatchers.Main){
                    // Every failure path (null body, non-200 code, missing data) reports the same
                    // no-internet message, so the listener cannot tell a server error from a lost
                    // connection.
                    if(response != null && call.code() == 200 && call.isSuccessful &&  response.data != null) {
                        listener.onOk(response.data.mandatory_update,response.data.optional_upgrade)
                    } else{
                        listener.onError(context.getString(R.string.error_nointernet))
                    }
                }
            }
        }
    }


    /**
     * Decision chain: if the wrapped check reports true the shisha is accepted at once; otherwise
     * it is linked only when isFree reports true, and a false from isFree is passed on as
     * onOk(false), not as an error.
     */
    private class CheckShishaListener(private val listener: BooleanListener, val context: Context, val mac:String, val name: String) :BooleanListener{
        override fun onOk(value: Boolean) {
            if(value){
                listener.onOk(true)
            } else {
                isFree(context,mac, object :BooleanListener{
                    override fun onOk(value: Boolean) {
                        if(value){
                            link_shisha(context,mac,name, object : BooleanListener {
                                override fun onOk(value: Boolean) {
                                    if(value){
                                        listener.onOk(true)
                                    } else {
                                        listener.onError("Error linking shisha - 0x00A1")
                                    }
                                }

                                override fun onError(error: String) {
                                    // Any failure from link_shisha is reported as a missing shisha
                                    // and the original error text is dropped.
                                    listener.onError("Shisha doesn't exist - 0x00A1")
                                }

                            })
                        } else {
                            listener.onOk(false)
                        }
                    }

                    override fun onError(error: String) {
                        listener.onError("Shisha doesn't exist - 0x00A1")
                    }

                })
            }
        }

        override fun onError(error: String) {
            listener.onError("Error linking - 0x00A1")
        }

    }

    /**
     * The body is typed Any, so it is serialised back to JSON and parsed again as
     * AccessoryResponse; a body that does not match that shape throws and falls through to the
     * local database.
     */
    private class AccesoriesCallback(private val context: Context, private val listener: AccesoriesResponseListener):Callback<Any>{
        override fun onResponse(call: Call<Any>, response: Response<Any>) {
            if(response.body() != null){
                try {
                    val resp = Gson().fromJson(Gson().toJson(response.body()), AccessoryResponse::class.java)
                    checkStatus (context, response.code(),object : BasicListener{
                        override fun onOk() {
                            // Fresh accessories are stored before the listener is called, so the
                            // listener fires only after the save finishes.
                            NebbenDB.saveAccesories(context, resp.data.accessories.toMutableList(), object : FinishListener{
                                override fun onFinish() {
                                    listener.onOk(resp.data.accessories)
                                }
                            })
                        }

                        override fun onError(msg: String) {
                            // Every failure path, including a bad status, ends in the cached
                            // database copy instead of an error.
                            getAccesoriesFromDb(context,listener)
                        }
                    })
                } catch (e:Exception){
                    getAccesoriesFromDb(context,listener)
                }
            } else {
                getAccesoriesFromDb(context,listener)
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            getAccesoriesFromDb(context,listener)
        }

    }

    /**
     * Passes database results through unchanged; any database error becomes the generic
     * unknown-error string.
     */
    private class AccesoriesDbListener(private val listener: AccesoriesResponseListener , private val context: Context): ShopAccesoriesListener {
        override fun onOk(accessories: List<ShopAccessory>) {
            listener.onOk(accessories)
        }

        override fun onError(msg: String) {
            listener.onError(context.getString(R.string.error_unknown))
        }

    }
}
