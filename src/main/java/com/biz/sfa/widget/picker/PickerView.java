/*
 * A cascading picker widget that shows one to three linked levels of options and records the
 * chosen ids and names. setJson reads the level count, the key lists and the source settings. The
 * first tap loads the option tree from HTTP, inline JSON or a config file, flattens it into
 * per-level lists in initData, then builds and shows the dialog; later taps only reselect and
 * show. A selection fills ids, names and positions. getValue maps these onto the configured keys,
 * and initData uses the stored ids to find indices for preselection.
 */
package com.biz.sfa.widget.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.afollestad.ason.Ason;
import com.bigkoo.pickerview.OptionsPickerView;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.SFASourceEntity;
import com.biz.sfa.widget.SFAView;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.AsonUtil;
import com.biz.util.GsonUtil;
import com.biz.util.IdsUtil;
import com.biz.util.Lists;
import com.biz.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PickerView extends InputView {

    public static final String WIDGET = "PickerView";
    public static final String SFA_JSON_IS_EDIT = "isEdit";
    public static final String SFA_JSON_LINK_LEVEL = "linkLevel";
    public static final String SFA_JSON_SOURCE_FILE_NAME = "sourceFileName";
    public static final String SFA_JSON_SOURCE_LEVEL_NAME_KEY = "sourceLevelNameKey";
    public static final String SFA_JSON_SOURCE_LEVEL_ID_KEY = "sourceLevelIdKey";
    public static final String SFA_JSON_SOURCE_FULL_NAME_KEY = "sourceFullNameKey";
    public static final String SFA_JSON_SOURCE_FULL_ID_KEY = "sourceFullIdKey";

    private OptionsPickerView mPickerView;
    /**
     * Number of linked levels, from 1 to 3; any other value leaves the dialog without data and
     * makes getValue return an empty object.
     */
    private int level;
    private boolean isEdit;
    private String sourceFileName;
    /**
     * Level keys name the output fields in getValue; the full keys name the fields read back from
     * a saved record in setValue.
     */
    private List<String> sourceLevelIdKey;
    private List<String> sourceLevelNameKey;
    private List<String> sourceFullIdKey;
    private List<String> sourceFullNameKey;

    private SFASourceEntity sfaSourceEntity;

    /**
     * Parallel lists: options2Items.get(i) holds the children of options1Items.get(i), and
     * options3Items.get(i).get(j) holds the children of that child.
     */
    private ArrayList<PickerEntity> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<PickerEntity>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<PickerEntity>>> options3Items = new ArrayList<>();

    /**
     * Per-level selection: ids and names stay null until a pick or restore, which isCheck relies
     * on, and positions holds the wheel indices used for preselection.
     */
    private List<String> ids;
    private List<String> names;
    private List<Integer> positions;


    public PickerView(Context context) {
        super(context);
        mEditText.setFocusableInTouchMode(false);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setGravity(Gravity.RIGHT);
        setDrawableRight(R.drawable.ic_keyboard_arrow_right_black_24dp);
        mEditText.setOnClickListener(v -> {
            dismissKeyboard();
            // Data is loaded only on the first tap; later taps reuse the built dialog and only
            // reapply the stored positions.
            if (mPickerView != null) {
                setPickerOptions();
                mPickerView.show();
            } else {
                createDialog();
            }
        });
    }

    @Override
    protected void setJson(Ason ason) {
        super.setJson(ason);
        level = Utils.getInteger(ason.get(SFA_JSON_LINK_LEVEL, "0"));
        isEdit = Utils.getBoolean(ason.get(SFA_JSON_IS_EDIT, "true"));
        sfaSourceEntity = new SFASourceEntity(ason);
        sourceFileName = ason.get(SFA_JSON_SOURCE_FILE_NAME, "");
        sourceLevelIdKey = AsonUtil.getList(ason, SFA_JSON_SOURCE_LEVEL_ID_KEY);
        sourceLevelNameKey = AsonUtil.getList(ason, SFA_JSON_SOURCE_LEVEL_NAME_KEY);
        sourceFullIdKey = AsonUtil.getList(ason, SFA_JSON_SOURCE_FULL_ID_KEY);
        sourceFullNameKey = AsonUtil.getList(ason, SFA_JSON_SOURCE_FULL_NAME_KEY);
    }

    private void createDialog() {
        // source type: 1 = http, 0 = inline json, 2 = config file
        if (sfaSourceEntity.sourceType == 1) {
            if (getHttpDataSource() != null) {
                // The HTTP result is turned into a string and parsed by Gson as a list of
                // PickerEntity; with no HTTP data source, the tap does nothing.
                getHttpDataSource().getSource(getViewId(), sfaSourceEntity, (data) -> {
                    ArrayList<PickerEntity> list = (ArrayList<PickerEntity>) GsonUtil
                            .fromJson(data.toString(), new TypeToken<ArrayList<PickerEntity>>() {
                            }.getType());
                    initData(list);
                    createSingleListDialog(sfaSourceEntity.dialogTitle, list);
                    if (mPickerView != null) {
                        setPickerOptions();
                        mPickerView.show();
                    }
                });
            }
        } else if (sfaSourceEntity.sourceType == 0) {
            ArrayList<PickerEntity> list = (ArrayList<PickerEntity>) GsonUtil
                    .fromJson(sfaSourceEntity.sourceData.toString(),
                            new TypeToken<ArrayList<PickerEntity>>() {
                            }.getType());
            initData(list);
            createSingleListDialog(sfaSourceEntity.dialogTitle, list);
            if (mPickerView != null) {
                setPickerOptions();
                mPickerView.show();
            }
        } else if (sfaSourceEntity.sourceType == 2) {
            // The file is read and parsed on a new thread and handled on the main thread; errors
            // are swallowed, so the dialog simply does not appear.
            getFileJson(sourceFileName).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe((list) -> {
                        initData(list);
                        createSingleListDialog(sfaSourceEntity.dialogTitle, list);
                        if (mPickerView != null) {
                            setPickerOptions();
                            mPickerView.show();
                        }
                    }, (throwable) -> {
                        ;
                    });
        }
    }

    private Observable<ArrayList<PickerEntity>> getFileJson(String fileName) {
        // The config text is parsed synchronously when subscribed, on whatever thread subscribeOn
        // chose.
        return Observable.create(subscriber -> {
            ArrayList<PickerEntity> list = (ArrayList<PickerEntity>) GsonUtil
                    .fromJson(SFAConfigManager.getInstance().getSfaConfig(fileName),
                            new TypeToken<ArrayList<PickerEntity>>() {
                            }.getType());
            subscriber.onNext(list);
            subscriber.onCompleted();
        });
    }

    private OptionsPickerView createSingleListDialog(String title,
            ArrayList<PickerEntity> list) {
        OptionsPickerView.Builder builder = new OptionsPickerView
                .Builder(getContext(), (options1, option2, options3, v) -> {
            ids = Lists.newArrayList();
            names = Lists.newArrayList();
            positions = Lists.newArrayList();
            ids.add(list.get(options1).id);
            names.add(list.get(options1).name);
            positions.add(options1);
            if (level > 1) {
                ids.add(list.get(options1).list.get(option2).id);
                names.add(list.get(options1).list.get(option2).name);
                positions.add(option2);
            }
            if (level > 2) {
                ids.add(list.get(options1).list.get(option2).list.get(options3).id);
                names.add(list.get(options1).list.get(option2).list.get(options3).name);
                positions.add(options3);
            }
            // The chosen names are shown joined by spaces.
            mEditText.setText(IdsUtil.toString(names, " "));
        });
        builder.setTitleText(title);
        builder.setLineSpacingMultiplier(20f);
        mPickerView = builder.build();
        // Only levels 1, 2 and 3 supply data to the dialog; any other value leaves it empty.
        int level = this.level;
        if (level == 3) {
            mPickerView.setPicker(options1Items, options2Items, options3Items);
        } else if (level == 2) {
            mPickerView.setPicker(options1Items, options2Items);
        } else if (level == 1) {
            mPickerView.setPicker(options1Items);
        }
        return mPickerView;
    }

    /****
     * 初始化省市区数据
     */
    private void initData(ArrayList<PickerEntity> options1Items) {
        // All three level lists are cleared before refilling; null or empty input leaves them
        // empty.
        this.options1Items.clear();
        if (options1Items != null) {
            this.options1Items.addAll(options1Items);
        }
        this.options2Items.clear();
        this.options3Items.clear();

        if (this.positions == null || this.positions.size() == 0) {
            this.positions = Lists.newArrayList();
        }

        // getListItem returns an empty string when ids is null or too short, so these lookups
        // never throw.
        String provinceId = getListItem(this.ids, 0);
        String cityId = getListItem(this.ids, 1);
        String areaId = getListItem(this.ids, 2);
        if (options1Items == null || options1Items.size() == 0) {
            return;
        }
        int province = -1;
        int city = -1;
        int area = -1;

        // Each top-level entry adds exactly one slot to options2Items and options3Items. Cities
        // are searched only under the matched province, and areas only under the matched city. For
        // example, ids [p, c, a] found at indices 1, 0 and 3 append 1, 0 and 3 to positions.
        for (int i = 0; i < options1Items.size(); i++) {
            PickerEntity province1 = options1Items.get(i);
            if (provinceId.equals(province1.id)) {
                province = i;
            }
            if (province1.list != null) {
                options2Items.add(new ArrayList(province1.list));
                ArrayList<ArrayList<PickerEntity>> level3Lists = Lists
                        .newArrayList();
                for (int j = 0; j < province1.list.size(); j++) {
                    PickerEntity city1 = province1.list.get(j);
                    if (province == i && cityId.equals(city1.id)) {
                        if (city1.list != null) {
                            for (int k = 0; k < city1.list.size(); k++) {
                                String id = city1.list.get(k).id;
                                if (areaId.equals(id)) {
                                    area = k;
                                    break;
                                }
                            }
                        }
                        city = j;
                    }

                    if (city1.list != null) {
                        ArrayList<PickerEntity> cities = Lists.newArrayList();
                        cities.addAll(city1.list);
                        level3Lists.add(cities);
                    } else {
                        level3Lists.add(new ArrayList<>());
                    }
                }
                options3Items.add(level3Lists);
            } else {
                // An entry without children still gets empty slots, so indices stay aligned with
                // options1Items.
                options2Items.add(new ArrayList<>());
                options3Items.add(new ArrayList<>());
            }
        }

        // Only the indices that were found are appended; an area index is set only inside a
        // matched city.
        if (province >= 0) {
            this.positions.add(province);
        }

        if (city >= 0) {
            this.positions.add(city);
        }

        if (area >= 0) {
            this.positions.add(area);
        }

    }


    @Override
    public boolean isCheck() {
        // A required picker fails until a selection or restore has set ids; otherwise the parent's
        // check decides.
        if (isRequired && ids == null) {
            return false;
        } else {
            return super.isCheck();
        }
    }

    @Override
    public Object getValue() {
        Ason ason = new Ason();
        // For example, with level 2, id keys [provinceId, cityId] and ids [11, 1101], the result
        // holds provinceId=11 and cityId=1101 plus any name keys. Empty keys are skipped and
        // missing values become "".
        for (int i = 0; i < level; i++) {
            String key = getListItem(sourceLevelIdKey, i);
            String nameKey = getListItem(sourceLevelNameKey, i);
            String value = getListItem(ids, i);
            String nameValue = getListItem(names, i);
            if (!TextUtils.isEmpty(key)) {
                ason.put(key, value);
            }
            if (!TextUtils.isEmpty(nameKey)) {
                ason.put(nameKey, nameValue);
            }
        }
        return ason;
    }

    /**
     * Any failure, such as a null list or an index out of range, yields an empty string.
     */
    private String getListItem(List<String> list, int i) {
        try {
            return list.get(i);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void setValue(Object o) {
        super.setValue(o);
    }

    @Override
    public void setValue(SFAView.SFAViewDatListener sfaListener, String data) {
        ids = Lists.newArrayList();
        names = Lists.newArrayList();
        Ason ason = sfaListener.getAson(getViewId());
        // The full id and name keys are read in parallel by index, so sourceFullNameKey must be at
        // least as long as sourceFullIdKey; entries with an empty id key are skipped.
        for (int i = 0; i < sourceFullIdKey.size(); i++) {
            String id = sourceFullIdKey.get(i);
            String name = sourceFullNameKey.get(i);
            if (!TextUtils.isEmpty(id)) {
                ids.add(ason.get(id, ""));
                names.add(ason.get(name, ""));
            }
        }
        // Only the display text is set here; positions are not rebuilt.
        super.setValue(IdsUtil.toString(names, " "));
    }

    private void setPickerOptions() {
        // The setSelectOptions overload is chosen by how many positions are stored; with none
        // stored, the wheels are left as they are.
        if (mPickerView != null && positions != null && positions
                .size() > 0) {
            if (positions.size() > 2) {
                mPickerView.setSelectOptions(positions
                        .get(0), positions.get(1), positions.get(2));
            } else if (positions.size() > 1) {
                mPickerView.setSelectOptions(positions
                        .get(0), positions.get(1));
            } else {
                mPickerView.setSelectOptions(positions
                        .get(0));
            }
        }

    }

}
