/*
 * Runs a side-scrolling balloon-dodging game in one activity that switches between four stacked
 * screens (main, game, config, result) by toggling their visibility. startGame resets the hero,
 * ground, cloud and balloons and posts scrollRunnable. That runnable re-posts itself every 10 ms
 * to move the scenery, score balloons that leave on the left, steer the hero while the game view
 * is pressed, and test for hits. A hit or a fall calls gameOver, which plays the explosion and
 * schedules gameOverRunnable three seconds later to stop the loop and store the best score. The
 * mute flag and best score live in default shared preferences, and a loss counter decides when an
 * interstitial ad appears.
 */
package com.solterix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import txtreader.game.com.gametxtreader.R;

public class Main extends Activity {

	/**
	 * Main-thread handler that drives both the frame loop and the delayed switch to the result
	 * screen; both runnables are removed from it on back press in the game and in onDestroy.
	 */
	Handler handler = new Handler();
	Runnable scrollRunnable;
	Runnable gameOverRunnable;

	MediaPlayer bgMusic;
	MediaPlayer flySound;
	SoundPool soundPool;

	private Switch muteSwitch;

	int explodeSoundId;
	int resultSoundId;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	ImageView heroImage;

	/**
	 * balloons and balloonSpeeds are parallel lists: balloonSpeeds at index i is the upward pixels
	 * per frame of balloon i, so both are filled together in onCreate and indexed together
	 * everywhere.
	 */
	List<ImageView> balloons = new ArrayList<>();
	List<Float> balloonSpeeds = new ArrayList<>();

	int score;

	ImageView groundTile0, groundTile1, groundTile2;
	/**
	 * Left edge for the next respawned balloon; it moves left 4 dp per frame with the balloons, so
	 * the spacing between recycled balloons stays constant.
	 */
	float nextBalloonX;
	
	AnimationDrawable explodeAnimation;

	boolean paused;

	/**
	 * Id of the visible screen container, kept by showScreen and read by onBackPressed.
	 */
	int currentScreen = R.id.main;
	final int balloonCount = 4;
	/**
	 * Computed from the root view in startGame, so both are zero until the first game starts.
	 */
	int screenShortSide, screenLongSide;

	// AdMob
	AdView adView;

	InterstitialAd interstitial;

	final boolean isFeatureEnabled = true;
	final boolean isFeatureOn = true;

	public int balloonSizeDp = 120;

	/**
	 * Scales by densityDpi/160, e.g. at 480 dpi 4 dp becomes 12 px, so per-frame speeds look the
	 * same across screen densities.
	 */
	float dpToPx(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.densityDpi / 160f * dp;
	}

