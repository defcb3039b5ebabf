/*
 * Displays one saved image from the "uripath" extra and offers share targets, an optional delete
 * and a native ad. Each share view stores a target code in shareTarget and calls
 * shareToSelectedApp. That method either sends the Uri straight to a specific app after checking
 * it is installed, or opens a chooser for email and the general share. Every failed branch ends at
 * a single Toast shown after the switch. Delete removes the file named by the "filepath" extra and
 * finishes with result code 101 and "deleted" set to true.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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

public class GalleryShare2 extends AppCompatActivity {
    ImageView imageView;
    /**
     * Target codes: 1 Twitter, 2 Instagram, 3 WhatsApp, 4 general share, 5 email, 7 Facebook. Any
     * other value makes shareToSelectedApp do nothing.
     */
    int shareTarget;
    Uri fileUri;
    NativeAdView nativeAdView;
    /**
     * Set when no preloaded native ad was ready and a fresh load was started instead.
     */
    boolean adFallback;
    LinearLayout bottomLayout;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Stays null if decoding the Uri fails, which leaves the ImageView empty.
     */
    private Bitmap bitmap;

    /**
     * Any package found counts as installed, and only NameNotFoundException gives false.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            // GET_ACTIVITIES also requests the activity list, but only whether the lookup throws
            // is used here.
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showDeleteDialog(View view) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);
        dialog.show();
        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The caller must pass "filepath"; a missing extra gives new File(null), which
                // throws. If the file no longer exists, nothing is deleted, no result is set and
                // only the dialog closes.
                File file = new File(GalleryShare2.this.getIntent().getStringExtra("filepath"));
                if (file.exists()) {
                    file.delete();
                    Intent intent = new Intent();
                    intent.putExtra("deleted", true);
                    // Result code 101, not RESULT_OK, reports the deletion. finish only schedules
                    // the close, so the dismiss below still runs in this click.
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
            TextView adLoadingText = findViewById(R.id.adload);
            // A native ad already held by GalaxyAdsUtils is shown at once; otherwise a new load is
            // requested.
            AdResult result = adsUtils.nativeAdHolder;
            if (result != null && result.isLoaded()) {

                // Inflated with attachToRoot false, so the view is not yet in adContainer.
                // populateNativeAd receives the container, this view and the held ad.
                nativeAdView = (NativeAdView) ((LayoutInflater) getApplicationContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.ad_unified, adContainer, false)
                        .findViewById(R.id.ad);

                adsUtils.populateNativeAd(
                        adContainer,
                        nativeAdView,
                        adLoadingText,
                        adsUtils.nativeAdHolder.getNativeAd()
                );
            } else {
                adFallback = true;

                adsUtils.loadNativeAd(
                        adContainer,
                        adLoadingText
                );
            }
        }
        Animation tiltAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tilt22);
        this.bottomLayout = (LinearLayout) findViewById(R.id.booooooootom);
        // The "uripath" extra is required, because Uri.parse throws on a null string.
        this.fileUri = Uri.parse(getIntent().getStringExtra("uripath"));
        this.imageView = (ImageView) findViewById(R.id.pager);
        try {
            // MediaStore decodes the full image through the content resolver. On IOException the
            // stack trace is printed and the screen shows no image.
            this.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.fileUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.imageView.setImageBitmap(this.bitmap);
        // Hidden as INVISIBLE, so the delete icon keeps its space in the layout.
        boolean canDelete = getIntent().getExtras().getBoolean("delete");
        ImageView deleteIcon = (ImageView) findViewById(R.id.ic_delete);
        if (!canDelete) {
            deleteIcon.setVisibility(View.INVISIBLE);
        }
        deleteIcon.setOnClickListener(view -> GalleryShare2.this.showDeleteDialog(view));

        View twitterLayout = findViewById(R.id.twitter_layout);
        View instagramLayout = findViewById(R.id.instagram_layout);
        View whatsappLayout = findViewById(R.id.whatsapp_layout);
        View mailLayout = findViewById(R.id.mail_layout);
        View facebookLayout = findViewById(R.id.facebook_layout);
        View moreLayout = findViewById(R.id.more_layout);
        twitterLayout.startAnimation(tiltAnimation);
        instagramLayout.startAnimation(tiltAnimation);
        whatsappLayout.startAnimation(tiltAnimation);
        mailLayout.startAnimation(tiltAnimation);
        facebookLayout.startAnimation(tiltAnimation);
        moreLayout.startAnimation(tiltAnimation);
        // Each listener only sets the target code and calls shareToSelectedApp. The codes skip 6:
        // the mail view maps to 5 and the more view to 4.
        twitterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 1;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
        instagramLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 2;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 3;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
        mailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 5;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 7;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GalleryShare2.this.shareTarget = 4;
                GalleryShare2.this.shareToSelectedApp();
            }
        });
    }

    public void shareToSelectedApp() {
        Toast toast;
        // Each case either returns after startActivity or assigns toast and breaks to the show
        // call below. The default case returns before that call, so toast is always assigned when
        // it is reached.
        switch (this.shareTarget) {
            case 1:
                if (!isAppInstalled("com.twitter.android")) {
                    toast = Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG);
                    break;
                } else {
                    try {
                        Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                        twitterIntent.putExtra(Intent.EXTRA_STREAM, this.fileUri);
                        twitterIntent.setType("image/jpeg");
                        twitterIntent.setPackage("com.twitter.android");
                        // Only this branch wraps the package-bound intent in a chooser titled
                        // "Share Image"; the Instagram, WhatsApp and Facebook branches start their
                        // intent directly.
                        startActivity(Intent.createChooser(twitterIntent, "Share Image"));
                        return;
                    } catch (Exception e) {
                        toast = Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT);
                        break;
                    }
                }
            case 2:
                if (!isAppInstalled("com.instagram.android")) {
                    toast = Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG);
                    break;
                } else {
                    try {
                        Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                        instagramIntent.setType("image/*");
                        instagramIntent.putExtra(Intent.EXTRA_STREAM, this.fileUri);
                        instagramIntent.setPackage("com.instagram.android");
                        // Any exception from startActivity, such as no matching activity in the
                        // package, ends in the "Internal Error" toast.
                        startActivity(instagramIntent);
                        return;
                    } catch (Exception e) {
                        toast = Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT);
                        break;
                    }
                }
            case 3:
                if (!isAppInstalled("com.whatsapp")) {
                    toast = Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG);
                    break;
                } else {
                    try {
                        Intent whatsappIntent = new Intent();
                        whatsappIntent.setAction(Intent.ACTION_SEND);
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, this.fileUri);
                        whatsappIntent.setType("image/jpeg");
                        // FLAG_GRANT_READ_URI_PERMISSION lets WhatsApp read the content Uri. Only
                        // this branch sets it.
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(whatsappIntent);
                        return;
                    } catch (Exception e) {
                        toast = Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT);
                        break;
                    }
                }
            case 4:
                // General share with no package bound, so the chooser lists every app that accepts
                // an image stream.
                shareImage("image/*", "");
                return;
            case 5:
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // Every app that can handle this intent gets read access only to fileUri
                    // before the chooser opens.
                    emailIntent.setType("message/rfc822");
                    // Only activities in the default category are queried. If none match, no grant
                    // is made and the chooser still opens.
                    for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                        grantUriPermission(resolveInfo.activityInfo.packageName, this.fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // Uri.parse in onCreate either returns a Uri or throws, so by this point
                    // fileUri is set and the stream is attached.
                    if (this.fileUri != null) {
                        emailIntent.putExtra(Intent.EXTRA_STREAM, this.fileUri);
                    }
                    startActivity(Intent.createChooser(emailIntent, "Sending email..."));
                    return;
                } catch (Throwable th) {
                    // Throwable is caught, so even errors end in a toast that includes the
                    // throwable's text.
                    toast = Toast.makeText(getApplicationContext(), "Request failed try again: " + th, Toast.LENGTH_LONG);
                    break;
                }
            case 7:
                if (!isAppInstalled("com.facebook.katana")) {
                    toast = Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG);
                    break;
                } else {
                    try {
                        // A second lookup right after isAppInstalled. If it or startActivity
                        // throws, the toast reads "Facebook Not Updated".
                        getPackageManager().getPackageInfo("com.facebook.katana", 0);
                        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                        facebookIntent.putExtra(Intent.EXTRA_STREAM, this.fileUri);
                        facebookIntent.setType("image/jpeg");
                        facebookIntent.setPackage("com.facebook.katana");
                        startActivity(facebookIntent);
                        return;
                    } catch (Exception e) {
                        toast = Toast.makeText(getApplicationContext(), "Facebook Not Updated", Toast.LENGTH_SHORT);
                        break;
                    }
                }
            default:
                return;
        }
        toast.show();
    }

    /**
     * The text goes in EXTRA_TEXT. Case 4 passes an empty text.
     */
    public void shareImage(String mimeType, String text) {
        // Not bound to any package; the chooser titled "Share to" makes the user pick the target
        // app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, this.fileUri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "Share to"));
    }
}
