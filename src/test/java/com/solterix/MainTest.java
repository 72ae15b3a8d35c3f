/*
 * Robolectric tests that start the app from its manifest launcher entry and drive the Main
 * activity through its screens, game loop, scoring, sound, ads and lifecycle. Posted and delayed
 * work runs only when idle advances the main looper's clock, so launch, click and crash all idle
 * before the assertions run. The tests count one 10 ms idle as one game step. Views are found
 * through Main's findViewById, and state is read from Main's own fields. Robolectric shadows and
 * reflection show what the media players, the sound pool and Glide were asked to do.
 */
package com.solterix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import txtreader.game.com.gametxtreader.R;

/**
 * The landscape qualifier makes screenLongSide the width that the cloud and balloons enter from,
 * and screenShortSide the height that crash() uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MainTest {
	/**
	 * Kept so that tests can drive pause, stop, restart and destroy after launch.
	 */
	ActivityController<? extends Activity> controller;
	Main main;

	@Before
	public void setUp() {
		// Host set-up: the host's player takes every data source as media of one minute, longer than any
		// test plays it (its looping of short media floods the looper).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Starts the app as a user does: the manifest's launcher entry. */
	@SuppressWarnings("unchecked")
	void launch() throws Exception {
		// Resolving the package's launcher intent tests the manifest entry itself; the later cast
		// to Main assumes that entry is Main.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and becoming visible.
		controller = Robolectric.buildActivity(type, intent).setup();
		// idle(0) runs work already due, such as posts made during setup, without advancing time.
		idle(0);
		main = (Main) controller.get();
	}

	/**
	 * Advances the main looper's clock by ms and runs every task due in that span. The tests
	 * expect a 10 ms call to run one game step; for example, the hero moves 2 dp per 10 ms in
	 * holdingClimbsAndLettingGoFalls.
	 */
	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	View v(int id) {
		return main.findViewById(id);
	}

	void click(int id) {
		v(id).performClick();
		// Idles after the click so that handlers which post work have taken effect before the
		// assertions.
		idle(0);
	}

	String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	int shown(int id) {
		// Gives the resource id that the ImageView's current drawable was created from, so it
		// works only for drawables set from a resource.
		return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
	}

	/** The drawable that Glide was asked to load into a view (its request keeps the model). */
	int loaded(int id) {
		// The view's tag is expected to hold the request. The field is read by reflection and
		// unboxed to int, so a view without a request fails here.
		return ReflectionHelpers.getField(v(id).getTag(), "model");
	}

	/** Volumes of the sound effects played so far (the host gives asset sounds no ids to look up). */
	List<Float> effects() {
		// Reads the shadow's private list and keeps only left volumes, so tests tell effects apart
		// by volume: crashShowsGameOverThenResult expects 0.4 at the crash and 0.6 when the result
		// screen opens.
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(main.soundPool), "playedSounds");
		List<Float> volumes = new ArrayList<>();
		for (ShadowSoundPool.Playback p : played)
			volumes.add(p.leftVolume);
		return volumes;
	}

	float dp(float dp) {
		// Uses Main's own conversion so that expected offsets match its pixel values exactly.
		return main.dpToPx(dp);
	}

	void crash() {
		// Puts the hero's top 60 dp above the bottom edge, which the tests expect the next 10 ms
		// step to treat as a crash.
		v(R.id.hero).setY(main.screenShortSide - dp(60));
		idle(10);
	}

	@Test
	public void launchShowsMainScreenWithAdsAndMusic() throws Exception {
		launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// The stub records the id it was initialized with.
		assertEquals("YOUR_ADMOB_APP_ID", MobileAds.appId);
		assertEquals(View.VISIBLE, v(R.id.main).getVisibility());
		for (int id : new int[] { R.id.game, R.id.config, R.id.result })
			assertNotEquals(View.VISIBLE, v(id).getVisibility());
		assertEquals(R.drawable.u8, loaded(R.id.main_bg));
		assertEquals(R.drawable.c1, loaded(R.id.logo));
		assertEquals(R.drawable.c1, loaded(R.id.hero));
		// The banner is expected as the first child of the admob container.
		assertTrue(((android.view.ViewGroup) v(R.id.admob)).getChildAt(0) instanceof AdView);
		assertTrue(main.bgMusic.isPlaying());
		assertEquals(0.5f, shadowOf(main.bgMusic).getLeftVolume(), 0);
	}

	@Test
	public void startGameFromEachEntry() throws Exception {
		launch();
		// Each pass starts from the main screen, because the onBackPressed at its end leaves the
		// game.
		for (int id : new int[] { R.id.btn_start, R.id.logo, R.id.main_bg }) {
			v(id).performClick();
			assertEquals(R.id.game, main.currentScreen);
			assertEquals(View.VISIBLE, v(R.id.game).getVisibility());
			assertEquals("Score: 0", text(R.id.txt_score));
			assertEquals(v(R.id.hero).getWidth() / 2, v(R.id.hero).getX(), 0);
			float w = v(R.id.ground0).getWidth();
			// Ground tiles are laid leftward, each one tile width further left than the last.
			assertEquals(-w, v(R.id.ground1).getX(), 0);
			assertEquals(-2 * w, v(R.id.ground2).getX(), 0);
			assertTrue(v(R.id.cloud).getX() <= main.screenLongSide);
			assertEquals(4, main.balloons.size());
			for (int i = 0; i < 4; i++) {
				assertTrue(main.balloons.get(i).getX() >= main.screenLongSide);
				assertNotNull(main.balloons.get(i).getDrawable());
				// Balloon speeds are expected to be between 0.5 and 1 dp per step.
				assertTrue(main.balloonSpeeds.get(i) >= dp(0.5f) && main.balloonSpeeds.get(i) <= dp(1));
			}
			assertNotNull(v(R.id.game_bg).getBackground());
			assertTrue(((android.widget.ToggleButton) v(R.id.btn_play)).isChecked());
			main.onBackPressed();
		}
	}

	@Test
	public void holdingClimbsAndLettingGoFalls() throws Exception {
		launch();
		click(R.id.btn_start);
		View hero = v(R.id.hero), game = v(R.id.game);
		// Starting 100 dp down keeps the climb clear of the top edge.
		hero.setY(dp(100));
		float tilt = hero.getRotation();
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
		idle(10);
		// One held step climbs 2 dp, from 100 to 98, and lowers the rotation by 1.
		assertEquals(dp(98), hero.getY(), 0.01);
		assertEquals(tilt - 1, hero.getRotation(), 0);
		hero.setY(1);
		idle(10);
		// From y = 1, a 2 dp climb is clamped at the top edge, 0, not carried past it.
		assertEquals(0, hero.getY(), 0);
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 300, 0));
		idle(10);
		// After release, one step falls 2 dp from 0.
		assertEquals(dp(2), hero.getY(), 0.01);
		assertEquals(tilt - 1, hero.getRotation(), 0);

		View cloud = v(R.id.cloud);
		// The cloud sits one pixel past fully off-screen on the left; the next step wraps it to
		// the right edge with one of three cloud drawables.
		cloud.setX(-cloud.getWidth() - 1);
		idle(10);
		assertEquals(main.screenLongSide, cloud.getX(), 0);
		int skin = shown(R.id.cloud);
		assertTrue(skin == R.drawable.cloud0 || skin == R.drawable.cloud1 || skin == R.drawable.cloud2);
	}

	@Test
	public void groundTilesWrapIntoOneStrip() throws Exception {
		launch();
		click(R.id.btn_start);
		float w = v(R.id.ground0).getWidth();
		for (int tick = 0; tick < 200; tick++) {
			idle(10);
			float[] x = { v(R.id.ground0).getX(), v(R.id.ground1).getX(), v(R.id.ground2).getX() };
			Arrays.sort(x);
			// After every step, the three tiles must form one gap-free strip whose leftmost tile
			// starts within one width left of 0.
			assertTrue(x[0] >= -w && x[0] <= 0);
			assertEquals(w, x[1] - x[0], 0.01);
			assertEquals(w, x[2] - x[1], 0.01);
			// Resetting the hero to the top each step keeps it from falling to the bottom and
			// crashing during the 200 steps.
			v(R.id.hero).setY(0);
		}
	}

	@Test
	public void balloonLeavingLeftScoresFive() throws Exception {
		launch();
		click(R.id.btn_start);
		ImageView balloon = main.balloons.get(0);
		// The balloon is fully past the left edge; one step scores 5 and moves it back to the
		// right.
		balloon.setX(-balloon.getWidth());
		idle(10);
		assertEquals("Score: 5", text(R.id.txt_score));
		assertTrue(balloon.getX() > 0);
	}

	@Test
	public void crashShowsGameOverThenResult() throws Exception {
		launch();
		click(R.id.btn_start);
		crash();
		assertEquals(View.GONE, v(R.id.hero).getVisibility());
		assertEquals("Game over", ShadowToast.getTextOfLatestToast());
		TextView toastText = (TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		// Toast text is expected at 30 sp; TextToastShadow supplies the text view read here.
		assertEquals(30 * main.getResources().getDisplayMetrics().scaledDensity, toastText.getTextSize(), 0.01);
		assertTrue(main.explodeAnimation.isRunning());
		// The explosion is expected to be centered on the hero within 1 px.
		assertEquals(v(R.id.hero).getX() + v(R.id.hero).getWidth() / 2, v(R.id.explode).getX() + v(R.id.explode).getWidth() / 2, 1);
		assertEquals(Arrays.asList(0.4f), effects());
		// The result screen is expected between 2900 and 3000 ms after the crash.
		idle(2900);
		assertEquals(R.id.game, main.currentScreen);
		idle(100);
		assertEquals(R.id.result, main.currentScreen);
		assertEquals("Score: 0", text(R.id.txt_result));
		assertEquals("High score: 0", text(R.id.txt_high_result));
		assertEquals(Arrays.asList(0.4f, 0.6f), effects());
		click(R.id.btn_start2);
		assertEquals(R.id.game, main.currentScreen);
	}

	@Test
	public void balloonHitEndsGameButNearMissDoesNot() throws Exception {
		launch();
		click(R.id.btn_start);
		View hero = v(R.id.hero);
		ImageView balloon = main.balloons.get(0);
		hero.setY(dp(100));
		// A balloon 40 dp right of and 20 dp above the hero must not collide, while the same
		// offset to the left must, so the hit test is not symmetric about the hero's x.
		balloon.setX(hero.getX() + dp(40));
		balloon.setY(hero.getY() - dp(20));
		idle(10);
		assertEquals(View.VISIBLE, hero.getVisibility());
		balloon.setX(hero.getX() - dp(40));
		balloon.setY(hero.getY() - dp(20));
		idle(10);
		assertEquals(View.GONE, hero.getVisibility());
	}

	@Test
	public void highScoreKeptOnlyWhenBeaten() throws Exception {
		launch();
		click(R.id.btn_start);
		// The first game scores 5 by sending one balloon off the left edge; the second scores 0
		// and must not lower the saved best.
		main.balloons.get(0).setX(-main.balloons.get(0).getWidth());
		idle(10);
		crash();
		idle(3000);
		assertEquals("High score: 5", text(R.id.txt_high_result));
		click(R.id.btn_start2);
		crash();
		idle(3000);
		assertEquals("Score: 0", text(R.id.txt_result));
		assertEquals("High score: 5", text(R.id.txt_high_result));
		assertEquals(5, main.prefs.getInt("score", 0));
	}

	@Test
	public void playToggleStopsAndResumesTheLoop() throws Exception {
		launch();
		click(R.id.btn_start);
		View cloud = v(R.id.cloud);
		click(R.id.btn_play);
		float x = cloud.getX();
		// Toggling off freezes the cloud for 50 ms and mutes the fly sound.
		idle(50);
		assertEquals(x, cloud.getX(), 0);
		assertEquals(0, shadowOf(main.flySound).getLeftVolume(), 0);
		click(R.id.btn_play);
		idle(10);
		assertTrue(cloud.getX() < x);
		assertEquals(0.07f, shadowOf(main.flySound).getLeftVolume(), 0);
		// Paused by the toggle, the game stays paused after leaving the app and coming back.
		click(R.id.btn_play);
		controller.pause().stop().restart().resume();
		x = cloud.getX();
		idle(50);
		assertEquals(x, cloud.getX(), 0);
	}

	@Test
	public void muteIsSavedRestoredAndSilencesEffects() throws Exception {
		launch();
		click(R.id.btn_config);
		assertEquals(View.VISIBLE, v(R.id.config).getVisibility());
		click(R.id.config_mute);
		assertTrue(main.prefs.getBoolean("mute", false));
		assertEquals(0, shadowOf(main.bgMusic).getLeftVolume(), 0);
		click(R.id.btn_home);
		assertEquals(R.id.main, main.currentScreen);
		// Destroying and relaunching checks that mute is read back from prefs.
		controller.pause().stop().destroy();

		launch();
		assertTrue(((android.widget.Switch) v(R.id.config_mute)).isChecked());
		assertEquals(0, shadowOf(main.bgMusic).getLeftVolume(), 0);
		click(R.id.btn_start);
		assertEquals(0, shadowOf(main.flySound).getLeftVolume(), 0);
		crash();
		idle(3000);
		assertEquals(R.id.result, main.currentScreen);
		// No effect plays while muted.
		assertTrue(effects().isEmpty());
		click(R.id.btn_home2);
		click(R.id.btn_config);
		click(R.id.config_mute);
		assertEquals(0.5f, shadowOf(main.bgMusic).getLeftVolume(), 0);
	}

	@Test
	public void backAndExitNavigation() throws Exception {
		launch();
		click(R.id.btn_config);
		main.onBackPressed();
		assertEquals(View.VISIBLE, v(R.id.main).getVisibility());
		assertEquals(View.GONE, v(R.id.config).getVisibility());

		click(R.id.btn_start);
		crash();
		// Back during the crash delay still leads to the main screen, with the loop stopped so the
		// cloud stays put.
		main.onBackPressed();
		idle(3000);
		assertEquals(R.id.main, main.currentScreen);
		float x = v(R.id.cloud).getX();
		idle(50);
		assertEquals(x, v(R.id.cloud).getX(), 0);

		click(R.id.btn_start);
		crash();
		idle(3000);
		assertEquals(View.VISIBLE, v(R.id.result).getVisibility());
		// Back from the result goes to main; only a second back, on main, finishes the activity.
		main.onBackPressed();
		assertEquals(View.VISIBLE, v(R.id.main).getVisibility());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		launch();
		click(R.id.btn_exit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void interstitialShownEverySecondToFourthGameOverAndReloaded() throws Exception {
		launch();
		int last = 0;
		// Over twelve games, a replaced interstitial marks one shown and reloaded. Gaps must be 2
		// to 4 games, and last > 8 means the last show fell within the final four games.
		for (int game = 1; game <= 12; game++) {
			InterstitialAd before = main.interstitial;
			click(R.id.btn_start);
			crash();
			idle(3000);
			if (main.interstitial != before) {
				assertTrue(game - last >= 2 && game - last <= 4);
				assertTrue(main.interstitial.isLoaded());
				last = game;
			}
		}
		assertTrue(last > 8);
	}

	@Test
	public void interstitialWaitsUntilLoadedAndNotPaused() throws Exception {
		launch();
		for (int i = 0; i < 200; i++) {
			int interval = main.randomAdInterval();
			assertTrue(interval >= 2 && interval <= 4);
		}
		// A fresh stub ad starts unloaded. Calls made while it is unloaded must show nothing, and
		// a paused call must leave a loaded ad in place. Only the unpaused call shows it, which
		// the stub marks by clearing isLoaded.
		InterstitialAd ad = new InterstitialAd(main);
		main.interstitial = ad;
		for (int i = 0; i < 4; i++)
			main.maybeShowInterstitial();
		ad.loadAd(null);
		main.paused = true;
		main.maybeShowInterstitial();
		assertTrue(ad.isLoaded());
		main.paused = false;
		main.maybeShowInterstitial();
		assertFalse(ad.isLoaded());
	}

	@Test
	public void noBannerWithoutNetwork() throws Exception {
		// With no active network, no banner should be added.
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch();
		assertEquals(0, ((android.view.ViewGroup) v(R.id.admob)).getChildCount());
		controller.pause().stop().destroy();
	}

	@Test
	public void stopPausesStartResumesDestroyReleases() throws Exception {
		launch();
		click(R.id.btn_start);
		controller.pause().stop();
		assertTrue(main.paused);
		assertFalse(main.bgMusic.isPlaying());
		controller.restart().resume();
		assertFalse(main.paused);
		assertTrue(main.bgMusic.isPlaying());
		controller.windowFocusChanged(true);
		assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		// The banner is captured before destroy so its stub state can be checked afterward.
		AdView banner = (AdView) ((android.view.ViewGroup) v(R.id.admob)).getChildAt(0);
		controller.pause().stop().destroy();
		// Both media players are expected to be released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.bgMusic).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.flySound).getState());
		// The stub's destroy clears the text.
		assertEquals("", banner.getText().toString());
		float x = v(R.id.cloud).getX();
		idle(50);
		assertEquals(x, v(R.id.cloud).getX(), 0);
	}
}
