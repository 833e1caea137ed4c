/*
 * Shows the home screen: on each resume and on a pull to refresh it requests the user's data by
 * the stored id, then fills the wallet amount, the call and WhatsApp numbers, an auto-scrolling
 * slider and the game list. A numeric status in that reply decides whether the wallet and game
 * menu entries are shown, and whether a tap on the amount opens the wallet. The rest of onCreate
 * binds views and gives each menu entry a 0.89 press-down scale and a handler that opens another
 * screen, shares the logo, opens the store page, dials, opens WhatsApp or logs out. Back closes
 * the whole task.
 */
package com.lanrito.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrito.Activity.Bazzar.Bid_History;
import com.lanrito.Activity.Bazzar.Win_History;
import com.lanrito.Activity.Starline.Startline_home;
import com.lanrito.Adapter.Bazzar_list_Adapter;
import com.lanrito.Adapter.SliderPagerAdapter;
import com.lanrito.Helper.Api;
import com.lanrito.Helper.OnSingleClickListener;
import com.lanrito.Model.Comman_Model;
import com.lanrito.R;
import com.rupins.drawercardbehaviour.CardDrawerLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.tmall.ultraviewpager.UltraViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Home extends AppCompatActivity {
    /**
     * Default shared preferences: id, name and mo_no are read from here, and logout clears every
     * key through the editor below.
     */
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    LinearLayout liner_game_rate, liner_how_to_play, liner_win_history, liner_bid_history,
            liner_my_wallet, liner_notice,liner_starline;
    UltraViewPager pager;
    RecyclerView recycler_view;
    CardDrawerLayout drawer;
    TextView txt_wallte_amt, txt_call, txt_whatsapp,txt_name,txt_mobile;
    ImageView img_wallet;
    SwipeRefreshLayout swiprefers;
    /**
     * Set only on logout, to the messaging topic the device leaves.
     */
    String topic;
    ProgressDialog dialog;
    ArrayList<Comman_Model> gamelist = new ArrayList<>();
    /**
     * Status from the last reply body. It stays 0 until a body arrives, so a tap on the amount
     * opens nothing before then; only 1 makes that tap open Wallet, while any value but 0 shows
     * the wallet and game entries.
     */
    int status=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        txt_call = findViewById(R.id.txt_call);
        txt_whatsapp = findViewById(R.id.txt_whatsapp);
        pager = findViewById(R.id.pager);
        img_wallet = findViewById(R.id.img_wallet);
        liner_game_rate = findViewById(R.id.liner_game_rate);
        liner_how_to_play = findViewById(R.id.liner_how_to_play);
        liner_win_history = findViewById(R.id.liner_win_history);
        liner_bid_history = findViewById(R.id.liner_bid_history);
        liner_my_wallet = findViewById(R.id.liner_my_wallet);
        liner_notice = findViewById(R.id.liner_notice);
        txt_wallte_amt = findViewById(R.id.txt_wallte_amt);
        swiprefers = findViewById(R.id.swiprefers);
        drawer = findViewById(R.id.drawer);
        recycler_view = findViewById(R.id.recycler_view);
        liner_starline = findViewById(R.id.liner_starline);
        txt_name = findViewById(R.id.txt_name);
        txt_mobile = findViewById(R.id.txt_mobile);

        // Both fall back to an empty string when the key is not stored.
        txt_name.setText(sp.getString("name",""));
        txt_mobile.setText(sp.getString("mo_no",""));

        // Settings for the start-side drawer, which the menu button below opens.
        drawer.setViewScale(Gravity.START, 0.9f);
        drawer.setViewElevation(Gravity.START, 20);
        drawer.setRadius(Gravity.START, 0);


        // Pull to refresh runs the same request as onResume. Its end, answered or not, stops the
        // spinner.
        swiprefers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                get_bazzar_list();
            }
        });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.navigation_menu1))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        drawer.openDrawer(Gravity.START);
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_logout))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        // commit writes at once, so the stored id, name and number are gone before
                        // Login starts.
                        ed.clear().commit();
                        topic = "CLASS_MATKA_TRENDS";
                        // After unsubscribing, pushes sent to this topic no longer reach this
                        // device.
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);

                        startActivity(new Intent(Home.this, Login.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_share))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Sharing happens only in onBitmapLoaded; when the load fails the empty
                        // callback below runs and nothing is shared.
                        Picasso.get().load(R.drawable.logo).into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                // A fixed name in the external cache, so each share overwrites the
                                // file of the last one.
                                String path = getExternalCacheDir() + "/bakeryicon.png";

                                OutputStream out = null;
                                File file = new File(path);
                                try {
                                    out = new FileOutputStream(file);
                                    // A write error is only printed; the share below still goes
                                    // ahead with the file's URI.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                                // The authority must match a FileProvider declared as the package
                                // name plus ".provider" whose paths cover the external cache, or
                                // getUriForFile throws.
                                Uri bmpUri = FileProvider.getUriForFile(Home.this, getPackageName() + ".provider", file);

                                // One ACTION_SEND carries both the text and the image stream, so
                                // the receiving app gets them together.
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out the App at:  https://download.example/app.apk ");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                startActivity(shareIntent);

                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });

                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_rat_us))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Built from this app's own package name, so the page follows the
                        // installed applicationId.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_notice))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Home.this, Notice.class));
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_how_to_play))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Home.this, How_to_play.class));
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_bid_history))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Home.this, Bid_History.class));
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_win_history))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Home.this, Win_History.class));
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_my_wallet))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Home.this, Wallet.class));
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.txt_wallte_amt))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Status 1 is required here, while the wallet icon below opens Wallet at
                        // any status; both views are hidden when status is 0.
                        if(status==1) {
                            startActivity(new Intent(Home.this, Wallet.class));
                        }

                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.img_wallet))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Home.this, Wallet.class));
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.notification))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Home.this, Notification.class));
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_call))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent callIntent = new Intent(Intent.ACTION_VIEW);
                        // The number is whatever the last reply put in txt_call, or the layout's
                        // text before any reply; trim keeps outer spaces out of the tel: URI.
                        callIntent.setData(Uri.parse("tel:" + txt_call.getText().toString().trim()));
                        startActivity(callIntent);
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_starline))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Home.this, Startline_home.class));
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_contact_us))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Home.this, Contact_us.class));
                    }
                });


        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_profile))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Home.this, User_profile.class));
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.liner_game_rate))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(Home.this, Game_Rating.class));
                    }
                });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.Liner_whatsapp))
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // With "12345" shown, the link becomes the send URL with phone "+91
                        // 12345", space included.
                        String phoneNumber = "+91 " + txt_whatsapp.getText().toString();
                        try {
                            String url = "https://api.whatsapp.com/send?phone=" + phoneNumber;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            boolean installed = whatsappInstalledOrNot("com.whatsapp");
                            boolean installed_business = whatsappInstalledOrNot("com.whatsapp.w4b");

                            PackageManager pm = getApplicationContext().getPackageManager();
                            // The business app wins when both are installed.
                            if (installed_business) {
                                // Select business
                                intent.setPackage("com.whatsapp.w4b");
                                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                            } else if (installed) {
                                // Select WhatsApp
                                intent.setPackage("com.whatsapp");
                                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                            }
                            // When neither app is installed no package is set, so any app that
                            // handles the link may open it.
                            intent.setData(Uri.parse(url));
                            // resolveActivity returns null when no installed app can take the
                            // intent, and then only the toast appears.
                            if (intent.resolveActivity(pm) != null) {
                                startActivity(intent);
                            } else {
                                Toast.makeText(Home.this, "WhatsApp application not found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // Reached only when a package found by the checks above cannot be
                            // found by getPackageInfo; then nothing opens.
                            e.printStackTrace();
                        }
                    }
                });


    }



    /**
     * Returns true when the package manager knows the given package name.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // Only whether this throws matters; on Android 11 and later it also throws for
            // packages the manifest does not list under queries, which then read as not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    protected void onResume() {
        // onResume follows onCreate, so this also makes the first load, and any return, such as
        // from Wallet, reloads the amount and list.
        super.onResume();
        get_bazzar_list();
    }

    /**
     * Loads data for the stored user id and fills the wallet amount, contact numbers, slider and
     * game list. The non-cancelable dialog blocks the screen until a response arrives or the request
     * fails; a pull or a return to the screen loads again.
     */
    public void get_bazzar_list() {
        // Shown before the request; each path of the callback below dismisses it.
        dialog.show();
        // A new Retrofit and Api are built on each call, with the base URL taken from the
        // comman_url string resource.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.comman_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final Api api = retrofit.create(Api.class);
        // An empty id is sent when none is stored.
        Call<Comman_Model> call = api.get_bazzar(sp.getString("id",""));
        call.enqueue(new Callback<Comman_Model>() {
            @Override
            public void onResponse(Call<Comman_Model> call, Response<Comman_Model> response) {

                Log.e("Home", "" + response.toString());
                // Retrofit gives no body for a non-2xx status or an empty reply, and then every
                // view keeps what it had.
                if (response.body() == null) {
                    dialog.dismiss();
                    swiprefers.setRefreshing(false);
                    return;
                }
                // The amount, contact numbers, status and slider are applied whatever the success
                // value is, once a body has arrived.
                txt_wallte_amt.setText(response.body().getAmount());
                txt_whatsapp.setText(response.body().getW_mo_no());
                txt_call.setText(response.body().getC_mo_no());

                // "1" gives 1 and "0" gives 0; the value is kept in the field for the amount's
                // click handler and passed to the list adapter.
                status=Integer.parseInt(response.body().getStatus());

                pager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
                pager.setMultiScreen(0.9f);
                // A new adapter on each load replaces the slides from the last reply.
                SliderPagerAdapter adapter =new SliderPagerAdapter(Home.this,response.body().getSlider());
                pager.setAdapter(adapter);
                pager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
                pager.setInfiniteLoop(true);
                // The slider moves on every 4000 ms, that is every 4 seconds, looping past the
                // last slide.
                pager.setAutoScroll(4000);

                // At 0 the nine wallet and game views are gone; any other value, 2 included,
                // brings them back.
                if(status==0){
                    img_wallet.setVisibility(View.GONE);
                    txt_wallte_amt.setVisibility(View.GONE);
                    liner_my_wallet.setVisibility(View.GONE);
                    liner_bid_history.setVisibility(View.GONE);
                    liner_win_history.setVisibility(View.GONE);
                    liner_how_to_play.setVisibility(View.GONE);
                    liner_game_rate.setVisibility(View.GONE);
                    liner_notice.setVisibility(View.GONE);
                    liner_starline.setVisibility(View.GONE);
                }else{
                    img_wallet.setVisibility(View.VISIBLE);
                    txt_wallte_amt.setVisibility(View.VISIBLE);
                    liner_my_wallet.setVisibility(View.VISIBLE);
                    liner_bid_history.setVisibility(View.VISIBLE);
                    liner_win_history.setVisibility(View.VISIBLE);
                    liner_how_to_play.setVisibility(View.VISIBLE);
                    liner_game_rate.setVisibility(View.VISIBLE);
                    liner_notice.setVisibility(View.VISIBLE);
                    liner_starline.setVisibility(View.VISIBLE);
                }

                // Only success "1" replaces the list; any other value keeps the list from an
                // earlier load, or none.
                if (response.body().getSuccess().equalsIgnoreCase("1")) {
                    recycler_view.setAdapter(new Bazzar_list_Adapter(Home.this, response.body().getBazzar(),status));
                }
                // The dialog and the refresh spinner are cleared here, and also when no body or no
                // response arrives.
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Comman_Model> call, Throwable t) {
                dialog.dismiss();
                swiprefers.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this screen and the ones below it in the task, so back leaves the
        // app instead of returning to an earlier screen.
        finishAffinity();
    }
}
