/*
 * Lets the user pick a city and returns it to the caller. findViews parses the area.json asset
 * into cityList inside a LoadingDialog transaction. When that completes, buildCityIndex groups the
 * names into sections that CitySortAdapter shows in sortListView. Letters-only search text or a
 * side-bar touch jumps to a section, and other text lists matching cities in cityListView. Every
 * pick goes through finishWithCity, which sets result 88 or 89 and finishes.
 */
package com.sollanex.tkb.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.model.CityBean;
import com.sollanex.tkb.model.Citys;
import com.sollanex.tkb.model.SortCity;
import com.sollanex.tkb.ui.adapter.CityAdapter;
import com.sollanex.tkb.ui.adapter.GridTextAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.ui.comp.MyGridView;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySelect2Activity extends BaseActivity {
	/**
	 * Maps a section key to city names. Key "0" holds the hot cities; other keys are the
	 * upper-cased first character of each city's pinyin.
	 */
	Map<String, List<String>> citySectionMap;
	/**
	 * Parsed from area.json. Search filtering reads it, and finishWithCity uses it to look up
	 * codes.
	 */
	List<Citys> cityList;
	private AutoCompleteTextView searchInput;
	private TextView cancelSearchButton;
	private Citys currentCity;
	private ListView sortListView;
	private ListView cityListView;
	private FrameLayout cityListContainer;
	private CityAdapter searchAdapter;
	private TextView dialogText;
	private Gson gson;
	/**
	 * Current search matches. cityListView positions index into this list, so it must match
	 * searchAdapter's contents.
	 */
	private List<Citys> searchResults;
	private SideBar sideBar;
	private CitySortAdapter sortAdapter;
	private List<SortCity> sortCities;
	private String[] hotCities = new String[] { "北京", "上海", "广州", "深圳", "成都", "重庆",
			"天津", "杭州", "南京" };
	private List<String> hotCityList;
	/**
	 * The TYPE intent extra. finishWithCity calls equals on it, so callers must supply it.
	 */
	private String selectType;
	private List<String> allCityNames;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cityselect1;
	}

	@Override
	protected void findViews() {
		gson = new Gson();
		this.initViews();
		loadCityData();
	}

	private void initViews() {
		selectType = getIntent().getStringExtra("TYPE");
		sortListView = (ListView) findViewById(R.id.lv_sort_city);
		cityListView = (ListView) findViewById(R.id.lv_city_select);
		cityListContainer = (FrameLayout) findViewById(R.id.all_city_fram);
		searchInput = (AutoCompleteTextView) findViewById(R.id.act_search_city);
		searchInput.setDropDownBackgroundResource(R.mipmap.list_login);
		sideBar = (SideBar) findViewById(R.id.sb_sidrbar);
		dialogText = (TextView) findViewById(R.id.tv_dialog);
		cancelSearchButton = (TextView) findViewById(R.id.city_select_cancel);
		cancelSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the text fires onTextChanged with an empty string, which resets the
				// section list and empties the search results. The button then turns grey again.
				if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
					return;
				} else {
					searchInput.setText("");
					cancelSearchButton.setTextColor(getResources().getColor(R.color.color_999999));
				}
			}
		});

		sideBar.setTextView(dialogText);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onLetterChanged(String s) {
				// Empties the search list so the section list is visible again before the jump.
				if (searchAdapter != null) {
					searchAdapter.setCities(null);
					searchAdapter.notifyDataSetInvalidated();
				}
				// Only letters found in mCityLetters, in either case, trigger a jump, and
				// getSectionPosition gets the upper-case form, so touching "b" scrolls to section
				// "B".
				String str = null;
				for (int i = 0; i < mCityLetters.length; i++) {
					str += mCityLetters[i];
				}
				if (str.indexOf(s.toString()) >= 0
						|| str.indexOf(s.toString().toUpperCase()) >= 0) {
					int index = sortAdapter.getSectionPosition(s
							.toString().toUpperCase());
					sortListView.setSelection(index);
				}
			}
		});
		hotCityList = new ArrayList<String>();
		for (int i=0;i<hotCities.length;i++) {
			hotCityList.add(hotCities[i]);
		}

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Empty text refreshes the section list, scrolls it to the top and empties any
				// search results.
				if (s.length() <= 0) {
					sortAdapter.notifyDataSetChanged();
					sortListView.setSelection(0);
					if (searchAdapter != null) {
						searchAdapter.setCities(null);
						searchAdapter.notifyDataSetInvalidated();
					}
				} else {
					cancelSearchButton.setTextColor(getResources().getColor(
							R.color.color_txt_login_btn));
					// Letters-only input means a section jump, not a name search: "s" selects
					// section "S". Input such as "ab" matches no section, so getSectionPosition
					// returns getCount() and the index check skips the scroll.
					if (s.toString().matches("^[A-Za-z]+$")) {
						String value = null;
						for (int i = 0; i < mCityLetters.length; i++) {
							value += mCityLetters[i];
						}
						if (value.indexOf(s.toString()) >= 0
								|| value.indexOf(s.toString().toUpperCase()) >= 0) {
							int index = sortAdapter.getSectionPosition(s
									.toString().toUpperCase());
							if (index < sortAdapter.getCount()) {
								sortListView.setSelection(index);
							}
						}
						if (searchAdapter != null) {
							searchAdapter.setCities(null);
							searchAdapter.notifyDataSetInvalidated();
						}
					} else {
						// Any other input, such as Chinese characters, filters cityList by
						// substring on the city name into a fresh list and adapter. No match gives
						// an empty list.
						searchResults = new ArrayList<Citys>();
						if (cityList != null) {
							for (Citys city : cityList) {
								if (city.getCity().contains(s.toString())) {
									searchResults.add(city);
								}
							}
						}
						if (searchResults != null) {
							searchAdapter = new CityAdapter(
									CitySelect2Activity.this,
									R.layout.city_select_item, searchResults);
							cityListView.setAdapter(searchAdapter);
						}
					}
				}
			}
		});
		sortListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Touching the section list hides search results. Returning false lets the list
				// still handle the touch and scroll.
				if (searchAdapter != null) {
					searchAdapter.setCities(null);
					searchAdapter.notifyDataSetInvalidated();
				}
				return false;
			}
		});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				searchAdapter.notifyDataSetChanged();
				// position indexes searchResults because searchAdapter was built from that list.
				finishWithCity(searchResults.get(position).getCity());
			}
		});
	}

	/**
	 * Builds a name-to-code map from cityList; a repeated name keeps the last code. For
	 * TkbFragment.FRAGMENT_TYPE it saves the name and code to preferences and returns 88 with
	 * INFOS and CODES. A name missing from cityList gets a null code. Any other type returns 89
	 * with only INFOS.
	 */
	private void finishWithCity(String name) {
		Intent data = new Intent();
		data.putExtra("INFOS", name);
		String codes = "";
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < cityList.size(); i++) {
			map.put(cityList.get(i).getCity(), cityList.get(i).getCode());
		}
		if (selectType.equals(TkbFragment.FRAGMENT_TYPE)) {
			new UserPreference(CitySelect2Activity.this).saveStringData(
					"select_cityName", name);
			if(name!=null){
				new UserPreference(CitySelect2Activity.this).setcityCode(map.get(name));
			}
			codes = map.get(name);
			data.putExtra("CODES", codes);
			setResult(88, data);
		} else {
			setResult(89, data);
		}
		finish();
	}

	/**
	 * Each city goes under the upper-cased first character of its pr field: pr "beijing" goes to
	 * "B". pr must be non-empty or substring throws. Keys are sorted, so "0" comes before the
	 * letters. Names in each section sort by Java string order, which for Chinese follows
	 * character codes, not pinyin. The list starts with a fixed one-city entry under "-1", then
	 * the hot cities under their display label, then the letter sections.
	 */
	private void buildCityIndex(List<Citys> list) {
		citySectionMap = new HashMap<String, List<String>>();
		List<String> hots = new ArrayList<String>();
		for (int i = 0; i < hotCities.length; i++) {
			hots.add(hotCities[i]);
			// The same hots list is put under "0" on every pass, so that key ends up with all the
			// hot cities.
			citySectionMap.put(0 + "", hots);
		}
		allCityNames = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			this.currentCity = list.get(i);
			String pinyin = this.currentCity.pr;
			String quickCharacters = pinyin.substring(0, 1).toUpperCase();
			List<String> cities = citySectionMap.get(quickCharacters);
			if (cities == null)
				cities = new ArrayList<String>();
			cities.add(currentCity.city);
			allCityNames.add(currentCity.city);
			citySectionMap.put(quickCharacters, cities);
		}
		List<String> sections = new ArrayList<String>(citySectionMap.keySet());
		Collections.sort(sections);
		sortCities = new ArrayList<SortCity>();
		List<String> shenzhen = new ArrayList<String>();
		shenzhen.add("深圳");
		sortCities.add(new SortCity("-1", shenzhen));
		for (int i = 0; i < sections.size(); i++) {
			String sectionKey = sections.get(i);
			List<String> _cities = citySectionMap.get(sectionKey);
			Collections.sort(_cities);
			if ("0".equals(sectionKey)) {
				sectionKey = "热门城市";
			}
			SortCity sortCity = new SortCity(sectionKey, _cities);
			sortCities.add(sortCity);
		}
		if (sortCities != null) {
			sortAdapter = new CitySortAdapter(sortCities, this);
			sortListView.setAdapter(sortAdapter);
			sortAdapter.setSortItems(sortCities);
			sortListView.setVisibility(View.VISIBLE);
		}
		sortListView.setVisibility(View.VISIBLE);
	}

	public class CitySortAdapter extends BaseAdapter {
		private List<SortCity> sortItems;
		private Context context;

		public CitySortAdapter(List<SortCity> _sortItems, Context context) {
			this.sortItems = _sortItems;
			this.context = context;
		}

		/**
		 * Linear search by sort name that returns getCount() when nothing matches. With items [-1,
		 * hot label, A, B], "B" gives 3 and "Z" gives 4.
		 */
		public int getSectionPosition(String section) {
			int index = 0;
			for (index = 0; index < this.getCount(); index++) {
				if (section.equals(sortItems.get(index).getSortName())) {
					break;
				}
			}
			return index;
		}

		public void setSortItems(List<SortCity> sortItems) {
			this.sortItems = sortItems;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return sortItems.size();
		}

		@Override
		public Object getItem(int position) {
			return sortItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on each call. The "-1" entry is a single clickable city name.
			// Every other entry is a letter header above a grid of its cities. A tap on either
			// goes to finishWithCity.
			View view = null;
			final SortCity sortCity = sortItems.get(position);
			if ("-1".equals(sortCity.getSortName())) {
				view = LayoutInflater.from(context).inflate(
						R.layout.activity_selectcity_item, parent, false);
				TextView text = (TextView) view.findViewById(R.id.select_city);
				text.setText(sortCity.getmStrings().get(0));
				text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finishWithCity(sortCity.getmStrings().get(0));
					}
				});
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.list_grid_item, parent, false);
				TextView letter = (TextView) view
						.findViewById(R.id.tv_cityinfo_letter);
				MyGridView sortGrid = (MyGridView) view
						.findViewById(R.id.gv_cityinfo_sort);
				letter.setText(sortCity.getSortName());
				sortGrid.setVisibility(View.VISIBLE);
				final GridTextAdapter sortGridAdapter = new GridTextAdapter(
						context, sortCity.getmStrings());
				sortGrid.setAdapter(sortGridAdapter);
				sortGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long arg3) {
						finishWithCity(sortCity.getmStrings().get(position));
					}
				});
			}
			return view;
		}
	}

	/**
	 * The 26 upper-case letters that side-bar and typed letters are checked against before a
	 * section jump.
	 */
	public static String mCityLetters[] = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	/**
	 * onTransaction parses the asset with Gson into cityList. onComplete then builds the section
	 * index, so sortAdapter exists only after the transaction finishes.
	 */
	private void loadCityData() {
		LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(getString(R.string.common_msg_label_waitting));
		dialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {

			@Override
			public void onTransaction(LoadingDialog dialog) {
				String JsonStr = AppUtils.readAssetText(AppUtils.appContext,
						"area.json");
				CityBean cityInfo = gson.fromJson(JsonStr, CityBean.class);
				cityList = cityInfo.getAreainfo();
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {
			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable e) {
				buildCityIndex(cityList);
			}
		});
		dialog.show();
	}

	/**
	 * Answers false to NfcActivity's showOpenNFCLog hook for this screen.
	 */
	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}
}
