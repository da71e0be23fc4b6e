/*
 * Drives the account upgrade flow. It picks a screen from the current account and opens it as
 * SdkActivity, naming the model class in the "model" extra, then sends the upgrade or
 * mobile-binding request to the server. Guest accounts go straight to a tip screen. Other accounts
 * are first checked through RegistManager and go either to the set-password tip (already bound) or
 * to the mobile entry screen (not bound). Screens read the static mUpgradeType, and callers of
 * bind() get the result through mBindCallback from upgrade(), upgradeRequest() or
 * upgradeBindRequest(). A successful request changes the in-memory account and writes it to the
 * local database opened by init().
 */
package com.elvano.sdk.platform.module.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.BindCallback;
import com.elvano.sdk.platform.callback.BindInfo;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.regist.AccountStatus;
import com.elvano.sdk.platform.module.regist.RegistManager;

/**
 * 升级工具类
 *
 * <p>升级步骤 1.检查账号信息,判断是否为访客账号 2.检查第一步是否满足升级条件 3.提供输入升级信息的页面,进入页面需要判断是否为访客账号
 * 4.提交升级信息到服务器 5.服务器验证升级信息
 */
public final class UpgradeManager {

    /**
     * 访客账号升级
     */
    public static final int TYPE_GUEST = 1;
    /**
     * 账号绑定手机升级
     */
    public static final int TYPE_ACCOUNT = 2;
    /**
     * 修改密码
     */
    public static final int TYPE_MOBILE = 3;
    /**
     * 升级方式
     */
    public static int mUpgradeType;
    /**
     * Created lazily by getInstance; the synchronized getter ensures only one instance is ever
     * created, even across threads.
     */
    private static UpgradeManager instance = null;
    /**
     * 监听绑定手机号结果
     */
    public BindCallback mBindCallback;
    /**
     * Opened by init() from upgradeMobileUI, upgradeRequest or upgradeBindRequest; updateAccount
     * reads it, which is why both request methods call init before sending.
     */
    private DbUtils mDbUtils;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private UpgradeManager() {
    }

    public static final synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /**
     * Opens the database with the application context so the handle does not hold the calling
     * activity; later calls keep the existing handle.
     */
    private void init(Context context) {
        if (mDbUtils == null) {
            mDbUtils = DbUtils.create(context.getApplicationContext(), "yzsdk.db");
        }
    }

    /**
     * 适用于外部调用检查是否绑定手机号，即是否进行账号升级。
     *
     * @param context
     */
    public void isBind(final Context context, final BindCallback callback) {
        Accounts account = SdkConfig.getInstance().getAccount();
        // BindInfo gets uuid and username before any check, so both are filled on every path
        // except the missing-account one.
        final BindInfo info = new BindInfo();
        info.setUuid(account.getUuid());
        info.setUserName(account.getUsername());
        // Guest accounts skip the network check; the callback gets info with its bind flag left at
        // the default, plus false.
        if (account.isGuest()) {
            //访客账号默认没有绑定手机号
            callback.onComplete(info, false);
        } else {
            RegistManager.getInstance().checkAccount(context, account.getUsername(),
                    new OnRequestListener<AccountStatus>() {
                        @Override
                        public void onSuccess(AccountStatus accountStatus) {
                            if (accountStatus.isExist()) {
                                //判断是否绑定了手机号
                                if (accountStatus.hasBind()) {
                                    info.setBind(true);
                                } else {
                                    info.setBind(false);
                                }
                                // The second argument repeats info.isBind(), so callers can read
                                // the result from either place.
                                callback.onComplete(info, info.isBind());
                            } else {
                                // An account the server does not know produces null info, so
                                // BindCallback implementations must accept a null BindInfo.
                                callback.onComplete(null, false);
                                ToastUtils.show(context, "账号不存在");
                            }
                        }
                    });
        }
    }

    /**
     * 适用于在外部调用启动绑定，绑定结果通过回调返回
     *
     * @param context
     */
    public void bind(Context context, BindCallback bindCallback) {
        // The callback is stored in the shared field before upgrade(), because the result may only
        // arrive later from a request sent by another screen; each bind() call replaces the
        // previous callback.
        mBindCallback = bindCallback;
        upgrade(context);
    }

