/*
 * Builds the about screen: setUpViews wires each row to a click action, fills in the version text
 * and a random quote, then runs a quiet update check. checkUpdate either reports the current
 * version at once when UpdateSettings says the update is ignored, or passes an UpdateCheckCallback
 * to RequestHelperKt.launchFromFragment. That callback sets up the request and chains on through
 * UpdateInfoHandler, UpdateErrorAction and NewVersionAction, whose handlers come back through
 * getUpdateItem to rewrite the update row's subtitle. The toast flag given here travels as
 * forceCheck and decides whether results also appear as toasts or dialogs.
 */
package com.torsazo.purereader.fragment.about;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.SimpleItemView;

import app.reader.ActionHolder;
import app.reader.AppConfig;
import app.reader.RangeProvider;
import kotlin.collections.ArraysKt;
import app.reader.NavigatorKt;
import app.reader.ReaderDataManager;
import app.reader.RequestHelperKt;
import app.reader.TaskRunner;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import app.reader.UpdateSettings;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import kotlin.Unit;

public final class AboutFragment extends TitleFragment {

    /**
     * Public and also returned by getUpdateItem so the update callbacks can rewrite its subtitle.
     * It is set in setUpViews, so checkUpdate must not run before that.
     */
    public SimpleItemView updateItem;

    @Override
    public void loadData() {
        setTitleResource(R.layout.fragment_about);
    }

    @Override
    public void setUpViews() {
        showMessage("关于" + AppConfig.getAppName());
        // Assigned before the click listener and before the checkUpdate(false) call at the end,
        // because both of those read updateItem.
        updateItem = (SimpleItemView) findView(R.id.about_update_item);
        // A tap first shows a progress subtitle, then checks with toast true, so the result is
        // also shown as a toast or a dialog.
        ViewExtensionsKt.setClickListener(updateItem, v -> {
            updateItem.setSubtitle("正在检查更新...");
            checkUpdate(true);
            return Unit.INSTANCE;
        });
        setOnClick(R.id.about_changelog_item, v -> {
            ViewDialogsKt.createDialogFromFragment(this, ChangelogDialog.INSTANCE);
            return Unit.INSTANCE;
        });
        setOnClick(R.id.about_contact_item, v -> {
            // The contact dialog is built inline. Every entry cancels it before acting, except the
            // follow entry below, which opens on top of it.
            ViewDialogsKt.createDialogFromFragment(this, dialog -> {
                dialog.setTitle("联系我们");
                dialog.setCustomView(R.layout.layout_msg_about_info);
                dialog.setViewClickAction(R.id.about_coolapk_click, view -> {
                    dialog.cancel();
                    // Starting the activity inside TaskRunner.run sends a failure to the second
                    // lambda, which falls back to opening the web site in a browser.
                    TaskRunner.run(new ActionHolder(() -> {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.coolapk.com/u/100000"));
                        // Tying the intent to a single package means startActivity fails when that
                        // package is not installed, and that failure triggers the fallback.
                        intent.setPackage("com.coolapk.market");
                        // The launch is started in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return Unit.INSTANCE;
                    }), catchThrowable -> {
                        ToastHelper.showNotice("你没有安装酷安？这就去下载一个~");
                        ValueUtils.openUrl(requireTitleActivity(), "http://www.coolapk.com");
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
                dialog.setViewClickAction(R.id.about_group_click, view -> {
                    dialog.cancel();
                    // No action is set, so only the custom-scheme data picks the app that handles
                    // it. A failure is reported by QqGroupErrorToast.
                    TaskRunner.run(new ActionHolder(() -> {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DGROUP_KEY_PLACEHOLDER"));
                        startActivity(intent);
                        return Unit.INSTANCE;
                    }), QqGroupErrorToast.INSTANCE);
                    return Unit.INSTANCE;
                });
                dialog.setViewClickAction(R.id.about_wechat_click, view -> {
                    // This entry does not cancel the contact dialog, so WeChatFollowDialog stacks
                    // over it and the user returns to it afterwards.
                    ViewDialogsKt.createDialogFromFragment(this, WeChatFollowDialog.INSTANCE);
                    return Unit.INSTANCE;
                });
                dialog.setViewClickAction(R.id.about_weibo_click, view -> {
                    dialog.cancel();
                    ValueUtils.openUrl(requireTitleActivity(), "https://weibo.com/u/1000000000");
                    return Unit.INSTANCE;
                });
                dialog.setPositiveText("关闭");
                dialog.setNegativeButton("官方网站", view -> {
                    dialog.cancel();
                    ValueUtils.openUrl(requireTitleActivity(), "https://www.reader.example/");
                    return Unit.INSTANCE;
                });
                dialog.setBlurEnabled();
                dialog.setGravityBottom();
                dialog.setHorizontalLayout();
                dialog.setCancelOnBackOnly();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        setOnClick(R.id.about_privacy_item, v -> {
            // Unlike the site link above, these pages open through NavigatorKt.openBrowser with a
            // page title instead of ValueUtils.openUrl.
            NavigatorKt.openBrowser(requireTitleActivity(), "隐私政策", "https://www.reader.example/help/disclaimer");
            return Unit.INSTANCE;
        });
        setOnClick(R.id.about_protocol_item, v -> {
            NavigatorKt.openBrowser(requireTitleActivity(), "用户协议", "https://www.reader.example/help/protocol");
            return Unit.INSTANCE;
        });
        ((TextView) findView(R.id.about_version_text)).setText("V" + ValueUtils.getVersionName() + "(" + ValueUtils.getVersionCode() + ")");
        // Shows a randomly picked quote
        ((TextView) findView(R.id.about_quote_text)).setText(ReaderDataManager.getBookQuotes()[TextUtils2.randomInRange(new RangeProvider(0, ArraysKt.getLastIndex(ReaderDataManager.getBookQuotes())))]);
        // Every setup runs a quiet check. With toast false, only the subtitle changes and no
        // dialog opens.
        checkUpdate(false);
    }

    public final SimpleItemView getUpdateItem() {
        return updateItem;
    }

    /**
     * toast is true only for checks the user starts. It is stored as
     * UpdateCheckCallback.forceCheck and gates every toast and the new-version dialog.
     */
    public final void checkUpdate(boolean toast) {
        // When the update is ignored, no request is sent and the row reads as up to date.
        if (UpdateSettings.isIgnoredUpdate()) {
            updateItem.setSubtitle ("已是最新版本");
            if (toast) ToastHelper.showInfo("当前没有可用的新版本");
        } else RequestHelperKt.launchFromFragment(this, new UpdateCheckCallback(this, toast));
    }
}
