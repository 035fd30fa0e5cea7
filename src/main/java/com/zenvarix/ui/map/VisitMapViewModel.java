/*
 * Holds the state of the visit map screen and runs its sign-in, sign-out and detail requests. The
 * constructor reads the action name and a JSON config from the activity intent, and derives from
 * them the visit type, the allowed distance and the terminal position. Sign-in and sign-out each
 * chain two requests: the action itself, then a detail fetch that checks the recorded time before
 * saving the visit item status, with the caller's callback passed along to it. Distances are
 * measured from the position in LocationCache to the terminal.
 */
package com.zenvarix.ui.map;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.quavivia.app.model.VisitModel;
import com.zenvarix.ui.date.visit.VisitItemEnum;

import java.text.DecimalFormat;

import rx.functions.Action0;

public class VisitMapViewModel extends BaseViewModel {
    public String actionName;
    private String visitType;
    private String time = "";
    private String address = "";
    private long askDistance;
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Java runs field initializers after super(object) returns, so getActivity is usable here; the
     * config extra is parsed as an Ason JSON object.
     */
    private Ason params = new Ason(getActivity().getIntent().getStringExtra("KEY_CONFIG_PARA"));
    private LatLng terminalLatlng;

    VisitMapViewModel(Object object) {
        super(object);
        actionName = getActivity().getIntent().getStringExtra("KEY_CONFIG_NAME");
        // The four franchiser actions fix visitType to FRANCHISER; every other action takes it
        // from the config.
        switch (actionName) {
            case "franchiseVisitQianDaoShow":
            case "franchiserVisitQianDaoAdd":
            case "franchiseVisitQianTuiShow":
            case "franchiserVisitAddQianTui":
                visitType = "FRANCHISER";
                break;
            default:
                visitType = params.getString("visitType");
        }
        // A missing or empty askDistance becomes 0, which the fragment treats as no limit; "200"
        // gives 200.
        askDistance = TextUtils.isEmpty(params.getString("askDistance", "")) ?
                0 : Long.parseLong(params.getString("askDistance"));
        // Missing coordinates default to "0", placing the terminal at (0, 0).
        terminalLatlng = new LatLng(Double.parseDouble(params.getString("latitude", "0")),
                Double.parseDouble(params.getString("longitude", "0")));
    }

    void signIn(Action0 action) {
        // A non-ok response is thrown as HttpErrorException and reported through error; an ok one
        // starts the detail check, which receives the callback.
        submitRequest(VisitModel.signIn(visitType,
                Long.parseLong(this.params.getString("visitItemId"))), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            requestSignInInfo(action);
        }, throwable -> error.onNext(getError(throwable)));
    }

    void signOut(Action0 action) {
        submitRequest(VisitModel.signOut(visitType,
                Long.parseLong(this.params.getString("visitItemId"))), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            requestSignOutInfo(action);
        }, throwable -> error.onNext(getError(throwable)));
    }

    private void requestSignInInfo(Action0 action) {
        submitRequest(VisitModel.getVisitDetail(visitType,
                Long.parseLong(this.params.getString("visitItemId")),
                VisitItemEnum.SIGNIN.name()), ason -> {
            if (ason.isOk()) {
                // The sign-in counts only if the fetched detail carries a non-empty signinTime;
                // otherwise the same failure message is raised as for a non-ok response.
                if (TextUtils.isEmpty(ason.getData().getString("signinTime", ""))) {
                    throw new HttpErrorException("签到失败，请重新签到");
                }
                saveVisitStatus(VisitItemEnum.SIGNIN.name());
            } else {
                throw new HttpErrorException("签到失败，请重新签到");
            }
        }, throwable -> error.onNext(getError(throwable)), action);
    }

    private void requestSignOutInfo(Action0 action) {
        submitRequest(VisitModel.getVisitDetail(visitType,
                Long.parseLong(this.params.getString("visitItemId")),
                VisitItemEnum.SIGNOUT.name()), ason -> {
            if (ason.isOk()) {
                if (TextUtils.isEmpty(ason.getData().getString("signoutTime", ""))) {
                    throw new HttpErrorException("签退失败，请重新签退");
                }
                saveVisitStatus(VisitItemEnum.SIGNOUT.name());
            } else {
                throw new HttpErrorException("签退失败，请重新签退");
            }
        }, throwable -> error.onNext(getError(throwable)), action);
    }

    void requestVisitDetail(String signType, Action0 action) {
        submitRequest(VisitModel.getVisitDetail(visitType,
                Long.parseLong(this.params.getString("visitItemId")), signType),
                ason -> {
                    // A non-ok response is thrown; an ok one with data stores the time for the
                    // requested sign type and the address, which getTime and getAddress hand to
                    // the fragment's labels.
                    if (!ason.isOk()) throw new HttpErrorException(ason);
                    if (ason.getData() != null) {
                        time = signType.equals("SIGNIN") ? ason.getData().getString("signinTime", "") :
                                ason.getData().getString("signoutTime", "");
                        address = ason.getData().getString("detailAddress", "");
                    }
                }, error::onError, action);
    }

    private void saveVisitStatus(String state) {
        // Records the new state against the config's visitId through VisitModel.
        VisitModel.saveVisitItemStatus(params.getString("visitId"), state);
    }

    public long getAskDistance() {
        return askDistance;
    }

    public String getFormatDistance() {
        // The distance is formatted with #0.00, so 350.456 metres gives "350.46" and 0.5 gives
        // "0.50".
        return df.format(DistanceUtil.getDistance(new LatLng(LocationCache.getInstance().lat(),
                LocationCache.getInstance().lon()), terminalLatlng));
    }

    public double getDistance() {
        // Reads the current fix from LocationCache on each call, so the result changes after every
        // new location.
        return DistanceUtil.getDistance(new LatLng(LocationCache.getInstance().lat(),
                LocationCache.getInstance().lon()), terminalLatlng);
    }

    public LatLng getTerminalLatlng() {
        return terminalLatlng;
    }

    String getTime() {
        return time;
    }

    String getAddress() {
        return address;
    }

    Ason getParams() {
        return params;
    }
}