	void startGame() {
		showScreen(R.id.game);

		score = 0;
		paused = false;
		((TextView) findViewById(R.id.txt_score)).setText(getString(R.string.score) + " " + score);
		// Parks the explosion sprite off-screen until gameOver centres it on the hero.
		findViewById(R.id.explode).setX(-1000);
		findViewById(R.id.explode).setY(-1000);
		findViewById(R.id.btn_play).setVisibility(View.VISIBLE);
		((ToggleButton) findViewById(R.id.btn_play)).setChecked(true);

		// The fly loop always plays, but stays at volume 0 when muted.
		if (!prefs.getBoolean("mute", false))
			flySound.setVolume(0.07f, 0.07f);

		findViewById(R.id.hero).setX(findViewById(R.id.hero).getWidth() / 2);
		findViewById(R.id.hero).setY(0);
		findViewById(R.id.hero).setRotation(0);
		findViewById(R.id.hero).setVisibility(View.VISIBLE);

		groundTile0.setX(0);
		// Lays the three ground tiles edge to edge leftward from x = 0; the frame loop wraps each
		// one to the right as it leaves.
		groundTile1.setX(groundTile0.getX() - groundTile1.getWidth());
		groundTile2.setX(groundTile1.getX() - groundTile2.getWidth());

		// The long side is used as the horizontal run and the short side as the height, whatever
		// the orientation.
		screenLongSide = Math.max(findViewById(R.id.all).getWidth(), findViewById(R.id.all).getHeight());
		screenShortSide = Math.min(findViewById(R.id.all).getWidth(), findViewById(R.id.all).getHeight());

		findViewById(R.id.cloud).setX((float) (Math.random() * screenLongSide));
		findViewById(R.id.cloud).setY((float) (Math.random() * (screenShortSide - findViewById(R.id.cloud).getHeight() - dpToPx(50))));

		// Balloons line up from the right edge; each spawnBalloon call pushes nextBalloonX further
		// right, so they enter one after another.
		nextBalloonX = screenLongSide;
		for (int i = 0; i < balloons.size(); i++) {
			spawnBalloon(i);
		}

		handler.post(scrollRunnable);
		
		// Random game background
		int min = 0;
		int max = 10;
		Random r = new Random();
		// nextInt(10) gives 0 to 9; 1 to 8 pick u2 to u9, and 0 and 9 both fall to the last
		// branch, so u10 comes up 2 times in 10.
		int background = r.nextInt(max - min) + min;

		ImageView iv = null;
		int imageResId;
		if (background == 1) {
			iv = findViewById(R.id.game_bg);
			imageResId = R.drawable.u2;
		}	else if (background == 2) {
			iv = findViewById(R.id.game_bg);
			imageResId = R.drawable.u3;
		} else if (background == 3) {
			iv = findViewById(R.id.game_bg);
			imageResId = R.drawable.u4;
		} else if (background == 4) {
			iv = findViewById(R.id.game_bg);
			imageResId = R.drawable.u5;
		} else if (background == 5) {
			iv = findViewById(R.id.game_bg);
			imageResId = R.drawable.u6;
		} else if (background == 6) {
			iv = findViewById(R.id.game_bg);
			imageResId = R.drawable.u7;
		} else if (background == 7) {
			iv = findViewById(R.id.game_bg);
			imageResId = R.drawable.u8;
		} else if (background == 8) {
			iv = findViewById(R.id.game_bg);
			imageResId = R.drawable.u9;
		} else {
			iv = findViewById(R.id.game_bg);
			// Loads u10 itself and returns early, skipping the shared load below, which is used by
			// the other eight cases.
			iv.setBackgroundResource(R.drawable.u10);
			Glide.with(this)
					.load(R.drawable.u10)
					.placeholder(R.drawable.u10)
					.error(R.drawable.u10)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
			return;
		}
		// Setting the background as well shows the image at once while Glide loads into the same
		// view.
		iv.setBackgroundResource(imageResId);
		Glide.with(this)
				.load(imageResId)
				.placeholder(imageResId)
				.error(imageResId)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(iv);

	}