    /**
     * Routing: guest goes to the guest tip; a registered, bound account goes to the set-password
     * tip and gets an immediate true callback; a registered, unbound account goes to the mobile
     * screen as TYPE_ACCOUNT; an unknown account gets callback(null, false) and a toast.
     */
    public void upgrade(final Context context) {
        final Accounts account = SdkConfig.getInstance().getAccount();
        if (account.isGuest()) {
            upgradeGuestTip(context);
        } else {
            RegistManager.getInstance().checkAccount(context, account.getUsername(),
                    new OnRequestListener<AccountStatus>() {
                        @Override
                        public void onSuccess(AccountStatus accountStatus) {
                            if (accountStatus.isExist()) {
                                //判断是否绑定了手机号
                                if (accountStatus.hasBind()) {
                                    upgradeSetPwdTip(context, accountStatus.getMobile());
                                    BindInfo info = new BindInfo(account.getUuid(), account.getUsername(), true);
                                    //已绑定过手机号时立即回调绑定结果
                                    if (mBindCallback != null) {
                                        mBindCallback.onComplete(info, true);
                                    }
                                } else {
                                    // On this path mBindCallback fires only later, when
                                    // upgradeBindRequest or upgradeRequest succeeds.
                                    upgradeMobileUI(context, UpgradeManager.TYPE_ACCOUNT);
                                }
                            } else {
                                if (mBindCallback != null) {
                                    mBindCallback.onComplete(null, false);
                                }
                                ToastUtils.show(context, "账号不存在");
                            }
                        }
                    });
        }
    }

