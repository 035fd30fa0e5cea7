/*
 * Picks the fragment class that should handle an SFAActionEntity, then either launches it inside a
 * parent activity or creates an instance of it. Both launch paths and getActionFragment resolve
 * the class through getSFAActionClass. That method first matches actionName against a fixed chain
 * of names, then falls back to actionType, comparing text case-insensitively through equalsValue.
 * The launch overloads stop quietly when the entity is null or no class matches. Otherwise they
 * pass entity fields as intent extras keyed by the KEY_ constants declared at the end of the
 * class.
 */
package com.quavivia.app.util;

import com.biz.base.BaseActivity;
import com.biz.base.BaseFragment;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.ui.configure.ConfigureUIFragment;
import com.quavivia.app.ui.configure.ListMenuFragment;
import com.quavivia.app.ui.configure.SearchListFragment;
import com.quavivia.app.ui.configure.SearchTableFragment;
import com.quavivia.app.ui.configure.TabPageFragment;
import com.quavivia.app.ui.date.DateFragment;
import com.quavivia.app.ui.date.VisitFragment;
import com.quavivia.app.ui.more.UserFragment;
import com.quavivia.app.ui.order.OrderAddFragment;
import com.quavivia.app.ui.order.OrderDeliveryConfirmFragment;
import com.quavivia.app.ui.order.OrderHistoryFragment;
import com.quavivia.app.ui.work.OfflineQueueFragment;
import com.quavivia.app.ui.work.WorkFragment;
import com.zenvarix.ui.activity.ActivityDetailRouteFragment;
import com.zenvarix.ui.activity.ActivityRegistrationByTitleFragment;
import com.zenvarix.ui.activity.ReportFamilyFeastAddFragment;
import com.zenvarix.ui.activity.ReportFamilyFeastDetailFragment;
import com.zenvarix.ui.activity.ReportTastAddFragment;
import com.zenvarix.ui.activity.ReportTastDetailFragment;
import com.zenvarix.ui.activity.VisitorScanCodeFragment;
import com.zenvarix.ui.activity.ad.AdEvidenceListFragment;
import com.zenvarix.ui.activity.familyfeast.FamilyFeastFragment;
import com.zenvarix.ui.activity.sg.familyfeast.SGFamilyFeastFragment;
import com.zenvarix.ui.activity.takephotowithoutregist.WithoutRegistFormListFragment;
import com.zenvarix.ui.activity.wechatshare.WechatShareActivtyListFragment;
import com.zenvarix.ui.activity.yhsz.familyfeast.GXHFamilyFeastApplyListFragment;
import com.zenvarix.ui.activityCenter.ActivityListFragment;
import com.zenvarix.ui.businessletters.BusinessLettersFragment;
import com.zenvarix.ui.client.ClientFragment;
import com.zenvarix.ui.client.LocalEmployClientFragment;
import com.zenvarix.ui.clockin.ClockInAddFragment;
import com.zenvarix.ui.clockin.ClockInDetailFragment;
import com.zenvarix.ui.clockin.businesstrip.BusinessTripClockInListFragment;
import com.zenvarix.ui.code.ScanCodeInfoFragment;
import com.zenvarix.ui.date.visit.VisitFacadeIconCollectFragment;
import com.zenvarix.ui.date.visit.VisitFacadeIconCollectShowFragment;
import com.zenvarix.ui.date.visit.VisitMatterFragment;
import com.zenvarix.ui.date.visit.VisitTerminalAtmosphereCollectFragment;
import com.zenvarix.ui.date.visit.VisitTerminalAtmosphereCollectShowFragment;
import com.zenvarix.ui.date.visit.last.LastVisitFragment;
import com.zenvarix.ui.employeerank.EmployeeRankListFragment;
import com.zenvarix.ui.exhibit.ExhibitCollectFragment;
import com.zenvarix.ui.expressnews.FamilyfeastAnalysisFragment;
import com.zenvarix.ui.expressnews.SaleAnalysisFragment;
import com.zenvarix.ui.expressnews.TerminalVisitChartFragment;
import com.zenvarix.ui.expressnews.VisitPlanChartFragment;
import com.zenvarix.ui.fightfake.FightFakeAddFragment;
import com.zenvarix.ui.giftwine.ValidateGiftWineCardFragment;
import com.zenvarix.ui.giftwine.winecard.PickWineBillListFragment;
import com.zenvarix.ui.giftwine.winecard.WinecardFormListFragment;
import com.zenvarix.ui.group.GroupInfoFragment;
import com.zenvarix.ui.map.VisitMapFragment;
import com.zenvarix.ui.media.MediaFragment;
import com.zenvarix.ui.order.TerminalOrderFragment;
import com.zenvarix.ui.poster.PosterH5Fragment;
import com.zenvarix.ui.pricecheck.PriceCheckTerminalSelectFragment;
import com.zenvarix.ui.protocol.ProtocolManageFragment;
import com.zenvarix.ui.report.WorkMonthlyReportFragment;
import com.zenvarix.ui.scancodeoutput.ChooseDeliveryOrderFragment;
import com.zenvarix.ui.supervise.SuperviseTaskFragment;
import com.zenvarix.ui.terminalanalysis.TerminalAddAnalysisFragment;
import com.zenvarix.ui.terminalanalysis.TerminalChannelDistributionFragment;
import com.zenvarix.ui.virtualclient.VirtualTerminalListFragment;
import com.zenvarix.ui.visit.DisplayMonthFragment;
import com.zenvarix.ui.visit.DisplayVisitListFragment;
import com.zenvarix.ui.workcheck.WorkTimeCheckAnalysisListFragment;

