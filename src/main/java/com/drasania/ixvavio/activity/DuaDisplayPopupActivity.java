/*
 * Shows one dua (its title, Arabic text, transliteration, translation and reference, all taken
 * from the launching intent's extras) in a popup, with an audio player and a share panel. The dua
 * id drives everything: it names the local audio file, the remote file and the download
 * destination. The first button either downloads the audio through the system DownloadManager or,
 * once the file exists, animates in the player and starts playback. Two broadcast receivers are
 * registered in onCreate and unregistered in onDestroy. A handler task then keeps the slider and
 * the MediaPlayer in step every 100 ms until playback is paused, finishes without repeat, or the
 * activity is destroyed.
 */
package com.drasania.ixvavio.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.CheckBox;
import com.gc.materialdesign.views.Slider;
import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.FILES;
import com.drasania.ixvavio.THEME;
import com.drasania.ixvavio.dua.Utilities;

import java.io.File;
import java.io.IOException;

/**
 * Also acts as the MediaPlayer's completion listener, so the end of playback is handled in
 * onCompletion below.
 */
public class DuaDisplayPopupActivity extends Activity implements MediaPlayer.OnCompletionListener {
    private DownloadManager mgr=null;
    /**
     * Id returned by DownloadManager.enqueue for the most recent download started here; -1 means
     * none yet, and both status queries filter on it.
     */
    private long lastDownload=-1L;
    /**
     * The remote file for a dua is this base plus the id plus ".mp3", as built in startDownload.
     */
    final String url_base = "http://dua-audio.example/audio/";
    /**
     * Dua id read from the "id" extra; it keys the local file path, the download URL and the
     * download destination.
     */
    int CurrentId;
    Slider seekbar;
    ImageButton DownloadButton;
    ImageButton playButton;
    ImageButton repeatButton;
    ImageButton shareButton;
    ImageButton shareButton2;
    TextView arabicview;
    TextView header;
    TextView transliterationview;
    TextView translationview;
    TextView referenceview;
    TextView titleview;
    /**
     * Created once in onCreate, reset for every playFile call, and released in onDestroy.
     */
    MediaPlayer mp;
    private Utilities utils;
    /**
     * Created with the activity on the main thread, so the progress task it posts runs on the UI
     * thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Toggled by the repeat button; onCompletion reads it to decide between restarting playback
     * and stopping the progress task.
     */
    private boolean isRepeat=false;
    RelativeLayout AudioLayout;
    RelativeLayout ShareLayout;
    /**
     * The fade and slide animations are loaded once and shared between the download and share
     * flows, so each click replaces their listeners before starting them.
     */
    Animation outAnimation;
    Animation inAnimation;
    Animation slideOutAnimation;
    Animation slideInAnimation;
    Animation slideOutAnimationRight;
    Animation slideInAnimationRight;

    CheckBox chkarabic;
    CheckBox chktransliteration;
    CheckBox chktranslation;
    CheckBox chkreference;


    String arabic;
    String transliteration;
    String translation;
    String reference;
    String title;
    THEME THEME;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so that the inflated
        // views pick it up.
        THEME = new THEME(this);
        setTheme(THEME.Popuptheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua_display_popup);
        // The Arabic view is given this font from the assets folder.
        Typeface droidsansarab = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskh-Regular.ttf");

