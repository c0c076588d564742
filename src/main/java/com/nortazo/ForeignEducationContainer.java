/*
 * Shows a tabbed screen of content lists for one foreign-education category taken from the
 * launching Intent. initData opens the database, counts the stored content of each subcategory
 * that category knows, and adds a tab entry (a label plus a subcategory key) only where the count
 * is above zero. It then closes the database and hands the entries to the pager adapter, which
 * builds one ContentListFragment per tab. The adapter reads the entries, the category and the
 * header title through fields of its own activity, so those must be filled before the adapter is
 * attached. Back navigation can first open the home screen, depending on the src extra.
 */
package com.nortazo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.nortazo.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForeignEducationContainer extends AppCompatActivity {

	private TextView centerText;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Read by this screen's adapter. Each entry is a map with "title" (tab label) and
	 * "subcategory" (key handed to the fragment), and list order is tab order. It is rebuilt by
	 * every initData call of this screen, so another instance of the screen does not change it.
	 */
	private List<HashMap<String, String>> tabList;
	/**
	 * The category extra from the Intent, kept for the adapter like tabList and also passed
	 * unchanged to every fragment.
	 */
	private String category;
	/**
	 * Header text copied from centerText inside each case and passed to every fragment. It is
	 * only assigned inside the cases, so a category matching no case leaves it empty.
	 */
	private String title = "";
	/**
	 * Instance field holding the incoming src extra; it is only read again on back press.
	 */
	private String src;
	private static final String TAG = ForeignEducationContainer.class.getSimpleName();

	/**
	 * Package-visible accessor for the simple class name used as the log tag.
	 */
	static String getTag() {
		return TAG;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_container);
		centerText = (TextView) findViewById(R.id.tvCenterText);
		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// initData must run after the three lookups above, since every case writes centerText and
		// the end of the method wires viewPager and tabLayout.
		initData();
	}

	/**
	 * Fills tabList and title from database counts for the current category, then attaches the
	 * adapter and picks the tab mode. Counting and pager setup happen once per onCreate.
	 */
	private void initData() {
		category = getIntent().getStringExtra("category");
		src = getIntent().getStringExtra("src");
		Log.d(TAG, "initData: "+category + "  " + src);
		Bundle args = new Bundle();
		args.putString("category", category);
		// Fragments always see "FEContainer" as their source, whatever src this activity was
		// launched with; the incoming value stays in the field for back handling.
		args.putString("src", "FEContainer");
		// A fresh list on each call keeps tabs from an earlier category from carrying over.
		tabList = new ArrayList<>();
		// Every count below runs between this open and the matching close after the switch.
		DatabaseManager.getInstance().openDatabase();
		HashMap<String, String> hashMap;
		// subcount is reused by the cases that keep their first subcategory key in a local String.
		long subcount, updatesCount;
		// A category that matches no case leaves tabList empty, so the pager ends up with zero
		// pages and no tabs.
		switch (category) {
			//process for foreign education container fragment
			case "FE_UNIUPDATES":
				centerText.setText("University/College");
				// The title is read back from the view so the fragments get exactly the header
				// shown here.
				title = centerText.getText().toString();
				updatesCount = DatabaseManager.getInstance().getContentCountByCategory(category);
				if (updatesCount > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Updates");
					hashMap.put("subcategory", "");
					tabList.add(hashMap);
				}
				break;
			case "FE_SCHOLARSHIP":
				centerText.setText("Latest Scholarship");
				title = centerText.getText().toString();
				String SCHOLARSHIP_INDIA = "SCHOLARSHIP_INDIA";
				subcount = DatabaseManager.getInstance().getContentCount(category, SCHOLARSHIP_INDIA);
				long SCHOLARSHIP_USA = DatabaseManager.getInstance().getContentCount(category, "SCHOLARSHIP_USA");
				long SCHOLARSHIP_UK = DatabaseManager.getInstance().getContentCount(category, "SCHOLARSHIP_UK");
				long SCHOLARSHIP_CANADA = DatabaseManager.getInstance().getContentCount(category, "SCHOLARSHIP_CANADA");
				long SCHOLARSHIP_OTHERS = DatabaseManager.getInstance().getContentCount(category, "SCHOLARSHIP_OTHERS");
				// The total is only logged; tabs depend on the per-subcategory counts alone. For
				// example, India 3, USA 0, UK 2, Canada 0, Others 0 gives the tabs India and UK.
				updatesCount = DatabaseManager.getInstance().getContentCountByCategory(category);
				Log.d(TAG, "initData: Total count by category : " + updatesCount);
				if (subcount > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "India");
					hashMap.put("subcategory", SCHOLARSHIP_INDIA);
					tabList.add(hashMap);
				}
				if (SCHOLARSHIP_USA > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "USA");
					hashMap.put("subcategory", "SCHOLARSHIP_USA");
					tabList.add(hashMap);
				}
				if (SCHOLARSHIP_UK > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "UK");
					hashMap.put("subcategory", "SCHOLARSHIP_UK");
					tabList.add(hashMap);
				}
				if (SCHOLARSHIP_CANADA > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Canada");
					hashMap.put("subcategory", "SCHOLARSHIP_CANADA");
					tabList.add(hashMap);
				}
				if (SCHOLARSHIP_OTHERS > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Others");
					hashMap.put("subcategory", "SCHOLARSHIP_OTHERS");
					tabList.add(hashMap);
				}
				break;

			// Tab order follows the order of the if blocks, not of the queries: Management is
			// counted after Design but its tab comes before Design.
			case "FE_INDIA":
				centerText.setText("India");
				title = centerText.getText().toString();
				long INDIA_ENGINEERING = DatabaseManager.getInstance().getContentCount(category, "INDIA_ENGINEERING");
				long INDIA_MEDICAL = DatabaseManager.getInstance().getContentCount(category, "INDIA_MEDICAL");
				long INDIA_LAW = DatabaseManager.getInstance().getContentCount(category, "INDIA_LAW");
				long INDIA_COMMERCE = DatabaseManager.getInstance().getContentCount(category, "INDIA_COMMERCE");
				long INDIA_DESIGN = DatabaseManager.getInstance().getContentCount(category, "INDIA_DESIGN");
				// The key stored in the tab entry is "INDIA_HOTELMANAGEMENT", matching this query
				// rather than the local variable's name.
				long INDIA_HOSPITALITY_HOTELMANAGEMENT = DatabaseManager.getInstance().getContentCount(category, "INDIA_HOTELMANAGEMENT");
				long INDIA_MANAGEMENT = DatabaseManager.getInstance().getContentCount(category, "INDIA_MANAGEMENT");
				if (INDIA_ENGINEERING > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Engineering");
					hashMap.put("subcategory", "INDIA_ENGINEERING");
					tabList.add(hashMap);
				}
				if (INDIA_MEDICAL > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Medical");
					hashMap.put("subcategory", "INDIA_MEDICAL");
					tabList.add(hashMap);
				}
				if (INDIA_LAW > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Law");
					hashMap.put("subcategory", "INDIA_LAW");
					tabList.add(hashMap);
				}
				if (INDIA_COMMERCE > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Commerce");
					hashMap.put("subcategory", "INDIA_COMMERCE");
					tabList.add(hashMap);
				}
				if (INDIA_MANAGEMENT > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Management");
					hashMap.put("subcategory", "INDIA_MANAGEMENT");
					tabList.add(hashMap);
				}
				if (INDIA_DESIGN > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Design");
					hashMap.put("subcategory", "INDIA_DESIGN");
					tabList.add(hashMap);
				}
				if (INDIA_HOSPITALITY_HOTELMANAGEMENT > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Hospitality/Hotel Management");
					hashMap.put("subcategory", "INDIA_HOTELMANAGEMENT");
					tabList.add(hashMap);
				}
				break;
			case "FE_USA":
				// This header reads "Exam Info", unlike the other cases, which show the region
				// name.
				centerText.setText("Exam Info");
				title = centerText.getText().toString();
				long USA_SAT = DatabaseManager.getInstance().getContentCount(category, "USA_SAT");
				long USA_GRE = DatabaseManager.getInstance().getContentCount(category, "USA_GRE");
				long USA_GMAT = DatabaseManager.getInstance().getContentCount(category, "USA_GMAT");
				long USA_IELTS = DatabaseManager.getInstance().getContentCount(category, "USA_IELTS");
				long USA_TOEFL = DatabaseManager.getInstance().getContentCount(category, "USA_TOEFL");
				long USA_LOR = DatabaseManager.getInstance().getContentCount(category, "USA_LOR");
				long USA_SOP = DatabaseManager.getInstance().getContentCount(category, "USA_SOP");
				if (USA_SAT > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "SAT");
					hashMap.put("subcategory", "USA_SAT");
					tabList.add(hashMap);
				}
				if (USA_GRE > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "GRE");
					hashMap.put("subcategory", "USA_GRE");
					tabList.add(hashMap);
				}
				if (USA_GMAT > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "GMAT");
					hashMap.put("subcategory", "USA_GMAT");
					tabList.add(hashMap);
				}
				if (USA_IELTS > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "IELTS");
					hashMap.put("subcategory", "USA_IELTS");
					tabList.add(hashMap);
				}
				if (USA_TOEFL > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "TOEFL");
					hashMap.put("subcategory", "USA_TOEFL");
					tabList.add(hashMap);
				}
				if (USA_LOR > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "LOR");
					hashMap.put("subcategory", "USA_LOR");
					tabList.add(hashMap);
				}
				if (USA_SOP > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "SOP");
					hashMap.put("subcategory", "USA_SOP");
					tabList.add(hashMap);
				}
				break;
			case "FE_USAINFO":
				centerText.setText("USA");
				title = centerText.getText().toString();
				long USAINFO_BUNIV = DatabaseManager.getInstance().getContentCount(category, "USAINFO_BUNIV");
				long USAINFO_STATEINFO = DatabaseManager.getInstance().getContentCount(category, "USAINFO_STATEINFO");
				long USAINFO_ARTICLE = DatabaseManager.getInstance().getContentCount(category, "USAINFO_ARTICLE");
				long USAINFO_ADMPRO = DatabaseManager.getInstance().getContentCount(category, "USAINFO_ADMPRO");
				long USAINFO_UNI = DatabaseManager.getInstance().getContentCount(category, "USAINFO_UNI");

				// University Info becomes the first tab even though its count is queried last.
				if (USAINFO_UNI > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "University Info");
					hashMap.put("subcategory", "USAINFO_UNI");
					tabList.add(hashMap);
				}

				if (USAINFO_BUNIV > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Best University");
					hashMap.put("subcategory", "USAINFO_BUNIV");
					tabList.add(hashMap);
				}

				if (USAINFO_ADMPRO > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Admission Process");
					hashMap.put("subcategory", "USAINFO_ADMPRO");
					tabList.add(hashMap);
				}

				if (USAINFO_STATEINFO > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "State Info");
					hashMap.put("subcategory", "USAINFO_STATEINFO");
					tabList.add(hashMap);
				}

				if (USAINFO_ARTICLE > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Article");
					hashMap.put("subcategory", "USAINFO_ARTICLE");
					tabList.add(hashMap);
				}
				break;
			// At most two tabs can come from this case, so it always ends in fixed tab mode.
			case "FE_UAE":
				centerText.setText("UAE");
				title = centerText.getText().toString();
				long UAE_UNIINFO = DatabaseManager.getInstance().getContentCount(category, "UAE_UNIINFO");
				long UAE_ADMPRO = DatabaseManager.getInstance().getContentCount(category, "UAE_ADMPRO");
				if (UAE_UNIINFO > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "University Info");
					hashMap.put("subcategory", "UAE_UNIINFO");
					tabList.add(hashMap);
				}
				if (UAE_ADMPRO > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Admission Process");
					hashMap.put("subcategory", "UAE_ADMPRO");
					tabList.add(hashMap);
				}
				break;
			case "FE_CANADA":
				centerText.setText("Canada");
				title = centerText.getText().toString();

				long CANADA_ADMPRO = DatabaseManager.getInstance().getContentCount(category, "CANADA_ADMPRO");
				long CANADA_BUNIV = DatabaseManager.getInstance().getContentCount(category, "CANADA_BUNIV");
				long CANADA_ARTICLE = DatabaseManager.getInstance().getContentCount(category, "CANADA_ARTICLE");
				long CANADA_UNI = DatabaseManager.getInstance().getContentCount(category, "CANADA_UNI");
				// Admission Process leads here, followed by Best University, University Info and
				// Article.
				if (CANADA_ADMPRO > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Admission Process");
					hashMap.put("subcategory", "CANADA_ADMPRO");
					tabList.add(hashMap);
				}
				if (CANADA_BUNIV > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Best University");
					hashMap.put("subcategory", "CANADA_BUNIV");
					tabList.add(hashMap);
				}
				if (CANADA_UNI > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "University Info");
					hashMap.put("subcategory", "CANADA_UNI");
					tabList.add(hashMap);
				}
				if (CANADA_ARTICLE > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Article");
					hashMap.put("subcategory", "CANADA_ARTICLE");
					tabList.add(hashMap);
				}

				break;
			case "FE_SINGAPORE":
				centerText.setText("Singapore");
				title = centerText.getText().toString();
				String SINGAPORE_ADMPRO = "SINGAPORE_ADMPRO";
				// Here subcount holds the admission-process count, yet the University Info tab is
				// still added first.
				subcount = DatabaseManager.getInstance().getContentCount(category, SINGAPORE_ADMPRO);
				long SINGAPORE_UNI = DatabaseManager.getInstance().getContentCount(category, "SINGAPORE_UNI");
				if (SINGAPORE_UNI > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "University Info");
					hashMap.put("subcategory", "SINGAPORE_UNI");
					tabList.add(hashMap);
				}
				if (subcount > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Admission Process");
					hashMap.put("subcategory", SINGAPORE_ADMPRO);
					tabList.add(hashMap);
				}
				break;

			case "FE_HONGKONG":
				centerText.setText("Hongkong");
				title = centerText.getText().toString();
				String HONGKONG_UNI = "HONGKONG_UNI";
				// Unlike the Singapore, Europe, New Zealand and Australia cases, subcount holds
				// the university count here, which is why it drives the University Info tab.
				subcount = DatabaseManager.getInstance().getContentCount(category, HONGKONG_UNI);
				long HONGKONG_ADMPRO = DatabaseManager.getInstance().getContentCount(category, "HONGKONG_ADMPRO");
				if (subcount > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "University Info");
					hashMap.put("subcategory", HONGKONG_UNI);
					tabList.add(hashMap);
				}
				if (HONGKONG_ADMPRO > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Admission Process");
					hashMap.put("subcategory", "HONGKONG_ADMPRO");
					tabList.add(hashMap);
				}
				break;

			case "FE_EUROPE":
				centerText.setText("Europe");
				title = centerText.getText().toString();
				String EUROPE_ADMPRO = "EUROPE_ADMPRO";
				subcount = DatabaseManager.getInstance().getContentCount(category, EUROPE_ADMPRO);

				String EUROPE_UNI = "EUROPE_UNI";
				// The tab stores the literal "EUROPE_UNI", the same value as the local EUROPE_UNI
				// used in the query.
				long EUROPE_UNIcount = DatabaseManager.getInstance().getContentCount(category, EUROPE_UNI);
				if (EUROPE_UNIcount > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "University Info");
					hashMap.put("subcategory", "EUROPE_UNI");
					tabList.add(hashMap);
				}
				if (subcount > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Admission Process");
					hashMap.put("subcategory", EUROPE_ADMPRO);
					tabList.add(hashMap);
				}
				break;

			case "FE_NEWZEALAND":
				centerText.setText("New Zealand");
				title = centerText.getText().toString();
				String NEWZEALAND_ADMPRO = "NEWZEALAND_ADMPRO";
				subcount = DatabaseManager.getInstance().getContentCount(category, NEWZEALAND_ADMPRO);

				String NEWZEALAND_UNI = "NEWZEALAND_UNI";
				long NEWZEALAND_UNIcount = DatabaseManager.getInstance().getContentCount(category, NEWZEALAND_UNI);
				if (NEWZEALAND_UNIcount > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "University Info");
					hashMap.put("subcategory", "NEWZEALAND_UNI");
					tabList.add(hashMap);
				}
				if (subcount > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Admission Process");
					hashMap.put("subcategory", NEWZEALAND_ADMPRO);
					tabList.add(hashMap);
				}
				break;

			case "FE_AUSTRALIA":
				centerText.setText("Australia");
				title = centerText.getText().toString();
				String AUSTRALIA_ADMPRO = "AUSTRALIA_ADMPRO";
				subcount = DatabaseManager.getInstance().getContentCount(category, AUSTRALIA_ADMPRO);

				String AUSTRALIA_UNI = "AUSTRALIA_UNI";
				long AUSTRALIA_UNIcount = DatabaseManager.getInstance().getContentCount(category, AUSTRALIA_UNI);
				if (AUSTRALIA_UNIcount > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "University Info");
					hashMap.put("subcategory", AUSTRALIA_UNI);
					tabList.add(hashMap);
				}
				if (subcount > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Admission Process");
					hashMap.put("subcategory", AUSTRALIA_ADMPRO);
					tabList.add(hashMap);
				}
				break;

			case "FE_UK":
				centerText.setText("UK");
				title = centerText.getText().toString();
				// Queried as admission, university, best university and article, but tabs come out
				// as Admission Process, Best University, University Info, Article.
				long UK_ADMPRO = DatabaseManager.getInstance().getContentCount(category, "UK_ADMPRO");
				long UK_UNI = DatabaseManager.getInstance().getContentCount(category, "UK_UNI");
				long UK_BUNIV = DatabaseManager.getInstance().getContentCount(category, "UK_BUNIV");
				long UK_ARTICLE = DatabaseManager.getInstance().getContentCount(category, "UK_ARTICLE");
				if (UK_ADMPRO > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Admission Process");
					hashMap.put("subcategory", "UK_ADMPRO");
					tabList.add(hashMap);
				}
				if (UK_BUNIV > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Best University");
					hashMap.put("subcategory", "UK_BUNIV");
					tabList.add(hashMap);
				}
				if (UK_UNI > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "University Info");
					hashMap.put("subcategory", "UK_UNI");
					tabList.add(hashMap);
				}
				if (UK_ARTICLE > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Article");
					hashMap.put("subcategory", "UK_ARTICLE");
					tabList.add(hashMap);
				}
				break;

			case "FE_OTHERS":
				// Each tab here is a region label under the FE_OTHERS category, keyed by an
				// OTHERS_ subcategory.
				centerText.setText("Others");
				title = centerText.getText().toString();
				long OTHERS_SINGAPORE = DatabaseManager.getInstance().getContentCount(category, "OTHERS_SINGAPORE");
				long OTHERS_AUSTRALIA = DatabaseManager.getInstance().getContentCount(category, "OTHERS_AUSTRALIA");
				long OTHERS_NEWZEALAND = DatabaseManager.getInstance().getContentCount(category, "OTHERS_NEWZEALAND");
				long OTHERS_EUROPE = DatabaseManager.getInstance().getContentCount(category, "OTHERS_EUROPE");
				if (OTHERS_SINGAPORE > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Singapore");
					hashMap.put("subcategory", "OTHERS_SINGAPORE");
					tabList.add(hashMap);
				}
				if (OTHERS_AUSTRALIA > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Australia");
					hashMap.put("subcategory", "OTHERS_AUSTRALIA");
					tabList.add(hashMap);
				}
				if (OTHERS_NEWZEALAND > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "New Zealand");
					hashMap.put("subcategory", "OTHERS_NEWZEALAND");
					tabList.add(hashMap);
				}
				if (OTHERS_EUROPE > 0) {
					hashMap = new HashMap<>();
					hashMap.put("title", "Europe");
					hashMap.put("subcategory", "OTHERS_EUROPE");
					tabList.add(hashMap);
				}
				break;
		}
		// The database is closed before any fragment is built, so fragments get only the
		// subcategory keys and not these counts.
		DatabaseManager.getInstance().closeDatabase();
		FEPagerAdapter adapter = new FEPagerAdapter(getSupportFragmentManager(), args);
		viewPager.setAdapter(adapter);
		// setupWithViewPager creates tabs from the adapter's getCount and getPageTitle, so tabList
		// must be complete before this call.
		tabLayout.setupWithViewPager(viewPager);
		// A push names the subcategory it is about: its tab opens first.
		for (int i = 0; i < tabList.size(); i++) {
			if (tabList.get(i).get("subcategory").equals(getIntent().getStringExtra("subcategory"))) {
				viewPager.setCurrentItem(i);
			}
		}
		// More than two tabs makes the strip scrollable; for example three India tabs scroll,
		// while the two UAE tabs share the width in fixed mode.
		if (tabList.size()>2)
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		else
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
	}

	@Override
	public void onBackPressed() {
		// A launch with src "gcm" opens HomeActivity at position 0 before this screen finishes;
		// any other src just finishes and returns to the previous screen.
		if (src.equals("gcm")) {
			Intent intent = new Intent(ForeignEducationContainer.this, HomeActivity.class);
			intent.putExtra("position", 0);
			startActivity(intent);
		}
		finish();
		// Applies the slide-back animation to the finish above.
		overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
	}

	/**
	 * Inner adapter; it gets its data from its own activity's fields and the Bundle handed to it.
	 */
	class FEPagerAdapter extends FragmentStatePagerAdapter {
		private Bundle bundle;

		public FEPagerAdapter(FragmentManager fm, Bundle args) {
			super(fm);
			bundle = args;
		}

		@Override
		public Fragment getItem(int position) {
			// The page title is fetched only to appear in the log line.
			CharSequence pageTitle = getPageTitle(position);
			Log.v(TAG, "getItem => " + position + " " + pageTitle);
			// Builds a new fragment from this screen's category, this tab's subcategory key,
			// an empty third argument, the "FEContainer" source and the header title.
			// FragmentStatePagerAdapter calls this whenever a page needs a fragment it does not
			// already hold.
			return ContentListFragment.newInstance(category, tabList.get(position).get("subcategory"), "", "FEContainer", title);
		}

		@Override
		public int getCount() {
			// Page count equals tab count, so it is 0 when no subcategory had content.
			return tabList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The tab label comes from the entry's "title" key; position must be below getCount.
			return tabList.get(position).get("title");
		}
	}
}
