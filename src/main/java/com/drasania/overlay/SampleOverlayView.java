/*
 * Shows one athkar text at a time in a floating overlay, taking it from a morning, evening or
 * general list according to the value VARIABLE.getNextPrayer returns, and lets swipes hide, expand
 * and page the panel. onInflateView binds the views, loads the string arrays, saved coordinates
 * and animations, shows the first text through CheckandSetAthkar and starts a thread that posts
 * UpdateTime once a minute to move to the next text. Press and release events drive ShowOverlay,
 * OutSwipe and the vertical expand or retract. The hidden and expanded flags, changed only when an
 * animation ends, decide which gesture applies, and Notify shakes the bookmark when new text
 * arrives while the panel is hidden.
 */
package com.drasania.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.VARIABLE;
import com.drasania.views.OverlayService;
import com.drasania.views.OverlayView;

public class SampleOverlayView extends OverlayView {


	/**
	 * Where the last press landed; onTouchEvent_Up measures the swipe from this point.
	 */
	float Touchx, Touchy;
	private TextView info;
	Typeface droidsansarab;
	Context context;
	/**
	 * Each animation is loaded once and shared, so every setAnimationListener call replaces the
	 * listener set before it on that instance.
	 */
	Animation topinAnimation, topoutAnimation, inAnimation, outAnimation,
			vibrateAnimation, slide_in_right, slide_out_right;
	SharedPreferences sharedPrefs;
	/**
	 * Cards in the order translation, counter, all_duas; OutSwipe moves visibility one index at a
	 * time.
	 */
	CardView[] BottomCards;
	String[] Athkars;
	String[] morningAthkars;
	String[] eveningAthkars;
	/**
	 * Meaningful only while located is true.
	 */
	double lat,lng;
	boolean located;
	boolean panelExpanded = false;
	/**
	 * Set when the slide-out ends and main_content has shrunk to a small tab; cleared when the
	 * slide-in ends.
	 */
	boolean hidden = false;
	/**
	 * True while cardView2 is shown; while set, horizontal swipes page BottomCards instead of
	 * hiding the panel.
	 */
	boolean expanded = false;

	ImageView bookmark;
	CardView cardView1;
	RelativeLayout cardView2;
	RelativeLayout main_content;
	Handler handler = new Handler();
	Thread refresher;
	/**
	 * Minute ticks since the text last changed, compared against changeAthkarAt in UpdateTime.
	 */
	private int refreshedTimes = 0;
	ListView AllDuasList;
	TextView DuatimeofDay;
	int nextPrayer;
	RelativeLayout.LayoutParams savedParams;
	int savedHeight;
	float heightPixels, widthPixels;
	/**
	 * Period of the list last used ("morning", "evening" or "normal"); entering a different period
	 * resets AthkarCountAt to 0.
	 */
	String prevTime="normal";

	/**
	 * Counts through the period list first, then runs past its end into Athkars, offset by that
	 * list's length.
	 */
	int AthkarCountAt= 0;
	int changeAthkarAt=1;
	public SampleOverlayView(OverlayService service) {
		super(service, R.layout.overlay, 1);

	}

	@Override
	protected void refreshViews() {

	}

