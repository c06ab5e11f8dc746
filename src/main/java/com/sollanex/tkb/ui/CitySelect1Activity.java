/*
 * Shows a searchable list of cities grouped by initial letter, with a side letter bar and a
 * hot-city group, and returns the chosen city to the caller. On start, findViews wires up the
 * views and shows a confirm dialog. The dialog hands its transaction to CityListLoader, and the
 * city data then reaches buildCityList. Choosing a city goes through returnSelectedCity. When TYPE
 * matches TkbFragment.FRAGMENT_TYPE, it also stores the name and code in preferences, then
 * finishes with result code 89.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.model.Citys;
import com.sollanex.tkb.model.SortCity;
import com.sollanex.tkb.ui.comp.TransactionDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CitySelect1Activity
 * @Description: 选择城市
 * 
 */
public class CitySelect1Activity extends BaseActivity implements View.OnClickListener  {

	/**
	 * Twenty-six uppercase letters, A to Z.
	 */
	public static String[] mCityLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private TextView letterHint;
	private SideBar sideBar;

	/**
	 * 城市列表
	 */
	ListView cityListView;
	
	/**
	 * Maps a group key to its city names: "0" for hot cities, otherwise the uppercased first
	 * character of a city's pr field.
	 */
	Map<String,List<String>> cityGroups;

	/**
	 * 城市搜索关键字的输入框
	 */
	private AutoCompleteTextView citySearch;

	/**
	 * 当前的城市实例
	 */
	private Citys currentCity;

	/**
	 * 热点城市名
	 */
	private String[] hotCityNames = { "北京", "上海", "广州", "深圳", "成都", "重庆", "天津", "杭州", "南京" };
	private List<String> hotCities;
	
	private List<String> allCityNames;

	/**
	 * 经过处理排序的城市列表
	 */
	private List<SortCity> sortedCities;
	
	/** A list of cities. the items is the dto of <code>Citys</code>*/
	List<Citys>	cityList;
	/**
	 * 清空输入框的按钮
	 */
	ImageButton clearButton;
	/**
	 * 城市列表适配器
	 */
	CityListAdapter cityAdapter;

	Gson gson;
	
	boolean networkAvailable;
	
	/**
	 * 类型
	 */
	private String type;

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// TYPE must be present, since returnSelectedCity calls equals on it.
		Intent intent = this.getIntent();
		String locationInfo = intent.getStringExtra("LOCATION_INFO");
		type = intent.getStringExtra("TYPE");

		cityListView = (ListView) findViewById(R.id.city_listView);
		citySearch = (AutoCompleteTextView) findViewById(R.id.search_content);
		sideBar = (SideBar) findViewById(R.id.sidebar);// 初始化SideBar
		letterHint= (TextView) findViewById(R.id.letter_hint);// 初始化选中字母提示的textView
		// The side bar shows the touched letter in letterHint, and CityLetterChangedListener
		// handles the letter change.
		sideBar.setTextView(letterHint);	
		sideBar.setOnTouchingLetterChangedListener(new CityLetterChangedListener(this));
		clearButton = (ImageButton) findViewById(R.id.clear_search_content);
		clearButton.setOnClickListener(this);

		hotCities = new ArrayList<String>();
		

		for (int i = 0; i < hotCityNames.length; i++) {
			hotCities.add(hotCityNames[i]);
		}
		new HotCityAdapter(this,hotCities);

