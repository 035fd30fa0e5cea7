/*
 * Runs the scan-code step of an inspection: a scanned bottle code is checked against the expected
 * products, saved as scan detail, and then the server's scan count is read back. setBottleCode
 * starts the chain requestCheckCode → saveCodeDetail → requestScanCodeNum, and each step runs only
 * if the one before it succeeded. requestMateriels loads the product list, and setScanInfo uses it
 * to build allNeedToScanNum and needScanNames. That list must be loaded before requestScanCodeNum
 * can work out ratio and minNum, because both depend on allNeedToScanNum.
 */
package com.zenvarix.ui.supervise.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.util.ToastUtils;
import com.google.gson.Gson;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.model.MaterielRespVo;
import com.zenvarix.ui.model.ActivityRegistrationModel;
import com.zenvarix.ui.model.SuperviseModel;
import com.zenvarix.ui.supervise.entity.Inspect;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subjects.BehaviorSubject;

public class SuperviseScanCodeViewModel extends BaseViewModel {

    /**
     * Because this is a BehaviorSubject, a subscriber that joins late still gets the latest
     * scanned count. The value is "" when the response has no codeTotalNum.
     */
    private final BehaviorSubject<String> codeTotalNum = BehaviorSubject.create();

    //需要扫码的产品：产品、赠品1、赠品2
    private AsonArray<String> productCodes;
    //最低扫码率
    private int ratio;
    //最低扫码数量=需要扫码总数*扫码率
    private int minNum;
    //需要扫码的产品名称
    private String needScanNames;
    //购买数量、赠品1数量、赠品2数量
    private int buyNum = -1;
    private int giftProduct1Num = -1;
    private int giftProduct2Num = -1;
    //总的需要扫的
    private int allNeedToScanNum = 0;
    //防窜货验证之后的盒码
    private String boxcode;
    //瓶码
    private String bottleCode;
    //扫码人姓名 地址
    private String fullName;
    private String address;

    /**
     * Comes from the launching intent. Its formItem supplies the product ids and quantities, and
     * its ids and numbers go on every save and count request.
     */
    public Inspect inspect;
    public List<MaterielRespVo> materielRespVoArrayList = new ArrayList<>();

    /**
     * Adds product codes in the order product, gift 1, gift 2, skipping empty ids so checkQRCode
     * only gets real codes. The user name and location address are read once here, and every later
     * save reuses them.
     */
    public SuperviseScanCodeViewModel(Object activity) {
        super(activity);
        needScanNames = "";
        productCodes = new AsonArray<>();
        // The intent must carry KEY_DATA with a formItem, because the next lines read from it with
        // no null check.
        inspect = getActivity().getIntent().getParcelableExtra("KEY_DATA");
        if (!TextUtils.isEmpty(inspect.formItem.productId))
            productCodes.add(inspect.formItem.productId);
        if (!TextUtils.isEmpty(inspect.formItem.giftProduct1Id))
            productCodes.add(inspect.formItem.giftProduct1Id);
        if (!TextUtils.isEmpty(inspect.formItem.giftProduct2Id))
            productCodes.add(inspect.formItem.giftProduct2Id);

        buyNum = inspect.formItem.buyNum;
        giftProduct1Num = inspect.formItem.giftProduct1Num;
        giftProduct2Num = inspect.formItem.giftProduct2Num;
        fullName = UserModel.getInstance().getFullName();
        address = LocationCache.getInstance().getLocationInfo().address;
    }

    public void setBottleCode(String code) {
        this.bottleCode = code;
        requestCheckCode();
    }

    //防窜货验证
    private void requestCheckCode() {
        getActivity().setProgressVisible(true);
        // Takes a copy of the code now, so the save that follows uses the code that was actually
        // checked.
        final String code = bottleCode;
        submitRequest(SuperviseModel.checkQRCode(bottleCode, productCodes), response -> {
            getActivity().setProgressVisible(false);
            if (!response.isOk())
                throw new HttpErrorException(response);
            // A missing errcode counts as -1, which is a failure, and only the server's errmsg is
            // shown.
            if (response.getData().getInt("errcode", -1) != 0) {
                ToastUtils.showLong(getActivity(), response.getData().getString("errmsg", ""));
            } else {
                ToastUtils.showLong(getActivity(), "扫码校验成功！");
                // The box code the server returns after its check is stored here and sent with the
                // saved detail.
                boxcode = response.getData().getString("boxcode", "");
                bottleCode = code;
                // The detail is only saved after a successful check.
                saveCodeDetail();
            }
        }, error -> {
            this.error.onNext(getError(error));
        });
    }

    /**
     * 保存扫码明细
     */
    public void saveCodeDetail() {
        getActivity().setProgressVisible(true);
        // inspectDetailId is a number, so it is turned into a string by joining it to "".
        submitRequest(SuperviseModel.saveCodeDetail("" + inspect.inspectDetailId, inspect.formNo, inspect.itemNo,
                bottleCode, boxcode, fullName, address), response -> {
            getActivity().setProgressVisible(false);
            if (!response.isOk())
                throw new HttpErrorException(response);
            ToastUtils.showLong(getActivity(), response.getData().getString("message"));
            // The message is always shown, but the count is only refreshed when flag is "0".
            if ("0".equals(response.getData().getString("flag"))) {
                requestScanCodeNum();
            }
        }, error -> {
            this.error.onNext(getError(error));
        });
    }

