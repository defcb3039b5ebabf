package best.live_wallpapers.valentine_day_photo_greetings;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdResult;
import best.live_wallpapers.valentine_day_photo_greetings.unified.GalaxyAdsUtils;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.IOException;

/**
 * Preview of one saved image with share targets and an optional delete. Expects the extras
 * "uripath", "filepath" and "delete".
 */
public class GalleryShare2 extends AppCompatActivity {
    ImageView imageView;
    /**
     * Target codes: 1 Twitter, 2 Instagram, 3 WhatsApp, 4 system chooser, 5 email, 7 Facebook. Any
     * other value does nothing.
     */
    int shareTarget;
    Uri fileUri;
    NativeAdView nativeAdView;
    boolean adFallback;
    LinearLayout bottomLayout;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    private Bitmap bitmap;

    /**
     * Flag 1 is GET_ACTIVITIES. Any package found counts as installed, and only
     * NameNotFoundException gives false.
     */
    private boolean isAppInstalled(String str) {
        try {
            getPackageManager().getPackageInfo(str, 1);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    private void showDeleteDialog(View view) {
        Dialog dialog = new Dialog(this, 16973831);
        // Title removed and window background made transparent before setContentView, so only the
        // delete_dialog layout is visible.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.delete_dialog);
        dialog.show();
        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                File file = new File(GalleryShare2.this.getIntent().getStringExtra("filepath"));
                // The file is removed only if it exists. The caller then gets result code 101 with
                // "deleted" set to true. If the file is already gone, the dialog just closes and
                // the screen stays.
                if (file.exists()) {
                    file.delete();
                    Intent intent = new Intent();
                    intent.putExtra("deleted", true);
                    GalleryShare2.this.setResult(101, intent);
                    GalleryShare2.this.finish();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallery_share2);
        View nativeContainer = findViewById(R.id.half_ad);
        if (!MyApplication.canShowAds(getApplicationContext()))
        {
            nativeContainer.setVisibility(View.GONE);
        }
        else
        {
            FrameLayout adContainer = findViewById(R.id.frameLayout);
            TextView txtad = findViewById(R.id.adload);
            // A native ad preloaded elsewhere is shown at once if ready. Otherwise a fresh load
            // starts and adFallback records that path.
            AdResult result = adsUtils.nativeAdHolder;
            if (result != null && result.isLoaded()) {

                nativeAdView = (NativeAdView) ((LayoutInflater) getApplicationContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.ad_unified, adContainer, false)
                        .findViewById(R.id.ad);

                adsUtils.populateNativeAd(
                        adContainer,
                        nativeAdView,
                        txtad,
                        adsUtils.nativeAdHolder.getNativeAd()
                );
            } else {
                adFallback = true;

                adsUtils.loadNativeAd(
                        adContainer,
                        txtad
                );
            }
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tilt22);
        this.bottomLayout = (LinearLayout) findViewById(R.id.booooooootom);
        // The "uripath" extra is required. This Uri is both the preview source and the stream
        // passed to every share target.
        this.fileUri = Uri.parse(getIntent().getStringExtra("uripath"));
        this.imageView = (ImageView) findViewById(R.id.pager);
        try {
            // If decoding fails, bitmap stays null and the preview shows nothing, but sharing
            // still uses fileUri.
            this.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.fileUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.imageView.setImageBitmap(this.bitmap);
        // 4 is INVISIBLE, so the delete icon keeps its space in the layout while hidden.
        boolean z = getIntent().getExtras().getBoolean("delete");
        ImageView imageView2 = (ImageView) findViewById(R.id.ic_delete);
        if (!z) {
            imageView2.setVisibility(4);
        }
        imageView2.setOnClickListener(view -> GalleryShare2.this.showDeleteDialog(view));

        View findViewById = findViewById(R.id.twitter_layout);
        View findViewById2 = findViewById(R.id.instagram_layout);
        View findViewById3 = findViewById(R.id.whatsapp_layout);
        View findViewById4 = findViewById(R.id.mail_layout);
        View findViewById5 = findViewById(R.id.facebook_layout);
        View findViewById6 = findViewById(R.id.more_layout);
        findViewById.startAnimation(loadAnimation);
        findViewById2.startAnimation(loadAnimation);
        findViewById3.startAnimation(loadAnimation);
        findViewById4.startAnimation(loadAnimation);
        findViewById5.startAnimation(loadAnimation);
        findViewById6.startAnimation(loadAnimation);
        findViewById.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 1;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
        findViewById2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 2;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
        findViewById3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 3;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
        findViewById4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 5;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
        findViewById5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 7;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
        findViewById6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 4;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
    }

    public void shareToSelectedApp() {
        Toast makeText;
        // Each branch either starts an activity and returns, or sets a toast and breaks so the
        // toast is shown at the end.
        switch (this.shareTarget) {
            case 1:
                if (!isAppInstalled("com.twitter.android")) {
                    makeText = Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", 1);
                    break;
                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.STREAM", this.fileUri);
                        intent.setType("image/jpeg");
                        intent.setPackage("com.twitter.android");
                        // The chooser is limited to the Twitter package by setPackage.
                        startActivity(Intent.createChooser(intent, "Share Image"));
                        return;
                    } catch (Exception unused) {
                        makeText = Toast.makeText(getApplicationContext(), "Internal Error", 0);
                        break;
                    }
                }
            case 2:
                if (!isAppInstalled("com.instagram.android")) {
                    makeText = Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", 1);
                    break;
                } else {
                    try {
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        intent2.setType("image/*");
                        intent2.putExtra("android.intent.extra.STREAM", this.fileUri);
                        intent2.setPackage("com.instagram.android");
                        startActivity(intent2);
                        return;
                    } catch (Exception unused2) {
                        makeText = Toast.makeText(getApplicationContext(), "Internal Error", 0);
                        break;
                    }
                }
            case 3:
                if (!isAppInstalled("com.whatsapp")) {
                    makeText = Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", 1);
                    break;
                } else {
                    try {
                        Intent intent3 = new Intent();
                        intent3.setAction("android.intent.action.SEND");
                        intent3.setPackage("com.whatsapp");
                        intent3.putExtra("android.intent.extra.STREAM", this.fileUri);
                        intent3.setType("image/jpeg");
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets WhatsApp read the
                        // content Uri. Only this branch sets it.
                        intent3.addFlags(1);
                        startActivity(intent3);
                        return;
                    } catch (Exception unused3) {
                        makeText = Toast.makeText(getApplicationContext(), "Internal Error", 0);
                        break;
                    }
                }
            case 4:
                shareImage("image/*", "");
                return;
            case 5:
                try {
                    Intent intent4 = new Intent("android.intent.action.SEND");
                    // 65536 is MATCH_DEFAULT_ONLY. Every app that can handle this intent gets read
                    // access only (1, FLAG_GRANT_READ_URI_PERMISSION) to fileUri before the
                    // chooser opens.
                    intent4.setType("message/rfc822");
                    for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent4, 65536)) {
                        grantUriPermission(resolveInfo.activityInfo.packageName, this.fileUri, 1);
                    }
                    // The stream is attached only when a Uri is present. Without one the intent
                    // goes out with no attachment.
                    if (this.fileUri != null) {
                        intent4.putExtra("android.intent.extra.STREAM", this.fileUri);
                    }
                    startActivity(Intent.createChooser(intent4, "Sending email..."));
                    return;
                } catch (Throwable th) {
                    // Any failure, including from the permission grants, is caught here and its
                    // text is added to the toast.
                    makeText = Toast.makeText(getApplicationContext(), "Request failed try again: " + th, 1);
                    break;
                }
            case 7:
                if (!isAppInstalled("com.facebook.katana")) {
                    makeText = Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", 1);
                    break;
                } else {
                    try {
                        // A second lookup of the package. Its NameNotFoundException, like any
                        // failure to start, ends in the "Facebook Not Updated" toast.
                        getPackageManager().getPackageInfo("com.facebook.katana", 0);
                        Intent intent5 = new Intent("android.intent.action.SEND");
                        intent5.putExtra("android.intent.extra.STREAM", this.fileUri);
                        intent5.setType("image/jpeg");
                        intent5.setPackage("com.facebook.katana");
                        startActivity(intent5);
                        return;
                    } catch (Exception unused4) {
                        makeText = Toast.makeText(getApplicationContext(), "Facebook Not Updated", 0);
                        break;
                    }
                }
            default:
                return;
        }
        makeText.show();
    }

    /**
     * str is the MIME type and str2 goes in EXTRA_TEXT. Case 4 passes an empty text.
     */
    public void shareImage(String str, String str2) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(str);
        intent.putExtra("android.intent.extra.STREAM", this.fileUri);
        intent.putExtra("android.intent.extra.TEXT", str2);
        startActivity(Intent.createChooser(intent, "Share to"));
    }
}
