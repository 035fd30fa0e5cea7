/*
 * Backs a configurable visit list for one day: request loads the per-status visit counts, then the
 * day's visit list, and keeps the raw list JSON. queryTask turns the server's task periods into a
 * set of yyyyMMdd strings for the days that can be scheduled. initJson reads the screen's JSON
 * configuration into an SFAConfigureDataManager and the action tables, and toStartAction then
 * picks the action to launch for a tapped record, falling back to the default action. The
 * getValue, getAson and getAsonArray lookups work only after initJson has created the data
 * manager.
 */
package com.zenvarix.ui.visit.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.LogUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.quavivia.app.model.DateModel;
import com.quavivia.app.ui.configure.BaseConfigureFragment;
import com.quavivia.app.ui.configure.BaseConfigureViewModel;
import com.quavivia.app.ui.configure.BaseSubmitViewModel;
import com.quavivia.app.util.SFAConfigureDataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;

public class LocalEmployVisitListViewModel extends BaseSubmitViewModel implements BaseConfigureViewModel {

	public static final String SFA_JSON_NAME_DEF_ACTION = "defAction";
	public static final String UN_VISIT = "UN_VISIT";
	public static final String IN_VISIT = "IN_VISIT";
	public static final String VISITED = "VISITED";
	public static final String REPORT = "REPORT";

	public static final String SFA_JSON_NAME_ITEM_ACTION = "itemAction";
	public static final String SFA_JSON_NAME_DATA_ACTION_KEY = "dataActionKey";
	public static final String SFA_JSON_NAME_VISIT_TYPE = "visitType";
	public static final String SFA_JSON_NAME_VISIT_STATUS = "visitStatus";

	/**
	 * Configured actions keyed by name; toStartAction looks up a record's action here.
	 */
	private Ason itemAction;
	/**
	 * Action named by the configuration's defAction entry, used whenever no record-specific action
	 * is found; null if either that name or itemAction is missing.
	 */
	private SFAActionEntity defAction;
	/**
	 * Name of the record field whose value selects an entry in itemAction.
	 */
	private String dataActionKey;

	private SFAConfigureDataManager sfaConfigureDataManager;
	private boolean isEffectiveJson;
	private long today;
	private int totalNum;
	private int uncheckedNum;
	private int inCheckNum;
	private int checkedNum;
	private int reportNum;
	/**
	 * Raw JSON of the last loaded visit list, or null when the last list response had no array.
	 */
	private String visitListAson;
	private Set<String> taskSet;

	public LocalEmployVisitListViewModel(Object lifecycleProvider) {
		super(lifecycleProvider);

		// Defaults the day to the system time from SysTimeUtil; setDate can replace it before
		// request or queryTask is called.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(SysTimeUtil.getSysTime(getActivity()));
		today = calendar.getTimeInMillis();

		taskSet = new HashSet<>();
	}

	@Override
	public SFAConfigureDataManager getSFAConfigureDataManager() {
		return sfaConfigureDataManager;
	}

	public void setDate(long date) {
		this.today = date;
	}

	/**
	 * Chains two requests: the counts request must succeed first, and only then is the day's list
	 * fetched; next receives the list, or an empty list when there is no array.
	 */
	public void request(Action1<List<Ason>> next) {
		submitRequestThrowError(DateModel.getVisitCount(today), (data) -> {
			if (!data.isOk()) {
				throw new HttpErrorException(data);
			}

			// Without a countMap the five counters keep their previous values.
			if (data.getData().get("countMap") != null) {
				checkedNum = getVisitCount(data, LocalEmployVisitListViewModel.VISITED);
				uncheckedNum = getVisitCount(data, LocalEmployVisitListViewModel.UN_VISIT);
				reportNum = getVisitCount(data, LocalEmployVisitListViewModel.REPORT);
				inCheckNum = getVisitCount(data, LocalEmployVisitListViewModel.IN_VISIT);
				// The total is the sum of the four statuses, not a server value; for example 3
				// visited, 5 unvisited, 1 reported and 2 in progress give 11.
				totalNum = checkedNum + uncheckedNum + reportNum + inCheckNum;
			}

			submitRequest(DateModel.getDateList(today),
					(listData) -> {
						if (!listData.isOk()) {
							// The progress indicator is hidden here because the throw skips
							// whatever would normally hide it on success.
							getActivity().setProgressVisible(false);
							throw new HttpErrorException(listData);
						}
						AsonArray array = listData.getArrayData();
						if (array == null) {
							visitListAson = null;
							Observable.just(new ArrayList<Ason>()).subscribe(next);
							return;
						}
						visitListAson = array.toString();
						Observable.just(Ason.deserializeList(array, Ason.class)).subscribe(next);
					}
					, error::onError);
		});
	}

	/**
	 * 获取当前登录用户可以排程的日期
	 */
	public void queryTask(Action1<Set<String>> next) {
		submitRequestThrowError(DateModel.getQueryTask().map((data) -> {
			if (!data.isOk()) throw new HttpErrorException(data);
			return toDateSet(data.getData());
		}), next);
	}