    /**
     * 查询扫码数量
     */
    public void requestScanCodeNum() {
        // This request is used both after each save and right after the product list loads.
        submitRequest(SuperviseModel.getScanCodeNum("" + inspect.inspectDetailId, inspect.formNo, inspect.itemNo), response -> {
            if (!response.isOk())
                throw new HttpErrorException(response);
            codeTotalNum.onNext(response.getData().getString("codeTotalNum", ""));
            // When no quantity has been counted yet, ratio and minNum keep their earlier values,
            // which start at 0.
            if (allNeedToScanNum != 0) {
                // ratioStr is a fraction. For example, " 0.8 " is trimmed and times 100 gives
                // ratio 80.
                ratio = new BigDecimal(response.getData().getString("ratioStr").trim()).multiply(BigDecimal.valueOf(100)).intValue();
                // intValue drops the fraction. For example, 0.8 × 12 = 9.6 gives minNum 9.
                minNum = new BigDecimal(response.getData().getString("ratioStr").trim()).multiply(BigDecimal.valueOf(allNeedToScanNum)).intValue();
                // The minimum is at least one code. For example, 0.05 × 10 = 0.5 would drop to 0,
                // so it is set to 1.
                if (minNum <= 0) {
                    minNum = 1;
                }
            }
        }, error -> {
            this.error.onNext(getError(error));
        });
    }

    /**
     * 获取产品集合
     */
    public void requestMateriels() {
        submitRequest(ActivityRegistrationModel.getMateriels(), ason -> {
            if (!ason.isOk())
                throw new HttpErrorException(ason);
            // The data is turned back into a string and parsed with org.json, so each element can
            // be mapped with Gson.
            String result = ason.getAsonData().toString();
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // An empty array leaves the old list as it is and skips both follow-up calls.
                    if (jsonArray.length() > 0) {
                        materielRespVoArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MaterielRespVo vo = new Gson().fromJson(jsonObject.toString(), MaterielRespVo.class);
                            materielRespVoArrayList.add(vo);
                        }
                        // setScanInfo has to run first, because requestScanCodeNum works out
                        // minNum from allNeedToScanNum.
                        setScanInfo();
                        requestScanCodeNum();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors go to the same error stream as network errors.
                    error.onNext(getError(e));
                }
            }
        }, error -> {
            this.error.onNext(getError(error));
        });
    }

    public BehaviorSubject<String> getCodeTotalNum() {
        return codeTotalNum;
    }

    public String getNeedScanNames() {
        return needScanNames;
    }

    public int getAllNeedToScanNum() {
        return allNeedToScanNum;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getMinNum() {
        return minNum;
    }

    /**
     * Gives display text. For example, ratio 80 becomes ">=80%".
     */
    public String getRatio() {
        return ">=" + ratio + "%";
    }

    /**
     * Goes through each material and, for each form id it matches, adds that line's quantity to
     * allNeedToScanNum. For example, product quantity 6 plus gift 1 quantity 2 gives 8.
     * allNeedToScanNum is only ever added to, never reset here.
     */
    private void setScanInfo() {
        for (int z = 0; z < materielRespVoArrayList.size(); z++) {
            MaterielRespVo vo = materielRespVoArrayList.get(z);
            if (!TextUtils.isEmpty(inspect.formItem.productId) && inspect.formItem.productId.equals(vo.getMaterielCode())) {
                // A quantity of -1 means no quantity, so that line adds nothing and no name.
                if (-1 != buyNum) {
                    allNeedToScanNum = allNeedToScanNum + buyNum;
                    if (TextUtils.isEmpty(needScanNames))
                        needScanNames = vo.getMaterielName();
                    else {
                        // contains is a substring check, so a name that is already part of the
                        // list is not added again.
                        if (!needScanNames.contains(vo.getMaterielName()))
                            needScanNames = needScanNames + "," + vo.getMaterielName();
                    }
                }
            }
            if (!TextUtils.isEmpty(inspect.formItem.giftProduct1Id) && inspect.formItem.giftProduct1Id.equals(vo.getMaterielCode())) {
                if (-1 != giftProduct1Num) {
                    allNeedToScanNum = allNeedToScanNum + giftProduct1Num;
                    if (TextUtils.isEmpty(needScanNames))
                        needScanNames = vo.getMaterielName();
                    else {
                        if (!needScanNames.contains(vo.getMaterielName()))
                            needScanNames = needScanNames + "," + vo.getMaterielName();
                    }
                }
            }
            if (!TextUtils.isEmpty(inspect.formItem.giftProduct2Id) && inspect.formItem.giftProduct2Id.equals(vo.getMaterielCode())) {
                if (-1 != giftProduct2Num) {
                    allNeedToScanNum = allNeedToScanNum + giftProduct2Num;
                    if (TextUtils.isEmpty(needScanNames))
                        needScanNames = vo.getMaterielName();
                    else {
                        if (!needScanNames.contains(vo.getMaterielName()))
                            needScanNames = needScanNames + "," + vo.getMaterielName();
                    }
                }
            }
        }
    }
}