public class SFAIntentBuilder {

    /**
     * Default request code used by the two-argument overloads and handed to startParentActivity. A
     * caller that wants to tell apart results from different launches has to use the
     * three-argument form with its own code.
     */
    public static final int REQUEST_CODE = 701;

    public static void startAction(BaseActivity from, SFAActionEntity entity) {
        startAction(from, entity, REQUEST_CODE);
    }

    /**
     * The activity variant forwards only the action name and build parameters. Unlike the fragment
     * variant, it puts no visitId or visitName extras, so a screen opened this way gets no visit
     * extras from the entity.
     */
    public static void startAction(BaseActivity from, SFAActionEntity entity, int
            requestCode) {
        // A null entity or an action that maps to no class ends here with no navigation and no
        // error, so an unknown action name or type simply does nothing.
        if (entity == null) return;
        Class<? extends BaseFragment> aClass = getSFAActionClass(entity);
        if (aClass == null) return;
        // The extra names come from the public KEY_ constants below, so the same strings are used
        // wherever these keys are referenced.
        IntentBuilder.Builder()
                .putExtra(KEY_CONFIG_NAME, entity.actionName)
                .putExtra(KEY_CONFIG_PARA, entity.buildPara)
                .startParentActivity(from, aClass, requestCode);
    }

    public static void startAction(BaseFragment from, SFAActionEntity entity) {
        startAction(from, entity, REQUEST_CODE);
    }

    /**
     * Same resolution as the activity variant, but it also forwards the entity's visitId and
     * visitName. Those two extras are only present when the launch starts from a fragment.
     */
    public static void startAction(BaseFragment from, SFAActionEntity entity, int
            requestCode) {
        if (entity == null) return;
        Class<? extends BaseFragment> aClass = getSFAActionClass(entity);
        if (aClass == null) return;
        IntentBuilder.Builder()
                .putExtra(KEY_VISIT_ID, entity.visitId)
                .putExtra(KEY_VISIT_NAME, entity.visitName)
                .putExtra(KEY_CONFIG_NAME, entity.actionName)
                .putExtra(KEY_CONFIG_PARA, entity.buildPara)
                .startParentActivity(from, aClass, requestCode);
    }

