/*
 * Drives bottle-code scanning for one registration item. Every scanned code is validated against
 * the allowed products, stored with its box code, and followed by a refresh of the recorded count.
 * Form and item numbers, up to three product ids and their bottle counts come from the intent, and
 * the constructor adds the user's name and cached address. Call requestMateriels first: it builds
 * allNeedToScanNum and needScanNames, and requestScanCodeNum computes ratio and minNum only while
 * that total is non-zero.
 */
package com.zenvarix.ui.activity.viewmodel;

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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subjects.BehaviorSubject;

public class ActivityScanCodeViewModel extends BaseViewModel {
    /**
     * Carries the most recent recorded count as text. Being a BehaviorSubject, it hands late
     * subscribers the last value.
     */
    private final BehaviorSubject<String> codeTotalNum = BehaviorSubject.create();
    private String bottleCode; //瓶码
    private String boxcode;  //箱码
    /**
     * -1 marks a count the intent did not supply, and setScanInfo then skips that product when
     * totalling.
     */
    private int buyNum = -1;  //购买瓶数
    private int giftProduct1Num = -1;  //赠品1瓶数
    private int giftProduct2Num = -1;  //赠品2瓶数
    private int allNeedToScanNum = 0;  //需扫码总数
    private String needScanNames = "";
    public List<MaterielRespVo> materielRespVoArrayList = new ArrayList<>();
    private int minNum;//最小扫码个数
    private int ratio; //扫码比例

    /**
     * Renders the percentage computed in requestScanCodeNum, so ratio 75 gives ">=75%". Until that
     * request succeeds the text is ">=0%".
     */
    public String getRatio() {
        return ">=" +ratio +"%";
    }

    public int getMinNum() {
        return minNum;
    }

    private AsonArray<String> productCodes = new AsonArray<>();

    private String formNo = getActivity().getIntent().getStringExtra("KEY_VALUE");
    private String itemNo = getActivity().getIntent().getStringExtra("KEY_ID");
    private String productId = getActivity().getIntent().getStringExtra("PRODUCT_ID");
    private String giftProduct1Id = getActivity().getIntent().getStringExtra("GIFTPRODUCT1_ID");
    private String giftProduct2Id = getActivity().getIntent().getStringExtra("GIFTPRODUCT2_ID");

    private String fullName;
    private String address;

    public ActivityScanCodeViewModel(Object activity) {
        super(activity);
        // Empty ids are skipped, so the list holds between zero and three codes, in the order
        // product, gift 1, gift 2, and it accompanies every code check.
        if(!TextUtils.isEmpty(productId)){
            productCodes.add(productId);
        }
        if(!TextUtils.isEmpty(giftProduct1Id)){
            productCodes.add(giftProduct1Id);
        }
        if(!TextUtils.isEmpty(giftProduct2Id)){
            productCodes.add(giftProduct2Id);
        }

        buyNum = getActivity().getIntent().getIntExtra("BUY_NUMBER", -1);
        giftProduct1Num = getActivity().getIntent().getIntExtra("GIFTPRODUCT1_NUM", -1);
        giftProduct2Num = getActivity().getIntent().getIntExtra("GIFTPRODUCT2_NUM", -1);

        fullName = UserModel.getInstance().getFullName();
        address = LocationCache.getInstance().getLocationInfo().address;
    }

    /**
     * Storing the code also kicks off a full check, save and count-refresh sequence, one request
     * starting the next on success.
     */
    public void setBottleCode(String bottleCode) {
        this.bottleCode = bottleCode;
        requestCheckCode();
    }

    // 进行扫码校验，校验完成后保存提交
    private void requestCheckCode() {
        getActivity().setProgressVisible(true);
        submitRequest(ActivityRegistrationModel.checkQRCode(bottleCode, productCodes), ason -> {
            getActivity().setProgressVisible(false);
            if (ason.isOk()) {
                // When the server omits errcode it defaults to -1, so only errcode 0 passes.
                // Otherwise errmsg is shown and the code is not saved.
                int errcode = ason.getData().getInt("errcode",-1);
                if(errcode != 0){
                    ToastUtils.showLong(getActivity(),ason.getData().getString("errmsg",""));
                }else{
                    ToastUtils.showLong(getActivity(),"扫码校验成功！");
                    boxcode = ason.getData().getString("boxcode","");
                    saveCodeDetail();
                }
            }else {
                throw new HttpErrorException(ason);
            }
        }, e -> {
            error.onNext(getError(e));
        });
    }

