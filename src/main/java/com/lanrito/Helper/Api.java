/*
 * Declares the app's server calls for Retrofit, which builds the implementation from these
 * annotations. Every method names a PHP script as a path resolved against the Retrofit base URL.
 * Each returns a Call that yields a Comman_Model once the caller executes or enqueues it, so one
 * model type carries every response. Nearly all methods use POST yet send their values as URL
 * query parameters; only methods marked FormUrlEncoded put their Field values in a form body.
 * Bidding methods come in pairs: the plain ones post to insert_bidding.php with an is_open flag,
 * and the starline ones post to insert_starline_bidding.php with a bazzar_time instead.
 */
package com.lanrito.Helper;

import com.lanrito.Model.Comman_Model;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {
    /**
     * FormUrlEncoded is needed because Retrofit allows Field parameters only with it. Here
     * password travels in the body, while mo_no and device_id stay in the URL.
     */
    @FormUrlEncoded
    @POST("get_login.php")
    Call<Comman_Model> get_user_login(@Query("mo_no") String mo_no,
                                      @Field("password") String password,
                                      @Query("device_id") String device_id
    );
    /**
     * Without FormUrlEncoded or a Body parameter, this POST has an empty body and the number is
     * sent only in the query string.
     */
    @POST("get_resend_otp.php")
    Call<Comman_Model> get_resend_otp(@Query("mo_no") String mo_no
    );

    @POST("get_check_mo_no.php")
    Call<Comman_Model> get_check_mobileno(@Query("mo_no") String mo_no
    );

    /**
     * Same split as login: full_name, name, mo_no and device_id go in the query string, while
     * password and otp go in the form body.
     */
    @FormUrlEncoded
    @POST("register.php")
    Call<Comman_Model> user_register(@Query("full_name") String full_name,
                                     @Query("name") String name,
                                     @Query("mo_no") String mo_no,
                                     @Field("password") String password,
                                     @Query("device_id") String device_id,
                                     @Field("otp") String otp);

    /**
     * The Java parameter is named refercode, but its value is sent under the query key mo_no.
     */
    @POST("get_forget_password.php")
    Call<Comman_Model> get_forget_password(@Query("mo_no") String refercode);

    /**
     * The wallet, notification, detail and bazaar lookups from here each send only user_id.
     */
    @POST("get_wallet_detail.php")
    Call<Comman_Model> get_wallet_detail(@Query("user_id") String user_id);

    @POST("get_local_notification.php")
    Call<Comman_Model> get_local_notification(@Query("user_id") String user_id);

    @POST("get_detail_array.php")
    Call<Comman_Model> get_detail_array(@Query("user_id") String user_id);

    @POST("get_bazzar.php")
    Call<Comman_Model> get_bazzar(@Query("user_id") String user_id);

    /**
     * Takes no parameters, so the request is a POST with no query string and an empty body.
     */
    @POST("get_all_game_type.php")
    Call<Comman_Model> get_all_game_type();

    @POST("get_starline_game_type.php")
    Call<Comman_Model> get_starline_game_type();

    /**
     * from_date and to_date are passed as plain strings; their format is whatever the caller
     * builds and the server parses.
     */
    @POST("get_bid_history.php")
    Call<Comman_Model> get_bid_history(@Query("user_id") String user_id,
                                       @Query("from_date") String from_date,
                                       @Query("to_date") String to_date);
    /**
     * get_contact_us, get_notice and get_ruls likewise take no parameters and post an empty
     * request.
     */
    @POST("get_contact_us.php")
    Call<Comman_Model> get_contact_us();

    /**
     * Same query keys as get_bid_history, sent to a different script.
     */
    @POST("get_win_history.php")
    Call<Comman_Model> get_win_history(@Query("user_id") String user_id,
                                       @Query("from_date") String from_date,
                                       @Query("to_date") String to_date);

    @POST("get_notice.php")
    Call<Comman_Model> get_notice();

    @POST("get_ruls.php")
    Call<Comman_Model> get_ruls();

    /**
     * The lookup calls from here to get_jodi_digit share one shape: game_type and user_id as query
     * values, each aimed at its own script.
     */
    @POST("get_single_digit.php")
    Call<Comman_Model> get_single_digit(@Query("game_type") String game_type, @Query("user_id") String user_id);

    @POST("get_single_pana.php")
    Call<Comman_Model> get_single_pana(@Query("game_type") String game_type, @Query("user_id") String user_id);

    @POST("get_double_pana.php")
    Call<Comman_Model> get_double_pana(@Query("game_type") String game_type, @Query("user_id") String user_id);

    @POST("get_tripple_pana.php")
    Call<Comman_Model> get_tripple_pana(@Query("game_type") String game_type, @Query("user_id") String user_id);

    @POST("get_half_sangam_digit.php")
    Call<Comman_Model> get_half_sangam_digit(@Query("game_type") String game_type, @Query("user_id") String user_id);

    @POST("get_half_sangam_pana.php")
    Call<Comman_Model> get_half_sangam_pana(@Query("game_type") String game_type, @Query("user_id") String user_id);

    @POST("get_full_sangam_close.php")
    Call<Comman_Model> get_full_sangam_close(@Query("game_type") String game_type, @Query("user_id") String user_id);

    @POST("get_full_sangam_open.php")
    Call<Comman_Model> get_full_sangam_open(@Query("game_type") String game_type, @Query("user_id") String user_id);

    @POST("get_jodi_digit.php")
    Call<Comman_Model> get_jodi_digit(@Query("game_type") String game_type, @Query("user_id") String user_id);

    /**
     * Amounts are sent as strings, so any number formatting or validation must happen before the
     * call.
     */
    @POST("add_amount_request.php")
    Call<Comman_Model> add_amount_request(@Query("user_id") String user_id,
                                         @Query("amount") String amount);
    /**
     * Same user_id and amount keys as add_amount_request, aimed at a different script.
     */
    @POST("add_upi_amount.php")
    Call<Comman_Model> add_upi_amount(@Query("user_id") String user_id,
                                          @Query("amount") String amount);

    /**
     * The three insert calls that follow each store one payment number per user, under their own
     * script and query key.
     */
    @POST("insert_phonepay.php")
    Call<Comman_Model> insert_phonepay(@Query("user_id") String user_id,
                                            @Query("phonepay_no") String phonepay_no);

    @POST("insert_paytm_no.php")
    Call<Comman_Model> insert_paytm_no(@Query("user_id") String user_id,
                                             @Query("paytm_no") String paytm_no);

    @POST("insert_gpay.php")
    Call<Comman_Model> insert_gpay(@Query("user_id") String user_id,
                                       @Query("gpay_no") String gpay_no);

    /**
     * insert_bidding.php receives several method shapes, and the server can tell them apart only
     * by which id key is present, such as single_digit_id here versus single_pana_id or jodi_id
     * below. Retrofit omits a Query whose value is null, so passing null for is_open drops that
     * key from the URL.
     */
    @POST("insert_bidding.php")
    Call<Comman_Model> insert_single_digit_bidding(@Query("user_id") String user_id,
                                                   @Query("bazzar_id") String bazzar_id,
                                                   @Query("game_type") String game_type,
                                                   @Query("single_digit_id") String single_digit_id,
                                                   @Query("bid_point") String bid_point,
                                                   @Query("is_open") String is_open);

    /**
     * Starline variant: posts to insert_starline_bidding.php, adds bazzar_time and sends no
     * is_open key.
     */
    @POST("insert_starline_bidding.php")
    Call<Comman_Model> insert_single_digit_bidding_starline(@Query("user_id") String user_id,
                                                   @Query("bazzar_time") String bazzar_time,
                                                   @Query("bazzar_id") String bazzar_id,
                                                   @Query("game_type") String game_type,
                                                   @Query("single_digit_id") String single_digit_id,
                                                   @Query("bid_point") String bid_point);



    /**
     * Same script and keys as the single digit call, except that the selection is sent as
     * single_pana_id.
     */
    @POST("insert_bidding.php")
    Call<Comman_Model> insert_single_pana_bidding(@Query("user_id") String user_id,
                                                  @Query("bazzar_id") String bazzar_id,
                                                  @Query("game_type") String game_type,
                                                  @Query("single_pana_id") String single_pana_id,
                                                  @Query("bid_point") String bid_point,
                                                  @Query("is_open") String is_open
    );
    @POST("insert_starline_bidding.php")
    Call<Comman_Model> insert_single_pana_bidding_starline(@Query("user_id") String user_id,
                                                  @Query("bazzar_time") String bazzar_time,
                                                  @Query("bazzar_id") String bazzar_id,
                                                  @Query("game_type") String game_type,
                                                  @Query("single_pana_id") String single_pana_id,
                                                  @Query("bid_point") String bid_point
    );

    @POST("insert_bidding.php")
    Call<Comman_Model> insert_double_pana_bidding(@Query("user_id") String user_id,
                                                  @Query("bazzar_id") String bazzar_id,
                                                  @Query("game_type") String game_type,
                                                  @Query("double_pana_id") String double_pana_id,
                                                  @Query("bid_point") String bid_point,
                                                  @Query("is_open") String is_open
    );
    /**
     * Starline double pana: bazzar_time replaces is_open, as in the other starline variants.
     */
    @POST("insert_starline_bidding.php")
    Call<Comman_Model> insert_Double_pana_bidding_starline(@Query("user_id") String user_id,
                                                  @Query("bazzar_time") String bazzar_time,
                                                  @Query("bazzar_id") String bazzar_id,
                                                  @Query("game_type") String game_type,
                                                  @Query("double_pana_id") String double_pana_id,
                                                  @Query("bid_point") String bid_point

    );

    @POST("insert_bidding.php")
    Call<Comman_Model> insert_tripple_pana_bidding(@Query("user_id") String user_id,
                                                   @Query("bazzar_id") String bazzar_id,
                                                   @Query("game_type") String game_type,
                                                   @Query("tripple_pana_id") String tripple_pana_id,
                                                   @Query("bid_point") String bid_point,
                                                   @Query("is_open") String is_open
    );
    @POST("insert_starline_bidding.php")
    Call<Comman_Model> insert_Tripple_pana_bidding_starline(@Query("user_id") String user_id,
                                                   @Query("bazzar_time") String bazzar_time,
                                                   @Query("bazzar_id") String bazzar_id,
                                                   @Query("game_type") String game_type,
                                                   @Query("tripple_pana_id") String tripple_pana_id,
                                                   @Query("bid_point") String bid_point
    );

    /**
     * Half sangam sends two ids together, half_sangam_digit_id and half_sangam_pana_id, plus the
     * is_open flag.
     */
    @POST("insert_bidding.php")
    Call<Comman_Model> insert_half_sangam_bidding(@Query("user_id") String user_id,
                                                  @Query("bazzar_id") String bazzar_id,
                                                  @Query("game_type") String game_type,
                                                  @Query("half_sangam_digit_id") String half_sangam_digit_id,
                                                  @Query("half_sangam_pana_id") String half_sangam_pana_id,
                                                  @Query("bid_point") String bid_point,
                                                  @Query("is_open") String is_open
    );

    /**
     * Full sangam sends full_sangam_id and full_sangam_close_id and, unlike the half sangam call,
     * no is_open key.
     */
    @POST("insert_bidding.php")
    Call<Comman_Model> insert_full_sangam_bidding(@Query("user_id") String user_id,
                                                  @Query("bazzar_id") String bazzar_id,
                                                  @Query("game_type") String game_type,
                                                  @Query("full_sangam_id") String full_sangam_id,
                                                  @Query("full_sangam_close_id") String full_sangam_close_id,
                                                  @Query("bid_point") String bid_point
    );

    /**
     * Jodi bids send a single jodi_id and no is_open key.
     */
    @POST("insert_bidding.php")
    Call<Comman_Model> insert_jodi_bidding(@Query("user_id") String user_id,
                                           @Query("bazzar_id") String bazzar_id,
                                           @Query("game_type") String game_type,
                                           @Query("jodi_id") String jodi_id,
                                           @Query("bid_point") String bid_point
    );

    @POST("get_transfer_detail.php")
    Call<Comman_Model> get_transfer_detail(@Query("user_id") String user_id);

    /**
     * Sends the user's id together with a mobile number and an amount, all in the query string.
     */
    @POST("insert_transfer_point.php")
    Call<Comman_Model> insert_transfer_point(@Query("user_id") String user_id,
                                             @Query("mo_no") String mo_no,
                                             @Query("amount") String amount);

    /**
     * The Java parameter is named mo_no, but its value is sent under the query key account_no.
     */
    @POST("insert_bank_detail.php")
    Call<Comman_Model> insert_bank_detail(@Query("user_id") String user_id,
                                          @Query("account_no") String mo_no,
                                          @Query("bank_name") String bank_name,
                                          @Query("ifsc_code") String ifsc_code,
                                          @Query("account_holder_name") String account_holder_name);

    /**
     * get_withdrawal_request and get_withdrawal both send only user_id but reach different
     * scripts.
     */
    @POST("get_withdrawal_request.php")
    Call<Comman_Model> get_withdrawal_request(@Query("user_id") String user_id);

    /**
     * Despite the method name, this call posts to add_withdrawal_detail.php.
     */
    @POST("add_withdrawal_detail.php")
    Call<Comman_Model> add_withdrawal_request(@Query("user_id") String user_id,
                                             @Query("amount") String amount);
    @POST("get_withdrawal.php")
    Call<Comman_Model> get_withdrawal(@Query("user_id") String user_id);

    @POST("get_upi_wallet_detail.php")
    Call<Comman_Model> get_upi_wallet_detail(@Query("user_id") String user_id);

    @POST("get_starline_bazzar.php")
    Call<Comman_Model> get_starline_bazzar(@Query("user_id") String user_id);

    /**
     * The two starline history calls take the same user_id and date range keys as the regular
     * history calls.
     */
    @POST("get_starline_bid_history.php")
    Call<Comman_Model> get_starline_bid_history(@Query("user_id") String user_id,
                                                @Query("from_date") String from_date,
                                                @Query("to_date") String to_date);

    @POST("get_win_starline_history.php")
    Call<Comman_Model> get_win_starline_history(@Query("user_id") String user_id,
                                       @Query("from_date") String from_date,
                                       @Query("to_date") String to_date);

}