	/**
	 * Recycles balloon i: moves it to nextBalloonX, gives it a random height, climb speed and
	 * skin, and advances nextBalloonX for the next one.
	 */
	void spawnBalloon(int i) {

		ImageView iv = balloons.get(i);
		iv.setX(nextBalloonX);
		// y falls between 0.5 and 1.25 of the short side, so a balloon starts mid-screen or below
		// and rises; e.g. a 1080 px short side gives 540 to 1890 px.
		iv.setY((float) (screenShortSide * 0.5 + (Math.random() * screenShortSide * 0.75)));
		// The gap is one hero width plus two balloon widths, e.g. 200 px hero and 360 px balloon
		// push the next one 920 px further right.
		nextBalloonX += findViewById(R.id.hero).getWidth() + balloons.get(i).getWidth() * 2;

		int min = 0;
		int max = 3;
		Random r = new Random();
		int skin = r.nextInt(max - min) + min;

		// Climb speed is 0.5 to 1.0 dp per frame, about 1.5 to 3 px at 480 dpi.
		balloonSpeeds.set(i, dpToPx((float) (Math.random() * 0.5 + 0.5)));

		min = 0;
		max = 12;
		r = new Random();
		// nextInt(12) gives 0 to 11, each mapping to one drawable below, with 11 using d13.
		skin = r.nextInt(max - min) + min;

		int imageResId = R.drawable.balloon;

		if (skin == 0) {
			iv.setImageResource(R.drawable.balloon);
			// The size is reset on each respawn so every skin draws at balloonSizeDp.
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
		} else if (skin == 1) {
			iv.setImageResource(R.drawable.d2);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			imageResId = R.drawable.d2;
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
		} else if (skin == 2) {
			iv.setImageResource(R.drawable.d3);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			imageResId = R.drawable.d3;
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
		} else if (skin == 3) {
			iv.setImageResource(R.drawable.d4);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			imageResId = R.drawable.d4;
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
		} else if (skin == 4) {
			iv.setImageResource(R.drawable.d5);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			imageResId = R.drawable.d5;
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
		} else if (skin == 5) {
			iv.setImageResource(R.drawable.d6);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			imageResId = R.drawable.d6;
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);

		} else if (skin == 6) {
			iv.setImageResource(R.drawable.d7);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			imageResId = R.drawable.d7;
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
		} else if (skin == 7) {
			iv.setImageResource(R.drawable.d8);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			imageResId = R.drawable.d8;
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
		} else if (skin == 8) {
			iv.setImageResource(R.drawable.d9);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			imageResId = R.drawable.d9;
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
		} else if (skin == 9) {
			iv.setImageResource(R.drawable.d10);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			imageResId = R.drawable.d10;
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
		} else if (skin == 10) {
			iv.setImageResource(R.drawable.d11);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			imageResId = R.drawable.d11;
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
		} else if (skin == 11 || skin == 12) {
			iv.setImageResource(R.drawable.d13);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			imageResId = R.drawable.d13;
			Glide.with(this)
					.load(imageResId)
					.placeholder(imageResId)
					.error(imageResId)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
		}
	}

	/**
	 * Ends a run: hides the hero and play button, silences the fly loop, shows a large centred
	 * toast, plays the explosion at the hero and schedules the result screen. Hiding the hero is
	 * what stops the frame loop from steering and re-checking it, so a loss is handled once.
	 */
	void gameOver() {
		findViewById(R.id.hero).setVisibility(View.GONE);
		findViewById(R.id.btn_play).setVisibility(View.GONE);

		flySound.setVolume(0, 0);

		Toast final_toast = Toast.makeText(this, getString(R.string.game_over), Toast.LENGTH_SHORT);
		final_toast.setGravity(Gravity.CENTER, 0, 0);
		// These casts expect the default toast view to be a LinearLayout whose first child is the
		// message text.
		LinearLayout toastLayout = (LinearLayout) final_toast.getView();
		TextView toastTV = (TextView) toastLayout.getChildAt(0);
		toastTV.setTextSize(30);
		final_toast.show();

		// Centres the explosion on the hero; getX and getWidth still give the last layout even
		// though the hero is now GONE.
		findViewById(R.id.explode).setX(
				findViewById(R.id.hero).getX() + findViewById(R.id.hero).getWidth() / 2 - findViewById(R.id.explode).getWidth() / 2);

		findViewById(R.id.explode).setY(
				findViewById(R.id.hero).getY() + findViewById(R.id.hero).getHeight() / 2 - findViewById(R.id.explode).getHeight() / 2);

		// Stopping first makes start replay from the first frame, since start does nothing on an
		// AnimationDrawable that is already running.
		explodeAnimation.stop();
		explodeAnimation.start();

		if (!prefs.getBoolean("mute", false))
			soundPool.play(explodeSoundId, 0.4f, 0.4f, 0, 0, 1);

		// Three seconds lets the explosion play while the scene keeps scrolling before the result
		// screen replaces it.
		handler.postDelayed(gameOverRunnable, 3000);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// One shared editor writes both the mute flag and the best score.
		prefsEditor = prefs.edit();

		// Prepare interstitial ad
		loadInterstitialAd();

		// Prepare banner ad
		loadBannerAd();

		adThreshold = randomAdInterval();
		heroImage = findViewById(R.id.hero);
		Glide.with(this)
				.load(R.drawable.c1)
				.placeholder(R.drawable.c1)
				.error(R.drawable.c1)
				.into(heroImage);

		groundTile0 = findViewById(R.id.ground0);
		groundTile1 = findViewById(R.id.ground1);
		groundTile2 = findViewById(R.id.ground2);

		// Background music loops from the start at volume 0; muting only changes its volume, and
		// any failure while opening or preparing the asset is ignored.
		bgMusic = new MediaPlayer();

		try {
			AssetFileDescriptor descriptor = getAssets().openFd("snd_bg.mp3");
			bgMusic.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();

			bgMusic.setAudioStreamType(AudioManager.STREAM_MUSIC);
			bgMusic.setLooping(true);
			bgMusic.setVolume(0, 0);
			bgMusic.prepare();
			bgMusic.start();
		} catch (Exception e) {
		}

		// The fly loop also starts silent and is raised to 0.07 only by startGame or the play
		// toggle.
		flySound = new MediaPlayer();

		try {
			AssetFileDescriptor descriptor = getAssets().openFd("snd_fly.mp3");
			flySound.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();

			flySound.setAudioStreamType(AudioManager.STREAM_MUSIC);
			flySound.setLooping(true);
			flySound.setVolume(0, 0);
			flySound.prepare();
			flySound.start();
		} catch (Exception e) {
		}

		// Restoring the switch before the listener is attached keeps this restore from firing the
		// listener and rewriting the preference.
		if (prefs.getBoolean("mute", false)) {
			((Switch) findViewById(R.id.config_mute)).setChecked(true);
		} else {
			bgMusic.setVolume(0.5f, 0.5f);

		}

		muteSwitch = findViewById(R.id.config_mute);

		// Saves the flag and changes only the music volume; the fly sound reads the flag when it
		// is next turned up.
		muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton view, boolean isSwitchOn) {
				prefsEditor.putBoolean("mute", isSwitchOn);
				prefsEditor.commit();

				if (isSwitchOn) {
					bgMusic.setVolume(0, 0);
				} else {
					bgMusic.setVolume(0.5f, 0.5f);
				}

			}
		});

		// Up to three short effects can play at once on the music stream.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

		try {
			AssetFileDescriptor explodeFd = getAssets().openFd("snd_explode.mp3");
			explodeSoundId = soundPool.load(explodeFd, 1);
			explodeFd.close();
			AssetFileDescriptor resultFd = getAssets().openFd("snd_result.mp3");
			resultSoundId = soundPool.load(resultFd, 1);
			resultFd.close();
		} catch (IOException e) {
		}

		// Main game loop
		scrollRunnable = new Runnable() {
			// One frame: moves the cloud 2 dp, the ground 3 dp and the balloons 4 dp left, steers
			// the hero and tests for a loss, then re-posts itself after 10 ms.
			public void run() {
				// While paused nothing moves, but the runnable keeps re-posting, so resuming needs
				// no new post.
				if (!paused) {
					findViewById(R.id.cloud).setX(findViewById(R.id.cloud).getX() - dpToPx(2));
					// Once fully off the left edge the cloud gets drawable cloud0, cloud1 or
					// cloud2 by name (round of 0 to 2, so 1 comes up half the time) and re-enters
					// at the right at a random height.
					if (findViewById(R.id.cloud).getX() < -findViewById(R.id.cloud).getWidth()) {
						((ImageView)findViewById(R.id.cloud)).setImageResource(getResources().getIdentifier("cloud" + Math.round(Math.random() * 2), "drawable", getPackageName()));
						findViewById(R.id.cloud).setX(screenLongSide);
						findViewById(R.id.cloud).setY(
								(float) (Math.random() * (screenShortSide - findViewById(R.id.cloud).getHeight() - dpToPx(50))));
					}

					groundTile0.setX(groundTile0.getX() - dpToPx(3));
					groundTile1.setX(groundTile1.getX() - dpToPx(3));
					groundTile2.setX(groundTile2.getX() - dpToPx(3));

					// A tile that has fully left moves to the right end of the tile before it in
					// the cycle (0 after 2, 1 after 0, 2 after 1); all three tests use tile 0's
					// width, so the tiles are taken as equal width.
					if (groundTile0.getX() < -groundTile0.getWidth())
						groundTile0.setX(groundTile2.getX() + groundTile2.getWidth());
					if (groundTile1.getX() < -groundTile0.getWidth())
						groundTile1.setX(groundTile0.getX() + groundTile0.getWidth());
					if (groundTile2.getX() < -groundTile0.getWidth())
						groundTile2.setX(groundTile1.getX() + groundTile1.getWidth());

					for (int i = 0; i < balloons.size(); i++) {
						balloons.get(i).setX(balloons.get(i).getX() - dpToPx(4));
						balloons.get(i).setY(balloons.get(i).getY() - balloonSpeeds.get(i));

						// A balloon leaving on the left scores 5 and is respawned at nextBalloonX.
						if (balloons.get(i).getX() < -balloons.get(i).getWidth()) {
							score += 5;
							((TextView) findViewById(R.id.txt_score)).setText(getString(R.string.score) + " " + score);
							spawnBalloon(i);
						}
					}

					nextBalloonX -= dpToPx(4);

					if (findViewById(R.id.hero).getVisibility() == View.VISIBLE) {
						// Holding the game view climbs 2 dp and tilts toward -10 degrees, stopping
						// at y = 0; letting go drops 2 dp and tilts toward +10 degrees with no
						// floor, which the fall check below handles.
						if (findViewById(R.id.game).isPressed()) {
							findViewById(R.id.hero).setRotation(Math.max(-10, findViewById(R.id.hero).getRotation() - 1));
							findViewById(R.id.hero).setY(Math.max(0, findViewById(R.id.hero).getY() - dpToPx(2)));
						} else {
							findViewById(R.id.hero).setRotation(Math.min(10, findViewById(R.id.hero).getRotation() + 1));
							findViewById(R.id.hero).setY(findViewById(R.id.hero).getY() + dpToPx(2));
						}
						// Eight x,y pairs in dp tracing the hero's outline in its own coordinates.
						float[] pic_coords = { dpToPx(8), dpToPx(18), dpToPx(27), dpToPx(19), dpToPx(44), dpToPx(2), dpToPx(58),
								dpToPx(18), dpToPx(74), dpToPx(28), dpToPx(58), dpToPx(38), dpToPx(26), dpToPx(38), dpToPx(8), dpToPx(34) };
						float[] rotated_coords = new float[pic_coords.length];

						// Applying the hero's matrix moves the outline by its position and
						// rotation into parent coordinates.
						findViewById(R.id.hero).getMatrix().mapPoints(rotated_coords, pic_coords);

						for (int i = 0; i < balloons.size(); i++) {
							// Balloon hit box: from 10 dp right of its left edge to 50 dp short of
							// its right edge, and from 25 dp above its top to 35 dp below it.
							RectF balloon_rect = new RectF(balloons.get(i).getX() + dpToPx(10), balloons.get(i).getY() - dpToPx(25),
									balloons.get(i).getX() + balloons.get(i).getWidth() - dpToPx(50), balloons.get(i).getY() + dpToPx(35));
							for (int j = 0; j < rotated_coords.length; j += 2) {
								// Each outline point, shifted 30 dp left and 40 dp up, becomes a
								// zero-size rectangle, so intersect acts as a strict
								// point-inside-box test.
								RectF point_rect = new RectF(rotated_coords[j] - dpToPx(30), rotated_coords[j + 1] - dpToPx(40),
										rotated_coords[j] - dpToPx(30), rotated_coords[j + 1] - dpToPx(40));
								// On a hit the frame is re-posted here and the return skips the
								// post at the end, so the scene keeps moving until
								// gameOverRunnable removes it.
								if (point_rect.intersect(balloon_rect)) {
									gameOver();
									handler.postDelayed(this, 10);
									maybeShowInterstitial();
									return;
								}

							}
						}
						// Index 11 is the y of the sixth outline point; below 30 dp above the
						// bottom edge the hero counts as fallen.
						if (rotated_coords[11] > screenShortSide - dpToPx(30)) {
							gameOver();
							maybeShowInterstitial();
						}
					}
				}

				handler.postDelayed(this, 10);
			}
		};

		// Shows the result screen, stops the frame loop, saves a strictly higher score as the
		// best, and shows both scores.
		gameOverRunnable = new Runnable() {
			public void run() {
				showScreen(R.id.result);
				handler.removeCallbacks(scrollRunnable);

				if (score > prefs.getInt("score", 0)) {
					prefsEditor.putInt("score", score);
					prefsEditor.commit();
				}

				((TextView) findViewById(R.id.txt_result)).setText(getString(R.string.score) + " " + score);
				((TextView) findViewById(R.id.txt_high_result)).setText(getString(R.string.high_score) + " " + prefs.getInt("score", 0));

				if (!prefs.getBoolean("mute", false)) {
					soundPool.play(resultSoundId, 0.6f, 0.6f, 0, 0, 1);
				}
			}
		};

		// One explosion animation is attached once here and replayed by each gameOver.
		explodeAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.explode);
		((ImageView) findViewById(R.id.explode)).setImageDrawable(explodeAnimation);
		explodeAnimation.start();

		// Layout params exist only once the view is added, so the size is set after addView;
		// speeds start at 0 until spawnBalloon sets them by index.
		for (int i = 0; i < balloonCount; i++) {
			ImageView iv = new ImageView(this);
			((FrameLayout) findViewById(R.id.game)).addView(iv);
			iv.getLayoutParams().width = (int) dpToPx(balloonSizeDp);
			iv.getLayoutParams().height = (int) dpToPx(balloonSizeDp);
			balloons.add(iv);
			balloonSpeeds.add(0f);
		}

		// Balloons were added last, so these views are raised to draw above them.
		findViewById(R.id.ground0).bringToFront();
		findViewById(R.id.ground1).bringToFront();
		findViewById(R.id.ground2).bringToFront();
		findViewById(R.id.hero).bringToFront();
		findViewById(R.id.explode).bringToFront();
		findViewById(R.id.txt_score).bringToFront();
		findViewById(R.id.btn_play).bringToFront();

		Typeface CooperBlack = Typeface.createFromAsset(getAssets(), "CooperBlack.otf");

		((TextView) findViewById(R.id.txt_result)).setTypeface(CooperBlack);
		((TextView) findViewById(R.id.txt_high_result)).setTypeface(CooperBlack);
		((TextView) findViewById(R.id.txt_score)).setTypeface(CooperBlack);

		ImageView iv = findViewById(R.id.main_bg);
		Glide.with(this)
				.load(R.drawable.u8)
				.placeholder(R.drawable.u8)
				.error(R.drawable.u8)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(iv);

		ImageView logo = findViewById(R.id.logo);
		Glide.with(this)
				.load(R.drawable.c1)
				.placeholder(R.drawable.c1)
				.error(R.drawable.c1)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(logo);
	}

	/**
	 * Removing both runnables first keeps them from touching released players.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(scrollRunnable);
		handler.removeCallbacks(gameOverRunnable);

		bgMusic.release();
		flySound.release();
		soundPool.release();

		if (adView != null)
			adView.destroy();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The play toggle decides the pause state, so a game the user paused stays paused on
		// return.
		paused = !((ToggleButton) findViewById(R.id.btn_play)).isChecked();
		// Music is paused in onStop and resumed here only when not muted.
		if (!prefs.getBoolean("mute", false)) {
			bgMusic.start();
			flySound.start();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		paused = true;
		if (!prefs.getBoolean("mute", false)) {
			bgMusic.pause();
			flySound.pause();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-applies sticky immersive mode each time focus returns, since the system can show the
		// bars again.
		if (hasFocus) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	}

	@Override
	public void onBackPressed() {
		switch (currentScreen) {
		case R.id.main:
			super.onBackPressed();
			break;
		case R.id.config:
		case R.id.result:
			showScreen(R.id.main);
			break;
		case R.id.game:
			showScreen(R.id.main);
			handler.removeCallbacks(scrollRunnable);
			handler.removeCallbacks(gameOverRunnable);
			flySound.setVolume(0, 0);
			break;
		}
	}

	/**
	 * Hides all four containers and shows the one asked for; screen must be one of them.
	 */
	void showScreen(int screen) {
		currentScreen = screen;

		findViewById(R.id.main).setVisibility(View.GONE);
		findViewById(R.id.game).setVisibility(View.GONE);
		findViewById(R.id.config).setVisibility(View.GONE);
		findViewById(R.id.result).setVisibility(View.GONE);

		findViewById(currentScreen).setVisibility(View.VISIBLE);
	}

	/**
	 * Dispatches button clicks by view id; several ids start a game.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
		case R.id.btn_start2:
        case R.id.logo:
        case R.id.main_bg:
			startGame();
			break;
		case R.id.btn_config:
			showScreen(R.id.config);
			break;
		case R.id.btn_leaderboard:
			break;
		case R.id.btn_home:
		case R.id.btn_home2:
			showScreen(R.id.main);
			break;
		case R.id.btn_exit:
			finish();
			break;
		case R.id.btn_play:
			// Unpausing turns the fly loop back up only when not muted; pausing always silences
			// it.
			if (((ToggleButton) v).isChecked()) {
				paused = false;
				if (prefs.getBoolean("mute", false))
					return;
				else
					flySound.setVolume(0.07f, 0.07f);
			} else {
				paused = true;
				flySound.setVolume(0, 0);
			}
			break;

		}
	}

	/**
	 * Requests a smart banner into the admob container only if there is active network info.
	 */
	void loadBannerAd() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// if there is an active internet connection, proceed
		if (activeNetworkInfo != null) {
			// Create the AdView object and define the ad unit ID
			adView = new AdView(this);
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			adView.setAdSize(AdSize.SMART_BANNER);

			((ViewGroup) findViewById(R.id.admob)).addView(adView);
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			// Initiate a generic request


			adView.loadAd(adRequestBuilder.build());
		}
	}

	/**
	 * Builds a fresh interstitial and requests it; closing one loads the next, so one is ready for
	 * a later loss.
	 */
	public void loadInterstitialAd() {
		interstitial = new InterstitialAd(this);

		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();


		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();

				// Load another ad
				loadInterstitialAd();

			}
		});

		interstitial.loadAd(adRequestBuilder.build());
	}

	// Variables for Rules
	private int adCounter = 1;
	/**
	 * adCounter counts losses since the last interstitial shown; adThreshold is the loss that
	 * shows the next.
	 */
	private int adThreshold = 2;

	/**
	 * Called on each loss: the counter rises until it equals the threshold, then the ad shows if
	 * loaded and not paused. With threshold 3: 1 to 2, 2 to 3, then the third loss shows it and
	 * resets to 1. If no ad is ready, the counter stays at the threshold and the next loss tries
	 * again.
	 */
	public void maybeShowInterstitial() {
		if (adCounter == 0) {
			adCounter++;
			return;
		}
		if (adThreshold == adCounter) {
			if (interstitial != null && interstitial.isLoaded()) {
				if (!paused) {
					interstitial.show();
					adCounter = 1;
					// Random ad placement interval of 2-4
					adThreshold = randomAdInterval();

				}
			}
		} else
			adCounter++;
	}

	public int randomAdInterval() {
		Random r = new Random();
		// nextInt(4) + 1 gives 1 to 4; 1 and 2 both become 2, so 2 comes up half the time, 3 and 4
		// a quarter each.
		int random = r.nextInt(4) + 1;

		if (random <= 2)
			random = 2;

		return random;
	}


}
