/*
 * Hosts the visit screen: a list of visit items under a header with the terminal's details, plus
 * toolbar menus for labels, error reports and deleting the visit. onAttach builds the adapter and
 * view model; onViewCreated registers for EventBus, starts location updates, wires item clicks and
 * menus, and then calls initData. Data flows from VisitMatterViewModel callbacks into the
 * adapter's setters, and each status refresh ends in checkStatus, which fetches the completed-item
 * set and redraws the list. EventBus sign-in and sign-out events and results from launched pages
 * also refresh the list or close the screen.
 */
package com.zenvarix.ui.date.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.baidu.location.BDLocation;
import com.biz.base.BaseFragment;
import com.biz.map.LocationHelper;
import com.biz.map.QueryLocUtil;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.DialogUtil;
import com.biz.util.IdsUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.quavivia.app.ui.RecyclerViewHelper;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.client.TerminalLabelsFragment;
import com.zenvarix.ui.event.SignoutEvent;
import com.zenvarix.ui.event.VisitTimeEvent;
import com.zenvarix.ui.visit.DisplayVisitFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitMatterFragment extends BaseFragment
{
    protected RecyclerView mRecyclerView;

    private VisitMatterAdapter mAdapter;

    private VisitMatterViewModel viewModel;

    private QueryLocUtil queryLocUtil;

    /**
     * Formats the distance in the too-far error with two decimals, e.g. 123.456 becomes "123.46"
     * and 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mAdapter = new VisitMatterAdapter();
        viewModel = new VisitMatterViewModel(getActivity());
        // The view model is created here, before any view exists, so it is ready when
        // onViewCreated wires listeners and initData issues requests.
        initViewModel(viewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The RecyclerView is the whole fragment view; container is dereferenced for its context,
        // so the fragment must be added with a non-null container.
        mRecyclerView = RecyclerViewHelper.Builder(container.getContext()).linearLayoutManager().build();
        return mRecyclerView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.title_visit_info);
        // Registered here and unregistered in onDestroyView, so the two EventBus subscribers run
        // only while the view exists.
        EventBus.getDefault().register(this);
        getCurrentLocation();
        mAdapter.setItemClickListener(view1 -> {
            try
            {
                // The holder passes its name view to this listener, and the adapter set the item
                // as that view's tag, which is how the clicked item is found.
                VisitItemEnum item = (VisitItemEnum) view1.getTag();
                // A non-empty string from checkItemOnClick is an error message, and the click
                // stops there.
                String result = viewModel.checkItemOnClick(item);
                if (!TextUtils.isEmpty(result))
                {
                    error(result);
                    return;
                }
                // Sign-in and sign-out first need a fresh location and a distance check; the
                // progress indicator stays visible until one of the callbacks below hides it.
                if (VisitItemEnum.SIGNIN == item || VisitItemEnum.SIGNOUT == item)
                {
                    setProgressVisible(true);
                    if (queryLocUtil == null)
                    {
                        // Created on first use and reused for later clicks; onDestroyView releases
                        // it only if it was made.
                        queryLocUtil = new QueryLocUtil(getContext());
                    }
                    queryLocUtil.queryLoc(isSuccess -> {
                        if (isSuccess)
                        {
                            viewModel.checkValidDistance(isValid -> {
                                setProgressVisible(false);
                                if (isValid)
                                {
                                    if (VisitItemEnum.SIGNOUT == item)
                                    {
                                        // For sign-out with display flag "0" and a non-empty
                                        // prompt, the user must confirm the prompt before the
                                        // action starts; the back button only dismisses.
                                        if (viewModel.getDisplayShowOrNotFlag().equals("0") && !TextUtils.isEmpty(viewModel.getExhibitPrompt()))
                                        {
                                            DialogUtil.createDialogView(getContext(), viewModel.getExhibitPrompt(), (dialogInterface, i) -> {
                                                dialogInterface.dismiss();
                                            }, R.string.btn_back, (dialogInterface, i) -> {
                                                startAction(item);
                                                dialogInterface.dismiss();
                                            }, R.string.btn_confirm);
                                        } else
                                        {
                                            startAction(item);
                                        }
                                    } else
                                    {
                                        startAction(item);
                                    }

                                } else if (VisitItemEnum.SIGNOUT == item)
                                {
                                    // Out of range, sign-out may still go ahead after the user
                                    // confirms this dialog, while sign-in only gets an error.
                                    DialogUtil.createDialogView(getContext(), R.string.dialog_signout_distance, (dialogInterface, i) -> {
                                        dialogInterface.dismiss();
                                        startAction(item);
                                    }, R.string.btn_confirm, (dialogInterface, i) -> {
                                        dialogInterface.dismiss();
                                    }, R.string.btn_cancel);
                                } else
                                {
                                    // The current distance is appended in two-decimal form, e.g. a
                                    // distanceBetween of 1234.5 appears as 1234.50 inside the
                                    // brackets.
                                    error(getString(R.string.text_brace_distance) + "(当前差异距离:" + df.format(viewModel.distanceBetween) + "米)");
                                }
                            });
                        } else
                        {
                            setProgressVisible(false);
                            error(getString(R.string.text_error_query_loc));
                        }
                    });
                } else if (VisitItemEnum.VISIT_EVALUATION == item)
                {
                    // Evaluation opens only while isVisited is false; otherwise the error used for
                    // locked items is shown.
                    if (!viewModel.isVisited())
                    {
                        IntentBuilder.Builder().putExtra("visitType",
                                viewModel.getVisitType()).putExtra("visitItemId",
                                viewModel.getVisitItemId()).putExtra("terminalCode",
                                viewModel.getTerminalCode()).startParentActivity(getActivity(),
                                VisitEvaluationFragment.class);
                    } else
                    {
                        error(getString(R.string.error_item_signout_not_click));
                    }
                } else
                {
                    startAction(item);
                }
            } catch (Exception e)
            {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The adapter serves as both size and color provider, so divider thickness follows its
        // alternating dividerSize.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).sizeProvider(mAdapter).colorProvider(mAdapter).showLastDivider().showLastDivider().build());
        //创建选中菜单
        resetLabelMenu();

        // Each menu setup clears the toolbar first, so the last one applied wins: the label-only
        // menu, then label plus error report when isReport is true, then label plus delete when
        // the visit is neither visited nor planned.
        if (viewModel.isReport() && mToolbar != null)
        {
            mToolbar.getMenu().clear();
            mToolbar.getMenu().add(0, 0, 0, R.string.text_make_label).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.getMenu().add(0, 1, 1, R.string.text_error_report).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == 0)
                {
                    IntentBuilder.Builder().
                            putExtra("KEY_ID", viewModel.getAsonTransmitData().getString("terminalCode")).
                            putExtra("KEY_VALUE", viewModel.getAsonTransmitData().getString("terminalName")).
                            startParentActivity(getActivity(), TerminalLabelsFragment.class);
                } else if (1 == menuItem.getItemId())
                {
                    // Returning true consumes the click even when the report cannot start yet.
                    if (!viewModel.isStartReport())
                    {
                        error(getString(R.string.text_error_visit_report));
                        return true;
                    }
                    startAddReport(this, viewModel.getAsonTransmitData());
                    return true;
                }
                return false;
            });
        }

        if (!viewModel.isVisited())
        {
            if (!viewModel.isPlanned())
            {
                resetMenu();
            }
        }

        //请求数据
        initData();
    }

    //创建删除拜访按钮
    private void resetMenu()
    {
        // Item ids 0 and 1 match those of the report menu, and the listener dispatches on the id
        // alone.
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(0, 0, 0, R.string.text_make_label).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.getMenu().add(0, 1, 1, R.string.text_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == 0)
            {
                IntentBuilder.Builder().
                        putExtra("KEY_ID", viewModel.getAsonTransmitData().getString("terminalCode")).
                        putExtra("KEY_VALUE", viewModel.getAsonTransmitData().getString("terminalName")).
                        startParentActivity(getActivity(), TerminalLabelsFragment.class);
            } else if (1 == menuItem.getItemId())
            {
                showConfirmDialog();
            }
            return false;
        });
    }


    //创建选中菜单
    private void resetLabelMenu()
    {
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(0, 0, 0, R.string.text_make_label).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == 0)
            {
                IntentBuilder.Builder().
                        putExtra("KEY_ID", viewModel.getAsonTransmitData().getString("terminalCode")).
                        putExtra("KEY_VALUE", viewModel.getAsonTransmitData().getString("terminalName")).
                        startParentActivity(getActivity(), TerminalLabelsFragment.class);
            }
            return false;
        });
    }
    // 删除拜访时的弹窗
    private void showConfirmDialog()
    {
        DialogUtil.createDialogView(getActivity(), "是否删除本次拜访记录?", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }, R.string.btn_cancel, (dialogInterface, i) -> {
            deleteVisitPlan();
        }, R.string.btn_confirm);
    }

    //删除拜访记录
    private void deleteVisitPlan()
    {
        setProgressVisible(true);
        // The progress indicator is hidden and the success dialog shown only from the callback of
        // requestDeleteVisit.
        viewModel.requestDeleteVisit(() -> {
            setProgressVisible(false);
            showDeleteSuccessDialog();
        });
    }

    //成功删除后的弹窗
    private void showDeleteSuccessDialog()
    {
        DialogUtil.createDialogView(getActivity(), "拜访记录删除成功！", (dialogInterface, i) -> {
            closePage();
            dialogInterface.dismiss();
        }, R.string.btn_confirm);
    }

    private void closePage()
    {
        // Sets RESULT_OK on the host activity before finishing, so the page that opened it
        // receives a successful result.
        getActivity().setResult(Activity.RESULT_OK);
        finish();
    }


    private void startAction(VisitItemEnum item)
    {
        // Photo and video collection goes through checkDisplayVisit and only while isVisited is
        // false; every other item becomes an action entity from the view model, launched by
        // SFAIntentBuilder.
        if (item == VisitItemEnum.EXHIBIT_PHOTO_VIDEO_COLLECT)
        {
            if (!viewModel.isVisited())
            {
                checkDisplayVisit();
            } else
            {
                error(getString(R.string.error_item_signout_not_click));
            }
        } else
        {
            SFAActionEntity entity = viewModel.getItemAction(item);
            // Hides the indicator the sign-in and sign-out path left visible before launching the
            // action.
            setProgressVisible(false);
            SFAIntentBuilder.startAction(this, entity);
        }
    }

    private void initData()
    {

        setProgressVisible(true);
        // The sign-out and sign-in detail requests start only after the item list arrives; these
        // two callbacks and the display visit callback each call checkStatus, and
        // requestDisplayVisitDetail starts without waiting for the list.
        viewModel.requestVisitMatter(list -> {
            mAdapter.setHeadAson(viewModel.getAsonTransmitData());
            mAdapter.setList(list);

            viewModel.requestSignoutDetail(result -> {
                mAdapter.setSignoutTime(viewModel.getSignoutTime());
                checkStatus();

            });

            viewModel.requestSigninDetail(result -> {
                mAdapter.setVisitTime(viewModel.getSigninTime());
                checkStatus();
            });
        });

        requestDisplayVisitDetail();
    }

    private void checkStatus()
    {
        viewModel.requestStatus(statusSet -> {
            // Hides the progress indicator shown by initData or the sign flows, then redraws every
            // row, including the header and the times set earlier.
            setProgressVisible(false);
            mAdapter.setVisitStatusSet(statusSet);
            mAdapter.notifyDataSetChanged();
        });
    }

    private void requestDisplayVisitDetail()
    {
        viewModel.requestDisplayVisitDetail(data -> checkStatus());
    }

    private void checkDisplayVisit()
    {
        // Flag "0" opens the display visit page directly, "2" first asks for confirmation with the
        // view model's message, and any other value only shows that message as a toast.
        if (viewModel.getDisplayShowOrNotFlag().equals("0"))
        {
            // Passes the terminal code and name from the transmit data, the current time in
            // milliseconds and the visit item id, with request code 701 so the result returns
            // through onActivityResult.
            IntentBuilder.Builder().putExtra("KEY", viewModel.getAsonTransmitData().getString("terminalCode")).putExtra("KEY1", viewModel.getAsonTransmitData().getString("terminalName")).putExtra("KEY2", System.currentTimeMillis()).putExtra("KEY3", viewModel.getVisitItemId()).startParentActivity(getActivity(), DisplayVisitFragment.class, 701);
        } else if (viewModel.getDisplayShowOrNotFlag().equals("2"))
        {
            showDisplayEarlyDialog(viewModel.getDisplayShowOrNotMsg());
        } else
        {
            ToastUtils.showShort(getActivity(), viewModel.getDisplayShowOrNotMsg());
        }
    }

    //展示还没开始拜访的dialog
    private void showDisplayEarlyDialog(String msg)
    {
        DialogUtil.createDialogView(getContext(), msg, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            IntentBuilder.Builder().
                    putExtra("KEY", viewModel.getAsonTransmitData().getString("terminalCode")).
                    putExtra("KEY1", viewModel.getAsonTransmitData().getString("terminalName")).
                    putExtra("KEY2", System.currentTimeMillis()).
                    putExtra("KEY3", viewModel.getVisitItemId()).
                    startParentActivity(getActivity(), DisplayVisitFragment.class, 701);
        }, R.string.btn_confirm, (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }, R.string.btn_cancel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result also sets the host activity's result to OK; a result from the
        // report page closes this screen, and any other refreshes the item statuses.
        if (resultCode == Activity.RESULT_OK)
        {
            getActivity().setResult(Activity.RESULT_OK);
            if (REPORT_REQUEST == requestCode)
            {
                finish();
            } else
            {
                checkStatus();
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if(queryLocUtil!= null)
            queryLocUtil.onDestroyView();
    }

    /**
     * Request code for the report page, used by onActivityResult to tell its result apart from the
     * others.
     */
    public static final int REPORT_REQUEST = 0x0ffb;

    public static void startAddReport(
            BaseFragment fragment,
            Ason sourceData)
    {
        SFAActionEntity entity = new SFAActionEntity();
        entity.actionType = "configPage";
        entity.actionName = "visitReportAdd";
        // IdsUtil.getList splits this comma-separated text into the parameter names given to the
        // entity before buildPara is called with sourceData.
        entity.actionPara = IdsUtil.getList(
                "visitItemId,visitType,terminalName,terminalPcd,channelType,address,visitConditionDesc",
                ",", false);
        entity.buildPara(null, sourceData);
        SFAIntentBuilder.startAction(fragment, entity, REPORT_REQUEST);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(VisitTimeEvent event)
    {
        // The event carries no time, so the system time from SysTimeUtil is formatted as
        // year-month-day hours:minutes:seconds and shown as the sign-in time, then statuses are
        // refreshed.
        mAdapter.setVisitTime(TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"));
        checkStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SignoutEvent event)
    {
        mAdapter.setSignoutTime(TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"));
        checkStatus();
    }

    private LocationHelper locationHelper;

    /**
     * Starts location updates when the view is created; the success callback is empty, so no
     * location is read here, and onStop stops the helper.
     */
    public void getCurrentLocation()
    {
        locationHelper = new LocationHelper(getActivity(), new LocationHelper.OnLocationListener()
        {
            @Override
            public void onLocationSuccess(BDLocation location)
            {

            }
        });
        locationHelper.start();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // locationHelper is only assigned in onViewCreated, so the check covers a stop before any
        // view was created.
        if (locationHelper != null)
        {
            locationHelper.stop();
        }
    }
}