    /**
     * The first branch whose test passes wins, and all actionName checks come before any
     * actionType check. A listed name therefore overrides whatever actionType the entity carries.
     * For example, actionName "MEDIAMENU" with actionType "tablePage" yields MediaFragment,
     * because equalsValue upper-cases both sides. actionName "foo" with actionType "tablePage"
     * falls through to SearchTableFragment. If no branch matches, null is returned.
     */
    private static Class<? extends BaseFragment> getSFAActionClass(SFAActionEntity entity) {
        Class<? extends BaseFragment> aClass = null;
        // Each name test goes through equalsValue, so a null actionName fails every name branch
        // and leads to the actionType fallback.
        if (equalsValue("mediaMenu", entity.actionName)) {//宣传品
            aClass = MediaFragment.class;
        } else if (equalsValue("customerManage", entity.actionName)) {//客户管理
            aClass = ClientFragment.class;
        } else if (equalsValue("virtualTerminalManage", entity.actionName)) {//虚拟终端管理
            aClass = VirtualTerminalListFragment.class;
        } else if (equalsValue("crmActivityCenter", entity.actionName)) {//活动中心
            aClass = ActivityListFragment.class;
        } else if (equalsValue("customerManageLocalEmploy", entity.actionName)) {//集采地推
            aClass = LocalEmployClientFragment.class;
        } else if (equalsValue("activityByTitle", entity.actionName)) {//广告物料上报
            aClass = ActivityRegistrationByTitleFragment.class;
        } else if (equalsValue("activityByterminal", entity.actionName)) {//广告物料批量登记
            // Two names resolve to ActivityDetailRouteFragment: this one and "activityShareDetail"
            // further down. When launched through startAction, the actionName still travels as the
            // KEY_CONFIG_NAME extra.
            aClass = ActivityDetailRouteFragment.class;
        } else if (equalsValue("employeeRank", entity.actionName)) {//员工风采-名片排名
            aClass = EmployeeRankListFragment.class;
        } else if (equalsValue("terminalAddAnalysis", entity.actionName)) {//终端分析-产品新增分析
            aClass = TerminalAddAnalysisFragment.class;
        } else if (equalsValue("terminalChannelDistribution", entity.actionName)) {//终端分析-渠道分布
            aClass = TerminalChannelDistributionFragment.class;
        }
        //打假新增
        else if (equalsValue("fightFakeAddUseNative", entity.actionName)) {
            aClass = FightFakeAddFragment.class;
        }
        //试吃品鉴会新增
        else if (equalsValue("reportTastAdd", entity.actionName)) {
            aClass = ReportTastAddFragment.class;
        }
        //试吃品鉴会查看
        else if (equalsValue("reportTastDetail", entity.actionName)) {
            aClass = ReportTastDetailFragment.class;
        }
        //百家宴新增
        else if (equalsValue("familyFeastAdd", entity.actionName)) {
            aClass = ReportFamilyFeastAddFragment.class;
        }
        //百家宴查看
        else if (equalsValue("familyFeastDetail", entity.actionName)) {
            aClass = ReportFamilyFeastDetailFragment.class;
        }
        //朋友圈分享
        else if (equalsValue("activityShareDetail", entity.actionName)) {
            aClass = ActivityDetailRouteFragment.class;
        }
        //ad分配证明列表
        else if (equalsValue("adAllocatAndEvidenceList", entity.actionName)) {
            aClass = AdEvidenceListFragment.class;
        }
        //拍照无登记
        else if (equalsValue("photoGalleryList", entity.actionName)) {
            aClass = WithoutRegistFormListFragment.class;
        }
        //家宴活动
        else if (equalsValue("familyFeastActivityFragment", entity.actionName)) {
            aClass = FamilyFeastFragment.class;
        }
        //广西百家宴活动
        else if (equalsValue("sgFamilyFeastActivityFragment", entity.actionName)) {
            aClass = SGFamilyFeastFragment.class;
        }
        //广西百家宴活动
        else if (equalsValue("gxhFamilyFeastActivityFragment", entity.actionName)) {
            // "sgFamilyFeastActivityFragment" and "gxhFamilyFeastActivityFragment" share the same
            // comment but open different fragments.
            aClass = GXHFamilyFeastApplyListFragment.class;
        }
        //扫码信息
        else if (equalsValue("scanCodeInfo", entity.actionName)) {
            aClass = ScanCodeInfoFragment.class;
        }
        //当当朋友圈转发活动查看
        else if (equalsValue("shareInMomentsLotteryList", entity.actionName)) {
            aClass = WechatShareActivtyListFragment.class;
        } //市场电子酒卡
        else if (equalsValue("marketElectronicWineCardList", entity.actionName)) {
            aClass = WinecardFormListFragment.class;
        } //提酒单查询
        else if (equalsValue("pickWineFormList", entity.actionName)) {
            aClass = PickWineBillListFragment.class;
        }  //质量核对
        else if (equalsValue("priceCheckTerminalSelect", entity.actionName)) {
            aClass = PriceCheckTerminalSelectFragment.class;
        }  //广西海报
        else if (equalsValue("posterH5", entity.actionName)) {
            aClass = PosterH5Fragment.class;
        }   //电子酒卡验证
        else if (equalsValue("validateEGiftWineCard", entity.actionName)) {
            aClass = ValidateGiftWineCardFragment.class;
        } //形象采集登记
        else if (equalsValue("facadeIconCollectAdd", entity.actionName)) {
            aClass = VisitFacadeIconCollectFragment.class;
        } //形象采集查看
        else if (equalsValue("facadeIconCollectView", entity.actionName)) {
            aClass = VisitFacadeIconCollectShowFragment.class;
        }
        //terminalAtmosphereAdd  氛围采集
        else if (equalsValue("terminalAtmosphereAdd", entity.actionName)) {
            aClass = VisitTerminalAtmosphereCollectFragment.class;
        } //氛围采集查看
        else if (equalsValue("terminalAtmosphereView", entity.actionName)) {
            aClass = VisitTerminalAtmosphereCollectShowFragment.class;
        } //访客登记
        else if (equalsValue("visitorRegistration", entity.actionName)) {
            aClass = VisitorScanCodeFragment.class;
        } //商务信函
        else if (equalsValue("businessLetters", entity.actionName)) {
            aClass = BusinessLettersFragment.class;
        } //打卡规则配置
        else if (equalsValue("clockInAdd", entity.actionName)) {
            aClass = ClockInAddFragment.class;
        } //菜单详情
        else if (equalsValue("clockInDetail", entity.actionName)) {
            aClass = ClockInDetailFragment.class;
        } //列表
        else if (equalsValue("businessTripClockInList", entity.actionName)) {
            aClass = BusinessTripClockInListFragment.class;
        }
        //工时审核分析
        else if (equalsValue("workTimeCheckAnalysis", entity.actionName)) {
            aClass = WorkTimeCheckAnalysisListFragment.class;
        }
        //工作月报
        else if (equalsValue("workMonthlyReport", entity.actionName)) {
            aClass = WorkMonthlyReportFragment.class;
        }
        //集团公司信息
        else if (equalsValue("groupCompanyInfo", entity.actionName)) {
            aClass = GroupInfoFragment.class;
        }
        //检查任务
        else if (equalsValue("inspectBaseInfo", entity.actionName) ||
                equalsValue("inspectDetailByTerminal", entity.actionName)) {
            // Both "inspectBaseInfo" and "inspectDetailByTerminal" open the same task fragment.
            aClass = SuperviseTaskFragment.class;
        }
        //终端下单
        else if (equalsValue("terminalorder", entity.actionName)) {
            aClass = TerminalOrderFragment.class;
        }
        //终端协议管理
        else if (equalsValue("protocolManage", entity.actionName)) {
            aClass = ProtocolManageFragment.class;
        }
        //扫码码上出
        else if (equalsValue("scancodeoutput", entity.actionName)) {
            aClass = ChooseDeliveryOrderFragment.class;
        } else if (equalsValue("visitSignAdd", entity.actionName)
                || equalsValue("visitSignoutAdd", entity.actionName)
                || equalsValue("visitSignView", entity.actionName)
                || equalsValue("visitSignoutView", entity.actionName)
                || equalsValue("franchiserVisitQianDaoAdd", entity.actionName)
                || equalsValue("franchiserVisitAddQianTui", entity.actionName)
                || equalsValue("franchiseVisitQianDaoShow", entity.actionName)
                || equalsValue("franchiseVisitQianTuiShow", entity.actionName)) {
            // All eight sign-in, sign-out and franchiser visit names, whether add or view, open
            // the same map fragment. The name passed as KEY_CONFIG_NAME is the only thing that
            // differs between them.
            aClass = VisitMapFragment.class;
        } else {
            // Reached only when actionName matched none of the names above; from here on the
            // choice is mostly driven by actionType.
            if (equalsValue("listMenu", entity.actionType)) {
                aClass = ListMenuFragment.class;
            } else if (equalsValue("configPage", entity.actionType)) {
                // This is the only test on visitName, and it uses String.equals, so unlike
                // equalsValue it is case-sensitive. A visitName of "exhibit_photo_video_collect",
                // or a null one, yields ConfigureUIFragment.
                if ("EXHIBIT_PHOTO_VIDEO_COLLECT".equals(entity.visitName)) {//现场图片视频采集
                    aClass = ExhibitCollectFragment.class;
                } else {
                    aClass = ConfigureUIFragment.class;
                }
            } else if (equalsValue("tablePage", entity.actionType)) {
                aClass = SearchTableFragment.class;
            } else if (equalsValue("listPage", entity.actionType)) {
                aClass = SearchListFragment.class;
            } else if (equalsValue("tabPage", entity.actionType)) {
                aClass = TabPageFragment.class;
            } else if (equalsValue("orderConfirm", entity.actionType)) {
                aClass = OrderDeliveryConfirmFragment.class;
            } else if (equalsValue("orderCreate", entity.actionType)) {
                aClass = OrderAddFragment.class;
            } else if (equalsValue("orderHistory", entity.actionType)) {
                aClass = OrderHistoryFragment.class;
            } else if (equalsValue("offLine", entity.actionType)) {
                aClass = OfflineQueueFragment.class;
            } else if (equalsValue("visitItem", entity.actionType)) {
                aClass = VisitFragment.class;
            } else if (equalsValue("workConfig", entity.actionType)) {
                // WorkFragment is set before the name checks, so any actionName other than
                // "displayVisit" keeps WorkFragment.
                aClass = WorkFragment.class;
                if (equalsValue("workConfig", entity.actionName)) {
                    aClass = WorkFragment.class;
                } else if (equalsValue("displayVisit", entity.actionName)) {//终端拜访
                    aClass = DisplayVisitListFragment.class;
                }
            } else if (equalsValue("dateConfig", entity.actionType)) {
                // DateFragment is the default here too; only "dateConfigLocalEmploy" switches to
                // the month display.
                aClass = DateFragment.class;
                if (equalsValue("dateConfig", entity.actionName)) {
                    aClass = DateFragment.class;
                } else if (equalsValue("dateConfigLocalEmploy", entity.actionName)) {// 月临
                    aClass = DisplayMonthFragment.class;
                }
            } else if (equalsValue("myConfig", entity.actionType)) {
                aClass = UserFragment.class;
            } else if (equalsValue("newVisitItem", entity.actionType)) {//新版拜访
                aClass = VisitMatterFragment.class;
            } else if (equalsValue("SHOW_LAST_VISIT_RECORD", entity.actionType) || equalsValue("SHOW_LAST_CHECK_VISIT_RECORD", entity.actionType)) {
                // Either of the two record types opens LastVisitFragment.
                aClass = LastVisitFragment.class;
            } else if (equalsValue("saleAnalysis", entity.actionName)) {//图表销售分析
                // The last four chart branches test actionName, not actionType. They are reached
                // only when actionType matched none of the types above. For example, actionName
                // "saleAnalysis" with actionType "tablePage" opens SearchTableFragment, not the
                // sales chart.
                aClass = SaleAnalysisFragment.class;
            } else if (equalsValue("familyAnalysis", entity.actionName)) {//图表百家宴分析
                aClass = FamilyfeastAnalysisFragment.class;
            } else if (equalsValue("terminalvisitcoverage", entity.actionName)) {//图表终端拜访
                aClass = TerminalVisitChartFragment.class;
            } else if (equalsValue("visitplancomplete", entity.actionName)) {//图表拜访计划
                aClass = VisitPlanChartFragment.class;
            }
        }
        // Stays null when nothing matched; each caller checks for or handles that case.
        return aClass;
    }

    /**
     * Null on either side gives false, so two nulls are not treated as equal. Otherwise both
     * strings are upper-cased with the default locale before an exact comparison. For example,
     * "tabpage" and "TabPage" both become "TABPAGE" and match.
     */
    private static boolean equalsValue(String key, String targetKey) {
        if (key == null || targetKey == null) return false;
        return key.toUpperCase().equals(targetKey.toUpperCase());
    }

    /**
     * Creates the fragment directly instead of navigating, through its no-argument constructor. An
     * unmatched action gives a null class, so the call inside the try fails and null is returned.
     * Any failure to instantiate also returns null. Unlike startAction, nothing from the entity is
     * attached to the fragment here.
     */
    public static BaseFragment getActionFragment(SFAActionEntity entity) {
        Class<? extends BaseFragment> clazz = getSFAActionClass(entity);
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Intent extra names written by startAction; each constant's value is its own name.
     */
    public static final String KEY_VISIT_ID = "KEY_VISIT_ID";
    public static final String KEY_VISIT_NAME = "KEY_VISIT_NAME";
    public static final String KEY_CONFIG_NAME = "KEY_CONFIG_NAME";
    public static final String KEY_CONFIG_PARA = "KEY_CONFIG_PARA";
}
