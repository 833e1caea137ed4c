/*
 * Lets a user build a list of double pana bids for a starline game and send them in one request.
 * On start it reads the title and minimum bid from the intent and fetches the pana numbers and the
 * wallet amount; the numbers fill a searchable spinner. Each Submit checks the selection and
 * points, deducts the points from a local balance and appends to three parallel lists shown
 * through Biding_Adapter. Removing a row restores its points. Submit Game joins the ids and points
 * into comma strings and posts them with user and bazaar values from the intent.
 */
package com.lanrito.Activity.Starline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanrito.Helper.Api;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Double_pana_starline_biding extends AppCompatActivity {

    // variable
    SharedPreferences.Editor ed;
    SharedPreferences sp;
    RecyclerView recycler_view;
    SearchableSpinner spinner_digits;
    TextView txt_submit_game, txt_title, txt_date, txt_wallte_amt;
    EditText edt_point;
    ArrayList<String> digits_array;

    /**
     * Parallel lists: index i of each list describes the same queued bid, so every add and remove
     * must touch all three at the same position.
     */
    ArrayList<String> str_digit_array;
    ArrayList<String> str_digit_id_array;
    ArrayList<String> str_point_array;
    /**
     * The spinner's current choice. str_digit_id stays null until an item is selected, and the
     * Submit check catches that.
     */
    String str_digit;
    String str_digit_id;
    /**
     * Wallet_amt is a local running balance. It is set from the server reply, lowered by each
     * queued bid and raised when a bid is removed. bid_price is the minimum points per bid.
     */
    Double Wallet_amt,bid_price;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_starline_digit_biding);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();

        str_digit_array = new ArrayList<>();
        str_digit_id_array= new ArrayList<>();
        str_point_array = new ArrayList<>();

        // ids
        recycler_view = findViewById(R.id.recycler_view);
        txt_submit_game = findViewById(R.id.txt_submit_game);
        txt_title = findViewById(R.id.txt_title);
        txt_date = findViewById(R.id.txt_date);
        txt_wallte_amt = findViewById(R.id.txt_wallte_amt);

        spinner_digits = findViewById(R.id.spinner_digits);
        edt_point = findViewById(R.id.edt_point);

        dialog= new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        txt_title.setText(getIntent().getStringExtra("title"));
        // The extra must be a number string; Double.valueOf throws on anything else.
        bid_price=Double.valueOf(getIntent().getStringExtra("bid_price"));
       get_Double_pana_list();

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_back)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // txt_submit
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (str_digit_id == null || str_digit_id.equalsIgnoreCase("")) {

                    Toast.makeText(Double_pana_starline_biding.this, "Please select digits", Toast.LENGTH_SHORT).show();

                } else if (edt_point.getText().toString().length() == 0) {
                    edt_point.setError("Please enter points");
                    edt_point.requestFocus();
                }else if (bid_price > Double.valueOf(edt_point.getText().toString())) {
                    edt_point.setError("Minimum bid amount is "+bid_price);
                    edt_point.requestFocus();
                }else if (Wallet_amt < Double.valueOf(edt_point.getText().toString())) {
                    edt_point.setError("Bid amount is greater than wallet amount");
                    edt_point.requestFocus();
                } else {

                    Wallet_amt = Wallet_amt-Double.valueOf(edt_point.getText().toString());

                    // The same selection may be queued more than once, and each entry becomes its
                    // own row.
                    str_digit_array.add(str_digit);
                    str_digit_id_array.add(str_digit_id);
                    str_point_array.add(edt_point.getText().toString());

                    // The adapter is given the activity's own lists, so removals in the adapter
                    // change what Submit Game sends.
                    recycler_view.setAdapter(new Biding_Adapter(str_digit_array, str_point_array));
                    txt_submit_game.setVisibility(View.VISIBLE);
                    // Clearing the field means a second tap without new input stops at the points
                    // check.
                    edt_point.setText("");
                }
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_submit_game)).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                Gson gson = new Gson();

                // Gson writes each list as a JSON array, and stripping brackets and quotes leaves
                // a comma list: ["10","25"] becomes 10,25. The id list is joined the same way, so
                // the two strings line up by position.
                String point = gson.toJson(str_point_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                String digit = gson.toJson(str_digit_id_array).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                insert_Double_pana_bidding(digit,point);
            }
        });

    }

    // get digits list
    public void get_Double_pana_list() {
        digits_array = new ArrayList<>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Creating object for our interface
        Api api = retrofit.create(Api.class);
        Call<Comman_Model> call = api.get_double_pana("4",sp.getString("id", ""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // The wallet amount is read before the success check, so it is set even when no
                // list comes back (if the reply has one).
                if (response.body().getAmount() != null) {
                    txt_wallte_amt.setText(response.body().getAmount());
                    Wallet_amt=Double.valueOf(response.body().getAmount());
                }
                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    // Numbers are added in reply order, so a spinner position indexes the same
                    // entry in getDouble_pana_array.
                    for (int i = 0; i < response.body().getDouble_pana_array().size(); i++) {
                        digits_array.add(response.body().getDouble_pana_array().get(i).getDouble_pana_no());
                    }
                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(Double_pana_starline_biding.this, R.layout.item_spinner, digits_array);
                    spinner_adapter.setDropDownViewResource(R.layout.item_spinner);
                    spinner_digits.setAdapter(spinner_adapter);
                    spinner_digits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Reads from the reply captured when the list arrived, at the position
                            // that matches digits_array.
                            str_digit_id = response.body().getDouble_pana_array().get(position).getId();
                            str_digit = response.body().getDouble_pana_array().get(position).getDouble_pana_no();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                // A failure is not retried; the dialog closes.
                dialog.dismiss();
            }
        });
    }

    public void insert_Double_pana_bidding(String digit,String point) {
        digits_array = new ArrayList<>();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Creating object for our interface
        Api api = retrofit.create(Api.class);
        // Sends the user id, plus bazaartime, bazzar_id and id from the launching intent, together
        // with the joined digit ids and points.
        Call<Comman_Model> call = api.insert_Double_pana_bidding_starline(sp.getString("id", ""), getIntent().getStringExtra("bazaartime"), getIntent().getStringExtra("bazzar_id"), getIntent().getStringExtra("id"), digit, point);
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, final Response<Comman_Model> response) {

                if (response.body() != null && response.body().getSuccess().equalsIgnoreCase("1")) {
                    Toast.makeText(Double_pana_starline_biding.this, "Double Pana Biding Successfully", Toast.LENGTH_SHORT).show();
                    // On success the home screen opens and this one, with its placed bids, closes.
                    // On any other reply the queued bids stay in place.
                    startActivity(new Intent(Double_pana_starline_biding.this, Startline_home.class));
                    finish();

                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the queued bids. Its two lists are the activity's own lists passed in; it reaches
     * str_digit_id_array and Wallet_amt through the outer activity.
     */
    public class Biding_Adapter extends RecyclerView.Adapter<Biding_Adapter.Holder> {
        ArrayList<String> str_point_array;
        ArrayList<String> str_digit_array;


        public Biding_Adapter(ArrayList<String> str_digit_array, ArrayList<String> str_point_array) {
            this.str_point_array = str_point_array;
            this.str_digit_array = str_digit_array;
        }

        @Override
        public int getItemCount() {
            return str_point_array.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biding, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {

            holder.txt_digit.setText(str_digit_array.get(position));
            holder.txt_point.setText(str_point_array.get(position));
            // Every row reads Open.
            holder.txt_open_close.setText("Open");


            PushDownAnim.setPushDownAnimTo(holder.img_close).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // Gives the row's points back to the local balance before the row is dropped.
                    // position is the one bound to this row, and notifyDataSetChanged rebinds
                    // every row so later taps use current positions.
                    Wallet_amt=Wallet_amt+Double.valueOf(str_point_array.get(position));

                    str_digit_array.remove(position);
                    str_point_array.remove(position);
                    str_digit_id_array.remove(position);
                    notifyDataSetChanged();
                    // With no rows left, Submit Game is hidden so an empty request cannot be sent.
                    if(str_digit_array.size()==0){
                        txt_submit_game.setVisibility(View.GONE);
                    }else
                    {
                        txt_submit_game.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView txt_point, txt_digit,txt_open_close;
            ImageView img_close;

            public Holder(View itemView) {
                super(itemView);
                img_close = itemView.findViewById(R.id.img_close);
                txt_open_close = itemView.findViewById(R.id.txt_open_close);
                txt_point = itemView.findViewById(R.id.txt_point);
                txt_digit = itemView.findViewById(R.id.txt_digit);
            }
        }
    }
}
