/*
 * Builds a screen of seven app cards, each with an icon, a name, four intro lines, an expandable
 * inner panel and a download control. onCreate prepares a view-action intent. onCreateView then
 * inflates the layout, resolves each card and its panel, fills the texts and images, and wires two
 * kinds of click handling. A tap on a card reaches onClick, which shows or hides that card's
 * panel. A tap on a download control goes to a separate listener object that is given this
 * fragment, so the fragment's public fields are reachable from it. The device locale then decides
 * which cards stay visible.
 */
package com.obvarex.android.libcommonsv7;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.promo.DrawableIds;
import app.promo.DrivingRecorderListener;
import app.promo.ChinaHikingListener;
import app.promo.FamilyTrackerListener;
import app.promo.GpsTrackerListener;
import app.promo.LayoutIds;
import app.promo.MyTracksListener;
import app.promo.PasswordSaferListener;
import app.promo.StringIds;
import app.promo.ViewIds;
import app.promo.WqbListener;

import java.util.Locale;

/**
 * Acts as the click listener for all seven card roots, so onClick must tell them apart by view id.
 */
public class AllappsFragment extends Fragment implements View.OnClickListener {
	// ===========================================================
	// Fields
	// ===========================================================
	public Intent viewIntent;
	public View rootView;

	/**
	 * Card roots found by their include ids; these are the views whose ids onClick compares
	 * against.
	 */
	public View chinaHikingView;
	public View familyTrackerView;
	public View passwordSaferView;
	public View drivingRecorderView;
	public View gpsTrackerView;
	public View myTrackView;
	public View wqbView;

	/**
	 * The llMain panel inside each card, toggled by onClick. Every card uses the same inner id, so
	 * each lookup is scoped to its own card view; a search from rootView would return only the
	 * first match.
	 */
	public View chinaHikingLayout;
	public View familyTrackerLayout;
	public View passwordSaferLayout;
	public View drivingRecorderLayout;
	public View gpsTrackerLayout;
	public View myTrackLayout;
	public View wqbLayout;

	/**
	 * Set once per onCreateView and used only there, to choose which cards are hidden.
	 */
	public boolean isSimplifiedChinese;
	// ===========================================================
	// Constructors
	// ===========================================================

	public AllappsFragment() {
		super();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Bundle args = getArguments();
		if (args != null) {
			String mParam1 = args.getString("param1");
			String mParam2 = args.getString("param2");
		}

		// One intent per fragment creation, with ACTION_VIEW and no data or target yet; it is
		// public, so the listener objects that receive this fragment can reach it.
		viewIntent = new Intent();
		viewIntent.setAction(Intent.ACTION_VIEW);
	}

