/*
 * Drives MainActivity under Robolectric as a user would: it clicks buttons, picks list rows and
 * menu items, and changes the call state. It then checks the shared App track index, the player
 * held in the activity's mp field, the row marks, the button backgrounds and the single
 * notification. Each test gets a fresh activity built in launch(), after the media info provider
 * has given every resource a fixed length. Time passes only when a test idles the main looper
 * through tick. That is how track endings, seeks and the periodic screen updates are made to
 * happen.
 */
package com.dradevik.agani.sayf.nabil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Every track lasts 2:05 for the host's player. */
    private static final int DURATION = 125000;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * This is the same App instance the activity uses, so tests can read and set the track index
     * it acts on.
     */
    private App app;

    @Before
    public void launch() {
        // The host's part: Robolectric's player plays a resource only when it knows its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // setup() runs create, start, resume and visible, so the provider above must already be
        // set before this call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        app = (App) activity.getApplication();
    }

    private MediaPlayer player() {
        // The field is read again on every call rather than cached, because repeat and shuffle
        // make the activity replace its player.
        return ReflectionHelpers.getField(activity, "mp");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void tick(long millis) {
        // Advances the main looper's clock and runs every task due in that window, including track
        // completions; tick(0) runs only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Picks an item of the options menu that the activity inflated, as a user would. */
    private void pickMenuItem(int id) {
        // The assert fails if the window reports that the item was not handled.
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
    }

    /** The drawable resource that a button shows as its background. */
    private int background(int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so a button's state
        // is checked by which drawable it was given.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The activity must never post more than one notification at a time; every check reads the
        // one under NOTIFICATION_ID_2, which is null when none is posted.
        assertTrue(shadowOf(manager).size() <= 1);
        return shadowOf(manager).getNotification(activity.NOTIFICATION_ID_2);
    }

    /** Checks that track k plays, its row alone is marked as playing and the notification names it. */
    private void assertPlaying(int k) {
        assertEquals(k, app.getSong_nb());
        // The player's source must be the resource at songs[k], so the index in App and the track
        // actually loaded agree.
        assertEquals(activity.songs[k], shadowOf(player()).getSourceResId());
        assertTrue(player().isPlaying());
        for (int row = 0; row < activity.hold.size(); row++) {
            // Exactly one row carries drawable a and every other row shows ic_play; rows hold
            // bitmaps, so they are compared by decoded pixels with sameAs.
            int mark = row == k ? R.drawable.a : R.drawable.ic_play;
            assertTrue("row " + row, BitmapFactory.decodeResource(activity.getResources(), mark).sameAs(activity.hold.get(row).getImage()));
        }
        Notification notification = notification();
        assertEquals(activity.songTitles[k], notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A playing track shows ic_btn_play as the small icon and keeps the ongoing flag, which
        // stops the notification from being swiped away.
        assertEquals(R.drawable.ic_btn_play, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    /**
     * While paused the icons swap: the notification shows ic_btn_pause and the play button's
     * background becomes ic_btn_play.
     */
    private void assertPausedNotification() {
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_btn_pause, notification().getSmallIcon().getResId());
        assertEquals(R.drawable.ic_btn_play, background(R.id.btn_pause));
    }

    @Test
    public void launchListsTheTracksAndPlaysNothing() {
        ListView list = activity.findViewById(R.id.listView_Menu);
        // There are 29 rows, indices 0 to 28, which is why next from 28 wraps to 0 and previous
        // from 0 wraps to 28 in the tests below.
        assertEquals(29, list.getCount());
        for (int k = 0; k < 29; k++) {
            TextView row = list.getAdapter().getView(k, null, list).findViewById(R.id.textView1);
            assertEquals(activity.songTitles[k], row.getText().toString());
        }
        assertFalse(player().isPlaying());
        // No notification exists until something plays.
        assertNull(notification());
    }

    @Test
    public void playButtonPlaysPausesAndResumes() {
        click(R.id.btn_pause);
        assertPlaying(0);
        click(R.id.btn_pause);
        assertPausedNotification();
        // A paused row is marked with b rather than going back to ic_play.
        assertTrue(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b).sameAs(activity.hold.get(0).getImage()));
        click(R.id.btn_pause);
        assertPlaying(0);
    }

    @Test
    public void pickingARowPlaysThatTrack() {
        // performItemClick calls the list's item click listener for position 7, just as a tap
        // would.
        shadowOf((ListView) activity.findViewById(R.id.listView_Menu)).performItemClick(7);
        assertPlaying(7);
    }

    @Test
    public void nextAdvancesAndWrapsToTheFirst() {
        click(R.id.btn_next);
        assertPlaying(1);
        // The title is read only after a second of looper time, so it may be set by posted work
        // rather than by the click itself.
        tick(1000);
        assertEquals(activity.songTitles[1], title());
        // The track that next started is the one the play button pauses.
        click(R.id.btn_pause);
        assertPausedNotification();
        // Setting the index directly in App puts the activity on the last track without playing
        // it, so the next click tests the wrap from 28 to 0.
        app.setSong_nb(28);
        click(R.id.btn_next);
        assertPlaying(0);
    }

    @Test
    public void previousGoesBackAndWrapsToTheLast() {
        // From the launch state, track 0, previous wraps to the last index, 28.
        click(R.id.btn_prev);
        assertPlaying(28);
        click(R.id.btn_prev);
        assertPlaying(27);
        click(R.id.btn_pause);
        assertPausedNotification();
    }

    @Test
    public void repeatAndShuffleToggleAndExcludeEachOther() {
        click(R.id.btn_repeat);
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.circle_checked_repeat, background(R.id.btn_repeat));
        click(R.id.btn_shift);
        assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.circle_checked_shuffle, background(R.id.btn_shift));
        // Turning shuffle on switches repeat off, as its background returning to normal shows.
        assertEquals(R.drawable.circle_normal_repeat, background(R.id.btn_repeat));
        click(R.id.btn_shift);
        assertEquals("Shuffle is OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.circle_normal_shuffle, background(R.id.btn_shift));
        // The first click turns repeat on again and the second turns it off, which gives the OFF
        // toast.
        click(R.id.btn_repeat);
        click(R.id.btn_repeat);
        assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTracksEndPlaysTheNextOneByTheModes() {
        shadowOf((ListView) activity.findViewById(R.id.listView_Menu)).performItemClick(27);
        // Each tick of DURATION lets the playing track reach its end, so the completion handling
        // moves from 27 to 28 and then wraps from 28 to 0.
        tick(DURATION);
        assertPlaying(28);
        tick(DURATION);
        assertPlaying(0);
        click(R.id.btn_repeat);
        // With repeat on, track 0 starts again but through a new MediaPlayer, so this reference
        // must differ from the player afterwards.
        MediaPlayer ended = player();
        tick(DURATION);
        assertNotSame(ended, player());
        assertPlaying(0);
        // The shuffled index is random, so the test only checks that whatever index App holds is
        // the track that plays.
        click(R.id.btn_shift);
        ended = player();
        tick(DURATION);
        assertNotSame(ended, player());
        assertPlaying(app.getSong_nb());
    }

    @Test
    public void seekBarSeeksOnDragsOnlyAndShowsTheTimes() {
        click(R.id.btn_pause);
        tick(500);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Passing fromUser true stands for a drag; progress counts seconds, so 60 seeks the player
        // to 60 * 1000 = 60000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60, true);
        // Lets any work posted for the seek run, with no time passing, before the position is
        // read.
        tick(0);
        assertEquals(60000, player().getCurrentPosition());
        tick(500);
        assertTrue(player().getCurrentPosition() >= 60500);
        // After another 500 ms the position is at least 60500, but the bar still shows whole
        // seconds: 60500 / 1000 = 60. The maximum is 125000 / 1000 = 125, and the labels format 60
        // s as 1:00 and 125 s as 2:05.
        assertEquals(60, seekBar.getProgress());
        assertEquals(125, seekBar.getMax());
        assertEquals("1:00", ((TextView) activity.findViewById(R.id.tv_current_time)).getText().toString());
        assertEquals("2:05", ((TextView) activity.findViewById(R.id.tv_total_time)).getText().toString());
    }

    @Test
    public void aCallPausesPlaybackOnlyWhilePlaying() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call while nothing plays must neither start playback nor post a notification.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player().isPlaying());
        assertNull(notification());
        click(R.id.btn_pause);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertPausedNotification();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The button resumes play after the idle state, and an off-hook call then pauses it the
        // same way a ringing one does.
        click(R.id.btn_pause);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertPausedNotification();
    }

    @Test
    public void menuOpensTheStoreShareAndContact() {
        // Rate opens this package's store page, other apps opens the developer page, and share
        // wraps a text intent in a chooser whose text holds the app name and the store link.
        String page = "https://play.google.com/store/apps/details?id=com.dradevik.agani.sayf.nabil";
        pickMenuItem(R.id.action_rate_app);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
        pickMenuItem(R.id.action_other_app);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        pickMenuItem(R.id.action_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(activity.getString(R.string.app_name)) && text.contains(page));

        // Contact depends on the package manager: without a com.whatsapp package it shows a toast
        // and starts nothing; once that package is installed it sends text aimed at it, starting
        // with the app name.
        pickMenuItem(R.id.action_mail_us);
        assertEquals("Whatsapp Not Installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        pickMenuItem(R.id.action_mail_us);
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", message.getPackage());
        assertTrue(message.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.app_name)));
    }

    @Test
    public void closingReleasesThePlayerStopsTheTicksAndRemovesTheNotification() {
        click(R.id.btn_pause);
        // After destroy, the player must be released (END state), the notification removed and no
        // periodic runnable left pending on the handler, so nothing touches the released player.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
        assertNull(notification());
        Handler handler = ReflectionHelpers.getField(activity, "mHandler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(activity, "mRunnable")));
    }
}
