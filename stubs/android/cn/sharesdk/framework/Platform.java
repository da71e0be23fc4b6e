package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the share SDK's platform (the SDK is on no registry here). share hands the
 * parameters to the platform's client app with an ACTION_SEND intent aimed at that app's package
 * and reports onComplete once the app has been started; when the app is not installed it reports
 * onError with the exception the platform gives for a missing client.
 */
public abstract class Platform {

    private static final int ACTION_SHARE = 1;

    private final Context context;
    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(Context context, String name, String clientPackage) {
        this.context = context;
        this.name = name;
        this.clientPackage = clientPackage;
    }

    /** The error this platform reports when its client app is not installed. */
    protected Throwable clientNotExist(String platformName, String clientPackage) {
        return new ClientNotExistException(platformName, clientPackage);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("ShareSDK", name + ": " + clientPackage + " is not installed");
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, clientNotExist(name, clientPackage));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(clientPackage);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        intent.putExtra(Intent.EXTRA_TITLE, params.title);
        String text = params.text;
        if (!TextUtils.isEmpty(params.url)) {
            text = TextUtils.isEmpty(text) ? params.url : text + "\n" + params.url;
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(params.imageUrl)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(params.imageUrl));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        Log.i("ShareSDK", name + ": shared through " + clientPackage);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** What to share: title, text, image and link, and the kind of share. */
    public static class ShareParams {

        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
