// Stand-in for the TDialog library (com.timmy.tdialog), not served: a support DialogFragment built from a
// layout (or a view), with a bind callback and click callbacks for the listed view ids.
package com.timmy.tdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

public class TDialog extends DialogFragment {
    private static final String TAG = "TDialog";

    private FragmentManager mFragmentManager;
    private int mLayoutRes;
    private View mDialogView;
    private int mGravity = Gravity.CENTER;
    private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private boolean mCancelableOutside = true;
    private OnBindViewListener mOnBindViewListener;
    private int[] mIds;
    private OnViewClickListener mOnViewClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(mCancelableOutside);
        }
        View view = mDialogView;
        if (view == null) {
            view = inflater.inflate(mLayoutRes, container, false);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        final BindViewHolder viewHolder = new BindViewHolder(view);
        if (mIds != null) {
            for (int id : mIds) {
                View child = viewHolder.getView(id);
                if (child != null) {
                    child.setOnClickListener(v -> {
                        if (mOnViewClickListener != null) {
                            mOnViewClickListener.onViewClick(viewHolder, v, TDialog.this);
                        }
                    });
                }
            }
        }
        if (mOnBindViewListener != null) {
            mOnBindViewListener.bindView(viewHolder);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = mWidth;
        params.height = mHeight;
        params.gravity = mGravity;
        window.setAttributes(params);
    }

    public TDialog show() {
        mFragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
        return this;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static class Builder {
        private final TDialog mDialog = new TDialog();

        public Builder(FragmentManager fragmentManager) {
            mDialog.mFragmentManager = fragmentManager;
        }

        public Builder setLayoutRes(int layoutRes) {
            mDialog.mLayoutRes = layoutRes;
            return this;
        }

        public Builder setDialogView(View view) {
            mDialog.mDialogView = view;
            return this;
        }

        public Builder setGravity(int gravity) {
            mDialog.mGravity = gravity;
            return this;
        }

        public Builder setScreenWidthAspect(Context context, float widthAspect) {
            mDialog.mWidth = (int) (metrics(context).widthPixels * widthAspect);
            return this;
        }

        public Builder setScreenHeightAspect(Context context, float heightAspect) {
            mDialog.mHeight = (int) (metrics(context).heightPixels * heightAspect);
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            mDialog.mCancelableOutside = cancelableOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setOnBindViewListener(OnBindViewListener listener) {
            mDialog.mOnBindViewListener = listener;
            return this;
        }

        public Builder addOnClickListener(int... ids) {
            mDialog.mIds = ids;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            mDialog.mOnViewClickListener = listener;
            return this;
        }

        public TDialog create() {
            return mDialog;
        }
    }
}
