/*
 * Holds the record behind the detail screen and deletes it on request. The record comes from the
 * activity intent extra KEY_INFO, and its selfies string becomes the single image entry. Today's
 * date is computed once at construction as yyyy-MM-dd for the fragment's discard check.
 */
package com.zenvarix.ui.clockin.businesstrip;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.clockin.model.ClockInModel;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class BusinessTripClockInDetailViewModel extends BaseViewModel {
    /**
     * Field initializers run after super(objectActivity), so getActivity() is already usable when
     * the extra is read.
     */
    private BusinessTripClockIn businessTripClockIn = getActivity().getIntent().getParcelableExtra("KEY_INFO");
    private List<ImageEntity> imageEntityList = Lists.newArrayList();
    private String currentDate;
    private String employeeNo;
    public BusinessTripClockInDetailViewModel(Object objectActivity) {
        super(objectActivity);
        // A null or empty selfies string leaves the image list empty.
        if (businessTripClockIn.selfies != null && !businessTripClockIn.selfies.isEmpty()) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = businessTripClockIn.selfies;
            imageEntityList.add(imageEntity);
        }
        employeeNo = UserModel.getInstance().getUserCode();
        setCurrentDate();
    }
    /**
     * Zero-pads month and day to two digits. Calendar months start at 0, so March gives 2, which
     * becomes "3" and then "03"; day 5 becomes "05".
     */
    private void setCurrentDate(){
        Calendar cal=Calendar.getInstance();
        String month = (cal.get(Calendar.MONTH)+1)+"";
        if (month.length()<=1) {
            month = "0"+month.trim();
        }else{
            month = month.trim();
        }
        String date = cal.get(Calendar.DATE)+"";
        if (date.length()<=1){
            date = "0"+date.trim();
        }else{
            date = date.trim();
        }
        currentDate = cal.get(Calendar.YEAR)+"-"+month+"-"+date;
        currentDate = currentDate.trim();
    }

    public String getCurrentDate(){
        return currentDate;
    }
    public List<ImageEntity> getImageEntityList() {
        return imageEntityList;
    }

    public BusinessTripClockIn getBusinessTripClockIn() {
        return businessTripClockIn;
    }

    /**
     * Asks the server to remove the record, identified by the user's employee number and the
     * record id as text. The callback gets true only for an OK response whose data has
     * success=true; otherwise it shows the server message and passes false. A non-OK response
     * throws HttpErrorException without calling the action.
     */
    public void del(Action1<Boolean> action) {
        submitRequest(ClockInModel.businessTripClockInRemove(employeeNo, businessTripClockIn.id + ""), responseAson -> {
            if (responseAson.isOk()) {
                if (responseAson.getData().has("success") && responseAson.getData().getBool("success")) {
                    Observable.just(true).subscribe(action);
                }else{
                    ToastUtils.showShort(getActivity(), "" + responseAson.getData().get("message"));
                    Observable.just(false).subscribe(action);
                }
            } else {
                throw new HttpErrorException(responseAson);
            }
        }, throwable -> error.onNext(getError(throwable)));
    }
}