	protected void onInflateView(View viewToInflate) {

		context = getContext();
		info = (TextView) findViewById(R.id.textview_info);
		droidsansarab = Typeface.createFromAsset(context.getAssets(),
				"fonts/DroidNaskh-Regular.ttf");
		info.setTypeface(droidsansarab);

		bookmark = (ImageView) findViewById(R.id.overlay_bookmark);
		// The bookmark shows only while the panel is slid out.
		bookmark.setVisibility(View.GONE);

		Athkars = context.getResources().getStringArray(R.array.athkar_array);
		morningAthkars = context.getResources().getStringArray(
				R.array.morning_athkar_array);
		eveningAthkars = context.getResources().getStringArray(
				R.array.evning_athkar_array);

		main_content = (RelativeLayout) findViewById(R.id.main_content);

		cardView1 = (CardView) findViewById(R.id.cardView1);

		cardView2 = (RelativeLayout) findViewById(R.id.cardView2);

		BottomCards = new CardView[3];
		BottomCards[0] = (CardView) findViewById(R.id.translation);
		BottomCards[1] = (CardView) findViewById(R.id.counter);
		BottomCards[2] = (CardView) findViewById(R.id.all_duas);

		AllDuasList = (ListView) findViewById(R.id.listview);
		DuatimeofDay = (TextView) findViewById(R.id.timeofDay);

		sharedPrefs = context.getSharedPreferences("MyApp_Settings",
				Context.MODE_PRIVATE);

		// An empty default marks a coordinate that was never saved; both must be present to
		// locate.
		String uLa = sharedPrefs.getString("LATITUDE", "");
		String uLo = sharedPrefs.getString("LONGITUDE", "");
		if ((uLa != "") && (uLo != "")) {

			// Text that is not a number makes parseDouble throw NumberFormatException here.
			lat = Double.parseDouble(uLa);
			lng = Double.parseDouble(uLo);
			located = true;
		} else {
			info.setText("Please Set a Location In Muslim Zone App");
		}

		inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
		outAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);

		topinAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top_overlay);
		topoutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_top_overlay);

		vibrateAnimation = AnimationUtils.loadAnimation(context, R.anim.vibrate_anim);

		slide_in_right = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
		slide_out_right = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);


		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		heightPixels = displayMetrics.heightPixels;
		widthPixels = displayMetrics.widthPixels;


		// Shows a text at once rather than waiting for the first minute tick.
		CheckandSetAthkar();

		// Refresh the shown athkar once a minute on the UI thread, until the view leaves the window
		refresher = new Thread() {
			public void run() {
				try {

					while (true) {
						sleep(1000 * 60);
						handler.post(new Runnable() {
							@Override
							public void run() {
								UpdateTime();
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};

		refresher.start();
	}

	/** The service removed the overlay: stop the minute refresh, which holds this view. */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The interrupt wakes the sleep with InterruptedException, which ends the loop and lets
		// the thread finish.
		refresher.interrupt();
	}

	private void UpdateTime() {
		refreshedTimes++;

		// With changeAthkarAt at 1, each tick raises refreshedTimes from 0 to 1, 1 >= 1 holds, and
		// the text advances every minute.
		if (changeAthkarAt >= refreshedTimes) {
			AthkarCountAt++;
			CheckandSetAthkar();
			refreshedTimes = 0;

		}
		
	}

	private void CheckandSetAthkar() {
		// Without a saved location there are no prayer times to go by: the prompt stays.
		if (!located) return;
		nextPrayer = VARIABLE.getNextPrayer(context,lat, lng);

		if (prevTime == null) prevTime="normal";
		
		// A result of 2 selects the morning list and 4 or 5 the evening list; any other value
		// falls through to the general list.
		if (nextPrayer == 2) {
			if (!(prevTime.equals("morning"))) {
				AthkarCountAt = 0;
				prevTime="morning";
			}
			
			// While the counter is inside the period list, that entry is shown and the method
			// returns; past the end, control falls through to Athkars below.
			if (AthkarCountAt < morningAthkars.length ) {

				info.setText(morningAthkars[AthkarCountAt]);
				DuatimeofDay.setText("Morning Duas");
				SetListView(morningAthkars);

				Notify();
				return;
			} else {
				DuatimeofDay.setText("Morning Duas");
			}
		}
		else if (nextPrayer == 4) {
			if (!(prevTime.equals("evening"))) {
				AthkarCountAt = 0;
				prevTime="evening";
			}
			
			if (AthkarCountAt < eveningAthkars.length ) {

				info.setText(eveningAthkars[AthkarCountAt]);
				DuatimeofDay.setText("Evening Duas");
				SetListView(eveningAthkars);

				Notify();
				return;
			} else {
				DuatimeofDay.setText("Evening Duas");
			}
		}
		else if (nextPrayer == 5) {
			if (!(prevTime.equals("evening"))) {
				AthkarCountAt = 0;
				prevTime="evening";
			}
			
			if (AthkarCountAt < eveningAthkars.length ) {

				info.setText(eveningAthkars[AthkarCountAt]);
				DuatimeofDay.setText("Evening Duas");
				SetListView(eveningAthkars);

				Notify();
				return;
			}
		}
		else {
			// Outside both periods the next entry into one restarts its list from index 0.
			prevTime="normal";
		}

		int safeAthkar;
		
		// Example: with 10 morning texts and AthkarCountAt at 12, safeAthkar is 2 and Athkars[2]
		// is shown.
		if (prevTime.equals("morning"))
			safeAthkar=AthkarCountAt-morningAthkars.length;
		else if (prevTime.equals("evening"))
			safeAthkar=AthkarCountAt-eveningAthkars.length;
		else
			safeAthkar=AthkarCountAt;
		
		
		if (safeAthkar < Athkars.length ) {

			info.setText(Athkars[safeAthkar]);
			DuatimeofDay.setText("All Time Duas");
			SetListView(Athkars);
			Notify();
		} else {
			// Past the end of Athkars the counter wraps to 0 and the method runs again, restarting
			// with the period list if one applies.
			AthkarCountAt=0;
			CheckandSetAthkar();
		}

	}



	@Override
	protected void onTouchEvent_Press(MotionEvent e) {
		Touchx = e.getX();
		Touchy = e.getY();

		// Any press on a hidden panel brings it back, whatever gesture follows.
		ShowOverlay();

	}

	@Override
	protected void onTouchEvent_Move(MotionEvent e) {
	}

	@Override
	protected void onTouchEvent_Up(MotionEvent e) {

		float x = e.getX();
		float y = e.getY();
		// Positive deltas mean the finger moved left or up between press and release.
		float deltaX = Touchx - x;
		float deltaY = Touchy - y;

		// The larger axis decides the gesture; equal movement on both axes does nothing.
		if (Math.abs(deltaX) > Math.abs(deltaY))
			OutSwipe(deltaX);

		else if (Math.abs(deltaY) > Math.abs(deltaX)) {

			// A downward swipe (deltaY < 0) expands; expanded becomes true only when the animation
			// ends, so a second swipe during it starts the expansion again.
			if (!expanded) {
				// Expand Only Inwards

				if (deltaY < 0) {

					cardView2.startAnimation(topinAnimation);
					cardView2.setVisibility(View.VISIBLE);

					topinAnimation.setAnimationListener(new AnimationListener() {
						public void onAnimationStart(Animation animation) {

						}

						public void onAnimationEnd(Animation animation) {
							expanded = true;
						}

						public void onAnimationRepeat(Animation animation) {

						}
					});

				}

			} else {
				// Retract Only Out
				if (deltaY > 0) {

					// An upward swipe retracts; cardView2 stays visible until the animation ends.
					cardView2.startAnimation(topoutAnimation);

					topoutAnimation
							.setAnimationListener(new AnimationListener() {
								public void onAnimationStart(
										Animation animation) {

								}

								public void onAnimationEnd(Animation animation) {
									expanded = false;
									cardView2.setVisibility(View.GONE);

								}

								public void onAnimationRepeat(
										Animation animation) {

								}
							});

				}
			}

		}

	}

	@Override
	public int getLayoutGravity() {
		return Gravity.RIGHT | Gravity.TOP;
	}

	@Override
	public boolean onTouchEvent_LongPress() {
		
		return true;
	}

	private void ShowOverlay() {
		// Does nothing unless the panel is hidden.
		if (hidden) {
			main_content.startAnimation(inAnimation);
			inAnimation.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation animation) {
					cardView1.setVisibility(View.VISIBLE);

				}

				public void onAnimationEnd(Animation animation) {

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main_content
							.getLayoutParams();

					// Undoes the fixed 70x100 size that OutSwipe set, so the panel fits its
					// content again.
					params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

					main_content.setLayoutParams(params);

					hidden = false;
					bookmark.clearAnimation();
					bookmark.setVisibility(View.GONE);

				}

				public void onAnimationRepeat(Animation animation) {

				}

			});
		}
	}

	private void OutSwipe(float deltaX) {
		int x = 0;
		// A hidden panel ignores horizontal swipes; ShowOverlay handles the press instead.
		if (!hidden) {
			if (!expanded) {
				if (deltaX < 0) {

					main_content.startAnimation(outAnimation);

					bookmark.setVisibility(View.VISIBLE);

					outAnimation
							.setAnimationListener(new AnimationListener() {
								public void onAnimationStart(
										Animation p_animation) {
								}

								public void onAnimationEnd(Animation p_animation) {
									cardView1.setVisibility(View.GONE);
									cardView2.setVisibility(View.GONE);

									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main_content
											.getLayoutParams();

									// LayoutParams sizes are in pixels, so the tab has the same
									// pixel size on every screen density.
									params.width = 70;
									params.height = 100;

									main_content.setLayoutParams(params);

									hidden = true;

								}

								public void onAnimationRepeat(
										Animation p_animation) {
								}
							});

				}
				// Unless cardView2 is expanded, a horizontal swipe only ever hides the panel and
				// never pages the cards.
				return;
			}

			// Switch between the bottom cards
			if ((deltaX < 0)) {

				// Finds the first visible card from index 1 up, shows the card before it and hides
				// it when outAnimation ends; when only card 0 is visible nothing changes.
				for (x = 1; x < BottomCards.length; x++) {

					if (BottomCards[x].getVisibility() == RelativeLayout.VISIBLE) {

						BottomCards[x - 1].setVisibility(RelativeLayout.VISIBLE);
						BottomCards[x - 1].startAnimation(slide_in_right);
						BottomCards[x].startAnimation(outAnimation);

						final int y = x;
						outAnimation.setAnimationListener(new AnimationListener() {
									public void onAnimationStart(Animation p_animation) {
									}
									public void onAnimationEnd(Animation p_animation) {

										BottomCards[y].setVisibility(RelativeLayout.GONE);
									}
									public void onAnimationRepeat(Animation p_animation) {
									}
								});

						
						break;
					}

				}
				
			} else if ((deltaX > 0)) {

				// Finds the first visible card below the last index and shows the next one; when
				// only the last card is visible nothing changes.
				for (x = 0; x < BottomCards.length-1; x++) {

					if (BottomCards[x].getVisibility() == RelativeLayout.VISIBLE) {

						BottomCards[x + 1].setVisibility(RelativeLayout.VISIBLE);
						BottomCards[x + 1].startAnimation(inAnimation);
						BottomCards[x].startAnimation(slide_out_right);

						final int y = x;
						slide_out_right.setAnimationListener(new AnimationListener() {
									public void onAnimationStart(Animation p_animation) {
									}
									public void onAnimationEnd(Animation p_animation) {

										BottomCards[y].setVisibility(RelativeLayout.GONE);
									}
									public void onAnimationRepeat(Animation p_animation) {
									}
								});

												
						break;
					}

				}

			}

		}

	}

	private void Notify() {

		if (hidden) {
			// Shakes the bookmark tab so a text change is noticed while the panel is collapsed.
			bookmark.startAnimation(vibrateAnimation);
		}

	}

	private void SetListView(String[] data) {

		// Builds a fresh adapter on every call, so the list always shows the array passed in.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, R.layout.overlay_list_item, R.id.tv1, data);

		AllDuasList.setAdapter(adapter);
	}
}
