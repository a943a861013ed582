/*
 * Declares the Retrofit HTTP endpoints for device linking, shisha settings and firmware, flavors,
 * the shop cart and account login. Each method only builds a Call, which the caller runs with
 * execute or enqueue; Retrofit joins the relative paths to the base URL it was built with. Some
 * paths serve several methods: three update methods share one shisha update path and differ only
 * in body type, and token login and refresh share one token path.
 */
package com.evvirel.nebben.ws

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NebbenWsInterface {

    @PATCH("ws/v1/set_latest_firmware_to_shisha")
    fun setLatestFwToShisha(@Body request: SetLastFwShishaRequest):Call<SetLatestFwShishaResponse>

    @GET("ws/v1/check_shisha_firmware_version")
    fun checkFwVersion(@Query("mac") mac:String): Call<CheckShishaFwResponse>

    @GET("ws/v1/is_free")
    fun is_free(@Query("mac") mac: String): Call<IsFreeResponse>

    @GET("ws/v1/im_the_user")
    fun im_the_user(@Query("mac") mac: String): Call<ImTheUserResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL, unlike the relative paths around it.
     */
    @POST("/ws/v1/reset_password")
    fun recoverpass(@Body body: RecoverPass): Call<BasicResponse>

    @GET("ws/v1/get_devices")
    fun get_devices(): Call<GetDevicesResponse>

    @PATCH("ws/v1/unlink_shisha")
    fun unlink_shisha(@Body request: MacRequest): Call<IsUnlinkedResponse>

    @PATCH("ws/v1/link_shisha")
    fun link_shisha(@Body request: MacNameRequest): Call<IsLinkedResponse>

    /**
     * These three methods send different body types to the same path, so the body class alone
     * decides which shisha fields reach the server.
     */
    @PATCH("ws/v1/update_shisha")
    fun updateLockLeds(@Body request: UpdateLockLedsRequest): Call<UpdateShishaResponse>

    @PATCH("ws/v1/update_shisha")
    fun updateLockBurning(@Body request: UpdateLockBurningRequest): Call<UpdateShishaResponse>

    @PATCH("ws/v1/update_shisha")
    fun updateName(@Body request: UpdateNameRequest): Call<UpdateShishaResponse>

    /**
     * FormUrlEncoded sends each Field as a form pair, not as a JSON body.
     */
    @FormUrlEncoded
    @POST("ws/v1/login_social")
    fun loginSocial(
        @Field("social_token") socialToken: String,
        @Field("email") email: String,
        @Field("platform") platform: String
    ): Call<UserSocialResponse>

    /**
     * Login and refreshToken post to the same token path; the grant_type value passed by the
     * caller tells the server which flow applies.
     */
    @FormUrlEncoded
    @POST("spree_oauth/token")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String
    ): Call<UserResponse>

    @POST("api/v2/storefront/account")
    fun register(
        @Body body: UserRegisterBody
    ): Call<UserResponse>

    @PATCH("api/v2/storefront/account")
    fun changePass(@Body body: UserChangePass): Call<UserResponse>

    @GET("ws/v1/get_flavor_by_code")
    fun getFlavorByCode(
        @Query("code") code: String,
        @Query("locale") locale: String
    ): Call<GetFlavorByCode>

    @GET("ws/v1/shisha_configurations")
    fun shishaConfigurations(@Query("mac") mac: String): Call<ShishaConfigurationsResponse>

    /**
     * These shop calls declare Call<Any>, so there is no typed model and the caller must inspect
     * whatever structure the converter produces.
     */
    @GET("ws/v1/get_shishas")
    fun get_shishas(): Call<Any>

    @GET("ws/v1/get_accessories")
    fun get_accesories(): Call<Any>

    @GET("ws/v1/get_pod_categories")
    fun get_pod_categories(): Call<Any>

    @GET("ws/v1/get_top_sales")
    fun get_top_sales(): Call<Any>

    @GET("ws/v1/get_cart")
    fun getCart(): Call<Any>

    @FormUrlEncoded
    @POST("api/v2/storefront/cart/add_item")
    fun add_item(
        @Field("variant_id") variant_id: Int,
        @Field("quantity") quantity: Int
    ): Call<UserResponse>

    @PATCH("ws/v1/set_quantity")
    fun setQtyToCart(@Body request: SetQtyRequest): Call<Any>

    /**
     * Cart removal exists on two paths: this one takes a numeric id, while deleteItem takes a
     * string line item id.
     */
    @DELETE("ws/v1/remove_line_item/{id}")
    fun removeItemFromCart(@Path("id") id: Int): Call<Any>

    @DELETE("api/v2/storefront/cart/remove_line_item/{line_item_id}")
    fun deleteItem(@Path("line_item_id") line_item_id: String): Call<Any>

    @FormUrlEncoded
    @POST("spree_oauth/token")
    fun refreshToken(
        @Field("grant_type") grant_type: String,
        @Field("refresh_token") refresh_token: String
    ): Call<UserResponse>
}