    // 保存码明细
    public void saveCodeDetail() {
        getActivity().setProgressVisible(true);
        // Posts the form, item, bottle and box codes with the user's name and address. On an ok
        // response the message is always displayed, while the count refresh happens only for flag
        // "0".
        submitRequest(ActivityRegistrationModel.saveCodeDetail(formNo, itemNo, bottleCode, boxcode, fullName,address), ason -> {
            getActivity().setProgressVisible(false);
            if (ason.isOk()) {
                ToastUtils.showLong(getActivity(), ason.getData().getString("message"));
                if ("0".equals(ason.getData().getString("flag"))) {
                    //保存成功后刷新扫码数量
                    requestScanCodeNum();
                }

            }else {
                throw new HttpErrorException(ason);
            }
        }, e -> {
            error.onNext(getError(e));
        });
    }
    //查询码明细统计数量
    public void requestScanCodeNum() {
        submitRequest(ActivityRegistrationModel.getScanCodeNum(formNo, itemNo), ason -> {
            if (ason.isOk()){
                // The count is emitted before the ratio step, so the screen gets it even when
                // allNeedToScanNum is 0.
                codeTotalNum.onNext(ason.getData().getString("codeTotalNum",""));
                if(allNeedToScanNum != 0){
                    // ratioStr holds a fraction. "0.5" with a total of 12 gives ratio 50 and
                    // minNum 6. intValue truncates, so "0.05" with 12 gives 0.6, becoming 0, and
                    // the next check lifts it to 1.
                    ratio = new BigDecimal(ason.getData().getString("ratioStr").trim()).multiply(BigDecimal.valueOf(100)).intValue();
                    minNum = new BigDecimal(ason.getData().getString("ratioStr").trim()).multiply(BigDecimal.valueOf(allNeedToScanNum)).intValue();
                    if(minNum <= 0){
                        minNum = 1;
                    }
                }
            }else {
                throw new HttpErrorException(ason);
            }
        }, e -> {
            error.onNext(getError(e));
        });
    }

    //查询赠品相关信息---》设置扫码校验条件
    public void requestMateriels(){
        submitRequest(ActivityRegistrationModel.getMateriels(), ason -> {
            if(ason.isOk()){
                // The data is turned back into text and parsed as a JSON array. An empty array
                // changes nothing and no count request follows.
                String str = ason.getAsonData().toString();
                if(!TextUtils.isEmpty(str)) {
                    try {
                        JSONArray jsonArray = new JSONArray(str);
                        if (jsonArray.length() > 0) {
                            // Clearing happens only after a non-empty array is parsed, and then
                            // each element is mapped with Gson into a MaterielRespVo.
                            materielRespVoArrayList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MaterielRespVo materielRespVo = new Gson().fromJson(jsonObject.toString(), MaterielRespVo.class);
                                materielRespVoArrayList.add(materielRespVo);
                            }
                            // Has to run before requestScanCodeNum, because the count request
                            // relies on allNeedToScanNum for ratio and minNum.
                            setScanInfo();
                            //查询扫码总数
                            requestScanCodeNum();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        error.onNext(getError(e));
                    }
                }
            }else{
                throw new HttpErrorException(ason);
            }
        }, e -> {
            error.onNext(getError(e));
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

    /**
     * Matches each materiel's code against the product and two gift ids. For every match whose
     * count is not -1, it adds that count to allNeedToScanNum and appends the name to
     * needScanNames, skipping a name already contained there. Example: product "P" with 6 bottles
     * and gift 2 "G" with 2 bottles, named M and N, yield a total of 8 and names "M,N".
     */
    private void setScanInfo(){
        for (int i = 0; i < materielRespVoArrayList.size(); i++) {
            MaterielRespVo materielRespVo = materielRespVoArrayList.get(i);
            if(!TextUtils.isEmpty(productId) && productId.equals(materielRespVo.getMaterielCode())){
                if( -1 != buyNum){
                    allNeedToScanNum += buyNum;
                    if(TextUtils.isEmpty(needScanNames)){
                        needScanNames =  materielRespVo.getMaterielName();
                    }else{
                        if(!needScanNames.contains(materielRespVo.getMaterielName())) {
                            needScanNames = needScanNames + "," + materielRespVo.getMaterielName();
                        }
                    }
                }

            }

            if(!TextUtils.isEmpty(giftProduct1Id) && giftProduct1Id.equals(materielRespVo.getMaterielCode())){
                if( -1 != giftProduct1Num){
                    allNeedToScanNum += giftProduct1Num;
                    if(TextUtils.isEmpty(needScanNames)){
                        needScanNames =  materielRespVo.getMaterielName();
                    }else{
                        if(!needScanNames.contains(materielRespVo.getMaterielName())) {
                            needScanNames = needScanNames + "," + materielRespVo.getMaterielName();
                        }
                    }
                }
            }

            if(!TextUtils.isEmpty(giftProduct2Id) && giftProduct2Id.equals(materielRespVo.getMaterielCode())){
                if( -1 != giftProduct2Num){
                    allNeedToScanNum += giftProduct2Num;
                    if(TextUtils.isEmpty(needScanNames)){
                        needScanNames =  materielRespVo.getMaterielName();
                    }else{
                        if(!needScanNames.contains(materielRespVo.getMaterielName())) {
                            needScanNames = needScanNames + "," + materielRespVo.getMaterielName();
                        }
                    }
                }

            }
        }
    }
}