        this.mgr=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);

        // Both receivers must be registered here and unregistered in onDestroy, or the activity
        // would leak them.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));

        inAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        outAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);

        slideOutAnimationRight= AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideInAnimationRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

        Intent intent = getIntent();

        // getExtras() must not be null; the id and the five text extras are all read from it.
        CurrentId = intent.getExtras().getInt("id");
        mp=new MediaPlayer();
        utils = new Utilities();
        title = intent.getExtras().getString("title");
        arabic = intent.getExtras().getString("arabic");
        transliteration = intent.getExtras().getString("transliteration");
        translation = intent.getExtras().getString("translation");
        reference = intent.getExtras().getString("reference");

        titleview = (TextView)findViewById(R.id.TitleName);
        titleview.setText(title);

        arabicview = (TextView) findViewById(R.id.arabic);
        arabicview.setText(arabic);
        arabicview.setTypeface(droidsansarab);

        transliterationview = (TextView) findViewById(R.id.transliteration);
        transliterationview.setText(transliteration);

        translationview = (TextView) findViewById(R.id.translation);
        translationview.setText(translation);

        referenceview = (TextView) findViewById(R.id.reference);
        referenceview.setText(reference);

        DownloadButton = (ImageButton)findViewById(R.id.downloadbutton);
        // Runs only after DownloadButton is found and CurrentId is read, since it sets that
        // button's icon and tag from the file for this id.
        editViewtoFile();
        shareButton = (ImageButton)findViewById(R.id.sharebutton);
        shareButton2 = (ImageButton)findViewById(R.id.sharebutton2);

        header = (TextView)findViewById(R.id.app_header_name);

        seekbar = (Slider)findViewById(R.id.songProgressBar);
        AudioLayout  = (RelativeLayout) findViewById(R.id.AudioLayout);
        ShareLayout  = (RelativeLayout) findViewById(R.id.ShareLayout);
        playButton = (ImageButton)findViewById(R.id.playButton);
        repeatButton = (ImageButton)findViewById(R.id.repeatButton);

        chkarabic = (CheckBox)findViewById(R.id.chkarabic);
        chktransliteration = (CheckBox)findViewById(R.id.chktransliteration);
        chktranslation = (CheckBox)findViewById(R.id.chktranslation);
        chkreference = (CheckBox)findViewById(R.id.chkreference);


        // Without this registration, onCompletion would never run and repeat would not work.
        mp.setOnCompletionListener(this);

        // The theme supplies the colour as a string, which Color.parseColor turns into the int
        // applied to the slider and the four checkboxes.
        int primarycolor = Color.parseColor(THEME.GetPrimaryColorString(this));

        seekbar.setBackgroundColor(primarycolor);

        chkarabic.setBackgroundColor(primarycolor);
        chktransliteration.setBackgroundColor(primarycolor);
        chktranslation.setBackgroundColor(primarycolor);
        chkreference.setBackgroundColor(primarycolor);

        DownloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The tag set by editViewtoFile selects the action: "playable" opens the player,
                // any other tag starts a download.
                if(view.getTag().equals("playable")){
                    // The steps are chained through animation end callbacks. The buttons fade out,
                    // then the header slides out while the audio panel slides in, and playback
                    // starts only when the panel's slide-in ends.
                    outAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {}
                        public void onAnimationRepeat(Animation animation) {}
                        public void onAnimationEnd(Animation animation) {
                            DownloadButton.setVisibility(View.GONE);
                            shareButton.setVisibility(View.GONE);
                            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {}
                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                                public void onAnimationEnd(Animation animation) {
                                    header.setVisibility(View.GONE);
                                }
                            });
                            header.startAnimation(slideOutAnimation);
                            AudioLayout.setVisibility(View.VISIBLE);
                            // playFile is called from this end callback, so audio starts once the
                            // player panel is fully on screen.
                            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {}
                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                                public void onAnimationEnd(Animation animation) {
                                    playFile();
                                }
                            });
                            AudioLayout.startAnimation(slideInAnimation);


                        }
                    });
                    DownloadButton.startAnimation(outAnimation);
                    shareButton.startAnimation(outAnimation);

                }
                else {
                    startDownload();
                }
            }
        });
        // When the player is not playing, the click resumes from the slider's position rather than
        // from where playback last stopped, so a slider moved while paused sets the start point.
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(mp.isPlaying()) {
                    PauseAudio();
                     playButton.setImageResource(R.drawable.ic_play_circle_fill_grey600_18dp);
                   }
                else {
                     // The progress task is cleared before updateProgressBar posts it again;
                     // without this, several copies would run at once.
                     mHandler.removeCallbacks(mUpdateTimeTask);
                     int totalDuration = mp.getDuration();
                     int currentPosition = utils.progressToTimer(seekbar.getValue(), totalDuration);
                     mp.start();
                     playButton.setImageDrawable(THEME.ThemeDrawable(DuaDisplayPopupActivity.this, R.drawable.ic_pause_circle_fill_white_18dp));
                     // The target position is computed before start and applied after it.
                     mp.seekTo(currentPosition);
                     updateProgressBar();
                }
            }
        });

        // Only flips the flag and its icon; the flag takes effect at the next completion.
        repeatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(isRepeat){
                    isRepeat=false;
                    repeatButton.setImageResource(R.drawable.ic_repeat_grey600_18dp);
                }
                else {
                    isRepeat=true;
                    repeatButton.setImageDrawable(THEME.ThemeDrawable(DuaDisplayPopupActivity.this, R.drawable.ic_repeat_white_18dp));
                }
        }
        });
        // Mirrors the download flow in the opposite direction. The buttons fade out, the header
        // slides out to the other side, the share panel slides in, and the second share button
        // then fades in.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {}
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationEnd(Animation animation) {
                        shareButton.setVisibility(View.GONE);
                        DownloadButton.setVisibility(View.GONE);
                        slideOutAnimationRight.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {}
                            public void onAnimationRepeat(Animation animation) {}
                            public void onAnimationEnd(Animation animation) {
                                header.setVisibility(View.GONE);
                                }
                        });
                        header.startAnimation(slideOutAnimationRight);
                        ShareLayout.setVisibility(View.VISIBLE);
                        slideInAnimationRight.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {}
                            public void onAnimationRepeat(Animation animation) {}
                            public void onAnimationEnd(Animation animation) {
                                shareButton2.setVisibility(View.VISIBLE);
                                shareButton2.startAnimation(inAnimation);
                            }
                        });
                        ShareLayout.startAnimation(slideInAnimationRight);
                        // Kept invisible during the slide so that it appears only when the
                        // slide-in's end callback fades it in.
                        shareButton2.setVisibility(View.INVISIBLE);

                    }
                });
                shareButton.startAnimation(outAnimation);
                DownloadButton.startAnimation(outAnimation);

            }
        });
        shareButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareIntent();
            }
        });

    }

    /**
     * Teardown pairs with onCreate: it unregisters both receivers, stops the progress task, pauses
     * playback if it is running, and releases the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onComplete);
        unregisterReceiver(onNotificationClick);
        // Removing the task before release stops it from calling getDuration or seekTo on a
        // released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp.isPlaying()) {
            mp.pause();
        }
        mp.release();
    }

    // The button's tag tells the click handler whether the audio is already on disk.
    public void editViewtoFile()
    {

        // The path is the base directory string joined directly with the id, with no separator
        // added here.
        File file = new File(FILES.getDuaBaseDirectory(this)+CurrentId);
        if(file.exists()){
            DownloadButton.setImageResource(R.drawable.ic_volume_up_white_18dp);
            DownloadButton.setTag("playable");
        }
        else{
            DownloadButton.setImageResource(R.drawable.ic_file_download_white_18dp);
            DownloadButton.setTag("downloadable");
        }
    }

    /**
     * Requires CurrentId and title to be set; the title and Arabic text become the download's
     * title and description.
     */
    public void startDownload() {

        Uri uri = Uri.parse(url_base+CurrentId+".mp3");
        if (isNetworkAvailable()) {
            // The id returned here is kept so that the completion and notification receivers can
            // query this download's status.
            lastDownload=
                    mgr.enqueue(new DownloadManager.Request(uri)
                                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                                    .setTitle(title)
                                    .setVisibleInDownloadsUi(false)
                                    .setDescription(arabic)
                                    .setDestinationInExternalFilesDir(this, null,
                                            "duas/"+CurrentId)
                    );
        } else {
            // Network availability is checked only at enqueue time; a later failure arrives as
            // STATUS_FAILED in the completion receiver.
            Toast.makeText(this, "Internet not available", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Runs for every download-complete broadcast, not only this activity's download. It first
     * refreshes the button so a newly present file becomes playable, then reports on lastDownload.
     */
    private BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            editViewtoFile();
            // lastDownload is -1 until a download has been enqueued from this activity, and then
            // the query finds no row: there is no status to report.
            Cursor c = mgr.query(new DownloadManager.Query().setFilterById(lastDownload));
            if (!c.moveToFirst()) {
                c.close();
                return;
            }

            String msg = "";

            // Only the successful and failed statuses produce a message; any other status leaves
            // msg empty, and no toast is shown.
            switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    msg = "Download complete!";
                    break;
                case DownloadManager.STATUS_FAILED:
                    msg = "Download failed!";
                    break;
                default:
                    break;
            }
            c.close();

            if (!msg.equals("")) {
                Toast.makeText(ctxt, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Logs this download's row and shows a toast with its status text; it is called when the
     * download notification is clicked.
     */
    public void queryStatus() {
        Cursor c = mgr.query(new DownloadManager.Query().setFilterById(lastDownload));
        // DownloadManager.query returns null when the query cannot be run, and no row when no
        // download has that id (lastDownload is -1 until this activity enqueues one).
        if (c==null || c.getCount()==0) {
            Toast.makeText(this, "Download not found!", Toast.LENGTH_LONG).show();
        }
        else {
            c.moveToFirst();


            // Each column is logged for inspection; none of these values is used beyond the log.
            Log.d(getClass().getName(), "COLUMN_ID: "+
                    c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
            Log.d(getClass().getName(), "COLUMN_BYTES_DOWNLOADED_SO_FAR: "+
                    c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
            Log.d(getClass().getName(), "COLUMN_LAST_MODIFIED_TIMESTAMP: "+
                    c.getLong(c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)));
            Log.d(getClass().getName(), "COLUMN_LOCAL_URI: "+
                    c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
            Log.d(getClass().getName(), "COLUMN_STATUS: "+
                    c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
            Log.d(getClass().getName(), "COLUMN_REASON: "+
                    c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));

            // statusMessage reads the status column from the cursor, which is still on the first
            // row here.
            Toast.makeText(this, statusMessage(c), Toast.LENGTH_LONG).show();
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Opens the system downloads screen; the View parameter matches the signature of a click
     * handler.
     */
    public void viewLog(View v) {
        startActivity(new Intent(
                DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    /**
     * Reacts to clicks on any download notification by showing the status of lastDownload.
     */
    private BroadcastReceiver onNotificationClick=new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            queryStatus();
        }
    };

    /**
     * Maps each of the five DownloadManager status codes to a message. For example, STATUS_PAUSED
     * gives "Download paused!", and a code outside the five gives the default text.
     */
    private String statusMessage(Cursor c) {
        String msg;

        switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg="Download failed!";
                break;

            case DownloadManager.STATUS_PAUSED:
                msg="Download paused!";
                break;

            case DownloadManager.STATUS_PENDING:
                msg="Download pending!";
                break;

            case DownloadManager.STATUS_RUNNING:
                msg="Download in progress!";
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                msg="Download complete!";
                break;

            default:
                msg="Download is nowhere in sight";
                break;
        }

        return(msg);
    }


    /**
     * Plays the local file for CurrentId from the start, resets the slider to 0 on a 0 to 100
     * scale, and starts the progress task.
     */
    public void playFile(){
        try {
            // reset returns the player to its idle state, which setDataSource requires, whether or
            // not a file was loaded before.
            mp.reset();
            mp.setDataSource(FILES.getDuaBaseDirectory(this) + CurrentId);
            mp.prepare();
            mp.start();
            playButton.setImageDrawable(THEME.ThemeDrawable(this, R.drawable.ic_pause_circle_fill_white_18dp));
            // A maximum of 100 matches the percentage that mUpdateTimeTask writes into the slider.
            seekbar.setValue(0);
            seekbar.setMax(100);
            updateProgressBar();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first update runs 100 ms later, and the task then reposts itself.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    // While the slider is held, playback follows it; otherwise the slider follows playback.
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // In this branch the player position becomes a percentage. For example, 30000 ms into
            // a 120000 ms file gives 25 on the slider.
            if(! seekbar.isPressed()) {
                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();

                int progress = (int) (utils.getProgressPercentage(currentDuration, totalDuration));
                seekbar.setValue(progress);
                mHandler.postDelayed(this, 100);
            }
            else {

                // While the slider is pressed, its value is turned into a position in the file,
                // and the player seeks there on every tick.
                int totalDuration = mp.getDuration();
                int currentPosition = utils.progressToTimer(seekbar.getValue(),totalDuration);

                mp.seekTo(currentPosition);
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Called by MediaPlayer when the file ends.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // With repeat on, playFile reloads the file and starts again from position 0.
        if (isRepeat) {
            playFile();
        }
        else {
         // Stopping the task here leaves the slider at its last value, and the icon returns to
         // play.
         mHandler.removeCallbacks(mUpdateTimeTask);
         playButton.setImageResource(R.drawable.ic_play_circle_fill_grey600_18dp);
        }
    }

    /**
     * Pausing also stops the progress task, so the slider stays still until the play button
     * reposts it.
     */
    public void PauseAudio(){
        mp.pause();
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * The shared text is the upper-cased title followed by each checked section in a fixed order
     * (Arabic, transliteration, translation, reference), each ending in a blank line, with a fixed
     * footer at the end. title must not be null, because toUpperCase is called on it.
     */
    public void ShareIntent(){

        // With only Arabic checked, the body is this header, then the Arabic text and "\n\n", then
        // the footer.
        String shareBody = " -- " + title.toUpperCase() + " -- \n\n";
        if(chkarabic.isCheck()){
            shareBody = shareBody + arabic + "\n\n";}
        if(chktransliteration.isCheck()){
            shareBody = shareBody + transliteration + "\n\n";}
        if(chktranslation.isCheck()){
            shareBody = shareBody + translation + "\n\n";}
        if(chkreference.isCheck()){
            shareBody = shareBody + reference + "\n\n";}
        shareBody = shareBody + " -- Sent Using Muslim Zone -- ";

        // A plain-text send intent is wrapped in a chooser, so the user picks the receiving app
        // each time.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Muslim Zone : " +title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }



}