	/**
	 * Card roots are resolved before their panels, because each panel lookup is made on its card
	 * view. All listeners are bound before any card is hidden, so hidden cards still carry their
	 * handlers.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(LayoutIds.fragment_allapps, container, false);

		// The layout must contain all seven includes. A null here would make the matching panel
		// lookup below throw a NullPointerException.
		chinaHikingView = rootView.findViewById(ViewIds.incChinaHiking);
		familyTrackerView = rootView.findViewById(ViewIds.incFamilyTracker);
		passwordSaferView = rootView.findViewById(ViewIds.incPasswordSafer);
		drivingRecorderView = rootView.findViewById(ViewIds.incDrivingRecorder);
		gpsTrackerView = rootView.findViewById(ViewIds.incGpsTracker);
		myTrackView = rootView.findViewById(ViewIds.incMyTrack);
		wqbView = rootView.findViewById(ViewIds.incWqb);

		chinaHikingLayout = chinaHikingView.findViewById(ViewIds.llMain);
		familyTrackerLayout = familyTrackerView.findViewById(ViewIds.llMain);
		passwordSaferLayout = passwordSaferView.findViewById(ViewIds.llMain);
		drivingRecorderLayout = drivingRecorderView.findViewById(ViewIds.llMain);
		gpsTrackerLayout = gpsTrackerView.findViewById(ViewIds.llMain);
		myTrackLayout = myTrackView.findViewById(ViewIds.llMain);
		wqbLayout = wqbView.findViewById(ViewIds.llMain);

		// Only the card roots are registered here. onClick ignores any other view it is handed.
		chinaHikingView.setOnClickListener(this);
		familyTrackerView.setOnClickListener(this);
		passwordSaferView.setOnClickListener(this);
		drivingRecorderView.setOnClickListener(this);
		gpsTrackerView.setOnClickListener(this);
		myTrackView.setOnClickListener(this);
		wqbView.setOnClickListener(this);
		
		// Locale.SIMPLIFIED_CHINESE.toString() is "zh_CN", and the test is a substring match. For
		// example, "zh_CN" and "zh_CN_#Hans" give true, while "zh_TW" and "en_US" give false.
		isSimplifiedChinese = getResources().getConfiguration().locale.toString().contains(Locale.SIMPLIFIED_CHINESE.toString());
		Log.d("PasswordSafer", "isSimplifiedChinese="
				+ isSimplifiedChinese + ",locale:"
				+ getResources().getConfiguration().locale);
		
		// china hiking
		((ImageView) chinaHikingView.findViewById(ViewIds.ivApp))
				.setBackgroundResource(DrawableIds.china_hiking);
		((TextView) chinaHikingView.findViewById(ViewIds.tvAppName))
				.setText(StringIds.chinaHiking);
		((TextView) chinaHikingView.findViewById(ViewIds.tvIntro0))
				.setText(StringIds.chinaHiking_intro0);
		((TextView) chinaHikingView.findViewById(ViewIds.tvIntro1))
				.setText(StringIds.chinaHiking_intro1);
		((TextView) chinaHikingView.findViewById(ViewIds.tvIntro2))
				.setText(StringIds.chinaHiking_intro2);
		((TextView) chinaHikingView.findViewById(ViewIds.tvIntro3))
				.setText(StringIds.chinaHiking_intro3);

		// family tracker
		((ImageView) familyTrackerView.findViewById(ViewIds.ivApp))
				.setBackgroundResource(DrawableIds.family_tracker);
		((TextView) familyTrackerView.findViewById(ViewIds.tvAppName))
				.setText(StringIds.familyTracker);
		((TextView) familyTrackerView.findViewById(ViewIds.tvIntro0))
				.setText(StringIds.familyTracker_intro0);
		((TextView) familyTrackerView.findViewById(ViewIds.tvIntro1))
				.setText(StringIds.familyTracker_intro1);
		((TextView) familyTrackerView.findViewById(ViewIds.tvIntro2))
				.setText(StringIds.familyTracker_intro2);
		((TextView) familyTrackerView.findViewById(ViewIds.tvIntro3))
				.setText(StringIds.familyTracker_intro3);

		// driving recorder
		((ImageView) drivingRecorderView.findViewById(ViewIds.ivApp))
				.setBackgroundResource(DrawableIds.driving_recorder);
		((TextView) drivingRecorderView.findViewById(ViewIds.tvAppName))
				.setText(StringIds.drivingRecorder);
		((TextView) drivingRecorderView.findViewById(ViewIds.tvIntro0))
				.setText(StringIds.drivingRecorder_intro0);
		((TextView) drivingRecorderView.findViewById(ViewIds.tvIntro1))
				.setText(StringIds.drivingRecorder_intro1);
		((TextView) drivingRecorderView.findViewById(ViewIds.tvIntro2))
				.setText(StringIds.drivingRecorder_intro2);
		((TextView) drivingRecorderView.findViewById(ViewIds.tvIntro3))
				.setText(StringIds.drivingRecorder_intro3);

		// password safer
		((ImageView) passwordSaferView.findViewById(ViewIds.ivApp))
				.setBackgroundResource(DrawableIds.password_safer);
		((TextView) passwordSaferView.findViewById(ViewIds.tvAppName))
				.setText(StringIds.passwordSafer);
		((TextView) passwordSaferView.findViewById(ViewIds.tvIntro0))
				.setText(StringIds.passwordSafer_intro0);
		((TextView) passwordSaferView.findViewById(ViewIds.tvIntro1))
				.setText(StringIds.passwordSafer_intro1);
		((TextView) passwordSaferView.findViewById(ViewIds.tvIntro2))
				.setText(StringIds.passwordSafer_intro2);
		((TextView) passwordSaferView.findViewById(ViewIds.tvIntro3))
				.setText(StringIds.passwordSafer_intro3);

		// gps tracker
		((ImageView) gpsTrackerView.findViewById(ViewIds.ivApp))
				.setBackgroundResource(DrawableIds.gps_tracker);
		((TextView) gpsTrackerView.findViewById(ViewIds.tvAppName))
				.setText(StringIds.gpsTracker);
		((TextView) gpsTrackerView.findViewById(ViewIds.tvIntro0))
				.setText(StringIds.gpsTracker_intro0);
		((TextView) gpsTrackerView.findViewById(ViewIds.tvIntro1))
				.setText(StringIds.gpsTracker_intro1);
		((TextView) gpsTrackerView.findViewById(ViewIds.tvIntro2))
				.setText(StringIds.gpsTracker_intro2);
		((TextView) gpsTrackerView.findViewById(ViewIds.tvIntro3))
				.setText(StringIds.gpsTracker_intro3);

		// my track
		((ImageView) myTrackView.findViewById(ViewIds.ivApp))
				.setBackgroundResource(DrawableIds.my_tracks);
		((TextView) myTrackView.findViewById(ViewIds.tvAppName))
				.setText(StringIds.myTrack);
		((TextView) myTrackView.findViewById(ViewIds.tvIntro0))
				.setText(StringIds.myTrack_intro0);
		((TextView) myTrackView.findViewById(ViewIds.tvIntro1))
				.setText(StringIds.myTrack_intro1);
		((TextView) myTrackView.findViewById(ViewIds.tvIntro2))
				.setText(StringIds.myTrack_intro2);
		((TextView) myTrackView.findViewById(ViewIds.tvIntro3))
				.setText(StringIds.myTrack_intro3);

		// wqb
		((ImageView) wqbView.findViewById(ViewIds.ivApp))
		.setBackgroundResource(DrawableIds.wqb);
        ((TextView) wqbView.findViewById(ViewIds.tvAppName))
		.setText(StringIds.wqb);
        ((TextView) wqbView.findViewById(ViewIds.tvIntro0))
		.setText(StringIds.wqb_intro0);
		((TextView) wqbView.findViewById(ViewIds.tvIntro1))
		.setText(StringIds.wqb_intro1);
		((TextView) wqbView.findViewById(ViewIds.tvIntro2))
		.setText(StringIds.wqb_intro2);
		((TextView) wqbView.findViewById(ViewIds.tvIntro3))
		.setText(StringIds.wqb_intro3);
	     
     	// bind listener
		chinaHikingView
				.findViewById(ViewIds.tvDownload)
				.setOnClickListener(new ChinaHikingListener(this));
		// Each download control gets its own listener instance holding this fragment. A tap there
		// is consumed by that clickable child, so it does not also reach onClick and toggle the
		// card.
		familyTrackerView
				.findViewById(ViewIds.tvDownload)
				.setOnClickListener(new FamilyTrackerListener(this));
		passwordSaferView
				.findViewById(ViewIds.tvDownload)
				.setOnClickListener(new PasswordSaferListener(this));
		drivingRecorderView
				.findViewById(ViewIds.tvDownload)
				.setOnClickListener(new DrivingRecorderListener(this));
		gpsTrackerView
				.findViewById(ViewIds.tvDownload)
				.setOnClickListener(new GpsTrackerListener(this));
		wqbView
        .findViewById(ViewIds.tvDownload)
        .setOnClickListener(new WqbListener(this));
		myTrackView
				.findViewById(ViewIds.tvDownload)
				.setOnClickListener(new MyTracksListener(this));
		// china version
		if (isSimplifiedChinese) {
			// For simplified Chinese, only My Tracks and wqb are hidden, which leaves five cards:
			// China Hiking, Family Tracker, Password Safer, Driving Recorder and GPS Tracker.
			myTrackView.setVisibility(View.GONE);
		} else {
			// For any other locale, China Hiking, Driving Recorder and wqb are hidden, which
			// leaves four cards: Family Tracker, Password Safer, GPS Tracker and My Tracks.
			chinaHikingView.setVisibility(View.GONE);
			drivingRecorderView.setVisibility(View.GONE);
		}
		// Applied after the locale branch, so the wqb card is gone in every locale.
		wqbView.setVisibility(View.GONE);
		
		// The same rootView is also kept in the field, so later code can reach it.
		return rootView;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void onClick(View v) {
		// Each branch flips its card's panel: VISIBLE becomes GONE, and GONE or INVISIBLE becomes
		// VISIBLE. For example, tapping a card whose panel is shown hides it, and a second tap
		// shows it again. An id that matches no card changes nothing.
		if (v.getId() == ViewIds.incChinaHiking) {
			chinaHikingLayout
					.setVisibility(chinaHikingLayout.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
		} else if (v.getId() == ViewIds.incFamilyTracker) {
			familyTrackerLayout
					.setVisibility(familyTrackerLayout.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
		} else if (v.getId() == ViewIds.incDrivingRecorder) {
			drivingRecorderLayout
					.setVisibility(drivingRecorderLayout.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
		} else if (v.getId() == ViewIds.incPasswordSafer) {
			passwordSaferLayout
					.setVisibility(passwordSaferLayout.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
		} else if (v.getId() == ViewIds.incGpsTracker) {
			gpsTrackerLayout
					.setVisibility(gpsTrackerLayout.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
		} else if (v.getId() == ViewIds.incWqb) {
			wqbLayout
			.setVisibility(wqbLayout.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
		} else if (v.getId() == ViewIds.incMyTrack) {
			myTrackLayout
					.setVisibility(myTrackLayout.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
		}
	}

}
