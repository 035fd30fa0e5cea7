/*
 * Form input that lets the user pick a company, then an organization within it, then a position
 * within that, on a linked picker of up to three wheels, and reports the choice under configured
 * keys. A tap either reopens the existing picker at the stored wheel indexes or, for a network
 * source on the positionCode1 view, chains three requests (companies, organizations, positions)
 * before building it. createData turns the raw rows into a PickerEntity tree in which only the
 * selected company and organization carry children, and initData flattens that tree into per-level
 * wheel lists. Moving an upper wheel stores its codes in the source entity's server parameters,
 * refetches the lower levels and rebuilds the picker. Confirming records ids, names and indexes,
 * which getValue and isCheck read; the positions list is shared by all of these steps.
 */
package com.biz.sfa.widget.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.afollestad.ason.Ason;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.SFASourceEntity;
import com.biz.sfa.widget.SFAView;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.AsonUtil;
import com.biz.util.DialogUtil;
import com.biz.util.GsonUtil;
import com.biz.util.IdsUtil;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/***************************
 * @Description: 职位选择View（三级联动）
 ***************************/

public class PositionView extends InputView {
    public static final String WIDGET = "Positionview";

    /**
     * Keys read from the widget's JSON config in setJson; linkLevel falls back to "3" and isEdit
     * to "true" when absent.
     */
    public static final String SFA_JSON_LINK_LEVEL = "linkLevel";
    public static final String SFA_JSON_IS_EDIT = "isEdit";
    //数据组装文件配置
    public static final String SFA_JSON_SOURCE_FILE_NAME = "sourceFileName";
    /**
     * Each of these four keys holds a list of field names, one per level, read with
     * AsonUtil.getList.
     */
    public static final String SFA_JSON_SOURCE_LEVEL_ID_KEY = "sourceLevelIdKey";
    public static final String SFA_JSON_SOURCE_LEVEL_NAME_KEY = "sourceLevelNameKey";
    public static final String SFA_JSON_SOURCE_FULL_ID_KEY = "sourceFullIdKey";
    public static final String SFA_JSON_SOURCE_FULL_NAME_KEY = "sourceFullNameKey";

    private SFASourceEntity sfaSourceEntity;//数据来源实体，附带上一个数据和参数，用于数据层请求

    private String sourceFileName;//数据源集合文件
    /**
     * Index 0 is company, 1 organization, 2 position; getValue writes the result under these keys.
     */
    private List<String> sourceLevelIdKey;//查询关键字id
    private List<String> sourceLevelNameKey;//查询关键字Name
    /**
     * Read in step by setValue(listener, viewName), so the name-key list must be at least as long
     * as the id-key list.
     */
    private List<String> sourceFullIdKey;//回显setValue关键字id
    private List<String> sourceFullNameKey;//回显关键字Name



    /**
     * Only 1, 2 and 3 are handled when wheels are filled; any other value leaves the picker
     * without data.
     */
    private int level;//联动 层级，默认三层
    private boolean isEdit;//是否可编辑，默认可编辑
    private PositionPickerView mPositionPickerView;

    /**
     * Built by initData: options2Items and options3Items hold one row per first-level entry,
     * indexed by wheel 1 and then by wheel 2.
     */
    private ArrayList<PickerEntity> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<PickerEntity>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<PickerEntity>>> options3Items = new ArrayList<>();
    /**
     * Tree nodes refilled in place by createData; because the same list objects are reused, the
     * confirm listener, which captured companys, sees the latest tree.
     */
    private ArrayList<PickerEntity> companys = new ArrayList<>();
    private ArrayList<PickerEntity> organizes = new ArrayList<>();
    private ArrayList<PickerEntity> positionNames = new ArrayList<>();

    /**
     * Null until setValue or a confirmed pick; isCheck treats null as no selection when the field
     * is required.
     */
    private List<String> ids;//各级选中的id

    private List<String> names;//选择控件文字回显

    /**
     * Wheel index per level, [company, organization, position]; createData reads entries 0 and 1
     * to choose the branch that gets children, and the wheel listeners overwrite them. It can grow
     * past three entries when initData appends matches.
     */
    private List<Integer> positions;

    /**
     * Raw rows from the last responses, in wheel order, so the listeners look them up by the wheel
     * index.
     */
    private List<Ason> companyItems;//当前公司的数据list
    private List<Ason> organizeItems;//当前组织的数据list
    private List<Ason> positionItems;//当前岗位的数据list