		citySearch.addTextChangedListener(new CitySearchWatcher(this));
	}

	void returnSelectedCity(String cityName) {
		Intent intent = new Intent();
		intent.putExtra("INFOS", cityName);
		
		// Name-to-code lookup built from cityList; if two entries share a name, the later code
		// wins.
		Map<String, String> cityWithCode = new HashMap<String, String>();
		for (int i = 0; i < cityList.size(); i++) {
			cityWithCode.put(cityList.get(i).getCity(), cityList.get(i).getCode());
		}
		
		// Only this caller type saves the selection; the CODES extra is read back from
		// preferences, so it holds the last saved code if cityName had no match.
		if (type.equals(TkbFragment.FRAGMENT_TYPE)) {
			new UserPreference(CitySelect1Activity.this).saveStringData("select_cityName", cityName);
			
			if (cityName != null) {
				new UserPreference(CitySelect1Activity.this).setcityCode(cityWithCode.get(cityName));
			}
			
			intent.putExtra("CODES", new UserPreference(CitySelect1Activity.this).getcityCode());
		}
		this.setResult(89, intent);
		this.finish();
	}

	/**
	 * 为ListView填充数据
	 * @param date
	 */
	void buildCityList(List<Citys> date) {
		// A fresh map on every call, so a reload never keeps groups from earlier data.
		cityGroups = new HashMap<String,List<String>>();
		/*
		 * 按 pr 的首字母将城市分组，热门城市放在 "0" 组
		 */
		List<String> hotCityList = new ArrayList<String>();
		for (int i = 0; i < hotCityNames.length; i++) {
			hotCityList.add(hotCityNames[i]);
			cityGroups.put("0", hotCityList);
		}
		allCityNames = new ArrayList<String>(); 
		for (int i = 0; i < date.size(); i++) {
			currentCity = date.get(i);
			// Example: pr "beijing" goes to group "B". An empty pr would throw here.
			String s = currentCity.pr.substring(0, 1).toUpperCase();
			List<String> cities = cityGroups.get(s);
			if(cities==null){
				cities = new ArrayList<String>();
			}
			cities.add(currentCity.city);
			allCityNames.add(currentCity.city);
			cityGroups.put(s, cities);
		}
		// "0" sorts ahead of every letter key because the digit's code is lower than 'A', so the
		// hot group comes first among the sorted keys.
		List<String> cateList = new ArrayList<String>(cityGroups.keySet());
		Collections.sort(cateList);
		
		sortedCities = new ArrayList<SortCity>();
		//构建深圳
		List<String> szCities = new ArrayList<String>();
		szCities.add("深圳");
		// The "-1" group holding only 深圳 is added ahead of all sorted groups, before the hot
		// group.
		sortedCities.add(new SortCity("-1",szCities));
		for (int i = 0; i < cateList.size(); i++) {
			String cat = cateList.get(i);
			List<String> citygroupByCat = cityGroups.get(cat);
			// Sorts in place by UTF-16 code units, which also reorders the lists stored in
			// cityGroups.
			Collections.sort(citygroupByCat);
			// The rename happens after sorting, so the label does not change the order.
			if("0".equals(cat))
				cat = "热门城市";
			sortedCities.add(new SortCity(cat,citygroupByCat));
		}
		
				
		if (sortedCities != null) {
			cityAdapter =  new CityListAdapter(this, sortedCities, this);
			cityListView.setAdapter(cityAdapter);		
			cityAdapter.setData(sortedCities);
			cityListView.setVisibility(View.VISIBLE);
		}
		cityListView.setVisibility(View.VISIBLE);
		// The autocomplete matches on allCityNames, which holds only names from the loaded data,
		// not the hot-city list.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(CitySelect1Activity.this,   
                R.layout.city_listitem, R.id.name, allCityNames);   
        citySearch.setAdapter(adapter);   
        citySearch.setOnItemClickListener(new CitySearchItemClickListener(this,adapter)); 
	}

	/**
	 * 显示提示
	 */
	private void showPrompt() {
		showConfirmDialog();
	}
	
	/**
	 * 显示确认框
	 */
	private void showConfirmDialog() {
		TransactionDialog dialog = new TransactionDialog(this);
		dialog.setPrompt(getString(R.string.operation_desc));
		// Confirming the dialog runs CityListLoader with this activity.
		dialog.setTransactionListener(new CityListLoader(this));
		dialog.show();
	}

	@Override
	protected void findViews() {
		// gson is created before initViews and the prompt, so it is ready for whatever runs from
		// the dialog.
		gson = new Gson();
		initViews();
		showPrompt();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.city_select_1;
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Clears the search text and hides the clear button whichever view was clicked.
		this.citySearch.setText("");
		this.clearButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume, so the flag follows connectivity changes while this screen is
		// in the background.
		networkAvailable = AppUtils.isNetworkConnected(this);
		
	}
}
