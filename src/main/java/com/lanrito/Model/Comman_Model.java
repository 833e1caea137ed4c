/*
 * Gson maps backend replies onto this one flat class, so the same type is both a whole reply
 * (outcome code, message, nested lists) and an element of those lists (a game, a slide, a
 * transaction). Every scalar is a String, so numbers, flags and times arrive as text, and callers
 * compare or parse them themselves. Nearly every field is read-only after parsing. Only id,
 * min_bid_price, single_digit and point have setters, which lets screens adjust elements in place,
 * as Game_List does with each game's minimum bid.
 */
package com.lanrito.Model;

import java.util.ArrayList;

/**
 * One model for every backend reply and every list element: Gson fills the fields whose names match the
 * JSON keys, and a reply or element leaves the others null.
 */
public class Comman_Model {

    /**
     * Gson writes these private fields directly by reflection, so a field needs no setter to be
     * filled from a reply; the few setters below are for app code. success holds the reply's
     * outcome code as text: Game_List and Wallet_Add_fund_UPI treat "1" as success, and
     * Wallet_Add_fund_UPI also checks for "3".
     */
    private String success;
    private String status;
    private String id;
    private String name;
    private String mo_no;
    private String account_no;
    private String bank_name;
    private String ifsc_code;
    private String account_holder_name;
    private String paytm_no;
    private String gpay_no;
    private String phonepey_no;
    /**
     * Amounts and limits stay text, so a malformed value is accepted while the reply is read and
     * only fails when a caller parses it.
     */
    private String amount;
    private String w_mo_no;
    private String c_mo_no;
    private String wallet_amount;
    private String whatsapp_no;
    private String max_deposit;
    private String min_deposit;
    private String is_upi;
    private String transfer_status;
    /**
     * These times keep the server's text form and are never parsed in this class.
     */
    private String withdraw_open_time;
    private String withdraw_close_time;
    private String min_withdrawal;
    private String max_withdrawal;
    private String email;
    private String withdrawal;
    private String contact;
    private String notice;
    private String description;
    private String msg;
    private String open_time;
    private String close_time;
    /**
     * Field names keep the JSON spelling, as in forth_digit and tripple_pana. Gson's default
     * naming matches keys to field names exactly, so renaming a field leaves it null without any
     * error.
     */
    private String first_digit;
    private String second_digit;
    private String third_digit;
    private String forth_digit;
    private String is_open;
    private String is_open_game;
    /**
     * One minimum bid per game kind on a single element, each read through its own getter.
     */
    private String single_digit_min_bid;
    private String jodi_digit_min_bid;
    private String single_pana_min_bid;
    private String double_pana_min_bid;
    private String tripple_pana_min_bid;
    private String half_sangam_min_bid;
    private String full_sangam_min_bid;
    private String time;
    private String bid;
    private String g_image;
    /**
     * Not always from JSON: Game_List overwrites it from the launching intent's extras, possibly
     * with null.
     */
    private String min_bid_price;
    private String win_price;
    private String single_digit;
    private String point;
    private String single_pana_no;
    private String double_pana_no;
    private String tripple_pana;
    private String jodi_digit;
    private String digit;
    private String pana;
    private String created;
    private String bazzar_name;
    private String game_name;
    private String number;
    private String game_type;
    private String bazzar_time;
    private String bid_amount;
    private String win_amount;
    private String win_date;
    private String transaction_detail;
    private String type;
    private String u_name;
    private String with_status;
    /**
     * A slide's image address, which SliderPagerAdapter hands to Picasso.
     */
    private String image;

    /**
     * Nested lists reuse this class for their elements, so an element can carry lists of its own.
     * A key missing from a reply leaves its list null, not empty; SliderPagerAdapter treats a null
     * slider list as zero pages.
     */
    private ArrayList<Comman_Model> bazzar;
    private ArrayList<Comman_Model> detail_list;
    private ArrayList<Comman_Model> double_pana_array;
    private ArrayList<Comman_Model> full_sangam_array;
    private ArrayList<Comman_Model> game;
    private ArrayList<Comman_Model> half_sangam_digit_array;
    private ArrayList<Comman_Model> half_sangam_pana_array;
    private ArrayList<Comman_Model> history_data;
    private ArrayList<Comman_Model> jodi_digit_array;
    private ArrayList<Comman_Model> noti;
    private ArrayList<Comman_Model> single_digit_array;
    private ArrayList<Comman_Model> single_pana_array;
    private ArrayList<Comman_Model> transfer_detail_list;
    private ArrayList<Comman_Model> tripple_pana_array;
    private ArrayList<Comman_Model> wallet_detail_list;
    private ArrayList<Comman_Model> win_history;
    private ArrayList<Comman_Model> slider;

    /**
     * Null when a reply omits the key.
     */
    public String getSuccess() {
        return success;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the element's id after parsing, with whatever text it is given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getMo_no() {
        return mo_no;
    }