    public PositionView(Context context) {
        super(context);
        mEditText.setFocusableInTouchMode(false);
    }

    public PositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PositionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // A tap on the field must open the picker, not the keyboard, so the field does not take
        // focus on touch.
        mEditText.setFocusableInTouchMode(false);
        mEditText.setGravity(Gravity.RIGHT);
        setDrawableRight(R.drawable.ic_keyboard_arrow_right_black_24dp);
        // Once built, the picker is reused and its wheels are reset from positions before each
        // show; only while no picker exists does a tap go through createDialog.
        mEditText.setOnClickListener((view) -> {
            dismissKeyboard();
            if (mPositionPickerView != null) {
                setPickerOptions();
                mPositionPickerView.show();
            } else {
                createDialog();
            }
        });
    }

    @Override
    protected void setJson(Ason ason) {
        super.setJson(ason);
        level = Utils.getInteger(ason.get(SFA_JSON_LINK_LEVEL, "3"));
        isEdit = Utils.getBoolean(ason.get(SFA_JSON_IS_EDIT, "true"));

        //数据源数据实体
        sfaSourceEntity = new SFASourceEntity(ason);

        //数据源集合文件
        sourceFileName = ason.get(SFA_JSON_SOURCE_FILE_NAME, "");

        //获取数据的关键字
        sourceLevelIdKey = AsonUtil.getList(ason, SFA_JSON_SOURCE_LEVEL_ID_KEY);
        sourceLevelNameKey = AsonUtil.getList(ason, SFA_JSON_SOURCE_LEVEL_NAME_KEY);

        //setValue关键字
        sourceFullIdKey = AsonUtil.getList(ason, SFA_JSON_SOURCE_FULL_ID_KEY);
        sourceFullNameKey = AsonUtil.getList(ason, SFA_JSON_SOURCE_FULL_NAME_KEY);
    }

    /**
     * Each request starts only inside the previous callback, and only when that callback returned
     * a non-empty list.
     */
    private void createDialog() {
        //仅网络数据源且控件为positionCode1时拉取数据
        if (sfaSourceEntity.sourceType == 1) {
            if (getHttpDataSource() != null && TextUtils.equals(getViewId(), "positionCode1")) {
                if (companyItems != null && companyItems.size() > 0)
                    companyItems.clear();
                if (organizeItems != null && organizeItems.size() > 0) {
                    organizeItems.clear();
                }
                if (positionItems != null && positionItems.size() > 0) {
                    positionItems.clear();
                }
                //拉取公司数据
                getHttpPositionSource().getCompany(getViewId(), sfaSourceEntity, (companyResp) -> {
                    List<Ason> companyList = Ason.deserializeList(companyResp.getArrayData(), Ason.class);
                    // Stopping here leaves the picker unbuilt, so the next tap runs the whole
                    // chain again.
                    if (companyList.isEmpty()) {
                        ToastUtils.showLong(getContext(), R.string.text_position_view_no_person);
                    } else {
                        setCompanyItems(companyList);
                        //拉取组织数据
                        getHttpPositionSource().getAmeoba(getViewId(), sfaSourceEntity, (organizeResp) -> {
                            List<Ason> organizeList = Ason.deserializeList(organizeResp.getArrayData(), Ason.class);
                            if (organizeList.isEmpty()) {
                                ToastUtils.showLong(getContext(), R.string.text_position_view_no_person);
                            } else {
                                setOrganizeItems(organizeList);
                                //拉取岗位数据
                                getHttpPositionSource().getPosition(getViewId(), sfaSourceEntity, (positionResp) -> {
                                    List<Ason> positionList = Ason.deserializeList(positionResp.getArrayData(), Ason.class);
                                    if (positionList.isEmpty()) {
                                        ToastUtils.showLong(getContext(), R.string.text_position_view_no_person);
                                    } else {
                                        setPositionItems(positionList);

                                        // positions defaults to zeros on first use, so the first
                                        // company and organization are expanded; the picker is
                                        // then built over companys and shown at the stored
                                        // indexes.
                                        initData(createData(companyList, organizeList, positionList));
                                        createPositionSingleListDialog(sfaSourceEntity.dialogTitle, companys);
                                        if (mPositionPickerView != null) {
                                            setPickerOptions();
                                            mPositionPickerView.show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }

    }


    /**
     * 获取本地json数据
     */
    private Observable<ArrayList<PickerEntity>> getFileJson(String file) {
        // Reads the named config JSON inside the subscription, parses it with Gson into a
        // PickerEntity list, emits it once and completes.
        return Observable.create(subscriber -> {
            String json = SFAConfigManager.getInstance().getSfaConfig(file);
            Type type = new TypeToken<ArrayList<PickerEntity>>() {
            }.getType();
            ArrayList<PickerEntity> beans = GsonUtil.fromJson(json, type);
            subscriber.onNext(beans);
            subscriber.onCompleted();
        });
    }

    /**
     * 创建三级联动
     *
     * @param title       弹窗标题
     */
    private PositionPickerView createPositionSingleListDialog(String title, ArrayList<PickerEntity> options1Items) {
        // Confirming passes the captured first-level list to setChoosePositionValue, which walks
        // it to record ids, names and indexes.
        PositionPickerView.Builder builder = new PositionPickerView.Builder(getContext(), (options1, option2, options3, v) -> {
            setChoosePositionValue(options1, option2, options3, options1Items);
        });
        builder.setTitleText(title);
        builder.setLineSpacingMultiplier(20);
        builder.setDividerColor(0xff009fe8);
        builder.setDividerType(WheelView.DividerType.WRAP);
        builder.setTextColorCenter(0xff009fe8);
        builder.setTextColorOut(0xff666666);
        mPositionPickerView = builder.build();
        // The number of wheels follows level; options2Items and options3Items must already be
        // filled by initData.
        if (level == 3)
            mPositionPickerView.setPicker(options1Items, options2Items, options3Items);
        else if (level == 2) {
            mPositionPickerView.setPicker(options1Items, options2Items);
        } else if (level == 1) {
            mPositionPickerView.setPicker(options1Items);
        }

        // One listener per wheel, each given the new index on its wheel.
        mPositionPickerView.setPickerOptionsListener(
                //第一级联动监听
                order -> {
                    // The chosen company's orgCode goes into the server parameters as branchCode
                    // and both organization codes are nulled before the next two requests are sent
                    // with them.
                    String currentCompanyCode = companyItems.get(order).getString("orgCode");
                    //当前公司code
                    sfaSourceEntity.serverParam.put("branchCode", currentCompanyCode);
                    sfaSourceEntity.serverParam.putNull("amoebaCode");
                    sfaSourceEntity.serverParam.putNull("orgHierarchyCode");


                    // The wheel is put back on the previous company while the requests run; it
                    // moves to the new index only after both responses arrive.
                    mPositionPickerView.wheelOptions.getWv_option1().setCurrentItem(positions.get(0));

                    getHttpPositionSource().getAmeoba(getViewId(), sfaSourceEntity, (organizeResp) -> {
                        List<Ason> organizeList = Ason.deserializeList(organizeResp.getArrayData(), Ason.class);
                        getHttpPositionSource().getPosition(getViewId(), sfaSourceEntity, (positionResp) -> {
                            List<Ason> positionList = Ason.deserializeList(positionResp.getArrayData(), Ason.class);
                            // Both lists are replaced together after the second response, so
                            // organization and position rows come from the same round.
                            setOrganizeItems(organizeList);
                            setPositionItems(positionList);

                            mPositionPickerView.wheelOptions.getWv_option1().setCurrentItem(order);
                            // Remove then add at index 0 replaces the company index; the lower
                            // levels reset to their first entry to match the fresh lists.
                            positions.remove(0);
                            positions.add(0, order);
                            positions.set(1, 0);
                            positions.set(2, 0);
                            constructorAndShowPickView();
                        });
                    });

                },
                //第二级联动监听
                order -> {
                    // Raw organization rows share order with wheel 2, so the wheel index selects
                    // the row whose codes are sent.
                    String currentOrgCode = organizeItems.get(order).getString("orgCode");
                    String currentOrgHierarchyCode = organizeItems.get(order).getString("orgHierarchyCode");
                    //当前组织code
                    sfaSourceEntity.serverParam.put("amoebaCode", currentOrgCode);
                    sfaSourceEntity.serverParam.put("orgHierarchyCode", currentOrgHierarchyCode);

                    // Held at the previous organization until the position response arrives.
                    mPositionPickerView.wheelOptions.getWv_option2().setCurrentItem(positions.get(1));

                    getHttpPositionSource().getPosition(getViewId(), sfaSourceEntity, (positionResp) -> {
                        List<Ason> positionList = Ason.deserializeList(positionResp.getArrayData(), Ason.class);
                        // A null or empty result keeps the old positions and wheel and shows a
                        // dialog with the organization's orgName followed by the no-person text.
                        if (positionList != null && positionList.size() != 0) {
                            setPositionItems(positionList);
                            mPositionPickerView.wheelOptions.getWv_option2().setCurrentItem(order);
                            positions.remove(1);
                            positions.add(1, order);
                            positions.set(2, 0);
                            constructorAndShowPickView();
                        } else {
                            String context = organizeItems.get(order).getString("orgName", "") + getResources().getString(R.string.text_position_view_no_person);

                            DialogUtil.createDialogView(getContext(), context);
                        }
                    });
                },
                //第三级联动监听
                order -> {
                    // A position change needs no request; only the stored index and wheel move.
                    mPositionPickerView.wheelOptions.getWv_option3().setCurrentItem(order);
                    positions.remove(2);
                    positions.add(2, order);
                }
        );

        return mPositionPickerView;
    }


    //根据公司、组织、岗位数据构造联动数据
    public ArrayList<PickerEntity> createData(List<Ason> companyList, List<Ason> organizeList, List<Ason> positionList) {
        //前面两级联动时，获取上一次选择的value
        int company = 0;
        // Indexes of the branch to expand, taken from the previous selection; both stay 0 when
        // positions is new.
        int organize = 0;
        // Three zero slots also give initData and the wheel listeners entries 0 to 2 to set.
        if (positions == null) {
            positions = Lists.newArrayList();
            positions.add(0, 0);
            positions.add(1, 0);
            positions.add(2, 0);
        } else if (positions.size() > 0) {
            int index = positions.size();
            //按索引取出各级上一次选中的位置
            for (int i = 0; i < index; i++) {
                switch (i) {
                    case 0:
                        company = positions.get(i);
                        break;
                    case 1:
                        organize = positions.get(i);
                        break;
                    case 2:
                        positions.get(i);
                        break;
                    default:
                        break;
                }
            }
        }

        // Built bottom-up so each parent can take the finished child list; only the entry at the
        // stored index gets children. E.g. positions [1,2,0], three companies, four organizations:
        // companys[1].list is organizes and organizes[2].list is positionNames; every other entry
        // has no list.
        if (positionList != null) {
            // A non-null list clears old positions even when it is empty, so the expanded
            // organization then offers nothing.
            if (positionNames.size() > 0)
                positionNames.clear();
            if (positionList.size() > 0) {
                int index_p = positionList.size();
                //岗位数据
                for (int h = 0; h < index_p; h++) {
                    PickerEntity positionBean = new PickerEntity();
                    positionBean.id = positionList.get(h).get("positionCode", "");
                    // Label joins positionName and fullName with a colon.
                    positionBean.name = positionList.get(h).getString("positionName") + ":" + positionList.get(h).getString("fullName", "");
                    positionNames.add(positionBean);
                }
            }

        }
        if (organizeList != null) {
            if (organizes.size() > 0)
                organizes.clear();
            if (organizeList.size() > 0) {
                int index_p = organizeList.size();
                //组织数据
                for (int j = 0; j < index_p; j++) {
                    PickerEntity orgBean = new PickerEntity();
                    orgBean.id = organizeList.get(j).getString("orgCode", "");
                    orgBean.name = organizeList.get(j).getString("orgName");
                    //根据存储的参数确定选中的那一项对应的数据pb
                    if (j == organize) {
                        orgBean.list = positionNames;
                    }
                    organizes.add(orgBean);
                }
            }
        }

        if (companyList != null) {
            // A null or empty company list leaves companys with its previous entries.
            if (companyList.size() > 0) {
                int index_c = companyList.size();
                if (companys.size() > 0)
                    companys.clear();
                //公司数据
                for (int k = 0; k < index_c; k++) {
                    PickerEntity companyBean = new PickerEntity();
                    companyBean.id = companyList.get(k).get("orgCode", "");
                    companyBean.name = companyList.get(k).getString("orgName");
                    if (k == company) {
                        companyBean.list = organizes;
                    }
                    companys.add(companyBean);
                }
            }
        }

        // Returns the shared field itself, which the next call clears and refills.
        return companys;
    }

    /**
     * Rebuilds the wheel lists from the tree. Child lists are copied, so later refills of the
     * shared field lists do not reach them. Before the picker exists, indexes of the entries
     * matching ids replace the default zeros in positions when every level was matched. Otherwise
     * they are appended to positions, which is never cleared here.
     */
    private void initData(ArrayList<PickerEntity> creatList) {
        options1Items.clear();
        options1Items.addAll(creatList);

        options2Items.clear();
        options3Items.clear();

        if (positions == null || positions.size() == 0)
            positions = Lists.newArrayList();

        // Missing ids, as before any setValue, come back as empty strings from getListItem.
        String idFirst = getListItem(ids, 0);
        String idSecond = getListItem(ids, 1);
        String idThird = getListItem(ids, 2);

        int indexFirst = -1;
        int indexSecond = -1;
        int indexThird = -1;

        // Returning here leaves the wheel lists empty and positions unchanged.
        if (creatList == null || creatList.size() == 0) {
            return;
        }

        for (int i = 0; i < creatList.size(); i++) {
            PickerEntity company = creatList.get(i);
            if (idFirst.equals(company.id)) {
                indexFirst = i;
            }

            // Every entry adds a row, empty when it has no children, so the rows stay aligned
            // with the first-level entries.
            if (company.list != null) {
                options2Items.add(new ArrayList<>(company.list));

                ArrayList<ArrayList<PickerEntity>> areaList = Lists.newArrayList();
                for (int j = 0; j < company.list.size(); j++) {
                    PickerEntity organization = company.list.get(j);
                    // Lower levels are searched only under the matched company, and only expanded
                    // entries have children, so a stored path is found only when it is the
                    // expanded branch.
                    if (indexFirst == i && idSecond.equals(organization.id)) {
                        indexSecond = j;
                        if (organization.list != null) {
                            for (int jj = 0; jj < organization.list.size(); jj++) {
                                if (idThird.equals(organization.list.get(jj).id)) {
                                    indexThird = jj;
                                    break;
                                }
                            }
                        }
                    }
                    if (organization.list != null) {
                        ArrayList<PickerEntity> positionList = Lists.newArrayList();
                        positionList.addAll(organization.list);
                        areaList.add(positionList);
                    } else {
                        areaList.add(new ArrayList<>());
                    }
                }

                options3Items.add(areaList);
            } else {
                options2Items.add(new ArrayList<>());
                options3Items.add(new ArrayList<>());
            }
        }

        // Example: level 3 with ids matching company 1, organization 2 and position 0 before the
        // picker exists turns [0,0,0] into [1,2,0]; once the picker exists, the same matches are
        // appended, giving six entries that constructorAndShowPickView trims for level 3.
        boolean restore = mPositionPickerView == null
                && (level == 1 ? indexFirst : level == 2 ? indexSecond : indexThird) >= 0;

        if (indexFirst >= 0) {
            if (restore) positions.set(0, indexFirst); else positions.add(indexFirst);
        }

        if (indexSecond >= 0) {
            if (restore) positions.set(1, indexSecond); else positions.add(indexSecond);
        }

        if (indexThird >= 0) {
            if (restore) positions.set(2, indexThird); else positions.add(indexThird);
        }

    }

    @Override
    public boolean isCheck() {
        // Otherwise the parent's check decides.
        if (isRequired && ids == null) {
            return false;
        }
        return super.isCheck();
    }

    @Override
    public Object getValue() {
        Object value = null;

        Ason ason = new Ason();
        //循环组装对应的keyId，和keyName
        for (int i = 0; i < level; i++) {
            String keyIDLevel = getListItem(sourceLevelIdKey, i);
            String keyNameLevel = getListItem(sourceLevelNameKey, i);
            String idsLevel = getListItem(ids, i);
            String namesLevel = getListItem(names, i);
            if (!TextUtils.isEmpty(keyIDLevel)) {
                ason.put(keyIDLevel, idsLevel);
            }
            if (!TextUtils.isEmpty(keyNameLevel)) {
                ason.put(keyNameLevel, namesLevel);
            }
        }
        // E.g. id keys k1, k2, k3 and ids C1, O1, P1: before the picker exists the whole object
        // with k1:C1, k2:O1, k3:P1 (plus any name keys) is returned, afterwards just P1.
        if (mPositionPickerView != null) {
            //取第三级key对应的值
            value = ason.get(getListItem(sourceLevelIdKey, 2));
        } else {
            value = ason;
        }
        return value;
    }

    /**
     * Returns an empty string for a null list, an index out of range or any other exception, so
     * callers need no bounds checks.
     */
    private String getListItem(List<String> list, int position) {
        String s = "";
        try {
            s = list.get(position);
        } catch (Exception e) {
        }
        return s;
    }

    @Override
    public void setValue(Object object) {
        super.setValue(object);
    }

    /**
     * 表单填充数据回显
     *
     * @param listener 表单数据源
     * @param viewName        SFA中的viewName
     */
    @Override
    public void setValue(SFAView.SFAViewDatListener listener, String viewName) {
        // Rebuilds ids and names from the form data object stored under this view's id; pairs with
        // an empty id key are skipped, and the names joined by spaces become the shown text.
        ids = Lists.newArrayList();
        names = Lists.newArrayList();

        Ason positionObj = listener.getAson(getViewId());//回显每次的查询参数

        //遍历keyID/name ,组装selectview回显文字和query参数用
        for (int j = 0; j < sourceFullIdKey.size(); j++) {
            String keyId = sourceFullIdKey.get(j);
            String keyName = sourceFullNameKey.get(j);
            if (!TextUtils.isEmpty(keyId)) {
                ids.add(positionObj.get(keyId, ""));
                names.add(positionObj.get(keyName, ""));
            }
        }
        super.setValue(IdsUtil.toString(names, " "));
    }

    /**
     * 选中item在dialog中选中状态，每次打开必须在此设置
     * positions为[firstPosition,secondPostion,thirdPostion]
     */
    private void setPickerOptions() {
        if (mPositionPickerView != null) {
            if (positions != null && positions.size() > 0) {
                //根据不同level设置不同得显示方式
                if (positions.size() > 2) {
                    mPositionPickerView.setSelectOptions(positions.get(0), positions.get(1), positions.get(2));
                } else if (positions.size() > 1) {
                    mPositionPickerView.setSelectOptions(positions.get(0), positions.get(1));
                } else {
                    mPositionPickerView.setSelectOptions(positions.get(0));
                }
            }
        }
    }

    public List<Ason> getCompanyItems() {
        return companyItems;
    }

    public void setCompanyItems(List<Ason> companyItems) {
        this.companyItems = companyItems;
    }

    public List<Ason> getOrganizeItems() {
        return organizeItems;
    }

    public void setOrganizeItems(List<Ason> organizeItems) {
        this.organizeItems = organizeItems;
    }

    public List<Ason> getPositionItems() {
        return positionItems;
    }

    public void setPositionItems(List<Ason> positionItems) {
        this.positionItems = positionItems;
    }

    /**
     * 根据选择的不同level，重新构造数据和pickerView
     */
    public void constructorAndShowPickView() {
        // Rebuilds the tree and wheel lists from the latest raw rows and the current positions.
        initData(createData(companyItems, organizeItems, positionItems));
        if (level == 3) {
            // Trims positions back to three by removing from the end: six entries give j = 3 and
            // remove indexes 5, 4 and 3.
            if (positions.size() > level) {
                int index_p = positions.size();
                int j = index_p - level;
                for (int i = 0; i < j; i++) {
                    positions.remove(index_p - i - 1);
                }
            }
            mPositionPickerView.setPicker(options1Items, options2Items, options3Items);
            // Restores the first two wheels after setPicker replaces their data.
            mPositionPickerView.wheelOptions.getWv_option1().setCurrentItem(positions.get(0));
            mPositionPickerView.wheelOptions.getWv_option2().setCurrentItem(positions.get(1));
        } else if (level == 2) {
            mPositionPickerView.setPicker(options1Items, options2Items);
        } else if (level == 1) {
            mPositionPickerView.setPicker(options1Items);
        }

        if (mPositionPickerView != null)
            mPositionPickerView.show();
    }

    /**
     * 给相应的控件参数重新赋值
     */
    private void setChoosePositionValue(int options1, int option2, int options3, ArrayList<PickerEntity> options1Items) {
        // Fresh lists on each confirm replace the previous selection; positions ends with exactly
        // one entry per level up to three.
        ids = Lists.newArrayList();
        names = Lists.newArrayList();
        positions = Lists.newArrayList();
        ids.add(options1Items.get(options1).id);
        names.add(options1Items.get(options1).name);
        positions.add(options1);
        if (level > 1) {
            // Lower levels are read through the children of the chosen entries, which createData
            // set only on the branch at the stored positions.
            ids.add(options1Items.get(options1).list.get(option2).id);
            names.add(options1Items.get(options1).list.get(option2).name);
            positions.add(option2);
        }
        if (level > 2) {
            ids.add(options1Items.get(options1).list.get(option2).list.get(options3).id);
            names.add(options1Items.get(options1).list.get(option2).list.get(options3).name);
            positions.add(options3);
        }
        // Shows the chosen names joined by a space.
        mEditText.setText(IdsUtil.toString(names, " "));
    }


}