	/**
	 * Builds the set of schedulable days from each task's timeQuantum range; null data or an empty
	 * list gives an empty set.
	 */
	private Set<String> toDateSet(Ason loadedAsonData) {
		Set<String> dateSet = new HashSet<>();
		if (loadedAsonData == null) return dateSet;
		AsonArray<Ason> taskList = loadedAsonData.getJsonArray("list");

		if (taskList == null || taskList.size() == 0) return dateSet;

		dateSet.clear();
		for (int i = 0; i < taskList.size(); i++) {
			String timeArea = taskList.get(i).get("timeQuantum", "");
			// Entries with no timeQuantum or no "~" separator are skipped; the text before the
			// first "~" is the start and the rest is the end.
			if (TextUtils.isEmpty(timeArea) || !timeArea.contains("~"))
				continue;

			String begin = timeArea.substring(0, timeArea.indexOf("~"));
			String end = timeArea.substring(timeArea.indexOf("~") + 1);

			LogUtil.print("begin:" + begin + " end:" + end);
			Date beginDate = new Date(TimeUtil.parse(begin, "yyyy-MM-dd"));
			Date endDate = new Date(TimeUtil.parse(end, "yyyy-MM-dd"));
			// Ranges whose end falls before the start add nothing; an equal start and end add that
			// single day.
			if (endDate.compareTo(beginDate) >= 0) {
				// Each pass adds the current start day and moves beginDate forward one calendar
				// day in place; the end day is added after the loop. A range from one day to two
				// days later yields three entries.
				while (endDate.compareTo(beginDate) > 0) {
					dateSet.add(toDate(beginDate));
					Calendar c = Calendar.getInstance();
					c.setTime(beginDate);
					c.add(Calendar.DATE, 1);
					beginDate.setTime(c.getTimeInMillis());
				}
				dateSet.add(toDate(endDate));
			}
		}

		return dateSet;
	}

	/**
	 * Calendar.MONTH counts from 0, so one is added to give the calendar month before formatting.
	 */
	public static String toDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return toDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	/**
	 * Produces year, two-digit month and two-digit day with no separators; month 3 and day 7 give
	 * the year followed by "0307".
	 */
	public static String toDate(int year, int month, int day) {
		String _year = year + "";

		String _month;
		if (month < 10) {
			_month = _year + "0" + month;
		} else {
			_month = _year + month;
		}

		String _day;
		if (day < 10) {
			_day = _month + "0" + day;
		} else {
			_day = _month + day;
		}

		return _day;
	}

	/**
	 * Reads one status count from countMap in the response data, returning 0 when the data or
	 * countMap is missing.
	 */
	private int getVisitCount(ResponseAson data, String key) {
		if (data.getData() != null && data.getData().getJsonObject("countMap") != null) {
			return data.getData().getJsonObject("countMap").getInt(key);
		}
		return 0;
	}

	@Override
	public void initJson(BaseConfigureFragment fragment, String configJson) {
		try {
			Ason ason = new Ason(configJson);
			sfaConfigureDataManager = new SFAConfigureDataManager(fragment);
			sfaConfigureDataManager.readTransmit();
			sfaConfigureDataManager.setFragmentTitle(ason);
			sfaConfigureDataManager.setActionButtonClick(actionButtonOnClickListener);

			itemAction = ason.getJsonObject(SFA_JSON_NAME_ITEM_ACTION);
			String deAction = ason.get(SFA_JSON_NAME_DEF_ACTION, "");
			if (itemAction != null && !TextUtils.isEmpty(deAction)) {
				defAction = new SFAActionEntity(itemAction.getJsonObject(deAction));
			}
			dataActionKey = ason.get(SFA_JSON_NAME_DATA_ACTION_KEY, "");

			isEffectiveJson = true;
		} catch (Exception e) {
		}
	}

	@Override
	public boolean isEffectiveJson() {
		return isEffectiveJson;
	}

	/**
	 * Picks the action for a record: the itemAction entry named by the record's dataActionKey
	 * value when all three exist and the entry is found, otherwise defAction; the result is null
	 * when neither is configured.
	 */
	public SFAActionEntity toStartAction(Ason recordVisitDataAson) {
		SFAActionEntity action = null;
		//取默认
		if (recordVisitDataAson == null || itemAction == null || TextUtils.isEmpty(dataActionKey)) {
			action = defAction;
		}
		//重配置动态跳转
		if (recordVisitDataAson != null && itemAction != null && !TextUtils.isEmpty(dataActionKey)) {
			String key = recordVisitDataAson.get(dataActionKey, "");
			Ason a = itemAction.getJsonObject(key);
			if (a != null) {
				action = new SFAActionEntity(a);
			}
		}
		//取默认
		if (action == null) {
			action = defAction;
		}

		// Parameters are mapped from the record and transmitted data only when a default action
		// exists, which also means action is non-null at this point.
		if (defAction != null) {
			//做参数映射
			action.buildPara(recordVisitDataAson, sfaConfigureDataManager.getTransmitAson());
		}
		return action;
	}

	public static String getSfaJsonNameDefAction() {
		return SFA_JSON_NAME_DEF_ACTION;
	}

	public int getTotalNum() {
		return totalNum;
	}


	public int getUncheckedNum() {
		return uncheckedNum;
	}

	public int getInCheckNum() {
		return inCheckNum;
	}

	public int getCheckedNum() {
		return checkedNum;
	}

	public int getReportNum() {
		return reportNum;
	}

	public String getVisitListAson() {
		return visitListAson;
	}

	/**
	 * Delegates to the data manager, which exists only once initJson has run.
	 */
	@Override
	public Object getValue(String key) {
		return sfaConfigureDataManager.getValue(key);
	}

	@Override
	public Ason getAson(String key) {
		return sfaConfigureDataManager.getAson(key);
	}

	@Override
	public AsonArray getAsonArray(String key) {
		return sfaConfigureDataManager.getAsonArray(key);
	}
}
