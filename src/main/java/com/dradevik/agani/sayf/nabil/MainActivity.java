package com.dradevik.agani.sayf.nabil;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends Activity {
    Button button;
    App app;
    TextView tv_current_time;
    TextView tv_total_time;
    TextView tv_title;
    SeekBar seekBar;
    Button btn_next;
    Button btn_prev;
    Button btn_pause;
    Button btn_shuffle;
    Button btn_repeat;
    ImageView imageView;
    ImageView gif;
    /**
     * Replaced each time gif's background is set to the animation drawable, so it always refers to
     * the animation currently attached to gif.
     */
    AnimationDrawable gifAnimation;
    ListView lv;
    ListView simpleList;
    CustomAdapter cus;
    /**
     * Row models shown by cus. The row at the current song number gets R.drawable.a while playing
     * or R.drawable.b while paused, and every other row gets ic_play.
     */
    ArrayList<ItemsHolder> hold = new ArrayList<ItemsHolder>();
    /**
     * Shared by createNotificationChannel and both notification builders. On API 26 and later a
     * notification posted to a channel id that was never created is not shown, so all three must
     * use this same value.
     */
    final String CHANNEL_ID = "CHANNEL_ID";
    private EditText editText_title, editText_msg;

    /**
     * notification and notification_pause both post under this id, so each one replaces the other
     * instead of adding a second entry.
     */
    public final int NOTIFICATION_ID_2 = 2;
    private Context mContext;
    /**
     * Runs the seek-bar tick on the main thread. onDestroy removes every callback it holds.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private Activity mActivity;
    private NotificationManagerCompat notificationManager;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager mTelephonyMgr;
    /**
     * The current player. Handlers read this field each time rather than a captured copy, because
     * every track change replaces it.
     */
    private MediaPlayer mp;
    int position = 0;
    /**
     * True until a track has been started. While it is true, btn_pause_action starts song 0
     * instead of resuming the player.
     */
    Boolean first = true;
    /**
     * isShuffle and isRepeat are kept mutually exclusive by the two toggle handlers and are read
     * only by the completion listener.
     */
    private boolean isShuffle = false;
    private boolean isRepeat = false;
    private Handler myHandler = new Handler();
    private MediaSessionCompat mediaSession;
    AdView mAdView;
    private boolean isPausedInCall = false;

    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        // Kept so onDestroy can cancel the ongoing notification.
        notificationManager = NotificationManagerCompat.from(this);
        mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // mPhoneStateListener is a field initializer, and those run before onCreate, so it is
        // already non-null when it is registered here.
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        MobileAds.initialize(this, getString(R.string.app_id));

        // Banner declared in the layout; it loads one ad request at startup.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.ads_banner));

        // loadAd returns before the ad arrives. The show calls throughout this class are always
        // guarded by isLoaded, and when no ad is ready they only log a debug line.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_inter));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

        // Released in onDestroy together with the player.
        mediaSession = new MediaSessionCompat(this, "tag");

        gif = findViewById(R.id.gif);
        mHandler = new Handler();
        // The application object must be an App for this cast to succeed. The song number is reset
        // to 0 so a newly created activity starts from the first track.
        app = (App) getApplicationContext();
        app.setSong_nb(0);
        seekBar = findViewById(R.id.seekBar);
        btn_pause = findViewById(R.id.btn_pause);
        btn_next = findViewById(R.id.btn_next);
        btn_prev = findViewById(R.id.btn_prev);
        btn_repeat = findViewById(R.id.btn_repeat);
        btn_shuffle = findViewById(R.id.btn_shift);
        tv_current_time = findViewById(R.id.tv_current_time);
        tv_total_time = findViewById(R.id.tv_total_time);
        tv_title = findViewById(R.id.tv_title);
        imageView = findViewById(R.id.imageView);
        gif = findViewById(R.id.gif);

        imageView.setImageResource(R.drawable.wall);

        // Placeholder player with no data source. btn_pause_action's first flag keeps start from
        // being called on it. The first press of play, the list click and the next and previous
        // handlers release it before creating a real one.
        mp = new MediaPlayer();


        imageView.setImageResource(R.drawable.wall);

        // Every entry is decoded from the same ic_play image, and only indices 0 to 3 are read
        // below, so all rows start with the play icon.
        final Bitmap[] backgrounds = new Bitmap[]{decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play),
                decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play),
                decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play),
                decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play),
                decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play),
                decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play),
                decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play),
                decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play), decodeImage(R.drawable.ic_play)};

        // This local hides the lv field. Handlers that scroll look the list up again by id.
        ListView lv = findViewById(R.id.listView_Menu);
        // Row titles repeat songTitles in the same order. The clicked list position is used
        // directly as the song index, so row k must be song k.
        hold.add(new ItemsHolder(backgrounds[0], " \tأحضنك كون\t "));
        hold.add(new ItemsHolder(backgrounds[1], " \tبس تعال\t "));
        hold.add(new ItemsHolder(backgrounds[2], " \tبيك أدمنت أني\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tتعبي راح\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tحبيبي تجرح صاير\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tعافيتي و أنفاسي\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tكل لحظة حب\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tما طاب جرحي\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tتايبين - مع مروان خوري\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tعشق موت\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tدايخ بيك\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tغلاي انت\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tحبني بجنون\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tكل يوم الك\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tليلة ورا ليلة\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tنادم\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tقلب ثاني\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tابي اشوف\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tالنبض مالي\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tأخوي الزود\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tبين العصر والمغرب\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tسلطان حبي\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tبستان ورود\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tشخبارك\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tمن تغيب\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tمواويل\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tالمريخ\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tآخر كلام\t "));
        hold.add(new ItemsHolder(backgrounds[3], " \tخايف من عندي\t "));


        // The adapter keeps a reference to hold itself, so setImage on a row followed by
        // notifyDataSetChanged is enough to redraw it.
        cus = new CustomAdapter(hold);
        lv.setAdapter(cus);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears every row to the play icon and marks row i as playing. For example,
                // clicking row 3 leaves rows 0 to 2 and 4 onward on ic_play and row 3 on
                // R.drawable.a.
                for (int pos = 0; pos < hold.size(); pos++) {
                    hold.get(pos).setImage(decodeImage(R.drawable.ic_play));
                    cus.notifyDataSetChanged();
                    hold.get(i).setImage(decodeImage(R.drawable.a));
                    cus.notifyDataSetChanged();
                }
                gif.setBackgroundResource(R.drawable.animation);
                gifAnimation = (AnimationDrawable) gif.getBackground();
                gifAnimation.start();
                // The clicked position becomes the song number directly, which is why the row
                // order has to match songs.
                app.setSong_nb(i);
                app.setImg_id(i);
                // Frees the placeholder or the previous track before the new player is made.
                // MediaPlayer.create returns an already prepared player, so start can follow it at
                // once.
                mp.release();
                mp = null;
                mp = MediaPlayer.create(MainActivity.this, songs[i]);
                mp.start();

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                notification(getResources().getString(R.string.app_name), songTitles[i]);
                // From here on the play button pauses and resumes instead of restarting at song 0.
                first = false;
                btn_pause.setBackgroundResource(R.drawable.ic_btn_pause);
                btn_pause.setEnabled(true);
                // Fills the labels now and starts the one-second tick that keeps them and the seek
                // bar current.
                getAudioStats();
                initializeSeekBar();
            }
        });


        // Attached only to the placeholder. Completion for real tracks is handled by the listener
        // the tick runnable installs.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The third argument is true only for user drags, so the tick's own setProgress
                // calls never seek back. Progress is in whole seconds because the maximum is set
                // to duration / 1000, hence the * 1000; a drag to 75 seeks to 75000 ms.
                if (mp != null && b) {
                    mp.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                first = false;


                // With 29 songs the last index is 28. Song numbers 0 to 27 advance by one, and 28
                // goes to the wrap-around branch below.
                if (app.getSong_nb() < songs.length - 1) {
                    mp.release();

                    gif.setBackgroundResource(R.drawable.pauseee);
                    mp = MediaPlayer.create(MainActivity.this, songs[app.getSong_nb() + 1]);
                    mp.start();

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }

                    notification(getResources().getString(R.string.app_name), songTitles[app.getSong_nb() + 1]);
                    gif.setBackgroundResource(R.drawable.animation);
                    gifAnimation = (AnimationDrawable) gif.getBackground();
                    gifAnimation.start();
                    getAudioStats();
                    initializeSeekBar();
                    btn_pause.setBackgroundResource(R.drawable.ic_btn_pause);
                    btn_pause.setEnabled(true);
                    ListView lv = findViewById(R.id.listView_Menu);
                    // Scrolls so the newly started row is visible.
                    lv.smoothScrollToPosition(app.getSong_nb() + 1);

                    // Resets every row to ic_play and marks the next row as playing, before the
                    // stored song number is moved.
                    for (int i = 0; i < hold.size(); i++) {
                        hold.get(i).setImage(decodeImage(R.drawable.ic_play));
                        hold.get(app.getSong_nb() + 1).setImage(decodeImage(R.drawable.a));
                        cus.notifyDataSetChanged();
                    }
                    // The song number is updated last because every line above reads getSong_nb()
                    // + 1. Moving this earlier would make them point one song further on.
                    app.setSong_nb(app.getSong_nb() + 1);

                } else {
                    // wrap around to the first song
                    mp.release();
                    // Wraps from the last song to song 0 and marks row 0, following the same steps
                    // as the branch above.
                    mp = MediaPlayer.create(MainActivity.this, songs[0]);
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                    ListView lv = findViewById(R.id.listView_Menu);
                    lv.smoothScrollToPosition(0);
                    mp.start();
                    notification(getResources().getString(R.string.app_name), songTitles[0]);
                    gif.setBackgroundResource(R.drawable.animation);
                    gifAnimation = (AnimationDrawable) gif.getBackground();
                    gifAnimation.start();
                    btn_pause.setEnabled(true);
                    btn_pause.setBackgroundResource(R.drawable.ic_btn_pause);
                    getAudioStats();
                    initializeSeekBar();

                    for (int i = 0; i < hold.size(); i++) {
                        hold.get(i).setImage(decodeImage(R.drawable.ic_play));
                        hold.get(0).setImage(decodeImage(R.drawable.a));
                        cus.notifyDataSetChanged();
                    }

                    // Set directly to 0 rather than incremented, to match the wrap.
                    app.setSong_nb(0);
                }

            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                first = false;


                // Song numbers 1 to 28 step back by one; at 0 the else branch wraps to index 28
                // (songs.length - 1).
                if (app.getSong_nb() > 0) {
                    mp.release();
                    mp = MediaPlayer.create(MainActivity.this, songs[app.getSong_nb() - 1]);
                    mp.start();

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }

                    notification(getResources().getString(R.string.app_name), songTitles[app.getSong_nb() - 1]);
                    gif.setBackgroundResource(R.drawable.animation);
                    gifAnimation = (AnimationDrawable) gif.getBackground();
                    gifAnimation.start();
                    btn_pause.setBackgroundResource(R.drawable.ic_btn_pause);
                    btn_pause.setEnabled(true);
                    getAudioStats();
                    initializeSeekBar();

                    ListView lv = findViewById(R.id.listView_Menu);
                    lv.smoothScrollToPosition(app.getSong_nb() - 1);

                    for (int i = 0; i < hold.size(); i++) {
                        hold.get(i).setImage(decodeImage(R.drawable.ic_play));
                        hold.get(app.getSong_nb() - 1).setImage(decodeImage(R.drawable.a));
                        cus.notifyDataSetChanged();
                    }
                    // As in the next handler, this runs last because every line above reads
                    // getSong_nb() - 1.
                    app.setSong_nb(app.getSong_nb() - 1);


                } else {
                    // wrap around to the last song
                    mp.release();
                    mp = MediaPlayer.create(MainActivity.this, songs[songs.length - 1]);
                    mp.start();


                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }

                    notification(getResources().getString(R.string.app_name), songTitles[songs.length - 1]);
                    gif.setBackgroundResource(R.drawable.animation);
                    gifAnimation = (AnimationDrawable) gif.getBackground();
                    gifAnimation.start();
                    btn_pause.setEnabled(true);
                    btn_pause.setBackgroundResource(R.drawable.ic_btn_pause);
                    getAudioStats();
                    initializeSeekBar();
                    ListView lv = findViewById(R.id.listView_Menu);
                    lv.smoothScrollToPosition(songs.length - 1);

                    for (int i = 0; i < hold.size(); i++) {
                        hold.get(i).setImage(decodeImage(R.drawable.ic_play));
                        hold.get(songs.length - 1).setImage(decodeImage(R.drawable.a));
                        cus.notifyDataSetChanged();
                    }
                    // Matches the wrap: the stored number becomes the last index.
                    app.setSong_nb(songs.length - 1);

                }
            }
        });


        // Turning repeat on also turns shuffle off and resets its icon. Turning repeat off leaves
        // shuffle as it is.
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRepeat) {
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(), "Repeat is OFF",
                            Toast.LENGTH_SHORT).show();
                    btn_repeat.setBackgroundResource(R.drawable.circle_normal_repeat);

                } else {
                    // make repeat to true
                    isRepeat = true;
                    Toast.makeText(getApplicationContext(), "Repeat is ON",
                            Toast.LENGTH_SHORT).show();
                    // make shuffle to false
                    isShuffle = false;
                    btn_repeat.setBackgroundResource(R.drawable.circle_checked_repeat);
                    btn_shuffle.setBackgroundResource(R.drawable.circle_normal_shuffle);


                }
            }
        });
        // Mirror of the repeat toggle: turning shuffle on clears repeat and resets the repeat
        // icon.
        btn_shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShuffle) {
                    isShuffle = false;
                    Toast.makeText(getApplicationContext(), "Shuffle is OFF",
                            Toast.LENGTH_SHORT).show();
                    btn_shuffle.setBackgroundResource(R.drawable.circle_normal_shuffle);
                } else {
                    // make shuffle to true
                    isShuffle = true;
                    Toast.makeText(getApplicationContext(), "Shuffle is ON",
                            Toast.LENGTH_SHORT).show();
                    // make repeat to false
                    isRepeat = false;
                    btn_shuffle.setBackgroundResource(R.drawable.circle_checked_shuffle);
                    btn_repeat.setBackgroundResource(R.drawable.circle_normal_repeat);
                }
            }
        });
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {


            // Ringing and off-hook pause playback. The idle state is ignored, so playback does not
            // restart on its own when the call ends.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK ||
                    state == TelephonyManager.CALL_STATE_RINGING) {

                // Acts only while audio is playing, so a call that arrives while already paused
                // changes nothing.
                if (mp.isPlaying()) {
                    mp.pause();
                    for (int j = 0; j < hold.size(); j++) {
                        hold.get(j).setImage(decodeImage(R.drawable.ic_play));
                        cus.notifyDataSetChanged();

                        // R.drawable.b marks the current row as paused, the same marking the pause
                        // button uses.
                        hold.get(app.getSong_nb()).setImage(decodeImage(R.drawable.b));
                        cus.notifyDataSetChanged();
                    }
                    // Swaps the ongoing notification to its paused variant under the same id.
                    notification_pause(getResources().getString(R.string.app_name), songTitles[app.getSong_nb()]);
                    btn_pause.setBackgroundResource(R.drawable.ic_btn_play);
                    gif.setBackgroundResource(R.drawable.pauseee);

                }

            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };


    protected void initializeSeekBar() {
        // The seek bar counts whole seconds; a 215500 ms track gives a maximum of 215.
        seekBar.setMax(mp.getDuration() / 1000);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mp != null) {
                    // Player position converted to seconds to match the seek-bar scale.
                    int mCurrentPosition = mp.getCurrentPosition() / 1000;
                    seekBar.setProgress(mCurrentPosition);

                    getAudioStats();
                    // Attaches the listener to whichever player is current at this tick, so a
                    // newly created player gets it on the first tick after initializeSeekBar, one
                    // second later.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            // Repeat recreates the same index and leaves the song number
                            // unchanged.
                            if (isRepeat) {
                                mp.release();
                                mp = MediaPlayer.create(MainActivity.this, songs[app.getSong_nb()]);
                                mp.start();

                                notification(getResources().getString(R.string.app_name), songTitles[app.getSong_nb()]);
                                gif.setBackgroundResource(R.drawable.animation);
                                gifAnimation = (AnimationDrawable) gif.getBackground();
                                gifAnimation.start();
                                btn_pause.setBackgroundResource(R.drawable.ic_btn_pause);
                                getAudioStats();
                                initializeSeekBar();
                                ListView lv = findViewById(R.id.listView_Menu);
                                lv.smoothScrollToPosition(app.getSong_nb());
                                for (int j = 0; j < hold.size(); j++) {
                                    hold.get(j).setImage(decodeImage(R.drawable.ic_play));
                                    hold.get(app.getSong_nb()).setImage(decodeImage(R.drawable.a));
                                    cus.notifyDataSetChanged();
                                }


                            } else {
                                // no repeat => play next song
                                if (isShuffle) {

                                    Random rand = new Random();
                                    // nextInt is normally exclusive of the top value,
                                    // so add 1 to make it inclusive
                                    int randomNum = rand.nextInt((songs.length - 1) + 1);
                                    // In the shuffle case the song number is set before the player
                                    // is created, so the lines below read getSong_nb() without an
                                    // offset.
                                    app.setSong_nb(randomNum);
                                    mp.release();
                                    mp = MediaPlayer.create(MainActivity.this, songs[app.getSong_nb()]);

                                    mp.start();
                                    notification(getResources().getString(R.string.app_name), songTitles[app.getSong_nb()]);
                                    gif.setBackgroundResource(R.drawable.animation);
                                    gifAnimation = (AnimationDrawable) gif.getBackground();
                                    gifAnimation.start();
                                    btn_pause.setBackgroundResource(R.drawable.ic_btn_pause);
                                    getAudioStats();
                                    initializeSeekBar();
                                    ListView lv = findViewById(R.id.listView_Menu);
                                    lv.smoothScrollToPosition(app.getSong_nb());
                                    for (int j = 0; j < hold.size(); j++) {
                                        hold.get(j).setImage(decodeImage(R.drawable.ic_play));
                                        hold.get(app.getSong_nb()).setImage(decodeImage(R.drawable.a));
                                        cus.notifyDataSetChanged();
                                    }
                                } else {
                                    // Same advance-or-wrap rule as the next button, with the song
                                    // number likewise updated last.
                                    if (app.getSong_nb() < songs.length - 1) {
                                        mp.release();

                                        mp = MediaPlayer.create(MainActivity.this, songs[app.getSong_nb() + 1]);
                                        mp.start();
                                        notification(getResources().getString(R.string.app_name), songTitles[app.getSong_nb() + 1]);
                                        gif.setBackgroundResource(R.drawable.animation);
                                        gifAnimation = (AnimationDrawable) gif.getBackground();
                                        gifAnimation.start();
                                        btn_pause.setBackgroundResource(R.drawable.ic_btn_pause);
                                        getAudioStats();
                                        initializeSeekBar();

                                        ListView lv = findViewById(R.id.listView_Menu);
                                        lv.smoothScrollToPosition(app.getSong_nb() + 1);

                                        for (int j = 0; j < hold.size(); j++) {
                                            hold.get(j).setImage(decodeImage(R.drawable.ic_play));
                                            hold.get(app.getSong_nb() + 1).setImage(decodeImage(R.drawable.a));
                                            cus.notifyDataSetChanged();
                                        }

                                        app.setSong_nb(app.getSong_nb() + 1);
                                    } else {
                                        // wrap around to the first song
                                        mp.release();
                                        mp = MediaPlayer.create(MainActivity.this, songs[0]);
                                        mp.start();
                                        notification(getResources().getString(R.string.app_name), songTitles[0]);
                                        gif.setBackgroundResource(R.drawable.animation);
                                        gifAnimation = (AnimationDrawable) gif.getBackground();
                                        gifAnimation.start();
                                        btn_pause.setBackgroundResource(R.drawable.ic_btn_pause);
                                        getAudioStats();
                                        initializeSeekBar();


                                        ListView lv = findViewById(R.id.listView_Menu);
                                        lv.smoothScrollToPosition(0);
                                        for (int i = 0; i < hold.size(); i++) {
                                            hold.get(i).setImage(decodeImage(R.drawable.ic_play));
                                            hold.get(0).setImage(decodeImage(R.drawable.a));
                                            cus.notifyDataSetChanged();
                                        }

                                        app.setSong_nb(0);

                                    }
                                }
                            }

                        }
                    });
                }
                // Reposts itself every second. The loop stops only when onDestroy removes the
                // handler's callbacks.
                mHandler.postDelayed(mRunnable, 1000);
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }

    public void btn_pause_action(View view) {
        // Three cases. Before any track has started it begins song 0; while playing it pauses;
        // otherwise it resumes the paused player.
        if (first) {

            for (int j = 0; j < hold.size(); j++) {
                hold.get(j).setImage(decodeImage(R.drawable.ic_play));
                cus.notifyDataSetChanged();

                hold.get(0).setImage(decodeImage(R.drawable.a));
                cus.notifyDataSetChanged();
            }
            gif.setBackgroundResource(R.drawable.animation);
            gifAnimation = (AnimationDrawable) gif.getBackground();
            gifAnimation.start();
            app.setSong_nb(0);
            // Frees the placeholder, which has no data source, before a real player is created for
            // song 0.
            mp.release();
            mp = MediaPlayer.create(this, songs[0]);
            mp.start();

            notification(getResources().getString(R.string.app_name), songTitles[0]);
            btn_pause.setBackgroundResource(R.drawable.ic_btn_pause);
            btn_pause.setEnabled(true);
            getAudioStats();
            initializeSeekBar();


            first = false;

        } else if (mp.isPlaying()) {
            // Pauses in place, so the position is kept for the resume branch.
            mp.pause();

            for (int j = 0; j < hold.size(); j++) {
                hold.get(j).setImage(decodeImage(R.drawable.ic_play));
                cus.notifyDataSetChanged();

                hold.get(app.getSong_nb()).setImage(decodeImage(R.drawable.b));
                cus.notifyDataSetChanged();

            }
            notification_pause(getResources().getString(R.string.app_name), songTitles[app.getSong_nb()]);
            btn_pause.setBackgroundResource(R.drawable.ic_btn_play);
            gif.setBackgroundResource(R.drawable.pauseee);

        } else {
            // Resume does not call initializeSeekBar, because the tick started earlier is still
            // running.
            mp.start();

            for (int j = 0; j < hold.size(); j++) {
                hold.get(j).setImage(decodeImage(R.drawable.ic_play));
                cus.notifyDataSetChanged();

                hold.get(app.getSong_nb()).setImage(decodeImage(R.drawable.a));
                cus.notifyDataSetChanged();

            }

            btn_pause.setBackgroundResource(R.drawable.ic_btn_pause);
            notification(getResources().getString(R.string.app_name), songTitles[app.getSong_nb()]);
            gif.setBackgroundResource(R.drawable.animation);
            gifAnimation = (AnimationDrawable) gif.getBackground();
            gifAnimation.start();

        }
    }


    /**
     * Refreshes both time labels and the title for the current song number.
     */
    protected void getAudioStats() {

        int duration = mp.getDuration();


        tv_current_time.setText(millisecondsToTime(mp.getCurrentPosition()));
        tv_total_time.setText(millisecondsToTime(duration));
        // The title comes from songTitles at the current App song number, so it reflects whatever
        // value is stored at the moment of the call.
        tv_title.setText(songTitles[app.getSong_nb()]);
    }

    private String millisecondsToTime(long milliseconds) {
        // 215500 ms gives 215 s, which is 3 minutes and 35 seconds, shown as 3:35. 65000 ms gives
        // 1:05.
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        String secondsD = String.valueOf(seconds);


        // After % 60, seconds is 0 to 59, so it has at most two digits and the substring keeps it
        // unchanged; single digits get a leading 0. Minutes are not padded, so 600000 ms shows as
        // 10:00.
        return minutes + ":" + (secondsD.length() >= 2 ? secondsD.substring(0, 2) : "0" + secondsD);
    }

    /**
     * Stops the seek bar ticks, stops and releases the player and the media session, removes the
     * ongoing notification, and unregisters the call-state listener with LISTEN_NONE so it no
     * longer fires after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the ticks before the player is released, so no tick can read position or
        // duration from a released player.
        mHandler.removeCallbacksAndMessages(null);
        mp.stop();
        mp.release();
        mediaSession.release();
        notificationManager.cancelAll();
        notificationManager.cancelAll();

        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the activity returns to the foreground, the interstitial is shown if one is
        // already loaded.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the foreground follows the same isLoaded check.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }


    private void notification(String title, String content) {

        // Called before every post. On API 26 and later, creating a channel whose id already
        // exists does not change its importance.
        createNotificationChannel();
        Intent intent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity. FLAG_UPDATE_CURRENT reuses the same pending
        // intent, with request code 0, for every post.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.wall2);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setStyle(new androidx.media.app.NotificationCompat.MediaStyle());

        // Ongoing and not auto-cancelled, so the entry stays until onDestroy calls cancelAll. It
        // uses the ic_btn_play small icon, while the paused variant uses ic_btn_pause.
        mBuilder
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSmallIcon(R
                        .drawable.ic_btn_play)
                .setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(largeIcon)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setAutoCancel(false);

        // This local hides the notificationManager field but refers to the same system service.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(NOTIFICATION_ID_2, mBuilder.build());
    }

    /**
     * Identical to notification except for the small icon. Posting under NOTIFICATION_ID_2
     * replaces the playing version.
     */
    private void notification_pause(String title, String content) {

        createNotificationChannel();
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.wall2);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setStyle(new androidx.media.app.NotificationCompat.MediaStyle());

        mBuilder
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSmallIcon(R
                        .drawable.ic_btn_pause)
                .setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(largeIcon)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setAutoCancel(false);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(NOTIFICATION_ID_2, mBuilder.build());
    }


    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "fff";
            String description = "fff";
            // Low importance is the API 26 and later counterpart of the PRIORITY_LOW the builders
            // set for older versions.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    ///////////////////////////Share App////////////////////////////////

    public void other_app() {
        // Sends a view intent for the developer's store page to whatever app handles it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
        startActivity(i);
    }

    public void rate_app() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Opens the store listing for this app's own package.
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dradevik.agani.sayf.nabil"));
        startActivity(i);
    }


    public void share_app() {

        try {
            // Plain-text share of the app name and store link through a system chooser. Any
            // exception is caught and ignored, so a failure shows nothing to the user.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
            String sAux = "\n *" + getResources().getString(R.string.app_name) + "* \n"; //Your Title
            sAux = sAux + "https://play.google.com/store/apps/details?id=com.dradevik.agani.sayf.nabil" +"\n\n"; //Your Link
            intent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
        }

    }


    public void mail_us() {
        PackageManager pm = getApplicationContext().getPackageManager();
        // The message is sent only when that package is installed, and setPackage sends it
        // straight to that app instead of a chooser. Otherwise a toast is shown.
        if (isPackageInstalled("com.whatsapp", pm)) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\nمرحبا لدي اقتراح: \n");
            // The jid extra picks the chat the messaging app opens with the prefilled text.
            sendIntent.putExtra("jid", "10000000000" + "@s.whatsapp.net"); //phone number without "+" prefix
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } else {
            Toast.makeText(MainActivity.this, "Whatsapp Not Installed.", Toast.LENGTH_SHORT).show();
        }
    }


    private Boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is mapped to false.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // Reflection makes the action-bar menu builder show item icons. A missing method is
            // logged and other reflection failures are rethrown. super.onMenuOpened is called in
            // every case.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("Constraints", "onMenuOpened", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // These four ids run their actions and consume the event. Any other id is passed to the
        // superclass.
        switch (menu.getItemId()) {
            case R.id.action_rate_app:
                rate_app();
                return true;
            case R.id.action_share_app:
                share_app();
                return true;
            case R.id.action_other_app:
                other_app();
                return true;
            case R.id.action_mail_us:
                mail_us();
                return true;

        }

        return super.onOptionsItemSelected(menu);
    }

    /**
     * Row model for the list. Only the image is changed after creation, to show the playing,
     * paused or idle state.
     */
    class ItemsHolder {
        Bitmap image;
        String name;

        public ItemsHolder(Bitmap image, String name) {
            this.image = image;
            this.name = name;
        }

        public Bitmap getImage() {
            return image;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


    }

    /**
     * getItem returns the position itself rather than a row, and getItemId is always 0, so clicks
     * are handled by position only.
     */
    class CustomAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<ItemsHolder> list;

        public CustomAdapter(ArrayList<ItemsHolder> list) {
            this.list = list;
            inflater = LayoutInflater.from(MainActivity.this);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;


            // Inflates only when there is no recycled view, and caches the two child views in the
            // tag so findViewById is not repeated.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.list_item, null);
                viewHolder.iv = view.findViewById(R.id.imageView_List_Item);
                viewHolder.tv = view.findViewById(R.id.textView1);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }


            // Both image and text are set every time, because a recycled view still shows the row
            // it held before.
            ItemsHolder holder = list.get(position);
            viewHolder.iv.setImageBitmap(holder.getImage());
            viewHolder.tv.setText(holder.getName());


            return view;
        }
    }

    class ViewHolder {
        TextView tv;
        ImageView iv;

    }

    /**
     * Decodes a new bitmap on every call. The icon loops call it once per row on each state
     * change.
     */
    private Bitmap decodeImage(int resourceId) {
        return BitmapFactory.decodeResource(this.getResources(), resourceId);
    }


    /**
     * Raw audio resources in play order. Index k here, songTitles[k] and row k of hold must
     * describe the same track. The app's song number indexes all three, so adding, removing or
     * reordering a song means changing all three together. With 29 entries the valid indices are 0
     * to 28.
     */
    int[] songs = new int[]
            {
                    R.raw.s1, R.raw.s2, R.raw.s3, R.raw.s4, R.raw.s5, R.raw.s6, R.raw.s7,
                    R.raw.s8, R.raw.s9, R.raw.s10, R.raw.s11, R.raw.s12, R.raw.s13, R.raw.s14,
                    R.raw.s15, R.raw.s16, R.raw.s17, R.raw.s18, R.raw.s19, R.raw.s20, R.raw.s21,
                    R.raw.s22, R.raw.s23, R.raw.s24, R.raw.s25, R.raw.s26, R.raw.s27, R.raw.s28,
                    R.raw.s29,

            };

    /**
     * Entries carry leading and trailing space-and-tab padding, which appears as-is in the title
     * label and the notification text. The list rows in onCreate repeat the same strings.
     */
    String[] songTitles = new String[]{" \tأحضنك كون\t ", " \tبس تعال\t ", " \tبيك أدمنت أني\t ", " \tتعبي راح\t ",
            " \tحبيبي تجرح صاير\t ", " \tعافيتي و أنفاسي\t ", " \tكل لحظة حب\t ", " \tما طاب جرحي\t ",
            " \tتايبين - مع مروان خوري\t ", " \tعشق موت\t ", " \tدايخ بيك\t ", " \tغلاي انت\t ",
            " \tحبني بجنون\t ", " \tكل يوم الك\t ", " \tليلة ورا ليلة\t ", " \tنادم\t ",
            " \tقلب ثاني\t ", " \tابي اشوف\t ", " \tالنبض مالي\t ", " \tأخوي الزود\t ",
            " \tبين العصر والمغرب\t ", " \tسلطان حبي\t ", " \tبستان ورود\t ", " \tشخبارك\t ",
            " \tمن تغيب\t ", " \tمواويل\t ", " \tالمريخ\t ", " \tآخر كلام\t ",
            " \tخايف من عندي\t ",

    };

}