    /**
     * 显示游客升级提示框
     */
    public void upgradeGuestTip(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context; SINGLE_TOP reuses an
        // SdkActivity already on top instead of stacking another.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeGuestTipsModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动验证码界面
     */
    public void upgradeCaptchaUI(Activity activity, String mobile, int type) {
        // Without NEW_TASK an Activity is needed as the context; the "type" extra tells the
        // captcha screen which flow started it.
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeCaptchaModel");
        intent.putExtra("mobile", mobile);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * 显示手机号重复提示框
     */
    public void upgradeBindedTip(Context context, String mobile) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeBindedTipsModel");
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    /**
     * 启动账号注册升级页面
     */
    public void upgradeAccountUI(Context context) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeAccountModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 显示改密码升级提示框
     */
    public void upgradeSetPwdTip(Context context, String mobile) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeSetPwdTipsModel");
        intent.putExtra("mobile", mobile);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动手机注册升级界面
     */
    public void upgradeMobileUI(final Context context, int type) {
        // The database is opened and mUpgradeType set before the screen starts, because
        // UpgradeMobileModel reads the static type in its constructor to pick its tip text and
        // buttons.
        init(context);
        UpgradeManager.mUpgradeType = type;
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 升级请求接口
     *
     * @param context 上下文
     * @param username 新账号
     * @param pwd 密码
     * @param codeKey 验证码标记
     * @param type 升级类型
     */
    public void upgradeRequest(final Context context, final String username, final String pwd, String codeKey, String type) {
        init(context);
        final Accounts account = SdkConfig.getInstance().getAccount();
        // The request carries the stored sequence plus one, and only on success does updateAccount
        // save it. For example, stored 5 sends 6, and the account becomes 6.
        final int sequence = account.getSequence() + 1;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", account.getUuid());
        params.addBodyParameter("username", username);
        // The password is sent as its MD5 hash, the same form updateAccount stores locally.
        params.addBodyParameter("password", CryptUtils.getMD5(pwd));
        params.addBodyParameter("type", type);
        params.addBodyParameter("mobile_code_key", codeKey);
        params.addBodyParameter("sessionId", account.getSessionId());
        params.addBodyParameter("sequence", String.valueOf(sequence));
        // Runs after every body parameter is added, with the session key, so it sees the complete
        // parameter set.
        Tools.completeRequest(params, account.getSessionKey());
        new YZHttp().send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/changeAccount", params,
                new ProgressRequestCallback<BaseResponse>(context, "正在升级...") {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        super.onSuccess(response);
                        // A null response only shows a toast: mBindCallback is not called and the
                        // screen stays open.
                        if (response == null) {
                            ToastUtils.show(context, "服务器返回数据异常");
                            return;
                        }
                        if (response.isSuccess()) {
                            // 升级成功清空sdcard上的备份信息
                            SDCardUtils.delete(context);
                            // The account is saved under the new username with this sequence and
                            // type 2; upgradeBindRequest uses type 1.
                            updateAccount(context, username, pwd, sequence, 2);
                            // 执行ui动作 更新数据集合
                            guestUpgradeSuccess(context, username);
                            if (mBindCallback != null) {
                                // Bound is reported only when the type string is "10": type "10"
                                // gives BindInfo with bind true and onComplete(..., true), and any
                                // other type gives false in both places.
                                mBindCallback.onComplete(new BindInfo(account.getUuid(), username, "10".equals(type)), "10".equals(type));
                            }
                            // The calling screen closes only when the context is an Activity; the
                            // success screen has already been started with NEW_TASK.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        } else {
                            // The server's failure description is shown, and the screen stays open
                            // so the user can retry.
                            ToastUtils.show(context, response.getDesc());
                        }
                    }
                });
    }

    /**
     * 账号绑定手机号升级
     *
     * @param mobile 手机号
     */
    public void upgradeBindRequest(final Activity activity, final String mobile, String codeKey) {
        init(activity);
        final Accounts account = SdkConfig.getInstance().getAccount();
        // Follows the same sequence rule as upgradeRequest: stored value plus one, saved only on
        // success.
        final int newSequence = account.getSequence() + 1;
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("uuid", account.getUuid());
        params.addBodyParameter("sessionId", account.getSessionId());
        params.addBodyParameter("sequence", String.valueOf(newSequence));
        params.addBodyParameter("mobile_code_key", codeKey);
        Tools.completeRequest(params, account.getSessionKey());
        LogUtils.e("bind url == https://api.sdk.example/V4s/bindMobile");
        new YZHttp().send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/bindMobile", params,
                new ProgressRequestCallback<BaseResponse>(activity) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        super.onSuccess(response);
                        if (response == null) {
                            ToastUtils.show(activity, "网络请求异常，请稍后再试");
                            return;
                        }
                        if (response.isSuccess()) {
                            // The username stays the same and a null password keeps the stored
                            // hash; only the sequence, guest flag and type 1 change.
                            updateAccount(activity, account.getUsername(), null, newSequence, 1);
                            ToastUtils.show(activity, "绑定成功，您可以使用手机号登录游戏");
                            if (mBindCallback != null) {
                                // Here the BindInfo's username slot receives the mobile number,
                                // not the account username.
                                mBindCallback.onComplete(new BindInfo(account.getUuid(), mobile, true), true);
                            }
                            // 执行ui动作 更新数据集合
                            activity.finish();
                        } else {
                            ToastUtils.show(activity, response.getDesc());
                        }
                    }
                });
    }

    /**
     * 更新账号数据; a null pwd keeps the stored password
     */
    private String updateAccount(Context context, String newUsername, String pwd, int sequence, int type) {
        // Changes the shared in-memory account first, then reuses the row id of the stored record
        // matching the old username, so the update overwrites that row. Returns the old username.
        Accounts account = SdkConfig.getInstance().getAccount();
        // 备份老账号再更新
        String username = account.getUsername();
        // The old username was captured above because the database row still holds it and the
        // lookup below needs it.
        account.setUsername(newUsername);
        account.setPassword(pwd == null ? account.getPassword() : CryptUtils.getMD5(pwd));
        account.setGuest(false);
        account.setSequence(sequence);
        account.setType(type);
        try {
            Accounts oldAccount = mDbUtils.findFirst(Selector.from(Accounts.class)
                    .where("username", "=", username));
            if (oldAccount != null) {
                account.setId(oldAccount.getId());
            }
            // A DbException is only printed; the in-memory account keeps its new values even when
            // the write fails.
            mDbUtils.update(account);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return username;
    }

    /**
     * 显示游客升级成功界面
     */
    private void guestUpgradeSuccess(Context context, String username) {
        // The success screen receives the new username through the "account" extra.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeGuestSuccessModel");
        intent.putExtra("account", username);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
