/*
 * Loads one form by the id in the intent's KEY_ID extra and exposes it along with its photos as
 * image entities. requestDetail must finish before the getters return data; until then the form is
 * null and the image list is empty.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.Lists;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.WithoutRegistForm;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.WithoutRegistFormPhoto;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.List;

import rx.functions.Action0;

public class WithoutRegistFormDetailViewModel extends BaseViewModel {
    /**
     * Defaults to 0 when the extra is missing. It is read in a field initializer, which runs after
     * the super constructor.
     */
    private long baseInfoId = getActivity().getIntent().getLongExtra("KEY_ID", 0);
    private List<ImageEntity> imageEntityList = Lists.newArrayList();//新图片实体
    private WithoutRegistForm withoutRegistForm;//详情

    public WithoutRegistFormDetailViewModel(Object viewHandler) {
        super(viewHandler);
    }

    private void fillImageEntityList(List<WithoutRegistFormPhoto> list) {
        // Creates one ImageEntity per photo, carrying only its URL. Entries are appended to the
        // list rather than replacing earlier ones.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = list.get(i).photoUrl;
            imageEntityList.add(imageEntity);
        }
    }

    /**
     * 请求详情
     */
    public void requestDetail(Action0 onCompleted) {
        submitRequest(ActivityRegistrationModel.getTakePhotosWithoutRegistDetail(baseInfoId), responseASon -> {
            if (!responseASon.isOk()) {
                throw new HttpErrorException(responseASon);
            } else {
                withoutRegistForm = Ason.deserialize(responseASon.getData(), WithoutRegistForm.class);
                // Image entities are built only when both the form and its photoItemList are
                // present.
                if (withoutRegistForm != null && withoutRegistForm.photoItemList != null) fillImageEntityList(withoutRegistForm.photoItemList);
            }
        }, throwable -> error.onNext(getError(throwable)), onCompleted);
    }

    public List<ImageEntity> getImageEntityList() {
        return imageEntityList;
    }

    public WithoutRegistForm getWithoutRegistForm() {
        return withoutRegistForm;
    }
}