    public String getAccount_no() {
        return account_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public String getAccount_holder_name() {
        return account_holder_name;
    }

    public String getPaytm_no() {
        return paytm_no;
    }

    public String getGpay_no() {
        return gpay_no;
    }

    public String getPhonepey_no() {
        return phonepey_no;
    }

    public String getAmount() {
        return amount;
    }

    public String getW_mo_no() {
        return w_mo_no;
    }

    public String getC_mo_no() {
        return c_mo_no;
    }

    public String getWallet_amount() {
        return wallet_amount;
    }

    public String getWhatsapp_no() {
        return whatsapp_no;
    }

    public String getMax_deposit() {
        return max_deposit;
    }

    public String getMin_deposit() {
        return min_deposit;
    }

    public String getIs_upi() {
        return is_upi;
    }

    public String getTransfer_status() {
        return transfer_status;
    }

    public String getWithdraw_open_time() {
        return withdraw_open_time;
    }

    public String getWithdraw_close_time() {
        return withdraw_close_time;
    }

    public String getMin_withdrawal() {
        return min_withdrawal;
    }

    public String getMax_withdrawal() {
        return max_withdrawal;
    }

    public String getEmail() {
        return email;
    }

    public String getWithdrawal() {
        return withdrawal;
    }

    public String getContact() {
        return contact;
    }

    public String getNotice() {
        return notice;
    }

    public String getDescription() {
        return description;
    }

    public String getMsg() {
        return msg;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public String getFirst_digit() {
        return first_digit;
    }

    public String getSecond_digit() {
        return second_digit;
    }

    public String getThird_digit() {
        return third_digit;
    }

    public String getForth_digit() {
        return forth_digit;
    }

    public String getIs_open() {
        return is_open;
    }

    public String getIs_open_game() {
        return is_open_game;
    }

    public String getSingle_digit_min_bid() {
        return single_digit_min_bid;
    }

    public String getJodi_digit_min_bid() {
        return jodi_digit_min_bid;
    }

    public String getSingle_pana_min_bid() {
        return single_pana_min_bid;
    }

    public String getDouble_pana_min_bid() {
        return double_pana_min_bid;
    }

    public String getTripple_pana_min_bid() {
        return tripple_pana_min_bid;
    }

    public String getHalf_sangam_min_bid() {
        return half_sangam_min_bid;
    }

    public String getFull_sangam_min_bid() {
        return full_sangam_min_bid;
    }

    public String getTime() {
        return time;
    }

    public String getBid() {
        return bid;
    }

    public String getG_image() {
        return g_image;
    }

    public String getMin_bid_price() {
        return min_bid_price;
    }

    /**
     * Game_List calls this on each game before handing the list to Game_list_Adapter, so the
     * adapter sees the intent's value.
     */
    public void setMin_bid_price(String min_bid_price) {
        this.min_bid_price = min_bid_price;
    }

    public String getWin_price() {
        return win_price;
    }

    public String getSingle_digit() {
        return single_digit;
    }

    /**
     * Like setPoint below, this stores the given text unchecked, so a screen can change an element
     * after it is parsed.
     */
    public void setSingle_digit(String single_digit) {
        this.single_digit = single_digit;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getSingle_pana_no() {
        return single_pana_no;
    }

    public String getDouble_pana_no() {
        return double_pana_no;
    }

    public String getTripple_pana() {
        return tripple_pana;
    }

    public String getJodi_digit() {
        return jodi_digit;
    }

    public String getDigit() {
        return digit;
    }

    public String getPana() {
        return pana;
    }

    public String getCreated() {
        return created;
    }

    public String getBazzar_name() {
        return bazzar_name;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getNumber() {
        return number;
    }

    public String getGame_type() {
        return game_type;
    }

    public String getBazzar_time() {
        return bazzar_time;
    }

    public String getBid_amount() {
        return bid_amount;
    }

    public String getWin_amount() {
        return win_amount;
    }

    public String getWin_date() {
        return win_date;
    }

    public String getTransaction_detail() {
        return transaction_detail;
    }

    public String getType() {
        return type;
    }

    public String getU_name() {
        return u_name;
    }

    public String getWith_status() {
        return with_status;
    }

    /**
     * Read by SliderPagerAdapter as the address of each slide's image.
     */
    public String getImage() {
        return image;
    }

    public ArrayList<Comman_Model> getBazzar() {
        return bazzar;
    }

    public ArrayList<Comman_Model> getDetail_list() {
        return detail_list;
    }

    public ArrayList<Comman_Model> getDouble_pana_array() {
        return double_pana_array;
    }

    public ArrayList<Comman_Model> getFull_sangam_array() {
        return full_sangam_array;
    }

    /**
     * The list Game_List walks to set each minimum bid and then passes, as the same objects, to
     * its adapter.
     */
    public ArrayList<Comman_Model> getGame() {
        return game;
    }

    public ArrayList<Comman_Model> getHalf_sangam_digit_array() {
        return half_sangam_digit_array;
    }

    public ArrayList<Comman_Model> getHalf_sangam_pana_array() {
        return half_sangam_pana_array;
    }

    public ArrayList<Comman_Model> getHistory_data() {
        return history_data;
    }

    public ArrayList<Comman_Model> getJodi_digit_array() {
        return jodi_digit_array;
    }

    public ArrayList<Comman_Model> getNoti() {
        return noti;
    }

    public ArrayList<Comman_Model> getSingle_digit_array() {
        return single_digit_array;
    }

    public ArrayList<Comman_Model> getSingle_pana_array() {
        return single_pana_array;
    }

    public ArrayList<Comman_Model> getTransfer_detail_list() {
        return transfer_detail_list;
    }

    public ArrayList<Comman_Model> getTripple_pana_array() {
        return tripple_pana_array;
    }

    public ArrayList<Comman_Model> getWallet_detail_list() {
        return wallet_detail_list;
    }

    public ArrayList<Comman_Model> getWin_history() {
        return win_history;
    }

    /**
     * Slides for the Home slider. This is null when the reply has no slider key.
     */
    public ArrayList<Comman_Model> getSlider() {
        return slider;
    }
}
